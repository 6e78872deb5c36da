/*
 * Describes one route option from JSON, with its code, mode, labels and service codes, plus the
 * departures added to items. toServiceGroup keeps only those entries of serviceList whose code the
 * route lists, and ServiceGroup uses the result to order route options. serviceList has to be set
 * before toServiceGroup, or the group has no services.
 */
package app.directions;

import app.action.Service;
import app.logging.Logger2;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RouteOption {

  public final ArrayList<Departure> items = new ArrayList<>();
  public final JSONObject json;

  public RouteOption(final JSONObject json) {
    this.json = json;
  }

  @NonNull
  public final String getLabels() {
    final StringBuilder sb = new StringBuilder();

    final JSONArray labels = json.optJSONArray("labels");

    if (labels != null) {
      for (int i = 0; i < labels.length(); i++) {
        sb.append(labels.optString(i));
        if (i != labels.length() - 1) sb.append(", ");
      }
    }
    return sb.toString();
  }

  /**
   * The expected time of the first departure, or an empty string without departures.
   */
  @NonNull
  public final String getExpectedTime() {
    return items.isEmpty() ? "" : ((Departure) items.get(0)).getExpectedTime();
  }

  @NonNull
  public final String getCode() {
    return json.optString("code");
  }

  @NonNull
  public final String getMode() {
    return json.optString("mode");
  }

  @NonNull
  public final ArrayList getServiceCodes() {
    // Keeps each service code once, in first-seen order; a repeated code is skipped and not logged
    // again.
    final ArrayList routeServiceCodes = new ArrayList();
    final JSONArray services = json.optJSONArray("services");
    if (services != null) {
      for (int i = 0; i < services.length(); i++) {
        if (!routeServiceCodes.contains(services.optString(i))) {
          Logger2.log("d", "Adding group service [" + services.optString(i) + "]");
          routeServiceCodes.add(services.optString(i));
        }
      }
    }
    return routeServiceCodes;
  }

  public JSONArray serviceList;

  @NonNull
  public final ServiceGroup toServiceGroup() {

    final ArrayList serviceArray = new ArrayList();

    final ArrayList routeServiceCodes = getServiceCodes();
    if (serviceList != null)
      for (int i = 0; i < serviceList.length(); i++) {
        final JSONObject service = serviceList.optJSONObject(i);
        if (service != null) {
          // Entries are kept in serviceList order, not in the route's code order, which affects
          // the name comparison in ServiceGroup.compare.
          if (routeServiceCodes.contains(service.optString("code"))) {
            serviceArray.add(new Service(service));
          }
        }
      }

    return new ServiceGroup(getMode(), serviceArray);
  }
}
