/*
 * Implements the race screen: a full-screen canvas that the menu's load thread builds step by step
 * (course, score characters, player array, each player, then wiring). Once loaded, number keys
 * choose and confirm a move for the current player, and arrow keys scroll the view. The move is
 * applied through Course and Player. Crash and gear-shift messages arriving in propertyChange
 * trigger play(), which passes the turn on, recentres the view and ends the race when too few cars
 * remain. Painting caches the course and overlays in an offscreen image rebuilt only when the view
 * origin changes, and clear() returns every field to its pre-load value.
 */
package raldevo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import utils.Messages;
import utils.PropertyChangeEvent;
import utils.PropertyChangeListener;
import utils.Sort;
import utils.Sound;
import utils.Timer;

public class Game extends Canvas implements PropertyChangeListener, Loader {

    private Course course;
    /**
     * Integer.MIN_VALUE marks a view that has not been positioned yet; isLoaded stays false until
     * play() first sets both coordinates.
     */
    private int x = Integer.MIN_VALUE;
    private int y = Integer.MIN_VALUE;
    /**
     * View origin last rendered into offscreen; paint rebuilds the buffer only when x or y differs
     * from these.
     */
    private int oldX = -1;
    private int oldY = -1;
    /**
     * Fraction of the screen the whole course should fill; initCourse divides it by the
     * course-to-screen size ratio per axis.
     */
    private double ratio = 0.30;
    public final static double SCALE = 2.0;
    private Player[] players;
    /**
     * Index into players of the player whose turn it is; -1 makes the first play() pick index 0.
     */
    private int current = -1;
    private boolean gameOver = false;
    /**
     * Next finishing position handed out on a FINISH message, counting up from 1.
     */
    private int rank = 1;
    /**
     * Crashed players get ranks counting down from this value, so the first crash gets
     * Integer.MAX_VALUE and the next one a value one lower.
     */
    private int negativeRank = Integer.MAX_VALUE;

    private Setup setup;

    private boolean loaded = false;

    private final Image offscreen;

    private GameFinishListener listener;

    /**
     * Keeps listener, setup and offscreen, so the same Game can be loaded again through loadStep.
     */
    public void clear() {
        course.clear();
        course = null;
        loaded = false;
        negativeRank = Integer.MAX_VALUE;
        rank = 1;
        gameOver = false;
        current = -1;
        players = null;
        oldX = -1;
        oldY = -1;
        x = Integer.MIN_VALUE;
        y = Integer.MIN_VALUE;
        System.gc();
    }

    public Game(GameFinishListener listener) {
        this.listener = listener;

        setFullScreenMode(true);
        offscreen = Image.createImage(this.getWidth(),this.getHeight());
    }

    /**
     * Midpoint between the current player's start point and the start of the last non-null choice,
     * found by scanning choices from the end; for example (100,40) and (140,80) give (120,60).
     */
    private Vector getMiddleOfAction() {
        Player p = course.getCurrentPlayer();
        Vector v1 = p.getPosition().getStart();
        Vector v2 = null;
        for (int i = p.getChoices().length; i > 0; i--) {
            if (p.getChoices()[i-1] != null) {
                v2 = p.getChoices()[i-1].getStart();
                break;
            }
        }
        return new Vector((v1.getX() + v2.getX()) / 2, (v1.getY() + v2.getY()) / 2);
    }

    /**
     * Choices are drawn straight onto g after the cached buffer is copied, so the highlight
     * changes without rebuilding offscreen.
     */
    protected void paint(Graphics g) {
        Graphics go = offscreen.getGraphics();
        
        Timer.start("game");
        if (isLoaded()) {
            // redraw the offscreen buffer only when the view has moved
            if (x != oldX || y!=oldY) {
					// The course image is drawn first because the minimap, history, round and
					// score are painted over it.
					go.drawImage(course.drawCourse(x, y, this.getWidth(), this.getHeight()),0,0,Graphics.TOP | Graphics.LEFT);
					course.drawMiniCourse(go);
					course.drawHistory(go, x, y);
					course.drawRound(go, x, y);
					course.drawScore(go, 0, this.getHeight());
					       	
                oldX = x;
                oldY = y;
            }
            g.drawImage(offscreen, 0, 0, Graphics.TOP | Graphics.LEFT);
            // No choices once the race is over: checking them again would crash the current
            // player anew on every paint.
            if (!gameOver)
			course.drawChoices(g, x, y);
        }
        Timer.stop("game");
        // The game-over overlay is drawn outside the loaded check, on top of everything else.
        if (gameOver) {
            course.drawGameOver(g, this.getWidth(), this.getHeight());
        }
    }

