/*
 * Caches a station row's title, subtitle and container layout, found once by id when the holder is
 * built.
 */
package app.journey;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;

public final class StationRowViewHolder extends RecyclerView.ViewHolder {
   public final TextView titleView;
   public final TextView subtitleView;
   public final RelativeLayout containerLayout;

   public StationRowViewHolder(View v) {
      super(v);
      this.titleView = (TextView)v.findViewById(R.id.title);
      this.subtitleView = (TextView)v.findViewById(R.id.subtitle);
      // container_layout must be a RelativeLayout in the inflated row, or this cast throws
      // ClassCastException.
      this.containerLayout = (RelativeLayout)v.findViewById(R.id.container_layout);
   }
}
