/*
 * Checks start-up: the logo scene with one image on a white background comes before the title
 * menu. Also checks that a data file beginning with a byte order mark still reads its first key,
 * and that a missing file loads as null.
 */
package game;

import static harness.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void theConfiguredLogoShowsThenTheTitleMenu() throws Exception {
        // startNoWait returns before the title shows, so the logo scene can still be read.
        startNoWait();
        Object logo = get("com.GameView", "currentScene");
        assertEquals("com.LogoScreen", logo.getClass().getName());
        assertEquals(1, ((Object[]) get(logo, "images")).length);
        assertEquals(0xFFFFFF, ((int[]) get(logo, "bgColors"))[0]);
        waitForTitle();
        assertEquals(1, sceneType());
    }

    @Test
    public void aDataFileWithAByteOrderMarkReadsItsFirstKeyAndAMissingOneLoadsAsNull() throws Exception {
        start();
        Object mission = cls("unnamed.MissionData").getMethod("loadMission", int.class).invoke(null, 2);
        assertEquals("荒野清剿", get(mission, "name"));
        // A missing mission file and a missing text file both give null rather than an exception.
        assertNull(cls("unnamed.ConfigFile").getMethod("load", String.class).invoke(null, "/res/data/mission9.txt"));
        assertNull(call(cls("com.ConfigLoader").newInstance(), "readText", "/bin/sms9.txt"));
    }
}
