package push;

import app.push.PushManager;

/**
 * The push settings under the name the start-up task uses: the {@link PushManager} instance,
 * whose token is set at start-up.
 */
public final class PushConfig {

    public static PushManager getInstance() {
        return PushManager.getInstance();
    }
}
