/*
 * Drives the running game through the harness into battles on level 2 and checks experience,
 * level-up, mission kill counts, the damage rule, escape and defeat. Most tests begin with
 * meetAScorpion, which takes mission 1 from the master, moves the hero to the meadow and walks
 * right until the battle menu waits for keys. The assertions then read the hero's stats, the
 * enemy's stats and the mission progress by reflection.
 */
package game;

import static harness.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Battles with the meadow's scorpions. */
public class BattleTest {
    /** A new game with mission 1, then a walk on the meadow into a battle. */
    private static void meetAScorpion() throws Exception {
        start();
        newGameWithMission();
        // Level 2 at (24, 128) facing 3 is the spot the level 1 waypoint lands the hero on.
        toLevel(2, 24, 128, 3);
        walkIntoBattle(RIGHT);
    }

    private static Object enemy() throws Exception {
        // Reads the enemy's stats through the battle's enemySprite, so tests can read and change
        // them.
        return get(battle(), "enemySprite.hero");
    }

    @Test
    public void winsGiveExpALevelUpAndTheMissionsKillsThenTheFieldWhereTheHeroStood() throws Exception {
        meetAScorpion();
        int bx = x(), by = y();
        // Ten experience per enemy level, read before the fight starts; a level 1 enemy gives 10.
        int exp = 10 * num(enemy(), "level");
        String[] result = fight();
        assertArrayEquals(new String[] {"战斗胜利", "获得" + exp + "经验", "恭喜升到2级"}, result);
        assertEquals(2, num(stats(), "level"));
        // These are the values the hero should have after rising to level 2: 140 experience to the
        // next level and 110 hit points.
        assertEquals(140, num(stats(), "expNext"));
        assertEquals(110, num(stats(), "hp"));
        // getCount(1, 3) is the number of type 3 kills counted for mission 1; one win is not
        // enough to complete it.
        assertEquals(1, ((Number) call(get(controller(), "progress"), "getCount", 1, 3)).intValue());
        assertFalse(missionCompleted(1));
        leaveBattle();
        // Leaving the battle returns the hero to the cell where it began.
        assertEquals(bx, x());
        assertEquals(by, y());

        walkIntoBattle(RIGHT);
        // Experience adds up over both wins, while the level stays 2; the second kill completes
        // mission 1.
        exp += 10 * num(enemy(), "level");
        result = fight();
        assertEquals("恭喜完成任务:消灭蝎子", result[result.length - 1]);
        assertEquals(exp, num(stats(), "exp"));
        assertEquals(2, num(stats(), "level"));
        assertTrue(missionCompleted(1));
        leaveBattle();
    }

    @Test
    public void aNewMissionFreesTheKillSlotsOfTheMissionBefore() throws Exception {
        start();
        newGame();
        closeDialog();
        Object progress = get(controller(), "progress");
        // mission 2 (test data) tracks ten enemy types, which takes every kill slot
        call(progress, "start", 2);
        // One kill of each type from 1 to 10 fills all ten slots and completes mission 2.
        for (int type = 1; type <= 10; type++) {
            call(progress, "applyKills", new int[] {type});
        }
        assertTrue(missionCompleted(2));
        // Mission 1 can count its two type 3 kills only if starting it released the slots that
        // mission 2 held.
        call(progress, "start", 1);
        call(progress, "applyKills", new int[] {3});
        call(progress, "applyKills", new int[] {3});
        assertTrue(missionCompleted(1));
    }

    @Test
    public void damageIsAttackLessDefenceAndAtLeastOne() throws Exception {
        meetAScorpion();
        Object enemy = enemy();
        int enemyHp = num(enemy, "hp");
        set(stats(), "attack", 0);
        set(enemy, "attack", 0);
        // From the battle menu (state 2), two presses of fire play one round; the test waits for
        // state 2 again, after the enemy has struck back.
        press(FIRE);
        press(FIRE);
        waitFor("the enemy's turn to end", () -> num(battle(), "state") == 2);
        // Both attacks are 0, so attack less defence is zero or below, and each side deals the
        // minimum of 1. The hero's 55 starting hit points become 54.
        assertEquals(enemyHp - 1, num(enemy, "hp"));
        assertEquals(54, num(stats(), "hp"));

        set(stats(), "attack", 5 + num(enemy, "defense"));
        set(enemy, "attack", 7 + num(stats(), "defense"));
        // Attack is set to defence plus 5 and plus 7, so the enemy loses 5 more (6 in all) and the
        // hero goes from 54 to 47.
        press(FIRE);
        press(FIRE);
        waitFor("the enemy's turn to end", () -> num(battle(), "state") == 2);
        assertEquals(enemyHp - 6, num(enemy, "hp"));
        assertEquals(47, num(stats(), "hp"));
    }

    @Test
    public void escapingGoesBackToTheField() throws Exception {
        meetAScorpion();
        int bx = x();
        // Down then fire picks the menu's second entry, which escapes without giving any
        // experience.
        press(DOWN);
        press(FIRE);
        waitFor("field", () -> field() != null);
        assertEquals(bx, x());
        assertEquals(0, num(stats(), "exp"));
    }

    @Test
    public void losingShowsDefeatThenTheTitle() throws Exception {
        meetAScorpion();
        // With 1 hit point, the first enemy hit ends the fight. The only result line is the defeat
        // line, and fire leads back to the title.
        call(stats(), "setHp", 1);
        assertArrayEquals(new String[] {"战斗失败"}, fight());
        press(FIRE);
        waitForTitle();
    }
}
