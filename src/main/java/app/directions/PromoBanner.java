/*
 * Holds the title, link, analytics id, icon and three background colour values of a promotional
 * banner read from JSON. Any missing key becomes an empty string through optString.
 */
package app.directions;

import org.json.JSONObject;

public final class PromoBanner {
  public final String title;
  public final String url;
  public final String analyticsId;
  public final String icon;
  public final String backgroundStart;
  public final String backgroundMiddle;
  public final String backgroundEnd;

  public PromoBanner(final JSONObject promoObj) {
    title = promoObj.optString("title");
    url = promoObj.optString("url");
    analyticsId = promoObj.optString("analytic");
    icon = promoObj.optString("icon");
    backgroundStart = promoObj.optString("background_start");
    backgroundMiddle = promoObj.optString("background_middle");
    backgroundEnd = promoObj.optString("background_end");
  }


}
