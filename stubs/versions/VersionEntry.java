// Stand-in for Firebase's library version entry (not served here), under the name the code gives it.
package versions;

public final class VersionEntry {
    public final String name;
    public final String version;

    public VersionEntry(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
