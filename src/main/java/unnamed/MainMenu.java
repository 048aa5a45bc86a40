/*
 * Runs the title menu scene as a small state machine driven by the static phase value state:
 * onKeyPressed moves between phases and acts on menu choices, update resets one transient phase,
 * and paint draws whatever the current phase shows on a 208 by 208 area. init must have run step 8
 * before the title or help phases are painted, since that step creates the background image and
 * the HelpScreen both use, while step 7 stores MenuScreen.hasSaveData(0) in hasSave. From the
 * title, the continue item hands control to GameView scene 2, while the more-games and exit paths
 * end in GameView.exit(), optionally after asking the MIDlet to open a web page.
 */
package unnamed;

import com.GameView;
import com.MainMIDlet;
import com.Scene;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu implements Scene {
    /**
     * Phase codes held in state; onKeyPressed and update also treat -2 and -1 as phases, though no
     * constant names them.
     */
    public static final byte PHASE_TITLE = 1, PHASE_SHOW_HELP_SCREEN = 2,
            PHASE_SHOW_GAME_HELP_SCREEN = 3, PHASE_HELP = 4,
            PHASE_MUSIC = 5, PHASE_EXTRA = 6
            ;
    public static final byte PHASE_EXIT = 10, PHASE_MORE = 11, PHASE_LINK = 12;
    /**
     * Static, so the phase outlives any one MainMenu and a new instance starts in whatever phase
     * the last one left; the static drawBackButton reads it directly too.
     */
    public static int state = PHASE_TITLE;

    private HelpScreen helpScreen;
    private Image bgImage;
    /**
     * When false, confirming the second item does nothing and the title shows 没有存档 in place of
     * that item's label.
     */
    private boolean hasSave;

    /**
     * Title labels indexed by selectedIndex; only the selected one is drawn, centred near the
     * bottom of the screen.
     */
    private String[] menuItems = {
    		"开始游戏","继续游戏","更多游戏","游戏帮助","关于游戏","退出"
    };

    /**
     * Starts at 6, so the title selection wraps over indexes 0 to 5.
     */
    private int itemCount = menuItems.length;
    public MainMenu(GameController controller) {
        // Entering the title ends the game in play, so 开始游戏 builds a fresh one.
        controller.release();
    }

    /**
     * Loaded on the first paint of either the link or the more-games phase and then reused by
     * both.
     */
    private Image helpImage = null;
    private int selectedIndex;
    /**
     * toggleA, toggleB and toggleMode are used only by the music phase, and each only ever holds 0
     * or 1.
     */
    private int toggleA;
    private int toggleB;
    private int toggleMode = 0;

    /**
     * Only the PHASE_SHOW_HELP_SCREEN case does work: any update that finds that phase sends state
     * straight back to the title.
     */
    public void update() {
        switch (state) {
            case -1:
                break;
            case PHASE_TITLE:
                break;
            case PHASE_SHOW_HELP_SCREEN:
                state = PHASE_TITLE;
                break;
            case PHASE_EXTRA:
                break;
        }
    }

    public void paint(final Graphics g) {
        // The screen is cleared first, so phases with no drawing of their own, such as music and
        // extra, show only the cleared screen.
        GameUtil.clearScreen(g, 0);
        switch (state) {
            case PHASE_TITLE:
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, 208, 208);
                // Centres the background horizontally: a 176 pixel wide image gives x = (208 -
                // 176) >> 1 = 16.
                g.drawImage(bgImage, (208 - bgImage.getWidth()) >> 1, 0, Graphics.TOP | Graphics.LEFT);
                g.setColor(255, 255, 255);
                
                // Only the third item, 更多游戏, is drawn in red; the other labels stay white.
                if (selectedIndex == 2) {
                    g.setColor(0xff0000);
                }
                // Each label is centred at x = 104 - width / 2; a 48 pixel wide label starts at
                // 80.
                if (selectedIndex == 1 && !hasSave) {
                    g.drawString("没有存档", (208 >> 1)- (Font.getDefaultFont().stringWidth("没有存档")>> 1),168,Graphics.TOP | Graphics.LEFT);
                }else{
                g.drawString(menuItems[selectedIndex], (208 >> 1)- (Font.getDefaultFont().stringWidth(menuItems[selectedIndex])>> 1),168,Graphics.TOP | Graphics.LEFT);
                }
                break;
            case PHASE_HELP:
                drawBackButton(g);
                helpScreen.paint(g);
                // falls through: this screen is drawn a second time below
            case PHASE_SHOW_GAME_HELP_SCREEN:
                drawBackButton(g);
                helpScreen.paint(g);
                break;
            case PHASE_MUSIC:
                break;
            case PHASE_EXTRA:
                break;
            case PHASE_EXIT: {
                // The caller's colour is saved here and restored after drawing, as in the link and
                // more-games phases, so the Graphics colour is left as found.
                final int oldColor = g.getColor();
                g.setColor(0x000000);
                g.fillRect(0, 0, 208, 208);
                g.setColor(0xFFFFFF);
                int temp;
                // Centres the four-glyph line by taking every glyph to be as wide as 出: with 12
                // pixel glyphs, (208 - 48) / 2 = 80, and the text starts 3 pixels right of that.
                temp = (208 - (GameUtil.font.stringWidth("出") << 2)) / 2;
                g.drawString("确认退出", temp + 3, 104, Graphics.TOP | Graphics.LEFT);
                g.drawString("否", 6, 208 - GameUtil.fontHeight,
                        Graphics.TOP | Graphics.LEFT);
                // Right-aligns the right label with a 6 pixel margin, mirroring the left label at
                // x = 6.
                temp = 208 - GameUtil.font.stringWidth("否") - 3 - 3;
                g.drawString("是", temp, 208 - GameUtil.fontHeight,
                        Graphics.TOP | Graphics.LEFT);
                g.setColor(oldColor);
                break; }
            case PHASE_LINK: {
        
                final int oldColor = g.getColor();
                g.setColor(0x000000);
                g.fillRect(0, 0, 208, 208);
                
                // The more-games phase checks the same field, so whichever of the two is shown
                // first loads the image for both.
                if (helpImage == null) {
                	helpImage = GameUtil.loadImage("/bin/last.png");
                }
                
                g.drawImage(helpImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                
                g.setColor(0xFFFFFF);
                int temp;
                final int w = GameUtil.font.stringWidth("链");
                // Each line is centred by its glyph count times the width of one glyph: 6, 4 and 7
                // glyphs for the three lines in turn.
                temp = (208 - w * 6) / 2;
                g.drawString("你确定要访问", temp, 49, Graphics.TOP | Graphics.LEFT);
                
                temp = (208 - (w << 2)) / 2;
                g.drawString("游戏频道", temp , 79, Graphics.TOP | Graphics.LEFT);
                
                temp = (208 - w * 7) / 2;
                g.drawString("并退出游戏吗？", temp - 2, 104, Graphics.TOP | Graphics.LEFT);
                g.drawString("确定", 6, 208 - GameUtil.fontHeight,
                        Graphics.TOP | Graphics.LEFT);
                temp = 208 - GameUtil.font.stringWidth("返回") - 3 - 3;
                g.drawString("返回", temp, 208 - GameUtil.fontHeight,
                        Graphics.TOP | Graphics.LEFT);
                g.setColor(oldColor);
                break; }
            case PHASE_MORE: {
        
                final int oldColor = g.getColor();
                g.setColor(0x040404);
                g.fillRect(0, 0, 208, 208);
                
                if (helpImage == null) {
                	helpImage = GameUtil.loadImage("/bin/last.png");
                }
                
                g.drawImage(helpImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                
                g.setColor(0xFFFFFF);
                int temp;
                final int w = GameUtil.font.stringWidth("更");
                // One six-glyph width gives the x shared by all three text lines, so their left
                // edges differ by at most 3 pixels.
                temp = (208 - w * 6) / 2;
                g.drawString("更多精彩游戏", temp + 3, 59, Graphics.TOP | Graphics.LEFT);
                
                g.drawString("尽在游戏频道", temp + 3 , 89, Graphics.TOP | Graphics.LEFT);
                
                g.drawString("3g.portal.example", temp, 119, Graphics.TOP | Graphics.LEFT);
               
                g.drawString("确定", 12, 208 - GameUtil.fontHeight,
                        Graphics.TOP | Graphics.LEFT);
                // The right label keeps a 12 pixel margin here, matching the left label drawn at x
                // = 12.
                temp = 208 - GameUtil.font.stringWidth("退出") - 3 - 3 - 3 - 3;
                g.drawString("退出", temp, 208 - GameUtil.fontHeight,
                        Graphics.TOP | Graphics.LEFT);
                g.setColor(oldColor);
                break; }
        }
    }

    /**
     * Handles one key press for the current phase and always returns false; keys a phase does not
     * list leave it unchanged.
     */
    public boolean onKeyPressed(final int key) {
        switch (state) {
            // Phase -2 becomes -1 on any key; -1 itself has no case, so it ignores keys.
            case -2:
                state = -1;
                break;
            case PHASE_TITLE:
                switch (key) {
                    // Keys 14 and 16 step forward and 13 and 15 step back, each wrapping: forward
                    // from index 5 gives 0, back from 0 gives 5.
                    case 14:
                    case 16:
                        selectedIndex++;
                        if (selectedIndex > itemCount - 1) {
                            selectedIndex = 0;
                        }
                        if(itemCount ==8||itemCount ==7){
                        	itemCount=0;
                        }
                        break;
                    case 13:
                    case 15:
                        selectedIndex--;
                        if (selectedIndex < 0) {
                            selectedIndex = itemCount - 1;
                        }
                        if(itemCount ==8||itemCount ==7){
                        	itemCount=6;
                        }
                        break;

                    // Key 19 acts on the selected item; the target phase and the HelpScreen mode
                    // are set together, because the help phases paint with whatever mode
                    // HelpScreen holds.
                    case 19:
                    	int index = selectedIndex;
                    	System.out.println("index:"+index);
                        switch (index) {
                            // The start item opens the help screen in mode 2 rather than starting
                            // play at once.
                            case 0:
                                state = PHASE_SHOW_GAME_HELP_SCREEN;
                                helpScreen.setMode(2);
                                break;

                            case 1:

                                if (hasSave) {
                    				// The resume flag and stage are set before switching to scene
                    				// 2.
                    				GameController.resumeSaved = true;
                                    GameView.stage = 1;
                                    GameView.switchScene(2);
                                }

                                break;
                            case 2:
                                state = PHASE_LINK;
                                break;
                            case 3:
                                state = PHASE_HELP;
                                helpScreen.setMode(1);
                                break;
                            case 4:
                                state = PHASE_SHOW_GAME_HELP_SCREEN;
                                helpScreen.setMode(0);
                                break;
                            case 5:
                                state = PHASE_EXIT;
                                break;
                            case 6:
                            	GameView.exit();
                                break;
                        }
                        break;
                }
                break;
            case PHASE_SHOW_GAME_HELP_SCREEN: {
                // The HelpScreen consumes the key; only a return value of 18 leaves for the title.
                final int retVal = helpScreen.getTextBoxValue(key);
                if (retVal == 18) {
                    state = PHASE_TITLE;
                }
                break; }
            case PHASE_HELP: {

                final int retVal = helpScreen.getTextBoxValue(key);
                if (retVal == 18) {
                    state = PHASE_TITLE;
                }
                break; }
            // Keys 13 and 14 both just flip toggleMode between 0 and 1, whichever of them is
            // pressed.
            case PHASE_MUSIC:
                switch (key) {
                    case 13:
                        if (toggleMode == 0) {
                            toggleMode = 1;
                        } else {
                            toggleMode = 0;
                        }
                        break;
                    case 14:
                        if (toggleMode == 1) {
                            toggleMode = 0;
                        } else {
                            toggleMode = 1;
                        }
                        break;
                    // Key 19 flips the toggle that toggleMode selects: mode 0 flips toggleA, mode
                    // 1 flips toggleB.
                    case 19:
                        if (toggleMode == 0) {
                            if (toggleA == 0) {
                                toggleA = 1;
                            } else {
                                toggleA = 0;
                            }
                            if (toggleA != 0 ) {
                            }
                        } else {
                            if (toggleB == 0) {
                                toggleB = 1;
                            } else {
                                toggleB = 0;
                            }
                        }
                        break;
                }
                // Keys 17 and 18 are checked after the switch, which lists neither, so leaving for
                // the title changes no toggle.
                if (key == 18) {
                    state = PHASE_TITLE;
                }
                if (key == 17) {
                    state = PHASE_TITLE;
                }
                break;
            // Key 17 cancels back to the title; key 18 does not exit yet but moves to the
            // more-games screen, where both keys end in GameView.exit().
            case PHASE_EXIT:
                switch (key) {
                    case 17:
                        state = PHASE_TITLE;
                        break;
                    case 18:
                        state = PHASE_MORE;
                        break;
                }
                break;
            case PHASE_MORE:
                switch (key) {
                    // If opening the page throws ConnectionNotFoundException, the trace is printed
                    // and the game still exits.
                    case 17:
						 try {
							 MainMIDlet.midlet.platformRequest("http://3g.portal.example");
						} catch (ConnectionNotFoundException e) {
							e.printStackTrace();
						} 
                        GameView.exit();
				 
                        break;
                    case 18:
                    	GameView.exit();
                        break;
                }
                break;
            case PHASE_LINK:
                switch (key) {
                    // Key 17 opens the page and exits as in PHASE_MORE; key 18 only returns to the
                    // title.
                    case 17:
						 try {
							 MainMIDlet.midlet.platformRequest("http://3g.portal.example");
						} catch (ConnectionNotFoundException e) {
							e.printStackTrace();
						}
						GameView.exit();
                        break;
                    case 18:
                    	state = PHASE_TITLE;
                        break;
                }
                break;
        }
        return false;
    }

    public boolean onKeyHeld(final int key) {
        return false;
    }

    /**
     * Loads in numbered steps and always returns false; steps 0 and 9 do nothing and any unlisted
     * step is ignored.
     */
    public boolean init(final int step) {
        switch (step) {
            case 0:
            case 9:
                break;
            case 7:
            		hasSave = MenuScreen.hasSaveData(0);
            	break;
            case 8:
                // paint uses bgImage and helpScreen without a null check, so step 8 must have run
                // before the title or help phases are drawn.
                bgImage = GameUtil.loadImage("/res/menu/menu.png");

                helpScreen = new HelpScreen(0, 0, 208, 178);
            	break;
        }
        return false;
    }

    public void release() {
    }

    /**
     * Draws 返回 bottom-right, offset from the edge by a two-glyph width plus 7 pixels; in the extra
     * phase or when HelpScreen.mode is 2 the caller's colour is kept instead of switching to
     * white.
     */
    private static void drawBackButton(final Graphics g) {
        final int w = GameUtil.font.stringWidth("啊") << 1;
        if (!(state == PHASE_EXTRA || HelpScreen.mode == 2)) {
            g.setColor(0xFFFFFF);
        }
        g.drawString("返回", 208 - w - 7, 208
                - g.getFont().getHeight() - 5, Graphics.TOP | Graphics.LEFT);
        // The frame and the 确定 label on the left are drawn only in the extra and music phases.
        if (state == PHASE_EXTRA || state == PHASE_MUSIC) {
            GameController.panelDrawer.drawFrame(g, 2, 208 - w, w + 10, w);
            g.drawString("确定", 7, 208 - g.getFont().getHeight() - 5, Graphics.TOP | Graphics.LEFT);
        }
    }
}
