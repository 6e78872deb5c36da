/*
 * Caches an alert row's title, detail, schematic and icon views, found once by id, so an adapter
 * can bind them without repeated lookups.
 */
package app.journey;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;
import com.melvovio.isubway.routing.SchematicView;

public final class AlertViewHolder extends RecyclerView.ViewHolder {
   public final TextView titleView;
   public final TextView detailView;
   public final SchematicView schematicView;
   public final ImageView iconView;

   /**
    * The inflated layout must hold these ids with these widget types, or the casts throw
    * ClassCastException.
    */
   public AlertViewHolder(View v) {
      super(v);
      this.titleView = (TextView)v.findViewById(R.id.alert_title);
      this.schematicView = (SchematicView)v.findViewById(R.id.schematic_icon_small);
      this.detailView = (TextView)v.findViewById(R.id.alert_detail);
      this.iconView = (ImageView)v.findViewById(R.id.alert_icon);
   }
}
