package navigation;

/**
 * Where the home screen's container is reached (app.core.Analytics), under the name the shortcuts
 * drawer's listeners import.
 */
public final class Navigator extends app.core.Analytics {
    private Navigator() {
    }
}
