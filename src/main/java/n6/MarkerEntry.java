package n6;

import androidx.core.util.Pair;

/**
 * A geographic-map marker before it is added: its options first, the JSON kept as its tag second.
 */
public class MarkerEntry extends Pair<Object, Object> {
    public MarkerEntry(Object first, Object second) {
        super(first, second);
    }
}
