/*
 * Runs the eSchool candidate exam flow against the fixture. It covers pulling a subject's items
 * into candidate exams, starting a chapter test, offering the next unattempted item, saving and
 * clearing answers, scoring and finishing, practice resets and exam-room checks. The static
 * helpers are also called by the report and analysis tests, and their order matters. Items must be
 * pulled before exam 65041 can be started, and it must be started before answers are saved and the
 * score is computed. The fixture is reloaded before every test because each one writes answers and
 * exam state.
 */
package mkcl.oesclient.eschool.services;

import static mkcl.oesclient.AnswerSheet.answer;
import static mkcl.oesclient.AnswerSheet.answerSubItems;
import static mkcl.oesclient.AnswerSheet.itemMarks;
import static mkcl.oesclient.Fixture.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesclient.viewmodel.InstructionTemplateViewModel;
import mkcl.oesclient.viewmodel.QuestionPaperPartialViewModel;
import mkcl.oespcs.model.ExamType;
import mkcl.oespcs.model.ExamWindowMode;
import mkcl.oesserver.model.ItemType;
import mkcl.os.security.AESHelper;

import org.junit.Before;
import org.junit.Test;

/**
 * Candidate 65013 (esch65013) takes the chapter tests of subject association 65001 in eSchool
 * event 65002 (examb.sql): paper 65022 (101 MCSC, 103 MCMC, 105 CMPS) and practice paper 65023.
 */
public class eSchoolCandidateExamServicesTest {

	private final eSchoolCandidateExamServices service = new eSchoolCandidateExamServices();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	/** Pulls the subject's papers and starts chapter test 65022, as the chapter page does. */
	static void startNumbersTest(eSchoolCandidateExamServices service) {
		// Pulling creates the candidate item rows for every paper of the subject. The chapter list
		// then holds one paper, and starting exam 65041 sets its elapsed time to "0".
		assertTrue(service.pullItemsForCandidateExam(65001, 65002, 65013));
		assertEquals(1, service.getChapterWisePaperList(65001, 65013, 65002).size());
		assertEquals("0", service.updateCandidateExamAttemptDate(65041).getElapsedTime());
	}

	/** Saves the chosen options of one item of exam 65041, marks and penalty as the paper gives them. */
	static boolean save(eSchoolCandidateExamServices service, long itemID, long... optionIDs) throws Exception {
		// Per-item marks and the penalty both come from the paper, so answers are scored as the
		// paper defines them. The penalty goes in negated, because saveCandidateAnswer takes it as
		// a negative number: 1.0 becomes -1.0.
		long perItemMarks = service.getPerItemMarksByPaperId(65022);
		double negativeMarks = service.getNagetiveMarksPerItemByPaperIdAndEventID(65002, 65022, perItemMarks);
		return service.saveCandidateAnswer(answer(service.loadItemByItemID(65022, 65041, itemID), 65002, optionIDs),
				perItemMarks, -negativeMarks, ItemStatus.Answered);
	}

	/** Chapter test 65022 answered right (101, 103 and both sub-items of 105) and finished in 300 s. */
	static void finishNumbersTest(eSchoolCandidateExamServices service) throws Exception {
		startNumbersTest(service);
		assertTrue(save(service, 101, 402));
		assertTrue(save(service, 103, 409, 411));
		// A comprehension is saved with one option array per sub-item: 418 for the first and 420
		// for the second.
		assertTrue(service.saveCandidateAnswer(answerSubItems(service.loadItemByItemID(65022, 65041, 105), 65002,
				new long[] { 418 }, new long[] { 420 }), 2, -1, ItemStatus.Answered));
		// Finishing with "300" stores the score and that elapsed time on the exam.
		assertTrue(service.getMarksObtainedandUpdateExamScore(65041, "300"));
	}

