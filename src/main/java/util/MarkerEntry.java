package util;

/**
 * A pair of values, such as the hour and minute the time picker holds (Android's Pair).
 */
public class MarkerEntry extends android.util.Pair<Object, Object> {
    public MarkerEntry(Object first, Object second) {
        super(first, second);
    }
}
