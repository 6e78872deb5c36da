/*
 * Caches a row's step title, second title, departure time and arrival time text views for an
 * adapter to fill.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;
import com.melvovio.isubway.routing.SchematicView;

public final class TimesRowViewHolder extends RecyclerView.ViewHolder {
   public final TextView titleView;
   public final TextView subtitleView;
   public final TextView departureView;
   public final TextView arrivalView;

   public TimesRowViewHolder(View v) {
      super(v);
      this.titleView = (TextView)v.findViewById(R.id.step_title);
      // subtitleView is the view with the row_title id, not step_subtitle as in the detail and
      // itinerary holders.
      this.subtitleView = (TextView)v.findViewById(R.id.row_title);
      this.departureView = (TextView)v.findViewById(R.id.departure_time);
      SchematicView schematicView = (SchematicView)v.findViewById(R.id.schematic_icon_small);
      this.arrivalView = (TextView)v.findViewById(R.id.arrival_time);
   }
}
