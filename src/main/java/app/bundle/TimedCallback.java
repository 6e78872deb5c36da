package app.bundle;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.firebase.perf.util.Timer;

import java.io.IOException;

import errors.ErrorStatus;
import metrics.RequestMetric;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import remote.ResultListener;
import sync.NodePath;
import sync.SyncEngine;
import transport.MetricTransport;
import tree.DataNode;

// Serves as a timed OkHttp callback, as a write result listener, or as the holder of a map wrapper
// load (map view callback, context, start time, handler), depending on the constructor used
public final class TimedCallback implements Callback, ResultListener {

    /**
     * The meaning of these fields depends on the constructor used: engine, path, write id and
     * node; map view callback, context, start time and handler; or timer, callback, start time
     * and metric.
     */
    public final Object source;
    public final Object target;
    public final long number;
    public final Object payload;

    public TimedCallback(Object source, Object target, long number, Object payload) {
        this.source = source;
        this.target = target;
        this.number = number;
        this.payload = payload;
    }

    public TimedCallback(Callback callback, MetricTransport transport, Timer timer, long startTime) {
        this.target = callback;
        this.payload = new RequestMetric(transport);
        this.number = startTime;
        this.source = timer;
    }

    /**
     * Only valid for instances built with the four-object constructor. A null status means
     * success, so no error is passed on.
     */
    @Override
    public void onResult(String status, String message) {
        ErrorStatus error = status != null ? ErrorStatus.fromStatus(status, message) : null;
        SyncEngine engine = (SyncEngine) this.source;
        NodePath path = (NodePath) this.target;
        SyncEngine.reportWrite(engine, "updateChildren", path, error);
        SyncEngine.finishWrite(engine, this.number, path, error);
        engine.applyWriteResult((DataNode) this.payload, error, path);
    }

    /**
     * Records the URL, method and start time in the metric before handing the failure to the
     * wrapped callback.
     */
    @Override
    public void onFailure(Call call, IOException exception) {
        Request request = call.request();
        RequestMetric metric = (RequestMetric) this.payload;
        if (request != null) {
            HttpUrl httpUrl = request.url();
            if (httpUrl != null) {
                metric.setUrl(httpUrl.url().toString());
            }
            String method = request.method();
            if (method != null) {
                metric.setHttpMethod(method);
            }
        }
        metric.setRequestStartTime(this.number);
        com.google.android.material.datepicker.e.i((Timer) this.source, metric, metric);
        ((Callback) this.target).onFailure(call, exception);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The timer is read before the wrapped callback runs, so the measured time leaves out the
        // app's own handling.
        long timerValue = ((Timer) this.source).a();
        FirebasePerfOkHttpClient.a(response, (RequestMetric) this.payload, this.number, timerValue);
        ((Callback) this.target).onResponse(call, response);
    }
}
