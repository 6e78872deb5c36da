/*
 * Single-instance completion marker whose toString reads NotificationLite.Complete.
 */
package reactivex.internal;

public enum CompleteNotification {
    COMPLETE;

    public String toString() {
        return "NotificationLite.Complete";
    }
}
