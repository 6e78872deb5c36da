/*
 * Five distinct constants with no state of their own here, told apart only by which instance they
 * are.
 */
package app.location;

import display.DisplayUtils;

public final class EventType extends DisplayUtils {
   public static final EventType FIFTH = new EventType();
   public static final EventType FIRST = new EventType();
   public static final EventType FOURTH = new EventType();
   public static final EventType SECOND = new EventType();
   public static final EventType THIRD = new EventType();
}
