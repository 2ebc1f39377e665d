/*
 * MIDlet entry point that wires the display, menu, game and music together. startApp shows a
 * loading canvas, then a splash screen whose single loader step builds the Game and the Menu. The
 * nested listeners then switch the display between menu and game and swap the intro and credits
 * music as screens change. The static RALDEVO reference lets other classes reach exit().
 */
package raldevo;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import utils.Sound;

public class RaldeVo extends MIDlet {

    private Game game;
    private Menu menu;
    private Display display;
    public static RaldeVo RALDEVO;
    public static int MAX_PLAYERS = 6;
    private boolean playingCredits = false;

    
    protected void startApp() throws MIDletStateChangeException {
        RALDEVO = this;        
        // The display is only set on the first start, so resuming after a pause does not rebuild
        // the game or the menu.
        if (display == null)
          try {
            initMIDlet();
          } catch (Exception e) {
            e.printStackTrace();
          }
    }
    
    private void initMIDlet() throws Exception {
        display = Display.getDisplay(this);        
        try {
          display.setCurrent(new RaldeVoCanvas("Loading..."));        
          display.setCurrent(new SplashScreen(new SplashFinishLoadingListener(),new SplashLoader()));
        } catch (Exception e) {
          System.err.println(e);
          e.printStackTrace();        
        }
        
    }

    private class SplashFinishLoadingListener implements FinishLoadingListener {

        public void finishedLoading() {
            display.setCurrent(menu.currentCanvas());
        }
    
    }
    
    
    private class SplashLoader implements Loader {

        public int getSteps() {
            return 1;
        }
    
        /**
         * Step 0 is the only step, matching getSteps(); the game is built first because the menu
         * takes it as an argument.
         */
        public void loadStep(int step) {
            switch (step) {
            case 0:
                game = new Game(new MyGameFinishListener());
                menu = new Menu(new MenuListener(),new MenuFinishLoadingListener(), game);
                Sound.playMIDI("intro", false);
              break;
            }
        }
        
        private class MenuListener implements RaldeVoListener {
      
          public void exitGame() {
              RaldeVo.this.exit();
          
          }
      
          public void refreshCanvas() {
              display.setCurrent(menu.currentCanvas());
              menu.currentCanvas().repaint();
              // playingCredits makes the track switch only on entering or leaving the credits
              // screen, not on every refresh.
              if (menu.getCurrentScrennStatus()==Menu.SCREEN_CREDITS && !playingCredits){
                Sound.stopMIDI();
                Sound.playMIDI("credits4", false);
                playingCredits = true;
              }else  
                if (playingCredits && menu.getCurrentScrennStatus()!=Menu.SCREEN_CREDITS){
                    Sound.stopMIDI();
                    Sound.playMIDI("intro", false);
                    playingCredits = false;
                  }
          }
      
          public void setup(Setup setup) {
              game.setSetup(setup);
          }
      
        }
    
        private class MenuFinishLoadingListener implements FinishLoadingListener {
      
          public void finishedLoading() {
              // Runs when the menu's own loading finishes, handing the screen to the game and
              // starting play.
              display.setCurrent(game);
              game.play();
          }
      
        }
        
        
        private class MyGameFinishListener implements GameFinishListener {
            
            public void gameOver() {
      
                display.setCurrent(menu.currentCanvas());
                menu.currentCanvas().repaint();
                game.clear();
                Sound.playMIDI("intro", false);
            }
        
          }
        
    }





    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }

        
    /**
     * destroyApp does nothing, so exit only tells the platform that the MIDlet is finished.
     */
    public void exit(){
        try {
            destroyApp(false);
        } catch (MIDletStateChangeException e) {
            e.printStackTrace();
        }
        notifyDestroyed();
    }
    protected void pauseApp() {
    }

}
