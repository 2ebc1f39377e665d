/*
 * Loading screen: it paints a grass background, the title and a logo once, then a progress bar at
 * the bottom that grows as the Loader runs its steps. Each time the screen is shown, a LoadThread
 * calls load, which runs every step in order and asks for a repaint after each one. The same
 * thread then notifies the FinishLoadingListener. progres is the value shared between the loading
 * thread and paint.
 */
package raldevo;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

import utils.Progres;

/**
 * Screen to show when loading a game
 */
public class SplashScreen extends RaldeVoCanvas {

    private final FinishLoadingListener finishLoadingListener;
    private final Loader loader;
    private final Image logo;
    private final Image title;
    private int heghtScreen=-1;
    private int widthScreen=-1;
    private final TiledLayer tiledLayer;
    private boolean logoDisplayed=false;
    private int progres=0;
    private final Progres drawProgres;
    /**
     * A twentieth of the screen height, for example 10 pixels on a 208-pixel screen; the logo is
     * sized to fit the height left after the title and the bar.
     */
    private final int barHeight;
    private Thread loadThread;
    
    public SplashScreen(FinishLoadingListener finishLoadingListener,Loader loader) throws IOException {
        this.finishLoadingListener=finishLoadingListener;
        this.loader=loader;
        barHeight=getHeight()/20;
        title=Utils.createThumbnail("","title",getWidth(),getHeight(),true);
        System.err.println("wow"+title.getHeight());
        System.err.println("wow"+title.getWidth());
        logo=Utils.createThumbnail("splash","logo",getWidth(),getHeight()-title.getHeight()-barHeight,false);
        Image grass=Utils.createImage("","grass");
        int heightGrass=grass.getHeight();
        int widthGrass=grass.getWidth();
        heghtScreen=getHeight();
        widthScreen=getWidth();
        // One extra tile in each direction covers the remainder; for example, width 176 with
        // 16-pixel grass gives 12 tiles, 192 pixels.
        int tilesx=widthScreen/widthGrass+1;
        int tilesy=heghtScreen/heightGrass+1;
        tiledLayer=new TiledLayer(tilesx,tilesy,grass,widthGrass,heightGrass);
        tiledLayer.fillCells(0,0,tilesx,tilesy,1);
        drawProgres=new Progres(0,getHeight()-barHeight,getWidth(),barHeight,loader.getSteps());
        repaint();
    }
    /**
     * Loading starts each time the screen is shown, unless it still runs, on its own thread so
     * paint can run between the steps.
     */
    protected void showNotify() {
        if (loadThread == null || !loadThread.isAlive()) {
            loadThread = new LoadThread(this);
            loadThread.start();
        }
    }
    private void load() {
        // Counting restarts at 0, so a repeated load runs every step again; progres rises only
        // after a step returns, so the bar shows finished steps.
        progres=0;
        while(progres<loader.getSteps()) {
            loader.loadStep(progres);
            repaint();
            progres++;
        }
        
    }
    protected void paint(Graphics g) {
        // The background, title and logo are drawn only on the first paint; later paints draw just
        // the progress bar over what is already there.
        if(tiledLayer!=null && logo!=null && !logoDisplayed) {
            tiledLayer.paint(g);
            g.drawImage(title,(widthScreen-title.getWidth())/2,0,Graphics.TOP|Graphics.LEFT);
            // The logo is centred in the space between the title and the bar: y = (height - bar -
            // title - logo)/2 + title.
            g.drawImage(logo,(widthScreen-logo.getWidth())/2, (heghtScreen-barHeight-title.getHeight()-logo.getHeight())/2+title.getHeight(),Graphics.TOP|Graphics.LEFT);
            
            System.err.println(heghtScreen);
            System.err.println(barHeight);
            System.err.println(title.getHeight());
            System.err.println(logo.getHeight());
            logoDisplayed=true;
        }
        drawProgres.drawProgres(g,progres);
    }
    private final static class LoadThread extends Thread implements Runnable {

        final SplashScreen owner;
        private LoadThread(SplashScreen owner) {
            this.owner=owner;
        }
        public void run() {
            owner.load();
            
            owner.finishLoadingListener.finishedLoading();
        }
        
    }
}