	@Test
	public void chapterTestFromStartToFinish() throws Exception {
		assertTrue(service.pullItemsForCandidateExam(65001, 65002, 65013));
		// Every paper of the subject: 3 items and the 2 sub-items of CMPS 105, 2 items, 5 items and 4 sub-items.
		assertEquals("5", query("SELECT COUNT(*) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=65041"));
		assertEquals("2", query("SELECT COUNT(*) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=65042"));
		assertEquals("9", query("SELECT COUNT(*) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=65043"));
		// The practice exam is expected to take the paper language en.
		assertEquals("en", service.getCandidateExamBycandidateExamID(65042).getCandidatePaperLanguage());
		List<CandidateItemAssociation> items = service.getCandidateItemAssociationsByCandidateExamID(65041, 65022);
		assertEquals(Arrays.asList(101L, 103L, 105L), Arrays.asList(items.get(0).getFkItemID(), items.get(1).getFkItemID(),
				items.get(2).getFkItemID()));
		assertEquals("2", items.get(2).getObject()); // its sub-items

		List<ExamViewModel> papers = service.getChapterWisePaperList(65001, 65013, 65002);
		CandidateExam numbers = papers.get(0).getCandidateExam();
		assertEquals("Numbers Test", numbers.getPaper().getName());
		// The exam row already exists, so the completed flag reads false, not null.
		assertEquals(Boolean.FALSE, numbers.getIsExamCompleted()); // started by opening the chapter
		List<QuestionPaperPartialViewModel> questions = papers.get(0).getQuestionPaperViewModels();
		assertEquals(3, questions.size());
		assertEquals("Which of these are even numbers?", questions.get(1).getItemText());
		assertEquals(ItemStatus.NoStatus, questions.get(1).getItemStatus());
		assertEquals("icons/read.png", questions.get(2).getActivityTypeIcon());

		CandidateExam started = service.updateCandidateExamAttemptDate(65041);
		assertEquals("0", started.getElapsedTime());
		// Starting the exam also stores an option sequence on the exam row.
		assertEquals("123456", query("SELECT OPTIONSEQ FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=65041"));
		// The next offered item is the first unanswered one in paper order, with its options
		// loaded.
		ExamViewModel next = service.loadNotAttemptedItemByCandidateExamID(65041, 65022, null, 65043);
		assertEquals(101, next.getCandidateItemAssociation().getFkItemID());
		assertEquals("4", next.getMultipleChoiceSingleCorrects().get(0).getOptionList().get(1).getOptionText());

		assertTrue(save(service, 101, 402));
		// The saved option is read back through the item id and the candidate exam item id of the
		// offered item.
		assertEquals(Long.valueOf(402), service.getCandidateAnswersByItemIdandCandidateExamItemId(101,
				next.getCandidateItemAssociation().getCandidateExamItemID()).get(0).getOptionID());
		// Once 101 is answered, 103 is offered next.
		assertEquals(103, service.loadNotAttemptedItemByCandidateExamID(65041, 65022, null, 65043)
				.getCandidateItemAssociation().getFkItemID());
		assertFalse(service.isExamCompleted(65041));
		assertTrue(service.getMarksObtainedandUpdateExamScore(65041, "300"));
		assertTrue(service.isExamCompleted(65041));
		CandidateExam finished = service.getCandidateExamBycandidateExamID(65041);
		// Only 101 is answered, at 2 marks per item, so the score is 2. The elapsed time passed in
		// is kept.
		assertEquals("2", finished.getMarksObtained());
		assertEquals("300", finished.getElapsedTime());
	}

	@Test
	public void eachItemTypeIsShown() throws Exception {
		assertTrue(service.pullItemsForCandidateExam(65001, 65002, 65013));
		service.updateCandidateExamAttemptDate(65043);
		assertEquals("Match the number words with the digits.",
				service.loadNotAttemptedItemByCandidateExamID(65043, 65024, null, 65045).getMatchingPairsList().get(0).getItemText());
		assertEquals("7", service.loadItemByItemID(65024, 65043, 106).getMatchingPairsList().get(0).getSubItemList().get(0)
				.getOptionList().get(0).getSubOptionText());
		assertEquals("sim123", service.loadItemByItemID(65024, 65043, 107).getSimulations().get(0).getPassword());
		assertEquals("Where did the boy go?", service.loadItemByItemID(65024, 65043, 108).getMultimedias().get(0).getSubItemList()
				.get(0).getSubItemText());
		assertEquals("Make a table of the numbers 1 to 10 and their squares.",
				service.loadItemByItemID(65024, 65043, 109).getPracticals().get(0).getItemText());
		assertEquals("Say aloud the time shown on the clock.",
				service.loadItemByItemID(65024, 65043, 110).getRiformItems().get(0).getItemText());
		assertEquals("Which shape is shown?",
				service.loadItemByItemID(65023, 65042, 104).getPictureIdentifications().get(0).getItemText());
	}

