/*
 * Collects the settings for a connection spec in public fields, either from scratch with only the
 * cleartext flag fixed or copied from an existing ConnectionSettings. The two setters turn entries
 * into their name strings and replace the stored arrays. Both setters run only when
 * cleartextPermitted is true and otherwise throw IllegalStateException.
 */
package app.connection;

public final class ConnectionSpecBuilder {
    public final boolean cleartextPermitted;
    public String[] cipherSuiteNames;
    public String[] tlsVersionNames;
    public boolean supportsAllExtensions;

    public ConnectionSpecBuilder(boolean cleartextPermitted) {
        this.cleartextPermitted = cleartextPermitted;
    }

    /**
     * Copies the array references, not their contents, so a later change to one of those arrays
     * shows up in both objects.
     */
    public ConnectionSpecBuilder(ConnectionSettings connectionSpec) {
        cleartextPermitted = connectionSpec.cleartextPermitted;
        cipherSuiteNames = connectionSpec.cipherSuiteNames;
        tlsVersionNames = connectionSpec.tlsVersionNames;
        supportsAllExtensions = connectionSpec.supportsAllExtensions;
    }

    /**
     * Replaces cipherSuiteNames with each entry's name in argument order. An empty argument yields
     * an empty array here, unlike tlsVersions, which rejects it.
     */
    public final void cipherSuites(CipherSuiteEntry... cipherSuites) {
        if (!cleartextPermitted) {
            throw new IllegalStateException("no cipher suites for cleartext connections");
        } else {
            String[] strings = new String[cipherSuites.length];
            for (int i = 0; i < cipherSuites.length; i++) {
                strings[i] = cipherSuites[i].name;
            }
            cipherSuiteNames = strings;
        }
    }

    public final void tlsVersions(TlsVersionEntry... tlsVersions) {
        if (!cleartextPermitted) {
            throw new IllegalStateException("no TLS versions for cleartext connections");
        } else if (tlsVersions.length == 0) {
            throw new IllegalArgumentException("At least one TlsVersion is required");
        } else {
            String[] strings = new String[tlsVersions.length];
            for (int i = 0; i < tlsVersions.length; i++) {
                strings[i] = tlsVersions[i].name;
            }
            tlsVersionNames = strings;
        }
    }
}
