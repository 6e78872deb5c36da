package app.ads2;

/**
 * The ad consent level handed to the mediation networks when the ad SDKs start: ALL when every
 * purpose is consented, NOT_REQUIRED where GDPR does not apply.
 */
public enum AdConfig2 {
    /**
     * Declaration order fixes ordinal(): NOT_REQUIRED 0, ALL 1, PARTIAL 2, NONE 3.
     */
    NOT_REQUIRED,
    ALL,
    PARTIAL,
    NONE
}
