package app.navigation;

/**
 * Where the home screen's container is reached (app.core.Analytics), under the name the onboarding
 * debug actions use.
 */
public final class NavigatorHolder extends app.core.Analytics {
    private NavigatorHolder() {
    }
}
