/*
 * Lets the user swipe recent-search rows to the right to remove them. Only rows the adapter
 * reports as recent can be swiped. A completed swipe looks up the row's recent id and runs the
 * removal in DispatchTask on the background executor. While a row is being swiped, a red strip
 * with a white delete icon is drawn behind it.
 */
package app.search;

import app.busstops.DispatchTask;

import app.consent2.MapViewModel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.analytics.AnalyticsManager;

import app.bundle.BackgroundExecutor;

public final class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {
    public final SearchFragment fragment;
    /**
     * background and deleteIcon are created on the first swipe draw and reused afterwards;
     * iconReady records that they exist.
     */
    public ColorDrawable background;
    public boolean iconReady;
    public Drawable deleteIcon;

    public SwipeDeleteCallback(SearchFragment searchFragment) {
        // No drag directions are allowed, and swiping works to the right only.
        super(0, ItemTouchHelper.RIGHT);
        this.fragment = searchFragment;
    }

    @Override
    public int getSwipeDirs(
            RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder) {
        // Every row the adapter does not report as recent returns 0, which disables swiping for
        // it.
        if (this.fragment.resultsAdapter.isRecentAt(viewHolder.getBindingAdapterPosition())) {
            return super.getSwipeDirs(recyclerView, viewHolder);
        }

        return 0;
    }

    @Override
    public boolean onMove(
            @NonNull RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder,
            @NonNull RecyclerView.ViewHolder viewHolder2) {
        // Dragging is disabled, so no move is ever accepted.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        String removed =
                this.fragment.resultsAdapter.getRecentId(viewHolder.getBindingAdapterPosition());
        // A null id means the position no longer maps to a recent entry, so nothing is logged or
        // removed.
        if (removed != null) {
            AnalyticsManager.getInstance().logEvent("Search_Stations_RemoveRecent");
            MapViewModel viewModel = this.fragment.mapViewModel;
            Context appContext = this.fragment.getContext();
            // The executor is started before the task is queued; DispatchTask kind 3 receives the
            // map view model, context and id off the main thread.
            BackgroundExecutor.ensureStarted();
            BackgroundExecutor.execute(new DispatchTask(viewModel, appContext, removed, 3));
        }
    }

    @Override
    public void onChildDraw(
            @NonNull Canvas c,
            @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder,
            float dX,
            float dY,
            int actionState,
            boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;

        // actionState 1 is ItemTouchHelper.ACTION_STATE_SWIPE; the idle and drag states skip the
        // custom background.
        if (actionState == 1) {
            int itemHeight = itemView.getBottom() - itemView.getTop();

            // A row already detached from the adapter reports -1 and gets no background.
            if (viewHolder.getBindingAdapterPosition() == -1) {
                return;
            }

            if (!this.iconReady) {
                // -65536 is opaque red (0xFFFF0000), and the filter's -1 is opaque white, which
                // tints the icon white.
                this.background = new ColorDrawable(-65536);
                this.deleteIcon =
                        ContextCompat.getDrawable(
                                this.fragment.getActivity(),
                                android.R.drawable.ic_menu_delete);
                this.deleteIcon.setColorFilter(
                        new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_ATOP));
                this.iconReady = true;
            }
            // The strip runs from the row's left edge to the current offset dX, so it widens as
            // the row slides right.
            this.background.setBounds(
                    itemView.getLeft(),
                    itemView.getTop(),
                    itemView.getLeft() + (int) dX,
                    itemView.getBottom());
            this.background.draw(c);
            int iconTop =
                    itemView.getTop()
                            + ((itemHeight - this.deleteIcon.getIntrinsicHeight()) / 2);

            // The icon is inset from the left by the same gap as from the top. Example: a 120 px
            // row and a 48 px icon give a 36 px gap, placing the icon from left+36 to left+84 and
            // from top+36 to top+84.
            int iconMargin = (itemHeight - this.deleteIcon.getIntrinsicHeight()) / 2;
            int iconLeft = itemView.getLeft() + iconMargin;
            int iconRight =
                    itemView.getLeft() + iconMargin + this.deleteIcon.getIntrinsicWidth();
            int iconBottom = iconTop + this.deleteIcon.getIntrinsicHeight();

            this.deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            this.deleteIcon.draw(c);
        }

        // The default drawing still moves the row by dX, which uncovers the strip drawn beneath
        // it.
        super.onChildDraw(
                c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
