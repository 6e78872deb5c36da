/*
 * Wraps a service status JSON object and reads its today_last_str value.
 */
package app.directions;

import org.json.JSONObject;

public final class ServiceStatus {

  public final JSONObject json;

  public ServiceStatus(JSONObject json) {
    this.json = json;
  }

  public final String getTodayLast() {
    return json.optString("today_last_str");
  }
}
