/*
 * The application entry point. It reads the GameCenterUrl property, creates the GameView, which
 * loads the config and starts the frame thread, and makes it the current display. pauseApp shows
 * the pause panel, and destroyApp only signals the platform.
 */
package com;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet {
    public static Display display;
    public static MainMIDlet midlet;
    public static String qqaddr;
    public static String[] url;
    public GameView game;

    public MainMIDlet() {
        qqaddr = getAppProperty("GameCenterUrl");         //从 JAD 文件获取参数
        game = new GameView();
        display = Display.getDisplay(this);         //游戏画布成为当前显示
        display.setCurrent(game);
        midlet = this;
    }

    protected final void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    protected final void pauseApp() {
        GameView.pause();
    }

    protected final void startApp() {
    }

}
