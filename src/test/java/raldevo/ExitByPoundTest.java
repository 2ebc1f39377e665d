/*
 * Checks that pound on the menu moves the highlight to the exit entry while the MIDlet stays
 * alive, and that star then ends it.
 */
package raldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitByPoundTest {

    @Test
    public void firstPoundHighlightsExitAndTheSecondQuits() throws Exception {
        Host.start();
        Host.key(Canvas.KEY_POUND);
        assertEquals(Menu.SCREEN_EXIT, ((Menu.ChoiceMenu) Host.current()).menu.getCurrentMenuStatus());
        assertNotNull(MIDletBridge.getMIDletContext(RaldeVo.RALDEVO));
        // press skips settle, and exited then polls until the MIDlet context is gone.
        Host.press(Canvas.KEY_STAR);
        assertTrue(Host.exited());
    }
}
