/*
 * Loads in the background, started by LoadingScreen.update. It calls nextScene.init for each index
 * from loadIndex up to loadCount, then installs the scene through GameView.finishLoading and
 * resets the loading counters.
 */
package com;

final class LoadThread extends Thread {
    private final LoadingScreen loadingScene;

    LoadThread(LoadingScreen loadingScene) {
        this.loadingScene = loadingScene;
    }

    public final void run() {
        try {
            while (LoadingScreen.loadIndex < LoadingScreen.loadCount) {
                GameView.nextScene.init(LoadingScreen.loadIndex);
                LoadingScreen.loadIndex++;
            }

            GameView.finishLoading();
            loadingScene.release();

        } catch (Exception e) {
          e.printStackTrace();   
        }
    }
}
