/*
 * Lets the user swipe recent search terms out of the SearchFragment results list. Swiping is
 * enabled only on rows the fragment's adapter marks as swipeable. A completed swipe looks up the
 * row's recent term, logs an event and hands the term to a DispatchTask on the background
 * executor. While a row is being swiped, the area it uncovers is painted with a background and a
 * delete icon, both built on first use.
 */
package app.shortcuts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.busstops.DispatchTask;
import app.consent2.MapViewModel;
import com.melvovio.analytics.AnalyticsManager;
import app.bundle.BackgroundExecutor;

public final class RecentSwipeCallback extends ItemTouchHelper.SimpleCallback {
    public final SearchFragment fragment;
    public Drawable icon;
    public boolean initialized;
    public ColorDrawable background;

    public RecentSwipeCallback(SearchFragment fragment) {
        // Passes no drag directions and swipe flag 8, which is ItemTouchHelper.RIGHT.
        super(0, 8);
        this.fragment = fragment;
    }

    @Override
    public final int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Returning 0 disables swiping for any row the adapter rejects.
        if (!this.fragment.adapter.isSwipeable(viewHolder.getBindingAdapterPosition())) {
            return 0;
        }
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Reordering is not supported, so every drag move is refused.
        return false;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        int adapterPosition = viewHolder.getBindingAdapterPosition();
        SearchFragment fragment = this.fragment;
        String recentTerm = fragment.adapter.getRecentTerm(adapterPosition);
        // Rows without a recent term are ignored: no event is logged and nothing is dispatched.
        if (recentTerm != null) {
            AnalyticsManager.getInstance().logEvent("Search_Stations_RemoveRecent");
            MapViewModel viewModel = fragment.sharedViewModel;
            Context context = fragment.getContext();
            BackgroundExecutor.ensureStarted();
            BackgroundExecutor.execute(new DispatchTask(viewModel, context, recentTerm, 3));
        }
    }

    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder holder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        boolean initialized;
        ColorDrawable colorDrawable;
        View view = holder.itemView;
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            int height = view.getBottom() - view.getTop();
            int bindingAdapterPosition = holder.getBindingAdapterPosition();
            // NO_POSITION means the row is being removed or rebound. The method returns before
            // super.onChildDraw, so nothing is drawn or moved for that frame.
            if (bindingAdapterPosition == -1) {
                return;
            }
            initialized = this.initialized;
            // The drawables are built once, on the first swipe frame. initialized is set even when
            // the activity is null; in that case the icon stays null for good and only the
            // background is drawn.
            if (!initialized) {

                this.background = new ColorDrawable(-65536);
                if (this.fragment.getActivity() != null) {
                    Drawable drawable = ContextCompat.getDrawable(this.fragment.getActivity(), android.R.drawable.ic_menu_delete);
                    this.icon = drawable;
                    if (drawable != null) {
                        drawable.setColorFilter(new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_ATOP));
                    }
                }
                this.initialized = true;
            }
            // The background runs from the row's left edge to the swipe offset, covering the strip
            // the row has moved away from.
            this.background.setBounds(view.getLeft(), view.getTop(), view.getLeft() + ((int) dX), view.getBottom());
            colorDrawable = this.background;
            colorDrawable.draw(canvas);

            if (icon != null) {
                int top = view.getTop();
                // The icon is centred vertically and inset from the left by the same margin. For a
                // 120 px row and a 48 px icon the margin is 36, so the bounds run from left+36 to
                // left+84 and from top+36 to top+84.
                int iconTop = ((height - icon.getIntrinsicHeight()) / 2) + top;
                int marginTop = (height - icon.getIntrinsicHeight()) / 2;
                int left = view.getLeft() + marginTop;
                int right = view.getLeft() + marginTop + icon.getIntrinsicWidth();
                int bottom = iconTop + icon.getIntrinsicHeight();
                icon.setBounds(left, iconTop, right, bottom);
                icon.draw(canvas);
            }
        }
        super.onChildDraw(canvas, recyclerView, holder, dX, dY, actionState, isCurrentlyActive);
    }
}
