// Stand-in for iText 5's com.itextpdf.text.Paragraph (iText 5 is AGPL and not used here). Written from
// what the app calls only; it extends the matching OpenPDF class (com.lowagie.text, LGPL/MPL), which
// does the real PDF work.
package com.itextpdf.text;

/**
 * A paragraph. add(Element) and setAlignment(int) are inherited from OpenPDF's Paragraph, and so
 * are the constants ALIGN_CENTER and ALIGN_RIGHT (Paragraph.ALIGN_RIGHT == Element.ALIGN_RIGHT).
 */
public class Paragraph extends com.lowagie.text.Paragraph implements Element {

    public Paragraph() {
        super();
    }

    public Paragraph(String text) {
        super(text);
    }

    public Paragraph(String text, Font font) {
        super(text, font);
    }
}
