/*
 * Defers one of five static D5_2 calls, each taking a captured instance and two strings.
 */
package app.ads;

import com.inmobi.media.D5_2;

public final class StringPairTask implements Runnable {

    public final D5_2 target;
    public final String first;
    public final String second;
    public final int kind;

    public StringPairTask(D5_2 ad, String firstData, String secondData, int mode) {
        kind = mode;
        target = ad;
        first = firstData;
        second = secondData;
    }

    @Override
    public void run() {
        // Kinds 0 to 3 map to a, c, d and e; any other value, negatives included, maps to b. Both
        // strings are passed in the order they were given to the constructor.
        switch (kind) {
            case 0:
                D5_2.a(target, first, second);
                break;
            case 1:
                D5_2.c(target, first, second);
                break;
            case 2:
                D5_2.d(target, first, second);
                break;
            case 3:
                D5_2.e(target, first, second);
                break;
            default:
                D5_2.b(target, first, second);
                break;
        }
    }
}
