/*
 * Tests race rules on Game, Course and Player objects built by Host.race, not through key presses.
 * It covers refused course files, round counting at the start line, which move choices are
 * allowed, slipstream, turn order, ranking, vector rotation and line equality. The host is started
 * once for the whole class, and each race test loads its own Game.
 */
package raldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import utils.Sort;

public class RaceRulesTest {

    /**
     * Runs once before all the tests, so every test here shares one running MIDlet.
     */
    @BeforeClass
    public static void startHost() throws Exception {
        Host.start();
    }

    @Test
    public void courseWithoutOuterInnerGridOrStartIsRefused() throws Exception {
        // Each pair is a course file that lacks one required part, together with the exact message
        // the Course constructor must throw for it.
        String[][] cases = {
            {"/no-outer.svg", "No outer circle found"},
            {"/no-inner.svg", "No inner circle found"},
            {"/no-grid.svg", "No grides found"},
            {"/no-start.svg", "No startline found"}};
        for (int i = 0; i < cases.length; i++) {
            try {
                new Course(cases[i][0]);
                // Reached only if the constructor accepts the file; the test then fails with the
                // file's name.
                fail(cases[i][0]);
            } catch (RuntimeException e) {
                assertEquals(cases[i][1], e.getMessage());
            }
        }
    }

    @Test
    public void crossingTheStartLineCountsRoundsAndTheLastFinishesWithARank() throws Exception {
        Game game = Host.race(1);
        // Game keeps its Course in a private field, so it is read by reflection.
        Player player = ((Course) Host.field(game, "course")).getCurrentPlayer();
        // over the start line, around it on the grass, and over it again
        int[][] path = {{350, 62}, {350, 300}, {300, 300}, {300, 60}, {350, 60}};
        // Round and finish are checked only after the first point; the remaining points must bring
        // the round to Course.MAX_ROUND and finish the player.
        for (int i = 0; i < path.length; i++) {
            player.setPosition(new StraightLine(new Vector(path[i][0], path[i][1]), new Vector(1, 0)));
            if (i == 0) {
                assertEquals(1, player.getScore().getRound());
                assertFalse(player.isFinished());
            }
        }
        assertEquals(Course.MAX_ROUND, player.getScore().getRound());
        assertTrue(player.isFinished());
        // The only finisher of the race gets rank 1.
        assertEquals(1, player.getScore().getRank());
    }

    @Test
    public void choicesOffTheRoadOrOntoAnotherCarAreRefusedAndAPlayerWithNoneCrashes() throws Exception {
        Game game = Host.race(2);
        Course course = (Course) Host.field(game, "course");
        Player player = course.getCurrentPlayer();
        Player other = course.getPlayers()[1];
        // The player stands at 420,100 facing negative y in gear 2, so its choices point up the
        // screen.
        player.setPosition(new StraightLine(new Vector(420, 100), new Vector(0, -1)));
        player.getCar().setCurrentGear(2);
        // highlight takes a choice index and two more arguments, both given as zero here;
        // isHighlight then reports whether that choice was accepted.
        course.highlight(4, 0, 0);
        assertFalse("70 pixels up leave the road", course.isHighlight(4));
        course.highlight(1, 0, 0);
        assertTrue("52 pixels up stay on it", course.isHighlight(1));

        // The other car is placed at 420,48, which is 100 minus 52 and so the very spot that
        // choice 1 just reached; the same choice is now refused, yet refusing one choice alone
        // does not crash the player.
        other.setPosition(new StraightLine(new Vector(420, 48), new Vector(1, 0)));
        course.highlight(1, 0, 0);
        assertFalse(course.isHighlight(1));
        assertFalse(player.isCrashed());

        // In gear 4 no choice is allowed, so highlighting crashes the player and the turn passes
        // to the other car.
        player.getCar().setCurrentGear(4);
        course.highlight(4, 0, 0);
        assertTrue(player.isCrashed());
        assertSame(other, course.getCurrentPlayer());
    }

    @Test
    public void slipstreamBehindAnyOtherCar() throws Exception {
        Game game = Host.race(3);
        Course course = (Course) Host.field(game, "course");
        Player[] players = course.getPlayers();
        Player ahead = players[0];
        Player behind = players[1];
        Player away = players[2];
        // The array is set explicitly so the three cars sit in a known order.
        course.setPlayers(new Player[] {ahead, behind, away});
        // Ahead at 400,85 and behind at 360,85 both face +x and are 40 pixels apart on one line,
        // with behind in gear 1; away stands far off at 200,400 facing the other way.
        ahead.setPosition(new StraightLine(new Vector(400, 85), new Vector(1, 0)));
        behind.setPosition(new StraightLine(new Vector(360, 85), new Vector(1, 0)));
        behind.getCar().setCurrentGear(1);
        away.setPosition(new StraightLine(new Vector(200, 400), new Vector(-1, 0)));
        course.checkSlipStream(behind);
        assertTrue(behind.getCar().isSlipstream());
        // The car that is far away gets no slipstream.
        course.checkSlipStream(away);
        assertFalse(away.getCar().isSlipstream());
    }

