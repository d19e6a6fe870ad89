/*
 * Checks the question-by-question analysis of candidate 11's exam against the fixture: the
 * per-question marker map of two exams, the view each item id builds, and the answer lists of an
 * item bank. Fixture.load runs once for the class, and no test here issues SQL of its own, so all
 * tests read the same rows. The item helper fixes every argument but the item id and the answer
 * map. The service fills that map with option id to correctness entries for the options the
 * candidate chose. The last test turns to ItemAnswersServicesImpl over the same exam.
 */
package mkcl.oesclient.solo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesclient.viewmodel.ItemAnswersViewModel;

import org.junit.BeforeClass;
import org.junit.Test;

/** Question-by-question analysis of exam 31 (candidate 11, paper 21) and its item answers. */
public class QuestionByQusetionAnalysisServicesImplTest {

	/**
	 * JUnit builds a fresh test instance per test method, so each test gets its own service
	 * object; it holds no data shared across tests.
	 */
	private final QuestionByQusetionAnalysisServicesImpl service = new QuestionByQusetionAnalysisServicesImpl();

	/**
	 * Static and run once before any test, which works only because no test in this class changes
	 * the loaded rows.
	 */
	@BeforeClass
	public static void loadVenue() throws Exception {
		Fixture.load();
	}

	/**
	 * The fixed arguments keep every call on the same candidate exam, so only the item id varies;
	 * answers may be null, as the sub-item tests pass.
	 */
	private ExamViewModel item(long itemId, Map<Long, Boolean> answers) {
		return service.getItemDetailsFromID(itemId, 1, 11, 21, 0, answers, 1);
	}

	@Test
	public void questionMarkersInExamOrder() {
		// 1 right, 0 wrong, 2 not answered; CMPS 3, MP 4, audio MM 81, answered RIFORM 9 (their own markers)
		assertEquals("{101=1, 102=0, 103=1, 104=2, 105=3, 106=4, 107=1, 108=81, 109=2, 110=9}",
				service.getQuestionCount(11, 1, 21, 1, 0).toString());
		// A non-zero last argument narrows the map: with 41 only items 101 to 104 remain, while 0
		// returns all ten markers.
		assertEquals("{101=1, 102=0, 103=1, 104=2}", service.getQuestionCount(11, 1, 21, 1, 41).toString());
		// exam 32 in progress: 102 skipped, the rest unseen; RIFORM 110 not answered falls back to 2
		assertEquals("{101=1, 102=2, 103=2, 104=2, 105=3, 106=4, 107=2, 108=81, 109=2, 110=2}",
				service.getQuestionCount(12, 1, 21, 1, 0).toString());
	}

	@Test
	public void itemsWithOptionsAndTheCandidatesAnswers() {
		// One map is reused for several items and cleared before each call, so each assertion sees
		// only the options of the item just built.
		Map<Long, Boolean> answers = new HashMap<Long, Boolean>();
		ExamViewModel mcsc = item(101, answers);
		assertEquals("What is 2 + 2?", mcsc.getMultipleChoiceSingleCorrects().get(0).getItemText());
		assertEquals(4, mcsc.getMultipleChoiceSingleCorrects().get(0).getOptionList().size());
		assertEquals("{402=true}", answers.toString());
		// Marks come back as text, so a right MCSC answer reads "2.0" and the wrong one on 102
		// reads "0.0".
		assertEquals("2.0", mcsc.getCandidateItemAssociation().getMarksObtained());

		// Without this clear, the entry 402 from item 101 would still sit beside 405 and the
		// "{405=false}" check would fail.
		answers.clear();
		assertEquals("0.0", item(102, answers).getCandidateItemAssociation().getMarksObtained());
		assertEquals("{405=false}", answers.toString());
		answers.clear();
		assertEquals("Which of these are even numbers?", item(103, answers).getMultipleChoiceMultipleCorrects().get(0).getItemText());
		assertEquals("{409=true, 411=true}", answers.toString());
		answers.clear();
		ExamViewModel pi = item(104, answers);
		assertEquals("items/104/circle.png", pi.getPictureIdentifications().get(0).getPictureIdentificatonImgList().get(0).getItemImage());
		// Item 104 was not answered, so the map stays empty and its association carries no marks
		// at all, not "0.0".
		assertEquals("{}", answers.toString());
		assertNull(pi.getCandidateItemAssociation().getMarksObtained());
	}

