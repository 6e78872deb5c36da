package app.enums;

/**
 * Fragment positions are numbered from 1; the navigator switches on their ordinal, which counts
 * from 0.
 */
public final class EnumIndex {
    public static int ordinalOf(int position) {
        // Position 1 gives ordinal 0; position 0 would give -1, which no constant has.
        return position - 1;
    }
}
