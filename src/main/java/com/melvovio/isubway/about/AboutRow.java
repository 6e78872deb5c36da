/*
 * Custom RelativeLayout row that inflates its own layout, fills a title, an icon and an optional
 * tint from XML attributes, and sends touch releases and Enter or D-pad-center key releases to one
 * stored click listener. setOnClickListener stores the listener instead of registering it with the
 * base View, so clicks reach it only through the two dispatch overrides. loadImage is a separate
 * helper that loads a URL into any given ImageView with Glide.
 */
package com.melvovio.isubway.about;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;

import app.debug.ImageLoadListener;
import app.debug.StyleableAttrs;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.melvovio.isubway.R;

public class AboutRow extends RelativeLayout {

    /**
     * Exposed publicly; setCustomTitle and setCustomTitleSpannable write to this same view.
     */
    public final TextView titleView;

    /**
     * Called by both dispatch overrides; while it is null, releases are passed on without a click.
     */
    public View.OnClickListener clickListener;


    public AboutRow(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Inflating with this as root attaches the row layout's children, so the findViewById
        // calls below can only find titleView and iconView after this step.
        LayoutInflater.from(context).inflate(R.layout.about_row, this);

        // Index 0 is read as the title text, index 1 as the icon resource and index 3 as the tint
        // flag; the finally block recycles the array even when a setter throws.
        final TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(attrs, StyleableAttrs.bannerAttrs, 0,0);

        titleView = findViewById(R.id.titleView);

        final ImageView iconView = findViewById(R.id.iconView);

        try {

            titleView.setText(styledAttributes.getString(0));

            styledAttributes.getResourceId(2, 2131165887);
            int iconResourceId = styledAttributes.getResourceId(1, 2131165887);

            // The icon is made visible only when index 1 is given in XML; otherwise its visibility
            // stays as the layout sets it, though the fallback drawable is still assigned below.
            if (styledAttributes.hasValueOrEmpty(1)) {iconView.setVisibility(VISIBLE);}
            final Drawable iconDrawable = AppCompatResources.getDrawable(context, iconResourceId);

            iconView.setImageDrawable(iconDrawable);

            // Tinting goes through getDrawable, so it acts on the drawable that setImageDrawable
            // just installed.
            if (styledAttributes.getBoolean(3, false)) {
                iconView.getDrawable().setTint(getContext().getColor(2131034172));
            }

        }
        finally {
            styledAttributes.recycle();
        }
    }

    /**
     * Builds the drawable request from the manager step by step rather than through a load
     * helper. The listener attached here is bound to the same target view.
     */
    public final void loadImage(String url, ImageView imageView) {

        RequestManager requestManager = Glide.with(getContext());

        RequestBuilder requestBuilder = requestManager.asDrawable();

        RequestBuilder withUrl = requestBuilder.load(url);

        RequestBuilder withListener = withUrl.listener(new ImageLoadListener(imageView));

        // into starts the load, and Glide cancels any earlier request on the same ImageView.
        withListener.into(imageView);
    }

    @Override
    public final boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Only the release counts, so each press fires the listener once, and Enter and D-pad
        // center behave the same. The event still goes to super afterwards, so focus handling and
        // children see it too.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                if (clickListener != null) {
                    clickListener.onClick(this);
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {

        // Any ACTION_UP dispatched to this row fires the listener, with no check of where the
        // finger lifted or whether a child handles the gesture; the event is still passed to
        // super.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (clickListener != null) {
                clickListener.onClick(this);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    public void setCustomTitle(String data){
        titleView.setText(data);
    }

    public void setCustomTitleSpannable(SpannableString data){
        titleView.setText(data);
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Stores the listener without calling super, so the base View is not made clickable by
        // this call and its own click dispatch is not used.
        clickListener = onClickListener;
    }
}
