package conversion;

/**
 * Registration of a conversion from one class to another.
 */
public final class ConversionEntry {
    /**
     * Raw Class types: any pair can be registered, with no check that the two relate.
     */
    public final Class fromClass;
    public final Class toClass;

    public ConversionEntry(Class fromClass, Class toClass) {
        this.fromClass = fromClass;
        this.toClass = toClass;
    }
}
