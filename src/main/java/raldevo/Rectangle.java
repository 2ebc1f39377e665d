/*
 * A mutable rectangle held as an int corner and size. The shorter constructors place it at 0,0,
 * and the no-argument one also makes it zero-sized.
 */
package raldevo;

/**
 * An axis-parallel rectangle with integer position and size.
 */
public class Rectangle {
	private int x;
	private int y;
	private int width;
	private int height;

	public Rectangle() {
		this(0, 0);
	}

	public Rectangle(int width, int height) {
		this(0, 0, width, height);
	}

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		// Width and height go through their setters, which store any value unchanged, negative
		// ones included.
		setWidth(width);
		setHeight(height);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
