/*
 * Shows one DialogText as a dialog and reports its end to a GameEvents listener. setData must run
 * before update, paint or any key, since all three read data. paint draws the box for the current
 * kind, using index as the shown line, or in kind 2 the cursor line among all lines. In phase 1,
 * update steps through the lines on a timer with keys disabled, and in phase 2 onKeyPressed steps
 * or chooses by key code. advance moves index and reports when the last line is passed, and
 * release clears the position for reuse.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DialogBox implements com.Scene {
    private DialogText data;      // 对话内容
    private int index;            // 当前行索引
    private int cursor;           // 选项光标位置
    /**
     * Time of the last line change, which update uses to measure the auto-play delay.
     */
    private long lastTick;        // 上次更新时间
    private int count;            // 对话总行数
    private int kind;             // 对话类型
    private GameEvents listener;   // 事件回调接口
    private boolean choosing;     // 是否允许移动选项光标
    private int offsetX;          // X轴偏移
    private int offsetY;          // Y轴偏移

    // 设置对话内容
    public final void setData(DialogText dialogData) {
        this.data = dialogData;
        // count is the number of lines; advance compares index with it and the cursor wraps within
        // it.
        this.count = dialogData.lines.length;
        this.kind = dialogData.mode;
        
        // Only kinds 2 and 4 allow the cursor to move. choosing is cleared only by release().
        switch (this.kind) {
            case 2: // 选项模式
            case 4:
                this.choosing = true;
                break;
        }
        // Starts the auto-play timer when the dialog is set, so the first line stays up for more
        // than data.delay milliseconds.
        this.lastTick = System.currentTimeMillis();
    }

    // 禁用初始化
    public final boolean init(int i) {
        return false;
    }

    // 按键事件处理
    public final boolean onKeyPressed(int keyCode) {
        // In phase 2 every key is consumed, handled or not; in any other phase no key is.
        if (data.phase == 2) { // 等待用户输入阶段
            switch (keyCode) {
                case 17:
                    // Key 17 steps only in kind 5 and calls onConfirm once the last line is
                    // passed. In other kinds it does nothing.
                    if (kind == 5) {
                        if (advance()) { // 前进到下一行
                            listener.onConfirm();
                        }
                    }
                    break;
                    
                case 13: // 上方向键(选项模式)
                    if (choosing) {
                        // wrapIndex gets the current cursor, the line count and a flag, 0 for up
                        // and 1 for down.
                        cursor = GameUtil.wrapIndex(cursor, count, 0);
                    }
                    break;
                    
                case 14: // 下方向键(选项模式)
                    if (choosing) {
                        cursor = GameUtil.wrapIndex(cursor, count, 1);
                    }
                    break;
                    
                case 18:
                    switch (kind) {
                        case 2: // 选项模式
                            // In kind 2, key 18 logs the cursor and ends the dialog through
                            // onCancel. Kinds 4 and 6 cancel without logging, and other kinds
                            // ignore the key.
                            GameController.log("end index:" + cursor);
                            listener.onCancel();
                            break;
                            
                        case 6: // 是/否选择
                        case 4:
                            listener.onCancel(); // 通知对话结束
                            break;
                    }
                    break;
                    
                case 19: // 确认键
                    switch (kind) {
                        case 1: // 普通对话
                        case 5: // 全屏文本
                        case 7: // 按确定键继续
                            // Kinds 1, 5 and 7 step one line per press and consume the key while
                            // lines remain. With 3 lines the third press makes index 3, advance
                            // returns true, and control falls through to onConfirm.
                            if (!advance()) { // 尝试前进
                                return true;
                            }
                            // 继续执行
                        case 2: // 选项模式
                        // Kinds 2 and 6 confirm on the first press without moving index.
                        case 6: // 是/否选择：确定为“是”
                            listener.onConfirm(); // 通知选择完成
                            break;
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    // 前进到下一行对话
    private final boolean advance() {
        offsetX = 0;
        offsetY = 0;
        index++;
        // True on the step that makes index reach count; a further call moves index past count.
        return index >= count; // 返回是否到达末尾
    }

    // 禁用长按处理
    public final boolean onKeyHeld(int i) {
        return false;
    }

    // 更新对话状态
    public final void update() {
        if (data.phase == 1) { // 自动播放阶段
            // Keys stay disabled for as long as phase 1 runs and come back only when the last line
            // is passed.
            com.GameView.setKeysEnabled(false); // 禁用按键
            com.GameView.setKeyStatesEnabled(false);
            
            // 检查是否到达显示时间
            if (System.currentTimeMillis() - lastTick > data.delay) {
                lastTick = System.currentTimeMillis();
                if (advance()) { // 前进到下一行
                    listener.onConfirm();
                    com.GameView.setKeysEnabled(true); // 重新启用按键
                    com.GameView.setKeyStatesEnabled(true);
                }
            }
        }
    }

    // 设置事件监听器
    public final void setListener(GameEvents eventListener) {
        this.listener = eventListener;
    }

    // 渲染对话框
    public final void paint(Graphics g) {
        switch (kind) {
            case 1: // 普通对话
                GameController.panelDrawer.drawWrappedBox(g, data.lines[index],
                    104, 104,
                    170, 0xFFFFFF);
                break;
                
            case 2: // 选项模式
                // Kind 2 highlights the line under the cursor among all lines; index is not used
                // here.
                GameController.panelDrawer.drawMenuBox(g, data.lines[cursor], data.lines,
                    104, 104,
                    0xFFFFFF);
                break;
                
            case 5: // 全屏文本
                // Kind 5 fills a 208 by 208 frame from the origin and draws the text in a 188 by
                // 158 area at 10, 30.
                GameController.panelDrawer.drawFrame(g, 0, 0, 208, 208);
                GameUtil.drawMarkupText(g, data.lines[index], 10, 30, 188,
                    158, 0xFFFFFF, 1, 0);
                g.drawString("确定", 5, 188, 0);
                break;
                
            case 6: // 是/否选择
                String text = data.lines[index];
                // Lines needed at 160 pixels each: width 100 gives 1, width 330 gives 3, and width
                // 320 gives 2 because an exact multiple drops the extra line.
                int lineCount = GameUtil.textWidth(text) / 160 + 1;
                if (GameUtil.textWidth(text) % 160 == 0) {
                    lineCount--;
                }
                
                // Box height is the text lines plus room for the bottom row. Taking half of it
                // from 104 centres the box on y 104.
                int requiredHeight = lineCount * GameUtil.lineHeight + 6 + GameUtil.fontHeight + 5;
                int boxY = 104 - (requiredHeight >> 1);
                
                // 居中单行文本
                int textX = lineCount == 1 
                    ? 19 + ((170 - GameUtil.textWidth(text)) >> 1)
                    : 24;
                // A single line is centred in the 170-wide box that starts at x 19, so text 70
                // wide starts at 19 + 50 = 69. Longer text starts at 24.
                int textY = boxY + 3;
                
                GameController.panelDrawer.drawFrame(g, 19, boxY, 170, requiredHeight);
                GameUtil.drawMarkupText(g, text, textX, textY,
                    160, requiredHeight,
                    0xFFFFFF, 1, 0);
                g.setColor(0xFFFFFF);
                // The yes and no labels share one row just above the bottom of the box, one at
                // each end.
                g.drawString("是", 39, 
                    textY + requiredHeight - GameUtil.fontHeight - 5, 0);
                g.drawString("否", 169 - GameUtil.charWidth,
                    textY + requiredHeight - GameUtil.fontHeight - 5, 0);
                break;
                
            case 7: // 按确定键继续
                String message = data.lines[index];
                // Same measuring and layout as kind 6, but the bottom row is a centred continue
                // prompt in the highlight colour.
                int lineCount2 = GameUtil.textWidth(message) / 160 + 1;
                if (GameUtil.textWidth(message) % 160 == 0) {
                    lineCount2--;
                }
                
                int boxHeight2 = lineCount2 * GameUtil.lineHeight + 6 + GameUtil.fontHeight + 5;
                int boxY2 = 104 - (boxHeight2 >> 1);
                
                // 居中单行文本
                int textX2 = lineCount2 == 1
                    ? 19 + ((170 - GameUtil.textWidth(message)) >> 1)
                    : 24;
                int textY2 = boxY2 + 3;
                
                GameController.panelDrawer.drawFrame(g, 19, boxY2, 170, boxHeight2);
                GameUtil.drawMarkupText(g, message, textX2, textY2,
                    160, boxHeight2,
                    0xFFFFFF, 1, 0);
                g.setColor(GameUtil.highlightColor);
                g.drawString("按确定键继续", 19 + (170 - g.getFont().stringWidth("按确定键继续")) / 2,
                    textY2 + boxHeight2 - GameUtil.fontHeight - 5, 0);
                break;
        }
    }

    // 释放资源
    public final void release() {
        // setData sets kind, count and lastTick again, and the listener is kept.
        data = null;
        index = 0;
        offsetX = 0;
        offsetY = 0;
        choosing = false;
        cursor = 0;
    }
}
