// Stand-in for Firebase Remote Config (not served here): the call that applies new settings to a client.
package calls;

import java.util.concurrent.Callable;

import remoteconfig.ConfigClient;
import settings.ConfigSettings;

public final class SettingsCall implements Callable<Object> {
    private final int kind;
    private final ConfigClient client;
    private final ConfigSettings settings;

    public SettingsCall(int kind, ConfigClient client, ConfigSettings settings) {
        this.kind = kind;
        this.client = client;
        this.settings = settings;
    }

    @Override
    public Object call() {
        client.setConfigSettings(settings);
        return null;
    }
}
