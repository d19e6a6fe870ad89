/*
 * Writes login and exam log rows for candidate cand012 on venue 1, event 1, candidate exam 32, and
 * reads them back. getOesExamLogData(venue, event) returns the rows not yet uploaded, split into a
 * plain log list and an exam log list. updateUploadStatusOfLogData flags those rows as uploaded,
 * so later reads return only rows written after the flag. getCandidatePostLoginActivityLog joins
 * the exam rows with event, paper, candidate and section names, and attaches the candidate's
 * latest login-type row.
 */
package mkcl.oesclient.commons.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import mkcl.baseoesclient.model.LogType;
import mkcl.baseoesclient.model.OESExamLog;
import mkcl.baseoesclient.model.OESLog;
import mkcl.oesclient.Fixture;
import mkcl.oesclient.viewmodel.ViewModelOESLog;
import mkcl.oesclient.viewmodel.ViewModelOESLogForCandidate;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Test;

/** The log rows of Meera's session on exam 32 (event 1, venue 1, paper 21), written and read back. */
public class OESLogServicesTest {

	private final OESLogServices service = new OESLogServices();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	/**
	 * Builds a plain log row for cand012 on venue 1, event 1, using the type name as remarks so
	 * rows stay easy to tell apart.
	 */
	private static OESLog login(LogType type) {
		OESLog log = new OESLog();
		log.setUserName("cand012");
		log.setLogType(type);
		log.setFkExamVenueId(1);
		log.setFkExamEventId(1);
		log.setLogDateTimeStamp(new Date());
		log.setUserIPAddress("10.0.0.12");
		log.setRemarks(String.valueOf(type));
		return log;
	}

	/**
	 * Adds candidate exam 32 and an item id to the same fields; item id 0 is used for rows that
	 * concern no item.
	 */
	private static OESExamLog exam(LogType type, long itemId) {
		OESExamLog log = new OESExamLog();
		log.setUserName("cand012");
		log.setLogType(type);
		log.setFkExamVenueId(1);
		log.setFkExamEventId(1);
		log.setFkCandidateExamId(32);
		log.setFkItemId(itemId);
		log.setLogDateTimeStamp(new Date());
		log.setUserIPAddress("10.0.0.12");
		log.setRemarks(String.valueOf(type));
		return log;
	}

	@Test
	public void aSessionIsLoggedListedForUploadAndFlaggedUploaded() {
		assertTrue(service.logUserLoginOrLogoutTime(login(LogType.Login)));
		assertTrue(service.logInstructionRenderingTime(exam(LogType.InstructionRendering, 0)));
		assertTrue(service.logTestStartOrEndTime(exam(LogType.TestStart, 0)));
		assertTrue(service.logItemRenderingTime(exam(LogType.ItemRendering, 103)));

		// The pending exam rows come back in the order they were written: instruction rendering,
		// test start with item 0, then item 103.
		ViewModelOESLog pending = service.getOesExamLogData(1, 1);
		assertEquals(1, pending.getOesLogList().size());
		assertEquals(LogType.Login, pending.getOesLogList().get(0).getLogType());
		assertEquals("10.0.0.12", pending.getOesLogList().get(0).getUserIPAddress());
		List<OESExamLog> examLogs = pending.getOesExamLogList();
		assertEquals(3, examLogs.size());
		assertEquals(LogType.InstructionRendering, examLogs.get(0).getLogType());
		assertEquals(0, examLogs.get(1).getFkItemId());
		assertEquals(LogType.ItemRendering, examLogs.get(2).getLogType());
		assertEquals(103, examLogs.get(2).getFkItemId());
		assertEquals(32, examLogs.get(2).getFkCandidateExamId());
		// An event with no pending rows gives a null list, not an empty one.
		assertNull(service.getOesExamLogData(1, 2).getOesLogList());

		// The activity list holds one entry per exam row, three here, and each entry carries the
		// candidate's login row.
		List<ViewModelOESLogForCandidate> activity = service.getCandidatePostLoginActivityLog(1, 21, 12, 1, "cand012");
		assertEquals(3, activity.size());
		ViewModelOESLogForCandidate item = activity.get(2);
		assertEquals("Annual Exam", item.getExamEventName());
		assertEquals("Mathematics Main", item.getPaperName());
		assertEquals("Meera  Shah", item.getCandidateName());
		// Item 103 sits at sequence 3 in section A, while the test start entry has no item, so it
		// shows sequence 0 and no section.
		assertEquals(3, item.getItemSequenceNo());
		assertEquals("Section A - Objective", item.getSectionName());
		assertEquals(LogType.Login, item.getCandOesLog().getLogType());
		assertEquals(0, activity.get(1).getItemSequenceNo());
		assertNull(activity.get(1).getSectionName());

		// After flagging, both pending lists read as null.
		assertTrue(service.updateUploadStatusOfLogData(1, 1));
		pending = service.getOesExamLogData(1, 1);
		assertNull(pending.getOesLogList());
		assertNull(pending.getOesExamLogList());

		// Rows written after the flag are the only pending ones, and the activity log now attaches
		// the logout as the candidate's login-type row.
		assertTrue(service.logTestStartOrEndTime(exam(LogType.TestEnd, 0)));
		assertTrue(service.logUserLoginOrLogoutTime(login(LogType.Logout)));
		pending = service.getOesExamLogData(1, 1);
		assertEquals(LogType.Logout, pending.getOesLogList().get(0).getLogType());
		assertEquals(LogType.TestEnd, pending.getOesExamLogList().get(0).getLogType());
		assertEquals(LogType.Logout, service.getCandidatePostLoginActivityLog(1, 21, 12, 1, "cand012").get(0).getCandOesLog().getLogType());
	}

