/*
 * Receives OkHttp responses for a BusFetcher and parses the JSON body. Mode 0 extracts a
 * search_results array, and any other mode extracts fboard_events from fboard_result. Both paths
 * go down through msptl_response and server_response and pass the array to
 * BusFetcher.notifySuccess. Missing keys, parse exceptions and non-success responses go to
 * BusFetcher.notifyFailed with a message. A board result without events instead shows a no-data
 * error on the StopMapFragment held by the fetcher's target, but only when the target's board type
 * is DEPARTURES.
 */
package search.network;

import app.busstops.StopMapFragment;
import app.service.DataHolder;
import app.subscription2.Logger2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SearchCallback implements Callback {
    // 0 parses search results, any other value parses a departure board.
    public final int mode;
    public final BusFetcher fetcher;

    public SearchCallback(BusFetcher busFetcher, int i) {
        this.mode = i;
        this.fetcher = busFetcher;
    }

    @Override // okhttp3.Callback
    public final void onResponse(Call call, Response response) throws IOException {
        BusFetcher fetcher = this.fetcher;
        switch (this.mode) {
            case 0: {
                ResponseBody body;
                // A non-success or an absent body goes to the else branch, which logs the code
                // and reports the message as the failure.
                if (response.isSuccessful() && (body = response.body()) != null) {
                    // string() reads the whole body at once and can be consumed only once, so the
                    // text is kept in s for both logging and parsing.
                    String s = body.string();
                    com.google.android.material.datepicker.e.m("response is ", s, "e");
                    try {
                        JSONObject object = new JSONObject(s);
                        // Each level is checked with has before optJSONObject; a key holding a
                        // non-object value yields null, the next has call then throws, and the
                        // catch reports that exception's message.
                        if (object.has("msptl_response")) {
                            JSONObject mspResponse = object.optJSONObject("msptl_response");
                            if (mspResponse.has("server_response")) {
                                JSONObject serverResponse = mspResponse.optJSONObject("server_response");
                                if (serverResponse.has("search_results")) {
                                    JSONArray results = serverResponse.optJSONArray("search_results");
                                    // optJSONArray returns null when search_results is not an
                                    // array, e.g. a string, and this is reported as "no results"
                                    // instead of a parse error.
                                    if (results == null) {
                                        BusFetcher.notifyFailed(fetcher, "no results");
                                        return;
                                    }
                                    // Returns here before the response.close() at the end, which
                                    // only the failure paths reach.
                                    BusFetcher.notifySuccess(fetcher, results);
                                    return;
                                }
                            }
                        }
                        // Reached when any of the three keys is missing, and reports the failure
                        // with an empty message.
                        BusFetcher.notifyFailed(fetcher, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // getMessage can return null, in which case notifyFailed receives null.
                        BusFetcher.notifyFailed(fetcher, e.getMessage());
                    }
                } else {
                    // The log line shows the request tag, which identifies the call, alongside the
                    // HTTP status code.
                    Logger2.log("e", "onResponse id = " + call.request().tag() + ", not successful: " + response.code());
                    BusFetcher.notifyFailed(fetcher, response.message());
                }
                response.close();
                return;
            }
            default: {
                ResponseBody body;
                if (response.isSuccessful() && (body = response.body()) != null) {
                    String s = body.string();
                    com.google.android.material.datepicker.e.m("response is ", s, "e");
                    try {
                        JSONObject object = new JSONObject(s);
                        if (object.has("msptl_response")) {
                            JSONObject mspResponse = object.optJSONObject("msptl_response");
                            if (mspResponse.has("server_response")) {
                                JSONObject serverResponse = mspResponse.optJSONObject("server_response");
                                // Unlike search results, an fboard_result without fboard_events is
                                // not reported as a failure and takes the no-data path below.
                                if (serverResponse.has("fboard_result")) {
                                    JSONObject boardResult = serverResponse.optJSONObject("fboard_result");
                                    if (boardResult.has("fboard_events")) {
                                        // getJSONArray throws JSONException if fboard_events is
                                        // not an array, and the catch reports that as a failure.
                                        BusFetcher.notifySuccess(fetcher, boardResult.getJSONArray("fboard_events"));
                                        return;
                                    }
                                    Logger2.log("e", "notifyNoData");
                                    // The target's secondary and tertiary fields are cast to
                                    // StopMapFragment and BoardType; a null target or any other
                                    // board type ends without notifying the fetcher.
                                    DataHolder target = fetcher.target;
                                    if (target != null) {
                                        StopMapFragment view = (StopMapFragment) target.secondary;
                                        BoardType departures = BoardType.DEPARTURES;
                                        if ((BoardType) target.tertiary == departures) {
                                            view.showNoDataError();
                                            return;
                                        }
                                    }
                                    return;
                                }
                            }
                        }
                        BusFetcher.notifyFailed(fetcher, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        BusFetcher.notifyFailed(fetcher, e.getMessage());
                    }
                } else {
                    Logger2.log("e", "onResponse id = " + call.request().tag() + ", not successful: " + response.code());
                    BusFetcher.notifyFailed(fetcher, response.message());
                }
                response.close();
                return;
            }
        }
    }

    @Override // okhttp3.Callback
    public final void onFailure(Call call, IOException iOException) {
        switch (this.mode) {
            case 0:
                BusFetcher.notifyFailed(this.fetcher, iOException.getMessage());
                break;
            default:
                BusFetcher.notifyFailed(this.fetcher, iOException.getMessage());
                break;
        }
    }
}
