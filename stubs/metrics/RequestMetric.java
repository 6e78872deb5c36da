// Stand-in for Firebase Performance's network request metric (not served here), under the name
// the code gives it: keeps the values set on it and sends nothing.
package metrics;

import transport.MetricTransport;

public final class RequestMetric {
    public final MetricTransport transport;
    public String url;
    public String httpMethod;
    public long requestStartTime;

    public RequestMetric(MetricTransport transport) {
        this.transport = transport;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setRequestStartTime(long requestStartTime) {
        this.requestStartTime = requestStartTime;
    }
}
