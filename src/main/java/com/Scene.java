/*
 * The contract each screen follows: init runs in numbered steps, update and paint run once per
 * frame, and key calls carry mapped codes.
 */
package com;

import javax.microedition.lcdui.Graphics;

public interface Scene {
    boolean init(int level);
    boolean onKeyPressed(int keyCode);
    boolean onKeyHeld(int keyCode);
    void update();
    void paint(Graphics g);
    void release();
}
