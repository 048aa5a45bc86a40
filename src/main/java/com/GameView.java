/*
 * A full-screen canvas that owns the frame loop and the switching between scenes. The thread
 * started in the constructor calls flushGraphics about every frameInterval milliseconds. The paint
 * that follows runs the current scene's update, polls held keys and then paints the scene, so all
 * per-frame work happens inside paint. switchScene shows LoadingScreen, whose init calls
 * createScene to build nextScene; LoadThread then initialises that scene and calls finishLoading,
 * which installs it and turns input and drawing back on. Four static flags gate key events, key
 * polling, update and paint while a switch is under way.
 */
package com;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.BattleScreen;
import unnamed.GameController;
import unnamed.GameScene;
import unnamed.GameUtil;
import unnamed.MainMenu;

public final class GameView extends GameCanvas implements Runnable {
    /**
     * 0 draws one frame per pass of the loop, 2 ends the loop after the current pass, and any
     * other value idles.
     */
    private static byte runState = 0;
    /**
     * Target frame length in ms. A faster pass sleeps for the remainder; a slower one loops again
     * at once.
     */
    private static int frameInterval = 60;
    private static int keyCode;/* 按键状态 */
    private static boolean running = true; // 线程运行标志
    private static boolean keysEnabled = true; // 按键可用标志
    private static boolean paintEnabled = true; // 绘制可用标志
    private static boolean updateEnabled = true; // 游戏逻辑处理可用标志
    private static boolean keyStatesEnabled = true; // 按键状态可用标志
    /**
     * Read by createScene for scene type 2: stage 1 builds a GameScene, and stages 3 and 5 also
     * hand the field or battle scene over to be released. LoadingScreen resets its load index only
     * at stage 1.
     */
    public static int stage;
    public static int sceneType;// 0为未定义。
    private static Scene currentScene;
    public static Scene cachedScene; // 待释放的旧场景
    /**
     * Built by createScene and initialised by LoadThread; finishLoading installs it and then
     * clears this field.
     */
    public static Scene nextScene;
    /**
     * One LoadingScreen, reused for every switch.
     */
    private static Scene loadingScene;
    private static GameController sceneManager;
    private static boolean paused; // 判断本游戏是否切到后台 true对应着切到后台 false对应着在前台
    /**
     * Holds the start time of the current pass, then its elapsed time.
     */
    private long frameTime;
    
    /**
     * Config must load before LogoScreen is built, because LogoScreen reads the logo fields in its
     * constructor. The loading screen and the controller must exist before the thread starts,
     * because LogoScreen.update may call switchScene on the very first frame.
     */
    GameView() {
        // Passing false keeps keyPressed events coming in addition to getKeyStates.
        super(false);
        ConfigLoader.loadConfig("/bin/sms.txt");
        setFullScreenMode(true);
        currentScene = new LogoScreen();
        currentScene.init(0);
        loadingScene = new LoadingScreen();
        if (null == sceneManager) {
            sceneManager = new GameController();
        }
        sceneManager.init(0);
        new Thread(this).start();/* 启动游戏线程 */
    }
    
    /**
     * Stage 3 makes createScene hand the field scene over for release before it builds the new
     * GameScene.
     */
    public static void startGameStage() {
        stage = 3;
        switchScene(2);
    }
    
    /**
     * MainMenu.state is set before the switch; the menu branch of createScene does not read stage.
     */
    public static void startMenuStage() {
        MainMenu.state = 1;
        stage = 2;
        switchScene(1);
    }
    
    /**
     * Stage 3 and battle hand the field scene to cachedScene, and stage 5 hands over the battle
     * scene, so LoadingScreen.init can release it.
     */
    public static void createScene() {
        switch (sceneType) {
            case 1:
                /* 菜单场景 */
                nextScene = new MainMenu( sceneManager);
                break;
            case 2:
                /* 游戏场景 */
                switch (stage) {
                    case 1:
                        nextScene = new GameScene(sceneManager);
                        break;
                    case 3:
                        // The scene is fetched before fieldScene is cleared, so it lives on in
                        // cachedScene until LoadingScreen.init releases it.
                        cachedScene = sceneManager.getScene(2);
                        sceneManager.fieldScene = null;
                        nextScene = new GameScene(sceneManager);
                        break;
                    case 5:
                        cachedScene = sceneManager.getScene(3);
                        sceneManager.battleScene = null;
                        nextScene = new GameScene(sceneManager);
                        break;
                }
                break;
            case 3:
                /* 战斗场景 */
                if (null == sceneManager) {
                    sceneManager = new GameController();
                } else {
                    cachedScene = sceneManager.getScene(2);
                    sceneManager.fieldScene = null;
                }
                nextScene = new BattleScreen(sceneManager);
                break;
        }
    }

