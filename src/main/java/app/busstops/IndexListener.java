/*
 * Callback taking a position index, which ClickDispatcher calls on row taps.
 */
package app.busstops;

public interface IndexListener {
    void onIndexChanged(int index);
}
