/*
 * Pairs a shortcut with the view-type code that SearchResultAdapter switches on to choose the
 * row's label.
 */
package app.shortcuts;

public final class ShortcutRow {
    public final int viewType;
    public final MapItemContract shortcut;

    public ShortcutRow(MapItemContract shortcut, int viewType) {
        this.shortcut = shortcut;
        this.viewType = viewType;
    }

}
