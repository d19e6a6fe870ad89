/*
 * Tests GroupScheduleServiceImpl for group scheduling of event 50001. Before each test the data is
 * reloaded and openLabEvent enables groups on the event and moves its start date into the past.
 * scheduleTodayForPresentCandidates runs a full group schedule in a fixed order: it records the
 * absentee first, then saves the paper association, then builds group 50002 from the candidates
 * still present. The order matters because the present-candidate list excludes the saved absentee.
 * examLinks reads which CANDIDATEEXAM rows of the event point at an association. The tests check
 * what is offered for scheduling, linking and relinking after deletion, an empty save, and groups
 * retained from the previous schedule.
 */
package mkcl.oesclient.admin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import mkcl.baseoesclient.model.GroupCandidateAssociation;
import mkcl.baseoesclient.model.GroupCollectionAssociation;
import mkcl.baseoesclient.model.ScheduleAbsentCandidates;
import mkcl.oesclient.Fixture;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.GroupMaster;
import mkcl.oesclient.model.VenueUser;
import mkcl.oesclient.viewmodel.GroupScheduleViewModel;
import mkcl.oespcs.model.AssessmentType;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.Paper;
import mkcl.oespcs.model.ScheduleMaster;
import mkcl.oespcs.model.SchedulePaperAssociation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.junit.Before;
import org.junit.Test;

/** Admin side: group scheduling of paper 50001 for batch 50001 of event 50001 in schedule 50001 (today). */
public class GroupScheduleServiceImplTest {

