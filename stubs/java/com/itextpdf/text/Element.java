// Stand-in for iText 5's com.itextpdf.text.Element (iText 5 is AGPL and not used here). Written from
// what the app calls only; it extends the matching OpenPDF class (com.lowagie.text, LGPL/MPL), which
// does the real PDF work.
package com.itextpdf.text;

/**
 * Marker for things that can be added to a Document. The alignment constants the app uses
 * (ALIGN_CENTER, ALIGN_RIGHT) are inherited from OpenPDF's Element, with the same values as iText.
 */
public interface Element extends com.lowagie.text.Element {
}
