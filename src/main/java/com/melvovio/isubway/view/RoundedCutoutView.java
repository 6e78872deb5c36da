/*
 * Paints the view black, then erases a rounded rectangle from it with SRC_OUT, leaving black only
 * where the rounded corners fall outside that rectangle.
 */
package com.melvovio.isubway.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundedCutoutView extends View {
    public Paint paint;
    public RectF cutoutRect;
    public RectF bounds;
    public PorterDuffXfermode xfermode;

    public RoundedCutoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public final void initialize() {
        // Draw in a software layer so the SRC_OUT cutout clears the pixels.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // Initialize paint, PorterDuff mode and graphic primitives
        cutoutRect = new RectF();
        bounds = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode()) {
            initialize();
        }
        bounds.set(0, 0, getWidth(), getHeight());
        // Cutout starts 40 pixels above the view, equal to the corner radius, so its top corners
        // lie off-view and only the two bottom corners stay black.
        cutoutRect.set(0, -40, (float) getWidth(), (float) getHeight());
        // Draw the basic shape
        paint.setColor(getResources().getColor(android.R.color.black, null));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(bounds, paint);

        // Clear the cutoutRect with rounded corners
        paint.setXfermode(xfermode);
        float cornerRadius = 40f;
        canvas.drawRoundRect(cutoutRect, cornerRadius, cornerRadius, paint);
    }
}
