/*
 * Draws a service's label badge: a filled circle or rounded rectangle with centred bold text, or a
 * decoded icon bitmap with stop-label text over it. updateLabels copies colours, shape and label
 * text from the service JSON and the optional stop array into the paints and fields.
 * getDesiredWidth and getDesiredHeight size the badge from radiusPixels, labelWidth and the
 * bitmap, and onMeasure and onDraw read that state. setRadiusPixels must come before setIconData,
 * because the icon rectangle is fixed from the desired size at that moment. updateLabels must run
 * before drawing; renderToBitmap performs that whole sequence for an off-screen view.
 */
package com.melvovio.isubway.view;

import app.action.Service;

import app.city.TransitHelper;

import app.consent2.RouteViewModel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.melvovio.isubway.R;

import app.util.DisplayUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger2;

public class LineView extends View {

	public static final String TAG = LineView.class.getSimpleName();

	private static final float STROKE_WIDTH = DisplayUtils.dpToPx(2);

	/**
	 * Pixel width of the label text as last measured by updateLabels; for square and rectangle
	 * shapes, getDesiredWidth adds border and padding to it.
	 */
	public int labelWidth;

	/**
	 * Entries carrying service_code and stop_label; when present, the stop label of the matching
	 * entry replaces the service short name.
	 */
	public JSONArray serviceStops;
	/**
	 * Set for walk operators; onMeasure then reports 0 by 0 and onDraw draws nothing.
	 */
	public boolean hidden = false;
	public String visibleName;
	public String secondLine;
	/**
	 * radius sizes the drawn circle and the text, while radiusPixels sets the diameter and so the
	 * view size; both start at 16dp and setRadiusPixels sets them together.
	 */
	public float radius;
	public float radiusPixels;
	public final float borderWidth = DisplayUtils.dpToPx(2);
	public final float padding = DisplayUtils.dpToPx(6);
	public final float cornerRadius = DisplayUtils.dpToPx(8);
	/**
	 * Compared against SQUARE and RECTANGLE; any other value gives a circle one diameter wide,
	 * including the empty string stored when icon_shape is absent.
	 */
	public String iconShape = "CIRCLE";
	public Bitmap iconBitmap;
	/**
	 * Target rectangle for the bitmap, inset by strokeWidth at the top and left and fixed when
	 * setIconData runs.
	 */
	public RectF iconRect;

	public final float strokeWidth = DisplayUtils.dpToPx(1);

	public final Paint fillPaint = new Paint();
	private final Paint strokePaint = new Paint();
	public final Paint textPaint = new Paint();


