/*
 * Keeps a row's icon and name views, looked up once, so SearchResultAdapter can set both on every
 * bind without searching the view tree.
 */
package app.shortcuts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class IconTextViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView label;

    public IconTextViewHolder(View itemView) {
        super(itemView);
        this.icon = (ImageView) itemView.findViewById(R.id.shortcut_icon);
        this.label = (TextView) itemView.findViewById(R.id.shortcut_name);
    }

}
