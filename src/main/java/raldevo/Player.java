package raldevo;

import utils.Messages;

public class Player extends Messages implements utils.Comparable {
	
	/**
	 *the user's position
	 **/
	private StraightLine position = null;
	
	/**
	 *the user's car
	 **/
	private Car car;
	
	/**
	 *drawsize
	 **/
	double scale = 1;
	
	/**
	 *No rotation
	 **/
	private static final int NO_ROTATION = 0;
	/**
	 *Up Rotation
	 **/
	private static final int UP_ROTATION = 1;
	/**
	 *Down Rotation
	 **/
	private static final int DOWN_ROTATION = 2;
	
	/**
	 *crashed
	 **/
	private boolean crashed = false;
	/**
	 *finished
	 **/
	private boolean finished = false;
	
	/**
	 *history
	 **/
	private java.util.Vector history = new java.util.Vector();
	
	/**
	 *score
	 **/
	private Score score;
	
	/**
	 * can player be moved
	 */
	private boolean canMove = true;
	/**
	 *the player name
	 */
	private String name;
	
	/**
	 *clears
	 */
	public void clear() {
		position = null;
		car.clear();
		crashed = false;
		finished = false;
		history.removeAllElements();
		score.clear();
		canMove = true;
	}
	
	/**
	 *@param name the player's name
	 **/
	public Player(String name) {
		score = new Score();
		setName(name);
	}
	
	/**
	 *set the car
	 *@param c the car
	 **/
	public void setCar(Car c) {
		car = c;
	}
	
	/**
	 *get the car
	 *@return the player's car
	 **/
	public Car getCar() {
		return car;
	}
	
	/**
	 *set the player's current position
	 *@param v the position
	 **/
	public void setPosition(StraightLine v) {
		// Throws if v is null, so a reset position can never be stored through this method.
		history.addElement(v.getStart());
		StraightLine old = getPosition();
		position = v;
		// The old value is read before position is replaced so listeners get both old and new
		// position; history records only the start point of each new line.
		firePropertyChange(SET_POSITON,old,position);
	}
	
	/**
	 *get the history vector
	 **/
	public java.util.Vector getHistory() {
		return history;
	}
	
	/**
	 *get the player's current position
	 *@return the position
	 **/
	public StraightLine getPosition() {
		return position;
	}
	
	/**
	 *the area in front of the car, growing with the current gear
	 *@return the slip stream area
	 **/
	public Polygon getSlipStreamBounds() {
		Polygon result = new Polygon();
		Vector startX = (Vector)getPosition().getStart().clone();
		Vector dirX = (Vector)getPosition().getDirection().clone();
		// Length and width scale with the current gear, so gear 0 gives just 10 by 4 pixels; e.g.
		// a car 20 wide in gear 2 gives a length of 20*2*1.5+10 = 70.
		double length = getCar().getBounds().getWidth()*getCar().getCurrentGear()*1.5+10;
		double width = getCar().getBounds().getHeight()*getCar().getCurrentGear()+4;
		
		// The direction is turned crosswise so the first two points lie on either side of the
		// start, half the width apart.
		dirX.cross();
		dirX.setLength(width/2);
		startX.add(dirX);
		result.addPoint((int)startX.getX(),(int)startX.getY());
		
		startX = (Vector)getPosition().getStart().clone();
		dirX.setLength(-width/2);
		startX.add(dirX);
		result.addPoint((int)startX.getX(),(int)startX.getY());
		
		startX = (Vector)getPosition().getStart().clone();
		dirX = (Vector)getPosition().getDirection().clone();
		dirX.setLength(length);
		startX.add(dirX);
		// second keeps the far centre point so the last corner can be taken from it after startX
		// has moved.
		Vector second = (Vector)startX.clone();
		
		dirX.cross();
		dirX.setLength(-width/2);
		startX.add(dirX);
		result.addPoint((int)startX.getX(),(int)startX.getY());
		
		// dirX already points the other way after setLength(-width/2), so this yields the mirror
		// corner; the points go around the rectangle rather than crossing it.
		dirX.setLength(-width/2);
		second.add(dirX);
		result.addPoint((int)second.getX(),(int)second.getY());
		return result;

	}
	
	
	/**
	 *the area behind the given line, scaled down from the car size
	 *@param v the line
	 *@return the bounds
	 **/
	public Polygon getBounds(StraightLine v) {
		double width;
		double length;
		double factor = 0.5;
		Polygon result = new Polygon();
		Vector startX = (Vector)v.getStart().clone();
		Vector dirX = (Vector)v.getDirection().clone();
		// Width here is taken from the car's width but used along the direction, and length from
		// its height across it, both halved by factor.
		width = getCar().getBounds().getWidth()*factor;
		length = getCar().getBounds().getHeight()*factor;
		
		dirX.cross();
		dirX.setLength(length/2);
		startX.add(dirX);
		result.addPoint((int)startX.getX(),(int)startX.getY());
		
		startX = (Vector)v.getStart().clone();
		dirX.setLength(-length/2);
		startX.add(dirX);
		result.addPoint((int)startX.getX(),(int)startX.getY());
		
		startX = (Vector)v.getStart().clone();
		dirX = (Vector)v.getDirection().clone();
		// A negative length places the rectangle behind the start of the line instead of in front
		// of it.
		dirX.setLength(-width);
		startX.add(dirX);
		Vector second = (Vector)startX.clone();
		
		dirX.cross();
		dirX.setLength(length/2);
		startX.add(dirX);
		result.addPoint((int)startX.getX(),(int)startX.getY());
		
		dirX.setLength(-length/2);
		second.add(dirX);
		result.addPoint((int)second.getX(),(int)second.getY());
		return result;
	}
	
