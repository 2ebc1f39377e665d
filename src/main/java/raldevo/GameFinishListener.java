/*
 * Callback that Game calls when a key is pressed after the race ends.
 */
package raldevo;

public interface GameFinishListener {

	void gameOver();
}
