/*
 * Declares a single ordering method that compares this object with any other and returns an int.
 */
package utils;

public interface Comparable
{
  int compareTo( Object other );
}
