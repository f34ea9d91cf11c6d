/*
 * Reads the first sheet of an .xlsx workbook from a stream into a list of KnownError records, one
 * per row after the first. readFromXLS skips that first row, then fills each record from cells 0
 * to 4 through getCellValue, which returns text for every cell. Any failure is printed, and the
 * rows read so far are returned.
 */
package com.lanvedor.automation.utils;

import com.lanvedor.automation.data.KnownError;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelUtil {

	/**
	 * Method to read KnownErrors Data from the Excel sheet
	 * 
	 * @param instream
	 * @return
	 * @throws IOException
	 */
	public static List<KnownError> readFromXLS(InputStream instream)
			throws IOException {

		List<KnownError> sheetData = new ArrayList<KnownError>();
		try {
			XSSFWorkbook workbook = new XSSFWorkbook(instream);
			XSSFSheet sheet = workbook.getSheetAt(0);
			Iterator rows = sheet.rowIterator();
			// Consumes the first row without using it; on a sheet with no rows this throws
			// NoSuchElementException, and the empty list is returned.
			XSSFRow row = (XSSFRow) rows.next();
			while (rows.hasNext()) {
				row = (XSSFRow) rows.next();
				KnownError knownError = new KnownError();
				knownError.setLocator(getCellValue(row.getCell(0)));
				knownError.setTagAttribute(getCellValue(row.getCell(1)));
				knownError.setMethodName(getCellValue(row.getCell(2)));
				knownError.setErrorMsg(getCellValue(row.getCell(3)));
				knownError.setStatusFlag(getCellValue(row.getCell(4)));
				sheetData.add(knownError);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (instream != null) {
				// Closes the caller's stream on every path, so the caller must not reuse it
				// afterwards.
				instream.close();
			}
		}
		return sheetData;
	}

	/**
	 * Method to read a particular cell value
	 * 
	 * @param cell
	 * @return
	 */
	private static String getCellValue(XSSFCell cell) {
		if (cell != null) {
			if (cell.getCellType() == XSSFCell.CELL_TYPE_STRING) {
				return cell.getRichStringCellValue().getString();
			} else if (cell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC) {
				// The cast drops any fraction, e.g. 12.7 gives "12"; a cell of any other type
				// gives "".
				return Long.toString(((long) cell.getNumericCellValue()));
			} else
				return "";
		} else
			return "";
	}

}
