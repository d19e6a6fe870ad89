/*
 * JUnit test that asks OESAppInfoServicesImpl for the supervisor password of one fixed code and
 * ignores the result, so it passes unless the call throws.
 */
package mkcl.oesclient.commons.test;

import mkcl.oesclient.commons.services.OESAppInfoServicesImpl;

import org.junit.Test;

public class SupervisorPassword {

	@Test
	public void test() {
		OESAppInfoServicesImpl oesAppInfoServicesImpl = new OESAppInfoServicesImpl();
		oesAppInfoServicesImpl.getSupervisorPassword("MKCLL6");
	}

}
