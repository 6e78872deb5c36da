/*
 * Declares the single no-argument callback, onReady2, that screens implement.
 */
package app.subscription2;

public interface ScreenCallback {
  void onReady2();
}
