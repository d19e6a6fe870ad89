/*
 * Tests GatewayServicesImpl on a fixture reloaded per test. It covers schedule lookups for
 * candidates 11 to 14 on event 1, with paper 21 as main and paper 22 as practice. It also covers
 * creating local candidates, allocating papers to them, and the queue of results to send to ERA.
 * Pending results are listed until a transfer log is saved for them. A log with status "x" leaves
 * an attempt pending, while one with status "s" and a TD removes it. day() formats dates to match
 * MySQL's '%Y-%m-%d %H:%i:%s'.
 */
package mkcl.oesclient.commons.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import mkcl.baseoesclient.model.EraResultTransferLog;
import mkcl.oesclient.Fixture;
import mkcl.oesclient.viewmodel.ExamDisplayCategoryPaperViewModel;
import mkcl.oesclient.viewmodel.LocalCandidateViewModel;
import mkcl.oespcs.model.ExamType;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.junit.Before;
import org.junit.Test;

/** The ERA gateway on the core venue: schedule lookups, local candidates and their papers, result transfer logs. */
public class GatewayServicesImplTest {

	private final GatewayServicesImpl service = new GatewayServicesImpl();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	private static String day(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/**
	 * Every log built here has event-paper "1" and lecid "LEC1". A null itemId makes an
	 * attempt-level log, and an item id makes an item-mark log.
	 */
	private static EraResultTransferLog log(String lc, String an, String st, Long itemId) {
		EraResultTransferLog log = new EraResultTransferLog();
		log.setLc(lc);
		log.setEpid("1");
		log.setAn(an);
		log.setSt(st);
		log.setLecid("LEC1");
		log.setItemID(itemId);
		return log;
	}

	@Test
	public void scheduleLookupsOfTheCoreCandidates() throws Exception {
		// Candidate 14 has no exam for the paper, so 0 comes back rather than an exception. An
		// unmapped course likewise gives paper 0.
		assertEquals(31, service.getCandidateExamID(1, 21, 11));
		assertEquals(0, service.getCandidateExamID(1, 21, 14));
		assertEquals("cand013", service.getUserNameFromCode("C013"));
		assertEquals(21, service.getPaperIdUsingProgramCourceId(45101));
		assertEquals(0, service.getPaperIdUsingProgramCourceId(45102));
		// Schedule 1's end time is the expected expiry of the schedule-based lookups below.
		String todayEnd = Fixture.query("SELECT DATE_FORMAT(SCHEDULEEND, '%Y-%m-%d %H:%i:%s') FROM SCHEDULEMASTER WHERE SCHEDULEID = 1");

		ExamDisplayCategoryPaperViewModel scheduled = service.getScheduledPaperFromPaperID(1, 21, 12, 1);
		assertEquals(32, scheduled.getCandidateExam().getCandidateExamID());
		assertFalse(scheduled.getCandidateExam().getIsExamCompleted());
		assertEquals(todayEnd, day(scheduled.getExpiryDate()));
		// Candidate 12 has only attempt 1 scheduled, so attempt 2 gives null.
		assertNull(service.getScheduledPaperFromPaperID(1, 21, 12, 2));

		ExamDisplayCategoryPaperViewModel typing = service.getCandidateScheduledDetailsForTypingPpr(1, 21, 13);
		assertEquals(33, typing.getCandidateExam().getCandidateExamID());
		// Exam 33's completed flag is null rather than false, so callers must allow a null
		// Boolean.
		assertNull(typing.getCandidateExam().getIsExamCompleted());
		assertEquals(1, typing.getScheduleMaster().getScheduleID());
		assertEquals(1, (long) typing.getDisplayCategoryLanguage().getFkDisplayCategoryID());
		assertEquals(todayEnd, day(typing.getExpiryDate()));
		assertEquals(todayEnd.substring(0, 10), new SimpleDateFormat("yyyy-MM-dd").format(service.getScheduleEndDate(1)));

		ExamDisplayCategoryPaperViewModel candidateSchedule = service.getCandidateScheduledPaperFromPaperID(1, 21, 11, 1);
		assertEquals(31, candidateSchedule.getCandidateExam().getCandidateExamID());
		assertEquals(1, (long) candidateSchedule.getDisplayCategoryLanguage().getFkDisplayCategoryID());
		// For candidate 11 under the fixture schedule, this lookup leaves the expiry null. The
		// next test shows it set when the candidate has its own schedule.
		assertNull(candidateSchedule.getExpiryDate());

		ExamDisplayCategoryPaperViewModel era = service.getCandSchedDetailsForERAPgrmCrse("C012", 21);
		assertEquals(32, era.getCandidateExam().getCandidateExamID());
		assertEquals("Meera", era.getCandidateExam().getCandidate().getCandidateFirstName());
		// Candidate 11's practice attempt 1 is exam 34, already completed.
		assertTrue(service.getScheduledDetailsForPracticePaper(1, 22, 11, 1).getCandidateExam().getIsExamCompleted());
		assertEquals(34, service.getScheduledDetailsForPracticePaper(1, 22, 11, 1).getCandidateExam().getCandidateExamID());
	}

	@Test
	public void aCandidateOwnWeekScheduleGivesTheExpiry() throws Exception {
		ISqlOperationImpl sql = new ISqlOperationImpl();
		// Schedule 45001 runs from yesterday to CURDATE()+5 at midnight, and candidate 14's link
		// adds SCHEDULEEXTENSION 1. The expected expiry is therefore today + 5 + 1 = CURDATE()+6
		// at 00:00:00.
		sql.executeDMLQuery("INSERT INTO SCHEDULEMASTER (SCHEDULEID, FKEXAMEVENTID, ISACTIVESCHEDULE, SCHEDULESTART, SCHEDULEEND, SCHEDULETYPE) VALUES "
				+ "(45001, 1, 1, CURDATE() - INTERVAL 1 DAY, CURDATE() + INTERVAL 5 DAY, 1)");
		sql.executeDMLQuery("INSERT INTO SCHEDULEPAPERASSOCIATION (SCHEDULEPAPERASSOCIATIONID, FKCANDIDATEID, FKCOLLECTIONID, FKEXAMEVENTID, FKPAPERID, FKSCHEDULEID, ISACTIVE, SCHEDULEEXTENSION) VALUES "
				+ "(45001, 14, 1, 1, 21, 45001, 1, 1)");
		sql.executeDMLQuery("INSERT INTO CANDIDATEEXAM (CANDIDATEEXAMID, ATTEMPTNO, FKCANDIDATEID, FKEXAMEVENTID, FKEXAMVENUEID, FKPAPERID, FKSCHEDULEPAPERASSOCIATIONID) VALUES (45001, 1, 14, 1, 1, 21, 45001)");
		ExamDisplayCategoryPaperViewModel week = service.getCandidateScheduledPaperFromPaperID(1, 21, 14, 1);
		assertEquals(45001, week.getCandidateExam().getCandidateExamID());
		assertEquals(Fixture.query("SELECT DATE_FORMAT(CURDATE() + INTERVAL 6 DAY, '%Y-%m-%d %H:%i:%s')"), day(week.getExpiryDate()));
		// The candidate's own schedule is not found by getScheduledPaperFromPaperID, which returns
		// null.
		assertNull(service.getScheduledPaperFromPaperID(1, 21, 14, 1));
	}

	@Test
	public void aLocalCandidateIsSavedAndGivenPapers() throws Exception {
		LocalCandidateViewModel candidate = new LocalCandidateViewModel();
		candidate.setCandidateCode("L45001");
		candidate.setCandidateUserName("local45001");
		candidate.setCandidatePassword("pw45001");
		candidate.setCandidateFirstName("Asha");
		candidate.setCandidateLastName("Kale");
		// Saving writes the new candidate id back into the view model. It also links the candidate
		// to collection 1 and venue 1.
		assertTrue(service.addCandidateDataToLocalCandidate(candidate, 1));
		long id = candidate.getCandidateID();
		assertEquals("local45001", service.getUserNameFromCode("L45001"));
		assertEquals("1", Fixture.query("SELECT FKCOLLECTIONID FROM CANDIDATECOLLECTIONASSOCIATION WHERE FKCANDIDATEID = " + id));
		assertEquals("1", Fixture.query("SELECT FKEXAMVENUEID FROM CANDIDATEEXAMCENTERASSOCIATION WHERE FKCANDIDATEID = " + id));

		// Two main attempts create two CANDIDATEEXAM rows under a SCHEDULETYPE 2 schedule named
		// "Custom". Their schedule links carry display category 1.
		assertTrue(service.allocatePaperToCandidate(1, 21, id, 2, ExamType.Main));
		assertEquals("2", Fixture.query("SELECT COUNT(*) FROM CANDIDATEEXAM WHERE FKPAPERID = 21 AND FKCANDIDATEID = " + id));
		assertEquals("Custom", Fixture.query("SELECT SCHEDULENAME FROM SCHEDULEMASTER WHERE SCHEDULETYPE = 2"));
		assertEquals("1", Fixture.query("SELECT MIN(FKDISPLAYCATEGORYID) FROM SCHEDULEPAPERASSOCIATION WHERE FKPAPERID = 21 AND ATTEMPTNO = 2"));
		ExamDisplayCategoryPaperViewModel local = service.getScheduledPaperForLocalCandidate(1, 21, id, 1);
		// A local candidate's paper expires at event 1's end date.
		assertEquals(Fixture.query("SELECT DATE_FORMAT(ENDDATE, '%Y-%m-%d %H:%i:%s') FROM EXAMEVENT WHERE EXAMEVENTID = 1"), day(local.getExpiryDate()));
		assertEquals(service.getCandidateExamID(1, 21, id), local.getCandidateExam().getCandidateExamID());

		assertTrue(service.allocatePaperToCandidate(1, 21, id, 2, ExamType.Main));
		assertTrue(service.allocatePaperToCandidate(1, 22, id, 3, ExamType.Practice));
		assertTrue(service.allocatePaperToCandidate(1, 22, id, 3, ExamType.Practice));
		// Repeating both allocations adds nothing. The candidate keeps the two main attempts plus
		// a single practice row, even though 3 practice attempts were asked for.
		assertEquals("3", Fixture.query("SELECT COUNT(*) FROM CANDIDATEEXAM WHERE FKCANDIDATEID = " + id));
		// With the event end moved and paper 21 set to type 8, three attempts for candidate 14
		// still leave one exam row. Exactly one type-2 schedule ends at the new event end.
		new ISqlOperationImpl().executeDMLQuery("UPDATE EXAMEVENT SET ENDDATE = ENDDATE + INTERVAL 1 DAY WHERE EXAMEVENTID = 1");
		new ISqlOperationImpl().executeDMLQuery("UPDATE PAPER SET PAPERTYPE = 8 WHERE PAPERID = 21");
		assertTrue(service.allocatePaperToCandidate(1, 21, 14, 3, ExamType.Main));
		assertEquals("1", Fixture.query("SELECT COUNT(*) FROM CANDIDATEEXAM WHERE FKPAPERID = 21 AND FKCANDIDATEID = 14"));
		assertEquals("1", Fixture.query("SELECT COUNT(*) FROM SCHEDULEMASTER S INNER JOIN EXAMEVENT E ON E.EXAMEVENTID = 1 AND S.SCHEDULEEND = E.ENDDATE AND S.SCHEDULETYPE = 2"));

		candidate.setCandidateFirstName("Asha Rani");
		// Saving the same code again keeps the candidate id and adds no second collection link.
		assertTrue(service.addCandidateDataToLocalCandidate(candidate, 1));
		assertEquals(id, (long) candidate.getCandidateID());
		assertEquals("1", Fixture.query("SELECT COUNT(*) FROM CANDIDATECOLLECTIONASSOCIATION WHERE FKCANDIDATEID = " + id));
		candidate.setCandidateLastName("Kale-Patil");
		assertTrue(service.updateCandidate(candidate));
		assertEquals("Asha Rani Kale-Patil", Fixture.query("SELECT CONCAT(CANDIDATEFIRSTNAME, ' ', CANDIDATELASTNAME) FROM CANDIDATE WHERE CANDIDATEID = " + id));

		new ISqlOperationImpl().executeDMLQuery("DELETE FROM CANDIDATECOLLECTIONASSOCIATION WHERE FKCANDIDATEID = 14");
		// Allocating the same candidate to collection 1 twice leaves one row.
		assertTrue(service.allocateLocalCandidateToCollection(1, 14));
		assertTrue(service.allocateLocalCandidateToCollection(1, 14));
		assertEquals("1", Fixture.query("SELECT COUNT(*) FROM CANDIDATECOLLECTIONASSOCIATION WHERE FKCANDIDATEID = 14"));
		assertTrue(service.updatePprSchedule(2, 7));
		// updatePprSchedule(2, 7) repoints schedule-paper association 2 to schedule 7.
		assertEquals("7", Fixture.query("SELECT FKSCHEDULEID FROM SCHEDULEPAPERASSOCIATION WHERE SCHEDULEPAPERASSOCIATIONID = 2"));
	}

	@Test
	public void aResultTransferLogIsSavedThenTheAttemptIsNoLongerListedForSending() throws Exception {
		// Event-paper 1 gets PAPERDELIVEREDTHROUGH 1, the setting under which candidate 11's
		// attempt is listed for ERA.
		new ISqlOperationImpl().executeDMLQuery("UPDATE EXAMEVENTPAPERDETAILS SET PAPERDELIVEREDTHROUGH = 1 WHERE EXAMEVENTPAPERID = 1");
		// Candidate 11 comes back under login "cand011" with marks "10", while candidate 12 gives
		// null.
		EraResultTransferLog one = service.getCanToSentToEra(1, 11, 1, 21, 1);
		assertEquals("cand011", one.getLc());
		assertEquals("10", one.getM());
		assertNull(service.getCanToSentToEra(1, 12, 1, 21, 1));

		List<EraResultTransferLog> pending = service.getCanListToSentToEra();
		assertEquals(1, pending.size());
		assertEquals("cand011", pending.get(0).getLc());
		assertEquals("1", pending.get(0).getEpid());
		assertEquals("1", pending.get(0).getAn());
		assertEquals("10", pending.get(0).getM());
		// Ed must equal the end date string as the database returns it.
		assertEquals(Fixture.query("SELECT ENDDATE FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = 31"), pending.get(0).getEd());

		// A log with status "x" for the same login and attempt leaves the attempt pending.
		assertTrue(service.saveEraResultTransferLog(log("cand011", "1", "x", null)));
		assertEquals(1, service.getCanListToSentToEra().size());
		pending.get(0).setSt("s");
		pending.get(0).setTd("T1");
		// Saving the pending entry with status "s" and TD "T1" stores "s|10|T1" and empties the
		// list.
		assertTrue(service.saveEraResultTransferLog(pending.get(0)));
		assertEquals("s|10|T1", Fixture.query("SELECT CONCAT(ST, '|', M, '|', TD) FROM ERARESULTTRANSFERLOG WHERE LC = 'cand011' AND ITEMID IS NULL"));
		assertTrue(service.getCanListToSentToEra().isEmpty());
	}

	@Test
	public void itemMarksOfASuccessPaperAreListedUntilTheirLogIsSaved() throws Exception {
		new ISqlOperationImpl().executeDMLQuery("UPDATE EXAMEVENTPAPERDETAILS SET PAPERDELIVEREDTHROUGH = 1 WHERE EXAMEVENTPAPERID = 1");
		// With paper 21 set to type 8, the attempt-level list is empty, while item-level entries
		// such as candidate 12's item 101, worth "2.0", are listed.
		new ISqlOperationImpl().executeDMLQuery("UPDATE PAPER SET PAPERTYPE = 8 WHERE PAPERID = 21");
		EraResultTransferLog item = service.getCanToSentToEraForItemMarks(1, 12, 1, 21, 1, 101);
		assertEquals("2.0", item.getM());
		assertEquals(101, (long) item.getItemID());
		assertTrue(service.getCanListToSentToEra().isEmpty());

		List<EraResultTransferLog> pending = service.getCanListToSentToEraWithListItemMarks();
		assertEquals(13, pending.size());
		// An attempt-level log for cand012 leaves the 13 item entries untouched.
		assertTrue(service.saveEraResultTransferLog(log("cand012", "1", "s", null)));
		assertEquals(13, service.getCanListToSentToEraWithListItemMarks().size());
		// Saving this batch of three item logs cuts the pending item list from 13 to 11.
		assertTrue(service.saveEraResultTransferLogs(Arrays.asList(log("cand012", "1", "n", 101L), log("cand011", "1", "s", 101L), log("cand011", "1", "?", 102L))));
		assertEquals(11, service.getCanListToSentToEraWithListItemMarks().size());
		// A batch that contains null returns false, and the pending count stays at 11.
		assertFalse(service.saveEraResultTransferLogs(Arrays.asList(log("cand011", "1", "s", 103L), null)));
		assertEquals(11, service.getCanListToSentToEraWithListItemMarks().size());
	}
}
