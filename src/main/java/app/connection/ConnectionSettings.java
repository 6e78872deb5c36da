package app.connection;

/**
 * The settings a ConnectionSpecBuilder copies: whether cleartext is permitted, the cipher suite and
 * TLS version names, and the extensions flag.
 */
public final class ConnectionSettings {
    public final boolean cleartextPermitted;
    public final String[] cipherSuiteNames;
    public final String[] tlsVersionNames;
    public final boolean supportsAllExtensions;

    public ConnectionSettings(ConnectionSpecBuilder builder) {
        this.cleartextPermitted = builder.cleartextPermitted;
        // The arrays are taken by reference, not copied: writing into the builder's arrays
        // afterwards changes these settings too.
        this.cipherSuiteNames = builder.cipherSuiteNames;
        this.tlsVersionNames = builder.tlsVersionNames;
        this.supportsAllExtensions = builder.supportsAllExtensions;
    }
}
