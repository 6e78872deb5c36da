/*
 * Draws bold text twice, a white outline layout first and a coloured fill layout over it, centred
 * horizontally and starting at the top padding. rebuild recreates both paints and layouts from the
 * fields. The colour, shadow, stroke-width and size setters only store values, so a later rebuild
 * or setText is needed for them to show. onMeasure sizes the view to the outline layout and
 * rewraps both layouts when the parent allows less width.
 */
package com.melvovio.isubway.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.util.DisplayUtils;

public class StrokedTextView extends View {
    public StaticLayout fillLayout;   // Use StaticLayout to control the manner text is wrapped on multiple lines
    public StaticLayout strokeLayout;
    public TextPaint fillPaint;       // Use TextPaint as a subclass of Paint, offers more text-related options
    public TextPaint strokePaint;
    public String text = "";
    /**
     * In dp; rebuild converts it to pixels for the outline paint.
     */
    public int strokeWidth = 2;
    public int textColor;
    public float textSize;
    /**
     * Zero means no shadow; any other value adds a shadow to the outline only.
     */
    public int shadowColour = 0;

    public StrokedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Rect bounds = new Rect();
        rebuild();
    }

    public void setText(String txt) {
        this.text = txt;
        this.fillLayout = null;
        rebuild();
        requestLayout();
        invalidate();
    }

    public void setTextColor(int col) {
        this.textColor = col;
    }

    private void setRawTextSize(float s) {
        // Both paints get the same size so the outline and fill layouts break and line up
        // identically.
        if (s != this.fillPaint.getTextSize()) {
            this.strokePaint.setTextSize(s);
            this.fillPaint.setTextSize(s);
        }
    }

    public final void rebuild() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        this.fillPaint = new TextPaint();
        this.fillPaint.setTextAlign(Paint.Align.CENTER);
        this.fillPaint.setColor(this.textColor);
        this.fillPaint.setTypeface(Typeface.DEFAULT_BOLD);

        this.strokePaint = new TextPaint();
        this.strokePaint.setARGB(255,255,255,255);
        this.strokePaint.setTextAlign(Paint.Align.CENTER);
        this.strokePaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.strokePaint.setStyle(Paint.Style.STROKE);

        if(this.shadowColour != 0) {
            // Shadow blur radius 15, offset 15 pixels right and 5 pixels down.
            this.strokePaint.setShadowLayer(15f, 15f , 5f, shadowColour);
        }

        this.strokePaint.setStrokeWidth(DisplayUtils.dpToPx(this.strokeWidth));

        // textSize is applied as a raw pixel value
        var itm = this.textSize;
        Context c = getContext();
        Resources r = c == null ? Resources.getSystem() : c.getResources();
        // COMPLEX_UNIT_PX returns the value unchanged, so textSize is used as given.
        itm = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, itm, r.getDisplayMetrics());

        setRawTextSize(itm);

        Path path = new Path();

        // Layouts are as wide as the unwrapped fill text, so the text stays on one line unless
        // onMeasure narrows them; outline and fill share that width.
        int maxWidth = (int) this.fillPaint.measureText(this.text);
        this.fillLayout = StaticLayout.Builder.obtain(this.text, 0, this.text.length(), this.fillPaint, maxWidth).setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
        this.strokeLayout = StaticLayout.Builder.obtain(this.text, 0, this.text.length(), this.strokePaint, maxWidth).setAlignment(Layout.Alignment.ALIGN_NORMAL).build();

        requestLayout();
        invalidate();
    }

    public void setShadowColour(int col) {
        this.shadowColour = col;
    }

    // stroke width in dp; converted to pixels when the paints are built
    /** The text size in pixels, under the name the map's marker labels set it by. */
    public float getTextSizePx() {
        return textSize;
    }

    public void setTextSizePx(float size) {
        textSize = size;
    }

    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(isInEditMode()) {
            this.textSize = 16;
            this.text = "Test";
            rebuild();
        }

        canvas.save();
        // Paints are centre-aligned, so x = 0 in the layout is the centre of the text; shifting by
        // half the canvas width centres it in the view.
        canvas.translate(canvas.getWidth() / 2, this.getPaddingTop());
        // Outline first and fill over it, so the fill covers the inner half of the stroke and only
        // the outer half shows as a border.
        this.strokeLayout.draw(canvas);
        this.fillLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (this.fillPaint == null || this.fillLayout == null) {
            rebuild();
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // For a non-exact width the view wants the outline layout width plus horizontal padding;
        // under AT_MOST, a smaller limit rewraps both layouts to that limit, and the limit becomes
        // the width.
        if (widthMode != MeasureSpec.EXACTLY) {
            int desiredWidth = this.strokeLayout.getWidth();
            desiredWidth += this.getPaddingLeft() + this.getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST && desiredWidth > width) {
                this.strokeLayout = StaticLayout.Builder.obtain(this.text, 0, this.text.length(), this.strokePaint, width).setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
                this.fillLayout = StaticLayout.Builder.obtain(this.text, 0, this.text.length(), this.fillPaint, width).setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
            } else {
                width = desiredWidth;
            }
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            int desiredHeight = this.strokeLayout.getHeight();
            desiredHeight += this.getPaddingTop() + this.getPaddingBottom();
            // Height is the outline layout height plus vertical padding, capped by the limit under
            // AT_MOST.
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(desiredHeight, height);
            } else {
                height = desiredHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
