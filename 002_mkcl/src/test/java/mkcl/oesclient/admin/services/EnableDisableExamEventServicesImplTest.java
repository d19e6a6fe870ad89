/*
 * Checks turning exam events on and off. saveExamEventStatus takes the new status and a
 * comma-separated string of event ids, and getExamEventListByIsEnableStatus lists the events in
 * either state.
 */
package mkcl.oesclient.admin.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oespcs.model.ExamEvent;

import org.junit.Before;
import org.junit.Test;

/** Enabling and disabling the venue's exam events. */
public class EnableDisableExamEventServicesImplTest {

	private final EnableDisableExamEventServicesImpl service = new EnableDisableExamEventServicesImpl();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	/**
	 * Each event becomes "id name", so membership checks are plain string lookups.
	 */
	private List<String> events(boolean enabled) {
		List<String> events = new ArrayList<String>();
		for (ExamEvent event : service.getExamEventListByIsEnableStatus(enabled)) {
			events.add(event.getExamEventID() + " " + event.getName());
		}
		return events;
	}

	@Test
	public void eventIsDisabledAndEnabledAgain() {
		assertTrue(events(true).contains("1 Annual Exam"));
		assertFalse(events(false).contains("1 Annual Exam"));

		assertTrue(service.saveExamEventStatus(false, "1"));
		assertFalse(events(true).contains("1 Annual Exam"));
		assertTrue(events(false).contains("1 Annual Exam"));

		// One call can enable several ids, here "1,50001". An empty id string still returns true
		// and leaves event 1 enabled.
		assertTrue(service.saveExamEventStatus(true, "1,50001"));
		assertTrue(events(true).contains("1 Annual Exam"));
		assertTrue(service.saveExamEventStatus(false, ""));
		assertTrue(events(true).contains("1 Annual Exam"));
	}
}
