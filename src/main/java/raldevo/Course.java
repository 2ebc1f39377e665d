/*
 * Loads a race course from an SVG resource, draws it, and checks each move of the current player
 * against it. A streaming parser callback collects several things from the file: the outer and
 * inner boundary polygons, the start line, the start grids, the checkpoint lines, fill patterns
 * and placed sprite images. These go into temporary tables that are turned into arrays at the end
 * of the document. Drawing methods render the road, curbs, grids and sprites into an off-screen
 * image, then cars, move choices, score and history on top. The highlight methods record one
 * selected choice in the shared chosenPoint, chosenNr and chosenGear fields. propertyChange counts
 * rounds and checkpoint crossings whenever a player moves. setPlayers, setCurrentPlayer and
 * setRatio must be called before the drawing and choice methods, which read those fields without
 * null checks.
 */
package raldevo;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sydavan.DocHandler;
import sydavan.QDParser;

import utils.Cache;
import utils.Draw;
import utils.Messages;
import utils.PropertyChangeEvent;
import utils.PropertyChangeListener;
import utils.StringTokenizer;
import utils.Timer;

/**
 * This class holds all information about the rounds to complete.
 * It provides the start line and the intermediate checkpoints.
 * The start line is always the first crossing line,
 * the others are the intermediate checkpoints.
 */


public class Course extends Messages implements PropertyChangeListener{
	/**
	 * A point is on the road when it lies inside outerCircle and not inside innerCircle, which is
	 * the test checkValidity applies; both are filled from the "#outer" and "#inner" SVG paths.
	 */
	public final Polygon innerCircle=new Polygon();
	public final Polygon outerCircle=new Polygon();
	/**
	 * The small polygons are scaled copies built once by drawMiniCourse; they are not rebuilt when
	 * the ratio changes, only after clear empties them.
	 */
	public final Polygon smallInnerCircle=new Polygon();
	public final Polygon smallOuterCircle=new Polygon();
	/**
	 * Indexed by grid label number minus one, so the path labelled "#grid1" ends up at index 0.
	 */
	private Grid[] grids;
	private Line startLine;
	/**
	 * Index 0 holds the start line and index k holds the path labelled "#intermediate" k, so the
	 * start line also counts as checkpoint number 1 in checkIntermediates.
	 */
	private Line[] intermediates;
	private Image roadPattern;
	private Image backgroudPattern;
	/**
	 * The parser tries labels numbered 1 up to MAX_GRID minus one, both for grids and for
	 * intermediates.
	 */
	public static final int MAX_GRID=16;
	public static final int MAX_INTERMEDIATE=16;
	private PlacedImage[] sprites;
	private Rectangle bounds;
	private Player currentPlayer;


        /**
         * Drops all loaded geometry and per-game state, and removes the "score" and "tree" entries
         * from Cache. Emptying the small polygons makes the next drawMiniCourse rebuild them from
         * the current ratio.
         */
        public void clear(){
                innerCircle.clear();
                outerCircle.clear();
                smallInnerCircle.clear();
                smallOuterCircle.clear();
	        this.resetHighlight();
		this.offScreenImage=null;
		Cache.remove("score");
		Cache.remove("tree");
		this.grids=null;
		this.players=null;
		this.choices=null;
		this.selectedChoices=null;
		this.currentPlayer=null;
		this.bounds=null;
		this.sprites=null;
		this.backgroudPattern=null;
		this.roadPattern=null;
		this.intermediates=null;
		this.startLine=null;
		this.chosenGear=GEAR_NONE;
		this.chosenNr=-1;
		this.chosenPoint=null;
        }

	/**
	 * drawGameOver prints players in array order as ranks 1, 2, 3, and drawScore stacks them
	 * upward from the last element.
	 */
	private Player[] players;
	private double ratio;
	private Image[] choices;
	private Image[] selectedChoices;
	/**
	 * chosenPoint, chosenNr and chosenGear are always set or cleared together by the highlight
	 * methods and resetHighlight; isHighlight reports a selection only when all three are set.
	 */
	private StraightLine chosenPoint=null;
	private int chosenNr=-1;
	private Graphics gx;
	private int chosenGear=GEAR_NONE;
	/**
	 * Choice indices 0 to 2 map to GEAR_DOWN, 3 to 5 to GEAR_SAME and 6 to 8 to GEAR_UP; GEAR_NONE
	 * marks that nothing is selected.
	 */
	public static final int GEAR_UP=1;
	public static final int GEAR_DOWN=-1;
	public static final int GEAR_SAME=0;
	public static final int GEAR_NONE=-2;
	public static final int GREY=0xff909090;
	/**
	 * A player is marked finished once a start-line crossing makes the round count reach this
	 * value.
	 */
	public static final int MAX_ROUND=2;
	
	/**
	 * Create a course from an SVG resource.
	 * An external library class handles the parsing of the file.
	 * 
	 * @param filename the name of the data file to load
	 * @throws Exception if something went wrong reading the file.
	 */
	public Course(String filename) throws Exception{
		this.setBounds(this.loadData(filename));
	      Image[][] tmp=Utils.createChoiceImages(-1, (this.getGrids()[0].getHeigth()*8)/14);
	      this.choices=tmp[0];
              this.selectedChoices=tmp[1];
	}
	 
