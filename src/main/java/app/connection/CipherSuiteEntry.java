package app.connection;

/**
 * A cipher suite known by its standard name.
 */
public final class CipherSuiteEntry {
    public final String name;

    /**
     * The name is kept as given and is not checked against known suites.
     */
    public CipherSuiteEntry(String name) {
        this.name = name;
    }
}
