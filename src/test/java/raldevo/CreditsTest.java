/*
 * Drives the running MIDlet from the main menu into the credits twice. On each visit it checks
 * that the credits music plays, that the text scrolls by itself at about five steps a second and
 * jumps on DOWN and UP, and that key 5 returns to the menu with the intro music.
 */
package raldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

import utils.Cache;

public class CreditsTest {

    @Test
    public void creditsScrollWithTheirMusicAndLeadBackToTheMenu() throws Exception {
        Host.start();
        // Two DOWNs move the highlight to the entry that opens the credits when FIRE is pressed.
        Host.action(Canvas.DOWN);
        Host.action(Canvas.DOWN);
        for (int visit = 0; visit < 2; visit++) {
            // a player's pause on the menu: the last scroll thread ends within a frame
            Thread.sleep(300);
            Host.action(Canvas.FIRE);
            Credits credits = (Credits) Host.waitFor(Credits.class);
            assertTrue(playing("credits4"));
            int before = step(credits);
            Thread.sleep(1000);
            // The steps are counted as an absolute difference, and the 3 to 6 range leaves room
            // for timing jitter around the five steps expected in one second.
            int frames = Math.abs(step(credits) - before);
            assertTrue("five frames a second: " + frames, frames >= 3 && frames <= 6);

            before = step(credits);
            Host.action(Canvas.DOWN);
            // DOWN must move the scroll position forward by at least 10 steps, and UP must move it
            // back by at least 9.
            assertTrue(step(credits) >= before + 10);
            before = step(credits);
            Host.action(Canvas.UP);
            assertTrue(step(credits) <= before - 9);

            Host.key(Canvas.KEY_NUM5);
            Host.waitFor(Menu.ChoiceMenu.class);
            assertTrue(playing("intro"));
        }
        // After both visits the menu is on its plain menu screen and not on a sub-screen.
        assertEquals(Menu.SCREEN_MENU, ((Menu.ChoiceMenu) Host.current()).menu.getCurrentScrennStatus());
    }

    /**
     * Reads Credits' private scroll counter by reflection.
     */
    private static int step(Credits credits) throws Exception {
        return ((Integer) Host.field(credits, "step")).intValue();
    }

    /**
     * True only when the MIDI player for that music is in the cache and in the STARTED state.
     */
    private static boolean playing(String music) {
        return Cache.contains("audio/midi", music) && ((Player) Cache.get("audio/midi", music)).getState() == Player.STARTED;
    }
}
