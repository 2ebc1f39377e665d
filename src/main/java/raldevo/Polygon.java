/*
 * Keeps a polygon as parallel arrays of x and y coordinates, grown one point at a time, and
 * answers bounding-size and point-in-polygon queries. Both containment tests join vertices in
 * insertion order, closing the last back to the first.
 */
package raldevo;

public class Polygon {
	private int xpoints[];
	private int ypoints[];
	
	public Polygon() {
		xpoints = new int[0];
		ypoints = new int[0];
	}
	
	public void addPoint(int x, int y) {
		int oldXpoints[] = xpoints;
		int oldYpoints[] = ypoints;
		int oldNr =  getNrPoints();
		// Each add copies both arrays into new ones one slot longer, so the two arrays always keep
		// equal length.
		xpoints = new int[oldNr+1];
		ypoints = new int[oldNr+1];
		System.arraycopy(oldXpoints,0,xpoints,0,oldNr);
		System.arraycopy(oldYpoints,0,ypoints,0,oldNr);
		xpoints[oldNr] = x;
		ypoints[oldNr] = y;
	}
	
	public int getNrPoints() {
		return xpoints.length;
	}
	
	public Rectangle getBounds() {
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;
		
		for (int i = 0; i < xpoints.length; i++) {
			if (xpoints[i] > maxX) {
				maxX = xpoints[i];
			}
			if (ypoints[i] > maxY) {
				maxY = ypoints[i];
			}
			if (xpoints[i] < minX) {
				minX = xpoints[i];
			}
			if (ypoints[i] < minY) {
				minY = ypoints[i];
			}
		}
		// With one point the rectangle takes that point's coordinates as its size; otherwise it
		// takes the span, e.g. points (2,3) and (7,1) give 5 by 2.
		if (xpoints.length == 0) {
			return new Rectangle();
		} else if (xpoints.length == 1) {
			return new Rectangle(maxX,maxY);
		} else {
			return new Rectangle((maxX-minX), (maxY-minY));
		}

	}
	
	public int[] getXPoints() {
		return xpoints;
	}
	
	public int[] getYPoints() {
		return ypoints;
	}

public boolean contains(Point p) {
    return contains(p.getX(), p.getY());
}

public boolean contains2(double x, double y) {
System.err.println(x+ " and "+y);
	int i, j;
        boolean oddNODES = false;

	j = 0;
        for (i = 0; i < getNrPoints(); i++) {
		j++;
		if (j==getNrPoints()) j = 0;
            if ((ypoints[i] < y && ypoints[j] >= y)
            ||  (ypoints[j] < y && ypoints[i] >= y)) {
                if ( (xpoints[i]+ (y-ypoints[i])/(ypoints[j]-ypoints[i])*((double)xpoints[j]-xpoints[i])) < x ) {
                    oddNODES = !oddNODES; }
            }
		
        }
        return oddNODES;
    }

	public boolean contains(double x, double y){
		boolean c  = false;
		int j = getNrPoints() - 1;
		// j trails i, starting at the last vertex so the closing edge is tested; each edge
		// straddling y whose crossing lies right of x toggles c, the even-odd rule.
		for(int i = 0; i < getNrPoints(); j = i++) {
			if ((( ypoints[i] <= y && y < ypoints[j] ) ||
				( ypoints[j] <= y && y < ypoints[i] )) &&
			(x < (xpoints[j] - xpoints[i]) * ( y - ypoints[i] ) / ( ypoints[j] - ypoints[i] ) + xpoints[i] )){
				c = !c;}}
		return c;
	}
	
	public void clear() {
		xpoints = new int[0];
		ypoints = new int[0];
	}
}
