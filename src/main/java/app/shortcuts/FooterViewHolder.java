/*
 * Holds the footer row's view; the adapter binds its click directly on itemView.
 */
package app.shortcuts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class FooterViewHolder extends RecyclerView.ViewHolder {
    public FooterViewHolder(View itemView) {
        super(itemView);
    }

}
