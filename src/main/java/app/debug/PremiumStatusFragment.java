/*
 * Builds the premium status page: a back fab, two selectable rows for the ad-free and premium
 * plans (each with a tick icon), and one shared description. Each MapLabelClickListener gets the
 * clicked row's tick first and the other row's tick second, with kind 0 for the ad-free row and
 * kind 1 for the premium row. The starting tick and text come from a subscription check on the
 * context.
 */
package app.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.deser.std.d0_2;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class PremiumStatusFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_premium_status, group, false);
        ((FloatingActionButton) view.findViewById(R.id.support_page_fab)).setOnClickListener(new SupportClickListener(2));
        RelativeLayout adFreeLayout = (RelativeLayout) view.findViewById(R.id.premium_status_layout_ad_free);
        ImageView adFreeToggle = (ImageView) view.findViewById(R.id.ad_free_status_tick_icon);
        RelativeLayout premiumLayout = (RelativeLayout) view.findViewById(R.id.premium_status_layout_premium);
        ImageView premiumToggle = (ImageView) view.findViewById(R.id.premium_status_tick_icon);
        TextView description = (TextView) view.findViewById(R.id.premium_status_description);
        adFreeLayout.setOnClickListener(new MapLabelClickListener(this, adFreeToggle, premiumToggle, description, 0));
        premiumLayout.setOnClickListener(new MapLabelClickListener(this, premiumToggle, adFreeToggle, description, 1));
        boolean isSubscribed = d0_2.j(requireContext());
        // A true result shows the ad-free tick with the premium description; a false result shows
        // the premium tick with the ad-free description.
        if (isSubscribed) {
            // Only one tick is made visible here; the other keeps the visibility set in the
            // layout.
            adFreeToggle.setVisibility(View.VISIBLE);
            description.setText(getText(R.string.premium_status_page_description_premium));
        } else {
            premiumToggle.setVisibility(View.VISIBLE);
            description.setText(getText(R.string.premium_status_page_description_ad_free));
        }
        return view;
    }
}
