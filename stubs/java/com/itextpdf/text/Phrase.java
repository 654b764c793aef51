// Stand-in for iText 5's com.itextpdf.text.Phrase (iText 5 is AGPL and not used here). Written from
// what the app calls only; it extends the matching OpenPDF class (com.lowagie.text, LGPL/MPL), which
// does the real PDF work.
package com.itextpdf.text;

/** A run of text; setFont(Font) is inherited from OpenPDF's Phrase. */
public class Phrase extends com.lowagie.text.Phrase implements Element {

    public Phrase(String text) {
        super(text);
    }
}
