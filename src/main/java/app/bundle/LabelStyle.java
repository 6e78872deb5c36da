package app.bundle;

/**
 * Whether a map marker is drawn with its name beside it.
 */
public enum LabelStyle {
    /**
     * Declaration order fixes ordinal(): ADD_TEXT 0, NO_TEXT 1.
     */
    ADD_TEXT,
    NO_TEXT
}