	@Test
	public void itemsWithSubItemsAndOtherTypes() {
		// Items with sub-items are built with a null answer map; their answers come back in the
		// candidate answer list and one association per sub-item.
		ExamViewModel cmps = item(105, null);
		assertEquals("Ravi has 5 apples. He gives 2 apples to Meera.", cmps.getComprehension().getItemText());
		assertEquals("How many apples did Meera get?", cmps.getComprehension().getSubItemList().get(1).getSubItemText());
		assertEquals(Long.valueOf(418), cmps.getCandidateAnswerList().get(0).getOptionID());
		// The CMPS item has one association per sub-item: the first sub-item earned 2.0 and the
		// second 0.0.
		assertEquals("2.0 0.0", cmps.getCandidateItemAssociationList().get(0).getMarksObtained() + " "
				+ cmps.getCandidateItemAssociationList().get(1).getMarksObtained());

		ExamViewModel mp = item(106, null);
		assertEquals("Nine", mp.getMatchingPairs().getSubItemList().get(1).getSubItemText());
		// Matching pair 106 has two sub-items but only one stored candidate answer.
		assertEquals(1, mp.getCandidateAnswerList().size());

		assertEquals("sim123", item(107, null).getSimulation().getPassword());
		ExamViewModel mm = item(108, null);
		assertEquals("items/108/story_en.mp3", mm.getMultimedia().getItemFilePath());
		// The multimedia item 108 has two sub-item associations, like CMPS 105.
		assertEquals(2, mm.getCandidateItemAssociationList().size());

		ExamViewModel prt = item(109, null);
		assertEquals("Make a table of the numbers 1 to 10 and their squares.", prt.getPractical().getItemText());
		assertEquals("Spreadsheets", prt.getPractical().getPracticalSubject().getSubjectName());
		// An answered RIFORM item carries its answer as a file path named after exam 31 and item
		// 110, not as an option id.
		assertEquals("answers/31_110.mp3", item(110, null).getCandidateAnswer().getOptionFilePath());
	}

	@Test
	public void itemAnswersOfABank() {
		ItemAnswersServicesImpl itemAnswers = new ItemAnswersServicesImpl();
		// answered items of bank 51: MCSC 101 right, MCSC 102 wrong, MCMC 103 right
		List<ItemAnswersViewModel> answered = itemAnswers.getItemAndAnswersDetails(51, 1, 21, 11);
		// Only answered items of bank 51 are listed, so unanswered PI 104 is left out: 4 items
		// give 3 rows.
		assertEquals(3, answered.size());
		assertEquals("What is 3 x 3?", answered.get(1).getMultipleChoiceSingleCorrect().getItemText());
		assertEquals(Long.valueOf(405), answered.get(1).getCandidateAnswersList().get(0).getOptionID());
		// Rows keep item order 101, 102, 103, matching the markers right, wrong, right in the
		// first test.
		assertEquals("true false true", answered.get(0).getIsCorrectAnswer() + " " + answered.get(1).getIsCorrectAnswer() + " "
				+ answered.get(2).getIsCorrectAnswer());
		// MCMC 103 has both chosen options, the same 409 and 411 the answer map showed earlier.
		assertEquals(2, answered.get(2).getCandidateAnswersList().size());
		// the PDF form lists unanswered PI 104 too
		assertEquals("Circle", itemAnswers.getItemAndAnswersDetailsForPDF(51, 1, 21, 11).get(3)
				.getPictureIdentification().getOptionList().get(0).getOptionText());
		// bank 52 holds no MCSC, MCMC or PI item: answered SML 107 keeps an empty entry
		assertNull(itemAnswers.getItemAndAnswersDetails(52, 1, 21, 11).get(0).getItemType());
	}
}
