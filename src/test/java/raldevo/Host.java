package raldevo;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet as the host starts it, in MicroEmulator's Headless mode, and presses keys
 * through the host's own key path, so that keys and paints run in turn on its event thread.
 */
class Host {

    static void start() throws Exception {
        // With the system class loader the emulator's classes are the test's classes, so casts
        // such as (Menu.ChoiceMenu) and reads of RaldeVo.RALDEVO work.
        Headless.main(new String[] {"--usesystemclassloader", "raldevo.RaldeVo"});
        waitFor(Menu.ChoiceMenu.class);
    }

    static Displayable current() {
        return Display.getDisplay(RaldeVo.RALDEVO).getCurrent();
    }

    /**
     * Waits until the current screen is of the given class and returns it.
     */
    static Canvas waitFor(Class type) throws Exception {
        // Waits up to 600 rounds of 50 ms, which is 30 seconds.
        for (int i = 0; i < 600; i++) {
            // RALDEVO is null until the MIDlet has been constructed, and Display.getDisplay needs
            // it.
            if (RaldeVo.RALDEVO != null && type.isInstance(current())) {
                settle();
                return (Canvas) current();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getName() + " but " + (RaldeVo.RALDEVO == null ? null : current()));
    }

    /**
     * Presses the key of a game action, such as Canvas.FIRE.
     */
    static void action(int gameAction) throws Exception {
        key(((Canvas) current()).getKeyCode(gameAction));
    }

    static void key(int keyCode) throws Exception {
        press(keyCode);
        settle();
    }

    static void press(int keyCode) {
        MIDletBridge.getMIDletAccess(RaldeVo.RALDEVO).getDisplayAccess().keyPressed(keyCode);
    }

    /**
     * Waits for the MIDlet to be destroyed.
     */
    static boolean exited() throws Exception {
        // Waits up to 100 rounds of 50 ms, which is 5 seconds. A null context means the MIDlet is
        // gone.
        for (int i = 0; i < 100 && MIDletBridge.getMIDletContext(RaldeVo.RALDEVO) != null; i++) {
            Thread.sleep(50);
        }
        return MIDletBridge.getMIDletContext(RaldeVo.RALDEVO) == null;
    }

    /**
     * Returns once the events queued so far, the pending paint among them, have run.
     */
    static void settle() throws Exception {
        // Two rounds are run, since events run in the first round can queue further events, such
        // as a repaint.
        for (int i = 0; i < 2; i++) {
            final Object done = new Object();
            // The lock is held before callSerially, so notify cannot come before wait.
            synchronized (done) {
                Display.getDisplay(RaldeVo.RALDEVO).callSerially(new Runnable() {
                    public void run() {
                        synchronized (done) {
                            done.notify();
                        }
                    }
                });
                // After 5 seconds wait returns without notice, so a stalled event thread makes
                // settle return without failing.
                done.wait(5000);
            }
            Thread.sleep(20);
        }
    }

    /**
     * Loads a race of the given number of players as the menu's loading thread does, and gives
     * the first player the turn.
     */
    static Game race(int players) {
        Setup setup = new Setup(null);
        ((Setup.SetupMain) setup.currentCanvas()).keyPressed(Canvas.KEY_NUM0 + players);
        Game game = new Game(null);
        game.setSetup(setup);
        // Every load step runs on the test thread, so the race is fully loaded on return.
        for (int step = 0; step < game.getSteps(); step++) {
            game.loadStep(step);
        }
        game.play();
        return game;
    }

    /**
     * Reads a private field, such as the Game's course.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        // setAccessible is needed because the fields read are private.
        field.setAccessible(true);
        return field.get(owner);
    }
}
