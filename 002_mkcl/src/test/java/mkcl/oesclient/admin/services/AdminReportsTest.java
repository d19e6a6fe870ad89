/*
 * Exercises the admin report services against venue data that is loaded once for the class,
 * together with the properties file, so all tests share one database state. Paged reports are
 * driven through pagination and then paginationNext on the same Pagination object. Because the
 * list name is "rows", each page of results lands in the model under that key, next to flags such
 * as disableNext and messageText. The model helper supplies the filter attributes these methods
 * read, such as examEventId, paperId, collectionID and flag.
 */
package mkcl.oesclient.admin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.commons.utilities.LoadPropertiesFileHelper;
import mkcl.oesclient.commons.utilities.Pagination;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.CollectionMaster;
import mkcl.oesclient.model.GroupMaster;
import mkcl.oesclient.viewmodel.CandidateInformationReportViewModel;
import mkcl.oesclient.viewmodel.CandidateTestReportViewModel;
import mkcl.oesclient.viewmodel.ExamWiseMarkDetailsViewModel;
import mkcl.oesclient.viewmodel.PresentAbsentReportViewModel;
import mkcl.oespcs.model.ScheduleMaster;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;
import org.springframework.ui.ExtendedModelMap;

/** The reports of the admin package: each report, then its paging, search and branches. */
public class AdminReportsTest {

	/**
	 * A fresh folder for each test serves as the web application root that the group report looks
	 * in for candidate photos.
	 */
	@Rule
	public TemporaryFolder webApp = new TemporaryFolder();

	@BeforeClass
	public static void loadVenue() throws Exception {
		Fixture.load();
		new LoadPropertiesFileHelper().loadPropertiesFileMethod();
	}

	/**
	 * Takes alternating name and value arguments. Each name must be a String, and an odd count
	 * fails with ArrayIndexOutOfBoundsException on the missing value.
	 */
	static ExtendedModelMap model(Object... pairs) {
		ExtendedModelMap model = new ExtendedModelMap();
		for (int i = 0; i < pairs.length; i += 2) {
			model.addAttribute((String) pairs[i], pairs[i + 1]);
		}
		return model;
	}

	/**
	 * Only the page size and the list name are set; the start stays at whatever Pagination begins
	 * with.
	 */
	static Pagination page(int recordsPerPage) {
		Pagination pagination = new Pagination();
		pagination.setRecordsPerPage(recordsPerPage);
		pagination.setListName("rows");
		return pagination;
	}

	private static String userNames(List<CandidateTestReportViewModel> rows) {
		List<String> names = new ArrayList<String>();
		for (CandidateTestReportViewModel row : rows) {
			names.add(row.getCandidate().getCandidateUserName());
		}
		return names.toString();
	}

	@Test
	public void candidateInformationReport() {
		List<CandidateInformationReportViewModel> report = new CandidateInformationReportServicesImpl().getCandidateInformation(1, "cand011");
		assertEquals(2, report.size());
		CandidateInformationReportViewModel main = report.get(0);
		assertEquals("Mathematics Main", main.getPaper().getName());
		assertEquals("pass011", main.getCandidate().getCandidatePassword());
		assertEquals(31, main.getCandidateExam().getCandidateExamID());
		// Elapsed time is reported as a formatted string, "40:00 mins" here. Main reports 13
		// questions, 10 of them attempted.
		assertEquals("40:00 mins", main.getCandidateExam().getElapsedTime());
		assertEquals(13, main.getTotalQue());
		assertEquals(10, main.getAttemptedQueCount());
		// The MM item 108 (section 2, fourth item) was played twice; one row per language of the item.
		assertEquals(2, main.getListSectionWiseMediaPlayCount().size());
		assertEquals(2, main.getListSectionWiseMediaPlayCount().get(0).getSectionNumber());
		assertEquals(4, main.getListSectionWiseMediaPlayCount().get(0).getItemSequenceNumber());
		assertEquals(2, main.getListSectionWiseMediaPlayCount().get(0).getMediaPlayCount());
		assertEquals("Listen to the story about the market.", main.getListSectionWiseMediaPlayCount().get(0).getItemText());
		assertEquals("Mathematics Practice", report.get(1).getPaper().getName());
		assertEquals("5:00 mins", report.get(1).getCandidateExam().getElapsedTime());
		assertEquals(2, report.get(1).getAttemptedQueCount());
		// With no media plays on the practice paper, the list is null rather than empty.
		assertNull(report.get(1).getListSectionWiseMediaPlayCount());

		// cand013 never started, so elapsed time and completion are null and the question total is
		// 0.
		CandidateInformationReportViewModel notStarted = new CandidateInformationReportServicesImpl().getCandidateInformation(1, "cand013").get(0);
		assertNull(notStarted.getCandidateExam().getElapsedTime());
		assertNull(notStarted.getCandidateExam().getIsExamCompleted());
		assertEquals(0, notStarted.getTotalQue());
	}

