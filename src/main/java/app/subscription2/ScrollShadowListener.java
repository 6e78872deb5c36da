/*
 * Keeps a footer shadow image in step with a scroll view. The shadow appears once the vertical
 * offset passes Analytics.getScrollShadowThreshold and disappears at or below it. The threshold is
 * read on every scroll event, so a changed value takes effect on the next scroll.
 */
package app.subscription2;

import android.view.View;
import android.widget.ImageView;

public final class ScrollShadowListener implements View.OnScrollChangeListener {
    /**
     * Picks a branch in onScrollChange. Every value, including those outside 0 to 3, gets the same
     * show and hide rule.
     */
    public final int mode;

    public final ImageView scrollShadow;

    public ScrollShadowListener(ImageView scrollShadow, int mode) {
        this.mode = mode;
        this.scrollShadow = scrollShadow;
    }

    @Override
    public final void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        switch (mode) {
            case 0:
                if (scrollY > Analytics.getScrollShadowThreshold()) {
                    // VISIBLE is only set from GONE, so a shadow left INVISIBLE stays that way
                    // past the threshold. With a threshold of 10, scrollY 11 shows a gone shadow
                    // and scrollY 10 hides it.
                    if (scrollShadow.getVisibility() == View.GONE) {
                        scrollShadow.setVisibility(View.VISIBLE);
                    }
                } else {
                    scrollShadow.setVisibility(View.GONE);
                }
                break;

            case 1:
                if (scrollY > Analytics.getScrollShadowThreshold()) {
                    if (scrollShadow.getVisibility() == View.GONE) {
                        scrollShadow.setVisibility(View.VISIBLE);
                    }
                } else {
                    scrollShadow.setVisibility(View.GONE);
                }
                break;

            case 2:
                if (scrollY > Analytics.getScrollShadowThreshold()) {
                    if (scrollShadow.getVisibility() == View.GONE) {
                        scrollShadow.setVisibility(View.VISIBLE);
                    }
                } else {
                    scrollShadow.setVisibility(View.GONE);
                }
                break;

            case 3:
                if (scrollY > Analytics.getScrollShadowThreshold()) {
                    if (scrollShadow.getVisibility() == View.GONE) {
                        scrollShadow.setVisibility(View.VISIBLE);
                    }
                } else {
                    scrollShadow.setVisibility(View.GONE);
                }
                break;

            default:
                if (scrollY > Analytics.getScrollShadowThreshold()) {
                    if (scrollShadow.getVisibility() == View.GONE) {
                        scrollShadow.setVisibility(View.VISIBLE);
                    }
                } else {
                    scrollShadow.setVisibility(View.GONE);
                }
                break;
        }
    }

}
