/*
 * Checks QuestionUsageReportServiceImpl in the same order the report is built: item texts for each
 * item type of a paper, then usage counts across candidate exams, then an Excel workbook. The
 * workbook is written to a mock response and read back with Apache POI to check titles, headers
 * and cell values. The second test varies the venue and paper filters, lists venues by district,
 * and covers a paper whose items come from a bank marked as identical items.
 */
package mkcl.oesclient.admin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.viewmodel.QuestionUsageReportViewModel;
import mkcl.oesserver.model.ItemType;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** Question usage of a paper's items over the exams taken, and its Excel workbook. */
public class QuestionUsageReportServiceImplTest {

	private final QuestionUsageReportServiceImpl service = new QuestionUsageReportServiceImpl();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	/** As the web app builds it: the items of each type of the paper, then their usage counts. */
	private List<QuestionUsageReportViewModel> report(long paperId, long venueId) {
		// Item types and texts always come from paper 21 of event 1 in "en"; only the usage step
		// takes paperId and venueId. So report(21, 2) still lists the items of paper 21, with
		// counts for venue 2.
		List<QuestionUsageReportViewModel> rows = new ArrayList<QuestionUsageReportViewModel>();
		for (ItemType type : service.getPaperItemTypesByPaperId(21)) {
			rows.addAll(service.getQuestionItemText(type, 1, 21, "en"));
		}
		return service.getQuestionUsageDetails(rows, 1, paperId, venueId);
	}

	/**
	 * Format: "question/subItem type difficulty received correct incorrect notAttempted %correct
	 * %wrongOrNotAttempted".
	 */
	private static String usage(QuestionUsageReportViewModel row) {
		return row.getQuestionID() + "/" + row.getSubItemId() + " " + row.getItemType() + " " + row.getDifficultyLevel() + " "
				+ row.getCountOfStudentsReceived() + " " + row.getCountOfStudentsAnsCorrect() + " " + row.getCountOfStudentsAnsInCorrect()
				+ " " + row.getCountOfNotattempted() + " " + row.getPerCorrectResponse() + " " + row.getPerWrongNotattemptedResponse();
	}

