/*
 * Walks a candidate's exam on paper 21 through CandidateExamServiceImpl, from pulling items into a
 * not-started exam to finishing it. Along the way it loads items of every type with options in
 * both languages, saves, changes and clears answers and their marks, and picks the next item to
 * offer. It also covers scoring and completing the exam, resetting practice attempts, and the
 * supervisor, instruction and language checks. Fixture.load() runs before each test because most
 * tests write. Results are read back with the JDBC helpers below; marks are stored AES-encrypted
 * under Fixture.KEY, so itemRow decrypts them. Items and answers are built by hand as the exam
 * page would send them.
 */
package mkcl.oesclient.solo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesclient.viewmodel.QuestionPaperPartialViewModel;
import mkcl.oespcs.model.ExamType;
import mkcl.oespcs.model.ExamWindowMode;
import mkcl.oespcs.model.MediumOfPaper;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemType;
import mkcl.oesserver.model.OptionMultipleCorrect;
import mkcl.oesserver.model.OptionSingleCorrect;
import mkcl.oesserver.model.OptionSubItem;
import mkcl.oesserver.model.SubItem;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.junit.Before;
import org.junit.Test;

/**
 * A candidate's exam on paper 21 from the venue fixture, from pulling the items (exam 33,
 * not started) through showing and answering them (exam 32, in progress) to finishing, with the
 * exam-room checks around it.
 */
public class CandidateExamServiceImplTest {

	private final CandidateExamServiceImpl service = new CandidateExamServiceImpl();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	/**
	 * Returns one string per row with the columns joined by single spaces; a null column reads
	 * "null".
	 */
	static List<String> rows(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection connection = new ISqlOperationImpl().getConnection();
				Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery(sql)) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.append(i > 1 ? " " : "").append(rs.getString(i));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	static String value(String sql) throws Exception {
		List<String> rows = rows(sql);
		// Returns only the first row, or null when the query finds none.
		return rows.isEmpty() ? null : rows.get(0);
	}

	static void execute(String sql) throws Exception {
		new ISqlOperationImpl().executeDMLQuery(sql);
	}

	/** Item row of exam 32: status, correctness and decrypted marks. */
	private static String itemRow(long candidateExamItemId) throws Exception {
		// The row is split on spaces, which works only because none of the three columns holds
		// one. Statuses come back as numbers: in these tests 1 after clearing, 2 after marking for
		// review, 3 after answering and 4 for a partly answered parent.
		String[] row = value("SELECT ITEMSTATUS, ISCORRECT, MARKSOBTAINED FROM CANDIDATEITEMASSOCIATION WHERE CANDIDATEEXAMITEMID="
				+ candidateExamItemId).split(" ");
		// Null marks stay "null" instead of being decrypted.
		return row[0] + " " + row[1] + " " + ("null".equals(row[2]) ? "null" : AESHelper.decrypt(row[2], Fixture.KEY));
	}

	/**
	 * Builds an answer for candidate 12 in exam 32 of event 1; the option ID is null for SML and
	 * RIFORM answers, which carry steps or a file instead.
	 */
	private static CandidateAnswer answer(long candidateExamItemId, long itemId, Long optionId) {
		CandidateAnswer answer = new CandidateAnswer();
		answer.setCandidateExamItemID(candidateExamItemId);
		answer.setFkcandidateID(12);
		answer.setFkCandidateExamID(32);
		answer.setFkExamEventID(1);
		answer.setFkItemID(itemId);
		answer.setOptionID(optionId);
		return answer;
	}

	/** The answered item of exam 32 (candidate 12) as the exam page hands it over. */
	private static CandidateItemAssociation answered(long candidateExamItemId, long itemId, ItemType type, CandidateAnswer... answers) {
		CandidateItemAssociation cia = new CandidateItemAssociation();
		cia.setCandidateExamItemID(candidateExamItemId);
		cia.setFkItemID(itemId);
		cia.setFkCandidateExamID(32);
		cia.setFkCandidateID(12);
		Item item = new Item();
		item.setItemID(itemId);
		item.setItemtype(type);
		cia.setItem(item);
		cia.setCandidateAnswers(new ArrayList<CandidateAnswer>(Arrays.asList(answers)));
		return cia;
	}

