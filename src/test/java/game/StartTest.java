package game;

import static harness.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void theConfiguredLogoShowsThenTheTitleMenu() throws Exception {
        startNoWait();
        Object logo = get("com.GameView", "currentScene");
        assertEquals("com.LogoScreen", logo.getClass().getName());
        assertEquals(1, ((Object[]) get(logo, "images")).length);
        assertEquals(0xFFFFFF, ((int[]) get(logo, "bgColors"))[0]);
        waitForTitle();
        assertEquals(1, sceneType());
    }
}
