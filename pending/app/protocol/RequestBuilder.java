/*
 * Builds a RequestProto message by changing an instance held by the protobuf lite builder base.
 * Every setter and clear method calls copyOnWrite first and then hands the instance to a static
 * RequestProto mutator. The getters read the current instance directly and make no copy.
 */
package app.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.y0_2;

import java.util.List;

public final class RequestBuilder extends GeneratedMessageLite.Builder
        implements y0_2 {
    /**
     * The default instance goes to the base builder, which uses it as the starting point that
     * copyOnWrite copies from.
     */
    public RequestBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }

    public final void setItems(List list) {
        // copyOnWrite must come first: it gives the builder its own mutable copy while the
        // instance may still be shared, for example after build(), so a message built earlier is
        // not changed.
        copyOnWrite();
        RequestProto.setItems((RequestProto) this.instance, list);
    }

    public final void clearItems() {
        copyOnWrite();
        RequestProto.clearItems((RequestProto) this.instance);
    }

    /**
     * Read-only accessors need no copyOnWrite, since they never change the instance.
     */
    public final boolean isActive() {
        return ((RequestProto) this.instance).isActive();
    }

    public final boolean isClosed() {
        return ((RequestProto) this.instance).isClosed();
    }

    public final long getDuration() {
        return ((RequestProto) this.instance).getDuration();
    }

    public final boolean isReady() {
        return ((RequestProto) this.instance).isReady();
    }

    /**
     * The long setters all follow this pattern, and the value is stored as given with no range
     * check here.
     */
    public final void setTimestamp(long timestamp) {
        copyOnWrite();
        RequestProto.setTimestamp((RequestProto) this.instance, timestamp);
    }

    public final void setLocation(LocationProto location) {
        copyOnWrite();
        RequestProto.setLocation((RequestProto) this.instance, location);
    }

    public final void setCode(int code) {
        copyOnWrite();
        RequestProto.setCode((RequestProto) this.instance, code);
    }

    public final void clearCache() {
        copyOnWrite();
        RequestProto.clearCache((RequestProto) this.instance);
    }

    public final void setName(String name) {
        copyOnWrite();
        RequestProto.setName((RequestProto) this.instance, name);
    }

    public final void setStartTime(long startTime) {
        copyOnWrite();
        RequestProto.setStartTime((RequestProto) this.instance, startTime);
    }

    public final void setEndTime(long endTime) {
        copyOnWrite();
        RequestProto.setEndTime((RequestProto) this.instance, endTime);
    }

    public final void setSize(long size) {
        copyOnWrite();
        RequestProto.setSize((RequestProto) this.instance, size);
    }

    public final void setOffset(long offset) {
        copyOnWrite();
        RequestProto.setOffset((RequestProto) this.instance, offset);
    }

    public final void setLimit(long limit) {
        copyOnWrite();
        RequestProto.setLimit((RequestProto) this.instance, limit);
    }

    public final void setLabel(String label) {
        copyOnWrite();
        RequestProto.setLabel((RequestProto) this.instance, label);
    }
}