	/**
	 * Makes one answer per option ID; with no options the item has an empty answer list, used to
	 * clear an answer or leave a sub-item open.
	 */
	private static CandidateItemAssociation item(long candidateExamItemId, long itemId, ItemType type, Long... options) {
		List<CandidateAnswer> answers = new ArrayList<CandidateAnswer>();
		for (Long option : options) {
			answers.add(answer(candidateExamItemId, itemId, option));
		}
		return answered(candidateExamItemId, itemId, type, answers.toArray(new CandidateAnswer[0]));
	}

	/**
	 * Asks which item the service offers next in the section after the current item, where null
	 * means from the start.
	 */
	private long next(Long currentItem, long section) {
		return service.loadNotAttemptedItemByCandidateExamID(32, 21, currentItem, section).getCandidateItemAssociation().getFkItemID();
	}

	// Pulling the items
	@Test
	public void startingExam33PullsEverySectionOnce() throws Exception {
		// Exam 33 has no item rows before the first start.
		assertEquals("0", value("SELECT COUNT(*) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=33"));
		assertTrue(service.pullItemsForCandidateExam(13, 1, 21, 33));

		// Items come in random order within their section; each section is numbered from 1.
		TreeMap<Long, String> items = new TreeMap<Long, String>();
		List<String> sequences = new ArrayList<String>();
		for (CandidateItemAssociation cia : service.getCandidateItemAssociationsByCandidateExamID(33, 21)) {
			items.put(cia.getFkItemID(), cia.getFkSectionID() + " " + cia.getItem().getItemtype() + " " + cia.getItemStatus() + " " + cia.getObject());
			sequences.add(cia.getFkSectionID() + ":" + cia.getItemSequenceNumber());
		}
		assertEquals("{101=41 MCSC NoStatus 0, 102=41 MCSC NoStatus 0, 103=41 MCMC NoStatus 0, 104=41 PI NoStatus 0, "
				+ "105=42 CMPS NoStatus 2, 106=42 MP NoStatus 2, 107=42 SML NoStatus 0, 108=42 MM NoStatus 2, "
				+ "109=42 PRT NoStatus 0, 110=42 RIFORM NoStatus 0}", items.toString());
		// Sequence numbers restart at 1 in each section: four in section 41, six in section 42.
		assertEquals(Arrays.asList("41:1", "41:2", "41:3", "41:4", "42:1", "42:2", "42:3", "42:4", "42:5", "42:6"), sequences);
		// Sub-items come NotAnswered, without a sequence number, under their parent's section.
		assertEquals(Arrays.asList("111 105 42 1 null", "112 105 42 1 null", "113 106 42 1 null", "114 106 42 1 null",
				"115 108 42 1 null", "116 108 42 1 null"),
				rows("SELECT FKITEMID, FKPARENTITEMID, FKSECTIONID, ITEMSTATUS, ITEMSEQUENCENUMBER FROM CANDIDATEITEMASSOCIATION "
						+ "WHERE FKCANDIDATEEXAMID=33 AND FKPARENTITEMID IS NOT NULL ORDER BY FKITEMID"));

		// A second start finds the items there and adds none.
		assertTrue(service.pullItemsForCandidateExam(13, 1, 21, 33));
		assertEquals("16", value("SELECT COUNT(*) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=33"));
	}

