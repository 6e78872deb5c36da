package app.factory;

import app.provider.Provider;

/**
 * Builds a new object on each get().
 */
public interface Factory extends Provider {
}