    private boolean isLoaded() {
        if (!loaded)
            return false;
        if (x == Integer.MIN_VALUE || y == Integer.MIN_VALUE)
            return false;
        return true;
    }

    /**
     * Arrow keys move the view by 15 pixels. Digit keys map in reverse order to choice indices, so
     * 9 gives 0 and 1 gives 8.
     */
    protected void keyPressed(int keyCode) {

        if (keyCode == super.getKeyCode(DOWN)) {
            y+=15;
            this.repaint();
        } else if (keyCode == super.getKeyCode(UP)) {
            y-=15;
            this.repaint();
        } else if (keyCode == super.getKeyCode(LEFT)) {
            x-=15;
            this.repaint();
        } else if (keyCode == super.getKeyCode(RIGHT)) {
            x+=15;
            this.repaint();
        } else if (keyCode == KEY_NUM9) {
            handleKey(0);
        } else if (keyCode == KEY_NUM8) {
            handleKey(1);
        } else if (keyCode == KEY_NUM7) {
            handleKey(2);
        } else if (keyCode == KEY_NUM6) {
            handleKey(3);
        } else if (keyCode == KEY_NUM5) {
            handleKey(4);
        } else if (keyCode == KEY_NUM4) {
            handleKey(5);
        } else if (keyCode == KEY_NUM3) {
            handleKey(6);
        } else if (keyCode == KEY_NUM2) {
            handleKey(7);
        } else if (keyCode == KEY_NUM1) {
            handleKey(8);
        } else if (keyCode == KEY_POUND || keyCode == KEY_STAR) {
            // Setting gameOver first makes handleKey(-1) call listener.gameOver() instead of
            // touching the course.
            gameOver = true;
            handleKey(-1);
        }
    }

    /**
     * The first press of a digit highlights that choice; pressing the same digit again commits it.
     * Once the race is over, any digit leaves the game through the listener.
     */
    private void handleKey(int key) {
        if (gameOver) {
            listener.gameOver();
        } else if (!course.isHighlight(key)) {
            course.highlight(key, x, y);
        } else if (course.isHighlight(key)) {
            Player player = course.getCurrentPlayer();
            // After the move the gear is changed to match the chosen choice. The turn is passed on
            // in propertyChange when the resulting shift or crash message arrives, not here.
            player.setPosition(course.getChosenPoint());
            if (course.getChosenGear() == Course.GEAR_DOWN)
                player.shiftDown();
            else if (course.getChosenGear() == Course.GEAR_UP)
                player.shiftUp();
            else if (course.getChosenGear() == Course.GEAR_SAME)
                player.holdShift();
            course.checkSlipStream(player);
            player.getScore().incStep();
            this.repaint();
            course.resetHighlight();
        }
        this.repaint();
    }