	@Test
	public void aSectionThatCannotBeFilledPullsNothingAndIdenticalItemsKeepTheirOrder() throws Exception {
		// Without its high PI item, section 41 gets 3 of 4 items: nothing is written.
		execute("UPDATE ITEM SET DELETED=1 WHERE ITEMID=104");
		// The pull fails as a whole, so no section is written even though only section 41 is
		// short.
		assertFalse(service.pullItemsForCandidateExam(13, 1, 21, 33));
		assertEquals("0", value("SELECT COUNT(*) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=33"));

		// Practice paper 22 with identical items in their stored sequence: 122 first, then 121.
		execute("UPDATE EXAMEVENTPAPERDETAILS SET ISIDENTICALITEMS=1, ISIDENTICALITEMSEQUENCE=1 WHERE EXAMEVENTPAPERID=2");
		execute("INSERT INTO EXAMEVENTIDENTICALPAPERITEMS (FKEXAMEVENTID, FKPAPERID, FKSECTIONID, FKITEMID, ITEMSEQUENCENO) "
				+ "VALUES (1, 22, 43, 121, 2), (1, 22, 43, 122, 1)");
		// Exam 34 is reset first so the pull starts from an empty practice attempt.
		assertEquals(1, service.resetCandidateExamIfPracticePaper(34));
		assertTrue(service.pullItemsForCandidateExam(11, 1, 22, 34));
		assertEquals(Arrays.asList("122 1", "121 2"), rows("SELECT FKITEMID, ITEMSEQUENCENUMBER FROM CANDIDATEITEMASSOCIATION "
				+ "WHERE FKCANDIDATEEXAMID=34 ORDER BY ITEMSEQUENCENUMBER"));
	}