	/**
	 * Get the start grid center point for the player.
	 * 
	 * @param gridposition the position (between 0 and number of start gates) to return 
	 * @return a vector of 2 representing the start position.
	 */
	public Vector getStartGrid(int gridposition){
			// Returns the mean of all six endpoints of the grid's three lines; an index outside
			// the grid array throws.
			return this.grids[gridposition].getMiddle();
	}
	/**
	 * Get the start gates direction (straight ahead).
	 * 
	 * @param gridposition the position of the start grid
	 * @return a vector along the first line of the start grid
	 */
	public Vector getStartGridDirection(int gridposition){
		// The vector runs from the first to the second endpoint of the grid's first line and is
		// not normalised.
		return this.grids[gridposition].getStartGridDirection();
	}
	  
	/**
	 * Draw a small image of the course for the user to see
	 * the whole course at once.
	 */
	public void drawMiniCourse(Graphics g){
		this.gx=g;
		Timer.start("mini course");
    		g.setColor(0xffffffff);
    		// Built lazily on the first call, with each scaled coordinate truncated; with ratio
    		// 0.25 the point (400,250) becomes (100,62).
    		if(smallOuterCircle.getNrPoints()==0){
			for(int i=0; i<outerCircle.getNrPoints();i++){
    	  			smallOuterCircle.addPoint((int) (outerCircle.getXPoints()[i]*getRatio()), (int) (outerCircle.getYPoints()[i]*getRatio()));
			}
    		}
    		PolygonGraphics.drawPolygon(g, smallOuterCircle.getXPoints(), smallOuterCircle.getYPoints());
    
		if(smallInnerCircle.getNrPoints()==0){
			for(int i=0; i<innerCircle.getNrPoints();i++){
    	  			smallInnerCircle.addPoint((int) (innerCircle.getXPoints()[i]*getRatio()), (int) (innerCircle.getYPoints()[i]*getRatio()));
			}
    		}
    		PolygonGraphics.drawPolygon(g, smallInnerCircle.getXPoints(), smallInnerCircle.getYPoints());
	   	Timer.stop("mini course");
	}
	
	private Image offScreenImage;
		
	

	/**
	 * Draw the visible part of the course. The curbs are drawn
	 * with BSplineCurve.
	 * 
	 * @param x left edge of the visible area
	 * @param y top edge of the visible area
	 * @param width width of the visible area
	 * @param height height of the visible area
	 * @return the rendered image of the course
	 */
	public Image drawCourse(int x, int y, int width, int height){

   	   // The visible area in course coordinates, handed to BSplineCurve.
   	   Rectangle r=new Rectangle(x,y,width,height);
	   Timer.start("course");
	   Timer.start("init");

		// The buffer is reused across calls and recreated only when the requested size changes.
		if(offScreenImage==null || offScreenImage.getHeight()!=height || offScreenImage.getWidth()!=width)
		offScreenImage=Image.createImage(width,height);

		Graphics g=offScreenImage.getGraphics();
		// After this translation, course coordinates can be drawn directly: course point (x,y)
		// lands on the buffer's top-left pixel.
		g.translate(-x,-y);
		
		g.setColor(0xffffffff);
		// White background, then a black outer polygon with a white inner polygon on top, so the
		// road is the black band between the two boundaries.
		g.fillRect(x,y,width,height);
	   Timer.stop("init");
	   Timer.start("polygon");
    	   g.setColor(0xff000000);
		PolygonGraphics.fillPolygon(g, outerCircle.getXPoints(), outerCircle.getYPoints());
		g.setColor(0xffffffff);
		PolygonGraphics.fillPolygon(g, innerCircle.getXPoints(), innerCircle.getYPoints());
    		g.setColor(0xffdddddd);
	   Timer.stop("polygon");
	   Timer.start("startline");    
		// Drawn first 3 wide in light grey and then 2 wide in dark grey over it, which leaves a
		// light edge around the start line.
		Draw.drawLine(g, startLine.getX1(), startLine.getY1(), startLine.getX2(), startLine.getY2(), 3);
    		g.setColor(0xff303030);
		Draw.drawLine(g, startLine.getX1(), startLine.getY1(), startLine.getX2(), startLine.getY2(), 2);
	   Timer.stop("startline");
	   Timer.start("redwhite");    

		// The curbs follow both boundary polygons, using three red and grey colour pairs.
		BSplineCurve.bspline("outerCircle", g, outerCircle.getXPoints(), outerCircle.getYPoints(), 0xffbb3030, 0xffbbbbbb, 0xffcc3030, 0xffcccccc, 0xffdd3030, 0xffdddddd,r);
		BSplineCurve.bspline("innerCircle", g, innerCircle.getXPoints(), innerCircle.getYPoints(), 0xffbb3030, 0xffbbbbbb, 0xffcc3030, 0xffcccccc, 0xffdd3030, 0xffdddddd,r);
	   Timer.stop("redwhite");
	   Timer.start("grid");    
		g.setColor(0xfff0f0f0);
		
		for(int j=0; j<this.getGrids().length;j++){
    			this.getGrids()[j].drawGrid(g);
		}
	   Timer.stop("grid");
	   Timer.start("background");    
	   // Either pattern is null when the SVG gave no matching fill:url reference or the pattern
	   // was not defined earlier in the file.
	   Image background=Draw.applyTexture(offScreenImage,backgroudPattern,roadPattern);
	   Timer.stop("background");

	   
	   Timer.start("sprite");    
	   // Sprites are drawn onto a new mutable image of the textured image's size, so the image
	   // returned by applyTexture is only read.
	   Image copy=Image.createImage(background.getWidth(),background.getHeight());
	   Graphics g2=copy.getGraphics();
                      g2.drawImage(background,0,0, Graphics.TOP | Graphics.LEFT);

	   // The translation is applied only after the background is copied, so the background is
	   // placed at the origin while sprites use course coordinates.
	   g2.translate(-x,-y);

       	   for(int i=0; i<sprites.length; i++){
			// A thumbnail is requested for every sprite on every call, sized to the rectangle read
			// from the SVG and keyed by the sprite's href.
			Image sprite=Utils.createThumbnail("tree", sprites[i].getName(), sprites[i].getRectangle().getWidth(), sprites[i].getRectangle().getHeight());

      			g2.drawImage(sprite, sprites[i].rectangle.getX(), sprites[i].rectangle.getY(), Graphics.TOP | Graphics.LEFT);
       	   }
	   Timer.stop("sprite");    
	   Timer.stop("course");
	   return copy;
	}
	/**
	 * Draw the all players on the current screen.
	 */
	public void drawRound(Graphics g, int x, int y){
		// For each player, the angle between the car direction and (-1,0) is extended to a full
		// circle with the leftOf test and converted to degrees for Draw.rotate. For example, π/2
		// with the direction on the other side becomes 3π/2, which is 270 degrees.
		Player[] players=this.getPlayers();
		for(int i=0; i<players.length;i++){
			Vector v=new Vector(-1.0,0.0);
			double angle=players[i].getPosition().getDirection().angel(v);
			if(!v.leftOf(players[i].getPosition().getDirection())){
				angle=2*Math.PI-angle;
			}
			angle=angle/Math.PI*180;
			
			// Half the car image height, passed to Draw.rotate and then added to the draw
			// position.
			Point translate=new Point(0,players[i].getCar().getCarImage().getHeight()/2);
			if(!players[i].isCrashed()){
				Image car=Draw.rotate(players[i].getCar().getCarImage(),translate,(int) angle);
				g.drawImage(car,(int) players[i].getPosition().getStart().getX()-x+translate.getX(), (int) players[i].getPosition().getStart().getY()-y+translate.getY(), Graphics.TOP | Graphics.LEFT);
			}
			else{
				Image car=Draw.rotate(players[i].getCar().getCrashedCarImage(),translate,(int) angle);
				 g.drawImage(car, (int) players[i].getPosition().getStart().getX()-x+translate.getX(), (int) players[i].getPosition().getStart().getY()-y+translate.getY(), Graphics.TOP | Graphics.LEFT);

			}
			// marker on the mini course
			g.setColor(players[i].isCrashed()?GREY:players[i].getCar().getCarColor());
			// The marker uses mini-course coordinates, scaled by ratio and not shifted by x and y.
			// A car at (400,200) with ratio 0.25 gets a 6×6 rounded square at (97,47), centred on
			// (100,50).
			g.fillRoundRect((int) (players[i].getPosition().getStart().getX()*this.getRatio())-3, (int) (players[i].getPosition().getStart().getY()*this.getRatio())-3, 6, 6, 3, 3);
		}
	       
	}
	
