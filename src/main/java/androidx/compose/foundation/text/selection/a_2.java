package androidx.compose.foundation.text.selection;

import app.action.Service;
import app.action.TransitNetwork;
import clusters.ClusterGroup;
import app.directions.ServiceGroup;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Orders the line groups shown for a station as their service groups order: the services the
 * network knows for each group's codes, compared by ServiceGroup.compare.
 */
public final class a_2 implements Comparator<Object> {
    public final TransitNetwork network;
    public final int kind;

    public a_2(TransitNetwork network, int kind) {
        this.network = network;
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        // Anything that is not a ClusterGroup throws ClassCastException here.
        return ServiceGroup.compare(toServiceGroup((ClusterGroup) first), toServiceGroup((ClusterGroup) second));
    }

    private ServiceGroup toServiceGroup(ClusterGroup group) {
        ArrayList<Service> services = new ArrayList<>();
        // Codes that the network does not know are dropped, so a group with no known codes
        // compares with an empty service list.
        for (Object code : group.getServiceCodes()) {
            // Each code is cast to String, and a code of any other type throws ClassCastException.
            Service service = network.findService((String) code);
            if (service != null) {
                services.add(service);
            }
        }
        return new ServiceGroup(group.mode, services);
    }
}
