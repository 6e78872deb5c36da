/*
 * Draws a faint horizontal line under each item currently laid out in a RecyclerView, on top of
 * the item content, spanning the middle 96% of the list width.
 */
package com.melvovio.isubway.app;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class DividerDecoration extends RecyclerView.ItemDecoration {

    public final Paint dividerPaint;

    public DividerDecoration() {

        dividerPaint = new Paint();
        dividerPaint.setColor(Color.BLACK);
        // An alpha of 51 out of 255 is about 20% opacity on black.
        dividerPaint.setAlpha(51);

        dividerPaint.setStrokeWidth(1.0f);

    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {

        int width = recyclerView.getWidth();
        // For example, a width of 1000 gives a line from x 20 to x 980.
        final int startMargin = (int) (width * 0.02);
        final int endMargin = (int) (width * 0.98);

        RecyclerView.LayoutParams layoutParams;

        final int itemCount = recyclerView.getChildCount();
        int headerMargin;

        for (int i = 0; i < itemCount; i++) {

            final View child = recyclerView.getChildAt(i);
            layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            headerMargin = child.getBottom() + layoutParams.bottomMargin;

            // Each line sits at the child's bottom plus its bottom margin; the end point is one
            // pixel lower, so the line drops by one pixel across its length.
            canvas.drawLine(startMargin, headerMargin, endMargin, headerMargin + 1, dividerPaint);

        }
    }
}
