package app.ads2;

/**
 * Network state published by ConnectivityLiveData: whether the default network reaches the
 * internet.
 */
public enum ConnectivityState {
    /**
     * Only two states; a network that does not reach the internet counts as DISCONNECTED.
     */
    CONNECTED,
    DISCONNECTED
}
