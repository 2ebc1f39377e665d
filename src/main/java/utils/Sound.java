/*
 * Plays WAV and MIDI resources through MMAPI players kept in Cache, using the content-type string
 * as the prefix and the resource name as the key. On first use, play creates, realizes and
 * prefetches a player, then rewinds and starts it. WAV plays once, while MIDI uses loop count -1,
 * meaning it repeats until stopped. stop closes every started player of one type and removes it
 * from the cache.
 */
package utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class Sound {

  private static final String WAV = "audio/x-wav";
  private static final String MIDI = "audio/midi";

  public static void playWAV(String name) {
    playWAV(name, true);
  }

  public static void playWAV(String name, boolean cache) {
    play(name, ".wav", WAV, cache, 1);
  }

  public static void stopWAV() {
    stop(WAV);
  }

  /**
   * Drops every cached WAV player from the cache without stopping or closing it.
   */
  public static void removeWAV() {
    Cache.remove(WAV);
  }

  public static void playMIDI(String name, boolean cache) {
    play(name, ".mid", MIDI, cache, -1);
  }

  public static void stopMIDI() {
    stop(MIDI);
  }

  private static void play(String name, String end, String contentType, boolean cache, int loop) {
    if (!Cache.contains(contentType, name)) {
      Player p = null;
      try {
        // The resource path is "/" + name + extension; e.g. name "engine" for WAV opens
        // "/engine.wav".
        InputStream in = Sound.class.getResourceAsStream(new StringBuffer().append("/").append(name).append(end).toString());
        p = Manager.createPlayer(in, contentType);
        p.setLoopCount(loop);
        p.addPlayerListener(new MyPlayerListener(cache, contentType, name));
        p.realize();
        p.prefetch();
        Cache.add(contentType, name, p);
      } catch (MediaException pe) {
        pe.printStackTrace();
        // A player that cannot be realized is released, and nothing is played.
        if (p != null) {
          p.close();
        }
        return;
      } catch (IOException ioe) {
        ioe.printStackTrace();
        return;
      }
    }
    Player p = (Player) Cache.get(contentType, name);
    try {
System.err.println("play");
      // A player that is still running is deallocated first, so that realize, prefetch and
      // setMediaTime(0) can replay the sound from the beginning.
      if (p.getState() == Player.STARTED) {
        p.deallocate();
      }
      p.realize();
      p.prefetch();
      p.setMediaTime(0);
      p.start();
    } catch (MediaException e) {
      e.printStackTrace();
    }
  }

  private static void stop(String prefix) {
    if (!Cache.contains(prefix)) {
      return;
    }
    Enumeration e = Cache.get(prefix).keys();
    while (e.hasMoreElements()) {
      String name = (String) e.nextElement();
      Player player = (Player) Cache.get(prefix).get(name);
      // Only started players are stopped, closed and removed; stopped ones stay cached for the
      // next play.
      if (player.getState() == Player.STARTED) {
        try {
          player.stop();
          player.close();
          Cache.remove(prefix, name);
        } catch (MediaException e1) {
          e1.printStackTrace();
        }
      }
    }
  }

  public static void removeWAV(String name) {
    Cache.remove(WAV, name);
  }

  private static class MyPlayerListener implements PlayerListener {
    private boolean cache;
    private String contentType;
    private String name;

    public MyPlayerListener(boolean cache, String contentType, String name) {
      this.cache = cache;
      this.contentType = contentType;
      this.name = name;
    }
    public void playerUpdate(Player player, String type, Object eventData) {
    }
  }

}
