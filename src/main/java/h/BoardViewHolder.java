package h;

/**
 * The kinds of route marker the geographic map draws (1 the selected station, 3 the journey
 * start, 4 its end, 6 an end at a POI, 7 to 9 points along the legs): the kind that picks the
 * icon, and whether a marker is of a given kind.
 */
public final class BoardViewHolder {
    private BoardViewHolder() {
    }

    public static int typeOf(int kind) {
        return kind;
    }

    public static boolean hasFlag(int kind, int other) {
        return kind == other;
    }
}
