/*
 * Holds the child views of one cluster card so ClusterAdapter can bind a PendingMap without
 * repeating the lookups.
 */
package app.shortcuts;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;

public final class ResultViewHolder extends RecyclerView.ViewHolder {
         public final ImageView icon;
         public final ImageView thumbnail;
         public final TextView title;
         /**
          * Shown only for maps that are not yet cached.
          */
         public final ImageView deleteButton;
         public final ImageView arrow;
         public final ImageView pinIcon;
         /**
          * Animated highlight, shown together with pinIcon for pinned items.
          */
         public final LottieAnimationView selectedAnimation;
         public final MaterialCardView card;

    /**
     * Each lookup happens once per inflated card. An id missing from the layout leaves its field
     * null, and binding would then fail on that field.
     */
    public ResultViewHolder (View view) {
        super(view);
        this.icon = view.findViewById(R.id.imageView);
        LinearLayout infoLayout = view.findViewById(R.id.card_info);
        this.thumbnail = view.findViewById(R.id.card_thumb);
        this.title = view.findViewById(R.id.card_title);
        this.deleteButton = view.findViewById(R.id.card_delete);
        this.arrow = view.findViewById(R.id.card_arrow);
        this.pinIcon = view.findViewById(R.id.card_pin_icon);
        this.selectedAnimation = view.findViewById(R.id.card_select);
        this.card = view.findViewById(R.id.card_layout);
    }
}