	@Test
	public void flaggingOneVenueLeavesTheLogsOfAnotherPending() {
		// A login row for venue 2 stays pending when only venue 1 is flagged.
		OESLog otherVenue = login(LogType.Login);
		otherVenue.setFkExamVenueId(2);
		assertTrue(service.logUserLoginOrLogoutTime(otherVenue));
		assertTrue(service.logUserLoginOrLogoutTime(login(LogType.Login)));
		assertTrue(service.updateUploadStatusOfLogData(1, 1));
		assertNull(service.getOesExamLogData(1, 1).getOesLogList());
		assertEquals(1, service.getOesExamLogData(2, 1).getOesLogList().size());
	}

	@Test
	public void pendingLogsKeepTheirTimeOfDay() throws Exception {
		// Jackson writes a Date as epoch milliseconds, so comparing with getTime() of the same
		// parsed value checks that the stored rows keep their hours, minutes and seconds and not
		// just the day.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		OESLog in = login(LogType.Login);
		in.setLogDateTimeStamp(format.parse("2024-06-10 10:15:30"));
		assertTrue(service.logUserLoginOrLogoutTime(in));
		OESExamLog start = exam(LogType.TestStart, 0);
		start.setLogDateTimeStamp(format.parse("2024-06-10 10:16:45"));
		assertTrue(service.logTestStartOrEndTime(start));
		ViewModelOESLog pending = service.getOesExamLogData(1, 1);
		ObjectMapper json = new ObjectMapper();
		assertEquals(String.valueOf(format.parse("2024-06-10 10:15:30").getTime()), json.writeValueAsString(pending.getOesLogList().get(0).getLogDateTimeStamp()));
		assertEquals(String.valueOf(format.parse("2024-06-10 10:16:45").getTime()), json.writeValueAsString(pending.getOesExamLogList().get(0).getLogDateTimeStamp()));
	}

	@Test
	public void aNullLogWritesNothingAndALogWithoutTypeFails() {
		// A null log returns true and writes nothing, so no exam rows are pending afterwards.
		assertTrue(service.logUserLoginOrLogoutTime(null));
		assertTrue(service.logItemRenderingTime(null));
		assertNull(service.getOesExamLogData(1, 1).getOesExamLogList());
		// An exam log with no type is refused with false, and the activity log for the candidate
		// stays empty.
		assertFalse(service.logTestStartOrEndTime(exam(null, 0)));
		assertTrue(service.getCandidatePostLoginActivityLog(1, 21, 12, 1, "cand012").isEmpty());
	}
}
