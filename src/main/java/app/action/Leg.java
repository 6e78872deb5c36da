/*
 * Wraps one JSONObject and reads it through the org.json opt accessors, so absent keys yield
 * defaults instead of exceptions. Its keys cover a journey leg (start and end stops and times,
 * mode, service, intermediate stops, walking directions) and also network metadata (localised
 * labels, attributions, notes, icon tables, pan scale), all read from the same json field.
 * Stop-name getters take a TransitNetwork that turns a stop code into a cluster's localised name,
 * and time getters parse with Journey's shared formats. A lazily built shared instance starts with
 * no JSON, and isLoaded is the test the icon lookups make before touching it.
 */
package app.action;

import android.content.Context;
import android.text.format.DateFormat;

import app.directions.Journey;
import app.directions.WalkingDirection;
import app.localization.Localization;
import app.subscription2.Logger2;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Leg
{
    /**
     * Public and mutable; a null value means not loaded, which isLoaded, getRawJson and the icon
     * lookups test before use, while the other getters dereference it directly.
     */
    public JSONObject json;
    public static Leg instance;

    public Leg(JSONObject json) {
        this.json = json;
    }

    public Leg() {
    }

    /**
     * Creates the shared Leg on first call with no JSON, so it reports isLoaded false until json
     * is assigned.
     */
    public static Leg getInstance() {
        if (instance == null) {
            instance = new Leg();
        }
        return instance;
    }

    /**
     * The network's name in the given language from the "melvovio_app_label_localised" table,
     * else its "melvovio_app_label"; null when neither is set.
     */
    public final String getName(String language) {
        JSONObject localised = json.optJSONObject("melvovio_app_label_localised");
        if (localised != null && localised.has(language)) {
            return localised.optString(language);
        }
        return json.optString("melvovio_app_label", null);
    }

    /**
     * Tests only that the key exists, not what its value is.
     */
    public final boolean hasAndroidId() {
        return json.has("android_id");
    }

    /**
     * True when the leg's own "mode" is "WALK", or otherwise when service.operator.code is "WALK";
     * a missing service or operator object counts as not walking rather than failing.
     */
    public final boolean isWalk() {
        if (!"WALK".equals(json.optString("mode"))) {
            JSONObject service = json.optJSONObject("service");
            JSONObject operator;
            String code;
            if (service != null && (operator = service.optJSONObject("operator")) != null) {
                code = operator.optString("code");
            } else {
                code = null;
            }
            if (!"WALK".equals(code)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Absent or non-boolean values read as false.
     */
    public final boolean isP2pJourneyPlanning() {
        return json.optBoolean("p2p_journey_planning", false);
    }

    /**
     * Whether the search may start from the user's location (metadata "live_location").
     */
    public final boolean hasLiveLocation() {
        return json.optBoolean("live_location", false);
    }

    /**
     * Whether addresses are searched online as the user types (metadata "online_place_search").
     */
    public final boolean shouldShowProgress() {
        return json.optBoolean("online_place_search", false);
    }

    /**
     * An unloaded Leg gives an empty string instead of calling toString on null.
     */
    public final String getRawJson() {
        String legJson;
        if (json == null) {
            legJson = "";
        } else {
            legJson = json.toString();
        }
        return legJson;
    }

    /**
     * Uses the localised label for the language when the "boards_attribution_label_localised"
     * table has it, else the plain "boards_attribution", which optString turns into an empty
     * string when absent. Example: a table {"de": "X"} asked for "fr" falls back to the plain
     * value.
     */
    public final String getBoardsAttribution(String language) {
        String boardsAttribution = "boards_attribution";
        String attributionLabelLocalised = "boards_attribution_label_localised";
        JSONObject json = this.json;
        if (json.has(attributionLabelLocalised)) {
            JSONObject jsonObject = json.optJSONObject(attributionLabelLocalised);

            return jsonObject.has(language) ? jsonObject.optString(language, "") : json.optString(boardsAttribution);
        } else {
            return json.optString(boardsAttribution);
        }
    }

    /**
     * Differs from getName: an empty language skips the table entirely, and a missing label yields
     * an empty string instead of null.
     */
    public final String getMelvovioAppLabel(String language) {
        JSONObject json = this.json;
        if (json.has("melvovio_app_label_localised") && !language.isEmpty() && json.optJSONObject("melvovio_app_label_localised").has(language)) {
            return json.optJSONObject("melvovio_app_label_localised").optString(language, "");
        } else {
            return json.optString("melvovio_app_label", "");
        }
    }

    /**
     * An explicit "duration_mins" wins; otherwise "duration" is divided by 60000 with integer
     * truncation, so 300000 gives 5, 90000 gives 1, and a missing duration gives 0.
     */
    public final int getDurationMins() {
        int duration = json.optInt("duration");
        return json.optInt("duration_mins", duration / 60000);
    }

    /**
     * True when the icons of the network's services are loaded.
     */
    public final boolean hasIcons() {
        return isLoaded() && json.has("icons");
    }

    /**
     * A service's icon that falls back to its base service's.
     */
    public final String getServiceIcon(String code, String base) {
        String icon = getIconDataFor(code);
        return icon != null ? icon : getIconDataFor(base);
    }

    /**
     * Looks the key up directly in the "icons" table, with no services index step; returns null
     * when the leg is not loaded or the key is absent.
     */
    public final String getServiceIcon(String key) {
        if (isLoaded()) {
            String message = "getEmptyImageDataForService iconStr [";
            StringBuilder builder = new StringBuilder(message).append(key).append("]");
            Logger2.log("d", builder.toString());
            JSONObject icons = json.optJSONObject("icons");
            return icons.optString(key, (String) null);
        } else {
            Logger2.log("d", "getEmptyImageDataForService not loaded");
            return null;
        }
    }

    /**
     * Reads "end.time_timezone" and parses it with Journey.isoDateFormat; an empty or missing
     * value and any parse failure both return null, the failure also printing its stack trace.
     */
    public final Date getEndTime() {
        String endTime = json.optJSONObject("end").optString("time_timezone", "");
        if (endTime.length() > 0) {
            try {
                return Journey.isoDateFormat.parse(endTime);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public final String getEndCode() {
        return json.optJSONObject("end").optString("code");
    }

    /**
     * A "visiblename" on the end stop overrides everything; otherwise the network resolves code
     * and name, returning the cluster's localised name only when a cluster with that code has the
     * same raw name.
     */
    public final String getEndName(TransitNetwork network) {
        JSONObject legJson = json;
        JSONObject var5 = legJson.optJSONObject("end");
        if (var5.has("visiblename")) {
            return var5.optString("visiblename");
        } else {
            String codeEnd = "code";
            String var6 = var5.optString(codeEnd);
            String nameEnd = "name";
            String var7 = var5.optString(nameEnd);
            return network.getNameOr(var6, var7);
        }
    }

    /**
     * Formats the end time as a clock time with Journey's 24-hour or 12-hour format according to
     * the device setting read from context; returns an empty string when the time is missing or
     * cannot be parsed.
     */
    public final String getEndTimeText(Context context) {
        JSONObject localLeg = this.json;
        JSONObject optJSONObject = localLeg.optJSONObject("end");
        String endTime = "time_timezone";
        String var6 = optJSONObject.optString(endTime, "");
        if (var6.length() > 0) {
            try {
                Date parseDate = Journey.isoDateFormat.parse(var6);
                if (parseDate != null) {
                    return android.text.format.DateFormat.is24HourFormat(context) ? Journey.timeFormat24.format(parseDate) : Journey.timeFormat12.format(parseDate);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Uses the strict getters, so a missing entry for the code throws JSONException, which is
     * caught and printed before null is returned; getIconDataFor reaches the same table through
     * optString without raising.
     */
    public final String getIconData(String serviceCode) {
        if (isLoaded() && json.has("icons")) {
            try {
                String message = "icons";
                JSONObject legJson = json;
                JSONObject legObj = legJson.getJSONObject(message);
                String icon = legObj.getString(serviceCode);
                return icon;
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Looks the service key up directly in "icons"; returns null when not loaded, when there is no
     * "icons" object, or when the key is absent, logging which case occurred.
     */
    public final String getIconDataFor(String service) {
        if (isLoaded()) {
            String message = "getImageDataFor service [";
            StringBuilder builder = new StringBuilder(message).append(service).append("]");
            Logger2.log("d", builder.toString());
            JSONObject icons = json.optJSONObject("icons");
            if (icons != null) {
                Logger2.log("d", "getImageDataFor icon found");
                return icons.optString(service, (String) null);
            } else {
                Logger2.log("d", "getImageDataFor no icon");
            }
        } else {
            Logger2.log("d", "getImageDataFor not loaded");
        }
        return null;
    }

    /**
     * Two-step lookup: the "services" object maps a service code to an icon key, and "icons" maps
     * that key to the icon data. Example: services {"S1":"bus"} and icons {"bus":"data"} make a
     * call with "S1" return "data"; a code missing from services, or no icons object, gives null.
     */
    public final String getImageDataForService(String service) {
        if (isLoaded()) {
            String message = "getImageDataForService service [";
            StringBuilder builder = new StringBuilder(message).append(service).append("]");
            Logger2.log("d", builder.toString());
            JSONObject services = json.optJSONObject("services");
            String icon = services.optString(service, (String) null);
            if (icon != null) {
                JSONObject icons = json.optJSONObject("icons");
                if (icons != null) {
                    Logger2.log("d", "getImageDataForService icon found");
                    return icons.optString(icon, (String) null);
                } else {
                    Logger2.log("d", "getImageDataForService service in index but no icon");
                }
            } else {
                Logger2.log("d", "getImageDataForService no service in index");
            }
        } else {
            Logger2.log("d", "getImageDataForService not loaded");
        }
        return null;
    }

    /**
     * Tries the service's own entry first and uses the base service's entry only when that gives
     * null, each attempt going through the services index.
     */
    public final String getImageDataForServiceOrBase(String service, String base) {
        String message = "getImageDataForService service [";
        String message2 = "] or base [";
        String message3 = "]";
        StringBuilder builder = new StringBuilder(message).append(service).append(message2).append(base).append(message3);
        Logger2.log("d", builder.toString());
        String icon = getImageDataForService(service);
        if (icon != null) {
            return icon;
        } else {
            return getImageDataForService(base);
        }
    }

    /**
     * Skips null entries and stops whose "in_active" is true, so the array can be shorter than the
     * JSON list. Each kept stop is named by translating its "name" when Localization is enabled
     * (its "visiblename" is then ignored), else by its "visiblename", else by its raw "name". A
     * missing list gives an empty array.
     */
    public final String[] getIntermediateStopNames() {
        JSONArray intStops = json.optJSONArray("intermediate_stops");
        if (intStops == null) {
            return new String[0];
        } else {
            ArrayList stopNames = new java.util.ArrayList();
            for (int i = 0; i < intStops.length(); i++) {
                JSONObject stops = intStops.optJSONObject(i);
                if (stops == null || (stops.has("in_active") && stops.optBoolean("in_active", false))) {
                    continue;
                }
                String name = stops.optString("name");
                boolean useLocaliser = Localization.getInstance().isEnabled();
                if (useLocaliser) {
                    stopNames.add(Localization.getInstance().translate(name));
                } else if (stops.has("visiblename")) {
                    stopNames.add(stops.optString("visiblename"));
                } else {
                    stopNames.add(name);
                }
            }
            return (String[]) stopNames.toArray(new String[stopNames.size()]);
        }
    }

    /**
     * Same fallback as the boards attribution: the localised entry for the language if present,
     * else "jp_attribution", or an empty string when that is absent too.
     */
    public final String getJpAttribution(String language) {
        String str = "jp_attribution";
        JSONObject jSONObject = this.json;
        if (jSONObject.has("jp_attribution_label_localised")) {
            JSONObject jSONObject2 = jSONObject.optJSONObject("jp_attribution_label_localised");
            if (jSONObject2.has(language)) {
                return jSONObject2.optString(language, "");
            }
        }
        return jSONObject.optString(str);
    }

    /**
     * The Android-specific key takes precedence whenever present; whichever key is read falls back
     * to 20.0 when missing or not numeric, so a leg with neither key yields 20f.
     */
    public final float getPanPathScale() {
        String android = "pan_path_scale_android";
        String scaleAndroid = "pan_path_scale";
        JSONObject json = this.json;
        double panPathScaleAndroid;
        if (json.has(android)) {
            panPathScaleAndroid = json.optDouble(android, 20.0);

        } else {
            panPathScaleAndroid = json.optDouble(scaleAndroid, 20.0);
        }
        return (float) panPathScaleAndroid;
    }

    /**
     * A walking leg without "service_code" reports "WALK", any other leg without it reports an
     * empty string, and an explicit value always wins.
     */
    public final String getServiceCode() {
        String serviceCode = "service_code";
        String empty = "";
        String walk = "WALK";
        boolean b = this.isWalk();
        if (b) {
            empty = walk;
        }
        JSONObject json = this.json;

        return json.optString(serviceCode, empty);
    }

    /**
     * Same parsing as getEndTime but for "start": null for a missing or empty time, and null after
     * a printed stack trace when parsing fails.
     */
    public final Date getStartTime() {
        String start = "start";
        String timeEnd = "time_timezone";
        JSONObject empty = json.optJSONObject(start);
        String removeDate = empty.optString(timeEnd, "");
        boolean timeLength = removeDate.length() > 0;
        Date parsed = null;
        if (timeLength) {
            try {
                parsed = Journey.isoDateFormat.parse(removeDate);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        return parsed;
    }

    /**
     * The stop after the start: the first stop passed, or the end when none is passed.
     */
    public final String getNextStopName(TransitNetwork network) {
        String[] stops = getIntermediateStopNames();
        return stops.length > 0 ? stops[0] : getEndName(network);
    }

    /**
     * Where the service runs to: the leg's headsign, else its end stop's name.
     */
    public final String getDestinationName() {
        String headsign = json.optString("headsign");
        return headsign.isEmpty() ? json.optJSONObject("end").optString("name") : headsign;
    }

    /**
     * The network's journey planner note in the language, or in its default language, or null
     * (metadata "jp_note_localised" and "jp_note").
     */
    public final String getNote(String language) {
        JSONObject localised = json.optJSONObject("jp_note_localised");
        if (localised != null && localised.has(language)) {
            return localised.optString(language);
        }
        return json.optString("jp_note", null);
    }

    public final String getStartCode() {
        return json.optJSONObject("start").optString("code");
    }

    /**
     * Mirrors getEndName for the start stop: "visiblename" wins, otherwise the network's cluster
     * name for the code is used only when its raw name matches.
     */
    public final String getStartName(TransitNetwork network) {
        JSONObject json = this.json;
        JSONObject start = json.optJSONObject("start");
        String visiblename = "visiblename";
        if (start.has(visiblename)) {
            return start.optString(visiblename);
        } else {
            String code = start.optString("code");
            String name = start.optString("name");
            return network.getNameOr(code, name);
        }
    }

    /**
     * Mirrors getEndTimeText: the device 12/24-hour setting picks the Journey format, and an empty
     * string means no usable start time.
     */
    public final String getStartTimeText(Context context) {
        JSONObject startJson = json.optJSONObject("start");
        String startTime = startJson.optString("time_timezone", "");
        CharSequence startText = (CharSequence) startTime;
        String result = "";
        if (startText.length() > 0) {
            try {
                Date parsedDate = Journey.isoDateFormat.parse(startTime);
                if (parsedDate != null) {
                    boolean is24Hour = DateFormat.is24HourFormat(context);
                    result = is24Hour ? Journey.timeFormat24.format(parsedDate) : Journey.timeFormat12.format(parsedDate);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Empty string when the leg carries no "timezone".
     */
    public final String getTimezone() {
        String defaultValue = "";
        String timezone = "timezone";
        return json.optString(timezone, defaultValue);
    }

    /**
     * Wraps each element of "walking_directions" in order, one WalkingDirection per index; a
     * missing array gives an empty one.
     */
    public final WalkingDirection[] getWalkingDirections() {
        JSONArray walkingDirections = json.optJSONArray("walking_directions");
        if (walkingDirections == null) {
            return new WalkingDirection[0];
        } else {
            ArrayList directions = new ArrayList();
            for (int i = 0; i < walkingDirections.length(); i++) {
                WalkingDirection direction
                        = new WalkingDirection(walkingDirections.optJSONObject(i));
                directions.add(direction);
            }
            return (WalkingDirection[]) directions.toArray(new WalkingDirection[directions.size()]);
        }
    }

    /**
     * A Leg counts as loaded whenever json is non-null, whatever its content.
     */
    public final boolean isLoaded() {
        return json != null;
    }

    /**
     * Unlike isWalk, a leg whose "mode" is itself "WALK" returns false here; true only when the
     * mode is something else and service.operator.code is "WALK".
     */
    public final boolean hasWalkOperator() {
        if (!"WALK".equals(json.optString("mode"))) {
            JSONObject service = json.optJSONObject("service");
            JSONObject operator;
            String code;
            if (service != null && (operator = service.optJSONObject("operator")) != null) {
                code = operator.optString("code");
            } else {
                code = null;
            }
            if ("WALK".equals(code)) {
                return true;
            }
        }
        return false;
    }
}
