/*
 * Caches an itinerary row's title, subtitle and detail text views for an adapter to fill.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;
import com.melvovio.isubway.routing.SchematicView;

public final class ItineraryRowViewHolder extends RecyclerView.ViewHolder {
   public final TextView titleView;
   public final TextView subtitleView;
   public final TextView detailView;

   public ItineraryRowViewHolder(View v) {
      super(v);
      this.titleView = (TextView)v.findViewById(R.id.step_title);
      this.subtitleView = (TextView)v.findViewById(R.id.step_subtitle);
      // detailView is the view with the departure_time id, so text bound as the detail shows in
      // that slot.
      this.detailView = (TextView)v.findViewById(R.id.departure_time);
      SchematicView schematicView = (SchematicView)v.findViewById(R.id.schematic_icon_small);
   }
}
