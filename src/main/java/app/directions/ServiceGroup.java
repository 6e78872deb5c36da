/*
 * Groups a route's services under a transport mode and gives the mode a numeric code used for
 * ordering. compare orders groups by mode order, then by number of services, then by pairwise
 * service short names.
 */
package app.directions;

import app.action.Service;
import app.enums.EnumOrdinals;
import app.util.BundleUtil;

import androidx.annotation.NonNull;

import clusters.ClusterGroup;

import java.util.ArrayList;

public final class ServiceGroup {

  public final ArrayList<Service> services;
  public final String mode;
  public ClusterGroup detail;
  public final int modeCode;

  public ServiceGroup(final String mode,
                      final ArrayList services) {
    this.mode = mode;
    // mode codes run from 1 to 5; 5 is the fallback when no name matches
    int tempMode = 5;
    for (int code : EnumOrdinals.values(5)) {
      String name;
      switch (code) {
        case 1:
          name = "METRO";
          break;
        case 2:
          name = "SUBWAY";
          break;
        case 3:
          name = "RAIL";
          break;
        case 4:
          name = "BUS";
          break;
        case 5:
          name = "";
          break;
        default:
          throw null;
      }
      if (name.equalsIgnoreCase(mode)) {
        tempMode = code;
        break;
      }
    }
    modeCode = tempMode;
    this.services = services;
  }

  public static int compare(@NonNull final ServiceGroup first, @NonNull final ServiceGroup g) {
    boolean isSameMode = first.modeCode == g.modeCode;
    final int order = BundleUtil.getModeOrder(first.modeCode);
    final int gOrder = BundleUtil.getModeOrder(g.modeCode);

    // Different modes are ordered by the order BundleUtil gives their codes.
    if (!isSameMode) return order - gOrder;

    // Within one mode a group with more services sorts first; two empty groups compare as equal.
    if (g.services.size() == 0 || g.services.size() != first.services.size()) {
      return g.services.size() - first.services.size();
    }
    int compare = 0;
    for (int i = 0; i < g.services.size(); i++) {
      int sCompare = ((Service) first.services.get(i)).getShortName().compareTo(
        ((Service) g.services.get(i)).getShortName());
      if (sCompare != 0) return sCompare;
    }
    return compare;
  }

  @NonNull
  @Override
  public String toString() {
    return "{ServiceGroup mode:" + mode + ", services=" + services + "}";
  }
}
