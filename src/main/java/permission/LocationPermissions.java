package permission;

import android.content.Context;

import app.common.InstanceHolder;

/**
 * The location helper (app.location.LocationPermissions) under the name these callers use; the
 * helper itself implements it.
 */
public interface LocationPermissions {

    /**
     * One location fix for the listener (an OnSuccessListener of the location).
     */
    void request(Context context, Object listener);

    static LocationPermissions getInstance(Context context) {
        return (LocationPermissions) app.location.LocationPermissions.getInstance(context);
    }
}
