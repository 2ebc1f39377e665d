/*
 * Abstract base that gives subclasses a listener list and typed notify helpers, together with
 * string constants for use as event names. Each primitive overload boxes its values and calls the
 * Object version, which hands them to PropertyChangeSupport.
 */
package utils;

public abstract class Messages {

  public static final String SET_POSITON = "SET_POSITON";
  public static final String CRASH = "CRASH";
  public static final String SHIFT_UP = "SHIFT_UP";
  public static final String SHIFT_DOWN = "SHIFT_DOWN";
  public static final String SHIFT_HOLD = "SHIFT_HOLD";
  public static final String CURRENT_PLAYER = "CURRENT_PLAYER";
  public static final String PLAYER_MOVED = "PLAYER_MOVED";
  public static final String TRANSITION = "TRANSITION";

  public static final String FINISH = "FINISH";
  public static final String UPDATE_SCORE = "UPDATE_SCORE";
  public static final String GAME_OVER = "GAME_OVER";

  /**
   * Built with this object as its source, so listeners see the subclass instance that fired the
   * event.
   */
  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    propertyChangeSupport.addPropertyChangeListener(propertyChangeListener);
  }

  public void firePropertyChange(String name, Object oldValue, Object newValue)
  {
    propertyChangeSupport.firePropertyChange(name, oldValue, newValue);
  }

  public void firePropertyChange(String name, int oldValue, int newValue)
  {
    firePropertyChange(name, new Integer(oldValue), new Integer(newValue));
  }

  public void firePropertyChange(String name, boolean oldValue, boolean newValue)
  {
    firePropertyChange(name, new Boolean(oldValue), new Boolean(newValue));
  }

  public void firePropertyChange(String name, double oldValue, double newValue)
  {
    firePropertyChange(name, new Double(oldValue), new Double(newValue));
  }

}
