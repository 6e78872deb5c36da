// Stand-in for the Geotruth location SDK's update callback (not served here), under the name the
// code gives it: a fused location callback.
package app.location;

import com.google.android.gms.location.LocationCallback;

public abstract class LocationListener extends LocationCallback {
}
