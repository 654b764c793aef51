// Stand-in for iText 5's com.itextpdf.text.pdf.PdfPTable (iText 5 is AGPL and not used here). Written from
// what the app calls only; it extends the matching OpenPDF class (com.lowagie.text, LGPL/MPL), which
// does the real PDF work.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Element;

/**
 * A table with a fixed number of columns, filled left to right. addCell(PdfPCell),
 * addCell(String), setWidthPercentage(float), setSpacingBefore/After(float) and
 * setHorizontalAlignment(int) are inherited from OpenPDF's PdfPTable.
 */
public class PdfPTable extends com.lowagie.text.pdf.PdfPTable implements Element {

    public PdfPTable(int numColumns) {
        super(numColumns);
    }
}