	public void drawChoices(Graphics g,int biasx, int biasy){
		// Validity is recomputed on every draw, which can mark the current player as crashed.
		// Choice i uses image 8-i, so nine images are needed.
		ChoiceLine[] next=this.checkValidity(this.getCurrentPlayer(),biasx, biasy);

    		for(int i=0; next!=null && i<next.length;i++){
 
       			if(next[i]!=null && next[i].isValid()){
				int width=choices[8-i].getWidth();
				int heigth=choices[8-i].getHeight();
				// The selected choice gets a line in the car's colour from the car to the choice,
				// plus the selected image; every other valid choice gets the normal image centred
				// on its start.
				if(chosenPoint!=null && next[i].equals(chosenPoint)){
					Vector v=this.getCurrentPlayer().getPosition().getStart();
            				g.setColor(this.getCurrentPlayer().getCar().getCarColor());
					g.drawLine((int) v.getX()-biasx, (int) v.getY()-biasy, (int) chosenPoint.getX1()-biasx, (int) chosenPoint.getY1()-biasy);
					   g.drawImage(selectedChoices[8-i], (int) next[i].getStart().getX()-width/2-biasx, (int) next[i].getStart().getY()-heigth/2-biasy, Graphics.TOP | Graphics.LEFT);
				}
				else{
					g.drawImage(choices[8-i], (int) next[i].getStart().getX()-width/2-biasx, (int) next[i].getStart().getY()-heigth/2-biasy, Graphics.TOP | Graphics.LEFT);
				}

					

       			}
      
    		}          
	}

    /**
     * Draw the current score on the userdefined part of the screen.
     */
	public void drawScore(Graphics g, int x,int y){
		// Names are stacked upward from y, one image height per player. The current player's line
		// gets the background 0x60000000, which is black with alpha 0x60; the others get a fully
		// transparent background.
		int heigth=y;
		for(int i=players.length-1; i>=0;i--){
			Image bi=null;
			if(players[i]==this.getCurrentPlayer()){
				bi=Utils.writeLine("score", players[i].getName(), 0x60000000);
			}
			else{
				bi=Utils.writeLine("score", players[i].getName(), 0x00000000);
			}
			heigth=heigth-bi.getHeight();
			g.drawImage(bi, 0, heigth, Graphics.TOP | Graphics.LEFT);
		
		}
	}
	
