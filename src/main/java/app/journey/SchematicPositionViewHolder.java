/*
 * Caches a schematic and its position label, plus a mutable position number for the row.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;
import com.melvovio.isubway.routing.SchematicView;

public final class SchematicPositionViewHolder extends RecyclerView.ViewHolder {
   public final SchematicView schematicView;
   public final TextView labelView;
   /**
    * Not set by the constructor, so it reads 0 until assigned.
    */
   public int position;

   public SchematicPositionViewHolder(View v) {
      super(v);
      this.schematicView = (SchematicView)v.findViewById(R.id.schematic_icon_small);
      this.labelView = (TextView)v.findViewById(R.id.position_label);
   }
}
