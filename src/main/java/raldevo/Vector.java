package raldevo;

import utils.MathExtension;

/**
 * A mutable 2D vector. add, sub, mul, scale, cross and rotate change this instance in place.
 */
public class Vector {
	private double x;
	private double y;
	
	public Vector(double x,double y){
		setX(x);
		setY(y);
	}
	
	public Vector(Point point) {
		setX(point.getX());
		setY(point.getY());
	}

	/**
	 * 
	 * @param v1
	 * @return this.multi(v1)
	 */
	public double dot(Vector v1){
		return getX()*v1.getX()+getY()*v1.getY();
	}
	
	public void add(Vector v1){
		setX(getX()+v1.getX());
		setY(getY()+v1.getY());
	}
	
	public void mul(double m){
		setX(getX()*m);
		setY(getY()*m);
	}
	
	public void sub(Vector v1){
		setX(getX()-v1.getX());
		setY(getY()-v1.getY());
	}
	
	public void scale(double scale){
		setX(getX()*scale);
		setY(getY()*scale);
	}
	/**
	 * scale this vector to length 
	 */
	public void setLength(double length){
		// A zero-length vector gives an infinite or NaN factor here.
		scale((1/abs())*length);
	}
	
	public double abs(){
		return Math.sqrt(getX()*getX()+getY()*getY());
	}
	
	/**
	 * do a cross product 
	 * therefor switch x,y and negate y
	 *
	 */
	public void cross(){
		// This rotates the vector 90 degrees clockwise, in place: (x,y) becomes (y,-x).
		double tmp=getX();
		setX(getY());
		setY(-tmp);
	}
	
	/**
	 * return angle of alpha and omega of 2 vectors
	 * @param v1
	 * @return
	 */
	public double angel(Vector v1){
		// The cosine of the angle is passed to acos. The result runs from 0 to pi, and either
		// vector being zero yields NaN.
		double me=dot(v1)/(this.abs()*v1.abs());//cos of angle in he returned
		return MathExtension.acos(me);
	}
	
	/**
	 * return boolean this is left of
	 * @param v1
	 * @return
	 */
	public boolean leftOf(Vector v1){
		// The clone is rotated so this vector stays unchanged. An angle of at least pi/2 from the
		// perpendicular places v1 on this side.
		Vector tmp=(Vector) this.clone();
		tmp.cross();
		double ang2=tmp.angel(v1);
		if(ang2>=Math.PI/2) return true;
		else return false;
	}
	
	public void rotate(double a) {
		// For angles above pi, the rotation uses (a - pi) - pi/2 followed by a clockwise quarter
		// turn.
		if(a>Math.PI)
		{
			double tmpx, tmpy;
			double b = Math.PI/2;
			a = a - Math.PI;
			a = a - b;
			tmpx = x * Math.cos(a) - y * Math.sin(a);
			tmpy = x * Math.sin(a) + y * Math.cos(a);
			x = tmpx;
			y = tmpy;
			cross();
		}
		else
		{
			double tmpx, tmpy;
			tmpx = x * Math.cos(a) - y * Math.sin(a);
			tmpy = x * Math.sin(a) + y * Math.cos(a);
			x = tmpx;
			y = tmpy;
		}
	}

	public Object clone(){
		return new Vector(getX(),getY());
	}
	
	public boolean rigthOf(Vector v1){
		Vector tmp=(Vector) this.clone();
		tmp.cross();
		double ang2=tmp.angel(v1);
		// Exactly pi/2 counts as both leftOf and rigthOf.
		if(ang2<=Math.PI/2) return true;
		else return false;
	}

	/**
	 * @param x the x to set
	 */
	public void setX(double x) {
		this.x = x;
	}

	/**
	 * @return the x
	 */
	public double getX() {
		return x;
	}

	/**
	 * @param y the y to set
	 */
	public void setY(double y) {
		this.y = y;
	}

	/**
	 * @return the y
	 */
	public double getY() {
		return y;
	}
	
	public String toString(){
		StringBuffer sb=new StringBuffer("[");
		sb.append(getX());
		sb.append(',');
		sb.append(getY());
		sb.append(']');
		return sb.toString();
	}
	
	public Point toPoint(){
		return new Point((int)getX(),(int)getY());
	}
	
	public double distance(Vector v1){
		return 0;
	}

	public boolean equals(Object obj) {
		// A non-Vector argument throws ClassCastException. The coordinates are compared exactly,
		// and hashCode is not overridden.
		Vector vector=(Vector) obj;
		if(vector.getX()==getX()&&vector.getY()==getY()) return true;
		return false;
	}
	
}
