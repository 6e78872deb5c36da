/*
 * Holds the MaterialButton found by the item_button id inside a RecyclerView row, so an adapter
 * can bind it without repeated view lookups.
 */
package app.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.melvovio.isubway.R;

public final class ButtonViewHolder extends RecyclerView.ViewHolder {
    public final MaterialButton button;

    public ButtonViewHolder(View view) {
        super(view);
        this.button = view.findViewById(R.id.item_button);
    }
}
