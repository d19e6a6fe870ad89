/*
 * Holds one JUnit test whose body throws an Error on every run, so JUnit records that test as an
 * error.
 */
package mkcl.oesclient.commons.test;

import org.junit.Test;

public class EnableDisableExamEventTest {

	@Test
	public void test() {
		throw new Error("Unresolved compilation problem: \n\tThe method getGroupReportViewModelList(long, long, long, long, HttpServletRequest, Locale) in the type GroupReportServicesImpl is not applicable for the arguments (int, int, int, int, null)\n");
	}

}
