/*
 * Has two fixed shapes, chosen by which constructor is used. One defers a y7.a call with an index,
 * two view groups and a p7_2. The other draws one leg's encoded polyline on a map fragment. Both
 * shapes share the five generic fields, so what each field holds depends on the mode.
 */
package app.ads;

import android.view.ViewGroup;

import app.action.Leg;
import app.action.Service;
import app.map.MapFragment;

import com.google.android.gms.maps.model.LatLngBounds;
import com.inmobi.media.p7_2;
import com.inmobi.media.y7;

public final class ViewBoundsTask implements Runnable {
    public final int mode;
    public final Object target;
    public final int index;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Sets mode 0: first and second hold the two view groups, and third holds the p7_2.
     */
    public ViewBoundsTask(y7 y7Var, int i, ViewGroup viewGroup, ViewGroup viewGroup2, p7_2 p7SVar) {
        this.mode = 0;
        this.target = y7Var;
        this.index = i;
        this.first = viewGroup;
        this.second = viewGroup2;
        this.third = p7SVar;
    }

    /**
     * Sets mode 1: first holds the bounds builder, second the service and third the leg, so the
     * slot order differs from the argument order.
     */
    public ViewBoundsTask(MapFragment mapFragment, LatLngBounds.Builder builder, int i, Service service, Leg leg) {
        this.mode = 1;
        this.target = mapFragment;
        this.first = builder;
        this.index = i;
        this.second = service;
        this.third = leg;
    }

    @Override
    public final void run() {
        Object obj = this.second;
        int i = this.index;
        Object obj2 = this.first;
        Object obj3 = this.third;
        Object obj4 = this.target;
        switch (this.mode) {
            case 0:
                y7.a((y7) obj4, i, (ViewGroup) obj2, (ViewGroup) obj, (p7_2) obj3);
                return;
            default:
                MapFragment mapFragment = (MapFragment) obj4;
                LatLngBounds.Builder builder = (LatLngBounds.Builder) obj2;
                Service service = (Service) obj;
                // The leg's JSON must contain a geometry object. If geometry lacks coords,
                // optString yields an empty string, which is passed on as the polyline.
                String coords = ((Leg) obj3).json.optJSONObject("geometry").optString("coords");
                // The index passed here is the one given at construction.
                mapFragment.drawEncodedPolyline(builder, i, service, coords);
        }
    }
}