	// Showing the items
	@Test
	public void itemsOfEveryTypeShowWithTheirOptionsInBothLanguages() throws Exception {
		// 101 is answered and 102 skipped: the next item of section 41 is the unseen MCMC 103.
		ExamViewModel mcmc = service.loadNotAttemptedItemByCandidateExamID(32, 21, null, 41);
		assertEquals(723, mcmc.getCandidateItemAssociation().getCandidateExamItemID());
		assertEquals(1, mcmc.getOpenObject());
		// The older form looks across the whole exam for an item neither answered nor marked.
		assertEquals(103, service.loadNotAttemptedItemByCandidateExamID(32, 21, null).getCandidateItemAssociation().getFkItemID());
		assertEquals("en Which of these are even numbers?", mcmc.getMultipleChoiceMultipleCorrects().get(0).getItemLanguage().getFkLanguageID()
				+ " " + mcmc.getMultipleChoiceMultipleCorrects().get(0).getItemText());
		List<String> options = new ArrayList<String>();
		for (OptionMultipleCorrect option : mcmc.getMultipleChoiceMultipleCorrects().get(1).getOptionList()) {
			// Index 1 is the Marathi version of the item; a star marks each correct option.
			options.add(option.getOptionText() + (option.getOptionLanguage().getOption().getIsCorrect() ? "*" : ""));
		}
		assertEquals("[दोन*, तीन, चार*, पाच]", options.toString());

		// The arguments are paper, candidate exam and item ID; item 102 was skipped, so its row is
		// NotAnswered.
		ExamViewModel mcsc = service.loadItemByItemID(21, 32, 102);
		assertEquals(ItemStatus.NotAnswered, mcsc.getCandidateItemAssociation().getItemStatus());
		assertEquals("नऊ", mcsc.getMultipleChoiceSingleCorrects().get(1).getOptionList().get(1).getOptionText());
		ExamViewModel pi = service.loadItemByItemID(21, 32, 104);
		assertEquals("items/104/circle.png Circle", pi.getPictureIdentifications().get(0).getPictureIdentificatonImgList().get(0).getItemImage()
				+ " " + pi.getPictureIdentifications().get(0).getOptionList().get(0).getOptionText());

		// Composite items carry their sub-items with options, and the sub-item rows of the exam.
		List<String> subItems = new ArrayList<String>();
		ExamViewModel cmps = service.loadItemByItemID(21, 32, 105);
		ExamViewModel mp = service.loadItemByItemID(21, 32, 106);
		ExamViewModel mm = service.loadItemByItemID(21, 32, 108);
		for (List<SubItem> list : Arrays.asList(cmps.getComprehensions().get(0).getSubItemList(), mp.getMatchingPairsList().get(1).getSubItemList(),
				mm.getMultimedias().get(0).getSubItemList())) {
			for (SubItem subItem : list) {
				StringBuilder text = new StringBuilder(subItem.getSubItemText()).append(":");
				for (OptionSubItem option : subItem.getOptionList()) {
					text.append(option.getSubOptionText()).append(option.getOptionLanguage().getOption().getIsCorrect() ? "*" : "").append(",");
				}
				subItems.add(text.toString());
			}
		}
		assertEquals("[How many apples does Ravi have left?:2,3*,5,, How many apples did Meera get?:2*,3,5,, सात:7*,9,1,, नऊ:7,9*,1,, "
				+ "Where did the boy go?:Market*,School,Park,, What did he buy?:Mangoes*,Books,Shoes,]", subItems.toString());
		assertEquals("Ravi has 5 apples. He gives 2 apples to Meera.", cmps.getComprehensions().get(0).getItemText());
		// The MP item carries its sub-item rows of exam 32, the first of which is row 733.
		assertEquals(733, mp.getCandidateItemAssociation().getCandidateSubItemAssociations().get(0).getCandidateExamItemID());
		assertEquals("AUDIO items/108/story_mr.mp3", mm.getMultimedias().get(1).getMultimediaType() + " " + mm.getMultimedias().get(1).getItemFilePath());

		ExamViewModel sml = service.loadItemByItemID(21, 32, 107);
		assertEquals("5 items/107/calculator.html sim123", sml.getSimulations().get(0).getNumberOfSteps() + " "
				+ sml.getSimulations().get(0).getItemFilePath() + " " + sml.getSimulations().get(0).getPassword());
		ExamViewModel prt = service.loadItemByItemID(21, 32, 109);
		assertEquals("1 ते 10 संख्या आणि त्यांचे वर्ग यांची सारणी करा. items/109/sheet.xlsx", prt.getPracticals().get(1).getItemText() + " "
				+ prt.getPracticals().get(1).getItemFilePath());
		ExamViewModel riform = service.loadItemByItemID(21, 32, 110);
		assertEquals("IMAGE SPEAK 60 Say aloud the time shown on the clock.", riform.getRiformItems().get(0).getMultimediaType() + " "
				+ riform.getRiformItems().get(0).getAnsweringMode() + " " + riform.getRiformItems().get(0).getAnswerDuration() + " "
				+ riform.getRiformItems().get(0).getItemText());

		// The question paper in one language, in section and sequence order.
		List<String> paper = new ArrayList<String>();
		for (QuestionPaperPartialViewModel entry : service.getAllItemByCandidateExamIDandCandidateID(32, 12, "mr", 21).getQuestionPaperViewModels()) {
			// The question paper lists composites as "+2" for their two sub-items; other items
			// have no sub-item list.
			paper.add(entry.getItemid() + (entry.getQuestionPaperPartialSubViewModels() == null ? "" : "+" + entry.getQuestionPaperPartialSubViewModels().size()));
		}
		assertEquals("[101, 102, 103, 104, 105+2, 106+2, 107, 108+2, 109, 110]", paper.toString());
		assertEquals("दोन अधिक दोन किती?", service.getAllItemByCandidateExamIDandCandidateID(32, 12, "mr", 21).getQuestionPaperViewModels().get(0).getItemText());
	}

	@Test
	public void optionsShowInTheExamsOptionOrder() throws Exception {
		// on the SEQUENCEMASTER rows that schema.sql ships (the fixture adds none)
		execute("UPDATE CANDIDATEEXAM SET OPTIONSEQ=4213 WHERE CANDIDATEEXAMID=32");
		List<Long> order = new ArrayList<Long>();
		for (OptionSingleCorrect option : service.loadItemByItemID(21, 32, 101).getMultipleChoiceSingleCorrects().get(0).getOptionList()) {
			order.add(option.getOptionLanguage().getOption().getOptionID());
		}
		assertEquals(Arrays.asList(404L, 402L, 401L, 403L), order);
	}

