// Stand-in for Firebase components' deferred provider holder (not served here), under the name the
// app's merged listener gives it: the component once provided.
package app.providers;

import app.components.ProvidedComponent;

import java.util.concurrent.atomic.AtomicReference;

public class ProviderHolder {
    public final AtomicReference<ProvidedComponent> current = new AtomicReference<>();
}
