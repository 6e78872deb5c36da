/*
 * Draws a one-row schematic of a journey: each leg becomes a coloured bar, or a row of dots for
 * walking legs, sized by its minutes, with an icon above it and circles marking the start, the end
 * and each change. onSizeChanged derives every vertical size from the view height, and setRoute
 * pulls the journey and network from the view model. Both then call prepareLegs, which does
 * nothing until a width is known and a journey is set. prepareLegs builds the legs list with
 * colours, icons and durations, fixes a pixels-per-minute scale and moves minutes between legs so
 * that short legs reach a minimum width. onDraw reads only the legs list and the size fields, and
 * mirrors the drawing for right-to-left layouts.
 */
package com.melvovio.isubway.routing;

import app.action.Service;
import app.action.TransitNetwork;
import app.consent2.RouteViewModel;
import app.directions.Journey;
import app.journey.RouteDrawState;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melvovio.isubway.R;
import com.melvovio.isubway.view.LineView;

import app.util.DisplayUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.logging.Logger2;

public class HorizontalRouteSchematicView extends View {

    public final Paint shadePaint = new Paint();
    public final Paint whitePaint = new Paint();
    public final Paint blackPaint = new Paint();
    public final Paint greyPaint = new Paint();
    /**
     * One entry per journey leg, in journey order. In each entry alpha holds the leg's start in
     * minutes from the journey start, strokeWidth holds its duration in minutes, and visible is
     * set true for walking legs.
     */
    public final ArrayList<RouteDrawState> legs = new ArrayList<>();

    /**
     * Gap unit between walking dots; dot centres sit walkDotSize plus two of these apart.
     */
    public static final int ONE_DP = (int) DisplayUtils.dpToPx(1.0F);

    public int viewWidth = 0;
    public int viewHeight = 0;

    public int topMargin = 0;
    public int barHeight = 0;
    public int dotSize = 0;
    public int walkDotSize = 0;
    public int endCircleRadius = 0;
    public int changeCircleRadius = 0;
    public final int sidePadding = (int) DisplayUtils.dpToPx(16.0F);

    /**
     * Whole pixels per minute, because prepareLegs computes it with integer division before
     * storing it; onDraw spreads the leftover pixels across the legs.
     */
    public float pixelsPerMinute = 0;
    /**
     * Sum of leg minutes after zero-minute legs are raised to one; the minute moves in prepareLegs
     * keep this total unchanged.
     */
    public int journeyDuration = 0;

    public TransitNetwork routeInfo;
    public RouteViewModel routeRepository;
    public app.directions.Journey journey;

    public HorizontalRouteSchematicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rewrites every leg's alpha as the running total of the strokeWidth values before it, so it
     * must run again after any duration changes. With steal set, it first adds 6 minutes to each
     * walking leg except the last, and 3 minutes to each of two adjacent non-walking legs, before
     * their minutes count toward later start times.
     */
    private void setLegStartTimes(boolean steal) {

        Logger2.debug("HorizontalRouteSchematicView", "setLegStartTimes");

        int startTime = 0;
        for (int idx = 0 ; idx < legs.size() ; idx++) {
            RouteDrawState leg = legs.get(idx);
            // Example: durations 5, 12, 3 give starts 0, 5 and 17.
            leg.alpha = startTime;

            if (steal && idx < legs.size() - 1) {
                if (leg.visible) {
                    leg.strokeWidth += 6;
                }
                else {
                    RouteDrawState nextLeg = legs.get(idx + 1);
                    if (!nextLeg.visible) {
                        leg.strokeWidth += 3;
                        nextLeg.strokeWidth += 3;
                    }
                }
            }

            Logger2.debug("HorizontalRouteSchematicView", "setLegStartTimes leg[" + idx + "] start[" + startTime + "] duration[" + leg.strokeWidth + "]");
            startTime += leg.strokeWidth;
        }

        Logger2.debug("HorizontalRouteSchematicView", "setLegStartTimes end at[" + startTime + "]");
    }

