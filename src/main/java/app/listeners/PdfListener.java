package app.listeners;

import app.logging.Logger2;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

/**
 * The PDF map viewer's listeners: kind 11 hears that a map has loaded, kind 12 that it could not
 * be loaded. Both are only logged; a map that fails to load leaves the viewer empty.
 */
public final class PdfListener implements OnLoadCompleteListener, OnErrorListener {
    public final int kind;

    public PdfListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void loadComplete(int nbPages) {
        // nbPages is the page count the viewer reports for the loaded document.
        Logger2.debug("g", "pdf loaded, pages: " + nbPages);
    }

    @Override
    public void onError(Throwable t) {
        // The localized message may be null, which is logged as the text "null".
        Logger2.info("g", "pdf load failed: " + t.getLocalizedMessage());
    }
}