	/**
	 *shift up
	 */
	public void shiftUp() {
		if (canShiftUp()) {
			getCar().incCurrentGear();
			// Gear is read after the change, so old value is current minus one.
			firePropertyChange(SHIFT_UP,getCar().getCurrentGear()-1, getCar().getCurrentGear());
		}
	}
	
	public boolean canShiftUp() {
		// Valid gears run from 0 to gearSize()-1; shifting up is refused at the top gear.
		if (getCar().getCurrentGear()+1 < getCar().gearSize())
			return true;
		return false;
	}
	
	/**
	 *shift down
	 */
	public void shiftDown() {
		if (canShiftDown()) {
			getCar().decCurrentGear();
			firePropertyChange(SHIFT_DOWN,getCar().getCurrentGear() +1, getCar().getCurrentGear());
		}
	}
	
	public void holdShift() {
		// -1 is passed as old value so the event always fires, even when the gear is unchanged.
		firePropertyChange(SHIFT_HOLD,-1, getCar().getCurrentGear());
	}
	
	public boolean canShiftDown() {
		if (getCar().getCurrentGear()>0)
			return true;
		return false;
	}
	
	public boolean canHoldShift() {
		// Holding is allowed for any gear but -1.
		if (getCar().getCurrentGear()!=-1)
			return true;
		return false;
	}
	
	public void setCarScale(double d) {
		scale = d;
	}
	
	public double getCarScale() {
		return scale;
	}
	
	/**Format a choice line
	 *@return the choice line
	 **/
	private ChoiceLine getChoice(int turnDir, int gear, StraightLine pos, boolean ignoreSlipstream) {
		if (turnDir == NO_ROTATION) {
			Vector dir = (Vector)pos.getDirection().clone();
			Vector start = (Vector)pos.getStart().clone();
			dir.setLength(getCar().getGearDistance(gear, ignoreSlipstream));
			start.add(dir);
			return new ChoiceLine(start, dir);
		} else {
			Vector dir = (Vector)pos.getDirection().clone();
			Vector start = (Vector)pos.getStart().clone();
			dir.setLength(getCar().getGearDistance(gear, ignoreSlipstream));
			// UP_ROTATION turns by the positive gear angle, DOWN_ROTATION by the negative one.
			dir.rotate(turnDir == UP_ROTATION ? getCar().getGearAngle(gear, ignoreSlipstream): -getCar().getGearAngle(gear, ignoreSlipstream));
			start.add(dir);
			return new ChoiceLine(start, dir);
		}
	}
	
	/**Get choice set
	 *@return array
	 **/
	public ChoiceLine[] getChoices() {
		return getChoices(0,getPosition());
	}
	
