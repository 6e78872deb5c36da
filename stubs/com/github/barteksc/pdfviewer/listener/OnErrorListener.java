// Stand-in for the PDF viewer library's error listener (not served here).
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