	// Answering
	@Test
	public void answersAreSavedChangedAndCleared() throws Exception {
		// The arguments are the item, marks per item, negative marks and status; right option 406
		// stores status 3, correct 1 and marks 2.0.
		assertTrue(service.saveCandidateAnswer(item(722, 102, ItemType.MCSC, 406L), 2, 0, ItemStatus.Answered));
		assertEquals("3 1 2.0", itemRow(722));
		// A wrong PI answer gets 0.0 because the negative marks passed are 0.
		assertTrue(service.saveCandidateAnswer(item(724, 104, ItemType.PI, 414L), 2, 0, ItemStatus.Answered));
		assertEquals("3 0 0.0", itemRow(724));
		// CMPS 105: sub-item 111 right, 112 left open: the parent is partly answered with 111's marks.
		CandidateItemAssociation cmps = item(725, 105, ItemType.CMPS);
		CandidateAnswer right = answer(731, 111, 418L);
		right.setFkParentItemID(105L);
		cmps.setCandidateSubItemAssociations(Arrays.asList(answered(731, 111, ItemType.MCSC, right), item(732, 112, ItemType.MCSC)));
		assertTrue(service.saveCandidateAnswer(cmps, 2, 0, ItemStatus.Answered));
		// The parent row gets status 4, no correctness and the 2.0 of sub-item 111; the open
		// sub-item 112 stays at status 1.
		assertEquals(Arrays.asList("4 null 2.0", "3 1 2.0", "1 null null"), Arrays.asList(itemRow(725), itemRow(731), itemRow(732)));
		// The answers are grouped by sub-item ID under the parent item and exam.
		assertEquals(Long.valueOf(418), service.getCandidateAnswersBySubItemIdandCandidateExamItemId(105, 32).get(111L).get(0).getOptionID());
		// SML 107 all steps right; RIFORM 110 a recording, awaiting evaluation.
		CandidateAnswer steps = answer(727, 107, null);
		steps.setIsCorrect(true);
		steps.setTotalSteps(5);
		steps.setRightSteps(5);
		steps.setWrongSteps(0);
		steps.setMarksInPercentage("100");
		assertTrue(service.saveCandidateAnswer(answered(727, 107, ItemType.SML, steps), 2, 0, ItemStatus.Answered));
		assertEquals("3 1 2.0", itemRow(727));
		CandidateAnswer recording = answer(730, 110, null);
		recording.setOptionFilePath("answers/32_110.mp3");
		CandidateItemAssociation riform = answered(730, 110, ItemType.RIFORM, recording);
		riform.setTimeTakenInSeconds(45L);
		assertTrue(service.saveCandidateAnswer(riform, 2, 0, ItemStatus.Answered));
		// The RIFORM row gets status 3, no correctness and 0.0 marks, and keeps the time taken and
		// recording path.
		assertEquals("3 null 0.0 45 answers/32_110.mp3", itemRow(730) + " " + value("SELECT CIA.TIMETAKENINSECONDS, CA.OPTIONFILEPATH FROM "
				+ "CANDIDATEITEMASSOCIATION CIA JOIN CANDIDATEANSWER CA ON CA.CANDIDATEEXAMITEMID=CIA.CANDIDATEEXAMITEMID WHERE CIA.CANDIDATEEXAMITEMID=730"));

		// Changing 102 to a wrong option replaces the answer, and so does the older update form,
		// which keeps the status; clearing it leaves no answer.
		assertTrue(service.saveCandidateAnswer(item(722, 102, ItemType.MCSC, 405L), 2, 0, ItemStatus.Answered));
		// The wrong option 405 replaces the right one, dropping the marks to 0.0.
		assertEquals("3 0 0.0", itemRow(722));
		assertTrue(service.updateCandidateAnswer(item(722, 102, ItemType.MCSC, 406L), 722, 12, 102, 2, -1));
		// Marks written by updateCandidateAnswer decrypt as "2", not the "2.0" that
		// saveCandidateAnswer stores.
		assertEquals("3 1 2", itemRow(722));
		// Still exactly one answer row, so updating replaced the answer instead of adding one.
		assertEquals(1, service.getCandidateAnswersByItemIdandCandidateExamItemId(102, 722).size());
		// The second argument is 0 for a plain item; clearing with NotAnswered resets status 1 and
		// nulls correctness and marks.
		assertTrue(service.deleteCandidateAnswer(item(722, 102, ItemType.MCSC), 0, ItemStatus.NotAnswered));
		assertEquals("1 null null", itemRow(722));
		assertEquals(0, service.getCandidateAnswersByItemIdandCandidateExamItemId(102, 722).size());
		// Passing the parent ID 105 also clears its sub-item rows, so 731 is reset along with 725.
		assertTrue(service.deleteCandidateAnswer(item(725, 105, ItemType.CMPS), 105, ItemStatus.NotAnswered));
		assertEquals(Arrays.asList("1 null null", "1 null null"), Arrays.asList(itemRow(725), itemRow(731)));
		assertTrue(service.getCandidateAnswersBySubItemIdandCandidateExamItemId(105, 32).isEmpty());

		// Status, elapsed time (only ever raised), media plays.
		assertTrue(service.updateItemStatusByCandidateExamID(32, ItemStatus.MarkedForReview, 106));
		// Marking item 106 for review sets status 2 on its row 726.
		assertEquals("2 null null", itemRow(726));
		assertTrue(service.setElapsedtimeByCandidateExamId(32, "900"));
		// The lower value 700 is accepted but leaves the stored 900.
		assertTrue(service.setElapsedtimeByCandidateExamId(32, "700"));
		assertEquals("900", service.getCandidateExamBycandidateExamID(32).getElapsedTime());
		assertTrue(service.setMediaPlayedCountByCandidateExamItemId(728, 2));
		// The play count is stored as given.
		assertEquals("2", value("SELECT MEDIAPLAYEDCOUNT FROM CANDIDATEITEMASSOCIATION WHERE CANDIDATEEXAMITEMID=728"));
	}

