package app.parsing;

import app.city.TransitHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The journey sheet's name for TransitHelper.parseDepartures.
 */
public final class DepartureParser {
    private DepartureParser() {
    }

    public static ArrayList parseDepartures(JSONObject response) {
        return TransitHelper.parseDepartures(response);
    }
}
