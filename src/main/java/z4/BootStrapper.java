package z4;

import app.core.AppContainer;

/**
 * Where the schematic map reaches the home screen's container, under the name it uses; set
 * together with AppContainer.instance when the home screen makes the container.
 */
public final class BootStrapper {
    /**
     * This stays null until the home screen makes the container, so readers must check.
     */
    public static AppContainer instance;

    private BootStrapper() {
    }
}
