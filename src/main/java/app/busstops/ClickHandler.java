/*
 * Shared click listener whose opcode picks one of two actions over loosely typed captured values.
 * Opcode 0 toggles the highlighted stop row in a BusStopsAdapter and asks the map fragment to
 * redraw the service route for that stop. Any other opcode reads three debug text fields, builds a
 * zip URL from them and hands it to TransitHelper for an update check, with the result going to a
 * UrlCheckCallback bound to the debug fragment.
 */
package app.busstops;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.melvovio.isubway.R;

import app.city.TransitHelper;
import app.debug.DebugFragment;
import app.debug.UrlCheckCallback;
import app.logging.Logger2;
import search.network.Arrival;
import search.network.BusStop;

public final class ClickHandler implements View.OnClickListener {
    public final int opcode;
    public final Object owner;
    public final View cellView;
    public final Object data;
    public final Object extra;

    /**
     * The meaning and runtime type of owner, cellView, data and extra depend on the opcode;
     * onClick casts them without checks, so a mismatched combination fails with
     * ClassCastException.
     */
    public ClickHandler(Object owner, View cellView, Object data, Object extra, int opcode) {
        this.opcode = opcode;
        this.owner = owner;
        this.cellView = cellView;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {
        Object extra = this.extra;
        Object data = this.data;
        View cellView = this.cellView;
        Object owner = this.owner;
        switch (opcode) {
            case 0:
                {
                    BusStopsAdapter host = (BusStopsAdapter) owner;
                    // Taps are ignored entirely while the adapter's selectedPosition is -1.
                    if (host.selectedPosition != -1) {
                        StopMapFragment stopMapFragment = host.stopHandler;
                        if (stopMapFragment == null) {
                            stopMapFragment = null;
                        }
                        // Comparing with host.selectedView decides between toggling off and
                        // switching; this path clears the previous highlight before setting a new
                        // one, so only one cell carries it.
                        boolean sameCell = cellView.equals(host.selectedView);
                        BusStop stop = (BusStop) data;
                        if (sameCell) {
                            // User tapped the previously selected cell -> deselect
                            View prevSelected = host.selectedView;
                            if (prevSelected != null) {
                                prevSelected.setBackground(null);
                            }
                            host.selectedView = null;
                            if (stopMapFragment != null) {
                                // On deselect the arrival argument is null, whereas a new
                                // selection passes the tapped arrival.
                                stopMapFragment.drawServiceRoute(null, stop);
                            }
                        } else {
                            // New selection -> deselect previous (if any), select this
                            View prevSelected = host.selectedView;
                            if (prevSelected != null) {
                                prevSelected.setBackground(null);
                            }
                            host.selectedView = cellView;
                            // The highlight is a drawable resource, and removal sets a null
                            // background, which drops any background the cell had before it was
                            // selected.
                            cellView.setBackgroundResource(R.drawable.detail_card_rounded_bg_red_blur1);
                            if (stopMapFragment != null) {
                                stopMapFragment.drawServiceRoute((Arrival) extra, stop);
                            }
                        }
                    }
                    return;
                }
            default:
                {
                    DebugFragment debugFragment = (DebugFragment) owner;
                    EditText dateField = (EditText) cellView;
                    EditText cityField = (EditText) data;
                    EditText versionField = (EditText) extra;
                    // The path repeats the date field: date d, city c and version 2 give
                    // d/c/d-v2.zip after the fixed host.
                    StringBuilder sb = new StringBuilder();
                    sb.append("https://");
                    sb.append("transit-data.example");
                    sb.append("/");
                    sb.append(dateField.getText());
                    sb.append("/");
                    sb.append(cityField.getText());
                    sb.append("/");
                    sb.append(dateField.getText());
                    sb.append("-v");
                    sb.append(versionField.getText());
                    sb.append(".");
                    sb.append("zip");
                    String url = sb.toString();

                    Logger2.log("t", "checking url " + url);
                    TransitHelper.getInstance();
                    FragmentActivity activity = debugFragment.getActivity();
                    UrlCheckCallback urlCheckCallback = new UrlCheckCallback(debugFragment);
                    TransitHelper.checkForUpdate(activity, null, url, urlCheckCallback);
                    return;
                }
        }
    }
}
