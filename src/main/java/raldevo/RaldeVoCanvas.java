/*
 * Full-screen canvas that paints a two-tone background, green on the top half and grey on the
 * bottom, with a message in the bottom-right corner. The game action D key exits the application.
 */
package raldevo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class RaldeVoCanvas extends Canvas {
  
  private final String loading;
  private static final int colorBG1 = 0xFF13A40C;
  private static final int colorBG2 = 0xFF909090;
  private static final int colorFG = 0xFF000000;
  
  public RaldeVoCanvas() {
    this("");
  }

  
  public RaldeVoCanvas(String loading) {
    this.loading = loading;
    setFullScreenMode(true);
    System.err.println("Screen resoultion is width="+getWidth()+" heigth="+getHeight());
  }

  
  protected void paint(Graphics g){
    g.setColor(colorBG1);
    g.fillRect(0,0,getWidth(),getHeight()/2);
    g.setColor(colorBG2);
    g.fillRect(0,getHeight()/2,getWidth(),getHeight());
    g.setColor(colorFG);
    // Anchoring at BOTTOM|RIGHT with the screen's width and height puts the text's bottom-right
    // corner at the screen corner.
    g.drawString(loading,getWidth(),getHeight(),Graphics.BOTTOM|Graphics.RIGHT);
  }
  
  protected void keyPressed(int keyCode) {
  // Relies on RaldeVo.RALDEVO, which startApp sets before this canvas is created.
  if (getGameAction(keyCode) == Canvas.GAME_D)
      RaldeVo.RALDEVO.exit();
      
  }



}
