// Stand-in for Firebase's global library version registrar (not served here), under the name the
// code gives it: one shared registry, made on first use; no versions are registered.
package versions;

public final class ProviderHolder {
    public static volatile ProviderHolder instance;

    public ProviderHolder(int kind) {
    }
}
