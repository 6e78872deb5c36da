/*
 * Immutable triple of flags with value equality over all three fields.
 */
package app.location;

public final class FlagSet {

    public final boolean enabled;
    public final boolean active;
    public final boolean fallback;

    public FlagSet(boolean enabled, boolean active, boolean fallback) {
        this.enabled = enabled;
        this.active = active;
        this.fallback = fallback;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FlagSet)) {
            return false;
        }
        FlagSet flags = (FlagSet) other;
        if (enabled != flags.enabled) {
            return false;
        }
        if (active != flags.active) {
            return false;
        }
        return fallback == flags.fallback;
    }

    @Override
    public final int hashCode() {
        // Starts from the hash of enabled times 31, passes it with 31 and active to the helper,
        // then adds the hash of fallback; keep the fields in step with equals so equal flag sets
        // hash alike.
        int hash = androidx.appcompat.app.e.d(Boolean.hashCode(enabled) * 31, 31, active);
        return Boolean.hashCode(fallback) + hash;
    }
}