	/**
	 * Draw the game over screen with the final ranking.
     	 * @param g Graphics object
     	 * @param width width of the screen
     	 * @param height heigth of the screen
	 */
	public void drawGameOver(Graphics g, int width, int height){
		// The title image is scaled to height*ratio, centred horizontally and placed half its own
		// height from the top. The first ranking line starts one line height below the image, and
		// each later line follows with a 2-pixel gap.
		Image gameover=Utils.createThumbnail("tmp", "gameover", -1, (int) (height*this.getRatio()),false);
		g.drawImage(gameover, (width-gameover.getWidth())/2,gameover.getHeight()/2, Graphics.TOP | Graphics.LEFT);
		height=gameover.getHeight()/2+gameover.getHeight();
		for(int i=0; i<players.length;i++){
		   StringBuffer sb=new StringBuffer();
		   sb.append(i+1);
		   sb.append(".");
                   sb.append(players[i].getName());
		   sb.append("-");
		   String nr="";
		   // A step count is shown only for finished players whose round equals MAX_ROUND. It is
		   // right-aligned to three characters, so step 7 gets two leading spaces and an empty
		   // value gets three.
		   if(players[i].isFinished() && players[i].getScore().getRound()==MAX_ROUND){
			nr=""+players[i].getScore().getStep();
		   }
		   for(int j=nr.length(); j<3; j++)sb.append(" ");
		   sb.append(nr);

		   Image line=Utils.writeLine("score",sb.toString(), 0x60000000);
		   if(i==0){
				height+=line.getHeight();
		   }
		   
		   g.drawImage(line, (width-line.getWidth())/2,height, Graphics.TOP | Graphics.LEFT);
		   height+=(line.getHeight()+2);
		}
	}
	
	/**
	 * Draws at most the last five history segments per player, in the car's colour. With ten
	 * history points the start index is 5, giving segments 4–5 through 8–9; with six or fewer
	 * points every segment is drawn.
	 */
	public void drawHistory(Graphics g, int x,int y){
	
		for(int i=0; i<players.length; i++){
			Car car=players[i].getCar();
			g.setColor(car.getCarColor());

			int len=players[i].getHistory().size()-5;
			for(int j=len<1?1:len; j<players[i].getHistory().size(); j++){
				Vector oldValue=(Vector) players[i].getHistory().elementAt(j-1);
				Vector newValue=(Vector) players[i].getHistory().elementAt(j);
				g.drawLine((int) oldValue.getX()-x, (int) oldValue.getY()-y, (int) newValue.getX()-x, (int) newValue.getY()-y);
			}
	  	}
	}
	
	
	/**
	 * Check if a position is inside one of the choices of the current player.
	 * @param point the position to check
	 * @param biasx The amount of pixels the offscreenbuffer has moved in x direction.
	 * @param biasy The amount of pixels the offscreenbuffer has moved in y direction.
	 */
	public void highlight(Point point, int biasx, int biasy){
    		// point is compared directly with choice starts in course coordinates. The first valid
    		// choice within half its image width, for example within 8 pixels for a 16-pixel
    		// image, is selected and sets the gear from its index. Each non-null choice that
    		// misses clears the selection, so a miss on every choice leaves nothing selected.
    		ChoiceLine[] next=this.checkValidity(this.getCurrentPlayer(),biasx, biasy);
    		for(int i=0; next!=null && i<next.length;i++){
       			if(next[i]!=null){
            			int width=this.choices[8-i].getWidth()/2;
            			if(next[i].getStart().toPoint().distance(point)<width && next[i].isValid()){
                    chosenPoint=next[i];chosenNr=i;
				if(i>=0 && i<3){
					chosenGear=GEAR_DOWN;
				}
				else if (i>=3 && i<6){
                   			 chosenGear=GEAR_SAME;
				}
				else if (i>=6 && i<9){
                     	   			chosenGear=GEAR_UP;
				}
				

                    return;
            			}
				else{
                    			chosenPoint=null; 
					chosenGear=GEAR_NONE;
					chosenNr=-1;
                			} 
			}
      
    		}
	}

	/**
	 * True only when a complete selection exists and its index equals nr.
	 */
	public boolean isHighlight(int nr){
		if(isHighlight()){
			if(chosenNr==nr){
				return true;
			}
			else{
				return false;
			}
		}
		else{
			return false;
		}
	}
	
	public boolean isHighlight(){
		if(chosenPoint==null || chosenGear==GEAR_NONE || chosenNr==-1){
              	 	return false;
		}
		else{
                	return true;
		}
	}

	/**
	 * Highlight the choice with the given number of the current player.
	 * @param nr the number of the choice
	 * @param biasx The amount of pixels the offscreenbuffer has moved in x direction.
	 * @param biasy The amount of pixels the offscreenbuffer has moved in y direction.
	 */

	public void highlight(int nr, int biasx, int biasy){
		ChoiceLine[] next=this.checkValidity(this.getCurrentPlayer(),biasx, biasy);
                // nr is used as an index without a range check. A valid choice is selected with
                // the same index-to-gear mapping as the point version, for example nr 4 gives
                // GEAR_SAME; a null or invalid one clears the selection.
                if(next[nr]!=null && next[nr].isValid()){
                    chosenPoint=next[nr];
		    chosenNr=nr;
				if(nr>=0 && nr<3){
					chosenGear=GEAR_DOWN;
				}
				else if (nr>=3 && nr<6){
                   			 chosenGear=GEAR_SAME;
				}
				else if (nr>=6 && nr<9){
                     	   			chosenGear=GEAR_UP;
				}
				

                    return;
            	}
		else{
                    chosenPoint=null;chosenGear=GEAR_NONE;chosenNr=-1;
                }
		
	}	

