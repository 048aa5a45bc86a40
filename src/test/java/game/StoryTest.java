package game;

import static harness.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** A new game played from the title to the ending, as the data files lay it out. */
public class StoryTest {
    @Test
    public void aNewGameIsPlayedThroughToTheEnding() throws Exception {
        start();
        newGame();
        waitFor("welcome tip", () -> "欢迎来到民居！".equals(dialogLine()));
        closeDialog();
        assertTrue(missionActive(0));

        // the master stands above the start; his bubble shows when the hero reaches him
        walkUntil(UP, () -> num(npc(1), "targetIndex") == 1);
        press(FIRE);
        finishTalk();
        waitFor("mission 1", () -> missionActive(1));

        // the waypoint below leads to the meadow
        walkUntil(DOWN, () -> num("unnamed.GameScene", "level") == 2);
        waitFor("level 2", () -> field() != null);
        assertEquals(24, x());
        assertEquals(128, y());

        // walking right meets scorpions; two wins complete the mission, then the cave's waypoint
        String[] firstWin = null;
        for (int i = 0; i < 200 && num("unnamed.GameScene", "level") == 2; i++) {
            if (battle() != null) {
                String[] result = fight();
                if (firstWin == null) {
                    firstWin = result;
                }
                leaveBattle();
            } else if (field() != null) {
                step(RIGHT);
            } else {
                frames(1);
            }
        }
        assertNotNull(firstWin);
        assertEquals("战斗胜利", firstWin[0]);
        assertTrue(missionCompleted(1));
        waitFor("level 3", () -> field() != null && num("unnamed.GameScene", "level") == 3);

        // the snake demon waits at the top of the cave
        walkUntil(RIGHT, () -> x() >= 88);
        walkUntil(UP, () -> num(npc(2), "targetIndex") == 4);
        press(FIRE);
        finishTalk();
        assertNull(fight());
        assertEquals(2, num(get(battle(), "enemySprite"), "hero.typeId"));
        press(FIRE);
        waitForTitle();
    }
}
