package location;

import android.content.Context;

import app.common.InstanceHolder;

/**
 * The location helper (app.location.LocationPermissions) under the name these callers use; the
 * helper itself implements it.
 */
public interface LocationPermissions {

    InstanceHolder<LocationPermissions> instance =
            new InstanceHolder<>(context -> (LocationPermissions) app.location.LocationPermissions.getInstance(context));

    InstanceHolder<LocationPermissions> holder =
            new InstanceHolder<>(context -> (LocationPermissions) app.location.LocationPermissions.getInstance(context));

    static boolean hasPermission(Context context) {
        return app.location.LocationPermissions.hasPermission(context);
    }

    /**
     * One location fix for the listener (an OnSuccessListener of the location).
     */
    void request(Context context, Object listener);

    static int getDistanceBetweenTwoPoints(double lat1, double lon1, double lat2, double lon2) {
        return app.location.LocationPermissions.distance(lat1, lon1, lat2, lon2);
    }

    static int calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        return app.location.LocationPermissions.distance(lat1, lon1, lat2, lon2);
    }
}
