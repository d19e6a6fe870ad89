/*
 * Checks the candidate side of group lab sessions: which papers a scheduled group sees, how
 * members and groups are found from event, collection and schedule ids, and how candidates
 * register a group of their own. The setup loads the fixture, opens the lab event and schedules
 * the present candidates today through helpers of the admin schedule test, so every test reads
 * that one schedule. Lookups go through ScheduleGroupAssociationServicesImpl and
 * GroupServicesImpl, with SchedulePaperAssociationServicesImpl and UserServicesImpl cross-checking
 * the same rows.
 */
package mkcl.oesclient.group.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mkcl.baseoesclient.model.GroupCandidateAssociation;
import mkcl.oesclient.Fixture;
import mkcl.oesclient.admin.services.GroupScheduleServiceImpl;
import mkcl.oesclient.admin.services.GroupScheduleServiceImplTest;
import mkcl.oesclient.admin.services.UserServicesImpl;
import mkcl.oesclient.commons.utilities.SessionObject;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.GroupMaster;
import mkcl.oesclient.model.VenueUser;
import mkcl.oesclient.solo.services.SchedulePaperAssociationServicesImpl;
import mkcl.oesclient.viewmodel.ExamDisplayCategoryPaperViewModel;
import mkcl.oesclient.viewmodel.GroupMasterCandidatesViewModel;
import mkcl.oespcs.model.ExamEvent;

import org.junit.Before;
import org.junit.Test;

/**
 * Candidate side: group 50002 (Anil 50001, Bina 50002) sits paper 50001 in today's schedule 50001 of
 * event 50001, batch 50001 (ScheduleGroupAssociationServicesImpl, GroupServicesImpl), and candidates form
 * a group of their own.
 */
public class GroupServicesImplTest {

	private final ScheduleGroupAssociationServicesImpl schedules = new ScheduleGroupAssociationServicesImpl();
	private final GroupServicesImpl groups = new GroupServicesImpl();
	/**
	 * Ids of the two members, passed as the group's candidates to the paper lookups.
	 */
	private final List<Long> group = Arrays.asList(50001L, 50002L);

	@Before
	public void scheduleGroupToday() throws Exception {
		Fixture.load();
		GroupScheduleServiceImplTest.openLabEvent();
		GroupScheduleServiceImplTest.scheduleTodayForPresentCandidates(new GroupScheduleServiceImpl());
	}

	/**
	 * Sorts the names so assertions do not depend on the order in which the services return
	 * groups.
	 */
	private static List<String> names(List<GroupMaster> groups) {
		List<String> names = new ArrayList<String>();
		for (GroupMaster group : groups) {
			names.add(group.getGroupName());
		}
		Collections.sort(names);
		return names;
	}

	@Test
	public void groupSeesTodaysPaper() {
		List<ExamDisplayCategoryPaperViewModel> papers = schedules.getScheduledPapersOfLabSessionGroup(50002, 50001, group, 50001);
		assertEquals(1, papers.size());
		assertEquals("Lab Practical Lab Work schedule 50001 status 2", papers.get(0).getPaper().getName() + " "
				+ papers.get(0).getDisplayCategoryLanguage().getDisplayCategoryName() + " schedule "
				+ papers.get(0).getScheduleMaster().getScheduleID() + " status " + papers.get(0).getPaperStatus());
		// The same call for group 50001 with the same members, event and batch finds no paper.
		assertTrue(schedules.getScheduledPapersOfLabSessionGroup(50001, 50001, group, 50001).isEmpty());

		// The calendar map is keyed by an integer; key 0 holds a list of one paper whose free
		// status is 0.
		Map<Integer, Object> calendar = schedules.getScheduledPapersFromExamEventID(50001, 50001, 50001, group, 50002);
		List<?> today = (List<?>) calendar.get(0);
		assertEquals(1, today.size());
		assertEquals("Lab Practical free 0", ((ExamDisplayCategoryPaperViewModel) today.get(0)).getPaper().getName() + " free "
				+ ((ExamDisplayCategoryPaperViewModel) today.get(0)).getFreePaperStatus());
		assertEquals(1, schedules.getExamEvantScheduleTypeList(50001).size());
	}

