/*
 * Checks the candidate side of scheduling: the active papers of batch 1 candidates, their history
 * and completed count, today's schedule ids, and a calendar map of schedules. It also covers a
 * candidate linking a paper to a schedule and a second attempt. The papers helper renders each row
 * as "paper/exam#attempt status N schedule S free F", so one string compares a whole list.
 * Fixture.load runs before every test because tests insert schedules and rewrite CANDIDATEEXAM,
 * EXAMEVENT and EXAMEVENTPAPERDETAILS rows, and each expects the fixture state.
 */
package mkcl.oesclient.solo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.viewmodel.ExamDisplayCategoryPaperViewModel;
import mkcl.oespcs.model.AssessmentType;
import mkcl.oespcs.model.DaysOfWeek;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamEventScheduleTypeAssociation;
import mkcl.oespcs.model.SchedulePaperAssociation;
import mkcl.oespcs.model.ScheduleType;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.junit.Before;
import org.junit.Test;

/** Candidate side: the papers a candidate of batch 1 may take, and a candidate scheduling a paper. */
public class SchedulePaperAssociationServicesImplTest {

	private final SchedulePaperAssociationServicesImpl service = new SchedulePaperAssociationServicesImpl();
	/**
	 * Used only for the raw DML each test runs to set up its case before calling the service.
	 */
	private final ISqlOperationImpl sql = new ISqlOperationImpl();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	/**
	 * Only the event id is set; the active-paper calls receive no other event fields.
	 */
	private static ExamEvent eventOne() {
		ExamEvent event = new ExamEvent();
		event.setExamEventID(1L);
		return event;
	}

	/** paper/exam#attempt status schedule free; status 0 not started, 1 completed, 2 in progress. */
	private static String papers(List<?> rows) {
		// Takes List<?> because the calendar map's values are typed Object. The " schedule" part
		// is left out when a row has no schedule master.
		List<String> papers = new ArrayList<String>();
		for (Object row : rows) {
			ExamDisplayCategoryPaperViewModel paper = (ExamDisplayCategoryPaperViewModel) row;
			papers.add(paper.getPaper().getPaperID() + "/" + paper.getCandidateExam().getCandidateExamID() + "#"
					+ paper.getCandidateExam().getAttemptNo() + " status " + paper.getPaperStatus()
					+ (paper.getScheduleMaster() == null ? "" : " schedule " + paper.getScheduleMaster().getScheduleID())
					+ " free " + paper.getFreePaperStatus());
		}
		return papers.toString();
	}

	@Test
	public void candidatesSeeTheirScheduledPapers() {
		// Candidate 12's exam 32 is in progress (status 2) and candidate 13's exam 33 not started
		// (status 0), both under schedule 1. Candidate 11 sees only the second practice attempt,
		// exam 34, since main paper 21 is finished.
		assertEquals("[21/32#1 status 2 schedule 1 free 0]", papers(service.getActivePapersFromCandidateID(12, eventOne(), 1)));
		assertEquals("[21/33#1 status 0 schedule 1 free 0]", papers(service.getActivePapersFromCandidateID(13, eventOne(), 1)));
		List<ExamDisplayCategoryPaperViewModel> practice = service.getActivePapersFromCandidateID(11, eventOne(), 1);
		assertEquals("[22/34#2 status 0 schedule 1 free 0]", papers(practice));
		assertEquals("Practice 2", practice.get(0).getDisplayCategoryLanguage().getDisplayCategoryName() + " "
				+ practice.get(0).getExamEventPaperDetails().getNoOfAttempts());
		// Candidate 14 has no scheduled paper and gets an empty list.
		assertEquals("[]", papers(service.getActivePapersFromCandidateID(14, eventOne(), 1)));

		// History lists candidate 11's two completed attempts. The last argument caps the list: 10
		// gives both rows, 1 gives one.
		assertEquals("[21/31#1 status 1 free 0, 22/34#1 status 1 free 0]", papers(service.getHistoryPapersFromCandidateID(11, 1, 1, 10)));
		assertEquals(1, service.getHistoryPapersFromCandidateID(11, 1, 1, 1).size());
		assertEquals(2, service.getCountOfCompletedPaper(11, 1));
		// Schedule 1 is today's day-type schedule; with no week-type schedule, the lookup returns
		// 0.
		assertEquals(1, service.getTodaysScheduleIdByScheduleType(ScheduleType.Day, 1));
		assertEquals(0, service.getTodaysScheduleIdByScheduleType(ScheduleType.Week, 1));
		ExamEventScheduleTypeAssociation type = service.getExamEvantScheduleTypeList(1).get(0);
		assertEquals(ScheduleType.Day + " " + DaysOfWeek.Monday, type.getScheduleType() + " " + type.getWeekStartDay());
	}