	@Test
	public void marksWithNegativeMarkingAndAWrongMcmcOption() throws Exception {
		startNumbersTest(service);
		// Paper 65022 gives 2 marks per item.
		assertEquals(2, service.getPerItemMarksByPaperId(65022));
		assertEquals(1.0, service.getNagetiveMarksPerItemByPaperIdAndEventID(65002, 65022, 2), 0); // 50% of 2
		// Practice paper 65023 has no negative marking, and null comes back rather than 0.
		assertNull(service.getNagetiveMarksPerItemByPaperIdAndEventID(65002, 65023, 2));

		// MCMC 103 (409 and 411 right): a wrong option, one right option short, exactly the right ones.
		String[] expected = { "-1.0", "-1.0", "2.0" };
		// Each save replaces the previous answer to 103. A wrong option or a missing right option
		// both earn the penalty -1, and only the exact set earns the full 2.
		long[][] chosen = { { 409, 410 }, { 409 }, { 409, 411 } };
		for (int i = 0; i < chosen.length; i++) {
			assertTrue(save(service, 103, chosen[i]));
			assertEquals(expected[i], itemMarks(65041, 103));
		}
		assertTrue(save(service, 101, 401)); // wrong
		assertEquals("-1.0", itemMarks(65041, 101));
		// The wrong answer is also flagged ISCORRECT 0 on its answer row.
		assertEquals("0", query("SELECT ISCORRECT FROM CANDIDATEANSWER WHERE FKCANDIDATEEXAMID=65041 AND FKITEMID=101"));
		// CMPS 105: sub-item 111 right (418), 112 left open: 2 marks, partly answered.
		ExamViewModel comprehension = service.loadItemByItemID(65022, 65041, 105);
		assertTrue(service.saveCandidateAnswer(answerSubItems(comprehension, 65002, new long[] { 418 }, new long[0]), 2, -1,
				ItemStatus.Answered));
		// The comprehension earns 2 for its one right sub-item while the other stays open. Its
		// stored status is PartiallyAnswered although Answered was passed.
		assertEquals("2.0", itemMarks(65041, 105));
		assertEquals(String.valueOf(ItemStatus.PartiallyAnswered.ordinal()),
				query("SELECT ITEMSTATUS FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=65041 AND FKITEMID=105"));
		assertEquals(Long.valueOf(418), service.getCandidateAnswersBySubItemIdandCandidateExamItemId(105, 65041).get(111L)
				.get(0).getOptionID());

		// The score (-1 + 2 + 2) is stored encrypted and read back.
		assertTrue(service.getMarksObtainedandUpdateExamScore(65041));
		// The stored score is decrypted with the fixture key to check it. getCandidateByEventID is
		// expected to return it already decrypted.
		assertEquals("3", AESHelper.decrypt(query("SELECT MARKSOBTAINED FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=65041"),
				Fixture.KEY));
		assertEquals("3", service.getCandidateByEventID(65002).get(0).getMarksObtained());
	}

	@Test
	public void aWrongSimulationAnswerGetsTheNegativeMarks() throws Exception {
		startNumbersTest(service);
		// Item 101 is turned into a simulation and its answer is flagged wrong. The expected
		// result is the penalty -1 and ISCORRECT 0 on the item association row.
		CandidateItemAssociation simulation = answer(service.loadItemByItemID(65022, 65041, 101), 65002, 0);
		simulation.getItem().setItemtype(ItemType.SML);
		simulation.getCandidateAnswers().get(0).setIsCorrect(false);
		assertTrue(service.saveCandidateAnswer(simulation, 2, -1, ItemStatus.Answered));
		assertEquals("-1.0 0", itemMarks(65041, 101) + " "
				+ query("SELECT ISCORRECT FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=65041 AND FKITEMID=101"));
	}

