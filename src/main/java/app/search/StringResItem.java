/*
 * List entry carrying only a string resource id, used for message rows such as the no-results
 * entry.
 */
package app.search;

public final class StringResItem {
    public final int resId;

    public StringResItem(int resId) {
        this.resId = resId;
    }
}