	@Test
	public void questionUsageOfPaperAndItsWorkbook() throws Exception {
		List<QuestionUsageReportViewModel> rows = report(21, 1);
		// There are 13 rows because each sub-item gets a row of its own.
		assertEquals(13, rows.size());
		// Exams 31 (finished) and 32 (running) received every item.
		assertEquals("101/0 MCSC Low 2 2 0 0 100.0 0.0", usage(rows.get(0)));
		// Out of 2 received, 0 correct, 1 incorrect and 1 not attempted give 0.0 percent correct
		// and 100.0 percent wrong or not attempted.
		assertEquals("102/0 MCSC Low 2 0 1 1 0.0 100.0", usage(rows.get(1)));
		assertEquals("105/111 CMPS Medium 2 1 0 1 50.0 50.0", usage(rows.get(4)));
		assertEquals("106/114 MP Medium 2 0 0 2 0.0 100.0", usage(rows.get(7)));
		// Only 1 of the 2 received counts as not attempted and none as correct or incorrect, so
		// the counts need not add up to received; the second percentage is 1 of 2, giving 50.0.
		assertEquals("110/0 RIFORM High 2 0 0 1 0.0 50.0", usage(rows.get(12)));
		assertEquals("Ravi has 5 apples. He gives 2 apples to Meera.", rows.get(4).getMainQuestionText());
		assertEquals("How many apples does Ravi have left?", rows.get(4).getSubtemText());

		MockHttpServletResponse response = new MockHttpServletResponse();
		// Returns true for a non-empty report and names the attachment after the event.
		assertTrue(service.getExcelWithQuestionUsage(1, 21, 1, new MockHttpServletRequest(), response, rows));
		assertEquals("attachment; filename=\"Annual Exam.xlsx\"", response.getHeader("Content-Disposition"));
		Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheet("Question Usage Report");
		assertEquals("Question Usage Report", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("Exam Event : Annual Exam", sheet.getRow(2).getCell(0).getStringCellValue());
		assertEquals("Paper : Mathematics Main", sheet.getRow(2).getCell(5).getStringCellValue());
		// Titles sit in rows 0 and 2 (event in column 0, paper in column 5), headers in row 3, and
		// data starts at row 4.
		assertEquals("Question ID", sheet.getRow(3).getCell(0).getStringCellValue());
		assertEquals("Incorrect/NotAttempted Response", sheet.getRow(3).getCell(11).getStringCellValue());
		Row first = sheet.getRow(4);
		assertEquals(101, first.getCell(0).getNumericCellValue(), 0);
		assertEquals("What is 2 + 2?", first.getCell(1).getStringCellValue());
		// The sub-item column is blank for an item without sub-items.
		assertEquals("", first.getCell(2).toString());
		assertEquals("Mathematics", first.getCell(4).getStringCellValue());
		assertEquals("Low", first.getCell(5).getStringCellValue());
		assertEquals(2, first.getCell(6).getNumericCellValue(), 0);
		assertEquals(2, first.getCell(7).getNumericCellValue(), 0);
		// Percentages are written as text without decimals: "100" and "0".
		assertEquals("100", first.getCell(10).getStringCellValue());
		assertEquals("0", first.getCell(11).getStringCellValue());
		// Sheet row 8 is report row 4 (8 - 4): item 105 with sub-item 111, which has 1 not
		// attempted and 50 percent correct.
		Row subItem = sheet.getRow(8);
		assertEquals(111, subItem.getCell(2).getNumericCellValue(), 0);
		assertEquals("How many apples does Ravi have left?", subItem.getCell(3).getStringCellValue());
		assertEquals(1, subItem.getCell(9).getNumericCellValue(), 0);
		assertEquals("50", subItem.getCell(10).getStringCellValue());
		// The last row index is 4 + 13 - 1 = 16.
		assertEquals(16, sheet.getLastRowNum());

		// With no rows, nothing is reported and the call returns false.
		assertFalse(service.getExcelWithQuestionUsage(1, 21, 1, new MockHttpServletRequest(), new MockHttpServletResponse(),
				new ArrayList<QuestionUsageReportViewModel>()));
	}

	@Test
	public void venueAndPaperFiltersAndIdenticalItemPapers() throws Exception {
		// At venue 2 every count is zero and both percentages come out as 0.0.
		assertEquals("101/0 MCSC Low 0 0 0 0 0.0 0.0", usage(report(21, 2).get(0)));
		// With 0 for both paper and venue the counts match those of paper 21 at venue 1.
		assertEquals("101/0 MCSC Low 2 2 0 0 100.0 0.0", usage(report(0, 0).get(0)));
		// District "411001" has one venue, "0" returns "Model Exam Centre", and an unknown
		// district returns none.
		assertEquals(1, service.getExamVenueListByDistrictandExamEventID(1, "411001").size());
		assertEquals("Model Exam Centre", service.getExamVenueListByDistrictandExamEventID(1, "0").get(0).getExamVenueName());
		assertEquals(0, service.getExamVenueListByDistrictandExamEventID(1, "999999").size());

		// A paper of identical items takes its banks from EXAMEVENTIDENTICALPAPERITEMS.
		new ISqlOperationImpl().executeDMLQuery("UPDATE EXAMEVENTPAPERDETAILS SET ISIDENTICALITEMS = 1 WHERE EXAMEVENTPAPERID = 2");
		new ISqlOperationImpl().executeDMLQuery("INSERT INTO EXAMEVENTIDENTICALPAPERITEMS (FKEXAMEVENTID, FKITEMBANKID, FKPAPERID) VALUES (1, 51, 22)");
		List<QuestionUsageReportViewModel> identical = service.getQuestionItemText(ItemType.MCSC, 1, 22, "en");
		assertEquals(2, identical.size());
		assertEquals("What is 3 x 3?", identical.get(1).getMainQuestionText());
		assertEquals("Mathematics Practice", identical.get(1).getPaperName());
	}
}
