/*
 * Keeps one shared, static two-level store in which each prefix maps to its own table of
 * name-to-object entries. add creates a prefix's inner table the first time that prefix is used.
 * Both get methods throw a RuntimeException for an unknown prefix or name, so callers test with
 * contains first. Each removal and clear asks for garbage collection after dropping its
 * references.
 */
package utils;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class Cache {
  private static Hashtable cache = new Hashtable();

  public static void add(String prefix, String name, Object obj) {
    Hashtable hashtable = null;
    if (!cache.containsKey(prefix)) {
      hashtable = new Hashtable();
      cache.put(prefix, hashtable);
    } else {
      hashtable = get(prefix);
    }
    hashtable.put(name, obj);
  }

  public static void clear() {
    cache.clear();
    System.gc();
  }

  public static void remove(String prefix) {
    cache.remove(prefix);
    System.gc();
  }

  /**
   * Returns quietly when the prefix or name is absent, unlike get, which would throw.
   */
  public static void remove(String prefix, String name) {
    if (!cache.containsKey(prefix)) {
      return;
    }
    if (!get(prefix).containsKey(name)) {
      return;
    }
    get(prefix).remove(name);
    System.gc();
  }

  /**
   * Throws for an unknown prefix (through get(prefix)) as well as for a missing name.
   */
  public static Object get(String prefix, String name) {
     if (!get(prefix).containsKey(name)) {
       throw new RuntimeException(new StringBuffer().append("Name ").append(name).append(" not found in cache.").toString());
     }
     return get(prefix).get(name);
  }

  public static Hashtable get(String prefix) {
    if (!cache.containsKey(prefix)) {
      throw new RuntimeException(new StringBuffer().append("Prefix ").append(prefix).append(" not found in cache.").toString());
    }
    return  (Hashtable) cache.get(prefix);
  }

  public static void printList() {
    StringBuffer sb = new StringBuffer();
    Enumeration e = cache.keys();
    while (e.hasMoreElements()) {
      String key = (String) e.nextElement();
      sb.append("Prefix: [");
      sb.append(key);
      sb.append("] -> ");
      Hashtable h2 = ((Hashtable) cache.get(key));
      Enumeration e2 = h2.keys();
      while (e2.hasMoreElements()) {
        Object key2 = e2.nextElement();
        sb.append("name: [");
        sb.append(key2);
        sb.append("] value: [");
        // Image values print as a placeholder instead of their toString text.
        if (h2.get(key2) instanceof Image) {
          sb.append("image");
        } else {
          sb.append(h2.get(key2));
        }
        sb.append("] ");        
      }
      sb.append("\n");
    }
    System.err.print(sb.toString());
  }

  public static boolean contains(String prefix, String name) {
    // The prefix test comes first, so get(prefix) cannot throw here.
    if (cache.containsKey(prefix) && get(prefix).containsKey(name)) {
      return true;
    }
    return false;
  }

  public static boolean contains(String prefix) {
    return cache.containsKey(prefix);
  }

}