	@Test
	public void aWrongSimulationGetsNoMarks() throws Exception {
		CandidateAnswer steps = answer(727, 107, null);
		steps.setIsCorrect(false);
		steps.setTotalSteps(5);
		steps.setRightSteps(2);
		steps.setWrongSteps(3);
		steps.setMarksInPercentage("40");
		assertTrue(service.saveCandidateAnswer(answered(727, 107, ItemType.SML, steps), 2, 0, ItemStatus.Answered));
		// A wrong simulation with 40 percent of its steps right gets 0.0, not part marks.
		assertEquals("3 0 0.0", itemRow(727));
	}

	@Test
	public void aWrongOrMissingMcmcOptionCostsTheNegativeMarks() throws Exception {
		long perItem = service.getPerItemMarksByPaperId(21);
		assertEquals(2, perItem);
		// Without negative marking on the event paper the negative marks come back null.
		assertNull(service.getNagetiveMarksPerItemByPaperIdAndEventID(1, 21, perItem));
		execute("UPDATE EXAMEVENTPAPERDETAILS SET ISNEGATIVEMARKING=1, NEGATIVEMARKPERCENTAGE='" + AESHelper.encrypt("25", Fixture.KEY)
				+ "' WHERE EXAMEVENTPAPERID=1");
		double negative = service.getNagetiveMarksPerItemByPaperIdAndEventID(1, 21, perItem);
		// 25 percent negative marking of the 2 marks per item gives 0.5.
		assertEquals(0.5, negative, 0);

		// 103's right options are 409 and 411.
		assertTrue(service.saveCandidateAnswer(item(723, 103, ItemType.MCMC, 409L, 410L), perItem, -negative, ItemStatus.Answered));
		assertEquals("3 0 -0.5", itemRow(723));
		// A right option with the other one missing (409 without 411) is also wrong, at -0.5.
		assertTrue(service.saveCandidateAnswer(item(723, 103, ItemType.MCMC, 409L), perItem, -negative, ItemStatus.Answered));
		assertEquals("3 0 -0.5", itemRow(723));
		assertTrue(service.getMarksObtainedandUpdateExamScore(32));
		// The exam score sums the item marks: 2 for item 101, answered earlier, minus 0.5 for 103
		// gives 1.5.
		assertEquals("1.5", service.getCandidateExamBycandidateExamID(32).getMarksObtained());
		assertTrue(service.saveCandidateAnswer(item(723, 103, ItemType.MCMC, 409L, 411L), perItem, -negative, ItemStatus.Answered));
		// Both right options, 409 and 411, turn the item correct with the full 2.
		assertEquals("3 1 2.0", itemRow(723));
	}

