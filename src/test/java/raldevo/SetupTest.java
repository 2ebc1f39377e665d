/*
 * Edits the setup through the menu: the player count becomes 3 and the first name changes. It then
 * checks that the result shows on the menu, is saved in the settings record store, is read back by
 * a new Setup and is used by the next race. A second test drives the setup canvases directly to
 * check that the count and each letter stop at their limits.
 */
package raldevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import utils.Cache;

public class SetupTest {

    @BeforeClass
    public static void startHost() throws Exception {
        Host.start();
    }

    @Test
    public void setupIsSavedForTheMenuTheNextRaceAndTheNextStart() throws Exception {
        // DOWN then FIRE on the menu opens the setup, and owner gives the Setup behind the canvas.
        Host.action(Canvas.DOWN);
        Host.action(Canvas.FIRE);
        Setup setup = ((Setup.SetupMain) Host.waitFor(Setup.SetupMain.class)).owner;
        // Key 4 followed by DOWN must leave a count of 3.
        Host.key(Canvas.KEY_NUM4);
        Host.action(Canvas.DOWN);
        assertEquals(3, setup.getPlayerNr());
        Host.action(Canvas.FIRE);
        Host.waitFor(Setup.SetupPlayer.class);
        // the first player becomes "bca"; the others keep theirs
        Host.action(Canvas.UP);
        Host.action(Canvas.RIGHT);
        Host.action(Canvas.UP);
        Host.action(Canvas.UP);
        Host.action(Canvas.FIRE);
        Host.action(Canvas.FIRE);
        Host.action(Canvas.FIRE);
        Host.waitFor(Setup.SetupMain.class);
        // LEFT on the count screen goes back to the menu.
        Host.action(Canvas.LEFT);
        Host.waitFor(Menu.ChoiceMenu.class);
        // the first entry, not highlighted, now shows the new count
        assertTrue(Cache.contains("menu", "3 players" + 0));

        // The settings store holds one record for the count plus one for each possible player,
        // RaldeVo.MAX_PLAYERS in all.
        RecordStore store = RecordStore.openRecordStore("settings", false);
        assertEquals(1 + RaldeVo.MAX_PLAYERS, store.getNumRecords());
        // Record 1 holds the count as a single byte.
        assertArrayEquals(new byte[] {3}, store.getRecord(1));
        // Record 2 begins with the first name, read back as three chars of two bytes each.
        DataInputStream name = new DataInputStream(new ByteArrayInputStream(store.getRecord(2)));
        assertEquals("bca", "" + name.readChar() + name.readChar() + name.readChar());
        store.closeRecordStore();

        // A new Setup reads the store and gets a count of 3 and the names bca, aaa and aaa.
        Setup loaded = new Setup(null);
        assertEquals(3, loaded.getPlayerNr());
        assertArrayEquals(new String[] {"bca", "aaa", "aaa"}, loaded.getPlayerNames());

        // UP and FIRE start a race whose three players come from the saved setup, with bca first.
        Host.action(Canvas.UP);
        Host.action(Canvas.FIRE);
        Game game = (Game) Host.waitFor(Game.class);
        Player[] players = ((Course) Host.field(game, "course")).getPlayers();
        assertEquals(3, players.length);
        assertEquals("bca", players[0].getName());
    }

    @Test
    public void countAndLettersStayWithinTheirBounds() throws Exception {
        // Calls keyPressed on the canvases directly, without going through the host's event queue.
        Setup setup = new Setup(null);
        Setup.SetupMain count = (Setup.SetupMain) setup.currentCanvas();
        // Key 1 with DOWN and key 6 with UP show that the count cannot go below 1 or above
        // RaldeVo.MAX_PLAYERS.
        count.keyPressed(Canvas.KEY_NUM1);
        count.keyPressed(count.getKeyCode(Canvas.DOWN));
        assertEquals(1, setup.getPlayerNr());
        count.keyPressed(Canvas.KEY_NUM6);
        count.keyPressed(count.getKeyCode(Canvas.UP));
        assertEquals(RaldeVo.MAX_PLAYERS, setup.getPlayerNr());

        // The name editor is a private field of Setup and is read by reflection.
        Setup.SetupPlayer name = (Setup.SetupPlayer) Host.field(setup, "setupPlayer");
        // UP thirty times takes the first letter to z, and LEFT stays at the left end. RIGHT then
        // DOWN thirty times take the second letter to a, three RIGHTs stop at the third letter,
        // and UP thirty times turns it into z, which gives zaz.
        int[] keys = {Canvas.UP, Canvas.LEFT, Canvas.RIGHT, Canvas.DOWN, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.UP};
        for (int i = 0; i < keys.length; i++) {
            // letters are held for 30 presses, more than the alphabet has
            int presses = keys[i] == Canvas.UP || keys[i] == Canvas.DOWN ? 30 : 1;
            for (int j = 0; j < presses; j++) {
                name.keyPressed(name.getKeyCode(keys[i]));
            }
        }
        assertEquals("zaz", setup.getPlayerNames()[0]);
    }
}
