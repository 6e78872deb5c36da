/*
 * Click listener for the busy-data screen whose opcode picks between a back tap and saving one of
 * three values.
 */
package app.busstops;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;

import app.city.TransitHelper;
import com.melvovio.analytics.AnalyticsManager;

public final class TapAction implements View.OnClickListener {
    public final int opcode;
    public final BusyDataFragment fragment;

    public TapAction(BusyDataFragment busyDataFragment, int i) {
        this.opcode = i;
        this.fragment = busyDataFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.opcode) {
            case 0:
                {
                    // The back event records the current city, plus the fragment's stationId
                    // argument as cluster_id, which is null when the fragment has no arguments.
                    // applyCurrentValue then runs.
                    Bundle bundle = new Bundle();
                    TransitHelper.getInstance();
                    BusyDataFragment fragment = this.fragment;
                    Context context = fragment.getContext();
                    bundle.putString("current_city", TransitHelper.getCurrentCity(context));
                    BaseBundle arguments = fragment.getArguments();
                    bundle.putString("cluster_id", arguments != null ? arguments.getString("stationId") : null);
                    AnalyticsManager.getInstance().logEvent("BusyData_TapBack", bundle);
                    fragment.applyCurrentValue();
                    return;
                }
            // Opcodes 1 to 3 and 4 to 6 map to the same values: 1 and 4 save 1, 2 and 5 save 3,
            // and 3 and 6 save 5.
            case 1:
                this.fragment.saveSelectedValue(1);
                return;
            case 2:
                this.fragment.saveSelectedValue(3);
                return;
            case 3:
                this.fragment.saveSelectedValue(5);
                return;
            case 4:
                this.fragment.saveSelectedValue(1);
                return;
            case 5:
                this.fragment.saveSelectedValue(3);
                return;
            // The default branch also catches any opcode above 6, which saves 5 like opcode 3.
            default:
                this.fragment.saveSelectedValue(5);
                return;
        }
    }
}
