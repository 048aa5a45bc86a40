/*
 * Checks how a game begins: the title's first entry through the intro to level 1, saving and then
 * continuing, and a second new game after going back to the title. Before saving, the tests change
 * stats by reflection to values the new-game defaults never have: level 1, 55 hit points and the
 * start at (100, 100). That way a restored value can be told from a reset one.
 */
package game;

import static harness.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** 开始游戏, 继续游戏, and a new game after going back to the title. */
public class NewGameTest {
    @Test
    public void startingAGameShowsTheIntroThenLevelOneWithTheOpeningScript() throws Exception {
        start();
        press(FIRE);
        // MainMenu state 3 is the intro, which the HelpScreen shows in mode 2.
        waitFor("intro", () -> num("unnamed.MainMenu", "state") == 3);
        assertEquals(2, num("unnamed.HelpScreen", "mode"));
        press(RIGHT_SOFT);
        // Three frames give the back key time to act, and the intro must still be on show.
        frames(3);
        assertEquals("the back key does not leave the intro", 3, num("unnamed.MainMenu", "state"));
        press(FIRE);
        waitFor("level 1", () -> field() != null);
        assertEquals(1, num("unnamed.GameScene", "level"));
        assertEquals(100, x());
        assertEquals(100, y());
        waitFor("welcome tip", () -> "欢迎来到民居！".equals(dialogLine()));
        assertTrue(missionActive(0));
    }

    @Test
    public void continueRestoresTheSavedLevelPositionFacingStatsAndMission() throws Exception {
        start();
        newGameWithMission();
        step(LEFT);
        step(LEFT);
        // Level 3, 77 experience and 100 hit points differ from every new-game default.
        call(stats(), "setLevel", 3);
        set(stats(), "exp", 77);
        call(stats(), "setHp", 100);
        int savedX = x(), savedY = y();
        // Left soft opens the menu, and two downs reach the save entry.
        press(LEFT_SOFT);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        assertEquals("保存成功", dialogLine());
        closeDialog();
        // Two more downs reach the entry that leads back to the title, and left soft confirms it.
        press(DOWN);
        press(DOWN);
        press(FIRE);
        press(LEFT_SOFT);
        waitForTitle();

        // The title's second entry continues from the save.
        press(DOWN);
        press(FIRE);
        waitFor("continued game", () -> field() != null);
        assertEquals(1, num("unnamed.GameScene", "level"));
        assertEquals(savedX, x());
        assertEquals(savedY, y());
        // Facing 2 comes from the last left step taken before saving.
        assertEquals(2, num(hero(), "direction"));
        assertEquals(3, num(stats(), "level"));
        assertEquals(77, num(stats(), "exp"));
        assertEquals(100, num(stats(), "hp"));
        assertTrue(missionActive(1));
    }

    @Test
    public void aNewGameAfterReturningToTheTitleStartsFresh() throws Exception {
        start();
        newGameWithMission();
        step(DOWN);
        // Hit points are left at 0 before returning to the title, so the new game must reset them
        // to 55.
        call(stats(), "setHp", 0);
        press(LEFT_SOFT);
        press(UP);
        press(FIRE);
        press(LEFT_SOFT);
        waitForTitle();

        newGame();
        waitFor("welcome tip", () -> "欢迎来到民居！".equals(dialogLine()));
        assertEquals(100, x());
        assertEquals(100, y());
        assertEquals(1, num(stats(), "level"));
        assertEquals(55, num(stats(), "hp"));
        assertTrue(missionActive(0));
    }
}
