package com.gartetro.qpos_mobile.extras;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.database.DataHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;

public class Utils implements Constants {

    /**
     * Writes a single-table PDF to pdfFile: a centred title, then one header cell per column key
     * and the row values beneath it. Cells fill the table left to right, so each row must add
     * exactly as many cells as there are printed columns, or later values shift into the wrong
     * columns. Any exception ends generation at that point and is only printed, and the method
     * returns normally either way.
     */
    public void generateUserWiseSalesDetailPdf(Rectangle pageSize, String tittle,
                                               Font catFont, Font subCatFont,
                                               File pdfFile, DataHolder dataHolder,
                                               String col1, String col2,
                                               String col3, String col4,
                                               String col5, String col6) {
        try {
            Document document = new Document();
            document.setPageSize(pageSize);
            // Left and right margins are zero, so the 90% table width and centring below set the
            // side space.
            document.setMargins(0f, 0f, 10, 10);
            // The writer must be attached before open() so that content is written to pdfFile. An
            // existing file at that path is overwritten.
            PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
            document.open();
            Paragraph paragraph = new Paragraph();
            addEmptyLine(paragraph, 1);
            Paragraph paragraphTittle = new Paragraph(tittle, catFont);
            paragraphTittle.setAlignment(Element.ALIGN_CENTER);
            paragraph.add(paragraphTittle);
            addEmptyLine(paragraph, 1);
            document.add(paragraph);

            // The "SortOrder" column is not printed
            PdfPTable table;
            // The table width must equal the number of headers the loop below adds. If the column
            // map is empty, or holds only "SortOrder", the count is zero and iText rejects it when
            // the table is built.
            if (dataHolder.getColumn().keySet().contains("SortOrder")) {
                table = new PdfPTable(dataHolder.getColumn().size() - 1);
            } else {
                table = new PdfPTable(dataHolder.getColumn().size());
            }
            table.setWidthPercentage(90);
            table.setSpacingBefore(5);
            table.setSpacingAfter(5);
            table.setHorizontalAlignment(Element.ALIGN_CENTER);
            // Header cells follow the key order of the column map, while row cells follow the
            // fixed order of the checks below. The two orders must match for values to sit under
            // the right headings.
            for (String column : dataHolder.getColumn().keySet()) {

                if (!column.equalsIgnoreCase("SortOrder")) {
                    Phrase phrase = new Phrase(column);
                    phrase.setFont(subCatFont);
                    PdfPCell cell = new PdfPCell(phrase);
                    cell.setBorder(Rectangle.BOTTOM);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.setBackgroundColor(new BaseColor(242, 242, 242));
                    cell.setPadding(5);
                    table.addCell(cell);
                }

            }
            // With no rows, the PDF holds only the title and the header row.
            if (dataHolder != null && dataHolder.getRow().size() > 0) {
                for (int i = 0; i < dataHolder.getRow().size(); i++) {

                    if (dataHolder.getRow().get(i).containsKey("Name")) {

                        Phrase phrase = new Phrase(dataHolder.getRow().get(i).get("Name"));
                        phrase.setFont(subCatFont);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setPadding(5);

                        table.addCell(cell);

                    }
                    if (dataHolder.getRow().get(i).containsKey("Inv. No")) {

                        table.addCell(dataHolder.getRow().get(i).get("Inv. No"));

                    }
                    if (dataHolder.getRow().get(i).containsKey("Inv. Date") && !dataHolder.getRow().get(i).get("Inv. Date").equalsIgnoreCase("null") && !dataHolder.getRow().get(i).get("Inv. Date").trim().equalsIgnoreCase("")) {
                        String invDate = dataHolder.getRow().get(i).get("Inv. Date");
                        // Only the date part, without the time
                        String[] splittedString = invDate.split(" ");
                        // Only the first space-separated token is printed. A value with no space
                        // is printed whole.
                        Phrase phrase = new Phrase(splittedString[0]);
                        phrase.setFont(subCatFont);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setPadding(5);

                        table.addCell(cell);
                    } else {
                        // This is the only key that still adds a cell when its value is missing. A
                        // row without a usable date keeps its later values in their columns, while
                        // the other keys add nothing when absent or blank.
                        table.addCell("");
                    }
                    if (dataHolder.getRow().get(i).containsKey("Item") && !dataHolder.getRow().get(i).get("Item").equalsIgnoreCase("null")) {

                        table.addCell(String.valueOf(dataHolder.getRow().get(i).get("Item")));

                    }
                    if (dataHolder.getRow().get(i).containsKey("QTY") && !dataHolder.getRow().get(i).get("QTY").equalsIgnoreCase("null")) {

                        table.addCell(String.valueOf(dataHolder.getRow().get(i).get("QTY")));

                    }
                    // A missing key, the literal text "null", and a blank value each skip the
                    // cell. Any other text must parse as a number, or the parse throws and
                    // generation stops.
                    if (dataHolder.getRow().get(i).containsKey("Gr. Amt") && !dataHolder.getRow().get(i).get("Gr. Amt").equalsIgnoreCase("null") && !dataHolder.getRow().get(i).get("Gr. Amt").trim().equalsIgnoreCase("")) {

                        // Decimal places come from the session setting. With a setting of 2,
                        // "12.5" prints as "12.50". String.format uses the default locale, so the
                        // decimal separator follows the device.
                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Gr. Amt"))));

                    }
                    if (dataHolder.getRow().get(i).containsKey("Disc. Per.") && !dataHolder.getRow().get(i).get("Disc. Per.").equalsIgnoreCase("null") && !dataHolder.getRow().get(i).get("Disc. Per.").trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Disc. Per."))));

                    }
                    if (dataHolder.getRow().get(i).containsKey("Disc. Amt") && !dataHolder.getRow().get(i).get("Disc. Amt").equalsIgnoreCase("null") && !dataHolder.getRow().get(i).get("Disc. Amt").trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Disc. Amt"))));

                    }
                    if (dataHolder.getRow().get(i).containsKey("Base Amt") && !dataHolder.getRow().get(i).get("Base Amt").equalsIgnoreCase("null") && !dataHolder.getRow().get(i).get("Base Amt").trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Base Amt"))));

                    }
                    // The optional columns are only checked for being present and non-blank, not
                    // for "null" or empty values. Their row values must therefore be numeric.
                    if (dataHolder.getRow().get(i).containsKey(col1) && col1 != null && !col1.trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get(col1))));

                    }
                    if (dataHolder.getRow().get(i).containsKey(col2) && col2 != null && !col2.trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get(col2))));

                    }
                    if (dataHolder.getRow().get(i).containsKey(col3) && col3 != null && !col3.trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get(col3))));

                    }
                    if (dataHolder.getRow().get(i).containsKey(col4) && col4 != null && !col4.trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get(col4))));

                    }
                    if (dataHolder.getRow().get(i).containsKey(col5) && col5 != null && !col5.trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get(col5))));

                    }
                    if (dataHolder.getRow().get(i).containsKey(col6) && col6 != null && !col6.trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get(col6))));

                    }
                    if (dataHolder.getRow().get(i).containsKey("Total Tax") && !dataHolder.getRow().get(i).get("Total Tax").equalsIgnoreCase("null") && !dataHolder.getRow().get(i).get("Total Tax").trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Total Tax"))));

                    }
                    if (dataHolder.getRow().get(i).containsKey("Sub Total") && !dataHolder.getRow().get(i).get("Sub Total").equalsIgnoreCase("null") && !dataHolder.getRow().get(i).get("Sub Total").trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Sub Total"))));

                    }
                    if (dataHolder.getRow().get(i).containsKey("Addi.") && !dataHolder.getRow().get(i).get("Addi.").equalsIgnoreCase("null") && !dataHolder.getRow().get(i).get("Addi.").trim().equalsIgnoreCase("")) {
                        System.out.print((dataHolder.getRow().get(i).get("Addi.")));
                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Addi."))));

                    }
                    if (dataHolder.getRow().get(i).containsKey("Other Disc.") && !dataHolder.getRow().get(i).get("Other Disc.").equalsIgnoreCase("null") && !dataHolder.getRow().get(i).get("Other Disc.").trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Other Disc."))));

                    }
                    if (dataHolder.getRow().get(i).containsKey("R. Off") && !dataHolder.getRow().get(i).get("R. Off").equalsIgnoreCase("null") && !dataHolder.getRow().get(i).get("R. Off").trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("R. Off"))));

                    }
                    // Totals get the report font and right alignment, unlike the plain numeric
                    // cells above, which use the table's default cell style.
                    if (dataHolder.getRow().get(i).containsKey("Total") && !dataHolder.getRow().get(i).get("Total").equalsIgnoreCase("null") && !dataHolder.getRow().get(i).get("Total").trim().equalsIgnoreCase("")) {

                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Total"))));
                        phrase.setFont(subCatFont);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cell.setPadding(5);

                        table.addCell(cell);

                    }
                    if (dataHolder.getRow().get(i).containsKey("Total Amt.") && !dataHolder.getRow().get(i).get("Total Amt.").equalsIgnoreCase("null") && !dataHolder.getRow().get(i).get("Total Amt.").trim().equalsIgnoreCase("")) {

                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Total Amt."))));
                        phrase.setFont(subCatFont);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cell.setPadding(5);

                        table.addCell(cell);

                    }
                }
            }
            document.add(table);
            // Closing the document completes the PDF. Until then the file is not a readable
            // document.
            document.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the tax summary as a single-table PDF using the same layout as the sales detail
     * report. Rows are keyed by the label text from string resources, so row maps must be built
     * with those same strings. Values are printed exactly as stored, without number formatting.
     * Exceptions are only printed.
     */
    public void generateTaxSummaryReportPdf(Rectangle pageSize, String tittle,
                                            Font catFont, Font subCatFont,
                                            File pdfFile, DataHolder dataHolder
    ) {
        try {
            Document document = new Document();
            document.setPageSize(pageSize);
            document.setMargins(0f, 0f, 10, 10);
            PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
            document.open();
            Paragraph paragraph = new Paragraph();
            addEmptyLine(paragraph, 1);
            Paragraph paragraphTittle = new Paragraph(tittle, catFont);
            paragraphTittle.setAlignment(Element.ALIGN_CENTER);
            paragraph.add(paragraphTittle);
            addEmptyLine(paragraph, 1);
            document.add(paragraph);

            // The "SortOrder" column is not printed
            PdfPTable table;
            // The number of headers must equal the cells each row adds. The five label checks
            // below must therefore cover exactly the non-"SortOrder" columns, in the same order as
            // the column map.
            if (dataHolder.getColumn().keySet().contains("SortOrder")) {
                table = new PdfPTable(dataHolder.getColumn().size() - 1);
            } else {
                table = new PdfPTable(dataHolder.getColumn().size());
            }
            table.setWidthPercentage(90);
            table.setSpacingBefore(5);
            table.setSpacingAfter(5);
            for (String column : dataHolder.getColumn().keySet()) {

                if (!column.equalsIgnoreCase("SortOrder")) {
                    Phrase phrase = new Phrase(column);
                    phrase.setFont(subCatFont);
                    PdfPCell cell = new PdfPCell(phrase);
                    cell.setBorder(Rectangle.BOTTOM);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.setBackgroundColor(new BaseColor(242, 242, 242));
                    cell.setPadding(5);
                    table.addCell(cell);
                }

            }
            // With no rows, the PDF holds only the title and the header row.
            if (dataHolder.getRow().size() > 0) {
                for (int i = 0; i < dataHolder.getRow().size(); i++) {

                    // Each label is looked up per row, so a row missing a label adds no cell for
                    // it. When that happens, its later values move one column to the left.
                    if (dataHolder.getRow().get(i).containsKey(QPOS.res.getString(R.string.lbl_tax_type))) {

                        Phrase phrase = new Phrase(dataHolder.getRow().get(i).get(QPOS.res.getString(R.string.lbl_tax_type)));
                        phrase.setFont(subCatFont);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setPadding(5);
                        table.addCell(cell);
                    }
                    if (dataHolder.getRow().get(i).containsKey(QPOS.res.getString(R.string.lbl_invoice_date))) {

                        Phrase phrase = new Phrase(dataHolder.getRow().get(i).get(QPOS.res.getString(R.string.lbl_invoice_date)));
                        phrase.setFont(subCatFont);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setPadding(5);
                        table.addCell(cell);
                    }
                    if (dataHolder.getRow().get(i).containsKey(QPOS.res.getString(R.string.lbl_net_amount))) {

                        Phrase phrase = new Phrase(dataHolder.getRow().get(i).get(QPOS.res.getString(R.string.lbl_net_amount)));
                        phrase.setFont(subCatFont);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setPadding(5);
                        table.addCell(cell);
                    }
                    if (dataHolder.getRow().get(i).containsKey(QPOS.res.getString(R.string.lbl_assesable_amount))) {

                        Phrase phrase = new Phrase(dataHolder.getRow().get(i).get(QPOS.res.getString(R.string.lbl_assesable_amount)));
                        phrase.setFont(subCatFont);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setPadding(5);
                        table.addCell(cell);
                    }
                    // The tax amount is the only right-aligned value in this table.
                    if (dataHolder.getRow().get(i).containsKey(QPOS.res.getString(R.string.lbl_tax_amount))) {

                        Phrase phrase = new Phrase(dataHolder.getRow().get(i).get(QPOS.res.getString(R.string.lbl_tax_amount)));
                        phrase.setFont(subCatFont);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cell.setPadding(5);
                        table.addCell(cell);
                    }

                }
            }
            document.add(table);
            document.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