    /**
     * Each player moves once per round: canMove is cleared when a turn starts and set again for
     * everyone when no racing player is left who has not yet moved. With 3 players and current 2,
     * the next index is (2+1)%3 = 0.
     */
    public void play() {
        current = (current + 1) % players.length;
        if (!canOnePlayerMove())
            resetMoved();
        if (players[current].isCrashed() || players[current].isFinished() || !players[current].isCanMove()) {
            // Ends the race when one car is left in a multi-player game, or when no car can move
            // any more (all finished or crashed, as when the one player of a race crashes).
            if ((isOneCarLeft() && players.length > 1) || isEveryoneFinished() || !canOnePlayerMove()) {
                course.end();
            }
            if (!gameOver) {
                // The recursion skips crashed, finished or already-moved players and stops once
                // gameOver is true, which propertyChange sets on a GAME_OVER message.
                play();
            }
        } else {
            course.setCurrentPlayer(players[current]);
            players[current].setCanMove(false);
            if ((isOneCarLeft() && players.length > 1) || isEveryoneFinished()) {
                course.end();
            }
            // Centres the screen on the midpoint of the current move, e.g. a midpoint x of 120 on
            // a 240-wide screen gives x = 0.
            x = (int) getMiddleOfAction().getX() - this.getWidth() / 2;
            y = (int) getMiddleOfAction().getY() - this.getHeight() / 2;
            this.repaint();
        }
    }

    private void resetMoved() {
        for (int i = 0; i < players.length; i++) {
            players[i].setCanMove(true);
        }
    }

    /**
     * True if some player has not moved this round and has neither finished nor crashed.
     */
    private boolean canOnePlayerMove() {
        for (int i = 0; i < players.length; i++) {
            if (players[i].isCanMove() && !players[i].isFinished() && !players[i].isCrashed())
                return true;
        }
        return false;
    }

    /**
     * Finished cars count as left, since only crashes are excluded.
     */
    private boolean isOneCarLeft() {
        int cars = 0;
        for (int i = 0; i < players.length; i++) {
            if (!players[i].isCrashed())
                cars++;
        }
        if (cars == 1)
            return true;
        return false;
    }