	@Test
	public void membersOfTheGroupAreFound() {
		// Both members come back as ids in ascending order.
		assertEquals("[50001, 50002]", schedules.getCandidatesOfEachGroup(50002, 50001, 50001).toString());
		GroupMasterCandidatesViewModel info = schedules.getGroupInfoFromCandidateID(50001, 50001, 50001);
		Candidate first = info.getGroupCandidateAssociations().get(0).getCandidate();
		assertEquals("Group 2: Anil V Gore", info.getGroupMaster().getGroupName() + ": " + first.getCandidateFirstName() + " "
				+ first.getCandidateMiddleName() + " " + first.getCandidateLastName());
		assertEquals(2, info.getGroupCandidateAssociations().size());
		// For candidate 50003 the group lookup returns null.
		assertNull(schedules.getGroupInfoFromCandidateID(50003, 50001, 50001));

		SchedulePaperAssociationServicesImpl solo = new SchedulePaperAssociationServicesImpl();
		// The solo-side service reads the same group; index 1 is its second member.
		GroupCandidateAssociation bina = solo.getCandidatesOfEachGroup(Collections.singleton(50002L), 50001, 50001).get(0)
				.getGroupCandidateAssociations().get(1);
		assertEquals("lab502", bina.getCandidate().getCandidateUserName());
		assertEquals("Group 2", solo.getGroupInfoFromCandidateID(50002, 50001, 50001).getGroupMaster().getGroupName());

		List<VenueUser> users = new UserServicesImpl().getVenueuserByGroupID(50002, 50001L);
		assertEquals("lab501 lab502", users.get(0).getUserName() + " " + users.get(1).getUserName());

		// Group 1 appears only in the list called with schedule and collection 0; the scheduled
		// lists give Group 2 alone.
		assertEquals("[Group 2]", names(groups.getActiveandScheduledGroupListByExamEventId(50001)).toString());
		assertEquals("[Group 1, Group 2]", names(groups.getActiveandScheduledGroupListByExamEventIdAndScheduleIdAndCollectionId(50001, 0, 0)).toString());
		assertEquals("[Group 2]", names(groups.getSheduledGroupsByEventAndCollectionId(50001, 50001L)).toString());
		assertEquals("Group 1", groups.getGroupById(50001).getGroupName());
		assertEquals(Long.valueOf(50001), groups.getActiveGroupScheduleIDByEventIDAndCollectionID(50001, 50001L));
		// Candidate 50003 is in the event's collection, while candidate 11 is not.
		assertTrue(groups.getIsCandidateInEventCollection(50003, 50001, 50001L));
		assertFalse(groups.getIsCandidateInEventCollection(11, 50001, 50001L));
		Candidate anil = new Candidate();
		anil.setCandidateID(50001L);
		// The map goes from group id 50002 to candidate id 50001.
		assertEquals("{50002=50001}", groups.getCandidatesGroup(Arrays.asList(anil), 50001, 50001L).toString());
		// The candidate ids are passed as strings here.
		assertEquals(2, groups.getCandidatePaperCount(50001, 50001, Arrays.asList("50001", "50002")));
	}

	@Test
	public void candidatesFormTheirOwnGroup() {
		// The session carries the event, the collection and the chosen users; each VenueUser's
		// object holds a candidate id.
		SessionObject session = new SessionObject();
		ExamEvent event = new ExamEvent();
		event.setExamEventID(50001L);
		session.setExamEvent(event);
		session.setCollectionID(50001);
		List<VenueUser> users = new ArrayList<VenueUser>();
		for (long candidate : new long[] { 50001, 50003 }) {
			VenueUser user = new VenueUser();
			user.setObject(candidate);
			users.add(user);
		}
		session.setVenueUser(users);
		// Saving the same member set again returns the same group id, while a different set gets
		// another one.
		Long id = groups.saveGroupIdentityandGetGroupID(session, 50001);
		assertTrue(id > 0);
		assertEquals(id, groups.saveGroupIdentityandGetGroupID(session, 50001));
		session.setVenueUser(users.subList(1, 2));
		assertNotEquals(id, groups.saveGroupIdentityandGetGroupID(session, 50001));

		// The group id saved first goes into the session's GroupMaster, together with both users
		// again.
		session.setVenueUser(users);
		GroupMaster master = new GroupMaster();
		master.setGroupID(id);
		session.setGroupMaster(master);
		assertTrue(groups.saveGroupColletionAssociationAndGroupCandidateAssociation(session, 50001));
		// After the associations are saved, the schedule lookup lists both chosen candidates under
		// the new group id.
		assertEquals("[50001, 50003]", schedules.getCandidatesOfEachGroup(id, 50001, 50001).toString());
	}
}
