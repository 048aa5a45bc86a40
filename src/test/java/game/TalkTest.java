/*
 * Walks to the master on level 1 and steps through his talk with fire, checking his bubble and the
 * talk's speaker, page, column, row and operation type. When the talk ends, mission 1 has replaced
 * mission 0, and his next talk is a different one (targetIndex 2).
 */
package game;

import static harness.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Talking to the master on level 1. */
public class TalkTest {
    @Test
    public void theMasterShowsHisBubbleTalksThroughPagesAndCellsThenGivesTheMission() throws Exception {
        start();
        newGame();
        closeDialog();
        walkUntil(UP, () -> num(npc(1), "targetIndex") == 1);
        Object master = npc(1);
        // Reaching the master sets targetIndex 1, his state to 6 and his face bubble on.
        assertEquals(6, ((Number) call(master, "getState")).intValue());
        assertTrue((Boolean) get(master, "showFace"));

        press(FIRE);
        waitFor("talk", () -> talk() != null);
        Object talk = talk();
        assertEquals("师傅", get(talk, "speaker"));
        assertEquals(1, num(talk, "opType"));
        assertTrue("the first text takes more than one page", num(talk, "count") > 1);
        // Each fire moves the talk on one step: first to page 1 of the opening text, then to
        // column 1 where the other speaker talks, then to row 1 with opType 2. The last fire ends
        // the talk.
        press(FIRE);
        assertEquals(1, num(talk, "position"));
        press(FIRE);
        assertEquals(1, num(talk, "column"));
        assertEquals("莱恩", get(talk, "speaker"));
        press(FIRE);
        assertEquals(1, num(talk, "row"));
        assertEquals(2, num(talk, "opType"));
        press(FIRE);
        waitFor("talk over", () -> talk() == null);

        waitFor("mission 1", () -> missionActive(1));
        assertFalse(missionActive(0));
        assertEquals("消灭蝎子", get(controller(), "progress.quest.name"));
        // the master's script now takes its else branch: the next talk waits for fire
        waitFor("second talk", () -> num(npc(1), "targetIndex") == 2);
    }
}
