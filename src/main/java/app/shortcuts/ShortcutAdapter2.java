/*
 * Shows shortcut cards from a list of PromoBanner items in a RecyclerView, all with one view type.
 * refresh defers reloading until remote config is ready. Binding sets the icon, a title that maps
 * two fixed English names to localized strings, a three-stop background gradient with matching
 * text color, and a click listener carrying the banner.
 */
package app.shortcuts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.action.ActionRunnable;
import app.animation.AnimationUtils2;
import app.config.RemoteConfig;
import app.consent.ClusterClickListener;
import app.directions.PromoBanner;

import java.util.ArrayList;

public final class ShortcutAdapter2 extends RecyclerView.Adapter {
    public final FragmentActivity activity;
    /**
     * Raw list read by position in onBindViewHolder, where each element is cast to PromoBanner.
     */
    public final ArrayList items = new ArrayList();
    public final ShortcutsFragment fragment;

    public ShortcutAdapter2(FragmentActivity activity, ShortcutsFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Reloads the explore cards of the active city from remote config once it is ready.
     */
    public final void refresh() {
        RemoteConfig.getInstance().whenReady(new ActionRunnable(this, 10));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArrayList list = items;
        // A position at or past the list's size binds nothing instead of throwing.
        if (list.size() <= position) {
            return;
        }
        if (holder instanceof ShortcutViewHolder) {
            ShortcutViewHolder viewHolder = (ShortcutViewHolder) holder;
            PromoBanner shortcut = (PromoBanner) list.get(position);
            String icon = shortcut.icon;
            // A null or empty icon skips the image request.
            if (icon != null && !icon.isEmpty()) {
                com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(activity);
                String iconUrl = shortcut.icon;
                requestManager.load(iconUrl).into(viewHolder.iconView);
            }
            String nameShortcut = shortcut.title;
            // Exact, case-sensitive matches only; any other title is shown as given.
            if (nameShortcut.equals("Fare Info")) {
                viewHolder.titleView.setText(R.string.fareInfoButton);
            } else if (nameShortcut.equals("Travel Guide")) {
                viewHolder.titleView.setText(R.string.travel_guides);
            } else {
                viewHolder.titleView.setText(nameShortcut);
            }
            String gradientStart = shortcut.backgroundStart;
            String gradientMid = shortcut.backgroundMiddle;
            String gradientEnd = shortcut.backgroundEnd;
            // With all three stops set, each is parsed by Color.parseColor, which throws
            // IllegalArgumentException for a string it cannot read.
            if (gradientStart != null && !gradientStart.isEmpty() && gradientMid != null && !gradientMid.isEmpty() && gradientEnd != null && !gradientEnd.isEmpty()) {
                AnimationUtils2.applyGradient(viewHolder.backgroundView, Color.parseColor(gradientStart), Color.parseColor(gradientMid), Color.parseColor(gradientEnd));
                AnimationUtils2.applyTextColor(viewHolder.titleView, gradientMid);
            } else if (gradientMid != null && !gradientMid.isEmpty()) {
                ImageView view = viewHolder.backgroundView;
                int colorMid = Color.parseColor(gradientMid);
                int brightLeft = Color.argb(Color.alpha(colorMid), Math.min(Math.round(Color.red(colorMid) * 1.25f), 255), Math.min(Math.round(Color.green(colorMid) * 1.25f), 255), Math.min(Math.round(Color.blue(colorMid) * 1.25f), 255));
                int darkRight = Color.argb(Color.alpha(colorMid), Math.min(Math.round(Color.red(colorMid) * 0.75f), 255), Math.min(Math.round(Color.green(colorMid) * 0.75f), 255), Math.min(Math.round(Color.blue(colorMid) * 0.75f), 255));
                AnimationUtils2.applyGradient(view, brightLeft, colorMid, darkRight);
                AnimationUtils2.applyTextColor(viewHolder.titleView, gradientMid);
            }
            // Set in every bound case, whether or not a gradient was applied, and carries the
            // banner shown at this position.
            viewHolder.cardView.setOnClickListener(new ClusterClickListener(5, this, shortcut));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = com.google.android.material.datepicker.e.f(parent, R.layout.shortcut_item2, parent, false);
        return new ShortcutViewHolder(view);
    }
}
