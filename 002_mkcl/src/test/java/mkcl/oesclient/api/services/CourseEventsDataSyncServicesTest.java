/*
 * Tests CourseEventsDataSyncServices on a fixture reloaded before each test, so the rows the
 * second test inserts don't leak. getCourseWiseActiveExamEvents takes a comma-separated string of
 * program course ids. It returns a map from each course id to the ids of its running events, as
 * strings. A course without a running event gets no key at all.
 */
package mkcl.oesclient.api.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.model.VenueUser;
import mkcl.oespcs.model.EventCategory;
import mkcl.oespcs.model.ExamVenueExamEventAssociation;
import mkcl.oespcs.model.ScheduleLocation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.junit.Before;
import org.junit.Test;

/** What the central system syncs: the venue admin, the running events of ERA courses, the venue's running events. */
public class CourseEventsDataSyncServicesTest {

	private final CourseEventsDataSyncServices service = new CourseEventsDataSyncServices();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	@Test
	public void adminCourseEventsAndVenueEvents() {
		VenueUser admin = service.getClientAdminDetails();
		assertEquals(1, admin.getUserID());
		assertEquals("admin", admin.getUserName());
		assertEquals("Admin", admin.getRole().getRoleName());
		assertTrue(admin.getRole().getSystemFlag());

		// The space after the first comma is tolerated. 45102 has no running event, so only two
		// keys come back.
		Map<Long, List<String>> courses = service.getCourseWiseActiveExamEvents("45101, 45102,45103");
		assertEquals(2, courses.size());
		assertEquals("[1]", courses.get(45101L).toString());
		assertEquals("[1]", courses.get(45103L).toString());

		List<ExamVenueExamEventAssociation> events = service.getVenueExamEvents();
		assertEquals(1, events.size());
		assertEquals(1, events.get(0).getFkExamVenueID());
		assertEquals("EV001", events.get(0).getExamEvent().getExamEventCode());
		// The expected enums are picked by position, so the event's stored schedule location and
		// category must map to ordinal 1.
		assertEquals(ScheduleLocation.values()[1], events.get(0).getExamEvent().getScheduleLocation());
		assertEquals(EventCategory.values()[1], events.get(0).getExamEvent().getEventCategory());
	}

	@Test
	public void eventsAreGroupedByCourseAndOnlyRunningOnesCount() throws Exception {
		// 45001 runs from yesterday to tomorrow, while 45002 ended yesterday.
		new ISqlOperationImpl().executeDMLQuery("INSERT INTO EXAMEVENT (EXAMEVENTID, NAME, STARTDATE, ENDDATE) VALUES "
				+ "(45001, 'Course event', NOW() - INTERVAL 1 DAY, NOW() + INTERVAL 1 DAY), (45002, 'Past course event', NOW() - INTERVAL 9 DAY, NOW() - INTERVAL 1 DAY)");
		new ISqlOperationImpl().executeDMLQuery("INSERT INTO ERAPROGRAMCOURSEEVENTASSOCIATION (FKEXAMEVENTID, ISACTIVE, PROGRAMCOURSEID) VALUES "
				+ "(45001, 1, 45101), (45002, 1, 45103), (45001, 1, 45104)");
		Map<Long, List<String>> courses = service.getCourseWiseActiveExamEvents("45101,45103,45104");
		assertEquals(3, courses.size());
		// 45101 lists fixture event 1, then 45001. 45103 is tied only to the ended 45002, so it
		// keeps just "[1]". 45104 gets only 45001.
		assertEquals("[1, 45001]", courses.get(45101L).toString());
		assertEquals("[1]", courses.get(45103L).toString());
		assertEquals("[45001]", courses.get(45104L).toString());
		assertTrue(service.getCourseWiseActiveExamEvents("45102").isEmpty());
		// A null id string gives an empty map rather than an exception.
		assertTrue(service.getCourseWiseActiveExamEvents(null).isEmpty());
	}
}
