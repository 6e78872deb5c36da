/*
 * Builds the start screen: a floating button wired to SupportClickListener with argument 1, and
 * two tappable map rows, local and maplibre, each with a tick image. Each row's
 * MapBackgroundClickListener gets its own tick first, the other row's tick second, and index 0 or
 * 1, so the two rows share the same pair of ticks.
 */
package app.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.deser.std.d0_2;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SelectionFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragments_start, container, false);
        FloatingActionButton mBegin = rootView.findViewById(R.id.fab);
        mBegin.setOnClickListener(new SupportClickListener(1));
        RelativeLayout mapLocal =  rootView.findViewById(R.id.local_map_view);
        ImageView localTick =  rootView.findViewById(R.id.local_map_tick);
        RelativeLayout mapMaplibre = rootView.findViewById(R.id.maplibre_map_view);
        ImageView maplibreTick = rootView.findViewById(R.id.maplibre_tick);
        mapLocal.setOnClickListener(new MapBackgroundClickListener(this,localTick,maplibreTick,0));
        mapMaplibre.setOnClickListener(new MapBackgroundClickListener(this,maplibreTick,localTick,1));
        // Only one tick is made visible at creation: the local one when d0_2.o on the context
        // returns true, otherwise the maplibre one; requireContext throws if the fragment is not
        // attached.
        if (d0_2.o(requireContext())){
            localTick.setVisibility(View.VISIBLE);
        }else {
            maplibreTick.setVisibility(View.VISIBLE);
        }
        return rootView;
    }
}
