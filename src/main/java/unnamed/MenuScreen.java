/*
 * Provides a 208 by 208 in-game menu and stores save slots in one record store. The static methods
 * read and write slots as records of that store: slot n is record n + 1, and a one-byte record
 * stands for an empty slot. An instance is a small state machine. handleKey moves a cursor or a
 * scroll offset and switches the mode, and render draws the panel for the current mode. The stats
 * and quest screens read the player stats and quest captured by the constructor, and the save
 * entry calls the game's saveGame with slot 0.
 */
package unnamed;

import com.GameView;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public class MenuScreen {

    /**
     * Opens the named store, creating it if needed, and returns the record's bytes. A failed
     * getRecord, such as for an id past the end, gives null. A one-byte record, the placeholder
     * writeRecord pads with, is also reported as null. Any other exception is printed, and null is
     * returned.
     */
    private static final byte[] readRecord(final String storeName, final int recordId) {
        try {
            final RecordStore open = RecordStore.openRecordStore(storeName, true);
            if ((RecordStore.listRecordStores() != null) || open.getNumRecords() >= recordId) {
                byte[] record;
                try {
                    record = open.getRecord(recordId);
                } catch (Exception ex) {
                    record = null;
                }
                open.closeRecordStore();
                if (record == null || record.length == 1) {
                    record = null;

                }
                return record;
            }

        } catch (Exception ex2) {
            try {
                ex2.printStackTrace();
            } catch (Exception ex3) {
                ex3.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The store is opened without creation, so a missing store throws and yields false. slot is not
     * consulted, and getNumRecords is never negative, so any existing store counts.
     */
    public static boolean hasSaveData(final int slot) {
        try {
            final RecordStore open = RecordStore.openRecordStore("ggggg", false);
            if (RecordStore.listRecordStores() == null || open.getNumRecords() < 0) {
                open.closeRecordStore();
                return false;
            } else {
                open.closeRecordStore();
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Slot n lives at record id n + 1 because record ids start at 1. Returns false when the
     * record could not be written.
     */
    public static boolean writeRecord(final byte[] data, final int slot) {
        try {
            final int recordId = slot + 1;
            RecordStore open = null;
            try {
                open = RecordStore.openRecordStore("ggggg", true);
                // Missing earlier ids are filled with 1-byte placeholders so that addRecord lands
                // on recordId. For example, with an empty store and slot 2, ids 1 and 2 become
                // placeholders and the data becomes id 3.
                if (open.getNumRecords() < recordId) {
                    // Ids that already read back are kept; each id whose getRecord fails gets a
                    // one-byte placeholder.
                    for (int i = 1; i < recordId; ++i) {
                        byte[] record;
                        try {
                            record = open.getRecord(i);
                        } catch (Exception ex) {
                            record = null;
                        }
                        if (record == null) {
                            open.addRecord(new byte[]{0}, 0, 1);
                        }
                    }
                    open.addRecord(data, 0, data.length);
                } else {
                    // When the store already holds at least recordId records, the slot is
                    // overwritten in place.
                    open.setRecord(recordId, data, 0, data.length);
                }
                open.closeRecordStore();
                return true;
            } catch (Exception ex2) {
                // On failure the store is closed if it was opened, and false is returned. A null
                // data also ends here, since data.length throws.
                try {
                    if (open != null) {
                        open.closeRecordStore();
                    }
                    ex2.printStackTrace();
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                }
            }
        } catch (Exception ex4) {
            ex4.printStackTrace();
        }
        return false;
    }

    /**
     * Reads slot n from record n + 1. The result is null for a slot that was never written or that
     * holds only a placeholder.
     */
    public static byte[] loadSlot(final int slot) {
        try {
            return readRecord("ggggg", slot + 1);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Supplies the game, the dialog and the main-menu switch used by handleKey and render.
     */
    private GameScene view;
    /**
     * Both references are taken once in the constructor, and render reads them on every frame in
     * modes 1 and 2.
     */
    private PlayerStats player;
    private MissionData quest;
    /**
     * Vertical shift for the text of modes 1, 2 and 4. It starts at 0 and drops by 10 per key,
     * down to -140, which is 14 steps. Key 18 resets it to 0 when the mode is left.
     */
    private int scrollOffset = 0;
    private String[] helpLines;
    /**
     * 0 is the entry list, 1 stats, 2 quest, 4 help text and 5 the exit confirmation; handleKey
     * and render both switch on it.
     */
    private int mode;
    /**
     * Highlighted row of the entry list, 0 to 4, wrapping at both ends.
     */
    private int cursor;

    /**
     * Returns to the entry list with the first row highlighted; scrollOffset is left unchanged.
     */
    public final void reset() {
        this.mode = 0;
        this.cursor = 0;
    }

    /**
     * Key codes not handled by the current mode are ignored.
     */
    public final void handleKey(final int keyCode) {
        switch (this.mode) {
            case 0:
                switch (keyCode) {
                    // Key 13 moves the highlight to the row above, wrapping from 0 to 4; key 14
                    // does the reverse.
                    case 13: {
                        --this.cursor;
                        if (this.cursor < 0) {
                            this.cursor = 4;
                        }
                        return;
                    }
                    case 14: {
                        ++this.cursor;
                        if (this.cursor > 4) {
                            this.cursor = 0;
                        }
                        return;
                    }
                    // Key 18 leaves through the view at once, without the confirmation screen that
                    // cursor row 4 leads to.
                    case 18: {
                        this.view.showMainMenu();
                        return;
                    }
                    case 19: {
                        // Saving stays in mode 0 and just shows a dialog with its outcome. Cursor
                        // rows 0, 1, 3 and 4 open modes 1, 2, 4 and 5.
                        if (this.cursor == 2) {
                            this.view.showDialog(new String[]{this.view.game.saveGame(0) ? "保存成功" : "保存失败"});
                            return;
                        }
                        // Cursor row 4 gives mode 5, so leaving through the list asks for
                        // confirmation first.
                        this.mode = this.cursor + 1;
                        if (this.mode == 3) {
                            this.mode = 5;
                        }
                    }
                }
                break;
            case 1:
            case 2: {
                switch (keyCode) {
                    case 13: {
                        if (this.scrollOffset < 0) {
                            this.scrollOffset += 10;
                            return;
                        }
                        return;
                    }
                    case 14: {
                        if (this.scrollOffset > -140) {
                            this.scrollOffset -= 10;
                            return;
                        }
                        return;
                    }
                    // Leaving resets the scroll so the next screen starts at the top.
                    case 18: {
                        this.scrollOffset = 0;
                        this.mode = 0;
                        return;
                    }
                }
                break;
            }
            // Help scrolls within the same 0 to -140 range as modes 1 and 2.
            case 4: {
                switch (keyCode) {
                    case 13: {
                        if (this.scrollOffset < 0) {
                            this.scrollOffset += 10;
                            return;
                        }
                        return;
                    }
                    case 14: {
                        if (this.scrollOffset > -140) {
                            this.scrollOffset -= 10;
                            return;
                        }
                        return;
                    }
                    case 18: {
                        this.scrollOffset = 0;
                        this.mode = 0;
                        return;
                    }
                }
                break;
            }
            case 5: {
                switch (keyCode) {
                    // On the confirmation screen, key 17 calls GameView.startMenuStage and key 18
                    // goes back to the list.
                    case 17: {
                        GameView.startMenuStage();
                        return;
                    }
                    case 18: {
                        this.mode = 0;
                    }
                }
                break;
            }
        }
    }

    /**
     * Draws the background panel over the whole screen, then the current mode's content, then the
     * back label except in mode 5.
     */
    public final void render(final Graphics g) {
        GameController.panelDrawer.drawFrame(g, 0, 0, 208, 208);
        switch (this.mode) {
            case 0:
                // Each row is 0xFF0000 red when under the cursor and 0xFFFFFF white otherwise.
                // Rows sit 20 pixels apart, starting at y 10.
                if (this.cursor == 0) {
                    g.setColor(16711680);
                } else {
                    g.setColor(16777215);
                }
                g.drawString("属性", 10, 10, 0);
                if (this.cursor == 1) {
                    g.setColor(16711680);
                } else {
                    g.setColor(16777215);
                }
                g.drawString("任务", 10, 30, 0);
                if (this.cursor == 2) {
                    g.setColor(16711680);
                } else {
                    g.setColor(16777215);
                }
                g.drawString("存档", 10, 50, 0);
                if (this.cursor == 3) {
                    g.setColor(16711680);
                } else {
                    g.setColor(16777215);
                }
                g.drawString("游戏帮助", 10, 70, 0);
                if (this.cursor == 4) {
                    g.setColor(16711680);
                } else {
                    g.setColor(16777215);
                }
                g.drawString("返回主菜单", 10, 90, 0);
                break;
            case 1:
                g.setColor(16777215);
                // Lines advance by the font height plus 2, with an extra 17 after the title, and
                // each y is shifted by scrollOffset. With a 12-pixel font, the title is at 10, the
                // level at 39 and the experience at 53.
                int statY = 10;
                g.drawString("人物属性", 10, statY + this.scrollOffset, 0);
                statY += g.getFont().getHeight() + 17;
                g.drawString("等级：" + player.level, 10, statY + this.scrollOffset, 0);
                statY += g.getFont().getHeight() + 2;
                g.drawString("经验：" + player.exp, 10, statY + this.scrollOffset, 0);
                statY += g.getFont().getHeight() + 2;
                g.drawString("升级经验：" + player.expNext, 10, statY + this.scrollOffset, 0);
                statY += g.getFont().getHeight() + 2;
                g.drawString("生命：" + player.hp + "/" + player.maxHp, 10, statY + this.scrollOffset, 0);
                statY += g.getFont().getHeight() + 2;
                g.drawString("攻击：" + player.attack, 10, statY + this.scrollOffset, 0);
                statY += g.getFont().getHeight() + 2;
                g.drawString("防御：" + player.defense, 10, statY + this.scrollOffset, 0);
                break;
            case 2:
                g.setColor(16777215);
                int questY = 10;
                g.drawString("当前任务", 10, questY + this.scrollOffset, 0);
                questY += g.getFont().getHeight() + 17;
                // With no quest, only the no-quest line is drawn and render returns at once.
                if (this.quest == null) {
                    g.drawString("没有任务", 10, questY + this.scrollOffset, 0);
                    return;
                }
                g.drawString("名称：" + this.quest.name, 10, questY + this.scrollOffset, 0);
                questY += g.getFont().getHeight() + 3;
                g.drawString("说明：" + this.quest.description, 10, questY + this.scrollOffset, 0);
                questY += g.getFont().getHeight() + 3;
                // The kill count shown is for the first enemy entry, enemies[0], looked up in the
                // game's progress by mission id.
                if (this.quest.enemies != null) {
                    g.drawString("已杀：" + this.view.game.progress.getCount(this.quest.missionId, this.quest.enemies[0]) + "只", 10, questY + this.scrollOffset, 0);
                    break;
                }
                break;
            case 4:
                g.setColor(255, 255, 255);
                // Help lines are 20 pixels apart, starting at y 0 plus the scroll offset, so ten
                // lines span 200 pixels.
                for (int i = 0; i < this.helpLines.length; ++i) {
                    g.drawString(this.helpLines[i], 3, i * 20 + this.scrollOffset, 0);
                }
                break;
            case 5: {
                // The current colour is saved and restored around a black full-screen fill, the
                // prompt at mid-height and the yes and no labels along the bottom edge.
                final int color = g.getColor();
                g.setColor(0);
                g.fillRect(0, 0, 208, 208);
                g.setColor(16777215);
                // The prompt is centred by half the spare width plus 3; a 98-pixel string gives
                // (208 - 98) / 2 + 3 = 58.
                g.drawString("是否退出主菜单", (208 - GameUtil.font.stringWidth("是否退出主菜单")) / 2 + 3, 104, 0);
                g.drawString("是", 6, 208 - GameUtil.fontHeight, 0);
                g.drawString("否", 208 - GameUtil.font.stringWidth("否") - 3 - 3, 208 - GameUtil.fontHeight, 0);
                g.setColor(color);
                break;
            }
        }
        g.setColor(16777215);
        // Mode 5 draws its own labels, so the right-aligned back label is drawn only in the other
        // modes.
        if (5 != mode) {
            g.drawString("返回", 208 - GameUtil.textWidth("返回") + 3, 208 - GameUtil.fontHeight - 2, 0);
        }
    }

    /**
     * Requires view.game with a player. The player's stats and the progress quest are read once
     * here, and the ten help lines feed mode 4.
     */
    public MenuScreen(final GameScene view) {
        super();
        this.scrollOffset = 0;
        this.helpLines = new String[]{
                "-基本操作之章-",
                "行走界面：",
                "“2”、“8”、",
                "“4”、“6”或",
                "“上”、“下”、",
                "“左”、“右”键控制",
                "人物行走。“确定键”",
                "或“5”键触发对话，",
                "继续对话等。",
                " 左软键打开菜单"
        };
        this.view = view;
        this.player = view.game.getPlayer().stats;
        this.quest = this.view.game.progress.quest;
    }

    /**
     * Sets only scrollOffset; view, player, quest and helpLines stay unset.
     */
    public MenuScreen() {
        super();
        this.scrollOffset = 0;
    }

}
