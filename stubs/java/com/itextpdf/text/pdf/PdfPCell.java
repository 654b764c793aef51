// Stand-in for iText 5's com.itextpdf.text.pdf.PdfPCell (iText 5 is AGPL and not used here). Written from
// what the app calls only; it extends the matching OpenPDF class (com.lowagie.text, LGPL/MPL), which
// does the real PDF work.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Phrase;

/**
 * A table cell. setHorizontalAlignment(int) and setPadding(float) come from OpenPDF's PdfPCell;
 * setBorder(int) and setBackgroundColor(BaseColor) from OpenPDF's Rectangle (BaseColor is a
 * java.awt.Color).
 */
public class PdfPCell extends com.lowagie.text.pdf.PdfPCell {

    public PdfPCell(Phrase phrase) {
        super(phrase);
    }
}
