/*
 * Draws one vertical segment of a route diagram: a thick bar in the line colour with start, end,
 * transfer or intermediate markers, or walking and waiting indicators, chosen by pointType. The
 * constructor reads colours and the initial type from styled attributes, and setLineInfo replaces
 * them later. Both then call initPaints, which copies the colours into the Paint objects that
 * onDraw uses. walkingLineColor and walkingPaint are static, so every instance shares them and the
 * last initPaints call sets the walking colour for all views. onMeasure asks for a square diameter
 * wide unless the parent dictates otherwise.
 */
package com.melvovio.isubway.routing;

import app.action.Service;

import app.journey.ThemeAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melvovio.isubway.R;

import display.DisplayUtils;

import logging.Logger2;

public class SchematicView extends View {
    public static int walkingLineColor;
    public static final Paint walkingPaint;
    /**
     * Width of the coloured bar, centred at diameter / 2; at a scale where dpToPx(1) is 1 it spans
     * x = 9 to 29.
     */
    public final float lineWidth = DisplayUtils.dpToPx(20);
    public final float diameter = DisplayUtils.dpToPx(38);
    public final float innerRadius = DisplayUtils.dpToPx(8);
    public final float markerRadius = DisplayUtils.dpToPx(12);
    public final float intermediateRadius = DisplayUtils.dpToPx(4);
    public final float outerRadius = DisplayUtils.dpToPx(16);
    public final float ringRadius = DisplayUtils.dpToPx(15);
    /**
     * At that scale this is 17, so walking dots have radius 8.5, and the highlighted dot's white
     * centre has radius (17 - 6) / 2 = 5.5.
     */
    public final float walkingIndicatorSize = lineWidth * 0.85f;
    public final float innerWalkingIndicatorSize = walkingIndicatorSize - DisplayUtils.dpToPx(6);
    public final float gap = DisplayUtils.dpToPx(1);
    /**
     * Divisors, not percentages: dot radius is walkingIndicatorSize / value, so 3, 2.6 and 2.2
     * give about 5.67, 6.54 and 7.73 at that scale; the second array holds the same values in
     * reverse order.
     */
    public final float[] walkingIndicatorRadiiPercentages = new float[]{3, 2.6f, 2.2f};
    public final float[] walkingIndicatorRadiiPercentagesCorrected = new float[]{2.2f, 2.6f, 3};
    public int lineColor;
    public final Paint linePaint = new Paint();
    public final Paint whitePaint = new Paint();
    public final Paint blackPaint = new Paint();
    public final Paint grayPaint = new Paint();

    /**
     * Selects the onDraw branch; only 1 to 13 draw anything, so 0, the value left when the
     * attribute is outside 0..12, gives an empty view.
     */
    public int pointType;

    static {
        // для отрисовки линии пешехода между маршрутами
        walkingPaint = new Paint();
        // White is also the marker that initPaints reads as "use the routing background colour".
        walkingLineColor = Color.WHITE;
    }

