package raldevo;

/**
 * Object that is built in numbered steps so loading progress can be shown.
 */
public interface Loader{
	/**
	 * @return the max number of step in loading the object
	 */
	public int getSteps();
	
	/**
	 * loads a step of the object
	 */
	public void loadStep(int step);
}
