/*
 * Gives every RecyclerView item the same left and right gap, converting the size from dp to pixels
 * once.
 */
package app.busstops

import app.util.DisplayUtils
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(spacing: Int) : RecyclerView.ItemDecoration() {
    val spacingPx: Int

    @Override
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.left = spacingPx
        outRect.right = spacingPx
    }

    init {
        // toInt truncates, so 3dp at density 2.625 is 7.875px and becomes 7.
        spacingPx = DisplayUtils.dpToPx(spacing.toFloat()).toInt()
    }
}
