/*
 * Immutable holder for one MapUpdateListener, passed in at construction and never replaced.
 */
package com.melvovio.isubway.app;

import com.fasterxml.jackson.databind.deser.std.MapUpdateListener;

public final class DeserializerHolder {

    public final MapUpdateListener deserializer;

    public DeserializerHolder(MapUpdateListener json) {
        this.deserializer = json;
    }
}