    @Test
    public void turnsPassOverFinishedAndCrashedPlayersUntilOneCarIsLeft() throws Exception {
        Game game = Host.race(3);
        Course course = (Course) Host.field(game, "course");
        // The copy keeps the starting order for these indices, whatever Course does with its own
        // array.
        Player[] players = (Player[]) course.getPlayers().clone();
        assertSame(players[0], course.getCurrentPlayer());
        players[1].setFinished(true);
        // After holdShift the turn goes to player 2 and passes over player 1, who has finished.
        players[0].holdShift();
        assertSame(players[2], course.getCurrentPlayer());
        // Crashing player 2 hands the turn back to player 0, the only car still racing, but the
        // game is not yet over.
        players[2].setCrashed(true);
        assertSame(players[0], course.getCurrentPlayer());
        assertFalse(((Boolean) Host.field(game, "gameOver")).booleanValue());
        // Once player 0 crashes too, no racer is left and Game's private gameOver flag becomes
        // true.
        players[0].setCrashed(true);
        assertTrue(((Boolean) Host.field(game, "gameOver")).booleanValue());
    }

    @Test
    public void theOnePlayerOfARaceCrashingEndsIt() throws Exception {
        Game game = Host.race(1);
        ((Course) Host.field(game, "course")).getCurrentPlayer().setCrashed(true);
        assertTrue(((Boolean) Host.field(game, "gameOver")).booleanValue());
    }

    @Test
    public void choicesAroundAGivenPositionStartFromItAndClearingAPlayerKeepsTheName() throws Exception {
        Game game = Host.race(1);
        Player player = ((Course) Host.field(game, "course")).getCurrentPlayer();
        player.getCar().setCurrentGear(1);
        // Asks for the choices around 100,100 facing +x in gear 1; null entries in the result are
        // skipped.
        ChoiceLine[] choices = player.getChoices(0, new StraightLine(new Vector(100, 100), new Vector(1, 0)));
        for (int i = 0; i < choices.length; i++) {
            if (choices[i] != null) {
                // For every non-null choice, start minus direction must give back 100,100 to
                // within 1e-9.
                assertEquals(100, choices[i].getStart().getX() - choices[i].getDirection().getX(), 1e-9);
                assertEquals(100, choices[i].getStart().getY() - choices[i].getDirection().getY(), 1e-9);
            }
        }
        // clear keeps the player's name, which here is aaa.
        player.clear();
        assertEquals("aaa", player.getName());
    }

    @Test
    public void rotationByAnyAngleAndEqualityOfPlainLines() {
        // Rotating the unit x vector by 5π/4 puts it in the third quadrant at (−√0.5, −√0.5),
        // checked to within 1e-9.
        Vector v = new Vector(1, 0);
        v.rotate(5 * Math.PI / 4);
        assertEquals(-Math.sqrt(0.5), v.getX(), 1e-9);
        assertEquals(-Math.sqrt(0.5), v.getY(), 1e-9);
        // Lines with equal start and direction vectors are equal, and one differing coordinate
        // makes them unequal.
        StraightLine line = new StraightLine(new Vector(1, 2), new Vector(3, 4));
        assertTrue(line.equals(new StraightLine(new Vector(1, 2), new Vector(3, 4))));
        assertFalse(line.equals(new StraightLine(new Vector(1, 2), new Vector(3, 5))));
    }

    @Test
    public void rankingPutsFinishersByRankThenRacersByProgressThenLaterCrashesFirst() {
        // There are two finishers ranked 1 and 2, two racers without a rank where one has an extra
        // round, and two crashed players whose ranks are set to Integer.MAX_VALUE and to one less
        // than that.
        Player first = new Player("one");
        first.getScore().setRank(1);
        Player second = new Player("two");
        second.getScore().setRank(2);
        Player ahead = new Player("ahe");
        ahead.getScore().incRound();
        Player behind = new Player("beh");
        Player earlyCrash = new Player("ear");
        earlyCrash.setCrashed(true);
        earlyCrash.getScore().setRank(Integer.MAX_VALUE);
        Player lateCrash = new Player("lat");
        lateCrash.setCrashed(true);
        lateCrash.getScore().setRank(Integer.MAX_VALUE - 1);
        Player[] players = {earlyCrash, behind, second, lateCrash, ahead, first};
        Sort.sort(players);
        // The expected order is by rank first, then the racer with more rounds, then the crash
        // with the smaller rank ahead of the one at Integer.MAX_VALUE.
        Player[] expected = {first, second, ahead, behind, lateCrash, earlyCrash};
        for (int i = 0; i < expected.length; i++) {
            assertSame(expected[i].getName(), players[i].getName());
        }
    }
}
