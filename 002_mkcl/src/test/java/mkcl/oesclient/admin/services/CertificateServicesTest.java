/*
 * Checks certificate data, eligibility lists and the certificate papers of event 1, with the venue
 * data reloaded before each test. Several tests first change CANDIDATEEXAM or
 * TYPINGTESTCONFIGURATION with raw SQL. Marks are written with AESHelper.encrypt under
 * Fixture.KEY, the same way the loaded rows read back as plain numbers. Results are given as lists
 * of CandidateExam or CertificateViewModel and compared through their ids or fields.
 */
package mkcl.oesclient.admin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.commons.utilities.Pagination;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.viewmodel.CertificateViewModel;
import mkcl.oespcs.model.ExamEventPaperDetails;
import mkcl.oespcs.model.PaperType;
import mkcl.oespcs.model.ShowResultType;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.junit.Before;
import org.junit.Test;
import org.springframework.ui.ExtendedModelMap;

/** Certificate data of finished exams, the eligibility lists and the certificate papers of an event. */
public class CertificateServicesTest {

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	/**
	 * Reads ATTEMPTDATE straight from the table, so the expected date and time strings are built
	 * from the stored value with the same patterns the certificate uses. The caller passes an id
	 * that exists in the loaded data.
	 */
	private static Date attemptDate(long candidateExamId) throws Exception {
		try (Connection connection = new ISqlOperationImpl().getConnection();
				ResultSet rs = connection.createStatement().executeQuery(
						"SELECT ATTEMPTDATE FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = " + candidateExamId)) {
			rs.next();
			return rs.getTimestamp(1);
		}
	}

	private static List<Long> ids(List<CandidateExam> exams) {
		List<Long> ids = new ArrayList<Long>();
		for (CandidateExam exam : exams) {
			ids.add(exam.getCandidateExamID());
		}
		return ids;
	}

