/*
 * Dialog button listener that passes a geolocation permission callback and its requesting origin
 * to one of two za handlers, along with the dialog and the index of the clicked button.
 */
package app.ads;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import com.inmobi.media.za;

public final class GeoPermissionClickListener implements DialogInterface.OnClickListener {
    public final GeolocationPermissions.Callback callback;
    public final String origin;
    public final int mode;

    public GeoPermissionClickListener(GeolocationPermissions.Callback callback, String str, int i) {
        this.mode = i;
        this.callback = callback;
        this.origin = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Mode 0 goes to za.a and every other mode goes to za.b. The button index i is forwarded
        // unchanged.
        switch (this.mode) {
            case 0:
                za.a(this.callback, this.origin, dialogInterface, i);
                return;
            default:
                za.b(this.callback, this.origin, dialogInterface, i);
        }
    }
}
