// Stand-in for iText 5's com.itextpdf.text.pdf.PdfWriter (iText 5 is AGPL and not used here). Written from
// what the app calls only; it extends the matching OpenPDF class (com.lowagie.text, LGPL/MPL), which
// does the real PDF work.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;

import java.io.OutputStream;

/** Attaches a Document to an output stream; OpenPDF's PdfWriter writes the file. */
public class PdfWriter {

    private PdfWriter() {
    }

    /**
     * Must be called before document.open(). Errors come as OpenPDF's unchecked
     * DocumentException (iText 5 declared a checked one; the callers catch Exception).
     */
    public static PdfWriter getInstance(Document document, OutputStream os) {
        com.lowagie.text.pdf.PdfWriter.getInstance(document, os);
        return new PdfWriter();
    }
}
