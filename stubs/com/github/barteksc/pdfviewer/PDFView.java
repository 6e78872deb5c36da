// Stand-in for the PDF viewer library (not served here; its rendering is native): shows no pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

/**
 * Unlike the library's PDFView, this one renders no pages; 3 matches the library's default maximum
 * zoom.
 */
public class PDFView extends RelativeLayout {
    private float maxZoom = 3f;
    private ScrollHandle scrollHandle;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    /**
     * Always null here, since nothing sets it; the library returns the handle given when the
     * document was loaded.
     */
    public ScrollHandle getScrollHandle() {
        return scrollHandle;
    }
}
