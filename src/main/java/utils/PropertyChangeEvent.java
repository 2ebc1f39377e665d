/*
 * An immutable record of one change: the source object, the property's name and its old and new
 * values. Each getter returns its value exactly as it was passed in.
 */
package utils;

/**
 * A named change of a value, sent from a source to its PropertyChangeListeners.
 */
public class PropertyChangeEvent {

  private final Object source;
  private final String propertyName;
  private final Object oldValue;
  private final Object newValue;

  /**
   * No argument is checked, so any of the four may be null.
   */
  public PropertyChangeEvent(Object source, String propertyName, Object oldValue, Object newValue) {
    this.source = source;
    this.propertyName = propertyName;
    this.oldValue = oldValue;
    this.newValue = newValue;
  }

  public Object getSource() {
    return source;
  }

  public String getPropertyName() {
    return propertyName;
  }

  public Object getOldValue() {
    return oldValue;
  }

  public Object getNewValue() {
    return newValue;
  }

}
