/*
 * Reads event 1's exam client configuration from a fixture loaded once for the class, since
 * nothing is written. It checks the version, the password and registration flags, the evidence and
 * localisation enums, and the upload and exam URLs. Event 40001 has no configuration and yields
 * null rather than an empty object.
 */
package mkcl.oesclient.commons.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import mkcl.oesclient.Fixture;
import mkcl.oespcs.model.EvidenceConfiguration;
import mkcl.oespcs.model.ExamClientExamEventConfiguration;
import mkcl.oespcs.model.ExamClientLocalization;

import org.junit.BeforeClass;
import org.junit.Test;

/** The exam client configuration of an event. */
public class ExamClientServiceImplTest {

	@BeforeClass
	public static void loadVenue() throws Exception {
		Fixture.load();
	}

	@Test
	public void configurationOfEventOne() {
		ExamClientExamEventConfiguration configuration = new ExamClientServiceImpl().getConfiguration(1);
		assertEquals(1, configuration.getExamClientConfigurationId());
		assertEquals("3.2", configuration.getCurrentExamClientVersion());
		assertTrue(configuration.getCloseApplicationPasswordReq());
		assertEquals(EvidenceConfiguration.NoConfig, configuration.getEvidenceConfiguration());
		assertEquals(ExamClientLocalization.en_US, configuration.getExamClientLocalization());
		assertEquals("ftp://127.0.0.1/upload", configuration.getFTPuploadURL());
		assertTrue(configuration.getRegistrationAuthorizationReq());
		assertEquals("http://127.0.0.1/oes", configuration.getOnlineExamURL());
		assertNull(new ExamClientServiceImpl().getConfiguration(40001));
	}
}
