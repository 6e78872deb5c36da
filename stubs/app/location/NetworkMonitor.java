// Stand-in for the Geotruth location SDK's network monitor (not served here), under the name the
// code gives it: only the flow scope its network callback sends priority changes to.
package app.location;

public final class NetworkMonitor {
    public Object scope;
}