    public final void prepareLegs() {

        // onSizeChanged has not run yet, so there is no width to scale against; it calls this
        // method again once a size is set.
        if (viewWidth == 0) {
            Logger2.debug("HorizontalRouteSchematicView", "setUpInternal not ready yet");
            return;
        }

        shadePaint.setColor(getContext().getColor(R.color.app_black));
        shadePaint.setAntiAlias(true);
        shadePaint.setAlpha(127);

        whitePaint.setColor(Color.WHITE);
        whitePaint.setAntiAlias(true);
        whitePaint.setAlpha(255);

        blackPaint.setColor(Color.BLACK);
        blackPaint.setAntiAlias(true);
        blackPaint.setAlpha(255);

        greyPaint.setColor(Color.DKGRAY);
        greyPaint.setAntiAlias(true);
        greyPaint.setAlpha(255);

        // Cleared before the null check, so a missing journey leaves onDraw with an empty list,
        // and it draws the placeholder.
        legs.clear();

        if (journey == null)
            return;

        journeyDuration = 0;

        for (int legIdx = 0; legIdx < journey.getLegCount(); legIdx++) {

            Logger2.debug("HorizontalRouteSchematicView", "leg is " + journey.getLeg(legIdx).getRawJson());

            RouteDrawState leg = new RouteDrawState();

            app.action.Service service;
            leg.visible = false;

            JSONObject serviceJsonObject = journey.getLeg(legIdx).json.optJSONObject("service");

            // The leg carries no embedded service object, so the service is looked up in the
            // network by its code.
            if (serviceJsonObject == null) {
                serviceJsonObject = routeInfo.findService(journey.getLeg(legIdx).getServiceCode()).json;

            }
            service = new Service(serviceJsonObject);

            // Color.parseColor throws IllegalArgumentException when this field is missing or not a
            // colour string.
            leg.color = Color.parseColor(serviceJsonObject.optString("line_background_color"));
            leg.strokeWidth = journey.getLeg(legIdx).getDurationMins();
            journey.getLeg(legIdx).getDurationMins();

            // A zero-minute leg is raised to one minute so that it still gets some width and the
            // journey total used as a divisor stays positive.
            if (leg.strokeWidth == 0) {
                leg.strokeWidth = 1;
            }

            journeyDuration += leg.strokeWidth;

            String base64Icon = routeRepository.getClusterConfig().getImageDataForServiceOrBase(service.code, service.getBase());
            if (base64Icon != null) {
                byte[] iconImageData = Base64.decode(base64Icon, Base64.DEFAULT);
                leg.iconBitmap = BitmapFactory.decodeByteArray(iconImageData, 0, iconImageData.length);
            }

            String labelTextColor = serviceJsonObject.optString("label_content_color", "");

            // Label text colour falls back from label_content_color to line_content_color, and
            // then to white below.
            if (labelTextColor.isEmpty()) {
                labelTextColor = serviceJsonObject.optString("line_content_color", "");
            }

            leg.label = service.getShortName();

            leg.outlinePaint = new Paint();
            leg.outlinePaint.setAlpha(255);

            if (!labelTextColor.isEmpty()) {
                leg.outlinePaint.setColor(Color.parseColor(labelTextColor));
            } else {
                leg.outlinePaint.setColor(Color.WHITE);
            }

            leg.outlinePaint.setTextAlign(Paint.Align.CENTER);
            leg.outlinePaint.setAntiAlias(true);
            leg.outlinePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

            if (leg.label != null) {
                // Single-character labels get 1.4 times the normal size. Example: barHeight 40
                // gives 28 instead of 20, because barHeight / 2 is integer division.
                if (leg.label.length() == 1) {
                    leg.outlinePaint.setTextSize((float) (barHeight / 2 * 1.4));
                } else {
                    leg.outlinePaint.setTextSize(barHeight / 2);
                }
            }

            // Walking legs are marked visible, get a dotted row in onDraw and take the walking
            // drawable as their icon; every other leg takes a rendered line badge. Either way,
            // this replaces any bitmap decoded from the config above.
            if (service.isWalkOperator()) {
                leg.visible = true;

                Drawable man = ContextCompat.getDrawable(getContext(), R.drawable.directions_walk_24px);

                // The drawable is rasterised at its intrinsic size, which is also the size used
                // when the icon is scaled into its box in onDraw.
                Bitmap bitmap = Bitmap.createBitmap(
                        man.getIntrinsicWidth(),
                        man.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                man.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                man.draw(canvas);

                leg.iconBitmap = bitmap;
            } else {
                leg.iconBitmap = LineView.renderToBitmap(getContext(), routeRepository, service, barHeight / 2, new JSONArray());
            }

            leg.linePaint = new Paint();
            leg.linePaint.setColor(leg.color);
            leg.linePaint.setAlpha(255);
            leg.linePaint.setAntiAlias(true);

            Logger2.debug("HorizontalRouteSchematicView", "setUpInternal added leg");
            legs.add(leg);
        }

        if (journeyDuration > 0) {
            // Integer division truncates the scale. Example: width 1080, padding 48 and 45 minutes
            // give 984 / 45 = 21, so the bars cover 945 pixels and 39 are left over.
            pixelsPerMinute = (viewWidth - (sidePadding * 2)) / journeyDuration;
            Logger2.debug("HorizontalRouteSchematicView", "setUpInternal total width = " + viewWidth);
            Logger2.debug("HorizontalRouteSchematicView", "setUpInternal journey duration = " + journeyDuration);
            Logger2.debug("HorizontalRouteSchematicView", "setUpInternal pixels per minute = " + pixelsPerMinute);

            setLegStartTimes(false);

            // Minimum widths in pixels: the first and last legs must fit an end circle and a
            // change circle, and middle legs must fit one and a half change circles.
            int maxWalkTravelTime = 2 * endCircleRadius + 2 * changeCircleRadius;
            int maxChangeTravelTime = 3 * changeCircleRadius;

            // Legs narrower than their minimum width take minutes from the longest leg
            for (int legIdx = 0; legIdx < legs.size(); legIdx ++) {
                int requiredWidth = (legIdx == 0 || legIdx == legs.size() - 1 ? maxWalkTravelTime : maxChangeTravelTime);
                boolean steal = true;
                Logger2.debug("HorizontalRouteSchematicView", "setUpInternal leg [" + legIdx + "] duration = " + legs.get(legIdx).strokeWidth);

                // Repeats while this leg is below its minimum width. Each pass moves one minute
                // from the leg with the most minutes and recomputes the start times. Example: at
                // 21 pixels per minute with a 120-pixel minimum, a 2-minute leg takes 4 minutes to
                // reach 126 pixels.
                while (steal) {

                    int actualWidth = (int) (pixelsPerMinute * legs.get(legIdx).strokeWidth);
                    steal = (actualWidth < requiredWidth);
                    Logger2.debug("HorizontalRouteSchematicView", "leg [" + legIdx + "] duration[" + legs.get(legIdx).strokeWidth +
                            "] pixels[" + actualWidth + "] minWidth[" + requiredWidth + "] steal?[" + steal + "]");

                    if (steal) {
                        Logger2.debug("HorizontalRouteSchematicView", "leg [" + legIdx + "] wants to steal");
                        int maxDuration = legs.get(legIdx).strokeWidth;
                        Logger2.debug("HorizontalRouteSchematicView", "stealFromTheRich " +
                                "poor leg[" + legIdx + "] duration[" + maxDuration + "]");

                        int richLegIdx = legIdx;
                        // The strict comparison picks the first leg among those with the most
                        // minutes, and only a leg with more minutes than this one qualifies;
                        // otherwise richLegIdx stays on this leg.
                        for (int otherLegIdx = 0; otherLegIdx < legs.size(); otherLegIdx ++) {
                            if (maxDuration < legs.get(otherLegIdx).strokeWidth) {
                                maxDuration = legs.get(otherLegIdx).strokeWidth;
                                richLegIdx = otherLegIdx;
                            }
                        }
                        Logger2.debug("HorizontalRouteSchematicView", "stealFromTheRich " +
                                "richest leg[" + richLegIdx + "] duration[" + maxDuration + "]");
                        // This leg already has the most minutes, so there is nowhere to take from,
                        // and the loop ends even if the leg is still too narrow.
                        if (richLegIdx != legIdx) {
                            legs.get(richLegIdx).strokeWidth -= 1;
                            legs.get(legIdx).strokeWidth += 1;
                            setLegStartTimes(false);

                            Logger2.debug("HorizontalRouteSchematicView", "stealFromTheRich " +
                                    "leg[" + legIdx + "] stole");

                            steal = true;
                        } else {
                            Logger2.debug("HorizontalRouteSchematicView", "stealFromTheRich " +
                                    "leg[" + legIdx + "] did not steal");
                            steal = false;
                        }
                    } else {
                        Logger2.debug("HorizontalRouteSchematicView", "leg [" + legIdx + "] will not steal");
                    }
                }
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int freeSpace;
        Logger2.debug("HorizontalRouteSchematicView", "onDraw");
        // With no legs, or in the layout editor, draws a placeholder: a full-width rounded bar on
        // the dot row and one circle in the icon row. The editor gets an opaque grey paint.
        if (isInEditMode() || legs.isEmpty()) {
            if (isInEditMode()) {
                shadePaint.setColor(Color.GRAY);
                shadePaint.setAlpha(255);
                shadePaint.setAntiAlias(true);
            }

            canvas.drawRoundRect(
                    sidePadding,
                    topMargin + barHeight + topMargin,
                    viewWidth - sidePadding,
                    topMargin + barHeight + topMargin + dotSize,
                    barHeight / 2,
                    barHeight / 2,
                    shadePaint);
            canvas.drawCircle(((viewWidth - sidePadding)/2) + sidePadding, topMargin + barHeight / 2, barHeight / 2, shadePaint);
            return;
        }

        boolean flipVisual = DisplayUtils.isRtl();

        canvas.save();

        if (flipVisual) {
            // Mirrors everything drawn until restore about the view centre, so the journey reads
            // from right to left.
            canvas.scale(-1, 1, viewWidth/2f, viewHeight/2f);
        }

        // Multiplying by a fully transparent colour clears the canvas to transparent before
        // drawing.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);

        int walkingDuration = 0;
        int scaledStart = (int) (pixelsPerMinute * legs.get(legs.size() - 1).alpha);
        int startOfFinalWalk = scaledStart + (int) (pixelsPerMinute * legs.get(legs.size() - 1).strokeWidth);
        // Spreads the pixels left after the last leg equally over the legs. Example: 1080 - 945 -
        // 96 = 39 pixels over 3 legs gives 13 each. Each leg is widened by this amount and shifted
        // by it once per earlier leg, so the legs stay contiguous.
        walkingDuration = (viewWidth - startOfFinalWalk - 2 * sidePadding) / legs.size();

        for (int legIdx = 0; legIdx < legs.size(); legIdx++) {

            RouteDrawState leg = legs.get(legIdx);
            // Split the space equally
            int start = sidePadding + (int) (pixelsPerMinute * leg.alpha) + (walkingDuration * legIdx);
            int end = start + (int) (pixelsPerMinute * leg.strokeWidth) + walkingDuration;

            // Non-walking legs are only a rounded bar here; their icons and labels are drawn after
            // restore so the text is not mirrored.
            if (!leg.visible) {
                canvas.drawRoundRect(
                        start,
                        topMargin + barHeight + topMargin,
                        end,
                        topMargin + barHeight + topMargin + dotSize,
                        barHeight / 2,
                        barHeight / 2,
                        leg.linePaint);
                continue;
            }

            int space = ((end - start));
            Logger2.debug("HorizontalRouteSchematicView", "space for walking dots [" + space + "] rect [" + 0 + "]");
            Logger2.debug("HorizontalRouteSchematicView", "space for all [" + space + "] radius [" + 4*changeCircleRadius + "]");

            // Counts the whole dots, each taking walkDotSize plus a 2dp gap, that fit in the leg's
            // span; leftover pixels are left empty.
            int numWalkingDots = (end - start) / (walkDotSize + ONE_DP * 2);

            Logger2.debug("HorizontalRouteSchematicView", "number of walking dots = " + numWalkingDots);

            freeSpace = (dotSize - walkDotSize);

            int rectLeft = (start + (walkDotSize / 2));
            for (int dot = 0; dot < numWalkingDots; dot++) {
                canvas.drawCircle(
                        rectLeft,
                        topMargin + barHeight + topMargin + (freeSpace / 2) + (walkDotSize / 2),
                        walkDotSize / 2,
                        leg.linePaint);
                rectLeft += walkDotSize + (ONE_DP * 2);
            }

            int centerX = (end + start) / 2;
            // The walking icon is drawn inside the flipped canvas, so it faces the other way in
            // right-to-left layouts.
            RectF dst = new RectF(centerX - (barHeight/2), topMargin, centerX + (barHeight/2), topMargin + barHeight);
            if (leg.iconBitmap != null) {
                canvas.drawBitmap(leg.iconBitmap, null, dst, null);
            }
        }

        // A walking first leg gets a dot in its own colour at the start, because its dotted row
        // has no bar to cap. The white circle drawn next always covers its middle.
        if (legs.get(0).visible) {
            canvas.drawCircle(sidePadding + (dotSize / 2), topMargin + barHeight + topMargin + (dotSize / 2), dotSize / 2, legs.get(0).linePaint);
        }

        canvas.drawCircle(sidePadding + (dotSize / 2), topMargin + barHeight + topMargin + (dotSize / 2), endCircleRadius, whitePaint);

        if (legs.get(legs.size() - 1).visible) {
            // The end x matches the end of the last leg: the scaled journey total plus one share
            // of leftover pixels per leg, less half a dot.
            canvas.drawCircle((sidePadding + (pixelsPerMinute * journeyDuration) + (walkingDuration * legs.size())) - (dotSize / 2), topMargin + barHeight + topMargin + (dotSize / 2), dotSize / 2, legs.get(legs.size() - 1).linePaint);
        }

        Logger2.debug("HorizontalRouteSchematicView", "onDraw endCircle at [" + (((pixelsPerMinute * journeyDuration) + sidePadding) - (dotSize / 2)) + "] radius [" + (dotSize / 2) + "]");
        canvas.drawCircle((sidePadding + (pixelsPerMinute * journeyDuration) + (walkingDuration * legs.size())) - (dotSize / 2), topMargin + barHeight + topMargin + (dotSize / 2), endCircleRadius, whitePaint);

        // Each change point sits at the start of every leg after the first, with the same shift
        // used for the leg bars.
        for (int legIdx = 1 ; legIdx < legs.size() ; legIdx++) {
            int atX = sidePadding + (walkingDuration * legIdx) + (int) (pixelsPerMinute * legs.get(legIdx).alpha);

            // In dark mode a grey ring, a black disc one pixel smaller and then a white dot are
            // stacked. In light mode it is a black ring with a white dot.
            if (DisplayUtils.isDarkMode(getContext())) {
                canvas.drawCircle(
                        atX,
                        topMargin + barHeight + topMargin + (dotSize / 2),
                        changeCircleRadius,
                        greyPaint);

                canvas.drawCircle(
                        atX,
                        topMargin + barHeight + topMargin + (dotSize / 2),
                        changeCircleRadius - 1,
                        blackPaint);

                canvas.drawCircle(
                        atX,
                        topMargin + barHeight + topMargin + (dotSize / 2),
                        dotSize / 2,
                        whitePaint);
            } else {
                canvas.drawCircle(
                        atX,
                        topMargin + barHeight + topMargin + (dotSize / 2),
                        changeCircleRadius,
                        blackPaint);

                canvas.drawCircle(
                        atX,
                        topMargin + barHeight + topMargin + (dotSize / 2),
                        dotSize / 2,
                        whitePaint);
            }

            Logger2.debug("HorizontalRouteSchematicView", "onDraw change at [" + atX + "] radius [" + (dotSize / 2) + "]");
        }

        canvas.restore();

        // Line labels are drawn unflipped so the text stays readable
        for (int legIdx = 0; legIdx < legs.size(); legIdx++) {

            RouteDrawState leg = legs.get(legIdx);
            int start = sidePadding + (int) (pixelsPerMinute * leg.alpha) + (walkingDuration * legIdx);
            int end = start + (int) (pixelsPerMinute * leg.strokeWidth) + walkingDuration;

            // This loop runs after restore, so the mirroring is done by hand. Example: width 1080
            // and a span from 48 to 300 becomes a span from 780 to 1032.
            if (flipVisual) {
                int t = start;
                start = viewWidth - end;
                end = viewWidth - t;
            }

            if (leg.visible) {
                continue;
            }

            int middle = (start + end) / 2;
            if (leg.iconBitmap != null) {
                // The icon keeps its own pixel size, centred horizontally on the leg and starting
                // at the top margin.
                canvas.drawBitmap(leg.iconBitmap, null, new RectF(
                        middle - (leg.iconBitmap.getWidth() / 2),
                        topMargin,
                        middle + (leg.iconBitmap.getWidth() / 2),
                        topMargin + leg.iconBitmap.getHeight()), leg.linePaint);
            } else {
                canvas.drawCircle(middle, topMargin + barHeight / 2, barHeight / 2, leg.linePaint);
                // Shifts the baseline by half of descent plus ascent so that the text is centred
                // vertically on the circle.
                int middleTextLine = (int) (topMargin + (barHeight / 2) - ((leg.outlinePaint.descent() + leg.outlinePaint.ascent()) / 2f));

                if (leg.label != null) {
                    canvas.drawText(leg.label, middle, middleTextLine, leg.outlinePaint);
                }
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This logs the width from before the assignment below.
        Logger2.debug("HorizontalRouteSchematicView", "onSizeChanged viewWidth [" + viewWidth + "]");

        viewWidth = w;
        viewHeight = h;

        // The rows stack as margin 6%, icon bar 40%, margin 6% and dot row 34% of the height.
        // Example: height 100 gives 6, 40, 6 and 34, so the dot row ends at 86.
        dotSize = (int) ((double) viewHeight * 0.34);
        barHeight = (int) ((double) viewHeight * 0.40);
        topMargin = (int)((double) viewHeight * 0.06);
        walkDotSize = (int) ((double) dotSize * 0.6);
        // The change ring is 4dp wider than the dot radius and the end circle is 2dp narrower.
        // Example: dot 34 at density 2 gives 17 + 8 = 25 and 17 - 4 = 13.
        changeCircleRadius = (int) ((dotSize / 2) + (4 * getResources().getDisplayMetrics().density));
        endCircleRadius =  (int) ((dotSize / 2) - (2 * getResources().getDisplayMetrics().density));

        // Sizes feed the minimum widths and the pixel scale, so the legs are rebuilt for each new
        // size.
        prepareLegs();
    }

    public void setRoute(RouteViewModel viewModel) {

        Logger2.debug("HorizontalRouteSchematicView", "setRoute");

        routeRepository = viewModel;
        // Takes the current values held by the view model, so later changes there reach this view
        // only through another setRoute call.
        routeInfo = (TransitNetwork) routeRepository.getClusterData().getValue();
        journey = (Journey) routeRepository.getPoiDetail().getValue();

        // If the view has no size yet, this returns early, and the legs are built when
        // onSizeChanged calls prepareLegs.
        prepareLegs();
    }
}
