/*
 * Drives the start menu. The ChoiceMenu canvas lists five entries, moves a highlighted selection
 * with up and down, and on FIRE or RIGHT switches the screen status to setup or credits, exits, or
 * starts loading. currentCanvas maps the screen status to the canvas to show and falls back to the
 * menu when setup or credits return none. Choosing play runs the Loader's steps on a LoadThread,
 * which updates progres for the progress bar drawn by ChoiceMenu and then calls
 * finishLoadingListener.
 */
package raldevo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import utils.Cache;
import utils.Progres;
import utils.Sound;

public class Menu {
    public final static int SCREEN_PLAY = 0;
    public final static int SCREEN_SETUP = 1;
    public final static int SCREEN_CREDITS = 2;
    public final static int SCREEN_NETWORK = 3;
	public final static int SCREEN_EXIT = 4;
    public final static int SCREEN_MENU = 4;

    private final static int MENU_PLAY = 0;
    private final static int MENU_SETUP = 1;
    private final static int MENU_CREDITS = 2;
    private final static int MENU_NETWORK = 3;
	private final static int MENU_EXIT = 4;

    /**
     * Decides which canvas currentCanvas returns.
     */
    private int currentScreenStatus = SCREEN_MENU;
    private int currentMenuStatus = MENU_PLAY;

    private ChoiceMenu startMenu;
    private Setup setup;
    private Credits credits;

    private Image title;

    private int barHeight;

    private final RaldeVoListener listener;
    private final FinishLoadingListener finishLoadingListener;
	private final Loader loader;
	/**
	 * Number of load steps completed; written by the load thread and read by ChoiceMenu.paint to
	 * draw the bar.
	 */
	private int progres = 0;
	/**
	 * Kept so that pressing play while a load is still running is ignored.
	 */
	private Thread loadThread;
	
