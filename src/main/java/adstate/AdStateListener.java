package adstate;

/**
 * Told when ads are removed by a purchase, so it can take its advert off the screen.
 */
public interface AdStateListener {
    /**
     * It carries no purchase details, so implementations only take their banner away.
     */
    void removeBanner();
}
