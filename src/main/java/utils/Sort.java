/*
 * Bubble-sorts a Player array in place into ascending compareTo order. It makes length-1 full
 * passes, and since it swaps only when compareTo is positive, equal players keep their order.
 */
package utils;

import raldevo.Player;

public class Sort {

  public static void sort(Player[] players) {
    for (int pass = 1; pass < players.length; pass++) {
      for (int element = 0; element < players.length - 1; element++) {
        if (players[element].compareTo(players[element + 1]) > 0) {
          swap(players, element, element + 1);
        }
      }
    }

  }

  public static void swap(Player[] players, int first, int second) {
    Player hold = players[first];
    players[first] = players[second];
    players[second] = hold;
  }

}