	/**
	 * Built with the no-argument constructor; JUnit creates a new test instance for each test
	 * method.
	 */
	private final GroupScheduleServiceImpl service = new GroupScheduleServiceImpl();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
		// Must run after Fixture.load, which would otherwise restore the EXAMEVENT row this update
		// changes.
		openLabEvent();
	}

	/** Enables groups for event 50001 and starts it 10 days ago (admina.sql keeps it closed for the other tests). */
	public static void openLabEvent() throws Exception {
		// Uses MySQL date arithmetic: the start date becomes ten days before the current time.
		// ISGROUPENABLED = 1 turns on group scheduling for this event.
		new ISqlOperationImpl().executeDMLQuery("UPDATE EXAMEVENT SET ISGROUPENABLED = 1, STARTDATE = NOW() - INTERVAL 10 DAY WHERE EXAMEVENTID = 50001");
	}

	/** Marks Chetan absent today, schedules paper 50001 and puts the present candidates in group 50002. */
	public static List<SchedulePaperAssociation> scheduleTodayForPresentCandidates(GroupScheduleServiceImpl service) {
		// The absentee, candidate 50003 in schedule 50001, is saved first. Because of this, the
		// present-candidate query below returns only 50001 and 50002, and the absentee's exam
		// stays unlinked.
		ScheduleAbsentCandidates absent = new ScheduleAbsentCandidates();
		absent.setFkScheduleID(50001);
		absent.setfKCandidateID(50003);
		absent.setCreatedBy("admin");
		absent.setDateCreated(new Date());
		assertTrue(service.saveScheduleAbsentCandidates(Arrays.asList(absent)));
		// The returned list holds the saved association with its generated id; it is passed on so
		// that the group save can link the candidate exams to it.
		List<SchedulePaperAssociation> saved = service.saveSchedulePaperAssociation(Arrays.asList(association()));

		// Ties group 50002 to schedule 50001 and batch 50001.
		GroupCollectionAssociation group = new GroupCollectionAssociation();
		group.setFkGroupID(50002);
		group.setFkScheduleID(50001);
		group.setFkCollectionID(50001);
		group.setCreatedBy("admin");
		group.setDateCreated(new Date());
		List<GroupCandidateAssociation> members = new ArrayList<GroupCandidateAssociation>();
		for (Candidate candidate : service.getPresentCandidateListForGroupScheduling(50001, 50001, 50001)) {
			GroupCandidateAssociation member = new GroupCandidateAssociation();
			member.setFkGroupID(50002);
			member.setFkCandidateID(candidate.getCandidateID());
			// Sequence numbers follow the order of the present list and start at 1, since size is
			// read before each add: 1, then 2.
			member.setCandidateSequenceNo(members.size() + 1);
			member.setFkScheduleID(50001);
			member.setFkCollectionID(50001);
			member.setCreatedBy("admin");
			member.setDateCreated(new Date());
			members.add(member);
		}
		// One view model pairs a group association with its members; the list passed below holds
		// just this group.
		GroupScheduleViewModel viewModel = new GroupScheduleViewModel();
		viewModel.setGrpCollecAssociation(group);
		viewModel.setGrAssociations(members);
		// Saves the group and its members and updates the candidate exams with the saved
		// association; the caller reads the generated id from the returned list.
		assertTrue(service.saveGroupScheduleViewModelListUpdateCExam(Arrays.asList(viewModel), saved));
		return saved;
	}

	/**
	 * Returns a new Group assessment association on every call, so repeated saves never share one
	 * object.
	 */
	private static SchedulePaperAssociation association() {
		SchedulePaperAssociation association = new SchedulePaperAssociation();
		association.setFkExamEventID(50001);
		association.setFkScheduleID(50001);
		association.setFkCollectionID(50001);
		association.setFkPaperID(50001);
		association.setFkDisplayCategoryID(50001);
		association.setCreatedBy("admin");
		association.setDateCreated(new Date());
		association.setAssessmentType(AssessmentType.Group);
		association.setAttemptNo(1);
		association.setisActive(true);
		return association;
	}

	/**
	 * Gives one entry per CANDIDATEEXAM row of event 50001 in id order, with null where a row is
	 * unlinked, e.g. "[id, id, null]".
	 */
	private static String examLinks() throws Exception {
		try (Connection connection = new ISqlOperationImpl().getConnection();
				Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery("SELECT FKSCHEDULEPAPERASSOCIATIONID FROM CANDIDATEEXAM WHERE FKEXAMEVENTID = 50001 ORDER BY CANDIDATEEXAMID")) {
			List<String> links = new ArrayList<String>();
			while (rs.next()) {
				links.add(rs.getString(1));
			}
			return links.toString();
		}
	}

	private static List<Long> ids(List<Candidate> candidates) {
		List<Long> ids = new ArrayList<Long>();
		for (Candidate candidate : candidates) {
			ids.add(candidate.getCandidateID());
		}
		return ids;
	}

	@Test
	public void adminOffersTheGroupEventBatchScheduleAndPaper() {
		VenueUser admin = new VenueUser();
		admin.setUserID(1);
		admin.setFkRoleID(1);
		ExamEvent lab = null;
		for (ExamEvent event : service.getActiveExamEventList(admin)) {
			// Keeps the event with id 50001 wherever it appears in the list; event 1 must never be
			// offered for group scheduling.
			lab = event.getExamEventID() == 50001 ? event : lab;
			assertTrue(event.getExamEventID() != 1);
		}
		assertEquals("Lab Event Day", lab.getName() + " " + lab.getExamEventScheduleTypeAssociationList().get(0).getScheduleType());
		assertEquals("Lab Batch", service.getCollectionMasterAccRole(admin, 50001).get(0).getCollectionName());
		// Only schedule 50001 ("Lab Today") is still unscheduled for this event and batch.
		List<ScheduleMaster> schedules = service.getNotScheduledScheduleList(50001, 50001);
		assertEquals(1, schedules.size());
		assertEquals("50001 Lab Today", schedules.get(0).getScheduleID() + " " + schedules.get(0).getScheduleName());
		assertEquals("Lab Work", service.getDisplayCategoryListByUserRole(admin, lab, 50001).get(0).getDisplayCategoryName());
		List<Paper> papers = service.getDisplayCategoryPaperListByDisplayCategoryID(50001, 50001, 50001);
		assertEquals("50001 Lab Practical", papers.get(0).getPaperID() + " " + papers.get(0).getName());
		List<String> groups = new ArrayList<String>();
		for (GroupMaster group : service.getGroupMasterList()) {
			groups.add(group.getGroupID() + " " + group.getGroupName());
		}
		assertTrue(groups.containsAll(Arrays.asList("50001 Group 1", "50002 Group 2")));
		// Before any absentee is recorded, all three candidates of the batch are listed.
		assertEquals("[50001, 50002, 50003]", ids(service.getcandidateListForGroupScheduling(50001, 50001)).toString());
		// On freshly loaded data neither a schedule association nor a group exists yet.
		assertFalse(service.checkScheduleExistForScheduleID(50001, 50001, 50001));
		assertFalse(service.checkGroupExistForCurrentSchedule(50001, 50001));
	}

	@Test
	public void groupScheduleLinksThePresentCandidatesOnly() throws Exception {
		List<SchedulePaperAssociation> saved = scheduleTodayForPresentCandidates(service);
		long id = saved.get(0).getSchedulePaperAssociationID();
		assertEquals(AssessmentType.Group, saved.get(0).getAssessmentType());
		assertEquals("[50001, 50002]", ids(service.getPresentCandidateListForGroupScheduling(50001, 50001, 50001)).toString());
		// The two present candidates share the new id and the absentee's exam stays null.
		assertEquals("[" + id + ", " + id + ", null]", examLinks());
		assertTrue(service.checkScheduleExistForScheduleID(50001, 50001, 50001));
		assertTrue(service.checkGroupExistForCurrentSchedule(50001, 50001));
		assertEquals(id, service.getSPAByEventCollectionScheduleID(50001, 50001, 50001).get(0).getSchedulePaperAssociationID());
		assertEquals("Lab Practical", service.getSPAListByEDSD(50001, 50001, 50001, 50001).get(0).getPaper().getName());
		// Nothing is left to offer for editing while the paper is scheduled.
		assertTrue(service.getDisplayCategoryPaperListForEditingByScheduleID(50001, 50001, 50001, 50001).isEmpty());

		// Deleting the association clears the links of all three exams.
		assertTrue(service.deleteSchedulePaperAssociation(50001, 50001, 50001, 50001));
		assertEquals("[null, null, null]", examLinks());
		// Relinks through a fresh association; the backreference \1 requires the first two entries
		// to carry the same id, and the absentee stays null.
		assertTrue(service.addSchedulePaperAssUpdateCandidateExam(Arrays.asList(association())));
		assertTrue(examLinks().matches("\\[(\\d+), \\1, null\\]"));
		// The all-collection variant links every exam of the batch, the absentee included, so all
		// three entries share one id.
		assertTrue(service.addSchedulePaperAssUpdateALLCollectionCExam(Arrays.asList(association()), service.getScheduleMasterOne(50001)));
		assertTrue(examLinks().matches("\\[(\\d+), \\1, \\1\\]"));
	}

	@Test
	public void anEmptyScheduleIsSavedWithoutError() {
		// An empty association list is accepted and the call returns true.
		assertTrue(service.addSchedulePaperAssUpdateALLCollectionCExam(new ArrayList<SchedulePaperAssociation>(), service.getScheduleMasterOne(50001)));
	}

	@Test
	public void groupsOfThePreviousScheduleAreRetained() throws Exception {
		// The schedule before 50001 is 50002 ("Lab Yesterday"), from which groups can be carried
		// over.
		ScheduleMaster previous = service.getScheduleMasterForGroupRetain(50001, 50001);
		assertEquals("50002 Lab Yesterday", previous.getScheduleID() + " " + previous.getScheduleName());
		// The result is a two-element list of lists: element 0 holds the absent candidates and
		// element 1 holds group view models, which is why the casts are needed.
		List<Object> groups = service.getPrevioustGroupList(50002, 50001);
		assertEquals(50003, ((ScheduleAbsentCandidates) ((List<?>) groups.get(0)).get(0)).getfKCandidateID());
		GroupScheduleViewModel group = (GroupScheduleViewModel) ((List<?>) groups.get(1)).get(0);
		assertEquals(50001, group.getGrpCollecAssociation().getFkGroupID());
		assertEquals(2, group.getGrAssociations().size());
		assertEquals(50002, group.getGrAssociations().get(1).getFkCandidateID());

		// Gives exams 50001 and 50003 a current attempt date; the attempt count for paper 50001 in
		// the current schedule is then 1.
		new ISqlOperationImpl().executeDMLQuery("UPDATE CANDIDATEEXAM SET ATTEMPTDATE = NOW() WHERE CANDIDATEEXAMID IN (50001, 50003)");
		assertEquals(1, service.getNoOfAttemptsInCurrentSchedulebyPaperID(50001, 50001, 50001));
	}
}
