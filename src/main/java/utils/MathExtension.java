package utils;

/**
 * Maths that CLDC's Math lacks.
 */
public class MathExtension {

  public static int max(int a, int b, int c, int d) {
    return Math.max(Math.max(a, b), Math.max(c, d));
  }

  public static int min(int a, int b, int c, int d) {
    return Math.min(Math.min(a, b), Math.min(c, d));
  }

  /**
   * The arc cosine in radians, 0 to PI, found by halving the interval on which cos falls; NaN
   * stays NaN.
   */
  public static double acos(double x) {
    if (x >= 1) {
      return 0;
    }
    if (x <= -1) {
      return Math.PI;
    }
    if (x == 0) {
      return Math.PI / 2;
    }
    // Only NaN is unequal to itself. It fails all the tests above, so it reaches this check.
    if (x != x) {
      return x;
    }
    double low = 0;
    double high = Math.PI;
    // Each round halves an interval of length PI. After 60 rounds it is about PI / 2^60, finer
    // than a double can resolve near the result.
    for (int i = 0; i < 60; i++) {
      double middle = (low + high) / 2;
      if (Math.cos(middle) > x) {
        low = middle;
      } else {
        high = middle;
      }
    }
    return (low + high) / 2;
  }

  /**
   * To the nearest integer, halves upward.
   */
  public static int round(double x) {
    // This rounds halves upward even for negatives: 2.5 gives 3 and -2.5 gives -2.
    return (int) Math.floor(x + 0.5);
  }

}
