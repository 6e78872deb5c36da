/*
 * Immutable set of three display flags (background shown, dark mode, pan-to mode) with value
 * equality, so two instances holding the same flags compare equal and hash alike and can be used
 * as map keys or compared for changes.
 */
package app.bundle;

public final class ApiMetadata {
    public final boolean showBackground;
    public final boolean darkMode;
    public final boolean commonJsPanTo;

    public ApiMetadata(boolean showBackground, boolean darkMode, boolean commonJsPanTo) {
        this.showBackground = showBackground;
        this.darkMode = darkMode;
        this.commonJsPanTo = commonJsPanTo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ApiMetadata)) {
            return false;
        }
        ApiMetadata other = (ApiMetadata) o;
        // Equality is field by field on all three flags, and it matches hashCode, which combines
        // the same three flags in the same order.
        return showBackground == other.showBackground
                && darkMode == other.darkMode
                && commonJsPanTo == other.commonJsPanTo;
    }

    @Override
    public int hashCode() {
        // Boolean.hashCode yields 1231 for true and 1237 for false, and the multiply by 31 makes
        // the order matter, so (true, false, false) and (false, true, false) hash differently.
        int result = Boolean.hashCode(showBackground);
        result = result * 31 + Boolean.hashCode(darkMode);
        return result * 31 + Boolean.hashCode(commonJsPanTo);
    }

    @Override
    public String toString() {
        return "ApiMetadata(showBackground=" + showBackground + ", darkMode=" + darkMode
                + ", commonJsPanTo=" + commonJsPanTo + ")";
    }
}
