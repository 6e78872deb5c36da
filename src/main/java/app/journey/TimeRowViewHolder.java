/*
 * Holds a time row's title, subtitle and detail text views, found once by the title, subtitle and
 * detail ids so binding avoids repeated lookups.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;

public final class TimeRowViewHolder extends RecyclerView.ViewHolder {
   public final TextView titleView;
   public final TextView subtitleView;
   public final TextView detailView;

   public TimeRowViewHolder(View v) {
      super(v);
      this.titleView = (TextView)v.findViewById(R.id.title);
      this.subtitleView = (TextView)v.findViewById(R.id.subtitle);
      this.detailView = (TextView)v.findViewById(R.id.detail);
   }
}
