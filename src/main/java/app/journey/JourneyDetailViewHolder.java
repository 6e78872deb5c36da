/*
 * Caches the views of an expanded journey leg row: its schematic and large line view, a content
 * layout, left and right layouts, two time texts, and the two labels and icon under the back_ ids.
 * The holder only finds these views and sets nothing on them.
 */
package app.journey;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;
import com.melvovio.isubway.routing.SchematicView;
import com.melvovio.isubway.view.LineView;

public final class JourneyDetailViewHolder extends RecyclerView.ViewHolder {
   public final SchematicView schematicView;
   public final LineView lineView;
   public final LinearLayout contentLayout;
   public final RelativeLayout leftLayout;
   public final TextView durationText;
   public final TextView arrivalText;
   public final RelativeLayout rightLayout;
   public final TextView topLabel;
   public final TextView bottomLabel;
   public final ImageView iconView;

   public JourneyDetailViewHolder(View v) {
      super(v);
      this.schematicView = (SchematicView)v.findViewById(R.id.schematic_icon_small);
      // Takes the line_view_large id, where JourneyStepViewHolder takes line_view_small.
      this.lineView = (LineView)v.findViewById(R.id.line_view_large);
      this.contentLayout = (LinearLayout)v.findViewById(R.id.content_layout);
      TextView originView = (TextView)v.findViewById(R.id.origin);
      // durationText is the view with the leg_departure_time id, and arrivalText the one with
      // leg_arrival_time.
      this.durationText = (TextView)v.findViewById(R.id.leg_departure_time);
      this.arrivalText = (TextView)v.findViewById(R.id.leg_arrival_time);
      // The left and right containers must be RelativeLayouts in the inflated layout, or these
      // casts throw ClassCastException.
      this.leftLayout = (RelativeLayout)v.findViewById(R.id.left_layout);
      this.rightLayout = (RelativeLayout)v.findViewById(R.id.right_layout);
      this.topLabel = (TextView)v.findViewById(R.id.back_top_label);
      this.bottomLabel = (TextView)v.findViewById(R.id.back_bottom_label);
      this.iconView = (ImageView)v.findViewById(R.id.back_icon);
   }
}