	@Test
	public void anAnsweredItemIsNotOfferedAgain() throws Exception {
		startNumbersTest(service);
		assertTrue(save(service, 101, 402));
		ExamViewModel next = service.loadNotAttemptedItemByCandidateExamID(65041, 65022, null, 65043);
		assertEquals(103, next.getCandidateItemAssociation().getFkItemID());
		assertEquals(1, next.getOpenObject()); // answered so far
		// A skipped item is offered again; one marked for review is not.
		assertTrue(service.updateItemStatusByCandidateExamID(65041, ItemStatus.NotAnswered, 103));
		assertEquals(103, service.loadNotAttemptedItemByCandidateExamID(65041, 65022, null, 65043)
				.getCandidateItemAssociation().getFkItemID());
		// MarkedForReview takes 103 out of the offered items, so the comprehension 105 comes next.
		assertTrue(service.updateItemStatusByCandidateExamID(65041, ItemStatus.MarkedForReview, 103));
		ExamViewModel comprehension = service.loadNotAttemptedItemByCandidateExamID(65041, 65022, null, 65043);
		assertEquals(105, comprehension.getCandidateItemAssociation().getFkItemID());
		assertEquals("How many apples does Ravi have left?",
				comprehension.getComprehensions().get(0).getSubItemList().get(0).getSubItemText());
		assertTrue(service.saveCandidateAnswer(answerSubItems(service.loadItemByItemID(65022, 65041, 105), 65002,
				new long[] { 418 }, new long[] { 420 }), 2, -1, ItemStatus.Answered));
		assertNull(service.loadNotAttemptedItemByCandidateExamID(65041, 65022, null, 65043)); // nothing left

		// Clearing answers offers the items again: 101 alone, the sub-items of 105 through their parent.
		assertTrue(service.deleteCandidateAnswer(service.loadItemByItemID(65022, 65041, 101).getCandidateItemAssociation(), 0,
				ItemStatus.NoStatus));
		assertEquals(101, service.loadNotAttemptedItemByCandidateExamID(65041, 65022, null, 65043)
				.getCandidateItemAssociation().getFkItemID());
		assertTrue(service.deleteCandidateAnswer(service.loadItemByItemID(65022, 65041, 105).getCandidateItemAssociation(), 105,
				ItemStatus.NotAnswered));
		// No answer rows remain for the exam after both clears.
		assertEquals("0", query("SELECT COUNT(*) FROM CANDIDATEANSWER WHERE FKCANDIDATEEXAMID=65041"));
		// The status passed to the clear is expected to reach the sub-items too.
		assertEquals(ItemStatus.NotAnswered, service.getSubCandidateItemAssociationsByCandidateExamID(65041, 105).get(1).getItemStatus());
	}

	@Test
	public void examCompletedBeforeAndAfterFinishingAndPracticeReset() throws Exception {
		assertFalse(service.isExamCompleted(65041)); // not started: NULL
		startNumbersTest(service);
		assertFalse(service.isExamCompleted(65013, 65002, 65022, 1)); // started: false
		// Time set before finishing is kept only until finishing, which writes 250 over it.
		assertTrue(service.setElapsedtimeByCandidateExamId(65041, "240"));
		assertTrue(service.getMarksObtainedandUpdateExamScore(65041, "250"));
		assertTrue(service.isExamCompleted(65013, 65002, 65022, 1));
		assertFalse(service.isExamCompleted(65013, 65002, 65022, 2));
		// A finished exam keeps its time; a main paper is not reset.
		assertTrue(service.setElapsedtimeByCandidateExamId(65041, "900"));
		assertEquals("250", service.getCandidateExamBycandidateExamID(65041).getElapsedTime());
		// A main paper is not reset, and the call returns 2. A practice paper is reset, and the
		// call returns 1.
		assertEquals(2, service.resetCandidateExamIfPracticePaper(65041));

		// The practice paper: answered, finished, then reset to a second attempt without items.
		assertEquals(ExamType.Practice, service.getExamTypeByCandidateExamId(65042));
		// The practice paper is saved with no penalty.
		assertTrue(service.saveCandidateAnswer(answer(service.loadItemByItemID(65023, 65042, 102), 65002, 406), 2, 0,
				ItemStatus.Answered));
		assertTrue(service.getMarksObtainedandUpdateExamScore(65042, "60"));
		assertEquals("2", service.getCandidateExamBycandidateExamID(65042).getMarksObtained());
		assertEquals(1, service.resetCandidateExamIfPracticePaper(65042));
		CandidateExam again = service.getCandidateExamBycandidateExamID(65042);
		// The reset moves the practice exam to attempt 2, clears its marks and deletes its item
		// rows.
		assertEquals(2, again.getAttemptNo());
		assertNull(again.getMarksObtained());
		assertEquals("0", query("SELECT COUNT(*) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=65042"));
	}

