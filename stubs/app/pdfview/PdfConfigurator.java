// Stand-in for the PDF viewer library's document configurator (PDFView.Configurator; not served here), under the name the code gives it: it renders nothing, so load() shows no pages and tells neither listener.
package app.pdfview;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

public class PdfConfigurator {
    public final PDFView pdfView;
    public final Object source;
    public OnLoadCompleteListener loadListener;
    public OnErrorListener errorListener;

    public PdfConfigurator(PDFView pdfView, Object source) {
        this.pdfView = pdfView;
        this.source = source;
    }

    public void load() {
    }
}
