/*
 * Models one departure from a JSON record and turns its scheduled and expected times into minute
 * counts, relative labels and a summary of the departures that follow it. Times are read as time
 * of day with the shared formats, so a departure that rolls past midnight is handled by adding a
 * day. findService resolves the departure's service code against a detailed list first and the
 * transit network second. mergeGroups wraps route options in ExpandableGroup objects, reuses or
 * drops existing groups by code and labels, and sorts the result with ServiceGroup.compare.
 */
package app.directions;

import app.R;
import app.action.Service;
import app.action.TransitNetwork;
import app.groups.ExpandableGroup;
import app.util.DisplayUtils;
import app.logging.Logger2;

import android.content.Context;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Departure {
  /**
   * Parses full times such as "08:15:30"; a time without seconds fails to parse, and the callers
   * then fall back to 0 or the formatted path.
   */
  public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
  public static final SimpleDateFormat shortTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
  public final JSONObject json;
  public final String departureTime;
  public ServiceStatus status;
  /**
   * Always starts with this departure at index 0, so the summary reads later departures from index
   * 1.
   */
  public final ArrayList departures = new ArrayList();

  public Departure(JSONObject json, String departureTime) {
    this.json = json;
    this.departureTime = departureTime;
    departures.add(this);
  }

  /**
   * Empty string when the JSON has no service_direction_group object.
   */
  public final String getDirectionCode() {
    return json.optJSONObject("service_direction_group") != null ?
      json.optJSONObject("service_direction_group").optString("code") : "";
  }

  public final Service findService(@Nullable final JSONArray serviceList,
                                   @NonNull final TransitNetwork network) {
    // A code such as "12:A" is cut to "12" before matching.
    String service_code = json.optString("service");
    if (service_code.contains(":")) {
      // only the part before the colon is the service code
      service_code = service_code.substring(0, service_code.indexOf(':'));
    }

    if (serviceList != null)
      for (int i = 0; i < serviceList.length(); i++) {
        // The first entry whose code equals the cut code wins; entries are wrapped as Service
        // objects one by one.
        final Service service = new Service(serviceList.optJSONObject(i));
        if (service_code.equals(service.code)) return service;
      }

    // no detailed descriptions; try to get a match from the transit network
    return network.findService(service_code);
  }

  public final String getExpectedTime() {
    return json.optString("etd").length() == 0 ? json.optString("std") :
      json.optString("etd");
  }

  /**
   * Minutes from the scheduled departureTime to the expected time; 0 when either fails to parse.
   */
  public final long getMinutesUntil() {
    long min = 0;
    try {
      long difference;
      final Date scheduledD = timeFormat.parse(departureTime);
      final Date expectedD = timeFormat.parse(getExpectedTime());
      difference = expectedD.getTime() - scheduledD.getTime();
      min = (Math.abs(difference) / 1000 / 60);

      // An expected time earlier than the scheduled one is read as the next day: scheduled
      // 23:50:00 and expected 00:05:00 give -1425 minutes, and adding a day makes it 15.
      if (difference < 0) {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(expectedD);
        cal.add(Calendar.DATE, 1);
        min = Math.abs(cal.getTime().getTime() - scheduledD.getTime()) / 1000 / 60;
      }
    } catch (ParseException ex) {
      ex.printStackTrace();
    }
    return min;
  }

  /**
   * Returns a clock time when showReported is set or the expected time is far ahead, otherwise a
   * relative label built from getMinutesUntil.
   */
  public final String getRelativeTime(@NonNull final Context context,
                                      final boolean showReported,
                                      final boolean isShort) {
    boolean useFormatted = showReported;
    try {
      final Date scheduledD = timeFormat.parse(departureTime);
      final Date expectedD = timeFormat.parse(getExpectedTime());
      final long difference = expectedD.getTime() - scheduledD.getTime();
      // For scheduled 08:00:00 and expected 14:30:00 this is 390, so the clock time is shown; a
      // parse failure leaves the choice to showReported.
      final long min = (Math.abs(difference) / 1000 / 60);

      // fall back to the formatted time if the estimated time is six hours or more ahead
      if (difference >= 0 && min >= 360) useFormatted = true;
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    if (useFormatted) {
      try {
        final SimpleDateFormat shortFormat = shortTimeFormat;
        // Parsing "14:30:00" with "HH:mm" reads only the leading "14:30", which is then formatted
        // back as "14:30".
        final Date expected = shortFormat.parse(getExpectedTime());
        if (expected != null) {
          String expectedStr = shortFormat.format(expected);
          return !isShort ? DisplayUtils.toDisplayTime(expectedStr) : expectedStr;
        }
      } catch (ParseException ex) {
        ex.printStackTrace();
        return "";
      }
    }

    final long min = getMinutesUntil();
    String timeText;

    // Under 2 minutes reads as now; 135 minutes becomes 2 hours and 15 minutes.
    if (min < 2) {
      timeText = context.getString(R.string.now);
    } else if (min >= 60) {
      final int hours = (int) (min / 60);
      final int minutes = (int) (min - (hours * 60));
      timeText = context.getString(R.string.hoursAndMins, hours, minutes);
    } else {
      timeText = context.getString(R.string.realTimeDeparture, min);
    }

    return timeText;
  }

  /**
   * The scheduled departure time of day in milliseconds, for ordering departures; 0 when it
   * cannot be read.
   */
  public final long getTimestamp() {
    try {
      return timeFormat.parse(departureTime).getTime();
    } catch (ParseException ex) {
      return 0;
    }
  }

  /**
   * Absolute gap between scheduled and expected time; unlike getMinutesUntil it does not add a day
   * across midnight, and it is 0 on a parse failure.
   */
  public final long getMillisUntil() {
    long min = 0;
    try {
      final Date scheduledD = timeFormat.parse(departureTime);
      final Date expectedD = timeFormat.parse(getExpectedTime());
      return Math.abs(expectedD.getTime() - scheduledD.getTime());
    } catch (ParseException ex) {
      ex.printStackTrace();
    }
    return min;
  }

  @Nullable
  public final Spanned getFormattedSummary(@NonNull final Context context,
                                           final boolean showReported,
                                           final Boolean isShort) {
    final StringBuilder sb = new StringBuilder();

    // Index 0 is this departure itself, so only the ones after it are listed; with five entries
    // maxTimes is 4 and indexes 1 to 3 are used.
    if (departures.size() > 1) {

      // add no more than 3 departure times
      int maxTimes = departures.size();
      if (maxTimes > 4) maxTimes = 4;

      for (int i = 1; i < maxTimes; i++) {
        final Departure d = (Departure) departures.get(i);
        if (showReported) {
          String dString = d.getRelativeTime(context, showReported, isShort);
          sb.append(dString);
          if (i < maxTimes - 1) {
            // The last pair is joined with the localized "and", the others with commas, as in "a,
            // b and c".
            if (i == maxTimes - 2) {
              sb.append(" ").append(context.getString(R.string.and)).append(" ");
            } else {
              sb.append(", ");
            }
          }
        } else {
          // Without showReported only bare minute counts are joined by commas.
          sb.append(d.getMinutesUntil());
          if (i < maxTimes - 1) sb.append(", ");
        }
      }
    }

    // Null when there is no later departure to list.
    if (!sb.toString().equals("")) {
      if (showReported) return HtmlCompat.fromHtml(
        context.getString(R.string.andThen, sb.toString()), HtmlCompat.FROM_HTML_MODE_LEGACY);
      return HtmlCompat.fromHtml(context.getString(R.string.andMore, sb.toString()),
        HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
    return null;
  }

  @NonNull
  public static ArrayList mergeGroups(@NonNull final ArrayList newList) {
    final ArrayList originalList = new ArrayList();
    Logger2.log("c", "addDepartureData departure groups [" + newList.size() + "]");

    // Groups that already exist are matched against the new options; with none, every option
    // becomes a new group.
    final List<ExpandableGroup> filteredRoutes = originalList;
    if (!filteredRoutes.isEmpty()) {

      Logger2.log("c", "addDepartureData replace");
      // Update the data already in the list
      ArrayList notFound = new ArrayList();

      // Clearing items first marks every group as unmatched until a new option with the same code
      // and labels refills it.
      for (final ExpandableGroup g : filteredRoutes) g.items = null;

      for (final RouteOption routeOption : (ArrayList<RouteOption>) newList) {
        boolean found[] = {false};

        for (final ExpandableGroup g : filteredRoutes) {
          if (!found[0] && g.routeOption.json != null &&
            g.routeOption.getCode().equals(routeOption.getCode()) &&
            g.routeOption.getLabels().equals(routeOption.getLabels())) {
            g.items = routeOption.items;
            found[0] = true;
          }
        }

        if (!found[0]) notFound.add(routeOption);
      }

      final List<ExpandableGroup> notUpdated = new ArrayList(filteredRoutes);
      for (final ExpandableGroup g : notUpdated) {
        // Groups still holding null items had no matching option and are removed; iterating the
        // copy keeps removal from disturbing the loop.
        if (g.items == null) filteredRoutes.remove(g);
      }

      if (!notFound.isEmpty()) {
        for (final Object o : notFound) {
          RouteOption r = (RouteOption) o;
          // Options with no matching group are appended as new groups.
          filteredRoutes.add(new ExpandableGroup(r, r.items));
        }
      }

    } else {

      Logger2.log("c", "addDepartureData add all");
      for (RouteOption r : (ArrayList<RouteOption>) newList) {
        filteredRoutes.add(new ExpandableGroup(r, r.items));
      }

    }

    try {
      for (ExpandableGroup item : filteredRoutes) {
        Logger2.log("c", "addDepartureData pre item[" + item.routeOption.getCode() + "] mode[" +
          item.routeOption.getMode() + "] services[" + (item.routeOption.json != null &&
          item.routeOption.json.has("services") && item.routeOption.json.optJSONArray("services") != null ?
          item.routeOption.json.optJSONArray("services").length() : 0) + "]");
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // Orders groups by mode order, then by service count, then by service short names, via each
    // option's ServiceGroup.
    final Comparator comparator = new Comparator() {
      @Override
      public int compare(Object o, Object o2) {
        ExpandableGroup p1 = (ExpandableGroup) o;
        ExpandableGroup p2 = (ExpandableGroup) o2;

        return ServiceGroup.compare(p1.routeOption.toServiceGroup(),
          p2.routeOption.toServiceGroup());
      }
    };

    filteredRoutes.sort(comparator);

    try {
      for (ExpandableGroup item : filteredRoutes) {
        Logger2.log("c", "addDepartureData post item[" + item.routeOption.getCode() + "] mode[" +
          item.routeOption.getMode() + "] services[" + (item.routeOption.json != null &&
          item.routeOption.json.has("services") && item.routeOption.json.optJSONArray("services") != null ?
          item.routeOption.json.optJSONArray("services").length() : 0) + "]");
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    if (!filteredRoutes.isEmpty()) {
      return (ArrayList) filteredRoutes;
    } else {
      return new ArrayList();
    }
  }

}
