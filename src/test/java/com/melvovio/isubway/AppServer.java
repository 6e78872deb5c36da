package com.melvovio.isubway;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.SSLContext;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * The app's backends for a test: the JVM's proxy settings send every {@code *.example} host to one
 * MockWebServer, which acts as an HTTPS tunnel with a certificate the JVM trusts. The app's own
 * requests, at the URLs it builds from its resources, reach it unchanged. {@link #start()} runs
 * before any app class builds an HTTP client: in the test class's {@code @BeforeClass}, which
 * Robolectric runs before the first test creates the application (whose start builds the app's one
 * client); a static block runs only after that.
 */
public final class AppServer {
    /**
     * Null until start() succeeds; start() uses it to run only once per JVM, since the trust store
     * and proxy selector it installs are JVM-wide.
     */
    private static MockWebServer server;
    /**
     * Written by the test thread and read by the server's dispatcher thread, hence concurrent.
     */
    private static final Map<String, MockResponse> routes = new ConcurrentHashMap<>();
    /**
     * Filled on the server's thread; any iteration has to hold this list's lock, as requests() and
     * awaitRequest do.
     */
    private static final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<>());

    private AppServer() {}

    /** Starts the server, trusts its certificate and routes the {@code .example} hosts to it. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            // A wildcard covers a single label only, so each deeper domain such as
            // transit-data.example needs its own entry. A host under a domain not listed here
            // fails the TLS handshake even though the proxy routes it.
            HeldCertificate certificate = new HeldCertificate.Builder()
                    .addSubjectAlternativeName("*.example")
                    .addSubjectAlternativeName("*.transit-data.example")
                    .addSubjectAlternativeName("*.metro-guide.example")
                    .addSubjectAlternativeName("*.vendor.example")
                    .build();
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            // Loading with null makes an empty key store that can then take the certificate.
            trusted.load(null, null);
            trusted.setCertificateEntry("app-server", certificate.certificate());
            File store = File.createTempFile("app-server", ".p12");
            store.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(store)) {
                // This password must match the trustStorePassword property set below.
                trusted.store(out, "changeit".toCharArray());
            }
            // These are read when the default SSLContext is first built, so they must be set
            // before the getDefault call below and before any client exists.
            System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            // Sets up the JDK's TLS while its own providers come first: Robolectric puts Conscrypt
            // first for each test, and the JDK's TLS can't set itself up with Conscrypt's EC parameters.
            SSLContext.getDefault().createSSLEngine();

            server = new MockWebServer();
            // Only HTTP/1.1 is offered, so clients never negotiate HTTP/2 through the tunnel.
            server.setProtocols(List.of(Protocol.HTTP_1_1));
            // With true, the server reads a plain CONNECT first and starts TLS after answering it,
            // as an HTTPS proxy does.
            server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
            server.setDispatcher(new Dispatcher() {
                /** Read by the server before it reads a connection's first request: a tunnel is set up first. */
                @Override
                public MockResponse peek() {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }

                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Tunnel set-ups are answered but not recorded, so requests() lists only the
                    // app's own calls.
                    if ("CONNECT".equals(request.getMethod())) {
                        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                    }
                    requests.add(request);
                    return answer(hostAndPath(request));
                }
            });
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        InetSocketAddress address = new InetSocketAddress(server.getHostName(), server.getPort());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                // Every name in the certificate ends in ".example", so every host with that suffix
                // is sent here and can complete TLS. All other hosts connect directly.
                boolean routed = host != null && host.endsWith(".example");
                return List.of(routed ? new Proxy(Proxy.Type.HTTP, address) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {}
        });
    }

    /**
     * Answers requests whose host and path start with {@code hostAndPath} (such as
     * {@code "ota.transit-data.example/api"}) with this response; the longest such prefix wins.
     * {@code null} takes the answer away (404).
     */
    public static void answer(String hostAndPath, MockResponse response) {
        // Routes replace one another by exact key only; "ota.x.example/api" and
        // "ota.x.example/api/" are two routes.
        if (response != null) routes.put(hostAndPath, response);
        else routes.remove(hostAndPath);
    }

    private static MockResponse answer(String hostAndPath) {
        // With no matching prefix, longest stays empty and the lookup only finds a route
        // registered under the empty key; otherwise the answer is 404. Example: with routes
        // "a.example/" and "a.example/api", "a.example/api?x=1" gets the second.
        String longest = "";
        for (String prefix : routes.keySet()) {
            if (hostAndPath.startsWith(prefix) && prefix.length() > longest.length()) longest = prefix;
        }
        MockResponse found = routes.get(longest);
        return found != null ? found : new MockResponse().setResponseCode(404);
    }

    /** The host the request was sent to (its Host header, the recorded URL names the server) and its path. */
    public static String hostAndPath(RecordedRequest request) {
        // The port is stripped and the path keeps its query. Example: Host
        // "ota.transit-data.example:443" and path "/api?cid=x" give
        // "ota.transit-data.example/api?cid=x".
        return request.getHeader("Host").replaceFirst(":\\d+$", "") + request.getPath();
    }

    /** Every request the app made so far (tunnel set-ups left out), as host and path. */
    public static List<String> requests() {
        // The list is copied under the lock, so callers iterate a snapshot.
        List<String> paths = new ArrayList<>();
        synchronized (requests) {
            for (RecordedRequest request : requests) paths.add(hostAndPath(request));
        }
        return paths;
    }

    /**
     * Lets the app run until it has made a request to this host and path (a prefix of it), for
     * about 10 s at most; the latest such request, or null when none came.
     */
    public static RecordedRequest awaitRequest(String hostAndPath) throws InterruptedException {
        // 100 rounds of 100 ms give the roughly 10 s limit. The newest match is checked first, so
        // a repeated call returns the latest request.
        for (int i = 0; i < 100; i++) {
            synchronized (requests) {
                for (int r = requests.size() - 1; r >= 0; r--) {
                    if (hostAndPath(requests.get(r)).startsWith(hostAndPath)) return requests.get(r);
                }
            }
            // This runs outside the lock, so the server thread can add requests while the app
            // runs.
            AppHost.settle(100);
        }
        return null;
    }
}
