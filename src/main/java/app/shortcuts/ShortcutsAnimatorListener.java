/*
 * Hides or shows one view of a ShortcutsFragment when an animation ends. The kind number given at
 * construction picks both the view and its visibility. Kinds 0 to 2 set the subtitle, the maps
 * list and the saved maps list to GONE, and kinds 3 to 5 make the same three VISIBLE. Kind 6 hides
 * the subtitle again, and any other kind shows it.
 */
package app.shortcuts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ShortcutsAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final ShortcutsFragment fragment;

    public ShortcutsAnimatorListener(ShortcutsFragment shortcutsFragment, int i) {
        this.kind = i;
        this.fragment = shortcutsFragment;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Visibility changes only once the animation ends, so a view stays drawn while it fades or
        // slides. ShortcutsObserver passes 0, 1, 2 and 6 when hiding and 3, 4, 5 and 7 when
        // showing; 7 falls through to default.
        switch(this.kind) {
            case 0:
                super.onAnimationEnd(animator);
                fragment.subtitleText.setVisibility(View.GONE);
                return;

            case 1:
                super.onAnimationEnd(animator);
                fragment.mapsRecycler.setVisibility(View.GONE);
                return;

            case 2:
                super.onAnimationEnd(animator);
                fragment.savedMapsRecycler.setVisibility(View.GONE);
                return;

            case 3:
                super.onAnimationEnd(animator);
                fragment.subtitleText.setVisibility(View.VISIBLE);
                return;

            case 4:
                super.onAnimationEnd(animator);
                fragment.mapsRecycler.setVisibility(View.VISIBLE);
                return;

            case 5:
                super.onAnimationEnd(animator);
                fragment.savedMapsRecycler.setVisibility(View.VISIBLE);
                return;

            case 6:
                super.onAnimationEnd(animator);
                fragment.subtitleText.setVisibility(View.GONE);
                return;

            default:
                super.onAnimationEnd(animator);
                fragment.subtitleText.setVisibility(View.VISIBLE);
        }
    }
}
