/*
 * Checks that start ends on the main menu. It then checks that a SplashScreen that is hidden and
 * shown again while loading runs its loader's two steps once and reports finished once.
 */
package raldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashScreenLoadsTheMainMenu() throws Exception {
        Host.start();
        assertTrue(Host.current() instanceof Menu.ChoiceMenu);

        // hidden and shown again while it loads, a splash screen loads once
        final int[] steps = new int[1];
        final int[] finished = new int[1];
        // The listener counts finishedLoading calls and the loader counts loadStep calls, with
        // each step sleeping for half a second.
        SplashScreen splash = new SplashScreen(new FinishLoadingListener() {
            public void finishedLoading() {
                finished[0]++;
            }
        }, new Loader() {
            public int getSteps() {
                return 2;
            }

            public void loadStep(int step) {
                steps[0]++;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
        });
        // The splash is shown, replaced by the menu, and shown again while its first step is still
        // sleeping.
        Display display = Display.getDisplay(RaldeVo.RALDEVO);
        Canvas menu = (Canvas) Host.current();
        display.setCurrent(splash);
        Host.waitFor(SplashScreen.class);
        display.setCurrent(menu);
        Host.waitFor(Menu.ChoiceMenu.class);
        display.setCurrent(splash);
        Host.waitFor(SplashScreen.class);
        // 1.5 seconds leaves room for both half-second steps to run, after which exactly two steps
        // and one finish must have been counted.
        Thread.sleep(1500);
        assertEquals(2, steps[0]);
        assertEquals(1, finished[0]);
    }
}
