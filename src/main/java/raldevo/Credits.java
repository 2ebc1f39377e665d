/*
 * Shows a credits screen with a scaled title image at the top and, below it, a window into a tall
 * credits image. A background thread scrolls the window, and the up and down keys nudge it.
 * enable() must be called before painting starts the thread, or run() exits at once. Any other key
 * stops the scrolling, drops the image and hands control back to the listener.
 */
package raldevo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Credits extends Canvas implements Runnable {

    final int MAX;
    /**
     * Negative steps are drawn as offset 0, so the scroll rests at the top for 50 ticks before
     * moving down again.
     */
    final int MIN = -50;
    private volatile int step = MIN;
    boolean direction = true;
    volatile boolean running = false;
    private Thread t;
    private FPS fps = new FPS(5);
    private RaldeVoListener listener;
    private Image background;
    private Image scale;
    private final int totalHeight;
    private final int backGroundHeigth;
    private Canvas current;

    public Credits(RaldeVoListener listener) {
    this.listener = listener;
    setFullScreenMode(true);
    background = Utils.createThumbnail("", "title", getWidth(),
        getHeight());
    backGroundHeigth = background.getHeight()+10;
    totalHeight = getHeight() - backGroundHeigth;
    scale = Utils.createThumbnail("credits", "credits", getWidth(),
        -1, false);
    // Number of pixels the credits image can scroll, given a visible window totalHeight tall.
    MAX = scale.getHeight()-totalHeight;
    current = null;
  }


  protected void paint(Graphics g) {
    if ( scale != null) {
        if (t==null){
          t = new Thread(this);
          t.start();
        }
        g.drawImage(Utils.creteBackground(this.getWidth(),this.getHeight(), Utils.createImage("","grass"), Utils.createImage("","road")), 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);        
        // Crops a totalHeight-tall slice of the credits image starting at step, clamped to 0..MAX,
        // and centres it horizontally under the title.
        g.drawImage(Image.createImage(scale, 0, step < 0 ? 0 : step > MAX ? MAX : step, scale.getWidth(), totalHeight,0), (getWidth()-scale.getWidth()) / 2, backGroundHeigth, Graphics.TOP | Graphics.LEFT);        
    }
  }

  protected void keyPressed(int keyCode) {
    // Clamping first makes a key press during the pause at the top start from offset 0 rather than
    // from a negative step.
    if (step<0)
      step=0;
    else
        if (step>=MAX)
            step=MAX;
    
    
    if (keyCode==getKeyCode(DOWN)) {
      step+=10;
      repaint();
      direction = true;
    }
    else
      if (keyCode==getKeyCode(UP)) {
        step-=10;        
        repaint();
        direction = false;
      } else {
        running = false;
        t = null;
        scale = null;
        current = null;
        Runtime.getRuntime().gc();
        listener.refreshCanvas();
      }
  }

  public Canvas currentCanvas() {
      return current;
  }

  
  public void run() {
    while (running) {
      fps.start();
      if (direction)
        ++step;
      else
        --step;
      // Reversing at either end makes the text bounce between MAX and MIN.
      if (step>=MAX)
        direction = false;
      if (step<=MIN)
          direction = true;
      repaint();
      fps.stop();
      try {
        Thread.sleep(fps.sleepTime());
      } catch (InterruptedException e) {
        e.printStackTrace();
      }      
    }
    
  }


  
  public void enable()
  {
    running = true;
    current = this;
    scale = Utils.createThumbnail("credits", "credits", getWidth(),
        -1, false);
  }
}
