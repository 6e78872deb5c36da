/*
 * Keeps the platform divider drawing but overrides getItemOffsets to do nothing, so rows are laid
 * out as if no decoration were present.
 */
package app.shortcuts;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public final class DividerDecoration extends DividerItemDecoration {
    public DividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // dividers are drawn without reserving extra space around items
    }
}
