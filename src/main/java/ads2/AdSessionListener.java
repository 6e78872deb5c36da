package ads2;

/**
 * Waits for the user's ad consent; told once consent is given, so the first advert can be
 * requested.
 */
public interface AdSessionListener {
    /**
     * It takes no arguments, so the implementation has to fetch the advert itself.
     */
    void requestAdvert();
}
