/*
 * Caches a footer row's title and detail text views and, in right-to-left layouts, flips the
 * footer icon once when the holder is built.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;

public final class FooterViewHolder extends RecyclerView.ViewHolder {
   public final TextView titleView;
   public final TextView detailView;

   public FooterViewHolder(View v) {
      super(v);
      this.titleView = (TextView)v.findViewById(R.id.footer_title);
      this.detailView = (TextView)v.findViewById(R.id.footer_detail);
      // mirror the icon for right-to-left layouts
      if (display.DisplayUtils.isRightToLeft()) {
         // A scale of -1 mirrors the view about its pivot.
         v.findViewById(R.id.footer_icon).setScaleX(-1.0F);
      }

   }
}
