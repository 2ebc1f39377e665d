/*
 * Keeps listeners in registration order and calls each in turn on every fire, giving each its own
 * new event carrying the fixed source, the name and both values.
 */
package utils;

import java.util.Enumeration;
import java.util.Vector;

public class PropertyChangeSupport {

  private final Object src;
  private final Vector listeners = new Vector();

  public PropertyChangeSupport(Object src) {
    this.src = src;
  }

  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    // Duplicates are not filtered, so a listener added twice is called twice.
    listeners.addElement(propertyChangeListener);
  }

  public void firePropertyChange(String name, Object oldValue, Object newValue) {
    Enumeration e = listeners.elements();
    while (e.hasMoreElements()) {
      PropertyChangeListener propertyChangeListener = (PropertyChangeListener) e.nextElement();
      propertyChangeListener.propertyChange(new PropertyChangeEvent(src, name, oldValue, newValue));
    }
  }

}
