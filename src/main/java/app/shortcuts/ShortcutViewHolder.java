/*
 * Looks up a shortcut card's icon, background, title and card views once, so each bind reuses
 * them.
 */
package app.shortcuts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

public final class ShortcutViewHolder extends RecyclerView.ViewHolder {
    public final ImageView iconView;
    public final ImageView backgroundView;
    public final MaterialCardView cardView;
    public final TextView titleView;

    /**
     * These ids must exist in the inflated item layout; a missing one leaves its field null.
     */
    public ShortcutViewHolder(View view) {
        super(view);
        backgroundView = view.findViewById(R.id.backgroundView);
        iconView = view.findViewById(R.id.icon);
        titleView = view.findViewById(R.id.title);
        cardView = view.findViewById(R.id.shortcutCard);
    }
}
