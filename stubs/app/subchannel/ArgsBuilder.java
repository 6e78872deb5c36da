// Stand-in for gRPC's subchannel arguments builder (gRPC is not on the classpath), under the name
// the app's merged helper gives it: only its two fields.
package app.subchannel;

import app.rpc.ChannelAttributes;

public final class ArgsBuilder {
    public ChannelAttributes attrs;
    public Object[][] customOptions;
}
