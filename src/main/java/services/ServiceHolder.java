package services;

/**
 * {@link app.services.ServiceHolder} under the name the ads start-up uses.
 */
public final class ServiceHolder extends app.services.ServiceHolder {

    public ServiceHolder(int kind) {
        super(kind);
    }
}
