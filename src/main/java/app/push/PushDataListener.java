/*
 * Callback interface that receives a single string message on each call.
 */
package app.push;

public interface PushDataListener {
    public void onData(String message);
}
