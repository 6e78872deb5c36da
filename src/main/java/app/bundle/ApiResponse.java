/*
 * Mutable holder for one fetched bundle's version string, its id and its JSON body, filled field
 * by field.
 */
package app.bundle;

import org.json.JSONObject;

public final class ApiResponse {
    public String version;
    public String bundleId;
    public JSONObject body;
}
