package utils;

import java.util.Hashtable;

/**
 * Keeps start times by name and prints the elapsed time to standard error on stop.
 */
public class Timer {

  private final static Hashtable timeHashtable = new Hashtable();

  public static void start(String name) {
    timeHashtable.put(name,new Long(System.currentTimeMillis()));
  }

  public static void stop(String name) {
    Long start = (Long) timeHashtable.remove(name);
    // Throws NullPointerException if the name was never started or already stopped.
    System.err.println(new StringBuffer("Time usage for ").append(name).append(" =").append(System.currentTimeMillis()-start.longValue()).toString());
  }

}