    /**
     * First clears all four flags so the old scene gets no real keys. Then it turns on only update
     * and paint, so LoadingScreen.update can start the loader while keys stay off; scenes receive
     * -1 in their place. loadingScene.init runs on the calling thread and releases the handed-over
     * scene before currentScene changes.
     */
    public static final void switchScene(int nextSceneType) {
        /* 切换场景 */
        setAllFlags(false);
        sceneType = nextSceneType;
        updateEnabled = true;/* 开启update方法 */
        loadingScene.init(0);
        currentScene = loadingScene;/* 进入加载界面 */
        paintEnabled = true;/* 开启paint方法 */
    }
    
    /**
     * Runs on the LoadThread, not on the canvas thread. The flags are off while currentScene
     * changes, so a paint that runs in between skips update and paint; afterwards all four flags
     * are turned back on. Scene type 1 becomes current directly, while types 2 and 3 go through
     * GameController.setScene.
     */
    public static final void finishLoading() {
        setAllFlags(false);
        switch (sceneType) {
            case 1:
                currentScene = nextScene;
                break;
            case 2:
            case 3:
                /* 场景初始化完毕后，继续画和逻辑，键盘事件。 */
                
                currentScene = sceneManager;
                sceneManager.setScene(nextScene);
                break;
        }
        cachedScene = null;
        nextScene = null;
        /* 提示系统回收内存 */
        Runtime.getRuntime().gc();
        setAllFlags( true);
    }
    
    /**
     * Overrides GameCanvas.flushGraphics so each frame goes through repaint and paint on the 208
     * by 208 area. serviceRepaints blocks until paint returns, so the time measured in run
     * includes the paint.
     */
    public final void flushGraphics() {
        repaint(0, 0, 208, 208);
        serviceRepaints();
    }
    
    /**
     * While paused, only the pause panel is drawn, and the scene is neither updated nor painted.
     * Otherwise one call is a whole frame: update, then held-key polling, then paint.
     */
    public final void paint(Graphics g) {
        g.setFont(GameUtil.font);
        if (paused) {/* 游戏切换到后台。 */
            String str = "游戏暂停中...";
            int sw = g.getFont().stringWidth(str);
            GameController.panelDrawer.drawFrame(g, 0, 0, 208, 208);
            g.setColor(0);
            // Centred horizontally at y 104; the anchor 0 is treated by MIDP as top-left.
            g.drawString(str, (208 - sw) >> 1, 104, 0);
            // This label sits over the left soft key, the only key that resumes.
            g.drawString("继续", 5, 208 - g.getFont().getHeight() - 5, 0);
        } else {
            if (updateEnabled) {
                if (null != currentScene) {
                    currentScene.update();/* 更新逻辑 */
                }
            }
            if (keyStatesEnabled) {
                /* 状态按键 */
                keyCode = getKeyStates();
                // Only the first held key in the order up, down, left, right, fire is reported,
                // with the same codes mapKeyCode uses (13 to 16, and 19). -2 means no key is held
                // and -1 means polling is off.
                if (((keyCode & GameView.UP_PRESSED) != 0)) {
                    currentScene.onKeyHeld(13);
                } else if ((keyCode & GameView.DOWN_PRESSED) != 0) {
                    currentScene.onKeyHeld(14);
                } else if ((keyCode & GameView.LEFT_PRESSED) != 0) {
                    currentScene.onKeyHeld(15);
                } else if ((keyCode & GameView.RIGHT_PRESSED) != 0) {
                    currentScene.onKeyHeld(16);
                } else if ((keyCode & GameView.FIRE_PRESSED) != 0) {
                    currentScene.onKeyHeld(19);
                } else {
                    currentScene.onKeyHeld(-2);
                }
            } else {
                keyCode = 0;
                currentScene.onKeyHeld(-1);
            }
            if (paintEnabled) {
                currentScene.paint(g);/* 渲染画面 */
            }
        }
    }

