/*
 * Defers one of two static tc calls that take a captured listener and a Map.
 */
package app.ads;

import com.inmobi.media.tc;

import java.util.Map;

public final class MapTask implements Runnable {

    public final Map map;
    public final tc target;
    public final int kind;

    public MapTask(tc listener, Map data, int mode) {
        kind = mode;
        target = listener;
        map = data;
    }

    @Override
    public void run() {
        // Kind 0 runs tc.a and every other value runs tc.b, both with the same map.
        switch (kind) {
            case 0:
                tc.a(target, map);
                break;
            default:
                tc.b(target, map);
                break;
        }
    }
}
