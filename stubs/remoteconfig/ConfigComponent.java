// Stand-in for Firebase Remote Config's component (not served here): one client per namespace.
package remoteconfig;

import java.util.HashMap;
import java.util.Map;

public final class ConfigComponent {
    private final Map<String, ConfigClient> clients = new HashMap<>();

    public synchronized ConfigClient forNamespace(String namespace) {
        ConfigClient client = clients.get(namespace);
        if (client == null) {
            client = new ConfigClient();
            clients.put(namespace, client);
        }
        return client;
    }

    public ConfigClient getConfig(String namespace) {
        return forNamespace(namespace);
    }
}
