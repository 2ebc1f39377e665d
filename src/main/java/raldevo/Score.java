package raldevo;

import utils.Messages;

public class Score extends Messages {
	
	/**
	 *the intermediate line
	 **/
	private int intermediate = 0;
	
	/**
	 *distance covered
	 **/
	private double distance = 0;

	/**
	 *current player round
	 **/
	private int round = 0;

	/**
	 *current player step
	 **/
	private int step = 0;
	
	/**
	 * MAX_VALUE marks an unranked player so it sorts behind any ranked one in Player.compareTo.
	 */
	private int rank = Integer.MAX_VALUE;
	
	
	public void clear() {
		intermediate = 0;
		distance = 0;
		round = 0;
		step = 0;
		rank = Integer.MAX_VALUE;
	}
		
	/**
	 * update the score
	 * @param _inter the intermediate line
	 * @param _d the distance covered
	 **/
	public void updateScore(int _inter, double _d) {
		// The old distance is read first so the event carries old and new values.
		double tmp = getDistance();
		setIntermediate(_inter);
		setDistance(_d);
		firePropertyChange(UPDATE_SCORE,tmp,_d);
	}
	
	
	/**
	 * Adds to the distance without firing an event, unlike updateScore.
	 */
	public void addScore(double d) {
		setDistance(getDistance()+d);
	}
	
	/**set the distance
	 *@param d the distance
	 **/
	private void setDistance(double d) {
		distance = d;
	}

	
	/**get the intermediate line
	 *@return the intermediate line
	 **/
	int getIntermediate() {
		return intermediate;
	}

	/**set the intermediate line
	 *@param i the intermediate line
	 **/
	void setIntermediate(int i) {
		intermediate = i;
	}
	
	/**get the distance
	 *@return the distance
	 **/
	double getDistance() {
		return distance;
	}
	
	/**
	 *increment the round
	 *@return the number of rounds
	 **/
	public int incRound() {
		// Pre-increment returns the new round count, so the first call returns 1.
		return ++round ;
	}
	
	/**
	 *get the number of round
	 *@return the number of rounds
	 **/
	public int getRound() {
		return round;
	}
		
	/**
	 *increment the number of steps
	 **/
	public void incStep() {
		 step ++;
	}
	
	/**
	 *get the number of steps
	 *@return the steps
	 **/
	public int getStep() {
		return step;
	}
	
	public void setRank(int i) {
		rank = i;
	}
	
	public int getRank() {
		return rank;
	}
}
