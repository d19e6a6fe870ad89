/*
 * Drives ERAProtectorServiceImpl against an EraProtectorStandIn server that is started before each
 * test and stopped after it. The version and IP come from OESAPPINFO and the host name from the
 * local machine. requestERAProtector sends one header, whose value is chosen by the byte argument,
 * and returns a "name: value" line.
 */
package mkcl.oesclient.api.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;

import mkcl.oesclient.Fixture;
import mkcl.os.localdal.model.ISqlOperationImpl;
import stubs.era.EraProtectorStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The calls to the ERA protector, against its stand-in; the values come from OESAPPINFO of the fixture. */
public class ERAProtectorServiceImplTest {

	private final ERAProtectorServiceImpl service = new ERAProtectorServiceImpl();
	private EraProtectorStandIn era;
	private String url;

	@Before
	public void start() throws Exception {
		Fixture.load();
		// Port 0 lets the system choose a free port, so the URL can only be built from era.port()
		// after start().
		era = new EraProtectorStandIn(0);
		era.start();
		url = "http://127.0.0.1:" + era.port() + "/";
	}

	@After
	public void stop() {
		era.stop();
	}

	@Test
	public void theProtectorGetsVersionHostNameAndIp() throws Exception {
		assertEquals("4.1", service.getOESFrameworkVersion());
		assertEquals("10.0.0.9", service.getOIPAddress());
		String host = InetAddress.getLocalHost().getHostName();
		assertEquals(host, service.getOESHostName());

		// Selectors 0, 1 and 2 pick the version, the host name and the IP in that order.
		assertEquals("X-OES-Version: 4.1\n", service.requestERAProtector(url, "X-OES-Version", (byte) 0));
		assertEquals("X-OES-Host: " + host + "\n", service.requestERAProtector(url, "X-OES-Host", (byte) 1));
		assertEquals("X-OES-IP: 10.0.0.9\n", service.requestERAProtector(url, "X-OES-IP", (byte) 2));
		assertEquals("4.1", era.headers().get("X-OES-Version"));
		assertTrue(service.isERAOnLocalHost(url));
	}

	@Test
	public void withoutAValueOrAProtectorNothingIsKept() throws Exception {
		// With OESAPPINFO empty, no selector has a value. The call then returns "no
		// headerParamValue for <name>" and sends no header, as the empty header map shows.
		new ISqlOperationImpl().executeDMLQuery("DELETE FROM OESAPPINFO");
		assertNull(service.getOESFrameworkVersion());
		assertEquals("no headerParamValue for X-OES-Version\n", service.requestERAProtector(url, "X-OES-Version", (byte) 0));
		assertEquals("no headerParamValue for X-Other\n", service.requestERAProtector(url, "X-Other", (byte) 3));
		assertTrue(era.headers().isEmpty());

		// With the server stopped, requestERAProtector returns an empty string, but
		// isERAOnLocalHost throws IOException.
		era.stop();
		assertEquals("", service.requestERAProtector(url, "X-OES-Version", (byte) 1));
		try {
			service.isERAOnLocalHost(url);
			fail("no protector is listening");
		} catch (java.io.IOException expected) {
		}
	}
}
