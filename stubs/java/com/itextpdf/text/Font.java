// Stand-in for iText 5's com.itextpdf.text.Font (iText 5 is AGPL and not used here). Written from
// what the app calls only; it extends the matching OpenPDF class (com.lowagie.text, LGPL/MPL), which
// does the real PDF work.
package com.itextpdf.text;

/** A font of one of the standard PDF families. BOLD and NORMAL are inherited from OpenPDF's Font. */
public class Font extends com.lowagie.text.Font {

    /** The standard families the app uses, each mapped to OpenPDF's family code. */
    public enum FontFamily {
        COURIER(com.lowagie.text.Font.COURIER),
        HELVETICA(com.lowagie.text.Font.HELVETICA),
        TIMES_ROMAN(com.lowagie.text.Font.TIMES_ROMAN),
        ZAPFDINGBATS(com.lowagie.text.Font.ZAPFDINGBATS);

        private final int code;

        FontFamily(int code) {
            this.code = code;
        }
    }

    public Font(FontFamily family, float size, int style) {
        super(family.code, size, style);
    }
}
