/*
 * Holds the views of one city row for a RecyclerView, finding each child by id once in the
 * constructor so binding code can reach them through final fields. The badge container also gets a
 * drawable background, resolved through the adapter's context, and equal padding on every side.
 */
package app.busstops;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;

public final class CityItemHolder extends RecyclerView.ViewHolder {
    public final TextView label;
    public final ImageView icon;
    public final ImageView arrowIcon;
    public final LinearLayout rowLayout;
    public final LinearLayout infoLayout;
    public final LinearLayout badgeLayout;

    public CityItemHolder(DepartureAdapter departureAdapter, View view) {
        super(view);
        this.rowLayout = (LinearLayout) view.findViewById(R.id.row_layout);
        this.icon = (ImageView) view.findViewById(R.id.city_icon);
        this.badgeLayout = (LinearLayout) view.findViewById(R.id.badge_layout);
        this.label = (TextView) view.findViewById(R.id.city_label);
        this.arrowIcon = (ImageView) view.findViewById(R.id.arrow_icon);
        this.infoLayout = (LinearLayout) view.findViewById(R.id.info_layout);

        // Apply the custom drawable background
        Drawable backgroundDrawable = AppCompatResources.getDrawable(departureAdapter.context, R.drawable.transit_color_bg);

        // Padding goes through setPadding, so 24 is raw pixels on each side, not
        // density-independent units.
        int padding = 24;
        this.badgeLayout.setBackground(backgroundDrawable);
        this.badgeLayout.setPadding(padding, padding, padding, padding);
    }

}
