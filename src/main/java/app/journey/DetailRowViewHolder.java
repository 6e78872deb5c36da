/*
 * Holds a detail row's title and detail text views; the title is looked up by the step_subtitle id
 * and the detail by row_detail.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;

public final class DetailRowViewHolder extends RecyclerView.ViewHolder {
   public final TextView titleView;
   public final TextView detailView;

   public DetailRowViewHolder(View v) {
      super(v);
      this.titleView = (TextView)v.findViewById(R.id.step_subtitle);
      this.detailView = (TextView)v.findViewById(R.id.row_detail);
   }
}