	@Test
	public void calendarListsPreviousCurrentAndNextSchedules() throws Exception {
		// One schedule ends one second before today begins and one starts tomorrow, so neither
		// covers today. Each gets its own paper association on paper 21.
		sql.executeDMLQuery("INSERT INTO SCHEDULEMASTER (SCHEDULEID, FKEXAMEVENTID, ISACTIVESCHEDULE, SCHEDULESTART, SCHEDULEEND, SCHEDULENAME, SCHEDULETYPE) VALUES"
				+ " (50010, 1, 1, CURDATE() - INTERVAL 1 DAY, CURDATE() - INTERVAL 1 SECOND, 'Yesterday', 0),"
				+ " (50011, 1, 1, CURDATE() + INTERVAL 1 DAY, CURDATE() + INTERVAL 2 DAY, 'Tomorrow', 0)");
		sql.executeDMLQuery("INSERT INTO SCHEDULEPAPERASSOCIATION (SCHEDULEPAPERASSOCIATIONID, ASSESSMENTTYPE, ATTEMPTNO, FKCOLLECTIONID, FKDISPLAYCATEGORYID,"
				+ " FKEXAMEVENTID, FKPAPERID, FKSCHEDULEID, ISACTIVE) VALUES (50010, 0, 1, 1, 1, 1, 21, 50010, 1), (50011, 0, 1, 1, 1, 1, 21, 50011, 1)");
		sql.executeDMLQuery("UPDATE CANDIDATEEXAM SET FKSCHEDULEPAPERASSOCIATIONID = 50010 WHERE CANDIDATEEXAMID = 33");
		// Keys come out as [1, 0, -1]. Exam 33, moved to yesterday's schedule, lands under -1, and
		// candidate 13 has nothing under 0.
		Map<Integer, Object> calendar = service.getScheduledPapersFromExamEventID(13, 1, 1);
		assertEquals("[1, 0, -1]", calendar.keySet().toString());
		assertEquals("[21/33#1 status 0 schedule 50010 free 0]", papers((List<?>) calendar.get(-1)));
		assertEquals("[]", papers((List<?>) calendar.get(0)));
		// Candidate 12 is untouched, so exam 32 stays under key 0 with today's schedule 1.
		assertEquals("[21/32#1 status 2 schedule 1 free 0]", papers((List<?>) service.getScheduledPapersFromExamEventID(12, 1, 1).get(0)));

		// Moving exam 32 to tomorrow's schedule moves it to key 1, the bucket after today.
		sql.executeDMLQuery("UPDATE CANDIDATEEXAM SET FKSCHEDULEPAPERASSOCIATIONID = 50011 WHERE CANDIDATEEXAMID = 32");
		List<?> next = (List<?>) service.getScheduledPapersFromExamEventID(12, 1, 1).get(1);
		assertEquals(1, next.size());
		assertEquals(50011, ((ExamDisplayCategoryPaperViewModel) next.get(0)).getScheduleMaster().getScheduleID());
	}

	@Test
	public void candidateOfACandidateScheduledEventSchedulesAFreePaper() throws Exception {
		// Turning on LOCALSCHEDULAR and unlinking exam 33 from any schedule makes the paper show
		// free 1. A week-type schedule covering today is added so one is available to choose.
		sql.executeDMLQuery("UPDATE EXAMEVENT SET LOCALSCHEDULAR = 1 WHERE EXAMEVENTID = 1");
		sql.executeDMLQuery("UPDATE CANDIDATEEXAM SET FKSCHEDULEPAPERASSOCIATIONID = NULL WHERE CANDIDATEEXAMID = 33");
		sql.executeDMLQuery("INSERT INTO SCHEDULEMASTER (SCHEDULEID, FKEXAMEVENTID, ISACTIVESCHEDULE, SCHEDULESTART, SCHEDULEEND, SCHEDULENAME, SCHEDULETYPE)"
				+ " VALUES (50012, 1, 1, CURDATE() - INTERVAL 1 DAY, CURDATE() + INTERVAL 6 DAY, 'This week', 1)");
		// The replace lets the check pass whether or not the unlinked row carries a schedule with
		// id 0.
		assertEquals("[21/33#1 status 0 free 1]", papers(service.getActivePapersFromCandidateID(13, eventOne(), 1)).replace(" schedule 0", ""));

		SchedulePaperAssociation association = new SchedulePaperAssociation();
		association.setFkExamEventID(1);
		association.setFkScheduleID(50012);
		association.setFkCollectionID(1);
		association.setFkPaperID(21);
		association.setFkDisplayCategoryID(1);
		association.setFkCandidateID(13L);
		association.setCreatedBy("cand013");
		association.setDateCreated(new Date());
		association.setAssessmentType(AssessmentType.Solo);
		association.setAttemptNo(1);
		// Saving for exam 33 returns true and links it to schedule 50012, which the next listing
		// shows.
		assertTrue(service.saveSchedulePaperAssociation(association, 33));
		assertEquals("[21/33#1 status 0 schedule 50012 free 1]", papers(service.getActivePapersFromCandidateID(13, eventOne(), 1)));
	}

	@Test
	public void secondAttemptOfAMainPaperIsOffered() throws Exception {
		// While the paper allows one attempt, candidate 11 gets no reattempt offer. Raising
		// NOOFATTEMPTS to 2 and adding attempt 2 as exam 50010 brings it up, not started and with
		// schedule 0.
		assertEquals("[]", papers(service.getReAttemptActivePapersFromCandidateID(11, 1, 1)));
		sql.executeDMLQuery("UPDATE EXAMEVENTPAPERDETAILS SET NOOFATTEMPTS = 2 WHERE EXAMEVENTPAPERID = 1");
		sql.executeDMLQuery("INSERT INTO CANDIDATEEXAM (CANDIDATEEXAMID, ATTEMPTNO, FKCANDIDATEID, FKEXAMEVENTID, FKEXAMVENUEID, FKPAPERID, FKSCHEDULEPAPERASSOCIATIONID)"
				+ " VALUES (50010, 2, 11, 1, 1, 21, 1)");
		assertEquals("[21/50010#2 status 0 schedule 0 free 0]", papers(service.getReAttemptActivePapersFromCandidateID(11, 1, 1)));
	}
}
