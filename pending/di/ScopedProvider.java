package di;

/**
 * A provider implementation which wraps another delegate provider instance and
 * applies locking and caching semantics on its {@link #get} method.
 */
public final class ScopedProvider implements m6.a_2 {

  // A sentinel object for uninitialized instances to differentiate before checking for null,
  // since the user's provider implementation could return null.
  public static final Object UNINITIALIZED = new Object();

  /**
   * Returns the argument itself when it is already a ScopedProvider, so wrapping twice never adds
   * a second cache layer.
   */
  public static m6.a_2 of(m6.a_2 uncachedProvider) {
    if (uncachedProvider instanceof ScopedProvider) {
      // don't re-wrap an already scoped provider
      return uncachedProvider;
    }
    ScopedProvider scopedProvider = new ScopedProvider();
    scopedProvider.cachedValue = UNINITIALIZED;
    scopedProvider.delegate = uncachedProvider;
    return scopedProvider;
  }

  // guarded by "this"
  public volatile m6.a_2 delegate;
  public volatile Object cachedValue;

  @SuppressWarnings("unchecked")
  @Override
  public final Object get() {
    Object result = cachedValue;
    // The unlocked read of the volatile field skips the lock once a value is cached; the second
    // read under the lock keeps two threads from both calling the delegate.
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = cachedValue;
        if (result == UNINITIALIZED) {
          result = delegate.get();
          // a recursive call may already have stored a value
          Object currentValue = cachedValue;
          if (currentValue != UNINITIALIZED && currentValue != result) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: "
                + currentValue + " & " + result + ". This is likely due to a circular dependency.");
          }
          cachedValue = result;
          // Releasing the delegate lets it be collected; get does not use it again while
          // cachedValue holds a value.
          delegate = null;
        }
      }
    }
    return result;
  }
}
