/*
 * Holds one JUnit test whose body throws an Error on every run, so JUnit records that test as an
 * error.
 */
package mkcl.oesclient.commons.test;

import org.junit.Test;

public class QuestionByQuestionTest {

	@Test
	public void test() {
		throw new Error("Unresolved compilation problem: \n\tThe method getMultipleChoiceSingleCorrectItemDetails(long, long, long, long, long, Map<Long,Boolean>) is undefined for the type QuestionByQusetionAnalysisServicesImpl\n");
	}

}
