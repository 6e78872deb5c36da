package z4;

import app.core.AppContainer;

/**
 * Where the geographic map reaches the home screen's container, under the name it uses; set
 * together with AppContainer.instance when the home screen makes the container.
 */
public final class Analytics {
    /**
     * The field shares its type's name, and in expressions the field wins.
     */
    public static AppContainer AppContainer;

    private Analytics() {
    }
}
