/*
 * Global layout listener that, on every layout pass while registered, forwards three captured
 * objects to one of two static handlers.
 */
package app.ads;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.applovin.impl.a1_2;
import com.inmobi.ads.WatermarkData;
import com.inmobi.media.Ba;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public LayoutListener(Object owner, Object content, Object container, int mode) {
        kind = mode;
        first = owner;
        second = content;
        third = container;
    }

    @Override
    public void onGlobalLayout() {
        // The fields are plain Objects, so their runtime types must match the kind chosen; a
        // mismatch throws a ClassCastException during layout.
        switch (kind) {
            // Kind 0 reads the three objects as a Ba, a byte array and a WatermarkData.
            case 0:
                Ba.a((Ba) first, (byte[]) second, (WatermarkData) third);
                break;
            // Any other kind reads them as an a1_2, a View and a FrameLayout.
            default:
                a1_2.j((a1_2) first, (View) second, (FrameLayout) third);
                break;
        }
    }
}
