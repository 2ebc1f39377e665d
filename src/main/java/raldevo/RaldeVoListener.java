/*
 * Callbacks from the menu to the application: redraw, quit, or apply a game setup.
 */
package raldevo;

public interface RaldeVoListener {

  public void refreshCanvas();
  
  public void exitGame();
  
  public void setup(Setup setup);
  
}
