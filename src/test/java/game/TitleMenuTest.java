/*
 * Checks the title menu's entries other than the first: wrapping, continue with no save, help,
 * about, more games and exit. selected reads the title scene's selectedIndex, and phase reads
 * MainMenu's static state, where 1 is the plain title.
 */
package game;

import static harness.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** The title menu's entries other than 开始游戏. */
public class TitleMenuTest {
    private static int selected() throws Exception {
        return num(get("com.GameView", "currentScene"), "selectedIndex");
    }

    private static int phase() throws Exception {
        return num("unnamed.MainMenu", "state");
    }

    @Test
    public void entriesWrapBothWaysAndContinueWithoutASaveDoesNothing() throws Exception {
        start();
        // There are six entries, 0 to 5. Up from 0 wraps to 5, and right and left wrap the same
        // way between 5 and 0.
        press(UP);
        assertEquals(5, selected());
        press(RIGHT);
        assertEquals(0, selected());
        press(LEFT);
        assertEquals(5, selected());
        // From 5, two downs reach 1, continue. The in-memory record store holds no save, so fire
        // leaves the title in phase 1.
        press(DOWN);
        press(DOWN);
        assertEquals(1, selected());
        press(FIRE);
        frames(10);
        assertTrue(onTitle());
        assertEquals(1, phase());
    }

    @Test
    public void helpFitsItsBoxSoTheArrowsLeaveItInPlaceAndRightSoftReturns() throws Exception {
        start();
        // Three downs reach help (phase 4). Its text fits the box, so the box is not scrollable
        // and arrows keep its cursor at 0.
        press(DOWN);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        assertEquals(4, phase());
        Object textBox = get(get("com.GameView", "currentScene"), "helpScreen.textBox");
        assertFalse((Boolean) get(textBox, "scrollable"));
        press(DOWN);
        press(DOWN);
        press(UP);
        assertEquals(0, num(textBox, "cursor"));
        press(RIGHT_SOFT);
        assertEquals(1, phase());
    }

    @Test
    public void aboutReturnsWithRightSoft() throws Exception {
        start();
        // Two ups from 0 reach entry 4, about, which is phase 3 with HelpScreen mode 0.
        press(UP);
        press(UP);
        press(FIRE);
        assertEquals(3, phase());
        assertEquals(0, num("unnamed.HelpScreen", "mode"));
        press(RIGHT_SOFT);
        assertEquals(1, phase());
    }

    @Test
    public void moreGamesReturnsWithRightSoftAndLeftSoftOpensThePortalAndEnds() throws Exception {
        start();
        // Entry 2 is more games (phase 12). From there, left soft makes a platform request, which
        // the harness records in messages, and the MIDlet then ends.
        press(DOWN);
        press(DOWN);
        press(FIRE);
        assertEquals(12, phase());
        press(RIGHT_SOFT);
        assertEquals(1, phase());
        press(FIRE);
        press(LEFT_SOFT);
        waitFor("the portal request", () -> {
            synchronized (messages) {
                return messages.stream().anyMatch(m -> m.contains("http://3g.portal.example"));
            }
        });
        waitFor("the MIDlet to end", () -> !running());
    }

    @Test
    public void exitAsksThenLeadsToMoreGamesWhoseRightSoftEnds() throws Exception {
        start();
        // Up reaches exit, which asks first (phase 10). Left soft returns to phase 1 with the
        // MIDlet still running. Right soft moves on to more games (phase 11), whose right soft
        // ends the MIDlet.
        press(UP);
        press(FIRE);
        assertEquals(10, phase());
        press(LEFT_SOFT);
        assertEquals(1, phase());
        assertTrue(running());
        press(FIRE);
        press(RIGHT_SOFT);
        assertEquals(11, phase());
        press(RIGHT_SOFT);
        waitFor("the MIDlet to end", () -> !running());
    }
}