	/**
	 * Check if a polygon intersects another polygon.
	 * @param a the first polygon
	 * @param b the second polygon
	 * @return true if the two polygons do intersect, false otherwise
	 */
	private boolean intersect(Polygon a, Polygon b){
		// Only vertices are tested: the result is true when any vertex of either polygon lies
		// inside the other.
		for(int i=0; i< a.getNrPoints();i++){
			if(b.contains(a.getXPoints()[i],a.getYPoints()[i])){
				return true;
			}	
  		}
  		for(int i=0; i< b.getNrPoints();i++){
  			if(a.contains(b.getXPoints()[i],b.getYPoints()[i])){
				return true;
			}
  		}
  			return false;
	}
  
	/**
	 * Validity is stored on each choice object, and the array is changed in place and returned. A
	 * choice is invalid if its target lies off the road. Otherwise the path from the current
	 * position along the choice's direction is split by split(5), and the first off-road point
	 * invalidates it. A choice that passes then becomes invalid if another player's bounds at its
	 * position overlap the mover's bounds at that choice.
	 */
	private ChoiceLine[] checkValidity(Player player, int x, int y){
  		ChoiceLine[] next=this.getCurrentPlayer().getChoices();
    		for(int i=0; i<next.length; i++){
       			if(next[i]!=null ){
				if(!outerCircle.contains(next[i].getStart().toPoint()) || innerCircle.contains(next[i].getStart().toPoint())){
    	  				next[i].setValid(false);
				}
				else{
            				StraightLine tmp=new StraightLine(this.getCurrentPlayer().getPosition().getStart(),next[i].getDirection());
            				Vector[] v=tmp.split(5);
            				for(int j=0; j<v.length;j++){
                				if(outerCircle.contains(v[j].toPoint()) && !innerCircle.contains(v[j].toPoint())){
                  	    					next[i].setValid(true);
                				}
                				else{
                    					next[i].setValid(false);break;
                				}
            				}

					for(int k=0; k<players.length;k++){
						if(players[k]!=player){
                        				if(next[i].isValid()){
                      						if(!intersect(players[k].getBounds(players[k].getPosition()),player.getBounds(next[i]))){
 								next[i].setValid(true);
                        					}
                        					else{
                                					next[i].setValid(false);
                       						}
							}
            					}
					}
				}
        		}
      
    		}
  		//check if ok for at least one choice

		for(int i=0; i<next.length; i++){
			if(next[i]!=null && next[i].isValid()){
				return next;	
			}
	  	}
		// When no choice is valid the player is marked crashed as a side effect. drawChoices and
		// both highlight methods can therefore trigger the crash.
		player.setCrashed(true);
		return next;
	}
	
