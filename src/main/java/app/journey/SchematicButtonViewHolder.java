/*
 * Caches a row holding a schematic, a Material action button and a label; the holder sets no
 * listener or text itself.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.melvovio.isubway.R;
import com.melvovio.isubway.routing.SchematicView;

public final class SchematicButtonViewHolder extends RecyclerView.ViewHolder {
   public final SchematicView schematicView;
   public final MaterialButton actionButton;
   public final TextView labelView;

   public SchematicButtonViewHolder(View v) {
      super(v);
      this.schematicView = (SchematicView)v.findViewById(R.id.schematic_icon_small);
      // The action_button view must be a MaterialButton for this cast to succeed.
      this.actionButton = (MaterialButton)v.findViewById(R.id.action_button);
      this.labelView = (TextView)v.findViewById(R.id.label);
   }
}
