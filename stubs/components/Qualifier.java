// Stand-in for Firebase components' qualified type (not served here), under the name the code gives
// it: the type a set of components is asked by.
package components;

/**
 * No equals or hashCode, unlike Firebase, so two of(X) results never match.
 */
public final class Qualifier<T> {
    private final Class<T> type;

    private Qualifier(Class<T> type) {
        this.type = type;
    }

    public static <T> Qualifier<T> of(Class<T> type) {
        return new Qualifier<>(type);
    }
}