	/**
	 * Notifies the inherited property-change listeners with GAME_OVER and null old and new values.
	 */
	public void end(){
		firePropertyChange(GAME_OVER,null, null);
	}
	/**
	 * Reads in an SVG resource and remembers the coordinates of the shapes in it.
	 * 
	 * @param file the name of the resource to read the SVG image from. 
	 * @return the size of the course
	 */
	private Rectangle loadData(String file) throws Exception{
    		InputStream input=this.getClass().getResourceAsStream(file);
		// No charset is given, so the resource is read with the platform's default encoding.
		InputStreamReader reader=new InputStreamReader(input);
		// The temporary tables are keyed by label number, so elements may appear in any order;
		// endDocument copies them into arrays.
		final Hashtable gridTmp=new Hashtable();
		final java.util.Vector spritesTmp=new java.util.Vector();
		final Hashtable patternTmp=new Hashtable();
		final Hashtable intermediatesTmp=new Hashtable();
		System.err.println("loading data");
		try {
		QDParser.parse(new DocHandler(){
   			// Set by a pattern element so that the next image element is stored as that pattern
   			// instead of a sprite. A pattern must therefore precede the path or rect that
   			// references it.
   			String patternName=null;
			public void startElement(String tag, Hashtable attributes) throws Exception{
				System.err.println("found element "+tag);
				// Every path must carry both an inkscape:label and d attribute, or parsing stops
				// with an exception. Labels other than the recognised ones are accepted and
				// ignored.
				if (tag.equals("path")) {
					if(attributes.containsKey("inkscape:label")){
						System.err.println("found inkscape:label");
						if(attributes.containsKey("d")){
							System.err.println("found d");
                        				    	String data=(String) attributes.get("d");
							java.util.Vector points=this.getPoints(data);
                        				    	String attribute=(String) attributes.get("inkscape:label");
                        				    	System.err.println("found attribute "+attribute);
                        				    	if(attribute.equals("#outer")){
							    		System.err.println("found element outer");
                        				    		Enumeration e=points.elements();
       							    		while(e.hasMoreElements()){
                                		    			Point point=(Point) e.nextElement();
                                		    			outerCircle.addPoint(point.getX(), point.getY());
       							    		}
									// The road pattern comes from the outer path's style,
									// fill:url(#id).
									if(attributes.containsKey("style")){
                        				    				String name=(String) attributes.get("style");
										name=getNameFromStyle(name);
										if(name!=null)
                        				    					roadPattern=(Image) patternTmp.get(name);
									}
                        				    	}
                        				    	if(attribute.equals("#inner")){
							    		System.err.println("found element inner");
                        				    		Enumeration e=points.elements();
       							    		while(e.hasMoreElements()){
                                		    			Point point=(Point) e.nextElement();
                                		    			innerCircle.addPoint(point.getX(), point.getY());
       							    		}
                        				    	}
						    		if(attribute.equals("#start")){
							    		System.err.println("found element start");
								        if(points.size()!=2){
									    throw new Exception("Parser Error, Startline needs exactely two points");
								        }
						    			startLine=new Line((Point) points.elementAt(0),(Point) points.elementAt(1));
						    		}
								
								
								
						    		// Consecutive points become grid lines. Each grid path needs
						    		// exactly four points, because a Grid holds three lines and
						    		// drawGrid and getMiddle read all three.
						    		for(int i=1; i<MAX_GRID;i++){
						    			if(attribute.equals("#grid"+i)){
							    			System.err.println("found element grid"+i);
						    				Grid tmp=new Grid();
                        				    			Enumeration it=points.elements();
									Point pointOld=null;
       							    		while(it.hasMoreElements()){
                                		    				Point point=(Point) it.nextElement();
										if(pointOld!=null)
                                		    					tmp.addGrid(new Line(pointOld.getX(), pointOld.getY(),point.getX(), point.getY()));
										pointOld=point;
       							    		}
						    				// Grid labels must be numbered without gaps starting
						    				// at 1. endDocument sizes the array by the count of
						    				// grids, so "#grid1" plus "#grid3" would put key 2
						    				// into an array of length 2.
						    				gridTmp.put(new Integer(i-1),tmp);
                        				    			
								}
						    	   	}	
						    	
							    	// Only the first two points of an intermediate path are used,
							    	// and a path with fewer than two points throws. Its labels
							    	// must also run without gaps starting at 1, for the same
							    	// reason as grids.
							    	for(int i=1; i<MAX_GRID;i++){
						    			if(attribute.equals("#intermediate"+i)){
							    			System.err.println("found element intermediate"+i);
								    		
										Point p1=(Point) points.elementAt(0);
										Point p2=(Point) points.elementAt(1);
										System.err.println(attribute);

                        				    							intermediatesTmp.put(new Integer(i-1),new Line(p1.getX(), p1.getY(),p2.getX(), p2.getY()));
                        				    			
								}
									
								
								
                        				    	}
								return;
							}
						throw new Exception("Parser Error, d not found");
                        				
                			}
                			throw new Exception("Parser Error, label not found");
                		}
				else if (tag.equals("pattern")) {
					this.patternName=(String) attributes.get("id");
				}
				else if (tag.equals("rect")) {
					// The background rect needs every listed attribute, the label "#background"
					// and a style containing fill:url(#...) naming a pattern defined earlier.
					if(attributes.containsKey("inkscape:label") && attributes.containsKey("style") && attributes.containsKey("width") && attributes.containsKey("height") && attributes.containsKey("x") && attributes.containsKey("y") && attributes.get("inkscape:label").equals("#background")){
						String name=(String) attributes.get("style");
						name=getNameFromStyle(name);
  					 	backgroudPattern=(Image) patternTmp.get(name);
					}
				}
				else if(tag.equals("image")) {
					// Position and size are parsed as doubles and truncated, so "12.7" becomes 12.
					// A missing attribute or an unparsable number aborts the load.
					if(attributes.containsKey("xlink:href") && attributes.containsKey("x") && attributes.containsKey("y") && attributes.containsKey("width") && attributes.containsKey("height")){
						try{
							System.err.println("load /"+attributes.get("xlink:href"));
                        				    	Image image=Utils.createImage("sprite", (String) attributes.get("xlink:href"));
							if(patternName!=null){
								patternTmp.put(patternName,image);
							}
							else{
				
                        				    		int x=(int) Double.parseDouble((String) attributes.get("x"));
                        				    		int y=(int) Double.parseDouble((String) attributes.get("y"));
                        				    		int width=(int) Double.parseDouble((String) attributes.get("width"));
                        				    		int height=(int) Double.parseDouble((String) attributes.get("height"));
               								PlacedImage placedImage=new PlacedImage((String) attributes.get("xlink:href"),image, new Rectangle(x,y,width,height));
                        				    		System.err.println("add sprite x="+x+" y="+y+" w="+width+" h="+height);
                        				    		spritesTmp.addElement(placedImage);
							}
                        				}
                        				catch(NumberFormatException nfe){
								throw new Exception("Parser Error, nfe"+nfe);
							}
						
						// Cleared after each image, so only the first image after a pattern
						// element becomes that pattern.
						this.patternName=null;
					}
					else{
						throw new Exception("Parser Error, image not found");
					}
                            		
                            		
				}

                  }

		// Extracts the id inside fill:url(#...) from a style string; "fill:url(#road);stroke:none"
		// yields "road". A style without that form yields null.
		private String getNameFromStyle(String value){
                        int start=value.indexOf("fill:url(#");
                        int stop=value.indexOf(")",start);
                        if(start>=0 && stop>0 && start<stop){
			   int length="fill:url(#".length();
                           value=value.substring(start+length,stop);
                        }
                        else{
                           value=null;
			}
                  return value;
		}

                  public void endElement(String tag) throws Exception {}

                  public void startDocument() throws Exception{};

                  public void endDocument() throws Exception{
			System.err.println("End of document");
                        // Each grid goes into the slot named by its key, so any key outside
                        // 0..size-1 throws here.
                        Course.this.setGrids(new Grid[gridTmp.size()]);
			Enumeration e=gridTmp.keys();
			Integer myint;
			while(e.hasMoreElements()){
			    myint=(Integer) e.nextElement();
			    Course.this.getGrids()[myint.intValue()]=(Grid) gridTmp.get(myint);
			}
                        Course.this.sprites=new PlacedImage[spritesTmp.size()];
			e=spritesTmp.elements();
			int i=0;
			while(e.hasMoreElements()){
                           Course.this.sprites[i]=(PlacedImage) e.nextElement();
			   i++;
			}

                        // The array is one longer than the number of intermediates so that the
                        // start line can take slot 0; "#intermediate1" goes to slot 1.
                        Course.this.intermediates=new Line[intermediatesTmp.size()+1];
			Course.this.intermediates[0]=Course.this.startLine;
			e=intermediatesTmp.keys();
			while(e.hasMoreElements()){
			    myint=(Integer) e.nextElement();
			    Course.this.intermediates[myint.intValue()+1]=(Line) intermediatesTmp.get(myint);
			}

                  }

                  public void text(String text)throws Exception{};

                  // Only absolute paths of the form "M x,y L x,y ... [ z]" are accepted. Tokens
                  // are split at 'L', each token at its first comma, and coordinates are
                  // truncated, so "M 10,20 L 30.5,40 z" gives (10,20) and (30,40).
                  private java.util.Vector getPoints(String line) throws Exception{
                        java.util.Vector returnList=new java.util.Vector();
                     	if(line.indexOf("M ")==0){
                     		line=line.substring(2);
			     	       			
				// A " z" is assumed to sit at the very end, and the last two characters are
				// dropped.
				if(line.indexOf(" z")>0){
					line=line.substring(0,line.length()-2);
				}
                     		StringTokenizer st=new StringTokenizer(line,"L");
                     		while(st.hasMoreTokens()){
                        		String token=st.nextToken();
                        		try{                               
                            			double x=Double.parseDouble(token.substring(0,token.indexOf(',')));
                            			double y=Double.parseDouble(token.substring(token.indexOf(',')+1));
                            			Point p=new Point((int) x, (int) y);
                            			returnList.addElement(p);
                        		}
                        		catch(NumberFormatException nfe){
						throw new Exception("Parser Error, nfe"+nfe);
					}
                     		}	   
                        	return returnList;
                     	}
                     	throw new Exception("parser error in line handling (M 123,13 L 23,43)");
                  }


               },reader);
		} finally {
			// The reader is closed even when the parser or a callback throws.
			reader.close();
		}

		// The outer and inner polygons, at least one grid and the start line are required;
		// intermediates are optional.
		if(this.outerCircle.getNrPoints()==0){
			throw new RuntimeException("No outer circle found");
		}
	
		if(this.innerCircle.getNrPoints()==0){
                        throw new RuntimeException("No inner circle found");
		}

		if(this.getGrids().length==0){
                        throw new RuntimeException("No grides found");
		}

		if(this.startLine==null){
                        throw new RuntimeException("No startline found");
		}
		// The course size reaches the right and bottom edges of the outer boundary plus a 20-unit
		// margin; bounds x=30 with width 500 give a width of 550.
		Rectangle courseSize=new Rectangle();
		courseSize.setWidth(this.outerCircle.getBounds().getWidth()+this.outerCircle.getBounds().getX()+20);
		courseSize.setHeight(this.outerCircle.getBounds().getHeight()+this.outerCircle.getBounds().getY()+20);
		return courseSize;
	 }

	
	public void setBounds(Rectangle bounds){
	   this.bounds=bounds;
	}

