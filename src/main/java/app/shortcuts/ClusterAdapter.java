/*
 * Shows PendingMap entries as cards in a RecyclerView and loads each card's icon and thumbnail
 * with Glide. Delete and arrow controls appear only for maps that RemoteMapCache does not report
 * as cached. The public items list is read and replaced from outside. findItem unpins one entry
 * and redraws the whole list, and refresh waits for RemoteConfig to be ready before it reloads.
 * Every position uses the single ResultViewHolder layout.
 */
package app.shortcuts;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.action.ActionRunnable;
import app.config.RemoteConfig;
import app.consent.ClusterClickListener;
import app.ui.listeners.TouchHandler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.melvovio.isubway.R;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class ClusterAdapter extends RecyclerView.Adapter {
    /**
     * getItemCount and onBindViewHolder read this list directly, so whoever changes it has to
     * notify the adapter afterwards.
     */
    public ArrayList<PendingMap> items = new ArrayList<>();
    public final FragmentActivity activity;
    public final ShortcutsFragment listener;

    public ClusterAdapter(FragmentActivity fragmentActivity, ShortcutsFragment shortcutsFragment) {
        this.activity = fragmentActivity;
        this.listener = shortcutsFragment;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // skip positions that are no longer in the list
        if (this.items.size() <= i) {
            return;
        }
        if (viewHolder instanceof ResultViewHolder) {
            final ResultViewHolder holder = (ResultViewHolder) viewHolder;

            PendingMap item = this.items.get(i);
            FragmentActivity fragmentActivity = this.activity;
            RequestManager iconManager = Glide.with(fragmentActivity);
            String iconUrl = item.iconUrl;
            // Placeholders show while Glide loads: the icon falls back to the entity logo and the
            // thumbnail to a transparent drawable.
            RequestBuilder iconRequest = (RequestBuilder) iconManager.load(iconUrl).placeholder(R.drawable.entity_logo);
            iconRequest.into(holder.icon);

            RequestManager thumbnailManager = Glide.with(fragmentActivity);
            RequestBuilder thumbnailRequest = (RequestBuilder) thumbnailManager.load(item.thumbnailUrl).placeholder(R.drawable.transparent);
            thumbnailRequest.into(holder.thumbnail);

            holder.title.setText(item.title);

            // The returned value is unused, and isCached is static, so this call only creates the
            // shared instance if none exists yet.
            RemoteMapCache.getInstance();
            // A map counts as cached only when its URL-keyed preference entry and its cache file
            // both exist; the item's id is used here as that key.
            if (RemoteMapCache.isCached(activity, item.id)) {
                holder.deleteButton.setVisibility(View.GONE);
                holder.arrow.setVisibility(View.GONE);
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.arrow.setVisibility(View.VISIBLE);
            }

            //check whether current device's language uses right-to-left script
            int directionality = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
            if (directionality == View.LAYOUT_DIRECTION_RTL) {
                // Mirroring horizontally turns the arrow around for right-to-left locales. The
                // value 1 restores it, because holders are recycled between rows.
                holder.arrow.setScaleX(-1);
            } else {
                holder.arrow.setScaleX(1);
            }

            if (item.pinned) {
                holder.selectedAnimation.setVisibility(View.VISIBLE);
                holder.pinIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedAnimation.setVisibility(View.GONE);
                holder.pinIcon.setVisibility(View.GONE);
            }

            // New listeners are set on every bind, so a recycled card never keeps a reference to
            // the previous item.
            holder.card.setOnClickListener(new ClusterClickListener(4, this, item));
            holder.card.setOnTouchListener(new TouchHandler(this, 1));
        }
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = com.google.android.material.datepicker.e.f(viewGroup, R.layout.cluster_adapter, viewGroup, false);
        return new ResultViewHolder(view);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int i) {
        // Every row uses the same view type, so one holder class covers the whole list.
        return 1;
    }

    /**
     * Reloads the official maps of the active city from remote config once it is ready.
     */
    public final void refresh() {
        RemoteConfig.getInstance().whenReady(new ActionRunnable(this, 9));
    }

    /**
     * Returns the first item whose id equals id, or null, and clears that item's pinned flag.
     * notifyDataSetChanged runs even when nothing matched.
     */
    public final PendingMap findItem(String id) {
        PendingMap selected = null;
        Iterator<PendingMap> it = items.iterator();

        while (it.hasNext()) {
            PendingMap next = it.next();
            if (next.id.equals(id)) {
                selected = next;
                break;
            }
        }

        if (selected != null) {
            selected.pinned = false;
        }

        notifyDataSetChanged();
        return selected;
    }

}
