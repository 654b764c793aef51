// Stand-in for iText 5's com.itextpdf.text.Rectangle (iText 5 is AGPL and not used here). Written from
// what the app calls only; it extends the matching OpenPDF class (com.lowagie.text, LGPL/MPL), which
// does the real PDF work.
package com.itextpdf.text;

/** A page size or cell box. BOTTOM (a border flag) is inherited from OpenPDF's Rectangle. */
public class Rectangle extends com.lowagie.text.Rectangle {

    Rectangle(com.lowagie.text.Rectangle other) {
        super(other);
    }

    /** The same rectangle turned a quarter, e.g. A4 landscape. */
    @Override
    public Rectangle rotate() {
        return new Rectangle(super.rotate());
    }
}
