package app.journey;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The leg list's animator: rows come and go as usual, but a row whose content changes (a live
 * countdown ticking) is redrawn in place instead of cross-fading.
 */
public final class RouteItemAnimator extends DefaultItemAnimator {
    public RouteItemAnimator() {
        // Without this, each countdown update would cross-fade the row.
        setSupportsChangeAnimations(false);
    }
}
