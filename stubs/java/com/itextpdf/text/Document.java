// Stand-in for iText 5's com.itextpdf.text.Document (iText 5 is AGPL and not used here). Written from
// what the app calls only; it extends the matching OpenPDF class (com.lowagie.text, LGPL/MPL), which
// does the real PDF work.
package com.itextpdf.text;

/**
 * A PDF document. setPageSize, setMargins, open, close and add(Element) (returning boolean) are
 * inherited from OpenPDF's Document; a PdfWriter must be attached before open().
 */
public class Document extends com.lowagie.text.Document {

    public Document() {
        super();
    }
}
