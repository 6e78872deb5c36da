package util;

/**
 * {@link app.services.ServiceHolder} under the name the start-up server test uses.
 */
public final class ServiceHolder extends app.services.ServiceHolder {

    public ServiceHolder(int kind) {
        super(kind);
    }
}
