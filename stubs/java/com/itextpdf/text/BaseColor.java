// Stand-in for iText 5's com.itextpdf.text.BaseColor (iText 5 is AGPL and not used here). Written from
// what the app calls only; it extends the matching OpenPDF class (com.lowagie.text, LGPL/MPL), which
// does the real PDF work.
package com.itextpdf.text;

/** An RGB colour. OpenPDF takes java.awt.Color, so this is one. */
public class BaseColor extends java.awt.Color {

    public BaseColor(int red, int green, int blue) {
        super(red, green, blue);
    }
}
