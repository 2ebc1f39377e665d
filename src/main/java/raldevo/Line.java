package raldevo;

import utils.MathExtension;

/**
 * A line segment between two integer end points. The flip flag picks one of two colour sets when
 * the segment is drawn.
 */
public class Line {
	private final int x1;
	private final int y1;
	private final int x2;
	private final int y2;
	private final boolean flip;

	public Line(int x1, int y1, int x2, int y2) {
		this(x1, y1, x2, y2, false);
	}

	public Line(int x1, int y1, int x2, int y2, boolean flip) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.flip = flip;
	}

	/**
	 * Lines made from two points always get flip false.
	 */
	public Line(Point p1, Point p2) {
		this(p1.getX(), p1.getY(), p2.getX(), p2.getY());
	}

	public int getX1() {
		return x1;
	}

	public int getY1() {
		return y1;
	}

	public int getX2() {
		return x2;
	}

	public int getY2() {
		return y2;
	}

	public boolean isFlip() {
		return flip;
	}

	/**
	 * True when the segment's bounding box touches the rectangle.
	 */
	public boolean inside(Rectangle r) {
		// The rectangle's far edges, x + width and y + height, count as touching. Only the
		// bounding boxes are compared, so a diagonal segment can pass without the segment itself
		// crossing the rectangle.
		return Math.max(x1, x2) >= r.getX() && Math.min(x1, x2) <= r.getX() + r.getWidth()
			&& Math.max(y1, y2) >= r.getY() && Math.min(y1, y2) <= r.getY() + r.getHeight();
	}

	/**
	 * True when the point lies within the segment's bounding box, edges included, so a point on a
	 * horizontal or vertical segment counts as inside.
	 */
	public boolean inside(Point p) {
		return p.getX() >= Math.min(x1, x2) && p.getX() <= Math.max(x1, x2)
			&& p.getY() >= Math.min(y1, y2) && p.getY() <= Math.max(y1, y2);
	}

	/**
	 * The same segment as a StraightLine from the first point to the second.
	 */
	public StraightLine toStraightLine() {
		return new StraightLine(new Vector(x1, y1), new Vector(x2, y2), false);
	}

	public int length() {
		// The length is rounded half up: (0,0) to (3,4) gives 5, and (0,0) to (1,1) gives 1.414,
		// which rounds to 1.
		return MathExtension.round(new Point(x1, y1).distance(new Point(x2, y2)));
	}

	public String toString() {
		return new StringBuffer("Line [").append(x1).append(',').append(y1).append(',').append(x2).append(',').append(y2).append(']').toString();
	}
}