	public Rectangle getBounds(){
	   return this.bounds;
	
	}
	
	/**
	 * The grid defines the start position of the cars
	 */
	
	 public class Grid{
		/**
		 * Holds up to three lines; current is the next free slot, so a fourth addGrid throws.
		 */
		final Line[] grids=new Line[3];
		private int current=0;
		void addGrid(Line line){
			grids[current]=line;
			current++;
	  	}
	  	
		void drawGrid(Graphics g){
			for(int i=0; i<grids.length;i++){
	       	      		g.setColor(0xffcecece);
                 		Draw.drawLine(g, grids[i].getX1(), grids[i].getY1(), grids[i].getX2(), grids[i].getY2(), 2);
                 		g.setColor(0xffeeeeee);
                 		Draw.drawLine(g, grids[i].getX1(), grids[i].getY1(), grids[i].getX2(), grids[i].getY2(), 1);
	  		}
		}
		/**
		 * Sums both endpoints of all three lines and divides by six, giving their average point.
		 */
		Vector getMiddle(){
			double x=0;
			double y=0;
			int size=grids.length;
			for(int i=0; i<size;i++){
				x+=grids[i].getX1();
				y+=grids[i].getY1();
				x+=grids[i].getX2();
				y+=grids[i].getY2();
	  		}
	  		return new Vector(x/(size*2),y/(size*2));
		}
		
