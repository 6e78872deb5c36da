/*
 * A TimePair with an extra mutable selectedIndex, starting at zero.
 */
package app.journey;

public final class StartTimePair extends TimePair {
   public int selectedIndex;

   public StartTimePair(int hour, int min) {
      super(hour, min);
   }
}
