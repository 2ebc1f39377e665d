/*
 * Provides fixed-point trigonometry with 8 fractional bits: a static block fills sine and cosine
 * tables indexed by whole degrees, scaled by 256 and truncated toward zero.
 */
package utils;

public class FixedMath {

  public static final int[] sinArray = new int[360];
  public static final int[] cosArray = new int[sinArray.length];

  /**
   * 1.0 in fixed point, 256.
   */
  public static final int FIX10 = 1 << 8;
  public static final int FIX2BASE = 8;
  public static final int FIX10HALF = FIX10 >> 1;
  public static final int FIX10MASK = FIX10 - 1;

  static {
    for (int i = 0; i < sinArray.length; i++) {
      double radians = 0.017453292519943295 * (i < 180 ? i : i - 360);
      sinArray[i] = (int) (Math.sin(radians) * FIX10);
      cosArray[i] = (int) (Math.cos(radians) * FIX10);
    }
  }

  /**
   * Rounds half down: 384 (1.5) gives 1 and 385 gives 2. Negative values use the arithmetic shift,
   * so -384 gives -2.
   */
  public static int roundFix(final int val) {
    int retVal = val >> FIX2BASE;
    return (val & FIX10MASK) > FIX10HALF ? ++retVal : retVal;
  }

}
