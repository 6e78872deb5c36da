// Stand-in for Firebase's user-agent publisher (not served here), under the name the code gives it:
// holds the library versions it is made with; nothing is published.
package versions;

import java.util.Set;

public final class VersionPublisher {
    public final Set<VersionEntry> entries;
    public final ProviderHolder registrar;

    public VersionPublisher(Set<VersionEntry> entries, ProviderHolder registrar) {
        this.entries = entries;
        this.registrar = registrar;
    }
}
