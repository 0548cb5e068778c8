/*
 * Stand-in for com.github.barteksc.pdfviewer.PDFView (android-pdf-viewer), which no registry here
 * serves. It is not a PDF renderer: it is a plain View that draws nothing of its own. It has only
 * what TranscriptFragment uses, fromBytes(byte[]).load(), and keeps the bytes it was handed;
 * getDocumentBytes() reports them (null until load()).
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PDFView extends View {

    private byte[] documentBytes;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    /**
     * Starts a configuration for the given PDF bytes; nothing is shown until load().
     */
    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    /**
     * The bytes of the last loaded document, or null when none has been loaded.
     */
    public byte[] getDocumentBytes() {
        return documentBytes;
    }

    public class Configurator {

        private final byte[] bytes;

        private Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        /**
         * Hands the bytes to the view, which keeps them in place of any earlier document.
         */
        public void load() {
            documentBytes = bytes;
            invalidate();
        }
    }
}
