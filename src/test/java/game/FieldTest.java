/*
 * Checks the field scene: stepping, blocked cells and map edges, the camera, dialog drawing, the
 * level 1 waypoint and where random battles start. Each test starts a new game and closes the
 * welcome tip. It then moves the hero by single key presses of 8 pixels each and reads the hero's
 * position and facing, and GameScene's static camera and level fields.
 */
package game;

import static harness.Game.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Walking, waypoints and random encounters. */
public class FieldTest {
    @Test
    public void theHeroWalksStopsAtBlockedCellsAndMapEdgesAndTheCameraFollows() throws Exception {
        start();
        newGame();
        closeDialog();
        step(LEFT);
        // One step left from the start at (100, 100) gives x 92 and facing 2.
        assertEquals(92, x());
        assertEquals(2, num(hero(), "direction"));
        for (int i = 0; i < 12; i++) {
            // Ten of these steps bring the hero from 92 to 12, and the wall blocks the last two.
            step(LEFT);
        }
        assertEquals("the wall along the left side stops the hero", 12, x());
        assertEquals(100, y());

        toLevel(2, 96, 128, 3);
        // The camera starts at (0, 24) for the hero at (96, 128). Each of the two right steps
        // moves the hero 8 pixels, but only the second moves the camera, to 8.
        assertEquals(0, num("unnamed.GameScene", "cameraX"));
        assertEquals(24, num("unnamed.GameScene", "cameraY"));
        step(RIGHT);
        step(RIGHT);
        assertEquals(112, x());
        assertEquals(8, num("unnamed.GameScene", "cameraX"));
        // on a map whose file has no blocking chunk the hero still walks and the camera follows
        set(get(field(), "map"), "blocked", null);
        step(RIGHT);
        assertEquals(120, x());
        assertEquals(16, num("unnamed.GameScene", "cameraX"));

        toLevel(2, 16, 16, 3);
        // Near the top-left corner, three left and three up steps would reach -8. The map edge
        // holds the hero at (0, 0).
        for (int i = 0; i < 3; i++) {
            step(LEFT);
            step(UP);
        }
        assertEquals(0, x());
        assertEquals(0, y());
    }

    /** The top row of the dialog's drawing that holds the (smoothed) red highlight, or -1. */
    private static int highlightedRow() throws Exception {
        // The dialog is painted onto a 208 by 208 image, the same size as the headless screen.
        Image img = Image.createImage(208, 208);
        call(dialog(), "paint", img.getGraphics());
        int[] rgb = new int[208 * 208];
        img.getRGB(rgb, 0, 208, 0, 0, 208, 208);
        // Pixels are scanned row by row. The first pixel with red above 0x80 and green and blue
        // below 0x60 counts as the highlight, and index / 208 gives its row; for example, index
        // 2100 is row 10.
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] >> 16 & 0xFF) > 0x80 && (rgb[i] >> 8 & 0xFF) < 0x60 && (rgb[i] & 0xFF) < 0x60) {
                return i / 208;
            }
        }
        return -1;
    }

    @Test
    public void aChoiceDialogHighlightsTheOptionUnderTheCursorAndAYesNoDialogClosesOnFire() throws Exception {
        start();
        newGame();
        closeDialog();
        // Style 2 shows the three options as a choice. Down must move the red highlight to a lower
        // row, and right soft closes the dialog.
        call(field(), "showDialogStyled", new String[] {"接受任务", "再想想", "离开"}, (byte) 2);
        int first = highlightedRow();
        press(DOWN);
        assertTrue(first >= 0);
        assertTrue(highlightedRow() > first);
        press(RIGHT_SOFT);
        assertNull(dialog());

        // Style 6 is a yes/no dialog, and one press of fire closes it.
        call(field(), "showDialogStyled", new String[] {"是否继续？"}, (byte) 6);
        press(FIRE);
        assertNull(dialog());
    }

    @Test
    public void theWaypointHoldsTheHeroBackUntilTheMasterIsSeenThenCarriesHimToTheMeadow() throws Exception {
        start();
        newGame();
        closeDialog();
        // Walking straight down before the master has been seen stops the hero at y 230 with a
        // tip, and the level stays at 1.
        walkUntil(DOWN, () -> dialog() != null);
        assertEquals("请和上方师傅对话", dialogLine());
        assertEquals(230, y());
        closeDialog();
        assertEquals(1, num("unnamed.GameScene", "level"));

        // round the waypoint, up to the master, and back down through the waypoint
        walkUntil(LEFT, () -> x() <= 76);
        walkUntil(UP, () -> y() <= 150);
        walkUntil(RIGHT, () -> x() >= 100);
        walkUntil(UP, () -> num(npc(1), "targetIndex") == 1);
        press(FIRE);
        finishTalk();
        waitFor("mission 1", () -> missionActive(1));
        // Once mission 1 is active, the same waypoint carries the hero to level 2 at (24, 128)
        // facing 3.
        walkUntil(DOWN, () -> num("unnamed.GameScene", "level") == 2);
        assertEquals(24, x());
        assertEquals(128, y());
        assertEquals(3, num(hero(), "direction"));
    }

    @Test
    public void randomBattlesHappenOnTheMeadowButNotInTheHouse() throws Exception {
        start();
        newGame();
        closeDialog();
        // Thirty steps back and forth in the house start no battle: the field stays on show with
        // idleTicks at 0.
        for (int i = 0; i < 15; i++) {
            step(LEFT);
            step(RIGHT);
        }
        assertNotNull(field());
        assertEquals(0, num(field(), "idleTicks"));

        toLevel(2, 24, 128, 3);
        walkIntoBattle(RIGHT);
        // On the meadow, the enemy met has typeId 3, the type whose kills mission 1 counts.
        assertEquals(3, num(get(battle(), "enemySprite"), "hero.typeId"));
    }
}
