/*
 * Puts a new loading canvas over the running MIDlet and checks that the GAME_D key on it ends the
 * MIDlet.
 */
package raldevo;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;

public class ExitWhileLoadingTest {

    @Test
    public void gameDOnTheLoadingScreenQuits() throws Exception {
        Host.start();
        Canvas loading = new RaldeVoCanvas("Loading...");
        Display.getDisplay(RaldeVo.RALDEVO).setCurrent(loading);
        Host.waitFor(RaldeVoCanvas.class);
        // The key code is read from the loading canvas itself, and press skips settle before
        // exited polls.
        Host.press(loading.getKeyCode(Canvas.GAME_D));
        assertTrue(Host.exited());
    }
}
