package mkcl.oesclient.admin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oespcs.model.ExamEvent;

import org.junit.Before;
import org.junit.Test;

/** J35: enabling and disabling the venue's exam events. */
public class EnableDisableExamEventServicesImplTest {

	private final EnableDisableExamEventServicesImpl service = new EnableDisableExamEventServicesImpl();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	private List<String> events(boolean enabled) {
		List<String> events = new ArrayList<String>();
		for (ExamEvent event : service.getExamEventListByIsEnableStatus(enabled)) {
			events.add(event.getExamEventID() + " " + event.getName());
		}
		return events;
	}

	@Test
	public void eventIsDisabledAndEnabledAgain() {
		assertEquals("[1 Annual Exam]", events(true).toString());
		assertTrue(events(false).isEmpty());

		assertTrue(service.saveExamEventStatus(false, "1"));
		assertTrue(events(true).isEmpty());
		assertEquals("[1 Annual Exam]", events(false).toString());

		assertTrue(service.saveExamEventStatus(true, "1,50001"));
		assertEquals("[1 Annual Exam]", events(true).toString());
		assertTrue(service.saveExamEventStatus(false, ""));
		assertEquals(1, events(true).size());
	}
}
