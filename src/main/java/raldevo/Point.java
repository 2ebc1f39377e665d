/*
 * A mutable point with int coordinates. The constructors go through the setters, and distance
 * converts the differences to double before squaring, so large coordinates do not overflow int.
 */
package raldevo;

/**
 * A point with integer coordinates.
 */
public class Point {
	private int x;
	private int y;

	public Point() {
		this(0, 0);
	}

	public Point(int x, int y) {
		setX(x);
		setY(y);
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	/**
	 * For (0,0) and (3,4), dx is 3 and dy is 4, which gives 5.0.
	 */
	public double distance(Point p) {
		double dx = p.getX() - getX();
		double dy = p.getY() - getY();
		return Math.sqrt(dx * dx + dy * dy);
	}

	public String toString() {
		return new StringBuffer("(").append(x).append(',').append(y).append(')').toString();
	}
}
