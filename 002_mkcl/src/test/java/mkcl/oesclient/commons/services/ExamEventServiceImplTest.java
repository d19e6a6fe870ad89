/*
 * Tests ExamEventServiceImpl, reloading the fixture per test because the second test updates
 * EXAMEVENT. The three event lists filter differently. getExamEventList leaves out 40001.
 * getActiveandPublishedExamEventList leaves out 55001, and event 1 once it is unpublished.
 * getAllExamEventList keeps 55001 but drops event 1 once it has ended. ids() reduces a list to
 * event ids for contains checks.
 */
package mkcl.oesclient.commons.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oespcs.model.CollectionType;
import mkcl.oespcs.model.EventCategory;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamEventPaperDetails;
import mkcl.oespcs.model.ExamType;
import mkcl.oespcs.model.ExamWindowMode;
import mkcl.oespcs.model.ScheduleLocation;
import mkcl.oespcs.model.ShowResultType;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.junit.Before;
import org.junit.Test;

/** Exam events of the venue and the settings of their papers. */
public class ExamEventServiceImplTest {

	private final ExamEventServiceImpl events = new ExamEventServiceImpl();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	private static List<Long> ids(List<ExamEvent> list) {
		List<Long> ids = new ArrayList<Long>();
		for (ExamEvent event : list) {
			ids.add(event.getExamEventID());
		}
		return ids;
	}

	@Test
	public void eventOneAndItsPapers() {
		ExamEvent event = events.getExamEventByID(1);
		assertEquals("EV001", event.getExamEventCode());
		assertEquals(CollectionType.Batch, event.getCollectionType());
		assertEquals(EventCategory.ConfidentialExam, event.getEventCategory());
		assertEquals(ScheduleLocation.Local, event.getScheduleLocation());
		assertTrue(ids(events.getExamEventList()).contains(1L));
		assertTrue(ids(events.getActiveandPublishedExamEventList()).contains(1L));
		assertFalse(ids(events.getActiveandPublishedExamEventList()).contains(55001L));
		assertTrue(ids(events.getAllExamEventList()).contains(55001L));
		assertTrue(ids(events.getAllExamEventList()).contains(1L));
		ExamEventPaperDetails main = events.getExamEventPaperDetailsFromID(1);
		assertEquals(21L, (long) main.getFkPaperID());
		assertEquals(ExamType.Main, main.getExamType());
		assertEquals(ExamWindowMode.FullScreen, main.getExamWindowMode());
		// Event 1 with paper 22 resolves to event-paper 2: a practice paper allowing 3 attempts.
		ExamEventPaperDetails practice = events.getExamEventPaperDetails(1, 22);
		assertEquals(2, practice.getExamEventPaperID());
		assertEquals(ExamType.Practice, practice.getExamType());
		assertEquals(3, practice.getNoOfAttempts());
		assertEquals(ShowResultType.Yes, practice.getShowResultType());
	}

	@Test
	public void inactiveEndedAndGroupEvents() throws Exception {
		assertFalse(ids(events.getExamEventList()).contains(40001L));
		// An unknown event or event-paper id yields null.
		assertNull(events.getExamEventByID(999));
		assertNull(events.getExamEventPaperDetailsFromID(999));
		// With no group-enabled event, the check is false. It turns true once event 1 is flagged,
		// even while that event is unpublished.
		new ISqlOperationImpl().executeDMLQuery("UPDATE EXAMEVENT SET ISGROUPENABLED = 0");
		assertFalse(events.isGroupEnabledExamEvent());
		new ISqlOperationImpl().executeDMLQuery("UPDATE EXAMEVENT SET ISGROUPENABLED = 1, ISPUBLISHEDEVENT = 0 WHERE EXAMEVENTID = 1");
		assertTrue(events.isGroupEnabledExamEvent());
		assertFalse(ids(events.getActiveandPublishedExamEventList()).contains(1L));
		// An end date of yesterday removes event 1 from getAllExamEventList, so that list filters
		// on end date.
		new ISqlOperationImpl().executeDMLQuery("UPDATE EXAMEVENT SET ENDDATE = NOW() - INTERVAL 1 DAY WHERE EXAMEVENTID = 1");
		assertFalse(ids(events.getAllExamEventList()).contains(1L));
	}

	@Test
	public void anEventWithoutCollectionTypeIsStillFound() {
		// A null collection type does not stop event 30001 from being found.
		ExamEvent event = events.getExamEventByID(30001);
		assertEquals("Utils Event", event.getName());
		assertNull(event.getCollectionType());
	}
}
