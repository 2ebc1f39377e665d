package raldevo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet as the host starts it, in MicroEmulator's Headless mode, and drives the
 * Display's current canvas.
 */
class Host {

    static void start() throws Exception {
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
        for (int i = 0; i < 600; i++) {
            if (RaldeVo.RALDEVO != null && type.isInstance(current())) {
                Thread.sleep(100);
                return (Canvas) current();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getName() + " but " + (RaldeVo.RALDEVO == null ? null : current()));
    }

    /**
     * Presses the key of a game action, such as Canvas.FIRE, on the current canvas.
     */
    static void action(int gameAction) throws Exception {
        Canvas canvas = (Canvas) current();
        key(canvas.getKeyCode(gameAction));
    }

    static void key(int keyCode) throws Exception {
        Canvas canvas = (Canvas) current();
        if (canvas instanceof Menu.ChoiceMenu) ((Menu.ChoiceMenu) canvas).keyPressed(keyCode);
        else if (canvas instanceof Setup.SetupMain) ((Setup.SetupMain) canvas).keyPressed(keyCode);
        else if (canvas instanceof Setup.SetupPlayer) ((Setup.SetupPlayer) canvas).keyPressed(keyCode);
        else if (canvas instanceof Credits) ((Credits) canvas).keyPressed(keyCode);
        else if (canvas instanceof Game) ((Game) canvas).keyPressed(keyCode);
        else ((RaldeVoCanvas) canvas).keyPressed(keyCode);
        Thread.sleep(100);
    }
}