    /**
     * Translates device key codes into scene codes. Soft keys give 17 and 18, the listed number
     * keys give fixed codes, and every other key falls back to its game action, with -1 when there
     * is none. Three raw codes are listed for each soft key. NUM5 and FIRE both give 19.
     */
    private final int mapKeyCode(int keyCode) {
        switch (keyCode) {
            case -22:
            case -7:
            case 22:
                /* 右软键 */
                return 18;
            case -21:
            case -6:
            case 21:
                /* 左软键 */
                return 17;
            case Canvas.KEY_STAR:
                return 12;
            case Canvas.KEY_NUM0:
                return 1;
            case Canvas.KEY_NUM1:
                return 2;
            case Canvas.KEY_NUM3:
                return 4;
            case Canvas.KEY_NUM5:
                return 19;
            case Canvas.KEY_NUM7:
                return 8;
            case Canvas.KEY_NUM9:
                return 10;
            default:
                switch (getGameAction(keyCode)) {
                    case Canvas.UP:
                        return 13;
                    case Canvas.LEFT:
                        return 15;
                    case Canvas.RIGHT:
                        return 16;
                    case Canvas.DOWN:
                        return 14;
                    case Canvas.FIRE:
                        return 19;
                    default:
                        return -1;
                }
        }
    }
    
    /**
     * While paused, every key except the left soft key is ignored, and the left soft key only
     * resumes without reaching the scene. With keys disabled the scene is still called, with -1.
     */
    protected final void keyPressed(int i) {
        /* 按键按下 */
        if (paused) {
            if (mapKeyCode(i) == 17) {
                paused = false;
            }
            return;
        }
        if (keysEnabled) {
            currentScene.onKeyPressed(mapKeyCode(i));
        } else {
            currentScene.onKeyPressed(-1);
        }
    }
    
    /**
     * showNotify is empty, so paused stays set after the canvas comes back, and a key press or a
     * tap is needed to resume.
     */
    protected final void hideNotify() {
        GameView.paused = true;
    }
    
    protected final void showNotify() {
    
    }
    
    /**
     * Taps in the bottom 40 px corners act as soft keys; 168 is 208 - 40. The left corner resumes
     * when paused and otherwise sends 17. The right corner sends 18 only when not paused and keys
     * are on.
     */
    protected final void pointerPressed(int x, int y) {
        /* 左下角对应左软键，右下角对应右软键 */
        if (x <= 40 && y >= 168) {
            if (paused) {
                paused = false;
                return;
            }
            if (keysEnabled) {
                currentScene.onKeyPressed(17);
            }
        } else if (x >= 168 && y >= 168) {if (!paused && keysEnabled) {currentScene.onKeyPressed(18);}}
    }
    
    /**
     * Loops until a pass with runState 2 sets running false; that pass draws nothing. For example,
     * a pass of 20 ms sleeps 40 ms, and a pass of 70 ms doesn't sleep.
     */
    public final void run() {
        while (running) {
            frameTime = System.currentTimeMillis();
            switch (runState) {
                case 0:
                    /* 绘制下一帧 */
                    flushGraphics();
                    break;
                case 2:
                    /* 线程停止运行 */
                    running = false;
                    break;
                default:
                    break;
            }
            frameTime = System.currentTimeMillis() - frameTime;
            if (frameTime < frameInterval) {
                try {
                    Thread.sleep(frameInterval - frameTime);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    
    public static final void pause() {
        /* 游戏暂停 */
        GameView.paused = true;
    }
    
    /**
     * Input and drawing are turned off before destroyApp, so no scene runs during shutdown; the
     * loop thread stops on its next pass.
     */
    public static final void exit() {
        /* 游戏退出 */
        setAllFlags(false);
        runState = 2;
        MainMIDlet.midlet.destroyApp(false);
    }
    
    public static void setKeysEnabled(boolean flag) {
        keysEnabled = flag;
    }
    
    public static void setKeyStatesEnabled(boolean flag) {
        keyStatesEnabled = flag;
    }
    
    /**
     * Used around scene switches; switchScene turns update and paint back on before keys.
     */
    public static void setAllFlags(boolean flag) {
        keysEnabled = flag;
        keyStatesEnabled = flag;
        updateEnabled = flag;
        paintEnabled = flag;
    }
}
