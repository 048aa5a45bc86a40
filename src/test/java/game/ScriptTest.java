/*
 * Tests the script runner and the effects of its keywords. Small scripts are parsed with no NPC
 * and given the scene manager as context. Which side of an if ran is then read from whether
 * mission 1 is active. Other tests walk the hero to NPCs on levels 2 and 3 and check what their
 * scripts do there.
 */
package game;

import static harness.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** The script runner's conditions and branches, and the keywords' effects in the field. */
public class ScriptTest {
    /** Runs "if condition" with a branch on each side and tells which one was taken. */
    private static boolean taken(String condition) throws Exception {
        // The true branch runs getMission 1 and the false branch runs getMission 0. After one
        // executeLine, missionActive(1) tells which branch was taken.
        Object runner = cls("unnamed.ScriptRunner").getMethod("parse", String[].class, cls("unnamed.Npc"))
                .invoke(null, new String[] {"script", "if " + condition, "getMission 1", "else", "getMission 0",
                        "endIf", "endScript"}, null);
        call(runner, "setContext", controller());
        call(runner, "executeLine");
        return missionActive(1);
    }

    @Test
    public void conditionsCompareAsWrittenAndPickTheirBranch() throws Exception {
        start();
        newGame();
        closeDialog();
        call(stats(), "setLevel", 2);
        // With the grade at 2, every condition in holds is true and every one in fails is false.
        // For example, grade()<3 holds because 2 < 3, and grade()>2 fails.
        String[] holds = {"grade()>=2", "grade()<=2", "grade()=2", "grade()>1", "grade()<3", "grade()!=1"};
        String[] fails = {"grade()>=3", "grade()<=1", "grade()=3", "grade()>2", "grade()<2", "grade()!=2"};
        for (String c : holds) {
            assertTrue(c, taken(c));
        }
        for (String c : fails) {
            assertFalse(c, taken(c));
        }
        Object progress = get(controller(), "progress");
        call(progress, "start", 1);
        // getMission(1)=1 holds while mission 1 is active. completeMission(1)=1 holds only once
        // complete(1) has run.
        assertTrue(taken("getMission(1)=1"));
        assertFalse(taken("completeMission(1)=1"));
        call(progress, "start", 1);
        call(progress, "complete", 1);
        assertTrue(taken("completeMission(1)=1"));
        assertFalse(taken("getMission(1)=0"));
    }

    @Test
    public void aTipInTheElseBranchStopsThePassUntilItIsClosed() throws Exception {
        start();
        newGame();
        closeDialog();
        Object runner = cls("unnamed.ScriptRunner").getMethod("parse", String[].class, cls("unnamed.Npc"))
                .invoke(null, new String[] {"script", "if grade()=9", "getMission 0", "else", "tip 路上小心",
                        "getMission 1", "endIf", "endScript"}, null);
        call(runner, "setContext", controller());
        set(runner, "waiting", true);
        set(field(), "script", runner);
        waitFor("the tip", () -> "路上小心".equals(dialogLine()));
        assertFalse(missionActive(1));
        closeDialog();
        waitFor("the line after the tip", () -> missionActive(1));
    }

    @Test
    public void theMeadowMasterHidesHimselfShowsTheSignAndGivesAFullScreenTipOnceTheMissionIsDone() throws Exception {
        start();
        newGameWithMission();
        // Mission 1 is completed before the hero reaches the meadow at (64, 128) facing up, and
        // the sign (kind 4) is still hidden.
        call(get(controller(), "progress"), "complete", 1);
        toLevel(2, 64, 128, 1);
        assertFalse(visible(npc(4)));
        walkUntil(UP, () -> dialog() != null);
        // Kind 5 is the full-screen dialog. By its first line the master is hidden and the sign
        // shows; left soft moves on to the next line.
        assertEquals(5, num(dialog(), "kind"));
        assertEquals("任务完成！", dialogLine());
        assertFalse(visible(npc(1)));
        assertTrue(visible(npc(4)));
        press(LEFT_SOFT);
        assertEquals("师傅在密洞入口立起了路标。", dialogLine());
        closeDialog();
    }

    @Test
    public void theSnakeDemonComparesTheHerosGrade() throws Exception {
        start();
        newGameWithMission();
        // At grade 1 the snake's targetIndex is 5. After walking away and back at grade 2 it is 4,
        // and this talk leads to a boss battle with typeId 2 at level 3.
        toLevel(3, 88, 64, 1);
        assertTrue(visible(npc(2)));
        walkUntil(UP, () -> num(npc(2), "targetIndex") == 5);
        press(FIRE);
        finishTalk();
        call(stats(), "setLevel", 2);
        // the waiting talk is dropped when the hero steps away; back at the snake it is chosen anew
        walkUntil(DOWN, () -> !(Boolean) get(npc(2), "engaged"));
        walkUntil(UP, () -> num(npc(2), "targetIndex") == 4);
        press(FIRE);
        finishTalk();
        waitFor("boss battle", () -> battle() != null);
        assertEquals(2, num(get(battle(), "enemySprite"), "hero.typeId"));
        assertEquals(3, num(get(battle(), "enemySprite"), "hero.level"));
    }
}