    /**
     * A crashed player counts as unfinished, so this is true only when every player has finished.
     */
    private boolean isEveryoneFinished() {
        int cars = 0;
        for (int i = 0; i < players.length; i++) {
            if (!players[i].isFinished())
                cars++;
        }
        if (cars == 0)
            return true;
        return false;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Crash and all three shift messages end a move, so each plays its sound (or sets a crash
        // rank) and then calls play().
        if (evt.getPropertyName().equals(Messages.CRASH) || evt.getPropertyName().equals(Messages.SHIFT_DOWN) || evt.getPropertyName().equals(Messages.SHIFT_UP) || evt.getPropertyName().equals(Messages.SHIFT_HOLD)) {
            Player player = (Player) evt.getSource();
            if (evt.getPropertyName().equals(Messages.CRASH)) {
                player.getScore().setRank(negativeRank);
                negativeRank--;
            }
            if (evt.getPropertyName().equals(Messages.SHIFT_DOWN)) {
                Sound.playWAV("GearDown");
            }
            if (evt.getPropertyName().equals(Messages.SHIFT_UP)) {
                // A step count of 0 means the car has not moved yet, so the start sound replaces
                // the gear sound.
                if (player.getScore().getStep() == 0)
                    Sound.playWAV("CarStart");
                else
                    Sound.playWAV("GearUp");
            }
            if (evt.getPropertyName().equals(Messages.SHIFT_HOLD)) {
                if (player.getScore().getStep() == 0)
                    Sound.playWAV("CarStart");
                Sound.playWAV("gear");
            }
            this.play();
        }
        if (evt.getPropertyName().equals(Messages.SET_POSITON)) {
            this.repaint();
        } else if (evt.getPropertyName().equals(Messages.CURRENT_PLAYER)) {
            this.repaint();
        } else if (evt.getPropertyName().equals(Messages.TRANSITION)) {
            this.repaint();
        } else if (evt.getPropertyName().equals(Messages.UPDATE_SCORE)) {
            Sort.sort(players);
            this.repaint();
        } else if (evt.getPropertyName().equals(Messages.FINISH)) {
            Sound.playWAV("CarGoal");
            // The finishing player comes from the event's new value rather than its source.
            Player player = (Player) evt.getNewValue();
            player.getScore().setRank(rank);
            rank++;
        } else if (evt.getPropertyName().equals(Messages.GAME_OVER)) {
            Sort.sort(players);
            gameOver = true;
            this.repaint();
        }
    }

    /**
     * ARGB car colour per player index; indices 6 and above fall back to white.
     */
    public int carColorMap(int player) {
        switch (player) {
            case 0:
                return 0xff00017a;
            case 1:
                return 0xff800000;
            case 2:
                return 0xff047f01;
            case 3:
                return 0xfffed500;
            case 4:
                return 0xff000100;
            case 5:
                return 0xff810081;
            default:
                return 0xffffffff;
        }
    }
    
    private void initCourse() {
        try {
            course = new Course("/course2.svg");
            // Smaller scale of the two axes wins so the course fits both ways; with ratio 0.30 and
            // a course 1000 wide on a 240-wide screen, r1 = 0.30 / (1000/240) = 0.072.
            final double r1 = ratio / (course.getBounds().getWidth() / this.getWidth());
			final double r2 = ratio / (course.getBounds().getHeight() / this.getHeight());
			
			course.setRatio(r1<r2 ? r1 : r2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initCharacters() {
        // Character height fills the screen below the course. With height 320, course ratio 0.1
        // and MAX_PLAYERS 4, (int)(288 - 16) / 4 / 2 = 34. It needs the course from step 0.
        Utils.loadCharacters("score", -1, (int) (this.getHeight() * (1 - course.getRatio()) - RaldeVo.MAX_PLAYERS * 2 * 2) / RaldeVo.MAX_PLAYERS / 2, 0xffffff);
    }

    public void initPlayers() {
        // Sized from setup; must exist before any initPlayer step.
        players = new Player[setup.getPlayerNr()];
    }

    public void initPlayer(int i) {
        // Both car images are scaled to the height of the first grid.
        Image car = Utils.createThumbnail("car", "car" + i, -1, course.getGrids()[0].getHeigth(), false);
        Image carCrashed = Utils.createThumbnail("car", "car_crashed", -1, course.getGrids()[0].getHeigth(), false);
        
        players[i] = new Player(setup.getPlayerNames()[i]);
        players[i].setCar(new Car(car, carCrashed, carColorMap(i)));
        // Five gears are added in order, each with its own pair of values.
        players[i].getCar().addGear(0.8267349088394192, 27.0);
        players[i].getCar().addGear(0.39269908169872414, 52.0);
        players[i].getCar().addGear(0.241660973353061, 70.0);
        players[i].getCar().addGear(0.18479956785822313, 90.0);
        players[i].getCar().addGear(0.13659098493868665, 120.0);
        players[i].setPosition(new StraightLine(course.getStartGrid(i), course.getStartGridDirection(i)));
        // Game hears the player's crash and shift messages and the score's updates; the course
        // also listens to the player.
        players[i].addPropertyChangeListener(this);
        players[i].addPropertyChangeListener(course);
        players[i].getScore().addPropertyChangeListener(this);
    }

    public void initDone() {
        course.setPlayers(players);
        course.addPropertyChangeListener(this);
        // loaded alone does not make the screen draw; play() still has to set x and y.
        loaded = true;
        this.repaint();
    }

	/**
	 * Steps are course, characters, player array, one per player, then initDone; with 2 players
	 * that is 6 steps, 0 to 5. Returns -1 while no setup is set.
	 */
	public int getSteps() {
		if(setup==null) return -1; 
		return 4+setup.getPlayerNr();
	}

	public void loadStep(int step) {
		if (step == 0) {
			initCourse();
		} else if (step == 1) {
			initCharacters();
		} else if (step == 2) {
			initPlayers();
		} else if (step > 2 && step <= 2 + setup.getPlayerNr()) {
			initPlayer(step - 3);
		} else if (step == 3 + setup.getPlayerNr() ) {
			initDone();
			// Menu music is stopped only once everything is loaded, just before the start sound.
			Sound.stopMIDI();
			Sound.playWAV("GameStart",false);
		} else {
			throw new RuntimeException("should never happen");
		}
		
	}

	public void setSetup(Setup setup) {
		this.setup = setup;
	}
}