	@Test
	public void answeredItemsAreNotOfferedAgainAndAFullSectionMovesOn() throws Exception {
		// Section 41 of exam 32: 101 answered, 102 skipped, 103 and 104 unseen.
		assertEquals(103, next(103L, 41));
		assertTrue(service.saveCandidateAnswer(item(723, 103, ItemType.MCMC, 409L, 411L), 2, 0, ItemStatus.Answered));
		assertEquals(104, next(103L, 41));
		assertTrue(service.saveCandidateAnswer(item(724, 104, ItemType.PI, 413L), 2, 0, ItemStatus.Answered));
		// Only the skipped 102 is left; answered 101 is never offered as not attempted.
		assertEquals(102, next(104L, 41));
		assertEquals(102, next(null, 41));
		assertTrue(service.saveCandidateAnswer(item(722, 102, ItemType.MCSC, 406L), 2, 0, ItemStatus.Answered));
		// Nothing open in section 41: the item after the current one, wrapping to the first.
		assertEquals(103, next(102L, 41));
		assertEquals(101, next(104L, 41));
		assertEquals(101, next(null, 41));
		// Section 42 still starts at its first unseen item.
		assertEquals(105, next(null, 42));
	}

	// Finishing
	@Test
	public void finishingStoresTheScoreEncryptedAndCompletesTheExam() throws Exception {
		assertFalse(service.isExamCompleated(32));
		assertFalse(service.isExamCompleated(12, 1, 21, 1));
		assertFalse(service.isExamCompleated(33));
		assertTrue(service.saveCandidateAnswer(item(723, 103, ItemType.MCMC, 409L, 411L), 2, 0, ItemStatus.Answered));
		// Finishing with elapsed time "1500" sums 2 for 101 and 2 for 103 into 4, stores it
		// encrypted and completes the exam.
		assertTrue(service.getMarksObtainedandUpdateExamScore(32, "1500"));

		String stored = value("SELECT MARKSOBTAINED FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=32");
		assertEquals(AESHelper.encrypt("4", Fixture.KEY), stored);
		CandidateExam exam = service.getCandidateExamBycandidateExamID(32);
		assertEquals("4 true 1500", exam.getMarksObtained() + " " + exam.getIsExamCompleted() + " " + exam.getElapsedTime());
		// Finishing also stamps the exam's end date.
		assertNotNull(value("SELECT ENDDATE FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=32"));
		assertTrue(service.isExamCompleated(32));
		assertTrue(service.isExamCompleated(12, 1, 21, 1));
		// Elapsed time can no longer move once the exam is completed.
		assertTrue(service.setElapsedtimeByCandidateExamId(32, "2000"));
		assertEquals("1500", service.getCandidateExamBycandidateExamID(32).getElapsedTime());
	}

	@Test
	public void onlyAPracticePaperIsReset() throws Exception {
		assertEquals(ExamType.Main, service.getExamTypeByCandidateExamId(31));
		// A main exam is left alone: the call returns 2, and attempt 1 stays completed with its 16
		// rows.
		assertEquals(2, service.resetCandidateExamIfPracticePaper(31));
		assertEquals("1 1 16", value("SELECT ATTEMPTNO, ISEXAMCOMPLETED, (SELECT COUNT(*) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=31) "
				+ "FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=31"));

		assertEquals(ExamType.Practice, service.getExamTypeByCandidateExamId(34));
		// A practice exam is reset: the call returns 1, the attempt number rises to 2 and
		// completion, marks, end date, items and answers are cleared.
		assertEquals(1, service.resetCandidateExamIfPracticePaper(34));
		assertEquals("2 null null null 0 0", value("SELECT ATTEMPTNO, ISEXAMCOMPLETED, MARKSOBTAINED, ENDDATE, "
				+ "(SELECT COUNT(*) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=34), "
				+ "(SELECT COUNT(*) FROM CANDIDATEANSWER WHERE FKCANDIDATEEXAMID=34) FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=34"));
		assertFalse(service.isExamCompleated(34));
		// With no items left to clear the reset is rolled back.
		assertEquals(0, service.resetCandidateExamIfPracticePaper(34));
		assertEquals("2", value("SELECT ATTEMPTNO FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=34"));
	}