	public LineView(final Context context) {
		super(context);
		radius = DisplayUtils.dpToPx(16);
		radiusPixels = radius;
	}

	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);

		radius = DisplayUtils.dpToPx(16);
		radiusPixels = radius;
	}


	/**
	 * Builds a throwaway view with the label height as its radius, attaches a cluster icon if one
	 * is loaded for the service or its base, fills the labels, then draws into a bitmap of exactly
	 * the desired size. Both measure calls pass raw values as specs: -2 carries mode bits that
	 * match no named mode, and the dp height has mode bits of zero (UNSPECIFIED), so onMeasure
	 * takes the desired size in each case.
	 */
	public static Bitmap renderToBitmap(Context context, RouteViewModel vm, Service s, int labelHeight, JSONArray stops) {
		LineView line = new LineView(context);
		line.setRadiusPixels(labelHeight);
		line.measure(ViewGroup.LayoutParams.WRAP_CONTENT, (int) DisplayUtils.dpToPx(38));
		if (vm.getClusterConfig().isLoaded()) {
			String str = vm.getClusterConfig().getImageDataForServiceOrBase(s.code, s.getBase());
			if (str != null) {
				line.setIconData(str, stops, s);
			}
		}
		// Runs after setIconData so the label branch matches whether a bitmap was decoded, and
		// before sizing so labelWidth is current when the bitmap width is read.
		line.updateLabels(s);
		line.measure(ViewGroup.LayoutParams.WRAP_CONTENT, (int) DisplayUtils.dpToPx(38));
		Bitmap b = Bitmap.createBitmap(line.getDesiredWidth(), line.getDesiredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		line.draw(canvas);
		return b;
	}


	/**
	 * Measures the text at size 12, computes targetPixels / width * 10 and clamps it to the range
	 * 1 to maxSize: a target of 32 with a measured width of 40 gives 8. Empty text measures 0, the
	 * float division gives infinity, and the clamp turns that into maxSize. When the field
	 * secondLine is set, the clamped size is then halved and reduced by 4, so 20 becomes 6.
	 */
	public final void fitTextSize(Paint paint, String txt, int maxSize, float targetPixels) {

		paint.setTextSize(12);
		float wt = paint.measureText(txt);


		final float scale = 10;
		float tt = targetPixels / wt * scale;

		tt = Math.min(tt, maxSize);
		tt = Math.max(tt, 1);
		paint.setTextSize(tt);
		if (secondLine != null) {
			paint.setTextSize(paint.getTextSize() / 2 - 4);
		}
	}

	public final void updateLabels(Service service) {

		// A walk operator hides the badge; requestLayout is called only when hidden actually
		// changes, so the parent remeasures to or from 0 by 0.
		if (service.isWalkOperator()) {
			if (!hidden) {
				requestLayout();
			}
			hidden = true;
			return;
		} else {
			if (hidden) {
				requestLayout();
			}
			hidden = false;
		}

		JSONObject colours = service.json;
		// label_ keys take priority over line_ keys; optString returns an empty string for a
		// missing key, which the length checks treat as unset.
		String labelBackgroundColour = colours.optString("label_background_color", "");
		if (labelBackgroundColour.length() == 0) {
			labelBackgroundColour = colours.optString("line_background_color", "");
		}


		String labelContentColour = colours.optString("label_content_color", "");
		if (labelContentColour.length() == 0) {
			labelContentColour = colours.optString("line_content_color", "");
		}

		if (iconBitmap != null) {

			// Stop labels are read only when the array has entries; otherwise visibleName and
			// secondLine keep their previous values in this branch.
			if (serviceStops != null && serviceStops.length() > 0) {
				visibleName = "";
				// The loop does not stop at a match, so the last entry with this service code
				// decides the label; with no match the label stays empty.
				for (int i = 0; i < serviceStops.length(); i++) {
					JSONObject serviceStop = serviceStops.optJSONObject(i);
					if (serviceStop.optString("service_code").equals(service.code)) {
						visibleName = serviceStop.optString("stop_label");

					}
				}
				// Splits at the first newline only: A, newline, B gives visibleName A and
				// secondLine B, and any further newlines stay inside secondLine.
				if (visibleName.contains("\n")) {
					int ln = visibleName.indexOf("\n");
					secondLine = visibleName.substring(ln + 1, visibleName.length());
					visibleName = visibleName.substring(0, ln);
				} else {
					secondLine = null;
				}
			}

			// Over a bitmap only the text paint is set up; fill colour and icon shape are left
			// unchanged.
			textPaint.setAlpha(255);
			textPaint.setAntiAlias(true);
			if (!labelContentColour.isEmpty()) {
				try {
					// Color.parseColor throws IllegalArgumentException for an unknown colour
					// string, which falls back to white text.
					int c = Color.parseColor(labelContentColour);
					textPaint.setColor(c);
				} catch (final IllegalArgumentException exception) {
					exception.printStackTrace();
					textPaint.setColor(Color.WHITE);
				}
			} else {
				textPaint.setColor(Color.WHITE);
			}
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setAntiAlias(true);

			final Typeface bold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
			textPaint.setTypeface(bold);
			if (visibleName != null) {
				// Text may grow to 1.4 times the radius and is fitted to the diameter; with radius
				// 16 that means at most 22 pixels against a 32-pixel target.
				fitTextSize(textPaint, visibleName, (int) (radius * 1.4), radius * 2);
				labelWidth = (int) textPaint.measureText(visibleName);
			}
			// A second line refits the size to that line, so both lines are drawn at the second
			// line's size; here labelWidth becomes half that line's width.
			if (secondLine != null) {
				fitTextSize(textPaint, secondLine, (int) (radius * 1.4), radius * 2);
				labelWidth = (int) textPaint.measureText(secondLine) / 2;
			}
		} else {

			if (serviceStops != null && serviceStops.length() > 0) {
				visibleName = "";
				for (int i = 0; i < serviceStops.length(); i++) {
					JSONObject serviceStop = serviceStops.optJSONObject(i);
					if (serviceStop.optString("service_code").equals(service.code)) {
						visibleName = serviceStop.optString("stop_label");

					}
				}
				if (visibleName.contains("\n")) {
					int ln = visibleName.indexOf("\n");
					secondLine = visibleName.substring(ln + 1);
					visibleName = visibleName.substring(0, ln);
				} else {
					secondLine = null;
				}
			} else {
				visibleName = service.getShortName();
			}

			// Update colours.
			if (!labelBackgroundColour.isEmpty()) {
				try {
					int c = Color.parseColor(labelBackgroundColour);
					fillPaint.setColor(c);
				} catch (final IllegalArgumentException exception) {
					exception.printStackTrace();
					fillPaint.setColor(Color.BLACK);
				}
			} else {
				fillPaint.setColor(Color.BLACK);
			}
			fillPaint.setAlpha(255);
			fillPaint.setAntiAlias(true);

			iconShape = colours.optString("icon_shape");


			if (!labelContentColour.isEmpty()) {
				try {
					int c = Color.parseColor(labelContentColour);
					textPaint.setColor(c);
				} catch (final IllegalArgumentException exception) {
					exception.printStackTrace();
					textPaint.setColor(Color.WHITE);
				}
			} else {
				textPaint.setColor(Color.WHITE);
			}
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setAntiAlias(true);


			// If the short name is too long, make the text smaller.

			final Typeface bold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
			textPaint.setTypeface(bold);
			if (visibleName != null) {
				fitTextSize(textPaint, visibleName, (int) (radius * 1.4), radius * 2);
				labelWidth = (int) textPaint.measureText(visibleName);
			}
			if (secondLine != null) {
				fitTextSize(textPaint, secondLine, (int) (radius * 1.4), radius * 2);
				// Both lines share the size fitted to the second line, so the wider of the two at
				// that size sets labelWidth.
				labelWidth = (int) Math.max(textPaint.measureText(secondLine), visibleName != null ? textPaint.measureText(visibleName) : 0);
			}
		}

		// Update content description.
		final String description = getContext().getString(R.string.annotation_view_long_name,
				service.getLocalizedLongName());
		setContentDescription(description);
	}

	/**
	 * Stores the stops even when base64Data is null; a null clears the bitmap and rectangle so
	 * drawing falls back to the shape. Otherwise the string is decoded with default Base64 flags
	 * and BitmapFactory, and serviceStops must be non-null because its length is read. Labels are
	 * refreshed here only when there are stops.
	 */
	public final void setIconData(String base64Data, JSONArray serviceStops, Service service) {
		this.serviceStops = serviceStops;
		if (base64Data == null) {
			iconBitmap = null;
			iconRect = null;
		} else {
			Logger2.log(TAG, "setIconData with data");
			byte[] imgBytes = Base64.decode(base64Data, 0);
			iconBitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
			// Uses the desired size at this moment, so the radius must already be set; later
			// radius changes do not move this rectangle.
			iconRect = new RectF(strokeWidth, strokeWidth, (float) getDesiredWidth(), (float) getDesiredHeight());
			if (serviceStops.length() > 0) {
				updateLabels(service);
			}
		}
	}

	public int getDesiredHeight() {

		return (int) getDiameter();
	}

	public int getDesiredWidth() {
		if (iconBitmap != null) {
			// Short bitmaps are scaled up to the diameter keeping the aspect ratio: 20 by 10 at
			// diameter 32 gives width 64. Taller ones are scaled down to the diameter the same way.
			if (iconBitmap.getHeight() < getDiameter()) {
				double ratio = getDiameter() / iconBitmap.getHeight();
				return (int) (iconBitmap.getWidth() * ratio);
			} else {
				return (int) (iconBitmap.getWidth() * (getDiameter() / iconBitmap.getHeight()));
			}
		} else {

			final float diameter = getDiameter();
			float outWidth = diameter;

			// Square adds one border and one padding per side, rectangle adds two of each: with
			// labelWidth 40 at one pixel per dp, that gives 40 + 4 + 12 = 56 and 40 + 8 + 24 = 72.
			if (iconShape.equals("SQUARE")) {
				outWidth = labelWidth + borderWidth * 2 + padding * 2;
			} else if (iconShape.equals("RECTANGLE")) {
				outWidth = labelWidth + borderWidth * 4 + padding * 4;
			}
			return (int) outWidth;
		}
	}

	public float getDiameter() {
		return radiusPixels * 2;
	}


	public String getVisibleName() {
		return visibleName;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		if (hidden) {
			return;
		}

		int desiredWidth = getDesiredWidth();
		int desiredHeight = getDesiredHeight();
		// Centre is taken from the desired size rather than the measured size.
		int cx = desiredWidth / 2;
		float cy = desiredHeight / 2;

		if (isInEditMode()) {
			fillPaint.setColor(Color.GREEN);
			fillPaint.setAlpha(255);
			fillPaint.setAntiAlias(true);
			canvas.drawCircle(cx, getDiameter() / 2, getDiameter() / 2, fillPaint);
			return;
		}

		if (iconBitmap == null) {

			final float ascent = textPaint.ascent();
			final float descent = textPaint.descent();
			// Baseline that centres the glyph box vertically: cy 16, ascent -11 and descent 3 give
			// 16 - (-8) / 2 = 20.
			int txtPos = (int) (cy - (ascent + descent) / 2.0f);

			// Rounded rectangles are used for the two shape names, and also for either of the two
			// checked active cities whatever the shape.
			if (iconShape.equals("RECTANGLE") || iconShape.equals("SQUARE") || "munich".equals(TransitHelper.getInstance().getActiveCity(getContext())) || "hamburg".equals(TransitHelper.getInstance().getActiveCity(getContext()))) {
				// This local padding is the border width and shadows the padding field; it insets
				// the rectangle on every side.
				int padding = (int) borderWidth;
				canvas.drawRoundRect(padding, padding, getDesiredWidth() - padding, getDesiredHeight() - padding, cornerRadius, cornerRadius, fillPaint);
				if (visibleName != null && secondLine == null) {
					canvas.drawText(visibleName, cx, txtPos, textPaint);
				}
				if (secondLine != null) {
					if (visibleName != null) {
						// With a second line, visibleName is drawn above the center instead of
						// centered.
						canvas.drawText(visibleName, cx, getHeight() / 2f - 20, textPaint);
					}
					canvas.drawText(secondLine, cx, getHeight() / 2f + textPaint.getTextSize() , textPaint);
				}

			} else {
				canvas.drawCircle(cx, cy, radius, fillPaint);
				if (visibleName != null) {
					if (secondLine == null) {
						canvas.drawText(visibleName, cx, txtPos, textPaint);
					}
					if (secondLine != null) {
						if (visibleName != null) {
							canvas.drawText(visibleName, cx, getHeight() / 2f - 20, textPaint);
						}
						canvas.drawText(secondLine, cx, getHeight() / 2f + textPaint.getTextSize() , textPaint);
					}

				}

			}
		}

		// If an icon bitmap exists, draw it with the labels on top.
		if (iconBitmap != null && iconRect != null) {
			// Bitmap is drawn first so the text lands on top of it; fillPaint's alpha also applies
			// to the bitmap.
			canvas.drawBitmap(iconBitmap, null, iconRect, fillPaint);
			if (visibleName != null) {
				// Over a bitmap the first line sits 2 pixels above centre, and the second sits one
				// text size lower, minus 4.
				canvas.drawText(visibleName, cx, cy - 2, textPaint);
				if (secondLine != null) {
					canvas.drawText(secondLine, cx, cy + textPaint.getTextSize() - 4, textPaint);
				}
			}
		}
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


		// Hidden badges take no space in the parent.
		if (hidden) {
			setMeasuredDimension(0, 0);
			return;
		}

		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int measuredWidth;

		switch (widthMode) {

			case MeasureSpec.EXACTLY:
				// This measure spec object is a constant which means the parent determines
				// the desired dimension.
				measuredWidth = widthSize;
				break;

			case MeasureSpec.AT_MOST:
				// According to the measure spec object, the child can be as large as it
				// wants up to the specified size
				measuredWidth = Math.min(getDesiredWidth(), widthSize);
				break;

			case MeasureSpec.UNSPECIFIED:
			default:
				// Use the desired size of the child.
				measuredWidth = getDesiredWidth();
				break;
		}

		int measuredHeight;
		switch (heightMode) {

			case MeasureSpec.EXACTLY:
				// This measure spec object is a constant which means the parent determines
				// the desired dimension.
				measuredHeight = heightSize;
				break;

			case MeasureSpec.AT_MOST:
				// According to the measure spec object, the child can be as large as it
				// wants up to the specified size
				measuredHeight = Math.min(getDesiredHeight(), heightSize);
				break;

			case MeasureSpec.UNSPECIFIED:
			default:
				// Use the desired size of the child.
				measuredHeight = getDesiredHeight();
				break;
		}
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * Call before setIconData and updateLabels, which derive the icon rectangle and text size from
	 * these values.
	 */
	public void setRadiusPixels(float radiusPixels) {
		this.radiusPixels = radiusPixels;
		this.radius = radiusPixels;
	}

}
