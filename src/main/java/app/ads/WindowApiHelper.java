/*
 * Static single-call wrappers over newer framework APIs: building and filling a
 * ContentInfo.Builder, reading the bottom rounded corners from WindowInsets, and setting a
 * RenderNode's effect. Each setter changes the builder passed in and returns nothing, so callers
 * keep using that same builder.
 */
package app.ads;

import android.content.ClipData;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.net.Uri;
import android.os.Bundle;
import android.os.OutcomeReceiver;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

/**
 * Static wrappers around newer framework APIs.
 */
public abstract class WindowApiHelper {

    /**
     * This cast is unchecked: an argument that is not an OutcomeReceiver throws
     * ClassCastException.
     */
    public static OutcomeReceiver asOutcomeReceiver(
            Object o) {
        return (OutcomeReceiver) o;
    }

    // Intentionally empty.
    public static void doNothing() {
    }

    /**
     * The clip and source passed here are the builder's required values, and the setters below can
     * replace them later.
     */
    public static ContentInfo.Builder newContentInfoBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }

    /**
     * Starts from the fields of an existing payload, so single fields can then be replaced with
     * the setters below.
     */
    public static ContentInfo.Builder newContentInfoBuilderFrom(ContentInfo payload) {
        return new ContentInfo.Builder(payload);
    }

    public static void setContentSource(ContentInfo.Builder builder, int source) {
        builder.setSource(source);
    }

    public static void setContentClip(ContentInfo.Builder builder,
                                      ClipData clip) {
        builder.setClip(clip);
    }

    public static void setContentFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    public static void setContentLinkUri(ContentInfo.Builder builder, Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    public static void setContentExtras(
            ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }

    public static RoundedCorner getBottomLeftCorner(WindowInsets insets) {
        // Returns null when the display reports no rounded corner at that position; the same holds
        // for the bottom-right lookup below.
        return insets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_LEFT);
    }

    public static RoundedCorner getBottomRightCorner(WindowInsets insets) {
        return insets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_RIGHT);
    }

    public static void applyRenderEffect(RenderNode renderNode, RenderEffect effect) {
        // Passing null clears any effect set on the node before.
        renderNode.setRenderEffect(effect);
    }
}