	@Test
	public void candidateLoginReport() {
		List<CandidateTestReportViewModel> rows = new CandidateLoginReportServicesImpl().getCandidateTestReport(1, 1, 0, 10, null);
		assertEquals("[cand011, cand012, cand013, cand014]", userNames(rows));
		assertEquals("C014", rows.get(3).getCandidate().getCandidateCode());
		assertEquals("pass014", rows.get(3).getCandidate().getCandidatePassword());
		assertEquals("photos/C014.jpg", rows.get(3).getCandidate().getCandidatePhoto());
		// The unpaged call for event 1 and collection 0 returns the same four candidates as the
		// paged one.
		assertEquals(4, new CandidateLoginReportServicesImpl().getCandidateTestReportWithoutPagination(1, 0).size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void candidateLoginReportPagesAndSearchesByUserName() throws Exception {
		CandidateLoginReportServicesImpl report = new CandidateLoginReportServicesImpl();
		ExtendedModelMap model = model("examEventId", 1, "collectionID", 0);
		Pagination pagination = page(3);
		// With three rows a page, the first call returns three candidates. paginationNext then
		// moves start to 3, returns the one remaining candidate and sets disableNext to TRUE.
		report.pagination(null, pagination, null, model);
		assertEquals("[cand011, cand012, cand013]", userNames((List<CandidateTestReportViewModel>) model.get("rows")));
		report.paginationNext(null, pagination, null, model);
		assertEquals("[cand014]", userNames((List<CandidateTestReportViewModel>) model.get("rows")));
		assertEquals(3, pagination.getStart().intValue());
		assertEquals(Boolean.TRUE, model.get("disableNext"));

		model = model("examEventId", 1, "collectionID", 1);
		// The search text "13" narrows collection 1 to cand013. A text that matches no one puts
		// the "Record not found" message in the model instead.
		report.pagination(null, page(3), "13", model);
		assertEquals("[cand013]", userNames((List<CandidateTestReportViewModel>) model.get("rows")));
		report.pagination(null, page(3), "nobody", model);
		assertEquals("<b>Record not found</b>", model.get("messageText"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void examWiseMarkDetailsReport() throws Exception {
		ExamWiseMarkDetailsReportServicesImpl report = new ExamWiseMarkDetailsReportServicesImpl();
		ExamWiseMarkDetailsViewModel info = report.getExamWiseMarkDetailsInfo(1, 21);
		assertEquals("Annual Exam", info.getEventName());
		assertEquals("Mathematics Main", info.getPaperName());
		assertEquals(26.0, info.getPaperTotalMarks(), 0);
		assertEquals(8L, info.getPassingMarks().longValue());
		assertEquals("Model Exam Centre", info.getVenueName());
		assertEquals("V001", info.getVenueCode());

		// First attempts that have a completion flag: finished 31 (10 marks) and running 32; not 33.
		List<CandidateExam> exams = report.getExamDetails(1, 21, 0, 10);
		assertEquals(2, exams.size());
		for (CandidateExam exam : exams) {
			assertEquals(exam.getCandidate().getCandidateCode().equals("C011") ? "10" : null, exam.getMarksObtained());
		}
		ExtendedModelMap model = model("examEventId", 1, "paperId", 21);
		// With one row a page, two calls return one exam each. The two codes are compared as a
		// sorted set because the order between the pages is not asserted.
		Pagination pagination = page(1);
		report.pagination(null, pagination, null, model);
		String first = ((List<CandidateExam>) model.get("rows")).get(0).getCandidate().getCandidateCode();
		report.paginationNext(null, pagination, null, model);
		String second = ((List<CandidateExam>) model.get("rows")).get(0).getCandidate().getCandidateCode();
		assertEquals("[C011, C012]", new java.util.TreeSet<String>(java.util.Arrays.asList(first, second)).toString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void presentAbsentReportByFlag() throws Exception {
		PresentAbsentReportServicesImpl report = new PresentAbsentReportServicesImpl();
		// For paper 21, the 3 allocated candidates split into 2 present and 1 absent.
		PresentAbsentReportViewModel totals = report.getPaperAndAllocatedCandidatesDetails(1, 21);
		assertEquals("Mathematics Main", totals.getPaperName());
		assertEquals(3, totals.getAllocatedCandidates());
		assertEquals(2, totals.getPresentCandidates());
		assertEquals(1, totals.getAbsentCandidates());

		// Flag 1 lists absent candidates and flag 0 present ones, and presentStatus is the string
		// "false" or "true".
		List<PresentAbsentReportViewModel> absent = report.getObjectList(0, page(10), model("flag", 1, "examEventId", 1, "paperId", 21));
		assertEquals(1, absent.size());
		assertEquals("Omkar  Deshmukh", absent.get(0).getCandidateName());
		assertEquals("false", absent.get(0).getPresentStatus());
		List<PresentAbsentReportViewModel> present = report.getObjectList(0, page(10), model("flag", 0, "examEventId", 1, "paperId", 21));
		assertEquals("Ravi M Kulkarni", present.get(0).getCandidateName());
		assertEquals("true", present.get(1).getPresentStatus());
		assertEquals(2, present.size());
		// With flag 2 and two rows a page, the second page starts with C013.
		ExtendedModelMap model = model("flag", 2, "examEventId", 1, "paperId", 21);
		Pagination pagination = page(2);
		report.pagination(null, pagination, null, model);
		report.paginationNext(null, pagination, null, model);
		assertEquals("C013", ((List<PresentAbsentReportViewModel>) model.get("rows")).get(0).getCandidateCode());
		// An unknown paper gives an allocated count of 0 rather than null or an exception.
		assertEquals(0, report.getPaperAndAllocatedCandidatesDetails(1, 99).getAllocatedCandidates());
	}

	/**
	 * Creates UserImages/g55001.jpg under the temporary root and hands the service a request whose
	 * servlet context resolves paths on that root, so photo lookups hit real files. createNewFile
	 * returns false without error when the file already exists, so calling this twice in one test
	 * is harmless.
	 */
	private Map<ScheduleMaster, Map<CollectionMaster, Map<GroupMaster, List<Candidate>>>> groupReport(long collectionId,
			long scheduleId, long reportType) throws Exception {
		File photos = new File(webApp.getRoot(), "resources/WebFiles/UserImages");
		photos.mkdirs();
		new File(photos, "g55001.jpg").createNewFile();
		MockHttpServletRequest request = new MockHttpServletRequest(new MockServletContext("file:" + webApp.getRoot().getPath(),
				new FileSystemResourceLoader()));
		return new GroupReportServicesImpl().getGroupReportViewModelList(55001, collectionId, scheduleId, reportType, request, Locale.ENGLISH);
	}

	@Test
	public void groupReportOfTodaysSchedules() throws Exception {
		// With collection, schedule and report type all 0, exactly one schedule comes back,
		// holding one batch.
		Map<ScheduleMaster, Map<CollectionMaster, Map<GroupMaster, List<Candidate>>>> report = groupReport(0, 0, 0);
		assertEquals(1, report.size());
		ScheduleMaster schedule = report.keySet().iterator().next();
		assertEquals("Group Day", schedule.getScheduleName());
		Map<CollectionMaster, Map<GroupMaster, List<Candidate>>> batches = report.get(schedule);
		assertEquals("Group Batch", batches.keySet().iterator().next().getCollectionName());
		List<String> groups = new ArrayList<String>();
		for (Map.Entry<GroupMaster, List<Candidate>> group : batches.values().iterator().next().entrySet()) {
			for (Candidate candidate : group.getValue()) {
				groups.add(group.getKey().getGroupName() + " " + candidate.getCandidateID() + " " + candidate.getCandidateUserName()
						+ " " + candidate.getCandidatePhoto());
			}
		}
		// Serial numbers run across the groups; a photo missing on disk or not given shows the default one.
		assertEquals("[Team Red 1 grp55001 resources/WebFiles/UserImages/g55001.jpg, "
				+ "Team Red 2 grp55002 resources/WebFiles/UserImages/defaultCandidate.jpg, "
				+ "Team Blue 3 grp55003 resources/WebFiles/UserImages/defaultCandidate.jpg]", groups.toString());
	}

	@Test
	public void groupReportFilteredByBatchAndSchedule() throws Exception {
		// Filtering by collection 55001 and schedule 55001 gives two groups holding three
		// candidates. Changing either filter to 1 empties the map.
		Map<ScheduleMaster, Map<CollectionMaster, Map<GroupMaster, List<Candidate>>>> report = groupReport(55001, 55001, 1);
		Map<GroupMaster, List<Candidate>> groups = report.values().iterator().next().values().iterator().next();
		assertEquals(2, groups.size());
		int candidates = 0;
		for (List<Candidate> group : groups.values()) {
			candidates += group.size();
		}
		assertEquals(3, candidates);
		assertTrue(groupReport(55001, 1, 1).isEmpty());
		assertTrue(groupReport(1, 0, 1).isEmpty());
	}
}
