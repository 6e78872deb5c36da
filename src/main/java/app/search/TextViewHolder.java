/*
 * Keeps the TextView found by the item_label id in a RecyclerView row so the adapter can set its
 * text directly.
 */
package app.search;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.R;

public final class TextViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView;

    public TextViewHolder(View view) {
        super(view);
        this.textView = view.findViewById(R.id.item_label);
    }
}
