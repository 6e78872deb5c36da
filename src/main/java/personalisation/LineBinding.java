package personalisation;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.cities.CityListKt;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * The home screen card that asks whether the active city is the user's home city. It shows until
 * the user has answered; dismiss takes it away for the moment and refresh brings it back while
 * the question is still open.
 */
public final class LineBinding {
    public final Context context;
    public MaterialCardView popupCard;
    public TextView titleTextView;
    public TextView descriptionTextView;
    public MaterialButton homeButton;
    public MaterialButton visitorButton;
    public ImageButton dismissButton;

    public LineBinding(Context context) {
        this.context = context;
    }

    /**
     * Visibility follows the stored answer on every call, so a dismissed card shows again while
     * the home city is undecided.
     */
    public final void refresh() {
        // The views are set after construction; until then refresh and dismiss do nothing.
        if (popupCard != null) {
            popupCard.setVisibility(CityListKt.isHomeCityDecided(context) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Same as dismiss, so the next refresh can bring the card back.
     */
    public final void hide() {
        dismiss();
    }

    public final void dismiss() {
        if (popupCard != null) {
            popupCard.setVisibility(View.GONE);
        }
    }
}
