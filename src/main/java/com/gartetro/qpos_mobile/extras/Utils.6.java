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
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.database.DataHolder;

import java.io.File;
import java.io.FileOutputStream;

public class Utils implements Constants {

/**
 * Writes a one-table PDF report to filename, overwriting any existing file. The title uses Courier
 * and the headers and amount cells use Courier1. column1 to column6 are extra numeric keys printed
 * between the fixed amount columns; pass null or blank for unused ones.
 */
public void generateDynamicPdf(Rectangle pageSize, String reportHeader, com.itextpdf.text.Font Courier, Font Courier1, File filename, DataHolder dataHolder, String column1, String column2, String column3, String column4, String column5, String column6) {

    try {
        Document document = new Document();
        document.setPageSize(pageSize);
        // Zero side margins plus the 100% width percentage let the table span the full page width.
        // Only top and bottom keep a 10pt margin.
        document.setMargins(0, 0, 10, 10);
        PdfWriter.getInstance(document, new FileOutputStream(filename));
        document.open();

        // Add report title
        Paragraph preface = new Paragraph();
        // One empty line above and below the title separates it from the page top and from the
        // table.
        addEmptyLine(preface, 1);
        Paragraph header = new Paragraph(reportHeader, Courier);
        header.setAlignment(Element.ALIGN_CENTER);
        preface.add(header);
        addEmptyLine(preface, 1);
        document.add(preface);

        // Add table headers
        PdfPTable table;
        // The width leaves out "SortOrder" because that key never gets a header cell. Each row map
        // then has to supply exactly this many cells for rows to stay aligned.
        if (dataHolder.getColumn().keySet().contains("SortOrder"))
            table = new PdfPTable(dataHolder.getColumn().size() - 1);
        else
            table = new PdfPTable(dataHolder.getColumn().size());
        table.setWidthPercentage(100);

        // Headers follow the key order of getColumn(), but body cells are added in the fixed key
        // order below. The column map must list keys in that same order, with column1 to column6
        // between "Base Amt" and "Total Tax", or values land under the wrong headers.
        for (String headerTitle : dataHolder.getColumn().keySet()) {
            if (!headerTitle.equalsIgnoreCase("SortOrder")) {
                Phrase phrase = new Phrase(headerTitle);
                phrase.setFont(Courier1);
                PdfPCell cell = new PdfPCell(phrase);
                cell.setBorder(Rectangle.BOTTOM);
                cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                cell.setBackgroundColor(new BaseColor(242, 242, 242));
                cell.setPadding(5f);
                table.addCell(cell);
            }
        }

        // Add table body
        if (dataHolder != null && dataHolder.getRow().size() > 0) {
            for (int i = 0; i < dataHolder.getRow().size(); i++) {

                // Only this key puts an empty cell in for a blank value. The other fixed keys add
                // no cell when the value is blank or the literal text "null". PdfPTable fills
                // cells left to right and wraps after the column count, so a skipped cell moves
                // every later value one column to the left.
                if (dataHolder.getRow().get(i).containsKey("Inv. No")) {
                    // Unlike the other keys, the literal text "null" is printed as is here. The
                    // cell is added as a plain string, so it gets the table's default cell style
                    // rather than Courier1 and the 5pt padding.
                    if (!dataHolder.getRow().get(i).get("Inv. No").trim().equalsIgnoreCase("")){
                        table.addCell(dataHolder.getRow().get(i).get("Inv. No"));}
                    else {
                        table.addCell("");
                    }
                }

                // The "null" check runs before trim, so a value of " null " passes and is printed.
                if (dataHolder.getRow().get(i).containsKey("Inv. Date") && (!dataHolder.getRow().get(i).get("Inv. Date").equalsIgnoreCase("null"))) {
                    if(!dataHolder.getRow().get(i).get("Inv. Date").trim().equalsIgnoreCase("")){
                        // Keeps only the text before the first space, so a value like "A B" prints
                        // as "A". Any time part after a space is dropped.
                        String dateStr = dataHolder.getRow().get(i).get("Inv. Date").split(" ")[0];
                        Phrase phrase = new Phrase(dateStr);
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                        cell.setPadding(5f);
                        table.addCell(cell);}

                }
                // Item, Category Name and QTY are not checked for blank. A blank value still adds
                // a centred empty cell, and QTY is printed as given rather than formatted to the
                // decimal setting.
                if (dataHolder.getRow().get(i).containsKey("Item") && (!dataHolder.getRow().get(i).get("Item").equalsIgnoreCase("null"))) {
                    Phrase phrase = new Phrase(dataHolder.getRow().get(i).get("Item"));
                    phrase.setFont(Courier1);
                    PdfPCell cell = new PdfPCell(phrase);
                    cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                    cell.setPadding(5f);
                    table.addCell(cell);
                }
                if (dataHolder.getRow().get(i).containsKey("Category Name") && (!dataHolder.getRow().get(i).get("Category Name").equalsIgnoreCase("null"))) {
                    Phrase phrase = new Phrase(dataHolder.getRow().get(i).get("Category Name"));
                    phrase.setFont(Courier1);
                    PdfPCell cell = new PdfPCell(phrase);
                    cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                    cell.setPadding(5f);
                    table.addCell(cell);
                }
                if (dataHolder.getRow().get(i).containsKey("QTY") && (!dataHolder.getRow().get(i).get("QTY").equalsIgnoreCase("null"))) {
                    Phrase phrase = new Phrase(dataHolder.getRow().get(i).get("QTY"));
                    phrase.setFont(Courier1);
                    PdfPCell cell = new PdfPCell(phrase);
                    cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                    cell.setPadding(5f);
                    table.addCell(cell);
                }
                if (dataHolder.getRow().get(i).containsKey("Gr. Amt") && (!dataHolder.getRow().get(i).get("Gr. Amt").equalsIgnoreCase("null"))) {
                    if(!dataHolder.getRow().get(i).get("Gr. Amt").trim().equalsIgnoreCase("")){
                        // Prints the value with SessionManager.getDecimal() decimal places; with
                        // 2, "12.5" becomes "12.50". A non-numeric value makes Double.parseDouble
                        // throw, which ends the whole method: the table is never added and the
                        // document is never closed. String.format uses the default locale, so some
                        // locales print a comma as the decimal separator.
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Gr. Amt"))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        // Amounts are right-aligned so the decimal points line up down the column.
                        // Text and date columns are centred.
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);
                    }
                }

                if (dataHolder.getRow().get(i).containsKey("Disc. Per.") && (!dataHolder.getRow().get(i).get("Disc. Per.").equalsIgnoreCase("null"))) {
                    if (!dataHolder.getRow().get(i).get("Disc. Per.").trim().equalsIgnoreCase("")){
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Disc. Per."))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);
                    }
                }

                if (dataHolder.getRow().get(i).containsKey("Disc. Amt") && (!dataHolder.getRow().get(i).get("Disc. Amt").equalsIgnoreCase("null"))) {
                    if (!dataHolder.getRow().get(i).get("Disc. Amt").trim().equalsIgnoreCase("")){
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Disc. Amt"))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);
                    }
                }
                if (dataHolder.getRow().get(i).containsKey("Base Amt") && (!dataHolder.getRow().get(i).get("Base Amt").equalsIgnoreCase("null"))) {
                    if(!dataHolder.getRow().get(i).get("Base Amt").trim().equalsIgnoreCase("")){
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Base Amt"))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);
                    }
                }

                // Unlike the fixed keys, column1 to column6 have no blank or "null" check on the
                // value. Every row's value for these keys must parse as a number. If one of them
                // names a fixed key such as "Total", that value gets two cells in the row.
                if (dataHolder.getRow().get(i).containsKey(column1) && column1!=null && !column1.trim().equalsIgnoreCase("")){
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get(column1))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);

                }

                if (dataHolder.getRow().get(i).containsKey(column2) && column2!=null && !column2.trim().equalsIgnoreCase("")){
                    Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get(column2))));
                    phrase.setFont(Courier1);
                    PdfPCell cell = new PdfPCell(phrase);
                    cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                    cell.setPadding(5f);
                    table.addCell(cell);

                }

                if (dataHolder.getRow().get(i).containsKey(column3) && column3!=null && !column3.trim().equalsIgnoreCase("")){
                    Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get(column3))));
                    phrase.setFont(Courier1);
                    PdfPCell cell = new PdfPCell(phrase);
                    cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                    cell.setPadding(5f);
                    table.addCell(cell);

                }

                if (dataHolder.getRow().get(i).containsKey(column4) && column4!=null && !column4.trim().equalsIgnoreCase("")){
                    Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get(column4))));
                    phrase.setFont(Courier1);
                    PdfPCell cell = new PdfPCell(phrase);
                    cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                    cell.setPadding(5f);
                    table.addCell(cell);

                }

                if (dataHolder.getRow().get(i).containsKey(column5) && column5!=null && !column5.trim().equalsIgnoreCase("")){
                    Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get(column5))));
                    phrase.setFont(Courier1);
                    PdfPCell cell = new PdfPCell(phrase);
                    cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                    cell.setPadding(5f);
                    table.addCell(cell);

                }

                if (dataHolder.getRow().get(i).containsKey(column6) && column6!=null && !column6.trim().equalsIgnoreCase("")){
                    Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get(column6))));
                    phrase.setFont(Courier1);
                    PdfPCell cell = new PdfPCell(phrase);
                    cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                    cell.setPadding(5f);
                    table.addCell(cell);

                }

                if (dataHolder.getRow().get(i).containsKey("Total Tax") && (!dataHolder.getRow().get(i).get("Total Tax").equalsIgnoreCase("null"))) {
                    if(!dataHolder.getRow().get(i).get("Total Tax").trim().equalsIgnoreCase("")){
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Total Tax"))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);
                    }
                }
                if (dataHolder.getRow().get(i).containsKey("Sub Total") && (!dataHolder.getRow().get(i).get("Sub Total").equalsIgnoreCase("null"))) {
                    if(!dataHolder.getRow().get(i).get("Sub Total").trim().equalsIgnoreCase("")){
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Sub Total"))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);
                    }
                }
                if (dataHolder.getRow().get(i).containsKey("Addi.") && (!dataHolder.getRow().get(i).get("Addi.").equalsIgnoreCase("null"))) {
                    if(!dataHolder.getRow().get(i).get("Addi.").trim().equalsIgnoreCase("")){
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Addi."))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);
                    }
                }
                if (dataHolder.getRow().get(i).containsKey("Other Disc.") && (!dataHolder.getRow().get(i).get("Other Disc.").equalsIgnoreCase("null"))) {
                    if(!dataHolder.getRow().get(i).get("Other Disc.").trim().equalsIgnoreCase("")){
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Other Disc."))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);
                    }
                }
                if (dataHolder.getRow().get(i).containsKey("R. Off") && (!dataHolder.getRow().get(i).get("R. Off").equalsIgnoreCase("null"))) {
                    if(!dataHolder.getRow().get(i).get("R. Off").trim().equalsIgnoreCase("")){
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("R. Off"))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);
                    }
                }
                if (dataHolder.getRow().get(i).containsKey("Total") && (!dataHolder.getRow().get(i).get("Total").equalsIgnoreCase("null"))) {
                    if(!dataHolder.getRow().get(i).get("Total").trim().equalsIgnoreCase("")){
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Total"))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);
                    }
                }
                if (dataHolder.getRow().get(i).containsKey("Amount") && (!dataHolder.getRow().get(i).get("Amount").equalsIgnoreCase("null"))) {
                    if(!dataHolder.getRow().get(i).get("Amount").trim().equalsIgnoreCase("")){
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Amount"))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);
                    }
                }
                if (dataHolder.getRow().get(i).containsKey("Total Amt.") && (!dataHolder.getRow().get(i).get("Total Amt.").equalsIgnoreCase("null"))) {
                    if(!dataHolder.getRow().get(i).get("Total Amt.").trim().equalsIgnoreCase("")){
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Total Amt."))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);
                    }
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
