/*
 * Exercises the practical-test service on an in-progress practical item, reloading the data before
 * each test because both tests write answers. The service supplies the item, the pre-test function
 * and parameter values that set up the candidate's file, and the check functions with their
 * expected values. The test makes the comparison itself, as a caller would, and passes the outcome
 * to savecandidateAnswer with the marks for a right answer and the negative marks for a wrong one.
 * Stored results are read back over plain JDBC, and marks are compared with AESHelper output under
 * Fixture.KEY because they are kept encrypted.
 */
package mkcl.oesclient.practicaltest.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.viewmodel.PracticalTestViewmodel;
import mkcl.oesserver.model.Practical;
import mkcl.oesserver.model.PracticalAnswerParameter;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.junit.Before;
import org.junit.Test;

/**
 * Practical item 80041 of exam 80007 in progress (item row 80041, fixture othertests.sql). The
 * service hands the pre-test and the answer check parameters to the caller, which compares them
 * with the candidate's work and saves the outcome.
 */
public class PracticalTestServiceTest {

	private final PracticalTestService practical = new PracticalTestService();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	/**
	 * Joins every column of every row with "|" into one string, so one row of three columns reads
	 * like "x|1|3", a null column reads "null" and an empty result gives ""; try-with-resources
	 * closes the result set, statement and connection.
	 */
	private static String query(String sql) throws Exception {
		try (Connection connection = new ISqlOperationImpl().getConnection();
				Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery(sql)) {
			StringBuilder rows = new StringBuilder();
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					rows.append(rows.length() == 0 ? "" : "|").append(rs.getString(i));
				}
			}
			return rows.toString();
		}
	}

	@Test
	public void rightPracticalAnswerGetsTheMarks() throws Exception {
		// "en" selects the language of the item text, file path and category name returned.
		Practical item = practical.getPracticalQuestionbyID(80041, "en");
		assertEquals("Put the square of A1 in B2.|items/80041/book.xlsx|Spreadsheet", item.getItemText() + "|" + item.getItemFilePath()
				+ "|" + item.getPracticalSubject().getPracticalCategory().getCategoryName());

		PracticalTestViewmodel preLoad = practical.getPracticalPreLoadSettings(80041, 80001, 80007);
		// The maps are keyed by Long codes: function 80001 is SetCell, and parameters 80001 and
		// 80002 are named Cell and Value.
		assertEquals("SetCell", preLoad.getFumctionMasterMap().get(80001L).getFunctionName());
		assertEquals("Cell,Value", preLoad.getParameterMasterMap().get(80001L).getParameterName() + ","
				+ preLoad.getParameterMasterMap().get(80002L).getParameterName());
		// Read together, the two pre-test values make the setup put 5 into A1.
		assertEquals("A1=5", preLoad.getPracticalPretestParameterMap().get(80001L).getParameterValue() + "="
				+ preLoad.getPracticalPretestParameterMap().get(80002L).getParameterValue());

		// A right answer stores the marks "2" rather than the "0" in the last argument: the item
		// row gets the encrypted marks, ISCORRECT 1 and ITEMSTATUS 3, and the answer row gets
		// ISCORRECT 1.
		assertTrue(practical.savecandidateAnswer(80041, 80001, 80007, 80041, 80002, true, "2", "0"));
		// The comparison depends on AESHelper.encrypt giving the same text for the same input and
		// key.
		assertEquals(AESHelper.encrypt("2", Fixture.KEY) + "|1|3", query("SELECT MARKSOBTAINED, ISCORRECT, ITEMSTATUS FROM CANDIDATEITEMASSOCIATION WHERE CANDIDATEEXAMITEMID=80041"));
		assertEquals("1", query("SELECT ISCORRECT FROM CANDIDATEANSWER WHERE CANDIDATEEXAMITEMID=80041"));
	}

	/** B2 holds 24 where the check parameter expects 25: the wrong answer replaces the right one, with the negative marks. */
	@Test
	public void answerFailingACheckParameterGetsTheNegativeMarks() throws Exception {
		// checkPracticalAnswer returns the item, its answer text and the check functions and
		// parameters, each keyed by code.
		PracticalTestViewmodel check = practical.checkPracticalAnswer(80041, 80007);
		assertEquals("Put the square of A1 in B2.", check.getPracticalMap().get(80041L).getItemText());
		assertEquals("B2=25", check.getPracticalAnswerMap().get(80001L).getAnswerValue());
		assertEquals("CheckCell", check.getFumctionMasterMap().get(80002L).getFunctionName());
		PracticalAnswerParameter expected = check.getPracticalAnswerParameterMap().get(80002L);
		// The parameter's code looks up its master entry, whose name marks it as the expected
		// value the candidate's cell must match.
		assertEquals("Expected", check.getParameterMasterMap().get(expected.getParameterCode()).getParameterName());
		String candidateB2 = "24";
		// The candidate's "24" differs from the expected value, so isCorrect is false.
		boolean isCorrect = candidateB2.equals(expected.getParameterValue());

		// A right answer is saved first, so the next call replaces an existing answer instead of
		// creating one.
		practical.savecandidateAnswer(80041, 80001, 80007, 80041, 80002, true, "2", "-0.5");
		assertTrue(practical.savecandidateAnswer(80041, 80001, 80007, 80041, 80002, isCorrect, "2", "-0.5"));
		// With isCorrect false the stored marks are the last argument, "-0.5", and ISCORRECT
		// becomes 0 while the status stays 3.
		assertEquals(AESHelper.encrypt("-0.5", Fixture.KEY) + "|0|3", query("SELECT MARKSOBTAINED, ISCORRECT, ITEMSTATUS FROM CANDIDATEITEMASSOCIATION WHERE CANDIDATEEXAMITEMID=80041"));
		assertEquals("0", query("SELECT ISCORRECT FROM CANDIDATEANSWER WHERE CANDIDATEEXAMITEMID=80041"));

		// once the exam is completed nothing more is saved
		new ISqlOperationImpl().executeDMLQuery("UPDATE CANDIDATEEXAM SET ISEXAMCOMPLETED=1 WHERE CANDIDATEEXAMID=80007");
		// Once the exam is marked completed, savecandidateAnswer returns false and leaves the
		// stored answer untouched.
		assertFalse(practical.savecandidateAnswer(80041, 80001, 80007, 80041, 80002, true, "2", "-0.5"));
		assertEquals("0", query("SELECT ISCORRECT FROM CANDIDATEANSWER WHERE CANDIDATEEXAMITEMID=80041"));
	}
}
