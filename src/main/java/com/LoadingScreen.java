/*
 * A scene shown while scenes switch. init builds the next scene and frees the old one, and the
 * first update starts a LoadThread that runs init steps 1 to 9. It draws nothing and ignores keys.
 */
package com;

import javax.microedition.lcdui.Graphics;

public final class LoadingScreen
        implements Scene {
    public static int loadIndex;
    public static int loadCount;

    public final boolean init(int i) {
        /* 创建下一个场景 */
        GameView.createScene();

        if (GameView.cachedScene != null) {
            GameView.cachedScene.release();
        }
        GameView.cachedScene = null;
        System.gc();

        // Only stage 1 resets the index here; other stages rely on release having set it back to 0
        // after the previous load.
        switch (GameView.stage) {
            case 1:
                /* 初始化 */
                loadIndex = 0;
                break;
            default:
                break;
        }
        return true;
    }
    
    public final void paint(Graphics g) {
    }

    public final void release() {
        loadIndex = 0;
        loadCount = 0;
    }

    public final void update() {
        // loadIndex is 0 only before a load starts, so one thread is started per switch.
        if (loadIndex == 0) {
            loadIndex = 1;
            loadCount = 10;

            /* 加载线程 */
            new LoadThread(this).start();
        }
    }

    public final boolean onKeyPressed(int keyCode) {
        return false;
    }

    public final boolean onKeyHeld(int keyCode) {
        return false;
    }
}
