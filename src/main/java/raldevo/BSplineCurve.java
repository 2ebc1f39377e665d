package raldevo;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

import utils.Draw;
import utils.MathExtension;

/**
 * Draws closed uniform cubic B-spline tracks as short line segments, caching the segment list per
 * name so the curve maths runs only once for each track.
 */
public class BSplineCurve
{
    /**
     * Maps a track name to the Vector of Line segments built for it; entries are never removed, so
     * a name must always refer to the same control points.
     */
    private static Hashtable cache = new Hashtable();
    /**
     * Arc length in pixels after which the colour pattern alternates, giving striped kerbs.
     */
    private final static int MAX = 20;

    /**
     * Convert a coordinate to an integer pixel index.
     */
    private static int iX (double x)
    {
        return MathExtension.round(x);
    }

    /**
     * Convert a coordinate to an integer pixel index.
     */
    private static int iY (double y)
    {
        return MathExtension.round(y);
    }

    /**
     * Draw a closed B-Spline using the given Graphics.
     *
     * The B-Spline is a curve that is very similar to a bezier curve
     * with end points.  However, unlike a bezier curve, a b-spline
     * does not actually pass through the control points.  Instead,
     * it is pulled in the direction of the control points.  The
     * tug on the curve is much more subtle.
     *
     * The line segments are computed once per name and cached; only
     * segments inside the rectangle are drawn.
     */
    static void bspline (String name, Graphics g, int[] Px, int[] Py,
                         int color1, int color2, int color3, int color4,
                         int color5, int color6, Rectangle rectangle)
    {
        // The cache is keyed by name alone, so later calls with the same name but different points
        // still draw the first curve.
        if (!cache.containsKey(name)) {
            System.err.println("slow bspline Operation");
            java.util.Vector lines = new java.util.Vector();
            // The list is stored before it is filled, so an exception while building leaves a
            // partial curve cached under this name.
            cache.put(name, lines);
            // Compute A,B,C,D for cubic polynomials:
            //        f(t) = At^3 + Bt^2 + Ct + D
            int m = 4;
            int n = Px.length;
            double counter = 0;
            boolean flip = true;
            // Initialize starting coordinates
            double x;
            double y;
            double x0 = 0;
            double y0 = 0;
            boolean first = true;
            // Each k builds one span from four consecutive points, wrapping with % n so the curve
            // closes; n points give n spans.
            for (int k = 1; k < n + 1; k++) {
                // Construct polynomials
                double xA = Px[(k - 1) % n];
                double xB = Px[k % n];
                double xC = Px[(k + 1) % n];
                double xD = Px[(k + 2) % n];
                double yA = Py[(k - 1) % n];
                double yB = Py[k % n];
                double yC = Py[(k + 1) % n];
                double yD = Py[(k + 2) % n];
                // Uniform B-spline basis coefficients; at t=0 the span starts at (xA+4xB+xC)/6,
                // e.g. points 0,6,12 give 6.
                double a3 = (-xA + 3 * (xB - xC) + xD) / 6;
                double b3 = (-yA + 3 * (yB - yC) + yD) / 6;
                double a2 = (xA - 2 * xB + xC) / 2;
                double b2 = (yA - 2 * yB + yC) / 2;
                double a1 = (xC - xA) / 2;
                double b1 = (yC - yA) / 2;
                double a0 = (xA + 4 * xB + xC) / 6;
                double b0 = (yA + 4 * yB + yC) / 6;
                // From first to last
                double old_x0 = 0;
                double old_y0 = 0;
                // Samples t = 0, 0.25, 0.5, 0.75, 1, so each span yields four segments, plus its
                // shared endpoint with the next span.
                for (int nu = 0; nu <= m; nu++) {
                    old_x0 = x0;
                    old_y0 = y0;
                    float t = (float) nu / 4f;
                    x = ((((a3 * t)+ a2) * t + a1) * t + a0);
                    y = ((((b3 * t)+ b2) * t + b1) * t + b0);
                    x0 = x;
                    y0 = y;
                    // The first sample of the whole curve has no previous point, so it only seeds
                    // x0 and y0.
                    if (first) {
                        first = false;
                        continue;
                    }
                    double h1 = old_x0 - x0;
                    double h2 = old_y0 - y0;
                    Line line = new Line(iX(old_x0), iY(old_y0),
                            iX(x0), iY(y0), flip);
                    lines.addElement(line);
                    // Alternate the colour pattern after every MAX units of length
                    counter += Math.sqrt(h1 * h1 + h2 * h2);
                    if (counter > BSplineCurve.MAX) {
                        counter = 0;
                        flip = !flip;
                    }
                }
            }
        }
        java.util.Vector lines = (java.util.Vector) cache.get(name);
        int drawn = 0;
        for (Enumeration e = lines.elements(); e.hasMoreElements();) {

            Line line = (Line) e.nextElement();
            // Only segments touching the visible rectangle are drawn, keeping per-frame cost down.
            if (line.inside(rectangle)) {
                // Three passes of width 3, 2 and 1 layer an outline, middle and centre colour; the
                // flip flag picks between the two colour sets.
                g.setColor(line.isFlip() ? color1 : color2);
                Draw.drawLine(g, line.getX1(), line.getY1(),
                        line.getX2(), line.getY2(), 3);
                g.setColor(line.isFlip() ? color3 : color4);
                Draw.drawLine(g, line.getX1(), line.getY1(),
                        line.getX2(), line.getY2(), 2);
                g.setColor(line.isFlip() ? color5 : color6);
                Draw.drawLine(g, line.getX1(), line.getY1(),
                        line.getX2(), line.getY2(), 1);
                drawn++;
            }
        }
    }
}
