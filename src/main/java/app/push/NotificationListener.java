/*
 * Callback interface with one no-argument method, invoked for each new-notification event.
 */
package app.push;

public interface NotificationListener {

public void onNewNotification();


}
