package app.subscription2;

/**
 * The app's logger (app.subscription2.Logger2) under the name the onboarding observers use.
 */
public abstract class BillingLogger extends app.subscription2.Logger2 {
}
