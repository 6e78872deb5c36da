/*
 * Tag variant carrying a single string value fixed at construction.
 */
package app.location;

public final class StringTag implements Tag {
    public final String tag;

    public StringTag(String tag) {
        this.tag = tag;
    }
}
