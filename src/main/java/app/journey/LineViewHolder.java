/*
 * Caches a line row's title, destination text, schematic and line view for an adapter to bind.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;
import com.melvovio.isubway.routing.SchematicView;
import com.melvovio.isubway.view.LineView;

public final class LineViewHolder extends RecyclerView.ViewHolder {
   public final TextView titleView;
   public final TextView subtitleView;
   public final SchematicView schematicView;
   public final LineView lineView;

   public LineViewHolder(View v) {
      super(v);
      this.titleView = (TextView)v.findViewById(R.id.step_title);
      // subtitleView is the view with the destination id.
      this.subtitleView = (TextView)v.findViewById(R.id.destination);
      this.schematicView = (SchematicView)v.findViewById(R.id.schematic_icon_small);
      // Uses line_view_2, unlike the step and detail holders.
      this.lineView = (LineView)v.findViewById(R.id.line_view_2);
   }
}
