/*
 * Binds a single-line row with a title and an icon, and turns a tap into a place selection. On
 * click it reads the adapter item at the holder's current binding position. It casts that item to
 * Locatable, or uses null when the item is not a Locatable, and passes the result to the adapter's
 * listener fragment. That fragment must implement PlaceSelectionListener, or the cast throws.
 */
package app.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.map.Locatable;

import com.melvovio.isubway.R;

public final class PlaceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TextView titleView;
    public final ImageView iconView;
    public final ResultsAdapter adapter;

    public PlaceViewHolder(ResultsAdapter resultsAdapter, View view) {
        super(view);
        this.adapter = resultsAdapter;
        this.titleView = view.findViewById(R.id.item_single_line_title);
        this.iconView = view.findViewById(R.id.item_single_line_icon);
        // The holder is its own row's click listener, so every tap on a bound row arrives in
        // onClick.
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        ResultsAdapter adapter = this.adapter;
        // The binding position is -1 while the row is being removed or rebound. Such taps are
        // dropped so that items.get is never called with -1. A null listener also ignores taps.
        if (adapter.listener != null && this.getBindingAdapterPosition() >= 0) {
            Fragment fragment = adapter.listener;
            int i = this.getBindingAdapterPosition();
            ArrayList<?> arrayList = adapter.items;
            Locatable locatable = null;
            if (arrayList != null) {
                Object place = arrayList.get(i);
                if (place instanceof Locatable) {
                    locatable = (Locatable) place;
                }
            }
            adapter.isRecentAt(this.getBindingAdapterPosition());
            ((PlaceSelectionListener) fragment).onPlaceSelected(locatable);
        }
    }
}
