/*
 * Draws a progress bar at a fixed rectangle: a grey background, then a red part width*progres/max
 * pixels wide (e.g. width 100, max 8, progres 3 gives 37). It draws only while max is positive; a
 * call with progres equal to max sets max to -1, so later calls draw nothing until setMax.
 */
package utils;

import javax.microedition.lcdui.Graphics;

public final class Progres {

  private final int width;
  private final int height;
  private int max;
  private static final int COLOR = 0xffcd3333;
  private static final int BACKGROUND_COLOR = 0xff909090;
  final int x;
  final int y;

  public Progres(int x, int y, int width, int height) {
    this(x, y, width, height, -1);
  }

  public Progres(int x, int y, int width, int height, int max) {
    this.width = width;
    this.height = height;
    this.max = max;
    this.x = x;
    this.y = y;
  }

  public void drawProgres(Graphics g, int progres) {
    if (max > 0) {
      g.setColor(BACKGROUND_COLOR);
      g.fillRect(x, y, width, height);
      g.setColor(COLOR);
      g.fillRect(x, y, width * progres / max, height);
    }
    if (progres == max) {
      max = -1;
    }
  }

  public void setMax(int max) {
    this.max = max;
  }

}
