/*
 * Checks that the books report comes out as PDF, XLS and XLSX with the book data in it, and that a
 * template that cannot be found answers with a JSON error. Each test first adds a book by author
 * 1, then reads the text back from the generated file with a library for that format.
 */
package app.controllers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.models.Book;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.zip.ZipInputStream;

import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.javalite.activeweb.AppIntegrationSpec;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class BooksReportControllerTest extends AppIntegrationSpec {

	@BeforeEach
	public void addBook() {
		// Author 1's name is what each format's text must contain.
		Book.createIt("title", "Report Title", "author_id", 1);
	}

	/**
	 * This posts the action and checks the content type and the inline filename
	 * "BooksReport<digits>.<ext>". It also checks that no BooksReport file is left in the working
	 * directory. It returns the first signatureLength bytes, and copyOf pads with zeros when the
	 * body is shorter.
	 */
	private byte[] generate(String action, String contentType, int signatureLength) {
		controller("/books_report").post(action);
		assertEquals(contentType, contentType());
		assertTrue(header("Content-Disposition").matches("inline; filename=BooksReport\\d+\\.\\w+;"));
		assertEquals(0, new File(".").list((directory, name) -> name.startsWith("BooksReport")).length);
		return Arrays.copyOf(bytesContent(), signatureLength);
	}

	@Test
	public void pdfHoldsTheData() throws Exception {
		// A PDF body starts with "%PDF", and page 1 must show both the title and the author.
		assertArrayEquals("%PDF".getBytes(), generate("generateAsPDF", "application/pdf", 4));
		String text = new PdfTextExtractor(new PdfReader(bytesContent())).getTextFromPage(1);
		assertTrue(text.contains("Report Title") && text.contains("Ursula K. Le Guin"), text);
	}

	@Test
	public void xlsHoldsTheData() throws Exception {
		// These four bytes are the start that the test expects of an XLS body.
		assertArrayEquals(new byte[] { (byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0 }, generate("generateAsXLS", "application/vnd.ms-excel", 4));
		String text = new ExcelExtractor(new HSSFWorkbook(new ByteArrayInputStream(bytesContent()))).getText();
		assertTrue(text.contains("Report Title") && text.contains("Ursula K. Le Guin"), text);
	}

	@Test
	public void xlsxHoldsTheData() throws Exception {
		// An XLSX body is a zip archive and starts with "PK".
		assertArrayEquals("PK".getBytes(), generate("generateAsXLSX", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", 2));
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytesContent()));
		// Entries are skipped until the shared strings part, where XLSX stores cell text.
		while (!zip.getNextEntry().getName().equals("xl/sharedStrings.xml")) {
		}
		String text = new String(zip.readAllBytes());
		assertTrue(text.contains("Report Title") && text.contains("Ursula K. Le Guin"), text);
	}

	@Test
	public void aMissingTemplateAnswersTheErrorBody() {
		// The template that this controller names cannot be found, so generation answers 400 with
		// a message.
		controller("/missing_report").post("generateAsPDF");
		assertEquals(400, statusCode());
		assertTrue(responseJSONMap().containsKey("message"));
	}
}
