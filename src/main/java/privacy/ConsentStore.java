package privacy;

import org.json.JSONObject;

/**
 * The GDPR consent object last handed to InMobi when the ad SDKs started ("gdpr" and
 * "gdpr_consent_available").
 */
public final class ConsentStore {
    /**
     * Static and mutable: each assignment replaces the object for every reader.
     */
    public static JSONObject consentObject;
}
