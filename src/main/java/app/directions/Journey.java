/*
 * Wraps a journey JSON whose "journey" object holds a leg_list and a duration, and reads legs, leg
 * counts and the journey's start and end times from it. The time methods take the first and last
 * leg, format their Date in the device's 12 or 24 hour style, and fall back to the leg's own text.
 * first picks the head of a result list or an empty journey.
 */
package app.directions;

import app.action.Leg;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Journey {
  public final JSONObject json;

  public Journey(JSONObject json) {
    this.json = json;
  }

  public final Leg getLeg(final int index) {
    final JSONArray legs = getLegArray();
    return new Leg(legs.optJSONObject(index));
  }

  public final int getLegCount() {
    // Zero when the JSON, the journey object or its leg_list is missing.
    return json == null ||
      !json.has("journey") ||
      !json.optJSONObject("journey").has("leg_list") ? 0 :
      json.optJSONObject("journey").optJSONArray("leg_list").length();
  }

  public final int getDurationMins() {
    // Prefers duration_mins; otherwise duration is read as milliseconds, so "5400000" gives 90; a
    // non-numeric value throws NumberFormatException.
    return json.optJSONObject("journey") != null &&
      json.optJSONObject("journey").has("duration_mins") ?
      Integer.parseInt(json.optJSONObject("journey").optString("duration_mins", "0")) : (
      json.optJSONObject("journey") != null && json.optJSONObject("journey").has("duration") ?
        (Integer.parseInt(json.optJSONObject("journey").optString("duration", "0"))) / 60000 : 0);
  }

  @NonNull
  public final JSONArray getLegArray() {
    // An empty array stands in when there are no legs, so callers can iterate without null checks.
    return json.has("journey") && json.optJSONObject("journey").has("leg_list") ?
      json.optJSONObject("journey").optJSONArray("leg_list") : new JSONArray();
  }

  @Override
  public final boolean equals(final Object obj) {
    if (!(obj instanceof Journey)) return false;
    // Two journeys are equal only when their JSON text matches exactly, including key order.
    return json.toString().equals(((Journey) obj).json.toString());
  }

  /**
   * The first of the journeys found, or a journey with no legs when none was found.
   */
  @NonNull
  public static Journey first(@NonNull final ArrayList journeys) {
    return journeys.isEmpty() ? new Journey(new JSONObject()) : (Journey) journeys.get(0);
  }

  public final boolean hasValidLegs() {
    // Any "failed" key rejects the journey, even one set to false, as does an empty or missing
    // leg_list.
    return json != null && !json.has("failed") && !json.optBoolean("failed", false) &&
      json.optJSONObject("journey") != null &&
      json.optJSONObject("journey").optJSONArray("leg_list") != null &&
      json.optJSONObject("journey").optJSONArray("leg_list").length() > 0;
  }

  public static final SimpleDateFormat isoDateFormat =
    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
  /**
   * A start at 14:05 is shown as "14:05" here and as "2:05PM" by the 12 hour format.
   */
  public static final SimpleDateFormat timeFormat24 =
    new SimpleDateFormat("HH:mm", Locale.ROOT);
  public static final SimpleDateFormat timeFormat12 =
    new SimpleDateFormat("h:mma", Locale.ROOT);

  @NonNull
  public final String getFirstLegTime(@NonNull final Context context) {
    // Without legs there is no time to show, so the result is empty.
    if (getLegCount() == 0) return "";
    final Leg l = getLeg(0);
    final Date startTime = l.getStartTime();
    if (startTime != null) {
      try {
        return DateFormat.is24HourFormat(context) ?
          timeFormat24.format(startTime) : timeFormat12.format(startTime);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    // Used when the leg has no Date or formatting throws.
    return l.getStartTimeText(context);
  }

  @NonNull
  public final String getLastLegTime(@NonNull final Context context) {
    if (getLegCount() == 0) return "";
    final Leg l = getLeg(getLegCount() - 1);
    final Date endTime = l.getEndTime();
    if (endTime != null) {
      try {
        return DateFormat.is24HourFormat(context) ?
          timeFormat24.format(endTime) : timeFormat12.format(endTime);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return l.getEndTimeText(context);
  }

}
