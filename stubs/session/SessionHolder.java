// Stand-in for Firebase Sessions' event encoder (not served here), under the name the code gives it:
// there is no session data, so an event encodes to no bytes.
package session;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class SessionHolder {
    private static final SessionHolder INSTANCE = new SessionHolder();

    public static SessionHolder getDataHolder() {
        return INSTANCE;
    }

    public void encodeTo(Object value, ByteArrayOutputStream stream) throws IOException {
    }
}
