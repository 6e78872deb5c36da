/*
 * Holds a service code plus its JSON description, read through org.json opt getters with defaults.
 * The string-parsing constructor leaves json null when parsing fails, and the code-only
 * constructor never sets it, so the getters need json assigned before they are called.
 */
package app.action;

import app.localization.Localization;

import org.json.JSONException;
import org.json.JSONObject;

public final class Service
{
    public final String code;
    public JSONObject json;

    public Service(String serviceCode) {
        code = serviceCode;
        this.json = null;
    }

    public Service(String code, String jsonStr) {
        this.code = code;
        try {
            this.json = new JSONObject(jsonStr);

        } catch (JSONException exception) {
            exception.printStackTrace();
        }

    }

    public Service(JSONObject json) {
        this.json = json;
        code = json.optString("code");
    }


    public final String getBase() {
        // A service with no "base" is its own base.
        return json.optString("base", code);
    }

    public final String getMode() {
        // A missing "mode" reads as "METRO".
        return json.optString("mode", "METRO");
    }

    public final String getLongName() {
        return json.optString("long_name");
    }

    public final String getShortName() {
        return json.optString("short_name", "");
    }

    public final String getLocalizedLongName() {
        String longName = json.optString("long_name");
        // Translates only when Localization is enabled; otherwise returns the raw long name, empty
        // when missing.
        return Localization.getInstance().isEnabled() ? Localization.getInstance().translate(longName) : longName;
    }

    public final boolean isWalkOperator() {
        String walk = "WALK";
        JSONObject operator = json.optJSONObject("operator");
        // No operator object counts as not walking.
        if (operator == null) {
            return false;
        }

        String operatorCode = operator.optString("code", "");
        return operatorCode != null && operatorCode.equals(walk);
    }

    @Override
    public final String toString() {
        return new StringBuilder().append("{Service code:").append(code).append("}").toString();
    }
}
