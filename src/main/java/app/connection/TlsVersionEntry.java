package app.connection;

/**
 * A TLS protocol version known by its name, such as "TLSv1.2".
 */
public final class TlsVersionEntry {
    public final String name;

    public TlsVersionEntry(String name) {
        // The name is kept as given and is not checked against known versions.
        this.name = name;
    }
}
