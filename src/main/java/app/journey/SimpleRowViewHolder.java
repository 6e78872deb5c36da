/*
 * Holds a plain row's title and info text views, found by the row_title and row_info ids when the
 * holder is made.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;

public final class SimpleRowViewHolder extends RecyclerView.ViewHolder {
   public final TextView titleView;
   public final TextView detailView;

   public SimpleRowViewHolder(View v) {
      super(v);
      this.titleView = (TextView)v.findViewById(R.id.row_title);
      this.detailView = (TextView)v.findViewById(R.id.row_info);
   }
}
