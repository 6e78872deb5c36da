package tabstyle;

/**
 * The paywall carousel tab set-up under the name this screen imports.
 */
public final class TabConfigurator extends app.ui.TabConfigurator {
    public TabConfigurator(int kind) {
        super(kind);
    }
}
