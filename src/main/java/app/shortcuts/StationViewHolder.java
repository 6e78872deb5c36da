/*
 * Caches the views of one saved-shortcut row (its icon, title, remove control and card), which
 * ShortcutAdapter restyles and wires to StationClickListener on each bind.
 */
package app.shortcuts;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

public final class StationViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView title;
    public final TextView removeButton;
    public final MaterialCardView card;

    public StationViewHolder(View itemView) {
        super(itemView);
        this.icon = (ImageView) itemView.findViewById(R.id.shortcut_icon);
        RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.image_frame);
        this.card = (MaterialCardView) itemView.findViewById(R.id.shortcut_card);
        TextView shortcut_title = (TextView) itemView.findViewById(R.id.shortcut_name);
        this.title = shortcut_title;
        // The remove control is a TextView; ShortcutAdapter sets its trash drawable in
        // right-to-left layouts and hides it outside edit mode.
        this.removeButton = (TextView) itemView.findViewById(R.id.shortcut_remove);
    }

}