	@Test
	public void certificatesOfFinishedExams() throws Exception {
		// Certificates come back in the order the ids were requested: 31 first, then 34.
		List<CertificateViewModel> certificates = new CertificateServicesImpl().getCertificateData(Arrays.asList(31L, 34L))
				.getListofCertificateViewModel();
		assertEquals(2, certificates.size());
		CertificateViewModel main = certificates.get(0);
		assertEquals("Ravi M Kulkarni", main.getCandidateFirstName() + " " + main.getCandidateMiddleName() + " " + main.getCandidateLastName());
		assertEquals("Male", main.getGender());
		assertEquals("C011", main.getCandidateCode());
		assertEquals("10", main.getScore());
		assertEquals("26", main.getOutOfScore());
		assertEquals("Mathematics Main", main.getCandidatePaperName());
		assertEquals("Model Exam Centre", main.getNameOfExamCenter());
		assertEquals("411001", main.getDistrict());
		assertEquals("V001", main.getVenueCode());
		// With no typing test configuration for the paper, speed is 0.
		assertEquals(0, main.getSpeed());
		assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(attemptDate(31)), main.getAttemptedDate());
		assertEquals(new SimpleDateFormat("hh:mm a").format(attemptDate(31)), main.getAttemptedtime());
		assertEquals("1", certificates.get(1).getScore());
		assertEquals("2", certificates.get(1).getOutOfScore());
		assertEquals("Mathematics Practice", certificates.get(1).getCandidatePaperName());
	}

	@Test
	public void certificateScoreIsRoundedAndTypingSpeedRead() throws Exception {
		// A stored 12.5 appears on the certificate as "13", so a half is rounded up.
		new ISqlOperationImpl().executeDMLQuery("UPDATE CANDIDATEEXAM SET MARKSOBTAINED = '" + AESHelper.encrypt("12.5", Fixture.KEY)
				+ "' WHERE CANDIDATEEXAMID = 31");
		// The typing configuration row for event paper 2 gives exam 34 a speed of 30, while exam
		// 31 stays at 0. The request order 34 then 31 carries through to the output.
		new ISqlOperationImpl().executeDMLQuery("INSERT INTO TYPINGTESTCONFIGURATION (FKEXAMEVENTPAPERID, TYPINGTESTSPEED) VALUES (2, '30')");
		List<CertificateViewModel> certificates = new CertificateServicesImpl().getCertificateData(Arrays.asList(34L, 31L))
				.getListofCertificateViewModel();
		assertEquals("13", certificates.get(1).getScore());
		assertEquals(30, certificates.get(0).getSpeed());
		assertEquals(0, certificates.get(1).getSpeed());
		assertEquals("Mathematics Main", certificates.get(1).getCandidatePaperName());
	}

	@Test
	public void anUnscoredExamDoesNotDropTheRestOfTheBatch() {
		// Exam 32 has no marks and gets a null score, but the other exam in the batch still gets
		// its certificate.
		List<CertificateViewModel> certificates = new CertificateServicesImpl().getCertificateData(Arrays.asList(32L, 31L))
				.getListofCertificateViewModel();
		assertEquals(2, certificates.size());
		assertEquals(null, certificates.get(0).getScore());
		assertEquals("10", certificates.get(1).getScore());
	}

	@Test
	public void aBatchThatFailsOnOneExamIsNotReturnedAsComplete() throws Exception {
		// Exam 34 gets an unencrypted '1' as its mark, and then the call for the whole batch
		// returns null instead of a partial list.
		new ISqlOperationImpl().executeDMLQuery("UPDATE CANDIDATEEXAM SET MARKSOBTAINED = '1' WHERE CANDIDATEEXAMID = 34");
		assertNull(new CertificateServicesImpl().getCertificateData(Arrays.asList(31L, 34L)));
	}

	@Test
	public void eligibilityOfScheduledExamsOnADay() throws Exception {
		// Exams 31 and 32 are moved onto 2031-03-04. That day then lists 31, 32 and 33, and
		// another day lists only 33, whose attempt date is null.
		new ISqlOperationImpl().executeDMLQuery("UPDATE CANDIDATEEXAM SET ATTEMPTDATE = '2031-03-04 09:00:00' WHERE CANDIDATEEXAMID IN (31, 32)");
		EligibilityCertificateServicesImpl eligibility = new EligibilityCertificateServicesImpl();
		List<CandidateExam> exams = eligibility.getCandidateEligibilityReport(1, 21, "2031-03-04");
		assertEquals("[31, 32, 33]", ids(exams).toString());
		assertEquals("10", exams.get(0).getMarksObtained());
		assertEquals("cand011", exams.get(0).getCandidate().getCandidateUserName());
		assertTrue(exams.get(0).getIsExamCompleted());
		assertEquals(null, exams.get(2).getAttemptDate());
		assertEquals("[33]", ids(eligibility.getCandidateEligibilityReport(1, 21, "2000-01-01")).toString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void examEventCertificatePapersAndPagedEligibleCandidates() throws Exception {
		ExameventCertificateServicesImpl service = new ExameventCertificateServicesImpl();
		// Only Mathematics Main is a certificate paper of event 1, with template 5, a passing
		// concept and results shown.
		List<ExamEventPaperDetails> papers = service.getPaperAssociatedWithEvent(1);
		assertEquals(1, papers.size());
		assertEquals("Mathematics Main", papers.get(0).getPaper().getName());
		assertEquals(PaperType.Preliminary, papers.get(0).getPaper().getPaperType());
		assertEquals(5, papers.get(0).getCertificateTemplateID());
		assertTrue(papers.get(0).getisPassingConcept());
		assertEquals(ShowResultType.Yes, papers.get(0).getShowResultType());

		// Only exam 31 is eligible, so moving the start argument from 0 to 1 returns an empty
		// list.
		assertEquals("[31]", ids(service.getCandidateEligibilityReport(1, 21, null, 0, 10)).toString());
		assertEquals("[]", ids(service.getCandidateEligibilityReport(1, 21, null, 1, 10)).toString());
		ExtendedModelMap model = new ExtendedModelMap();
		model.addAttribute("examEventId", 1);
		model.addAttribute("paperId", 22);
		Pagination pagination = new Pagination();
		pagination.setListName("rows");
		// Searching "cand011" on paper 22 finds exam 34. "cand01" finds nothing, so a partial user
		// name does not match.
		service.pagination(null, pagination, "cand011", model);
		assertEquals("[34]", ids((List<CandidateExam>) model.get("rows")).toString());
		service.pagination(null, pagination, "cand01", model);
		assertEquals("<b>Record not found</b>", model.get("messageText"));
		// The same Pagination object is reused after switching the model to paper 21, and the
		// marks on the returned row are the plain "10".
		model.addAttribute("paperId", 21);
		service.pagination(null, pagination, null, model);
		assertEquals("10", ((List<CandidateExam>) model.get("rows")).get(0).getMarksObtained());
	}
}
