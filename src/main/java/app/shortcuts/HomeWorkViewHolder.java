/*
 * Looks up the header row's views once so binding can reach them as fields: a card for home and
 * one for work, each with a name text, an edit label and a remove control.
 */
package app.shortcuts;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

public final class HomeWorkViewHolder extends RecyclerView.ViewHolder {
    public final MaterialCardView homeCard;
    public final TextView homeRemoveButton;
    public final TextView homeName;
    public final TextView homeEditLabel;
    public final MaterialCardView workCard;
    public final TextView workRemoveButton;
    public final TextView workName;
    public final TextView workEditLabel;

    public HomeWorkViewHolder(View itemView) {
        super(itemView);
        // Each lookup casts to the widget type the layout is expected to hold, so a mismatched
        // layout fails here with ClassCastException.
        this.homeCard = (MaterialCardView) itemView.findViewById(R.id.home_card);
        this.workCard = (MaterialCardView) itemView.findViewById(R.id.work_card);
        TextView t = (TextView) itemView.findViewById(R.id.home_home);
        // ShortcutAdapter fills the names and labels and shows or hides the remove controls on
        // each bind.
        this.homeName = (TextView) itemView.findViewById(R.id.home_name);
        this.homeEditLabel = (TextView) itemView.findViewById(R.id.home_text);
        this.homeRemoveButton = (TextView) itemView.findViewById(R.id.remove_home);
        TextView t2 = (TextView) itemView.findViewById(R.id.work_home);
        this.workName = (TextView) itemView.findViewById(R.id.work_name);
        this.workEditLabel = (TextView) itemView.findViewById(R.id.work_text);
        this.workRemoveButton = (TextView) itemView.findViewById(R.id.remove_work);
    }
}
