/*
 * Represents a segment as a start point plus an offset, from which the end point, length, bounding
 * coordinates and evenly spaced points are derived. intersect moves the segment into a rotated
 * frame to find where it crosses an integer Line. The inside checks of both shapes then keep only
 * crossings within their bounds. toLine turns the segment into such a Line by truncating its end
 * points to int.
 */
package raldevo;

/**
 * A class to represent a straight line. The line is defined as a starting
 * vector and a direction vector.
 */
public class StraightLine {
    
    /**
     * The start vector
     */
    private Vector start;
    /**
     * The direction vector, relative to the start
     */
    private Vector direction;
    /**
     * Creates a new instance of StraightLine
     */
    public StraightLine(Vector start,Vector direction) {
        this(start,direction,true);
    }
    /**
     * With setDirection false, the second argument is treated as an end point and turned into an
     * offset by subtracting start from it in place, so the caller's vector is changed.
     */
    public StraightLine(Vector start,Vector direction,boolean setDirection) {
        this.start=new Vector(0.0,0.0);
        this.direction=new Vector(0.0,0.0);
        setStart(start);
        // when not given as a direction, the second vector is an end point
        if(!setDirection) direction.sub(start);
        setDirection(direction);
    }
    public void setDirection(Vector direction) {
        this.direction=direction;
    }
    public Vector getDirection() {
        return direction;
    }
    public Vector getStop() {
        // The direction is cloned so that adding start does not alter the stored offset.
        Vector tmp=(Vector)direction.clone();
        tmp.add(getStart());
        return tmp;
    }
    public void setStart(Vector start) {
        this.start=start;
    }
    public Vector getStart() {
        return start;
    }
    public double getLength() {
        return getDirection().abs();
    }
    public double getX1() {
        return start.getX();
    }
    public double getX2() {
        return start.getX()+direction.getX();
    }
    public double getY1() {
        return start.getY();
    }
    public double getY2() {
        return start.getY()+direction.getY();
    }
    public String toString() {
        Vector tmp=(Vector)direction.clone();
        tmp.add(start);
        StringBuffer sb=new StringBuffer("Line [");
        sb.append(start.toString());
        sb.append(',');
        sb.append(tmp.toString());
        sb.append(']');
        return sb.toString();
    }
    public boolean equals(Object obj) {
        // The argument must be a StraightLine; any other object makes the cast throw.
        StraightLine straightLine=(StraightLine)obj;
        if(straightLine.getStart().equals(getStart()) && straightLine.getDirection().equals(getDirection())) return true;
        else return false;
    }
    /**
     * Returns nr points strictly between start and end, spaced by length/(nr+1) and listed from
     * the end toward the start. With length 8 and nr=3, the offsets have lengths 6, 4 and 2; nr=0
     * gives an empty array.
     */
    public Vector[] split(int nr) {
        Vector[] v=new Vector[nr];
        for(int i=1;i<nr+1;i++) {
            Vector ret=(Vector)getStart().clone();
            Vector tmp=(Vector)getDirection().clone();
            tmp.setLength(tmp.abs()-(i*tmp.abs())/(nr+1));
            ret.add(tmp);
            v[i-1]=ret;
        }
        return v;
    }
    Point intersect(Line line) {
        Vector tmp=getStop();
        double Ax=getX1();
        double Ay=getY1();
        double Bx=tmp.getX();
        double By=tmp.getY();
        double Cx=line.getX1();
        double Cy=line.getY1();
        double Dx=line.getX2();
        double Dy=line.getY2();
        double distAB, theCos, theSin, newX, ABpos ;
        Point p=new Point();
        // A segment of zero length has no direction and would make distAB zero in the division
        // below, so null is returned.
        if ((Ax==Bx && Ay==By) || (Cx==Dx && Cy==Dy)) return null ;
        // translate A to the origin and rotate so that AB lies on the x axis
        Bx-=Ax; By-=Ay;
        Cx-=Ax; Cy-=Ay;
        Dx-=Ax; Dy-=Ay;
        distAB=Math.sqrt(Bx*Bx+By*By);
        theCos=Bx/distAB;
        theSin=By/distAB;
        newX=Cx * theCos+Cy*theSin;
        Cy  =Cy * theCos-Cx*theSin; Cx=newX;
        newX=Dx*theCos+Dy*theSin;
        Dy  =Dy* theCos-Dx*theSin; Dx=newX;
        // After the rotation AB lies on the x axis; equal y values for C and D mean CD is parallel
        // to it and has no single crossing.
        if(Cy==Dy) return null;
        // ABpos is where CD crosses the x axis, measured along AB from A and found by linear
        // interpolation between D and C; rotating back gives the point, truncated to int.
        ABpos=Dx+(Cx-Dx)*Dy/(Dy-Cy);
        p.setX((int)(Ax+ABpos*theCos));
        p.setY((int)(Ay+ABpos *theSin));
        if (inside(p) && line.inside(p)) return p;
        else return null;
    }
    /**
     * Tests the bounding box with strict comparisons, so points on its edges count as outside. A
     * horizontal or vertical segment, whose box has no height or width, contains no point.
     */
    public boolean inside(Point p) {
        double maxX,minX,maxY,minY;
        maxX=Math.max(getX1(),getX2());
        minX=Math.min(getX1(),getX2());
        maxY=Math.max(getY1(),getY2());
        minY=Math.min(getY1(),getY2());
        if(p.getX()<maxX && p.getX()>minX && p.getY()<maxY && p.getY()>minY) return true;
        return false;
    }
    public Line toLine() {
        return new Line((int)getStart().getX(),(int)getStart().getY(),(int)getStop().getX(),(int)getStop().getY());
    }
}