    public Menu(RaldeVoListener listener,FinishLoadingListener finishLoadingListener,Loader loader) {
        this.listener = listener;
        this.finishLoadingListener = finishLoadingListener;
        this.loader = loader;
        try {
            // ChoiceMenu is built first because its constructor sets this menu's barHeight and
            // title. Any exception is printed, leaving the later fields null.
            startMenu = new ChoiceMenu(this);
            setup = new Setup(listener);
            this.listener.setup(getSetup());
            credits = new Credits(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Canvas currentCanvas() {
        switch (getCurrentScrennStatus()) {
            case SCREEN_MENU:
                return startMenu;
            case SCREEN_SETUP:
                return backToStartMenu(getSetup().currentCanvas());
            case SCREEN_CREDITS:
                return backToStartMenu(credits.currentCanvas());
            default:
                return startMenu;
        }
    }

    /**
     * Setup and credits return null once they are done, which switches the status back to the menu
     * and shows startMenu.
     */
    private Canvas backToStartMenu(Canvas c) {
        if (c == null) {
            setCurrentScreenStatus(SCREEN_MENU);
            return currentCanvas();
        } else
            return c;
    }

    public static class ChoiceMenu extends Canvas {
        final private Progres drawProgres;
		final Menu menu;
		
        public ChoiceMenu(Menu menu) {
			this.menu = menu;
					
            menu.barHeight = this.getHeight() / 20;
            menu.title = Utils.createThumbnail("", "title", this.getWidth(), this.getHeight());
            int nr = 5;
            // Remaining height after the bar, the title and 4 pixels of padding per entry is split
            // across the 5 entries; height 320, bar 16 and title 100 give (320-16-100-20)/5 = 36.
            int ascent = (this.getHeight() - (menu.barHeight) - menu.title.getHeight() - nr * 2 * 2) /nr;
			Utils.loadCharacters("menu", -1, ascent , -1);
            this.setFullScreenMode(true);
	            
	        // Progress bar occupies the bottom strip, barHeight tall.
	        drawProgres = new Progres(0, 
	        						this.getHeight() - menu.barHeight, 
	        						this.getWidth(), 
	        						menu.barHeight);
        
        }

        protected void paint(Graphics g) {
            // Background is rebuilt from the grass and road images on every paint.
            g.drawImage(Utils.creteBackground(this.getWidth(),this.getHeight(),
            						  Utils.createImage("","grass"),
            						  Utils.createImage("","road")), 0, 0, Graphics.TOP | Graphics.LEFT);
            int height = menu.title.getHeight() + 10;
            g.drawImage(menu.title, 0, 0, Graphics.TOP | Graphics.LEFT);
            Image img;
            // The selected entry gets the 0x50000000 highlight colour and the others 0; the label
            // reads e.g. "1 player" or "3 players".
            img = Utils.writeLine("menu", menu.getSetup().getPlayerNr() + " player" + (menu.getSetup().getPlayerNr()>1 ? "s":""), menu.getCurrentMenuStatus() == MENU_PLAY ? 0x50000000 : 0);
            g.drawImage(img, 5, height, Graphics.TOP | Graphics.LEFT);
            height += img.getHeight();

            img = Utils.writeLine("menu", "setup", menu.getCurrentMenuStatus() == MENU_SETUP ? 0x50000000 : 0);
            g.drawImage(img, 5, height, Graphics.TOP | Graphics.LEFT);
            height += img.getHeight();

            img = Utils.writeLine("menu", "credits", menu.getCurrentMenuStatus() == MENU_CREDITS ? 0x50000000 : 0);
            g.drawImage(img, 5, height, Graphics.TOP | Graphics.LEFT);
            height += img.getHeight();

            img = Utils.writeLine("menu", "network", menu.getCurrentMenuStatus() == MENU_NETWORK ? 0x50000000 : 0);
            g.drawImage(img, 5, height, Graphics.TOP | Graphics.LEFT);
            height += img.getHeight();

            img = Utils.writeLine("menu", "exit", menu.getCurrentMenuStatus() == MENU_EXIT ? 0x50000000 : 0);
            g.drawImage(img, 5, height, Graphics.TOP | Graphics.LEFT);
            
            this.drawProgres.drawProgres(g, menu.progres);
        }

        protected void keyPressed(int keyCode) {
            if (keyCode == super.getKeyCode(DOWN)) {
                menu.incCurrentMenuStatus();
                // Selection wraps: down from exit returns to play, and up from play goes to exit.
                if (menu.getCurrentMenuStatus() > MENU_EXIT) {
                    menu.setCurrentMenuStatus(MENU_PLAY);
                }
                this.repaint();
                Sound.playWAV("menu");
            } else if (keyCode == super.getKeyCode(UP)) {
                menu.decCurrentMenuStatus();
                if (menu.getCurrentMenuStatus() < MENU_PLAY) {
                    menu.setCurrentMenuStatus(MENU_EXIT);
                }
                this.repaint();
                Sound.playWAV("menu");
            }
			else if((keyCode==super.getKeyCode(FIRE) || keyCode==super.getKeyCode(RIGHT))&& menu.getCurrentMenuStatus()==MENU_EXIT){
				menu.listener.exitGame();
			}
            else if ((keyCode==super.getKeyCode(FIRE) || keyCode==super.getKeyCode(RIGHT)) && menu.getCurrentMenuStatus() == MENU_CREDITS) {
				Runtime.getRuntime().gc();
                menu.setCurrentScreenStatus(SCREEN_CREDITS);
                menu.credits.enable();
                menu.listener.refreshCanvas();
            }
            else if ((keyCode==super.getKeyCode(FIRE) || keyCode==super.getKeyCode(RIGHT)) && menu.getCurrentMenuStatus() == MENU_SETUP) {
				Runtime.getRuntime().gc();
                menu.setCurrentScreenStatus(SCREEN_SETUP);
                menu.setup.enable();
                menu.listener.refreshCanvas();
            }
            else if ((keyCode==super.getKeyCode(FIRE) || keyCode==super.getKeyCode(RIGHT)) && menu.getCurrentMenuStatus() == MENU_PLAY
                    && (menu.loadThread == null || !menu.loadThread.isAlive())) {
                Cache.printList();
                Runtime.getRuntime().gc();
                System.err.println("Nr of players: " + menu.getSetup().getPlayerNr());
                for(int i=0;i<menu.getSetup().getPlayerNr();i++){
                	System.err.println("Name " + (i+1) + ": " + menu.getSetup().getPlayerNames()[i]);
                }
                menu.setCurrentScreenStatus(SCREEN_PLAY);
				// Bar maximum is set only when the loader knows its step count, which Game reports
				// as -1 without a setup.
				if(menu.loader.getSteps()!=-1)drawProgres.setMax(menu.loader.getSteps());
				// Loading runs on its own thread so the canvas can repaint the progress bar
				// between steps; a FIRE while it runs starts no second one.
				menu.loadThread = new LoadThread(menu);
				menu.loadThread.start();

            } else if (keyCode == KEY_POUND || keyCode == KEY_STAR) {
            	// First star or pound jumps to the exit entry; pressing again while on exit ends
            	// the application.
            	if(menu.getCurrentMenuStatus()!= MENU_EXIT)menu.setCurrentMenuStatus(MENU_EXIT);
            	else RaldeVo.RALDEVO.exit();
                menu.listener.refreshCanvas();
            }
        }
    }

	/**
	 * Runs on LoadThread. The canvas is refreshed before the first step so the bar shows 0, then
	 * after each step, and progres doubles as the step index passed to loadStep.
	 */
	private void load() {
		this.listener.refreshCanvas();
		progres = 0;
		while(progres<loader.getSteps()){
			loader.loadStep(progres);
			this.listener.refreshCanvas();
			progres++;
		}		
	}

	private static final class LoadThread extends Thread implements Runnable {
		final Menu menu;
		
		private LoadThread(Menu menu) {
			this.menu = menu;
		}
		
		public void run() {
			menu.load();
			// finishedLoading is called on the load thread, after every step has run.
			menu.finishLoadingListener.finishedLoading();
		}
	}
	
	ChoiceMenu getStartMenu() {
        return startMenu;
    }

    public void setCurrentScreenStatus(int currentScreenStatus) {
        this.currentScreenStatus = currentScreenStatus;
    }

    public int getCurrentScrennStatus() {
        return currentScreenStatus;
    }

    public void setCurrentMenuStatus(int currentMenuStatus) {
        this.currentMenuStatus = currentMenuStatus;
    }

    public int getCurrentMenuStatus() {
        return currentMenuStatus;
    }

    /**
     * Unbounded; keyPressed wraps the value back into the menu range.
     */
    public void incCurrentMenuStatus() {
        currentMenuStatus++;
    }

    public void decCurrentMenuStatus() {
        currentMenuStatus--;
    }

    public Setup getSetup() {
        return setup;
    }
}