	@Test
	public void examRoomChecks() throws Exception {
		// The returned map is keyed by table alias and column name, for example P.NAME.
		Map<String, Object> authentication = service.getDataForAuthentication(65041);
		assertEquals("Numbers Test", authentication.get("P.NAME"));
		assertEquals(true, authentication.get("EPD.SUPERVISORPWDSTARTEXAM"));
		assertEquals(1L, authentication.get("CECA.FKEXAMVENUEID"));
		assertEquals(false, service.getDataForAuthentication(65042).get("EPD.SUPERVISORPWDSTARTEXAM"));
		assertEquals(1, service.getExamCenterID(65002, 65013));
		// The supervisor password has to match in full; a shorter prefix is refused.
		assertTrue(service.checkSupervisorPwd("super123", 1));
		assertFalse(service.checkSupervisorPwd("super12", 1));
		assertTrue(service.checkAudioResetPwd("audio123", 1));
		assertEquals("Answer the three questions on numbers.", service.getInstructionByPaperID(65022).getIntructionText());
		assertEquals("en", service.getLanguageListByPaperID(65022).get(0).getFklanguageID());
		assertEquals(ExamWindowMode.NormalScreen, service.getExamWindowModeByEventandPaperID(65002, 65022));
		InstructionTemplateViewModel templates = service.getInstructionTemplatsByPaperIDandEventID(65022, 65002);
		assertEquals("<p>Answer each question, then end the test.</p>", templates.getIntructionText());
		assertEquals("<p>I answered on my own.</p>", templates.getDisclaimerText());
		assertEquals(Arrays.asList("10", "3", "8"), Arrays.asList(templates.getDuration(), templates.getTotalItems(),
				templates.getPaperMarks()));
		assertTrue(service.getPaperAssToCandidate(65002, 65022, 65013));
		assertFalse(service.getPaperAssToCandidate(65002, 65022, 11));
		// For 21 the expected item types are MM and RIFORM, in that order.
		assertEquals(Arrays.asList(ItemType.MM, ItemType.RIFORM), service.getIsAnyMMItemForCandidatePaper(21));
		// Item 103, the MCMC, has two correct options, 409 and 411.
		assertEquals(2, service.getSubItemCorrectOptionsCount(103));

		// The attempt-date and language checks below need exam 65041 started.
		startNumbersTest(service);
		assertEquals(1, service.getPaperAttemptDates(65002, 65022).size());
		CandidateExam exam = service.getCandidateExamBycandidateExamID(65041);
		exam.setCandidatePaperLanguage("mr");
		assertTrue(service.updateLanguageInCandidateExam(exam));
		assertEquals("mr", service.getCandidateExamBycandidateExamID(65041).getCandidatePaperLanguage());
		long row = service.loadItemByItemID(65022, 65041, 105).getCandidateItemAssociation().getCandidateExamItemID();
		// The media played count is set through the candidate exam item id read from the loaded
		// item association, and the value read back is 2.
		assertTrue(service.setMediaPlayedCountByCandidateExamItemId(row, 2));
		assertEquals(2, service.loadItemByItemID(65022, 65041, 105).getCandidateItemAssociation().getMediaPlayedCount());
	}
}
