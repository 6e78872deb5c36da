/*
 * Which saved entry a search fills: home, work, shortcut, or none.
 */
package app.shortcuts;

public enum SearchType {
    HOME,
    WORK,
    SHORTCUT,
    NONE;
}
