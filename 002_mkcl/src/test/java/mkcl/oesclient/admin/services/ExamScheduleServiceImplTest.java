/*
 * Exercises ExamScheduleServiceImpl against venue data that Fixture.load rebuilds before each
 * test, so the tests may change rows freely without affecting each other. The first test covers
 * read-only lookups for a role 1 user and a role 2 user: events, batches, display categories,
 * language names and schedule details. The second test takes paper 22 out of schedule 1 and adds
 * it back. Direct SQL through Fixture.query checks that CANDIDATEEXAM row 34 loses its link to the
 * schedule paper association, is relinked to the new one, and is then unlinked again.
 */
package mkcl.oesclient.admin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.model.CollectionMaster;
import mkcl.oesclient.model.VenueUser;
import mkcl.oespcs.model.AssessmentType;
import mkcl.oespcs.model.DisplayCategoryLanguage;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.Paper;
import mkcl.oespcs.model.ScheduleLocation;
import mkcl.oespcs.model.ScheduleMaster;
import mkcl.oespcs.model.SchedulePaperAssociation;
import mkcl.oespcs.model.ScheduleType;

import org.junit.Before;
import org.junit.Test;

/** Admin side: scheduling the papers of a batch into the day schedules of event 1. */
public class ExamScheduleServiceImplTest {

	private final ExamScheduleServiceImpl service = new ExamScheduleServiceImpl();

	@Before
	public void loadVenue() throws Exception {
		// Runs before every test because the second test deletes and inserts rows; without the
		// reload, what the first test sees would depend on the order the tests run in.
		Fixture.load();
	}

	/**
	 * Only the user id and role id are set, so these two fields are all the service receives to
	 * decide what each user is offered.
	 */
	private static VenueUser user(long id, long role) {
		VenueUser user = new VenueUser();
		user.setUserID(id);
		user.setFkRoleID(role);
		return user;
	}

	@Test
	public void adminAndSupervisorSeeWhatTheyMaySchedule() {
		List<String> events = new ArrayList<String>();
		// Each event is formatted as "id name collectionType scheduleType", taking the schedule
		// type from the first association, e.g. "1 Annual Exam Batch Day".
		for (ExamEvent event : service.getActiveExamEventListForScheduling(user(1, 1))) {
			events.add(event.getExamEventID() + " " + event.getName() + " " + event.getCollectionType() + " "
					+ event.getExamEventScheduleTypeAssociationList().get(0).getScheduleType());
		}
		// containsAll rather than equals, so more active events in the data do not break the
		// check.
		assertTrue(events.containsAll(Arrays.asList("1 Annual Exam Batch Day", "50001 Lab Event Batch Day")));
		// The role 2 user gets a single event, both for scheduling and in the active list.
		assertEquals(1, service.getActiveExamEventListForScheduling(user(2, 2)).size());
		assertEquals(1, service.getActiveExamEventList(user(2, 2)).size());

		List<CollectionMaster> batches = service.getCollectionMasterAccRole(user(2, 2), 1);
		assertEquals("1 Batch A", batches.get(0).getCollectionID() + " " + batches.get(0).getCollectionName());
		// The event carries only the id and the default language that the category lookup is
		// given.
		ExamEvent event = new ExamEvent();
		event.setExamEventID(1L);
		event.setDefaultLanguageID("en");
		List<String> subjects = new ArrayList<String>();
		for (DisplayCategoryLanguage subject : service.getDisplayCategoryListByUserRole(user(1, 1), event, 1)) {
			subjects.add(subject.getFkDisplayCategoryID() + " " + subject.getDisplayCategoryName());
		}
		// The role 1 user gets both categories, in the order 1 then 2.
		assertEquals("[1 Mathematics, 2 Practice]", subjects.toString());
		assertEquals(2, service.getDisplayCategoryListByUserRole(user(2, 2), event, 1).size());
		// Category 2 looked up with language "mr" returns its name in that language rather than
		// the English "Practice".
		assertEquals("सराव", service.getDisplayCategoryLanguageByDisplayCategoryIDexamEventDefaultLanguage(2, "mr").getDisplayCategoryName());

		ScheduleMaster today = service.getScheduleMasterFromScheduleID(1);
		// Concatenates name, type and maximum number of papers: "Today", "Day", 2.
		assertEquals("Today Day 2", today.getScheduleName() + " " + today.getScheduleType() + " " + today.getMaxNumberOfPapers());
		assertEquals(ScheduleLocation.Local, service.getScheduleLocationByPaperID(1, 21));
		assertEquals(2, service.getNoOfAttemptsInCurentSchedulebyPaperID(1, 1, 21));
		assertEquals(1, service.getAllSchedules(1, 1).size());
		assertEquals(1, service.getScheduleByEventIDSchduleType(1, ScheduleType.Day, 1).size());
	}

