package keyboard;

/**
 * Told the height of the soft keyboard whenever it changes; orientation 1 is portrait.
 */
public interface KeyboardListener {
    /**
     * Each change is reported along with the orientation at that moment; 1 means portrait.
     */
    void onKeyboardHeightChanged(int height, int orientation);
}
