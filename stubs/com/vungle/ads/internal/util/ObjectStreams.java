// Stand-in for a Vungle SDK helper (not served here): opens a plain object stream.
package com.vungle.ads.internal.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class ObjectStreams {
    public static ObjectInputStream create(InputStream stream) throws IOException {
        return new ObjectInputStream(stream);
    }
}
