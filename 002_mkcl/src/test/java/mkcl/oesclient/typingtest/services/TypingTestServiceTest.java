/*
 * Checks the typing test flow for candidate 80001 through TypingTestService and CandidateService.
 * The exam is created, its passage pulled and shown, a typed answer saved and the exam ended, and
 * the stored rows and computed result are then read back. Calls must come in that order:
 * insertOesCandExam, then pullItemsForCandidateExam, then getParagraphText for the item id that
 * SaveOrDeleteCanAnswer needs, then changeExamStatus. Other tests cover the exam room settings,
 * exam type checks, open attempts, a missing font and a new attempt. Fixture.load runs before
 * every test because most tests write to the database.
 */
package mkcl.oesclient.typingtest.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.viewmodel.InstructionTemplateViewModel;
import mkcl.oesclient.viewmodel.TypingResultAnalysisViewModel;
import mkcl.oesclient.viewmodel.TypingTestViewModel;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.junit.Before;
import org.junit.Test;

/** The typing test of candidate 80001 (fixture othertests.sql): main exam 80001, finished practice exam 80002. */
public class TypingTestServiceTest {

	private final TypingTestService typing = new TypingTestService();
	private final CandidateService candidates = new CandidateService();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	/**
	 * Joins every column of every row with "|" into one string; no rows give "", and a NULL column
	 * reads "null" because a null String is appended as that word.
	 */
	static String query(String sql) throws Exception {
		try (Connection connection = new ISqlOperationImpl().getConnection();
				Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery(sql)) {
			StringBuilder row = new StringBuilder();
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.append(row.length() == 0 ? "" : "|").append(rs.getString(i));
				}
			}
			return row.toString();
		}
	}

	/** Start, pull the passage, type it with two wrong words, end: the result the code reports. */
	@Test
	public void typedPassageWithMistakesGivesTheResult() throws Exception {
		assertTrue(candidates.insertOesCandExam(80001));
		assertTrue(typing.pullItemsForCandidateExam(80001, 80001, 80001, 80001));
		TypingTestViewModel passage = typing.getParagraphText(80001, 80001, 80001, "en");
		assertEquals("The quick brown fox jumps over the lazy dog.", passage.getParagraphText());
		long item = passage.getCandidateItemAssociation().getCandidateExamItemID();
		// The item id returned here is the same one getParagraphText reports for the pulled
		// passage.
		assertEquals("80001||" + item, typing.fetchItemDetails(80001, 80001, 80001, "en"));

		// the web app counts 2 wrong words, 4 wrong characters, 90.9 % accuracy, 38.6 net wpm
		String typed = "The quick brwn fox jumps ovr the lazy dog.";
		// Typing "brwn" and "ovr" drops 2 of the passage's 44 characters, so 42 are typed. The
		// caller supplies 2 wrong words, 4 wrong characters, 90.9 % accuracy, 38.6 net wpm and 290
		// s. The item is stored with status 1 and the net speed as its encrypted marks.
		assertTrue(typing.SaveOrDeleteCanAnswer(item, 80001, 80001, 80001, 80001, 3, 90.9, 2, typed, 50, 42, 4, 38.6, 290, false));
		assertEquals("1|" + AESHelper.encrypt("38.6", Fixture.KEY), query("SELECT ITEMSTATUS, MARKSOBTAINED FROM CANDIDATEITEMASSOCIATION WHERE CANDIDATEEXAMITEMID=" + item));
		// Ending the exam moves the item to status 3 and leaves the typed text compressed and
		// encrypted, which decryptAsdecompress undoes.
		assertTrue(typing.changeExamStatus(80001, "38.6", "290", "typ80001"));

		assertEquals("3", query("SELECT ITEMSTATUS FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=80001"));
		assertEquals(typed, AESHelper.decryptAsdecompress(query("SELECT TYPEDTEXT FROM CANDIDATEANSWER WHERE FKCANDIDATEEXAMID=80001"), Fixture.KEY));
		// The result list gives net speed, accuracy, wrong words and typed characters, then 300,
		// the paper's duration in seconds, not the 290 s taken.
		assertEquals(Arrays.asList("38.6", "90.9", "2", "42", "300"), typing.getResultDataByCanExamID(80001));
		// net speed rounded, accuracy cut to a whole number, the 300 s paper shown as 5 minutes
		TypingResultAnalysisViewModel analysis = typing.getResultAnalysisViewModelTyping(80001, 80001, 80001, 1);
		// 38.6 rounds to 39, 90.9 is cut to 90, and 300 s becomes 5 minutes.
		assertEquals(39, analysis.getNetSpeed());
		assertEquals(90, analysis.getAccuracy());
		assertEquals(Integer.valueOf(5), analysis.getDuration());
		assertEquals(2, analysis.getTotalIncorrectChars());
		assertEquals(42, analysis.getTotalCharTyped());
		assertEquals("Tara Joshi English Typing 30", analysis.getFirstname() + " " + analysis.getLastName() + " " + analysis.getPaperName());
		// the attempt result shows the accuracy and the wrong characters
		TypingTestViewModel attempt = candidates.getAttemptResultData(80001);
		// The attempt result keeps the accuracy 90.9 and the 4 wrong characters as saved.
		assertEquals(Double.valueOf(90.9), attempt.getCandidateAnswer().getAccuracy());
		assertEquals(Integer.valueOf(4), attempt.getCandidateAnswer().getTotalIncorrectChars());
	}

	@Test
	public void examRoomShowsTheSettingsOfThePaper() throws Exception {
		InstructionTemplateViewModel instructions = typing.getTypingInstructionTemplatsByExamID(80001);
		assertEquals("Type the passage as shown.|Backspace is allowed.|I type on my own.|100|1|5", instructions.getIntructionText() + "|"
				+ instructions.getImportantInstructions() + "|" + instructions.getDisclaimerText() + "|" + instructions.getPaperMarks() + "|"
				+ instructions.getTotalItems() + "|" + instructions.getDuration());
		assertEquals("Type for 5 minutes.", typing.getInstructionByCandidateExamID(80001).getIntructionText());
		// The font settings come back joined by "$$".
		assertEquals("16$$QWERTY$$Arial", typing.getFontNameByCanExamID(80001));

		TypingTestViewModel details = candidates.getCandidateDetails(80001);
		assertEquals("Tara  Joshi|typ80001|V80001|sup80001|English Typing 30|5|true", details.getCandidate().getCandidateFirstName() + "|"
				+ details.getCandidate().getCandidateCode() + "|" + details.getExamVenue().getExamVenueCode() + "|"
				+ details.getExamCenterSupervisorAssociation().getSupervisorPassword() + "|" + details.getPaper().getName() + "|"
				+ details.getPaper().getDuration() + "|" + details.getEventPaperDetails().getSupervisorPwdStartExam());
		assertEquals(80001, typing.getTypingTestViewModelByCeID(80001).getCollectionAssociation().getFkCollectionID());

		// a main paper after a finished practice paper "1", without one "2"; a practice paper "0"
		assertEquals("1", candidates.checkExamType(80001));
		assertEquals("0", candidates.checkExamType(80002));
		assertEquals(80001, candidates.GetExamListDtls(80001, 1).get(0).getCandidateExam().getCandidateExamID());
		assertEquals(80002, candidates.getExamAttemptList(80001).get(0).getCandidateExam().getCandidateExamID());
		new ISqlOperationImpl().executeDMLQuery("UPDATE CANDIDATEEXAM SET ISEXAMCOMPLETED=0 WHERE CANDIDATEEXAMID=80002");
		assertEquals("2", candidates.checkExamType(80001));
		assertTrue(candidates.getExamAttemptList(80001).isEmpty());
	}

	@Test
	public void aPaperWithTwoOpenAttemptsIsListedWithItsFirstAttempt() throws Exception {
		ISqlOperationImpl sql = new ISqlOperationImpl();
		// A second, open attempt on the same paper is added. The list still has one row, for the
		// first attempt 80001, and the finally block deletes the extra row.
		sql.executeDMLQuery("INSERT INTO CANDIDATEEXAM (CANDIDATEEXAMID, ATTEMPTNO, FKCANDIDATEID, FKEXAMEVENTID, FKEXAMVENUEID, FKPAPERID) "
				+ "VALUES (80000, 2, 80001, 80001, 80001, 80001)");
		try {
			assertEquals(1, candidates.GetExamListDtls(80001, 1).size());
			assertEquals(80001, candidates.GetExamListDtls(80001, 1).get(0).getCandidateExam().getCandidateExamID());
		} finally {
			sql.executeDMLQuery("DELETE FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=80000");
		}
	}

	@Test
	public void aPaperWithoutFontSettingsHasNoFont() {
		// Practice exam 80002's paper has no font settings, so the lookup returns null rather than
		// an empty string.
		assertNull(typing.getFontNameByCanExamID(80002));
	}

	/** Saving again replaces the answer; pulling again and changing the language start a new attempt. */
	@Test
	public void aNewAttemptClearsThePreviousOne() throws Exception {
		assertTrue(typing.pullItemsForCandidateExam(80001, 80001, 80001, 80001));
		long item = typing.getParagraphText(80001, 80001, 80001, "en").getCandidateItemAssociation().getCandidateExamItemID();
		// Saving twice for the same item replaces the answer: one row remains, the later 100 %
		// with 0 wrong words, where two rows would read "80|4|100|0".
		typing.SaveOrDeleteCanAnswer(item, 80001, 80001, 80001, 80001, 0, 80.0, 4, "The", 3, 3, 0, 12.0, 10, false);
		typing.SaveOrDeleteCanAnswer(item, 80001, 80001, 80001, 80001, 0, 100.0, 0, "The quick", 9, 9, 0, 20.0, 20, false);
		assertEquals("100|0", query("SELECT ACCURACY, WRONGWORDSCOUNT FROM CANDIDATEANSWER WHERE FKCANDIDATEEXAMID=80001"));
		typing.changeExamStatus(80001, "20.0", "20", "typ80001");

		// Changing the language with 2 returns attempt number 2. Pulling again then deletes the
		// answer, resets the same item to status 0 with no marks, and reopens the exam with no
		// marks or time.
		assertEquals(2, typing.updateCadidateExamLang(80001, "en", 2).getAttemptNo());
		assertTrue(typing.pullItemsForCandidateExam(80001, 80001, 80001, 80001));
		assertEquals("", query("SELECT CANDIDATEANSWERID FROM CANDIDATEANSWER WHERE FKCANDIDATEEXAMID=80001"));
		assertEquals(item + "|0|null", query("SELECT CANDIDATEEXAMITEMID, ITEMSTATUS, MARKSOBTAINED FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=80001"));
		assertEquals("0|null|null", query("SELECT ISEXAMCOMPLETED, MARKSOBTAINED, ELAPSEDTIME FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=80001"));
	}

	@Test
	public void noPassageInTheBankPullsNothing() throws Exception {
		// With every item of bank 80001 removed, the pull finds no passage, returns false and
		// creates no item rows.
		new ISqlOperationImpl().executeDMLQuery("DELETE FROM ITEMBANKITEMASSOCIATION WHERE FKITEMBANKID=80001");
		assertFalse(typing.pullItemsForCandidateExam(80001, 80001, 80001, 80001));
		assertEquals("0", query("SELECT COUNT(*) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=80001"));
	}
}
