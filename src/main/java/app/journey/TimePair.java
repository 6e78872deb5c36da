package app.journey;

/**
 * An immutable hour and minute pair, with no range checking.
 */
public class TimePair {
   public final int hour;
   public final int minute;

   public TimePair(int hour, int minute) {
      this.hour = hour;
      this.minute = minute;
   }
}
