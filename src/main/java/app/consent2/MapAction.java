/*
 * Kinds of map action, with an extra UNDEFINED value; no logic.
 */
package app.consent2;

public enum MapAction {
    ACTION_CLEAR,
    ACTION_SELECT,
    ACTION_LOCATE,
    ACTION_SEARCH,
    ACTION_SCROLL,
    ACTION_STOP,
    UNDEFINED;
    private MapAction() {
    }
}
