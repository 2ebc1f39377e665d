/*
 * Called with an event each time a PropertyChangeSupport it is registered with fires.
 */
package utils;

public interface PropertyChangeListener
{
  void propertyChange(PropertyChangeEvent event);
}
