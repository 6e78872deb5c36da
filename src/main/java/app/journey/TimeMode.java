/*
 * Journey time choice: leave at, arrive by, or leave now.
 */
package app.journey;

public enum TimeMode {
   LEAVE,
   ARRIVE,
   NOW;

}
