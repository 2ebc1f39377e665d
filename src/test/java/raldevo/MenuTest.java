/*
 * Steps the main menu highlight down through entries 1 to 4. It then checks that the highlight
 * wraps from 4 to 0 and from 0 back up to 4, that the menu sound is cached and that the menu
 * screen stays current.
 */
package raldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import utils.Cache;

public class MenuTest {

    @Test
    public void downAndUpMoveTheHighlightAndWrapAtBothEnds() throws Exception {
        Host.start();
        // The Menu is read once, and its status is checked after each key; this works because
        // Host.action settles before it returns.
        Menu menu = ((Menu.ChoiceMenu) Host.current()).menu;
        assertEquals(0, menu.getCurrentMenuStatus());
        for (int entry = 1; entry <= 4; entry++) {
            Host.action(Canvas.DOWN);
            assertEquals(entry, menu.getCurrentMenuStatus());
        }
        // The wav named menu is in the cache once the highlight has moved.
        assertTrue(Cache.contains("audio/x-wav", "menu"));
        Host.action(Canvas.DOWN);
        assertEquals(0, menu.getCurrentMenuStatus());
        Host.action(Canvas.UP);
        assertEquals(4, menu.getCurrentMenuStatus());
        assertTrue(Host.current() instanceof Menu.ChoiceMenu);
    }
}
