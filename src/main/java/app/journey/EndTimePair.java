/*
 * Adds a mutable selectedIndex, zero until set, to a TimePair.
 */
package app.journey;

public final class EndTimePair extends TimePair {
   public int selectedIndex;

   public EndTimePair(int hour, int min) {
      super(hour, min);
   }
}
