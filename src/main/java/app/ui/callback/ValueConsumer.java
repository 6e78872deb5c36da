package app.ui.callback;

/**
 * Consumes a ValueProvider and returns nothing.
 */
public interface ValueConsumer {

	/**
	 * The provider is passed rather than its value, so the consumer decides when to call get.
	 */
	void consume(ValueProvider valueProvider);

}
