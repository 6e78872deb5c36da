package app.ui.callback;

/**
 * Returns some value whenever it is called.
 */
public interface ValueProvider {

	/**
	 * Each call may return a different value.
	 */
	Object get();

}
