package app.journey;

/**
 * An immutable hour and minute pair, with no range checking. As a row of the leg list the first
 * value is the row's view type and the second the index of its leg.
 */
public class TimePair {
   public final int hour;
   public final int minute;
   public final int viewType;
   public final int type;
   public final int tripIndex;

   public TimePair(int hour, int minute) {
      this.hour = hour;
      this.minute = minute;
      this.viewType = hour;
      this.type = hour;
      this.tripIndex = minute;
   }
}
