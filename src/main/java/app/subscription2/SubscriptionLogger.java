package app.subscription2;

/**
 * The app's logger (app.subscription2.Logger2) under the name the privacy step uses.
 */
public abstract class SubscriptionLogger extends app.subscription2.Logger2 {
}
