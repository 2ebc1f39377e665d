/*
 * Checks that UP from the first menu entry, followed by FIRE pressed directly through the host,
 * ends the MIDlet.
 */
package raldevo;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ExitTest {

    @Test
    public void fireOnExitEndsTheMidlet() throws Exception {
        Host.start();
        Host.action(Canvas.UP);
        // The key code is taken from the current canvas because the code for a game action depends
        // on the device.
        Host.press(((Canvas) Host.current()).getKeyCode(Canvas.FIRE));
        assertTrue(Host.exited());
    }
}
