package app.services;

import app.subscription2.Logger2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * An object whose kind says what it stands for. Kind 6 is the callback of the start-up server
 * test and logs how the request ended. The other kinds are marker instances made once and only
 * checked for presence: 21 and 22 while the map network loads, 25 once analytics may send events.
 */
public class ServiceHolder implements Callback {

    public static ServiceHolder serviceHolder;
    public static ServiceHolder defaultServices;

    public final int kind;

    public ServiceHolder(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Logger2.log("b", "Server response test failed [" + e.getMessage() + "]");
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Any HTTP status, an error code included, counts as answered; only a failed call reaches
        // onFailure.
        Logger2.log("b", "Server response test answered [" + response.code() + "]");
        // The body is never read; closing the response releases it.
        response.close();
    }
}
