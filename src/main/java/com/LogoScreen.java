/*
 * Shows the configured logos one after another, each centred on its own background colour for its
 * configured number of milliseconds, then sets stage 1 and switches to the menu. When no logos are
 * configured, it switches on the first update.
 */
package com;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameUtil;

public final class LogoScreen implements Scene {
    private Image[] images = null; //logo图片，数量不确定。
    private int[] bgColors = null; //logo图片的背景颜色。
    private short[] durations; //logo图片的显示时间。
    private int index = -1; //当前正显示的logo的标号，-1表示未开始显示。
    private long lastSwitchTime; //进入当前的logo的时间。

    public LogoScreen() {
        this.init(0);
    }

    /**
     * Copies the logo lists from ConfigLoader. The loop runs over the number of files, so logoTime
     * and logoBgColor need at least as many entries as logo. images stays null when the first logo
     * name is blank or the times are missing.
     */
    public final boolean init(int frame) {
        if (ConfigLoader.logoFiles != null && !ConfigLoader.logoFiles[0].trim().equals("")
                && ConfigLoader.logoTimes != null) {
            this.images = new Image[ConfigLoader.logoFiles.length];
            this.durations = new short[ConfigLoader.logoTimes.length];
            this.bgColors = new int[ConfigLoader.logoBgColors.length];
            //加载文件。
            for (int i = 0; i < this.images.length; i++) {
                images[i] = GameUtil.loadImage(ConfigLoader.logoFiles[i]);
                durations[i] = ConfigLoader.logoTimes[i];
                bgColors[i] = ConfigLoader.logoBgColors[i];
            }
        }
        this.lastSwitchTime = System.currentTimeMillis();
        return true;
    }

    public final void paint(Graphics g) {
            // Index -1 means not started yet and is drawn as the first logo. Without images, or
            // past the last one, the fill keeps the current colour and nothing else is drawn.
            boolean shown = this.images != null && index < this.images.length && this.images[index < 0 ? 0 : index] != null;
            if (shown) {
                g.setColor(bgColors[index < 0 ? 0 : index]);
            }

        g.fillRect(0,0,208,208);
        if (shown) {
            g.drawImage(images[index < 0 ? 0 : index], (208-images[index < 0 ? 0 : index].getWidth())>>1, (208-images[index < 0 ? 0 : index].getHeight())>>1, 0);
        }
    }

    public final void release() {
        if (this.images != null) {
            this.images = null;
        }
        if (this.durations != null) {
            this.durations = null;
        }
    }

    /**
     * Each frame compares the elapsed time with the current logo's duration, and index -1 uses the
     * first logo's time. With times 2000 and 3000, the first logo stays about 4000 ms, at index -1
     * and then at index 0, and the second stays 3000 ms.
     */
    public final void update() {
        if (this.images == null) {
            System.out.print("logo == null");
            GameView.stage = 1;
            GameView.switchScene(1);
            return;
        }

        if (this.index >= this.images.length) {
            GameView.stage = 1;
            GameView.switchScene(1);
            return;
        }

        if (System.currentTimeMillis() - this.lastSwitchTime > this.durations[index < 0 ? 0 : index]) {
            this.lastSwitchTime = System.currentTimeMillis();
            this.index++;
            if (this.index >= this.images.length) {
                GameView.stage = 1;
                GameView.switchScene(1);
            }
        }
    }

    /**
     * Keys are ignored, so the logos can't be skipped.
     */
    public final boolean onKeyPressed(int keyCode) {
        return true;
    }

    public final boolean onKeyHeld(int keyCode) {
        return true;
    }
}
