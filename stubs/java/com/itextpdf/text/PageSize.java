// Stand-in for iText 5's com.itextpdf.text.PageSize (iText 5 is AGPL and not used here). Written from
// what the app calls only; it extends the matching OpenPDF class (com.lowagie.text, LGPL/MPL), which
// does the real PDF work.
package com.itextpdf.text;

/** Standard page sizes; only A4 is used. */
public final class PageSize {

    public static final Rectangle A4 = new Rectangle(com.lowagie.text.PageSize.A4);

    private PageSize() {
    }
}
