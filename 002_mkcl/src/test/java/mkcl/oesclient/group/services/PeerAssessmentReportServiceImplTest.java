/*
 * Checks the confidence-level (peer assessment) report service against the rows that
 * Fixture.load() puts in the database, loading them once for the whole class. One test reads the
 * event and paper lists and the per-candidate counts of right and wrong attempts at full, partial
 * and low confidence. It then parses the Excel workbook the service writes into a mock HTTP
 * response back with Apache POI. The other test drives the service's pagination through a Spring
 * model map one row at a time, including a request past the last page.
 */
package mkcl.oesclient.group.services;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.commons.utilities.Pagination;
import mkcl.oesclient.viewmodel.PeerAssessmentRptViewModel;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.ui.ExtendedModelMap;

/** Confidence level (peer assessment) report of the group event 55001 of fixture/adminb.sql, and its workbook. */
public class PeerAssessmentReportServiceImplTest {

	/**
	 * One service instance serves each test; as the data is loaded only once, both tests expect to
	 * see the same rows.
	 */
	private final PeerAssessmentReportServiceImpl service = new PeerAssessmentReportServiceImpl();

	@BeforeClass
	public static void loadVenue() throws Exception {
		Fixture.load();
	}

	/** "user full right/wrong partial right/wrong low right/wrong of total". */
	private static String counts(PeerAssessmentRptViewModel row) {
		// Flattens a report row so a whole row is checked in one assertion; "grp55001 1/1 1/0 0/1
		// of 5" means one right and one wrong at full confidence, one right at partial, one wrong
		// at low, out of 5 items.
		return row.getCandidateUserName() + " " + row.getFullConf_RightAttps() + "/" + row.getFullConf_WrongAttps() + " "
				+ row.getPartialConf_RightAttps() + "/" + row.getPartialConf_WrongAttps() + " " + row.getLowConf_RightAttps() + "/"
				+ row.getLowConf_WrongAttps() + " of " + row.getTotleItems();
	}

	@Test
	public void confidenceReportAndItsWorkbook() throws Exception {
		assertEquals("Group Event", service.getgroupEnabledExamEventList().get(0).getName());
		assertEquals("Group Project", service.getPaperList(55001).get(0).getName());
		// The first argument is the exam event and the second the paper, as in the two list calls
		// above.
		List<PeerAssessmentRptViewModel> rows = service.getPeerAssessmentReport(55001, 55001);
		// Exam 55003 has no item rows and is left out.
		assertEquals(2, rows.size());
		assertEquals("grp55001 1/1 1/0 0/1 of 5", counts(rows.get(0)));
		assertEquals("grp55002 0/0 0/1 1/0 of 2", counts(rows.get(1)));
		assertEquals("S", rows.get(0).getCandidateMiddleName());

		MockHttpServletResponse response = new MockHttpServletResponse();
		service.getExcelForConfidenceReport(55001, 55001, new MockHttpServletRequest(), response);
		assertEquals("attachment; filename=\"ConfidenceLevelReport_55001.xlsx\"", response.getHeader("Content-Disposition"));
		// The response bytes are reparsed as an XLSX workbook; the sheet is looked up by its
		// title, so a renamed sheet makes getSheet return null and every later assertion fail.
		Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheet("Confidence Level Report");
		assertEquals("Confidence Level Report", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("Exam Event : Group Event", sheet.getRow(2).getCell(0).getStringCellValue());
		assertEquals("Paper : Group Project", sheet.getRow(3).getCell(0).getStringCellValue());
		// Row 4 carries the group headers two columns apart (full confidence at 2, low at 6, total
		// at 8) and row 5 the Right/Wrong subheaders below them.
		assertEquals("Full Confidence", sheet.getRow(4).getCell(2).getStringCellValue());
		assertEquals("Low Confidence", sheet.getRow(4).getCell(6).getStringCellValue());
		assertEquals("Total Question", sheet.getRow(4).getCell(8).getStringCellValue());
		assertEquals("Wrong", sheet.getRow(5).getCell(7).getStringCellValue());
		// The merged-region count pins the header layout, so adding or removing a merged cell
		// breaks this check.
		assertEquals(9, sheet.getNumMergedRegions());
		Row asha = sheet.getRow(6);
		// Column 0 holds first, middle and last name joined by spaces, which is why the middle
		// name "S" checked above appears here.
		assertEquals("Asha S Pawar", asha.getCell(0).getStringCellValue());
		assertEquals("grp55001", asha.getCell(1).getStringCellValue());
		// Columns 2 to 8 hold full right, full wrong, partial right, partial wrong, low right, low
		// wrong and total, mirroring the first report row: 1, 1, 1, 0, 0, 1 and 5.
		double[] ashaCounts = { 1, 1, 1, 0, 0, 1, 5 };
		for (int i = 0; i < ashaCounts.length; i++) {
			// POI returns numeric cells as doubles, so whole counts are compared with a delta of
			// 0.
			assertEquals(ashaCounts[i], asha.getCell(i + 2).getNumericCellValue(), 0);
		}
		assertEquals("Vijay Naik", sheet.getRow(7).getCell(0).getStringCellValue());
		assertEquals(2, sheet.getRow(7).getCell(8).getNumericCellValue(), 0);
		// The last row index 7 means six header rows (0 to 5) and exactly one data row per report
		// row.
		assertEquals(7, sheet.getLastRowNum());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void reportPagesOneCandidateExamAtATime() throws Exception {
		// The pagination reads the event and paper IDs from these model attributes.
		ExtendedModelMap model = new ExtendedModelMap();
		model.addAttribute("examEventID", 55001);
		model.addAttribute("paperID", 55001);
		Pagination pagination = new Pagination();
		// With one record per page each page holds a single candidate exam, and the list name
		// "rows" is the model key the page is put under.
		pagination.setRecordsPerPage(1);
		pagination.setListName("rows");
		// The first and third arguments are passed as null; the page is built here only from the
		// model attributes and the pagination object.
		service.pagination(null, pagination, null, model);
		List<PeerAssessmentRptViewModel> page = (List<PeerAssessmentRptViewModel>) model.get("rows");
		assertEquals("Group Project", page.get(0).getPaperName());
		assertEquals("Group Event", page.get(0).getExamEventName());
		assertEquals(55001, page.get(0).getCandidateExamID());
		service.paginationNext(null, pagination, null, model);
		assertEquals(55002, ((List<PeerAssessmentRptViewModel>) model.get("rows")).get(0).getCandidateExamID());
		// There are only two report rows, so this second step goes past the end: the model gets
		// disableNext set to TRUE and still shows exam 55002 rather than an empty page.
		service.paginationNext(null, pagination, null, model);
		assertEquals(Boolean.TRUE, model.get("disableNext"));
		assertEquals(55002, ((List<PeerAssessmentRptViewModel>) model.get("rows")).get(0).getCandidateExamID());
		// An event and paper with no data give an empty list, not null.
		assertEquals(0, service.getPeerAssessmentReport(1, 99).size());
	}
}
