package com.melvovio.isubway.app;

import com.fasterxml.jackson.databind.deser.std.x0_2;

/**
 * Immutable holder around a single deserializer instance.
 */
public final class DeserializerHolder {

    public final x0_2 deserializer;

    public DeserializerHolder(x0_2 json) {
        this.deserializer = json;
    }
}