    public SchematicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of the attribute set is the walking colour, 1 the line colour and 2 the point
        // type.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ThemeAttrs.colorAttrs, 0, 0);
        try {
            this.lineColor = a.getColor(1, Color.BLACK);
            walkingLineColor = a.getColor(0, Color.WHITE);
            // attribute values 0..12 map to point types 1..13
            switch (a.getInt(2, 0)) {
                case 0: {
                    pointType = 1;
                    break;
                }
                case 1: {
                    pointType = 2;
                    break;
                }
                case 2: {
                    pointType = 3;
                    break;
                }
                case 3: {
                    pointType = 4;
                    break;
                }
                case 4: {
                    pointType = 5;
                    break;
                }
                case 5: {
                    pointType = 6;
                    break;
                }
                case 6: {
                    pointType = 7;
                    break;
                }
                case 7: {
                    pointType = 8;
                    break;
                }
                case 8: {
                    pointType = 9;
                    break;
                }
                case 9: {
                    pointType = 10;
                    break;
                }
                case 10: {
                    pointType = 11;
                    break;
                }
                case 11: {
                    pointType = 12;
                    break;
                }
                case 12: {
                    pointType = 13;
                    break;
                }
                default:
                    break;
            }
            initPaints();
        } finally {
            // The TypedArray is recycled even if reading an attribute throws.
            a.recycle();
        }
    }


    /**
     * Only sets the shared colour; walkingPaint changes at the next initPaints call on any
     * instance.
     */
    public static void setWalkingLineInfo(Service service) {
        String lineColor = service.json.optString("line_background_color");
        walkingLineColor = Color.parseColor(lineColor);
    }

    /**
     * type uses the same 1 to 13 codes as pointType; repaint is left to the caller because nothing
     * here calls invalidate.
     */
    public final void setLineInfo(Service service, int type) {
        String lineColor = service.json.optString("line_background_color");
        // A service without a line colour keeps the current one.
        if (!lineColor.isEmpty()) {
            this.lineColor = Color.parseColor(lineColor);
        }
        this.pointType = type;
        initPaints();
    }


    /**
     * Must run after any colour change because onDraw reads only the Paints, never the colour
     * fields.
     */
    public final void initPaints() {
        linePaint.setColor(this.lineColor);
        linePaint.setAlpha(255);
        linePaint.setAntiAlias(true);
        // A white walking colour is never drawn as white; the app_routing_background colour from
        // resources is used in its place.
        if (walkingLineColor != Color.WHITE) {
            walkingPaint.setColor(walkingLineColor);
        } else {
            walkingPaint.setColor(getResources().getColor(R.color.app_routing_background, null));
        }
        walkingPaint.setAlpha(255);
        walkingPaint.setAntiAlias(true);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setAlpha(255);
        whitePaint.setAntiAlias(true);
        blackPaint.setColor(Color.BLACK);
        blackPaint.setAlpha(255);
        blackPaint.setAntiAlias(true);
        grayPaint.setColor(Color.DKGRAY);
        grayPaint.setAlpha(255);
        grayPaint.setAntiAlias(true);
    }

    @Override
    public final void onDraw(Canvas canvas) {

        // In the layout editor the paints are set again before each draw.
        if (isInEditMode()) {
            initPaints();
        }

        if (pointType == 1) {
            // Start of a route: a round cap of radius lineWidth / 2 whose centre sits lineWidth /
            // 2 + gap from the top, so the cap stops gap short of the edge, with a white dot of
            // innerRadius inside.
            float left = diameter / 2 - lineWidth / 2;
            float right = diameter / 2 + lineWidth / 2;
            float top = lineWidth / 2 + gap;
            float bottom = getBottom();
            Logger2.log("SchematicView", "start left[" + left + "] right [" + right + "] top[" + top + "] bottom[" + bottom + "]");
            canvas.drawRect(left, top, right, bottom, linePaint);
            canvas.drawCircle(diameter / 2, top, lineWidth / 2, linePaint);
            canvas.drawCircle(diameter / 2, top, innerRadius, whitePaint);
        } else if (pointType == 2) {
            // Start after a transfer: the bar begins at y = 50 under a ringed transfer marker.
            float left = diameter / 2 - lineWidth / 2;
            float right = diameter / 2 + lineWidth / 2;
            // 50 is in pixels, not dp.
            float top = 50;
            float bottom = getBottom();
            Logger2.log("SchematicView", "start from change left[" + left + "] right [" + right + "] top[" + top + "] bottom[" + bottom + "]");
            canvas.drawRect(left, top, right, bottom, linePaint);
            canvas.drawCircle(diameter / 2, top, lineWidth / 2, linePaint);
            // At night a gray disc of outerRadius is covered by a black one of ringRadius, leaving
            // a one-unit gray rim; by day a black disc of outerRadius shows a 16 - 12 = 4 unit
            // ring around the white centre.
            if (DisplayUtils.isNightMode(getContext())) {
                canvas.drawCircle(diameter / 2, top, outerRadius, grayPaint);
                canvas.drawCircle(diameter / 2, top, ringRadius, blackPaint);
            } else {
                canvas.drawCircle(diameter / 2, top, outerRadius, blackPaint);
            }
            canvas.drawCircle(diameter / 2, top, markerRadius, whitePaint);
        } else if (pointType == 3) {
            float left = diameter / 2 - lineWidth / 2;
            float right = diameter / 2 + lineWidth / 2;
            float bottom = getBottom();
            Logger2.log("SchematicView", "line left[" + left + "] right [" + right + "] top[0.0] bottom[" + bottom + "]");
            // Plain pass-through segment covering the full height.
            canvas.drawRect(left, 0f, right, bottom, linePaint);
        } else if (pointType == 4) {
            float left = diameter / 2 - lineWidth / 2;
            float right = diameter / 2 + lineWidth / 2;
            float bottom = getBottom();
            Logger2.log("SchematicView", "intermediate left[" + left + "] right [" + right + "] top[0.0] bottom[" + bottom + "]");
            canvas.drawRect(left, 0f, right, bottom, linePaint);
            // getHeight() / 2 is integer division, so a height of 75 puts the dot at y = 37.
            canvas.drawCircle(diameter / 2, getHeight() / 2, intermediateRadius, whitePaint);
        } else if (pointType == 5) {
            float left = diameter / 2 - lineWidth / 2;
            float right = diameter / 2 + lineWidth / 2;
            // End before a transfer: the bar stops at mid-height, where the ringed marker is
            // drawn.
            float bottom = getHeight() / 2;
            Logger2.log("SchematicView", "end to change left[" + left + "] right [" + right + "] top[0.0] bottom[" + bottom + "]");
            canvas.drawRect(left, 0f, right, bottom, linePaint);
            canvas.drawCircle(diameter / 2, bottom, lineWidth / 2, linePaint);
            if (DisplayUtils.isNightMode(getContext())) {
                canvas.drawCircle(diameter / 2, bottom, outerRadius, grayPaint);
                canvas.drawCircle(diameter / 2, bottom, ringRadius, blackPaint);
            } else {
                canvas.drawCircle(diameter / 2, bottom, outerRadius, blackPaint);
            }
            canvas.drawCircle(diameter / 2, bottom, markerRadius, whitePaint);
        } else if (pointType == 6) {
            float left = diameter / 2 - lineWidth / 2;
            float right = diameter / 2 + lineWidth / 2;
            // Mirror of type 1: the end cap's centre is lineWidth / 2 + gap above the bottom edge.
            float bottom = getHeight() - (lineWidth / 2 + gap);
            Logger2.log("SchematicView", "end left[" + left + "] right [" + right + "] top[0.0] bottom[" + bottom + "]");
            canvas.drawRect(left, 0f, right, bottom, linePaint);
            canvas.drawCircle(diameter / 2, bottom, lineWidth / 2, linePaint);
            canvas.drawCircle(diameter / 2, bottom, innerRadius, whitePaint);
        } else if (pointType == 7) {
            float left = diameter / 2 - lineWidth / 2;
            float right = diameter / 2 + lineWidth / 2;
            float bottom = getBottom();
            Logger2.log("SchematicView", "walking left[" + left + "] right [" + right + "] top[0.0] bottom[" + bottom + "]");
            float radius = walkingIndicatorSize / 2;
            // Truncated to int, so at the example scale 8.5 + 1 becomes 9.
            int top = (int) (gap + radius);
            float step = radius * 2 + gap * 2;
            // Draws as many whole steps as fit in bottom: with step 19 and bottom 95, five dots at
            // y = 9, 28, 47, 66 and 85.
            int circlesCount = (int) (bottom / step);
            for (int i = 0; i < circlesCount; i++) {
                int y = top + i * (int) step;
                canvas.drawCircle(diameter / 2, y, radius, walkingPaint);
            }
        } else if (pointType == 8) {
            float cx = diameter / 2;
            float radius = walkingIndicatorSize / 2;
            float left = cx - radius;
            float right = cx + radius;
            // Waiting is one capsule in the walking colour, from gap + radius to getHeight() -
            // radius, with round ends.
            float top = gap + radius;
            float bottom = getHeight() - radius;
            Logger2.log("SchematicView", "wait left[" + left + "] right [" + right + "] top[" + top + "] bottom[" + bottom + "]");
            canvas.drawRect(left, top, right, bottom, walkingPaint);
            canvas.drawCircle(cx, top, radius, walkingPaint);
            canvas.drawCircle(cx, bottom, radius, walkingPaint);
        } else if (pointType == 9 || pointType == 10 || pointType == 11) {
            float left = diameter / 2 - lineWidth / 2;
            float right = diameter / 2 + lineWidth / 2;
            float bottom = getBottom();
            Logger2.log("SchematicView", "walking left[" + left + "] right [" + right + "] top[0.0] bottom[" + bottom + "]");
            float radius = walkingIndicatorSize / 2;
            int top = (int) (radius + gap);
            // index of the highlighted dot
            int current = (pointType == 11) ? 0 : 1;
            // Always exactly two dots, whatever the view height.
            for (int i = 0; i < 2; i++) {
                if (current == i) {
                    canvas.drawCircle(diameter / 2, top, radius, blackPaint);
                    canvas.drawCircle(diameter / 2, top, innerWalkingIndicatorSize / 2, whitePaint);
                } else {
                    canvas.drawCircle(diameter / 2, top, radius, walkingPaint);
                }
                // top stays an int, so each step is truncated: 9 + 19 = 28 at the example scale.
                top += radius * 2 + gap * 2;
            }
        } else if (pointType == 12 || pointType == 13) {
            float left = diameter / 2 - lineWidth / 2;
            float right = diameter / 2 + lineWidth / 2;
            float bottom = getBottom();
            Logger2.log("SchematicView", "walking left[" + left + "] right [" + right + "] top[0.0] bottom[" + bottom + "]");
            float radius = walkingIndicatorSize / 2;
            int top = (int) (radius + gap);
            float[] radiiPercentages;
            // Type 12 uses the reversed array, so dots shrink downward (7.73, 6.54, 5.67); type 13
            // makes them grow.
            if (pointType == 12) {
                radiiPercentages = walkingIndicatorRadiiPercentagesCorrected;
            } else {
                radiiPercentages = walkingIndicatorRadiiPercentages;
            }
            for (int i = 0; i < radiiPercentages.length; i++) {
                canvas.drawCircle(diameter / 2, top, walkingIndicatorSize / radiiPercentages[i], walkingPaint);
                // The spacing grows with the divisor: with 2.2 the step is (int)(17 + 2.2) = 19.
                top += (int) (walkingIndicatorSize + gap * radiiPercentages[i]);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The diameter is the desired size in both directions, limited by what the parent allows.
        final int markerMinWidth = (int) diameter;
        final int markerMinHeight = markerMinWidth;

        int w = markerMinWidth;
        int h = markerMinHeight;
        int parWidth = MeasureSpec.getMode(widthMeasureSpec);
        int parHeight = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY takes the parent's size, AT_MOST caps the diameter, and UNSPECIFIED keeps it:
        // AT_MOST 100 gives 38, EXACTLY 60 gives 60.
        if (parWidth == MeasureSpec.EXACTLY)
            w = widthSize;
        else if (parWidth == MeasureSpec.AT_MOST)
            w = Math.min(w, widthSize);

        if (parHeight == MeasureSpec.EXACTLY)
            h = heightSize;
        else if (parHeight == MeasureSpec.AT_MOST)
            h = Math.min(h, heightSize);


        StringBuilder sb = new StringBuilder();
        sb.append("diameter [").append(diameter).append("] widthMode[").append(parWidth).append("] widthSize[")
                .append(widthSize).append("] heightMode[").append(parHeight).append("] heightSize[").append(heightSize).append("]");
        Logger2.log("SchematicView", sb.toString());
        setMeasuredDimension(w, h);
    }

}
