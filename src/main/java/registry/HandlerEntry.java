package registry;

import handlers.ClassHandler;

/**
 * Registration of a handler for a type and its subtypes.
 */
public final class HandlerEntry {
    /**
     * A raw Class, so the handler is not checked against the type.
     */
    public final Class type;
    public final ClassHandler handler;

    public HandlerEntry(Class type, ClassHandler handler) {
        this.type = type;
        this.handler = handler;
    }
}
