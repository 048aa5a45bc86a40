package game;

import static harness.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void theGameStartsAndReachesTheTitleMenu() throws Exception {
        start();
        assertEquals(1, sceneType());
        assertEquals(1, num("unnamed.MainMenu", "state"));
    }
}
