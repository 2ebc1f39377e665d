/*
 * Pixel helpers for MIDP images: thick lines, borders, pattern texturing, recolouring, alpha
 * blending and fixed-point rotation. applyTexture keeps three static int buffers across calls. It
 * reads the grass and road patterns only on its first call and keeps them for later calls, and it
 * reuses the output buffer while the image size stays the same. rotate and rotatePoint index the
 * 360-entry FixedMath tables, which are scaled by 256, so angle must lie from 0 to 359.
 */
package utils;

import raldevo.Point;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Draw {
  static int[] rgbGrass;
  static int[] rgbRoad;
  static int[] rgb;

  /**
   * A stroke of 1 draws a plain line. Any other stroke fills eight triangles that join points
   * offset by ±stroke around each end to the other end, approximating a thick line.
   */
  public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, int stroke) {
    if (stroke == 1) {
      g.drawLine(x1, y1, x2, y2);
    } else {
      g.fillTriangle(x1, y1 + stroke, x1 + stroke, y1, x2, y2 + stroke);
      g.fillTriangle(x1 + stroke, y1, x1, y1 - stroke, x2 + stroke, y2);
      g.fillTriangle(x1, y1 - stroke, x1 - stroke, y1, x2, y2 - stroke);
      g.fillTriangle(x1 - stroke, y1, x1, y1 + stroke, x2 - stroke, y2);
      g.fillTriangle(x2, y2 + stroke, x2 + stroke, y2, x1 + stroke, y1);
      g.fillTriangle(x2 + stroke, y2, x2, y2 - stroke, x1, y1 - stroke);
      g.fillTriangle(x2, y2 - stroke, x2 - stroke, y2, x1 - stroke, y1);
      g.fillTriangle(x2 - stroke, y2, x2, y2 + stroke, x1, y1 + stroke);
    }
  }

  /**
   * Paints the one-pixel border of a row-major width×height array; e.g. width 4, height 3 writes
   * rows 0-3 and 8-11, then columns 0,4,8 and 3,7,11. Width and height must be at least 1.
   */
  public static void drawBound(int rgb[], int width, int heigth, int color) {
    int heigthminusone = heigth - 1;
    int widthminusone = width - 1;

    for (int x1 = 0; x1 < width; x1++) {
      rgb[x1] = color;
      rgb[width * heigthminusone + x1] = color;
    }
    for (int y1 = 0; y1 < heigth; y1++){
      rgb[y1 * width] = color;
      rgb[y1 * width + widthminusone] = color;
    }
  }

  /**
   * Replaces each opaque white pixel with the grass pattern and each opaque black pixel with the
   * road pattern, tiled from the top-left corner; every other pixel is kept. One index serves both
   * patterns, hence the equal-size check.
   */
  public static Image applyTexture(Image image, Image grass, Image road) {
    int width = image.getWidth();
    int heigth = image.getHeight();

    int roadWidth = road.getWidth();
    int roadHeigth = road.getHeight();

    int grassWidth = grass.getWidth();
    int grassHeigth = grass.getHeight();

    if (grassWidth != roadWidth || grassHeigth != roadHeigth) {
      throw new RuntimeException("Road pattern and grass pattern do not have the same size, cannot optimize");
    }

    // Patterns are read only when their buffer is still null, so the first images passed stay in
    // use.
    if (rgbGrass == null) {
      rgbGrass = new int[grassWidth * grassHeigth];
      grass.getRGB(rgbGrass, 0, grassWidth, 0, 0, grassWidth, grassHeigth);
    }
    if (rgbRoad == null) {
      rgbRoad = new int[roadWidth * roadHeigth];
      road.getRGB(rgbRoad, 0, roadWidth, 0, 0, roadWidth, roadHeigth);
    }
    // The output buffer is reallocated only when the pixel count changes.
    if (rgb == null || rgb.length != width * heigth) {
      rgb = new int[width * heigth];
    }
    image.getRGB(rgb, 0, width, 0, 0, width, heigth);

    for (int y = 0; y < heigth; y++) {
      int tmpGrassy = (y % grassHeigth) * grassWidth;
      int tmpIndex = y * width;
      int length = width + tmpIndex;
      for (int x = tmpIndex; x < length; x++) {
        // The pattern column is counted from the start of the row, so it lines up on every row.
        if (rgb[x] == 0xffffffff) {
          // Example: 16×16 pattern, width 40, pixel at column 35 of row 20: row offset (20%16)*16
          // = 64, column 35%16 = 3, pattern index 67.
          rgb[x] = rgbGrass[tmpGrassy + ((x - tmpIndex) % grassWidth)];
        } else {
          if (rgb[x] == 0xff000000) {
            rgb[x] = rgbRoad[tmpGrassy + ((x - tmpIndex) % grassWidth)];
          }
        }
      }
    }
    return Image.createRGBImage(rgb, width, heigth, false);
  }

  /**
   * Keeps each pixel's alpha and takes its RGB from fontColor's low 24 bits; e.g. pixel 0x80123456
   * with colour 0x00ff0000 becomes 0x80ff0000. The source is read one row at a time.
   */
  public static Image adaptColor(Image image, int fontColor) {
    int width = image.getWidth();
    int height = image.getHeight();

    int[] rgb = new int[width * height];

    for (int y = 0; y < height; y++) {
      int[] orig = new int[width];
      image.getRGB(orig, 0, width, 0, y, width, 1);
      int tmpy = y * width;
      for (int x = 0; x < width; x++) {
        rgb[tmpy + x] = (orig[x] & 0xff000000) + (fontColor & 0xffffff);
      }
    }
    return Image.createRGBImage(rgb, width, height, true);
  }

  /**
   * Blends img (width×height, row-major) into src at offset (x, y), where each src row is srcWidth
   * long; the rectangle must fit inside src. Alphas add and are capped at 255, and each channel is
   * weighted by its own alpha over the combined alpha.
   */
  public static void drawRGBImage(int[] src, int srcWidth, int srcHeight, int[] img, int x, int y, int width, int heigth) {
    for (int j = 0; j < heigth; j++) {
      for (int i = 0; i < width; i++) {
        int pSrc = src[(j + y) * srcWidth + i + x];
        int pImg = img[j * width + i];

        int alphaSrc = (pSrc & 0xff000000) >>> 24;
        int redSrc = (pSrc & 0x00ff0000) >>> 16;
        int greenSrc = (pSrc & 0x0000ff00) >>> 8;
        int blueSrc = pSrc & 0x000000ff;

        int alphaImg = (pImg & 0xff000000) >>> 24;
        int redImg = (pImg & 0x00ff0000) >>> 16;
        int greenImg = (pImg & 0x0000ff00) >>> 8;
        int blueImg = pImg & 0x000000ff;

        int newAlpha = alphaSrc + alphaImg;
        if (newAlpha > 0xff) {
          newAlpha = 0xff;
        }
        // Both pixels fully transparent: the src pixel is written back unchanged, which also
        // avoids dividing by zero.
        if (newAlpha == 0) {
          src[(j + y) * srcWidth + i + x] = pSrc;
        } else {
          // Example: src red 200 at alpha 255 and img red 100 at alpha 128 give newAlpha 255
          // (capped) and red 200*255/255 + 100*128/255 = 200 + 50 = 250.
          int newRed = redSrc * alphaSrc / newAlpha + redImg * alphaImg / newAlpha;
          if (newRed > 0xff) {
            newRed = 0xff;
          }
          int newGreen = greenSrc * alphaSrc / newAlpha + greenImg * alphaImg / newAlpha;
          if (newGreen > 0xff) {
            newGreen = 0xff;
          }
          int newBlue = blueSrc * alphaSrc / newAlpha + blueImg * alphaImg / newAlpha;
          if (newBlue > 0xff) {
            newBlue = 0xff;
          }

          src[(j + y) * srcWidth + i + x] = (newAlpha << 24) + (newRed << 16) + (newGreen << 8) + newBlue;
        }
      }
    }
  }

  /**
   * Builds a new image holding the source turned by angle degrees, sized to the bounding box of
   * the four rotated corners. Each target pixel is filled by mapping it back into the source, and
   * pixels that fall outside the source stay 0, fully transparent.
   */
  public static Image rotate(Image image, Point rotateAround, int angle) {
    int origWidth = image.getWidth();
    int origHeigth = image.getHeight();

    int[] orig = new int[origWidth * origHeigth];
    image.getRGB(orig, 0, origWidth, 0, 0, origWidth, origHeigth);

    Point p1 = new Point(0, 0);
    Point p2 = new Point(0, origHeigth);
    Point p3 = new Point(origWidth, origHeigth);
    Point p4 = new Point(origWidth, 0);

    rotatePoint(p1, angle);
    rotatePoint(p2, angle);
    rotatePoint(p3, angle);
    rotatePoint(p4, angle);

    int maxx = MathExtension.max(p1.getX(), p2.getX(), p3.getX(), p4.getX());
    int maxy = MathExtension.max(p1.getY(), p2.getY(), p3.getY(), p4.getY());
    int minx = MathExtension.min(p1.getX(), p2.getX(), p3.getX(), p4.getX());
    int miny = MathExtension.min(p1.getY(), p2.getY(), p3.getY(), p4.getY());

    // Example: a 10×20 image at 90 degrees (sin 256, cos 0) has rotated corners (0,0), (-20,0),
    // (-20,10) and (0,10), giving a 20×10 box.
    int max_x = Math.abs(maxx - minx);
    int max_y = Math.abs(maxy - miny);
    int[] rgb = new int[max_x * max_y];

    // rotation
    int cosT = FixedMath.cosArray[angle];
    int sinT = FixedMath.sinArray[angle];

    // Shifts the box so that the most negative rotated corner lands on column or row 0; in the
    // 90-degree example x1 is 20.
    int x1 = minx < 0 ? -minx : 0;
    int y1 = miny < 0 ? -miny : 0;

    for (int y = 0; y < max_y; y++) {
      // Fixed-point source coordinates of the row's first pixel, found by rotating (x - x1, y -
      // y1) back by the angle; each step right adds cos to xs and subtracts sin from ys.
      int xs = -x1 * cosT + ((y - y1) * sinT);
      int ys = ((y - y1) * cosT) - (-x1 * sinT);
      int tmp = y * max_x;
      for (int x = 0; x < max_x; x++) {
        int tmpx = FixedMath.roundFix(xs);
        int tmpy = FixedMath.roundFix(ys);
        if (tmpx >= 0 && tmpy >= 0 && tmpx < origWidth && tmpy < origHeigth) {
          rgb[tmp + x] = orig[tmpy * origWidth + tmpx];
        }
        xs+= cosT;
        ys-= sinT;
      }
    }
    // rotateAround is rotated in place and then set to the box's top-left corner (minx, miny)
    // minus the rotated point.
    rotatePoint(rotateAround, angle);
    rotateAround.setX(minx - rotateAround.getX());
    rotateAround.setY(miny - rotateAround.getY());


    return Image.createRGBImage(rgb, max_x, max_y, true);
  }

   /**
    * Rotates the point in place about the origin by angle degrees, rounding each coordinate; e.g.
    * (10, 0) at 90 becomes (0, 10).
    */
   public static void rotatePoint(Point point, int angle) {
    int cosT = FixedMath.cosArray[angle];
    int sinT = FixedMath.sinArray[angle];
    int xs = FixedMath.roundFix(point.getX() * cosT - point.getY() * sinT);
    int ys = FixedMath.roundFix(point.getY() * cosT + point.getX() * sinT);
    point.setX(xs);
    point.setY(ys);
  }

  /**
   * Throws a RuntimeException naming both values when x differs from the expected i.
   */
  public static void test(int i, int x) {
    if (i != x) {
      throw new RuntimeException(new StringBuffer().append("expected ").append(i).append(" but got ").append(x).toString());
    }
  }

}
