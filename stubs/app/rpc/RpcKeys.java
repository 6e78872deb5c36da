// Stand-in for gRPC's custom option key (gRPC is not on the classpath), under the name the app's
// merged helper gives it.
package app.rpc;

public final class RpcKeys {
    public static final Object OPTION_KEY = new Object();

    private RpcKeys() {}
}
