package raldevo;

import javax.microedition.lcdui.Graphics;

/**
 * Polygon drawing for MIDP, whose Graphics has no polygon calls.
 */
public final class PolygonGraphics {

	/**
	 * Draws the closed outline through the points.
	 */
	public static void drawPolygon(Graphics g, int[] xs, int[] ys) {
		// The modulo joins the last point back to the first. With no points nothing is drawn, and
		// one point draws a line to itself.
		int n = xs.length;
		for (int i = 0; i < n; i++) {
			g.drawLine(xs[i], ys[i], xs[(i + 1) % n], ys[(i + 1) % n]);
		}
	}

	/**
	 * Fills a simple polygon, concave ones too, scan line by scan line with the even-odd rule. Only
	 * the lines inside the clip are filled.
	 */
	public static void fillPolygon(Graphics g, int[] xs, int[] ys) {
		int n = xs.length;
		// Fewer than three points enclose no area.
		if (n < 3) return;
		int minY = ys[0];
		int maxY = ys[0];
		for (int i = 1; i < n; i++) {
			if (ys[i] < minY) minY = ys[i];
			if (ys[i] > maxY) maxY = ys[i];
		}
		int top = Math.max(minY, g.getClipY());
		// The clip's bottom edge is exclusive, and so is bottom in the loop below, so no row
		// outside the clip is filled.
		int bottom = Math.min(maxY, g.getClipY() + g.getClipHeight());
		// Each edge crosses a row at most once, so n slots always hold every crossing.
		int[] crossings = new int[n];
		for (int y = top; y < bottom; y++) {
			// Edges are sampled at the middle of the pixel row, so a vertex is never hit exactly.
			double sy = y + 0.5;
			int count = 0;
			for (int i = 0, j = n - 1; i < n; j = i++) {
				// The half-open test never counts a horizontal edge. A vertex shared by two edges
				// counts once, which keeps the crossings paired.
				if ((ys[i] <= sy && sy < ys[j]) || (ys[j] <= sy && sy < ys[i])) {
					// The crossing's x is rounded to the nearest pixel.
					int x = (int) Math.floor(xs[i] + (sy - ys[i]) * (xs[j] - xs[i]) / (ys[j] - ys[i]) + 0.5);
					// insertion sort keeps the crossings in order from left to right
					int k = count++;
					while (k > 0 && crossings[k - 1] > x) {
						crossings[k] = crossings[k - 1];
						k--;
					}
					crossings[k] = x;
				}
			}
			// The crossings are taken in pairs. An odd last crossing is left unfilled.
			for (int k = 0; k + 1 < count; k += 2) {
				g.fillRect(crossings[k], y, crossings[k + 1] - crossings[k], 1);
			}
		}
	}
}
