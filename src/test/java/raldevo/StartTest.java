package raldevo;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashScreenLoadsTheMainMenu() throws Exception {
        Host.start();
        assertTrue(Host.current() instanceof Menu.ChoiceMenu);
    }
}
