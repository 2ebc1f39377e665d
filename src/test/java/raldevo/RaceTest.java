/*
 * Plays a race through the real key path. It starts the race from the menu, makes one move for the
 * first player and leaves with pound. It then starts again and checks that the next race gets a
 * new course with fresh scores.
 */
package raldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class RaceTest {

    @Test
    public void raceFromTheMenuAndBackStartsFreshNextTime() throws Exception {
        Host.start();
        // a second FIRE while the race loads starts no second load, which would pass the turn on
        Host.press(((Canvas) Host.current()).getKeyCode(Canvas.FIRE));
        // The settled FIRE follows the raw press, and waitFor returns once the Game screen is
        // current.
        Host.action(Canvas.FIRE);
        Game game = (Game) Host.waitFor(Game.class);
        // A second's wait followed by a settle lets loading run on before the course is read.
        Thread.sleep(1000);
        Host.settle();
        Course course = (Course) Host.field(game, "course");
        Player first = course.getCurrentPlayer();
        assertSame(course.getPlayers()[0], first);

        // key 2: shift up and go straight; the first press shows the choice, the second moves
        Host.key(Canvas.KEY_NUM2);
        assertEquals(0, first.getScore().getStep());
        // The second press of key 2 makes the move: step 1, gear 1, the first round, and the turn
        // passes to the other player.
        Host.key(Canvas.KEY_NUM2);
        assertEquals(1, first.getScore().getStep());
        assertEquals(1, first.getCar().getCurrentGear());
        assertEquals(1, first.getScore().getRound());
        assertNotSame(first, course.getCurrentPlayer());

        Host.key(Canvas.KEY_POUND);
        Host.waitFor(Menu.ChoiceMenu.class);

        Host.action(Canvas.FIRE);
        Host.waitFor(Game.class);
        Course next = (Course) Host.field(game, "course");
        // A new Course replaces the old one in the same Game, and each of its two players starts
        // at step 0 and round 0.
        assertNotSame(course, next);
        Player[] players = next.getPlayers();
        assertEquals(2, players.length);
        for (int i = 0; i < players.length; i++) {
            assertEquals(0, players[i].getScore().getStep());
            assertEquals(0, players[i].getScore().getRound());
        }
    }
}