	// Exam-room checks
	@Test
	public void examRoomChecks() throws Exception {
		// Each password is checked only against its own kind; the supervisor password fails as the
		// audio-reset password.
		assertTrue(service.checkSupervisorPwd("super123", 1));
		assertFalse(service.checkSupervisorPwd("super@123", 1));
		assertTrue(service.checkAudioResetPwd("audio123", 1));
		assertFalse(service.checkAudioResetPwd("super123", 1));
		assertEquals(1, service.getExamCenterID(1, 13));
		// An event where the candidate has no exam centre gives 0.
		assertEquals(0, service.getExamCenterID(60001, 13));
		assertEquals(ExamWindowMode.FullScreen, service.getExamWindowModeByEventandPaperID(1, 21));
		assertEquals(ExamWindowMode.NormalScreen, service.getExamWindowModeByEventandPaperID(1, 22));
		// The map keys are the SQL column names with their table aliases; exam 34's map holds only
		// the supervisor-password flag.
		assertEquals("{P.NAME=Mathematics Main, EPD.SUPERVISORPWDSTARTEXAM=true, CECA.FKEXAMVENUEID=1}", service.getDataForAuthentication(33).toString());
		assertEquals("{EPD.SUPERVISORPWDSTARTEXAM=false}", service.getDataForAuthentication(34).toString());

		assertEquals("Answer all 10 questions in 60 minutes.", service.getInstructionByPaperID(21).getIntructionText());
		// The template reports duration 60, 10 items, 26 paper marks and the disclaimer text.
		assertEquals("60 10 26 <p>I will not use unfair means.</p>", service.getInstructionTemplatsByPaperIDandEventID(21, 1).getDuration() + " "
				+ service.getInstructionTemplatsByPaperIDandEventID(21, 1).getTotalItems() + " "
				+ service.getInstructionTemplatsByPaperIDandEventID(21, 1).getPaperMarks() + " "
				+ service.getInstructionTemplatsByPaperIDandEventID(21, 1).getDisclaimerText());
		List<String> languages = new ArrayList<String>();
		for (MediumOfPaper medium : service.getLanguageListByPaperID(21)) {
			languages.add(medium.getFklanguageID() + " " + medium.getLanguage().getNativeName());
		}
		assertEquals("[en English, mr मराठी]", languages.toString());

		// The first start in Marathi stamps the attempt; a later start changes nothing.
		CandidateExam started = service.updateCadidateExamLang(33, "mr");
		// The first start sets the language, not completed and elapsed time 0, and writes
		// OPTIONSEQ 123456.
		assertEquals("mr false 0", started.getCandidatePaperLanguage() + " " + started.getIsExamCompleted() + " " + started.getElapsedTime());
		assertEquals("123456", value("SELECT OPTIONSEQ FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=33"));
		CandidateExam change = new CandidateExam();
		change.setFkCandidateID(13);
		change.setFkExamEventID(1);
		change.setFkPaperID(21);
		change.setCandidatePaperLanguage("en");
		// The language is changed by candidate, event and paper, not by candidate exam ID.
		assertTrue(service.updateLanguageInCandidateExam(change));
		// A later start returns the stored "en" instead of applying "mr" again.
		assertEquals("en", service.updateCadidateExamLang(33, "mr").getCandidatePaperLanguage());

		// Today's date is taken from the database's CURDATE() and converted to java.sql.Date for
		// the membership check.
		assertTrue(service.getPaperAttemptDates(1, 21).contains(java.sql.Date.valueOf(value("SELECT CURDATE()"))));
		// An event with no attempts on paper 21 gives an empty list.
		assertTrue(service.getPaperAttemptDates(60001, 21).isEmpty());
	}
}
