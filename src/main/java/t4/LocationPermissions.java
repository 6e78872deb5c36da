package t4;

import android.content.Context;

import app.common.InstanceHolder;

/**
 * The location helper (app.location.LocationPermissions) under the name these callers use; the
 * helper itself implements it.
 */
public interface LocationPermissions {

    InstanceHolder<LocationPermissions> instance =
            new InstanceHolder<>(context -> (LocationPermissions) app.location.LocationPermissions.getInstance(context));

    static boolean hasPermission(Context context) {
        return app.location.LocationPermissions.hasPermission(context);
    }

    static boolean hasPermissions(Context context) {
        return app.location.LocationPermissions.hasPermission(context);
    }
}
