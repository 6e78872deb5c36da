package clusters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.action.Leg;
import app.action.Service;
import app.action.TransitNetwork;
import app.util.DisplayUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * One line group of a station from networkGroupings.json: its code, its transport mode and the
 * codes of the services it holds. Also builds the mode chip shown before a group's line badges.
 */
public class ClusterGroup {
    public String code;
    public String mode;
    public JSONArray services;

    /**
     * The group's service codes in first-seen order with duplicates dropped; empty without
     * services.
     */
    @NonNull
    public final ArrayList<String> getServiceCodes() {
        ArrayList<String> codes = new ArrayList<>();
        if (services != null) {
            for (int i = 0; i < services.length(); i++) {
                // optString gives a non-string entry as its text, so a numeric code 12 becomes
                // "12".
                String serviceCode = services.optString(i);
                // The first occurrence keeps its place; later duplicates are dropped.
                if (!codes.contains(serviceCode)) {
                    codes.add(serviceCode);
                }
            }
        }
        return codes;
    }

    /**
     * The chips the group shows: one per service code.
     */
    @NonNull
    public final ArrayList<String> getChips() {
        return getServiceCodes();
    }

    /**
     * The service codes whose short name no earlier code of the group has, so a line shared by
     * several services is listed once. Codes the network does not know are left out.
     */
    @NonNull
    public final ArrayList<String> getDistinctServices(TransitNetwork network) {
        ArrayList<String> distinct = new ArrayList<>();
        ArrayList<String> shortNames = new ArrayList<>();
        for (String serviceCode : getServiceCodes()) {
            Service service = network.findService(serviceCode);
            // A code the network does not know is skipped, so the result can be shorter than
            // getServiceCodes.
            if (service != null && !shortNames.contains(service.getShortName())) {
                shortNames.add(service.getShortName());
                // The first code with a given short name wins: if codes A1 and A2 both have short
                // name "A", only A1 is kept.
                distinct.add(serviceCode);
            }
        }
        return distinct;
    }

    @NonNull
    @Override
    public String toString() {
        // services prints as its JSON text, or as "null" when it is absent.
        return code + " " + mode + " " + services;
    }

    /**
     * The chip of a transport mode: the network's icon for the mode, 36dp high in the larger
     * platform style and 24dp otherwise, or the mode's name when the network has no icon for it.
     */
    public static LinearLayout createChip(Context context, String mode, boolean large) {
        return createModeView(context, mode, large);
    }

    public static LinearLayout createModeView(Context context, String mode, boolean large) {
        LinearLayout chip = new LinearLayout(context);
        chip.setOrientation(LinearLayout.HORIZONTAL);
        chip.setGravity(Gravity.CENTER_VERTICAL);
        // The mode name is the content description, so screen readers announce it even when only
        // an icon is shown.
        chip.setContentDescription(mode);
        Leg metadata = Leg.getInstance();
        // With no icons in the metadata, or no icon for this mode, the chip falls back to the text
        // label.
        String iconData = metadata.hasIcons() ? metadata.getServiceIcon(mode) : null;
        Bitmap icon = null;
        if (iconData != null) {
            // Invalid base64 throws IllegalArgumentException here. Bytes that are not an image
            // make decodeByteArray return null, which leads to the label.
            byte[] bytes = Base64.decode(iconData, Base64.DEFAULT);
            icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        if (icon != null) {
            ImageView iconView = new ImageView(context);
            iconView.setImageBitmap(icon);
            // The icon is square: width and height use the same pixel size.
            int size = (int) DisplayUtils.dpToPx(large ? 36.0F : 24.0F);
            chip.addView(iconView, new LinearLayout.LayoutParams(size, size));
        } else {
            TextView label = new TextView(context);
            label.setText(mode);
            chip.addView(label);
        }
        return chip;
    }
}
