/*
 * Caches a compact journey step row's origin, title and duration texts, its schematic, its
 * container and a small line view, all found once by id when the holder is built.
 */
package app.journey;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;
import com.melvovio.isubway.routing.SchematicView;
import com.melvovio.isubway.view.LineView;

public final class JourneyStepViewHolder extends RecyclerView.ViewHolder {
   public final TextView originView;
   public final TextView titleView;
   public final TextView durationView;
   public final SchematicView schematicView;
   public final RelativeLayout containerLayout;
   public final LineView lineView;

   public JourneyStepViewHolder(View v) {
      super(v);
      this.originView = (TextView)v.findViewById(R.id.origin);
      this.titleView = (TextView)v.findViewById(R.id.step_title);
      this.durationView = (TextView)v.findViewById(R.id.duration);
      this.schematicView = (SchematicView)v.findViewById(R.id.schematic_icon_small);
      // The step_container view must be a RelativeLayout, or this cast throws ClassCastException.
      this.containerLayout = (RelativeLayout)v.findViewById(R.id.step_container);
      // Uses line_view_small, whereas LineViewHolder uses line_view_2.
      this.lineView = (LineView)v.findViewById(R.id.line_view_small);
   }
}
