/*
 * Mutable holder pairing a request name with a raw, untyped Map of parameters.
 */
package auth;

import java.util.Map;

public final class RequestData {
    public String name;
    public Map params;
}
