/*
 * Row view that inflates a title-and-subtitle layout into itself and fills both text views from
 * theme attributes; the two setters replace either text later.
 */
package app.debug;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TitleSubtitleView extends LinearLayout {
    public final TextView titleView;
    public final TextView subtitleView;

    public TitleSubtitleView(Context context) {
        super(context, null);
        LayoutInflater.from(context).inflate(R.layout.item_title_subtitle, this);

        // With a null attribute set and zero defaults, values come only from the current theme; if
        // the theme sets neither attribute, getString returns null and the views start empty.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                null,
                StyleableAttrs.titleAttrs,
                0,
                0
        );

        titleView = this.findViewById(R.id.title);
        subtitleView = this.findViewById(R.id.subtitle);

        try {
            // Index 1 is the title and index 0 the subtitle because StyleableAttrs.titleAttrs
            // lists subtitle first.
            titleView.setText(a.getString(1));
            subtitleView.setText(a.getString(0));
        } finally {
            // recycle sits in finally so the TypedArray is released even if setText throws.
            a.recycle();
        }
    }

    public void setSubTitleTextView(String s) {
        subtitleView.setText(s);
    }

    public void setTitleTextView(String s) {
        titleView.setText(s);
    }
}
