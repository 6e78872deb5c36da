package app.common;

import androidx.annotation.NonNull;

import java.io.IOException;

import app.subscription2.Logger2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Answer of a request whose result is only logged; index 27 is the debug screen's ping.
 */
public final class IndexedCallback implements Callback {
    public final int index;

    public IndexedCallback(int index) {
        this.index = index;
    }

    @Override
    public final void onFailure(@NonNull Call call, @NonNull IOException e) {
        // Every instance logs under the same tag whatever its index; nothing is retried after a
        // failure.
        Logger2.log("Debug PingMe", "failed [" + e.getMessage() + "]");
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response response) {
        Logger2.log("Debug PingMe", "response [" + response.code() + "]");
        // The body is never read, so closing the response is what releases its connection.
        response.close();
    }
}
