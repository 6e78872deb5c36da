/*
 * Comparator for sorting mixed address lists by family. With a stable sort such as List.sort,
 * addresses keep their relative order within each family.
 */
package app.location;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Comparator;


/** Orders addresses so that one address family comes first: IPv6 for mode 0, IPv4 otherwise. */
public final class AddressFamilySorter implements Comparator {
    public final int mode;

    public AddressFamilySorter(int i) {
        this.mode = i;
    }

    @Override
    public final int compare(Object left, Object right) {
        // Mode 0 puts IPv6 first and any other mode puts IPv4 first; objects of neither family
        // rank with the non-preferred side.
        switch (this.mode) {
            case 0:
                boolean leftIsV6 = true;
                boolean rightIsV6 = right instanceof Inet6Address;
                if (!(left instanceof Inet6Address)) {
                    leftIsV6 = false;
                }
                // Passing right before left makes the preferred family sort first: an IPv6 left
                // against an IPv4 right gives compare(false, true) = -1, so left comes first.
                return Boolean.compare(rightIsV6, leftIsV6);
            default:
                boolean leftIsV4 = true;
                boolean rightIsV4 = right instanceof Inet4Address;
                if (!(left instanceof Inet4Address)) {
                    leftIsV4 = false;
                }
                return Boolean.compare(rightIsV4, leftIsV4);
        }
    }
}
