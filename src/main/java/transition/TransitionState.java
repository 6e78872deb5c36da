package transition;

/**
 * Set while a drawer closes and unwinds the screens it opened, so navigation triggered by that
 * unwinding can be told apart from the user's own.
 */
public final class TransitionState {
    /**
     * Process-wide and false until set; every screen sees the same value.
     */
    public static boolean transitioning = false;
}