	/**Get choice set
	 *@return array
	 **/
	public ChoiceLine[] getChoices(int move, StraightLine pos) {
		// Slots 0-2 are one gear lower, 3-5 the same gear, 6-8 one higher; each triple is up,
		// straight, down. Slots whose shift is not allowed stay null.
		ChoiceLine[] lines = new ChoiceLine[9];
		if (canShiftDown()) {
			// move offsets the gear, so a caller can look ahead as if already shifted.
			lines[1] = getChoice(NO_ROTATION, getCar().getCurrentGear()-1+move, pos, true);
			lines[0] = getChoice(UP_ROTATION, getCar().getCurrentGear()-1+move, pos, true);
			lines[2] = getChoice(DOWN_ROTATION, getCar().getCurrentGear()-1+move, pos, true);
		}
		if (canHoldShift()) {
			lines[4] = getChoice(NO_ROTATION, getCar().getCurrentGear()+move, pos, false);
			lines[3] = getChoice(UP_ROTATION, getCar().getCurrentGear()+move, pos, true);
			lines[5] = getChoice(DOWN_ROTATION, getCar().getCurrentGear()+move, pos, true);
		}
		if (canShiftUp()) {
			lines[7] = getChoice(NO_ROTATION, getCar().getCurrentGear()+1+move, pos, false);
			lines[6] = getChoice(UP_ROTATION, getCar().getCurrentGear()+1+move, pos, false);
			lines[8] = getChoice(DOWN_ROTATION, getCar().getCurrentGear()+1+move, pos, false);
		}
		return lines;
	}
	
	/**set the crashed flag
	 *@param b the flag
	 **/
	public void setCrashed(boolean b) {
		boolean a = crashed;
		crashed = b;
		firePropertyChange(CRASH, a , crashed);
	}
	
	/**get the crash flag
	 *@return the flag
	 **/
	public boolean isCrashed() {
		return crashed;
	}
	
	/**set if the player has finished
	 *@param b the flag
	 **/
	public void setFinished(boolean b) {
		finished = b;
		// Fires with null old value and this player, so listeners get notified even when the flag
		// is unchanged.
		firePropertyChange(FINISH, null, this);
	}
	
	/**get if the player has finished
	 *@return the flag
	 **/
	public boolean isFinished() {
		return finished;
	}
	
	
	/**set the score
	 **/
	public void setScore(Score s) {
		score = s;
	}
	
	/**get the score
	 *@return the score
	 **/
	public Score getScore() {
		return score;
	}
	
	public int compareTo(Object o) {
		Player p = (Player)o;
		int r;
		
		// Players not crashed sort first; then lower rank, then more rounds, intermediates, steps
		// and finally larger distance come first.
		r = (isCrashed() == p.isCrashed()) ?
			0 : ( ! isCrashed()) ? -1: 1;
		if ( r == 0) {
			r = getScore().getRank() - p.getScore().getRank();
			if ( r == 0) {
				r = p.getScore().getRound()-getScore().getRound();
				if ( r == 0) {
					r = p.getScore().getIntermediate()-getScore().getIntermediate();
					if ( r == 0) {
						r = p.getScore().getStep()-getScore().getStep();
						if ( r == 0) {
							double da = p.getScore().getDistance()-getScore().getDistance();
	
						System.err.print(getName()+" is in distance (round "+getScore().getRound()+") step ("+getScore().getIntermediate()+")"+getScore().getDistance());
						System.err.print(p.getName()+" is in distance (round "+p.getScore().getRound()+") inter ("+p.getScore().getIntermediate()+")"+p.getScore().getDistance());
							
							// The distance difference is a double and is mapped to -1, 0 or 1
							// rather than cast, so small differences are not lost.
							return (da < 0) ? -1 :
								(da == 0 ) ? 0 : 1;
						} else {
							System.err.print(getName()+" is in step "+getScore().getStep());
							System.err.print(p.getName()+" is in step "+p.getScore().getStep());
							
							return r;
						}
					} else {
						System.err.print(getName()+" is in inter "+getScore().getIntermediate());
						System.err.print(p.getName()+" is in inter "+p.getScore().getIntermediate());
						
						return r;
					}
				} else {
					System.err.print(getName()+" is in round "+getScore().getRound());
					System.err.print(p.getName()+" is in round "+p.getScore().getRound());
							
					return r;
				}
			} else {
				return r;
			}
		}else {
			return r;
		}
			
	}
	
	
	/**set the player able to move
	 *@param b the player can move flag
	 **/
	public void setCanMove(boolean b) {
		canMove = b;
	}
	
	/**get if the player able to move
	 *@return the player can move flag
	 **/
	public boolean isCanMove() {
		return canMove;
	}
	
	/**get the player's name
	 *@return the player's name
	 **/
	public String getName() {
		return name;
	}
	/**set the player's name
	 **/
	private void setName(String s) {
		name = s;
	}
}
