// Stand-in for Firebase Performance's OkHttp wrapper (not served here): runs the call, measures nothing.
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {}

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }

    /** Records a response into a network request metric; nothing is recorded here. */
    public static void a(Response response, Object metric, long startTime, long duration) {}
}
