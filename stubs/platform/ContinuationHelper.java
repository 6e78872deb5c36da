// Stand-in for the geo-truth SDK's access to the system location services (the SDK is not served
// here), under the name the code gives it.
package platform;

import android.content.Context;
import android.location.LocationManager;

public final class ContinuationHelper {
    public final Context context;

    public ContinuationHelper(Context context) {
        this.context = context;
    }

    /** The system location manager, null where the device has none. */
    public LocationManager getLocationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Whether the device has the named location provider ("gps", "network", ...). */
    public boolean hasProvider(String name) {
        LocationManager manager = getLocationManager();
        return manager != null && manager.getAllProviders().contains(name);
    }
}
