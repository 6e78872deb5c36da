package app.enums;

/**
 * The codes of an enum kept as plain numbers: 1 to the number of its constants, in order.
 */
public final class EnumOrdinals {
    private EnumOrdinals() {
    }

    /**
     * A count of 3 gives {1, 2, 3}; a count of 0 gives an empty array.
     */
    public static int[] values(int count) {
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }
}