		Vector getStartGridDirection(){
			Vector v1=new Vector(grids[0].getX1(),grids[0].getY1());
			Vector v2=new Vector(grids[0].getX2(),grids[0].getY2());
			v2.sub(v1);
			return v2;
		}
	
		/**
		 * Returns the length of the second line, which the constructor uses to size the choice
		 * images.
		 */
		public int getHeigth(){
			return grids[1].length();
		}
	
	 }
	
	/**
	 * A thumbnail that holds all information needed to draw a sprite on the screen.
	 */
	private class PlacedImage{
		private final Image image;
		private final Rectangle rectangle;
		private final String name;
		
		public PlacedImage(String name, Image image, Rectangle rectangle){
			this.image=image;
			this.rectangle=rectangle;
			this.name=name;
		}
	
		private Image getImage(){
			return image;
		}
	
		private Rectangle getRectangle(){
			return rectangle;
		}

		public String getName(){
			return this.name;
		}
	}


	/**
	 * Fires CURRENT_PLAYER with both the previous and the new player.
	 */
	public void setCurrentPlayer(Player currentPlayer){
		Player tmp=this.getCurrentPlayer();
		this.currentPlayer=currentPlayer;
		firePropertyChange(CURRENT_PLAYER,tmp,currentPlayer); 
	}
	public Player getCurrentPlayer(){
		return currentPlayer;
	}
	public void setGrids(Grid[] grids){
		this.grids=grids;
	}
	public Grid[] getGrids(){
		return grids;
	}

	/**
	 * A SET_POSITON event carries the moving Player as its source and StraightLines whose start
	 * points are the old and new positions. They are cloned because v1 is then changed by sub.
	 * Crossing the start line in either direction raises the round, and reaching MAX_ROUND marks
	 * the player finished.
	 */
	public void propertyChange(PropertyChangeEvent evt){
    		if(evt.getPropertyName().equals(SET_POSITON)){
			Player p=(Player) evt.getSource();
            		Vector v1=(Vector) ((StraightLine) evt.getNewValue()).getStart().clone(); //new position
            		Vector v2=(Vector) ((StraightLine) evt.getOldValue()).getStart().clone();//old position
			StraightLine startLine2=this.startLine.toStraightLine();
            		Line raceLine=new Line((int)v2.getX(),(int)v2.getY(),(int)v1.getX(),(int)v1.getY());	
            		if(startLine2.intersect(raceLine)!=null){
System.err.println("Player "+p.getName()+" Intersection point"+startLine2.intersect(raceLine));
				System.err.println("Startline  "+p.getName()+" "+startLine2+" has been crossed by "+raceLine);
				int round=p.getScore().incRound();
				if(round>=MAX_ROUND){
System.err.println("Player "+p.getName()+" has finished");
					p.setFinished(true);
				}
			}
			// v1 now holds the move vector, new position minus old, and the step starts at the old
			// position.
			v1.sub(v2);
			StraightLine step=new StraightLine(v2,v1);
			checkIntermediates(p,step);
		}	  
	}
	
  
	/**
	 * Checkpoints are numbered from 1 with the start line first. For each line the step crosses,
	 * updateScore gets the number and the distance from the crossing to the step's end. For each
	 * line it does not cross, addScore gets the full step length, so with three lines and none
	 * crossed addScore runs three times.
	 */
	private void checkIntermediates(Player player,StraightLine step){
		double distance=0;
		int inter=1;
		for(int i=0; i<this.intermediates.length;i++){
                    distance=checkIntermediate(intermediates[i], step);

                     if(!Double.isNaN(distance)){
System.err.print("Player "+player.getName()+" crossed intermediate "+inter);
                        player.getScore().updateScore(inter, distance);
			
  		     }
                     else{
                             player.getScore().addScore(step.getLength());
                     }
            	     inter++;
                }
  	}
        /**
         * NaN stands for "not crossed"; otherwise the result is the distance from the intersection
         * to the step's end point.
         */
        private double checkIntermediate(Line line, StraightLine step){
		Point point2D=step.intersect(line);
                if(point2D==null){
			return Double.NaN;
		}
	    	
		System.err.println("Yes crossed the line, distance is "+point2D.distance(step.getStop().toPoint()));
            	return point2D.distance(step.getStop().toPoint());
        }

	public void setPlayers(Player[] players){
		this.players=players;
	}
	public Player[] getPlayers(){
		return players;
	}
	/**
	 * Scale factor from course to mini-map coordinates, read by drawMiniCourse, drawRound and
	 * drawGameOver.
	 */
	public void setRatio(double ratio){
		this.ratio=ratio;
	}
	public double getRatio(){
		return ratio;
	}
	
	public StraightLine getChosenPoint(){
		return this.chosenPoint;
	}

	public int getChosenGear(){
		return this.chosenGear;
	}

	/**
	 * The player is in slipstream when it is behind any other player.
	 */
	public void checkSlipStream(Player player){
		player.getCar().setSlipstream(false);
System.err.println("slipstream off");
		for(int i=0; i<players.length;i++){
			if(players[i]!=player){
				if(intersect(players[i].getBounds(players[i].getPosition()), player.getSlipStreamBounds())){
					player.getCar().setSlipstream(true);
System.err.println("slipstream on");
				}
			}
		  }
	}
        /**
         * Clears all three selection fields so that isHighlight returns false.
         */
        public void resetHighlight(){
            this.chosenGear=GEAR_NONE;
            this.chosenNr=-1;
            this.chosenPoint=null;
        }
}
