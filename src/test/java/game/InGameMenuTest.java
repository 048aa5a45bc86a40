/*
 * Exercises the field's in-game menu by key presses, together with pausing and the touch corners.
 * The field's state is 2 while the menu is open and 1 when it is closed. The menu's mode field
 * tells which page shows, with 0 for the entry list, and right soft steps back one level each
 * time.
 */
package game;

import static harness.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The in-game menu, pausing, and the touch corners. */
public class InGameMenuTest {
    @Test
    public void theMenuShowsStatsAndMissionSavesShowsHelpAndReturnsToTheTitle() throws Exception {
        start();
        newGameWithMission();
        // Left soft opens the menu on its first entry. Fire there shows the stats page (mode 1)
        // with the hero's own stats object.
        press(LEFT_SOFT);
        Object menu = get(field(), "menu");
        assertEquals(2, num(field(), "state"));
        press(FIRE);
        assertEquals(1, num(menu, "mode"));
        assertSame(stats(), get(menu, "player"));
        press(RIGHT_SOFT);
        press(DOWN);
        press(FIRE);
        assertEquals(2, num(menu, "mode"));
        assertEquals("消灭蝎子", get(menu, "quest.name"));
        press(RIGHT_SOFT);

        // The third entry saves. Afterwards loadSlot(0) returns a value, so the save reached slot
        // 0.
        press(DOWN);
        press(FIRE);
        assertEquals("保存成功", dialogLine());
        assertNotNull(cls("unnamed.MenuScreen").getMethod("loadSlot", int.class).invoke(null, 0));
        closeDialog();

        press(DOWN);
        press(FIRE);
        assertEquals(4, num(menu, "mode"));
        // Down on the help page scrolls its text by 10 pixels.
        press(DOWN);
        assertEquals(-10, num(menu, "scrollOffset"));
        press(RIGHT_SOFT);
        assertEquals(0, num(menu, "mode"));

        press(DOWN);
        press(FIRE);
        assertEquals(5, num(menu, "mode"));
        press(RIGHT_SOFT);
        assertEquals(0, num(menu, "mode"));
        press(RIGHT_SOFT);
        assertEquals("right soft closes the menu", 1, num(field(), "state"));

        press(LEFT_SOFT);
        // Up, fire, then left soft to confirm leads back to the title.
        press(UP);
        press(FIRE);
        press(LEFT_SOFT);
        waitForTitle();
    }

    @Test
    public void pausingShowsThePauseScreenUntilLeftSoft() throws Exception {
        start();
        newGame();
        closeDialog();
        // pauseApp sets GameView's paused flag. While it is set, a right step leaves the hero at x
        // 100; left soft clears the flag, and steps move the hero again.
        MIDletBridge.getMIDletAccess(midlet()).pauseApp();
        assertTrue((Boolean) get("com.GameView", "paused"));
        step(RIGHT);
        assertEquals(100, x());
        press(LEFT_SOFT);
        assertFalse((Boolean) get("com.GameView", "paused"));
        step(RIGHT);
        assertTrue(x() > 100);
    }

    @Test
    public void aTapAtTheBottomLeftOpensTheMenuAndAtTheBottomRightClosesIt() throws Exception {
        start();
        newGame();
        closeDialog();
        // A tap near the bottom-left corner opens the menu (state 2), and one near the
        // bottom-right corner closes it.
        tap(10, 200);
        assertEquals(2, num(field(), "state"));
        tap(200, 200);
        assertEquals(1, num(field(), "state"));
    }
}
