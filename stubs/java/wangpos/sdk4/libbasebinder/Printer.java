// Stand-in for wangpos.sdk4.libbasebinder.Printer, the built-in receipt printer of the WangPOS
// payment terminal (vendor SDK, a device; not available from any registry). Written from what the
// app's callers use only. Each printed string goes to standard output as "[printer] <text>" and is
// kept in a list that a caller can read with printedLines().
package wangpos.sdk4.libbasebinder;

import android.content.Context;
import android.os.RemoteException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Printer {

    /** Font faces accepted by printStringExt. */
    public enum Font { MONOSPACE }

    /** Horizontal alignment accepted by printStringExt. */
    public enum Align { LEFT }

    private static final List<String> PRINTED = new ArrayList<>();

    /** Lines of the receipt being built since the last printInit/clearPrintDataCache. */
    private final List<String> page = new ArrayList<>();

    public Printer(Context context) {
    }

    /** The real SDK loads a font file; nothing to do here. Declares both exceptions the callers catch. */
    public void setPrintFontType(Context context, String fontPath) throws IOException, RemoteException {
    }

    public int printInit() throws RemoteException {
        synchronized (page) { page.clear(); }
        return 0;
    }

    public int clearPrintDataCache() throws RemoteException {
        synchronized (page) { page.clear(); }
        return 0;
    }

    public int printStringExt(String text, int letterSpacing, float lineSpacing, float zoom, Font font,
                              int fontSize, Align align, boolean bold, boolean italic, boolean underline)
            throws RemoteException {
        String line = text == null ? "" : text;
        System.out.println("[printer] " + line);
        synchronized (page) { page.add(line); }
        synchronized (PRINTED) { PRINTED.add(line); }
        return 0;
    }

    /** Feeds paper; shown as a blank line on standard output. */
    public int printPaper(int distance) throws RemoteException {
        System.out.println("[printer] <feed " + distance + ">");
        return 0;
    }

    /** Ends the receipt. */
    public int printFinish() throws RemoteException {
        int lines;
        synchronized (page) { lines = page.size(); page.clear(); }
        System.out.println("[printer] <end of receipt, " + lines + " lines>");
        return 0;
    }

    /** A copy of every line printed by any Printer since start or the last clearPrintedLines(). */
    public static List<String> printedLines() {
        synchronized (PRINTED) { return new ArrayList<>(PRINTED); }
    }

    public static void clearPrintedLines() {
        synchronized (PRINTED) { PRINTED.clear(); }
    }
}
