/*
 * Posted work for ShortcutsFragment, chosen by mode. Mode 0 only queues the fragment on the app
 * controller's pending list. Any other mode picks which onboarding tooltips to show: first one
 * shortcut branch from the primary, secondary and saved shortcut values, then one maps branch from
 * whether the maps adapter has items. Each tooltip is keyed by a number that TooltipManager
 * records as shown, and every branch checks its key before showing, so a marked key is not shown
 * again here.
 */
package app.shortcuts;

import android.view.View;

import app.balloon.BalloonBuilder;
import guidance.TooltipCallback;
import app.core.AppContainer;
import app.logging.Logger2;
import app.tooltip.TooltipManager;

import com.skydoves.balloon.Balloon;

import java.util.HashMap;

public final class TooltipRunnable implements Runnable {
    public final int mode;
    public final ShortcutsFragment fragment;

    public TooltipRunnable(ShortcutsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ShortcutsFragment fragment = this.fragment;
        switch (mode) {
            case 0:
                AppContainer.instance.controller.pendingList.add(fragment);
                return;
            default:
                // Saved shortcuts must already hold a map, since both conditions read its size.
                // This branch covers no primary or secondary shortcut but at least one saved one,
                // and points at the shortcuts layout with the shortcut3 text under key 17.
                if (fragment.shortcutViewModel.getPrimaryShortcut(fragment.getContext()).getValue() == null && fragment.shortcutViewModel.getSecondaryShortcut(fragment.getContext()).getValue() == null && ((HashMap) fragment.shortcutViewModel.getSavedShortcuts(fragment.getContext()).getValue()).size() > 0) {
                    TooltipManager tooltips = TooltipManager.getInstance();
                    View view = fragment.shortcutsLayout;
                    tooltips.getClass();
                    Logger2.debug("t", "showShortcutsTooltip");
                    // Shortcut tooltips need at least two sessions; the maps tooltips below need
                    // one.
                    if (tooltips.getSessionCount() >= 2) {
                        if (!tooltips.isShown(17)) {
                            BalloonBuilder builder = TooltipManager.createBalloon(fragment, view.getContext(), R.string.tooltip_shortcut3, 6);
                            builder.autoDismiss = false;
                            builder.build().showAlignBottom(view, 0, 0);
                        }
                    }
                    tooltips.markShown(17);
                } else if (((HashMap) fragment.shortcutViewModel.getSavedShortcuts(fragment.getContext()).getValue()).size() == 0 && (fragment.shortcutViewModel.getPrimaryShortcut(fragment.getContext()).getValue() != null || fragment.shortcutViewModel.getSecondaryShortcut(fragment.getContext()).getValue() != null)) {
                    TooltipManager tooltips = TooltipManager.getInstance();
                    View view2 = fragment.shortcutsRecycler;
                    tooltips.getClass();
                    Logger2.debug("t", "showShortcutsTooltip");
                    if (tooltips.getSessionCount() >= 2) {
                        if (!tooltips.isShown(14)) {
                            BalloonBuilder builder = TooltipManager.createBalloon(fragment, view2.getContext(), R.string.tooltip_shortcut2, 6);
                            builder.build().showAlignBottom(view2, 0, 0);
                        }
                    }
                    tooltips.markShown(14);
                } else {
                    // Reached when both kinds are present or neither is, for example two saved
                    // shortcuts plus a primary. The chained pair shows only once key 20 was marked
                    // and neither 14 nor 17 was, and key 20 is marked by the maps part further
                    // down, so the pair can appear only on a later run.
                    TooltipManager tooltips = TooltipManager.getInstance();
                    View shortcutsLayout = fragment.shortcutsLayout;
                    View shortcutsRecycler = fragment.shortcutsRecycler;
                    tooltips.getClass();
                    Logger2.debug("t", "checkToShow2ndShortcutsTooltip");
                    if (tooltips.getSessionCount() >= 2 && !tooltips.isShown(14) && !tooltips.isShown(17) && tooltips.isShown(20)) {
                        Logger2.debug("t", "show2ndShortcutTooltip");
                        BalloonBuilder builder = TooltipManager.createBalloon(fragment, shortcutsLayout.getContext(), R.string.tooltip_shortcut3, 6);
                        Balloon balloon1 = builder.build();
                        if (tooltips.getSessionCount() >= 2 && !tooltips.isShown(14)) {
                            Logger2.debug("t", "add a shortcut can be shown");
                            BalloonBuilder builder2 = TooltipManager.createBalloon(fragment, shortcutsRecycler.getContext(), R.string.tooltip_shortcut2, 6);
                            builder2.dismissListener = new TooltipCallback(tooltips, 4);
                            Balloon balloon2 = builder2.build();
                            // Show the second tooltip once the first one is dismissed
                            balloon1.relayShowAlignBottom(balloon2, shortcutsRecycler, 0, 0);
                        }
                        balloon1.showAlignBottom(shortcutsLayout, 0, 0);
                        builder.autoDismiss = false;
                        tooltips.markShown(17);
                    }
                }
                // With maps present, the maps tooltip on the add button can chain to the my-maps
                // tooltip above the maps list, the latter only while key 19 is unmarked.
                if (fragment.mapAdapter.items.size() != 0) {
                    TooltipManager tooltips = TooltipManager.getInstance();
                    View addButton = fragment.addButton;
                    View mapsRecycler = fragment.mapsRecycler;
                    tooltips.getClass();
                    Logger2.debug("t", "checkToShowShortcutsTooltip");
                    if (tooltips.getSessionCount() >= 1 && !tooltips.isShown(20)) {
                        Logger2.debug("t", "showShortcutTooltip");
                        Balloon balloon3 = TooltipManager.createBalloon(fragment, addButton.getContext(), R.string.tooltip_maps, 6).build();
                        if (tooltips.getSessionCount() >= 1 && !tooltips.isShown(19)) {
                            Logger2.debug("t", "other maps can be shown");
                            BalloonBuilder builder3 = TooltipManager.createBalloon(fragment, mapsRecycler.getContext(), R.string.my_maps_tooltip, 6);
                            builder3.dismissListener = new TooltipCallback(tooltips, 7);
                            builder3.autoDismiss = false;
                            Balloon balloon4 = builder3.build();
                            // Show the maps tooltip above the list once the first one is dismissed
                            balloon3.relayShowAlignTop(balloon4, mapsRecycler, 0, 0);
                        }
                        balloon3.showAlignBottom(addButton, 0, 0);
                        // In this branch key 20 is marked only when its tooltip was built and
                        // shown here.
                        tooltips.markShown(20);
                    }
                } else {
                    // With no maps, only the maps tooltip on the add button is considered.
                    TooltipManager tooltips = TooltipManager.getInstance();
                    View addButton2 = fragment.addButton;
                    tooltips.getClass();
                    Logger2.debug("t", "showReturnToMapTooltip");
                    if (tooltips.getSessionCount() >= 1) {
                        if (!tooltips.isShown(20)) {
                            TooltipManager.createBalloon(fragment, addButton2.getContext(), R.string.tooltip_maps, 6).build().showAlignBottom(addButton2, 0, 0);
                        }
                    }
                    tooltips.markShown(20);
                }
                return;
        }
    }
}
