/*
 * Defers one of three static D5_2 calls that each take a captured instance and a single string.
 */
package app.ads;

import com.inmobi.media.D5_2;

public final class StringTask implements Runnable {

    public final D5_2 target;
    public final String string;
    public final int kind;

    public StringTask(D5_2 ad, String data, int mode) {
        kind = mode;
        target = ad;
        string = data;
    }

    @Override
    public void run() {
        // Kinds 0 and 1 map to a and c; any other value maps to b.
        switch (kind) {
            case 0:
                D5_2.a(target, string);
                break;
            case 1:
                D5_2.c(target, string);
                break;
            default:
                D5_2.b(target, string);
                break;
        }
    }
}
