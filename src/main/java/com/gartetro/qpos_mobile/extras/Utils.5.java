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

public class Utils implements Constants
{
	/**
	 * Writes the rows of modelPojo as one table into a PDF at path, under a centred title taken
	 * from fileName. The six column* arguments name row keys for optional amount columns; a null
	 * or blank name leaves that column out. Failures are only printed, so the caller gets no
	 * signal when no file is written.
	 */
	public void generateDailySalesSummaryPdf(Rectangle size, String fileName, Font normalFontBold, Font smallBold, File path, DataHolder modelPojo, String columnCustomDiscount, String columnTotalDiscount, String columnSubtotalWithAdditionalCharge, String columnServiceCharge, String columnShippingCharge, String columnTipAmount)
	{
		try 
		{
			File pdfFile = path;
			Document document = new Document();
			document.setPageSize(size);
			// Left and right margins are 0 and top and bottom are 10 points, so the 100% table
			// spans the full page width.
			document.setMargins(0, 0, 10, 10);
			// The writer has to be attached before open(). The stream creates or overwrites the
			// file at path. fileName is used only as the title text.
			PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
			document.open();

			Paragraph preface = new Paragraph();
			addEmptyLine(preface, 1);
			Paragraph titleParagraph = new Paragraph(fileName, normalFontBold);
			titleParagraph.setAlignment(Element.ALIGN_CENTER);
			preface.add(titleParagraph);
			addEmptyLine(preface, 1);
			document.add(preface);

			PdfPTable t;

			// The SortOrder column is not printed
			if(modelPojo.getColumn().keySet().contains("SortOrder"))
			{
				// The width must equal the number of header cells added below. SortOrder gets no
				// header, so it is not counted.
				t = new PdfPTable(modelPojo.getColumn().size()-1);
			}
			else
			{
				t = new PdfPTable(modelPojo.getColumn().size());
			}

			t.setWidthPercentage(100f);
			// Header cells follow the key order of getColumn(), but data cells below are added in
			// a fixed key order. PdfPTable fills cells left to right, so both orders must match
			// for values to sit under their headings.
			for(String column : modelPojo.getColumn().keySet())
			{
				if(!column.equalsIgnoreCase("SortOrder"))
				{
					Phrase phTitle = new Phrase(column);
					phTitle.setFont(smallBold);
					PdfPCell c1 = new PdfPCell(phTitle);
					c1.setBorder(Rectangle.BOTTOM);
					c1.setHorizontalAlignment(Element.ALIGN_CENTER);
					// Headings have a light grey fill and only a bottom border, which separates
					// them from the data rows.
					c1.setBackgroundColor(new BaseColor(242, 242, 242));
					c1.setPadding(5f);
					t.addCell(c1);
				}
			}
			String invoiceDate = "";
			if (modelPojo != null && modelPojo.getRow().size() > 0)
			{
				for (int j = 0; j < modelPojo.getRow().size(); j++)
				{
					// Inv. Date and Cst. Name always add a cell, blank if missing. Inv. No adds a
					// cell only when its key exists. Every later key adds a cell only when
					// present, not blank and not the text "null".
					if(modelPojo.getRow().get(j).containsKey("Inv. No"))
					{
						// A blank invoice number still adds an empty cell so that its column is
						// kept. This cell uses the table's default font, not smallBold.
						if(!modelPojo.getRow().get(j).get("Inv. No").trim().equalsIgnoreCase(""))
							t.addCell(modelPojo.getRow().get(j).get("Inv. No"));
						else
							t.addCell("");
					}

					// Stored values can hold the literal text "null", which is treated the same as
					// a missing value.
					if(modelPojo.getRow().get(j).containsKey("Inv. Date") && !modelPojo.getRow().get(j).get("Inv. Date").equalsIgnoreCase("null") && !modelPojo.getRow().get(j).get("Inv. Date").trim().equalsIgnoreCase(""))
					{
						invoiceDate = modelPojo.getRow().get(j).get("Inv. Date");
						// Only the part before the first space is kept, which drops any time part
						// that follows the date.
						invoiceDate = invoiceDate.split(" ")[0];
						Phrase phTitle = new Phrase(invoiceDate);
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_CENTER);
						c1.setPadding(5f);
						t.addCell(c1);
					}
					else
					{
						t.addCell("");
					}

					// Only the text "null" is screened here. A blank name prints as an empty cell.
					if(modelPojo.getRow().get(j).containsKey("Cst. Name") && !modelPojo.getRow().get(j).get("Cst. Name").equalsIgnoreCase("null"))
					{
						Phrase phTitle = new Phrase(modelPojo.getRow().get(j).get("Cst. Name"));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_CENTER);
						c1.setPadding(5f);
						t.addCell(c1);
					}
					else
					{
						t.addCell("");
					}

					// From here on, amounts and quantities are right-aligned, except QTY, which is
					// centred like the text columns.
					if(modelPojo.getRow().get(j).containsKey("Name") && !modelPojo.getRow().get(j).get("Name").equalsIgnoreCase("null"))
					{
						Phrase phTitle = new Phrase(modelPojo.getRow().get(j).get("Name"));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_CENTER);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey("QTY") && !modelPojo.getRow().get(j).get("QTY").equalsIgnoreCase("null"))
					{
						Phrase phTitle = new Phrase(modelPojo.getRow().get(j).get("QTY"));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_CENTER);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey("Gr. Amt") && !modelPojo.getRow().get(j).get("Gr. Amt").equalsIgnoreCase("null") && !modelPojo.getRow().get(j).get("Gr. Amt").trim().equalsIgnoreCase(""))
					{
						// Amounts use as many decimals as SessionManager.getDecimal() gives. With
						// 2, "12.5" prints as "12.50". Text that is not a number makes parseDouble
						// throw, which ends the whole export at the catch below.
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get("Gr. Amt"))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey("Disc. Per.") && !modelPojo.getRow().get(j).get("Disc. Per.").equalsIgnoreCase("null") && !modelPojo.getRow().get(j).get("Disc. Per.").trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get("Disc. Per."))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey("Disc. Amt") && !modelPojo.getRow().get(j).get("Disc. Amt").equalsIgnoreCase("null") && !modelPojo.getRow().get(j).get("Disc. Amt").trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get("Disc. Amt"))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey("Base Amt") && !modelPojo.getRow().get(j).get("Base Amt").equalsIgnoreCase("null") && !modelPojo.getRow().get(j).get("Base Amt").trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get("Base Amt"))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					// These keys come from the caller, so the name itself is tested for null or
					// blank. The row value is parsed without the "null" and blank checks used for
					// the fixed keys.
					if(modelPojo.getRow().get(j).containsKey(columnCustomDiscount) && columnCustomDiscount != null && !columnCustomDiscount.trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get(columnCustomDiscount))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey(columnTotalDiscount) && columnTotalDiscount != null && !columnTotalDiscount.trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get(columnTotalDiscount))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey(columnSubtotalWithAdditionalCharge) && columnSubtotalWithAdditionalCharge != null && !columnSubtotalWithAdditionalCharge.trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get(columnSubtotalWithAdditionalCharge))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey(columnServiceCharge) && columnServiceCharge != null && !columnServiceCharge.trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get(columnServiceCharge))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey(columnShippingCharge) && columnShippingCharge != null && !columnShippingCharge.trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get(columnShippingCharge))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey(columnTipAmount) && columnTipAmount != null && !columnTipAmount.trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get(columnTipAmount))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey("Total Tax") && !modelPojo.getRow().get(j).get("Total Tax").equalsIgnoreCase("null") && !modelPojo.getRow().get(j).get("Total Tax").trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get("Total Tax"))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey("Sub Total") && !modelPojo.getRow().get(j).get("Sub Total").equalsIgnoreCase("null") && !modelPojo.getRow().get(j).get("Sub Total").trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get("Sub Total"))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey("Addi.") && !modelPojo.getRow().get(j).get("Addi.").equalsIgnoreCase("null") && !modelPojo.getRow().get(j).get("Addi.").trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get("Addi."))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey("Other Disc.") && !modelPojo.getRow().get(j).get("Other Disc.").equalsIgnoreCase("null") && !modelPojo.getRow().get(j).get("Other Disc.").trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get("Other Disc."))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey("R. Off") && !modelPojo.getRow().get(j).get("R. Off").equalsIgnoreCase("null") && !modelPojo.getRow().get(j).get("R. Off").trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get("R. Off"))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey("Total") && !modelPojo.getRow().get(j).get("Total").equalsIgnoreCase("null") && !modelPojo.getRow().get(j).get("Total").trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get("Total"))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey("Total Amt.") && !modelPojo.getRow().get(j).get("Total Amt.").equalsIgnoreCase("null") && !modelPojo.getRow().get(j).get("Total Amt.").trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get("Total Amt."))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}
				}
			}
			// The table is added once, after every row has been filled. close() then writes the
			// PDF and closes the file stream.
			document.add(t);
			document.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
