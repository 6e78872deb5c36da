// Stand-in for gRPC's attributes (gRPC is not on the classpath), under the name the app's merged
// helper gives it: only the empty set.
package app.rpc;

public final class ChannelAttributes {
    public static final ChannelAttributes EMPTY = new ChannelAttributes();

    private ChannelAttributes() {}

    @Override
    public String toString() {
        return "{}";
    }
}