	@Test
	public void paperIsUnscheduledAndScheduledAgain() throws Exception {
		// Before any change, "Today" is the one Day schedule still reported as not scheduled for
		// this batch.
		assertEquals("[Today]", names(service.getNotScheduledScheduleList(1, 1, ScheduleType.Day)));
		// Category 2 offers no paper while paper 22 is already scheduled in it.
		assertTrue(service.getDisplayCategoryPaperListByDisplayCategoryID(2, 1, 1).isEmpty());
		assertEquals(1, service.getSchedulePaperAssociationByEventDivisionScheduleDisplayCategoryID(1, 1, 1, 2).size());

		// Removing paper 22 from schedule 1 sets the link column of CANDIDATEEXAM 34 to null.
		assertTrue(service.deleteSchedulePaperAssociation(1, 1, 1, 22));
		assertEquals(null, Fixture.query("SELECT FKSCHEDULEPAPERASSOCIATIONID FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = 34"));
		assertTrue(service.getSPAListByEDSD(1, 1, 1, 2, false).isEmpty());
		// Once unscheduled, paper 22 is offered again under category 2.
		List<Paper> papers = service.getDisplayCategoryPaperListByDisplayCategoryID(2, 1, 1);
		assertEquals("22 Mathematics Practice", papers.get(0).getPaperID() + " " + papers.get(0).getName());

		// Rebuilds the association as a Solo assessment, first attempt, active and created by
		// "admin".
		SchedulePaperAssociation association = new SchedulePaperAssociation();
		association.setFkExamEventID(1);
		association.setFkScheduleID(1);
		association.setFkCollectionID(1);
		association.setFkPaperID(22);
		association.setFkDisplayCategoryID(2);
		association.setCreatedBy("admin");
		association.setDateCreated(new Date());
		association.setAssessmentType(AssessmentType.Solo);
		association.setAttemptNo(1);
		association.setisActive(true);
		assertTrue(service.addSchedulePaperAssociation(Arrays.asList(association)));
		List<SchedulePaperAssociation> scheduled = service.getSPAListByEDSD(1, 1, 1, 2, false);
		long id = scheduled.get(0).getSchedulePaperAssociationID();
		// The service assigns the new id; the test checks only that it is at least 100000000.
		assertTrue(id >= 100000000);
		assertEquals("Mathematics Practice", scheduled.get(0).getPaper().getName());
		// Adding the association also relinks CANDIDATEEXAM 34 to the new id and stamps MODIFIEDBY
		// with the creator "admin".
		assertEquals(String.valueOf(id), Fixture.query("SELECT FKSCHEDULEPAPERASSOCIATIONID FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = 34"));
		assertEquals("admin", Fixture.query("SELECT MODIFIEDBY FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = 34"));
		assertTrue(service.getDisplayCategoryPaperListByDisplayCategoryID(2, 1, 1).isEmpty());
		// With paper 22 back in place, "Today" drops out of the not-scheduled list.
		assertEquals("[]", names(service.getNotScheduledScheduleList(1, 1, ScheduleType.Day)));

		// Deleting by candidate exam id clears the exam's link and also removes the association
		// row itself, so the count by its id is 0.
		assertTrue(service.deleteSchedulePaperAssociationByCandidateExamId(34));
		assertEquals(null, Fixture.query("SELECT FKSCHEDULEPAPERASSOCIATIONID FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = 34"));
		assertEquals("0", Fixture.query("SELECT COUNT(*) FROM SCHEDULEPAPERASSOCIATION WHERE SCHEDULEPAPERASSOCIATIONID = " + id));
	}

	/**
	 * Joins the schedule names in list order into "[a, b]" form, so an ordered list can be
	 * compared as one string; an empty list gives "[]".
	 */
	private static String names(List<ScheduleMaster> schedules) {
		List<String> names = new ArrayList<String>();
		for (ScheduleMaster schedule : schedules) {
			names.add(schedule.getScheduleName());
		}
		return names.toString();
	}
}
