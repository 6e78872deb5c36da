// Stand-in for the PDF viewer library (not served here): the handle that scrolls the pages.
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
