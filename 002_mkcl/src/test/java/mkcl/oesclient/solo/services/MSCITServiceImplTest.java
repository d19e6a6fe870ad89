/*
 * Reads the MSCIT exam page for candidate exam 32: counts per difficulty level, the items still
 * open in a section, and objective and practical items with their options in English and Marathi.
 * The fixture is loaded once per class, since the test only reads. Item 101 is answered and item
 * 102 skipped, so the counts and the open-item list show how each status is treated.
 */
package mkcl.oesclient.solo.services;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesclient.viewmodel.MSCITViewModel;
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.OptionMultipleCorrect;
import mkcl.oesserver.model.OptionSingleCorrect;

import org.junit.BeforeClass;
import org.junit.Test;

/** The MSCIT exam page on exam 32 (101 answered, 102 skipped, the rest unseen). */
public class MSCITServiceImplTest {

	private final MSCITServiceImpl mscit = new MSCITServiceImpl();

	@BeforeClass
	public static void loadVenue() throws Exception {
		Fixture.load();
	}

	@Test
	public void countsAndItemsByDifficulty() {
		List<String> counts = new ArrayList<String>();
		for (MSCITViewModel level : mscit.getdifficultylevelwiseCount(32, 0)) {
			// Each level prints total/attempted/remaining, so Low 2/1/1 means items 101 and 102,
			// with only 101 answered.
			counts.add(level.getDifficultyLevel() + " " + level.getTotalQuestion() + "/" + level.getAttemptedQuestion() + "/" + level.getRemaingQuestion());
		}
		// Objective (MCSC, MCMC) levels first, then practical ones.
		assertEquals("[Low 2/1/1, Medium 1/0/1, High 0/0/0, Low 0/0/0, Medium 0/0/0, High 1/0/1]", counts.toString());

		// Only items still open in section 41: the skipped 102, with its options in order.
		List<ExamViewModel> open = mscit.loadMSCITExamItemsWithOption(41, 32, DifficultyLevel.Low, "en");
		List<String> options = new ArrayList<String>();
		for (OptionSingleCorrect option : open.get(0).getMultipleChoiceSingleCorrect().getOptionList()) {
			options.add(option.getOptionText());
		}
		// A size of 1 shows the answered 101 is left out, and the options keep their stored order.
		assertEquals("1 What is 3 x 3? [6, 9, 12, 33]", open.size() + " " + open.get(0).getMultipleChoiceSingleCorrect().getItemText() + " " + options);

		// The objective list holds both answered and unanswered items, 101 before 102.
		List<ExamViewModel> low = mscit.loadObjectiveItemsWithOption(32, DifficultyLevel.Low, "en");
		assertEquals("101 Answered 102 NotAnswered", low.get(0).getCandidateItemAssociation().getFkItemID() + " "
				+ low.get(0).getCandidateItemAssociation().getItemStatus() + " " + low.get(1).getCandidateItemAssociation().getFkItemID() + " "
				+ low.get(1).getCandidateItemAssociation().getItemStatus());
		// With "mr" the item text and options come back in Marathi.
		ExamViewModel medium = mscit.loadObjectiveItemsWithOption(32, DifficultyLevel.Medium, "mr").get(0);
		options.clear();
		for (OptionMultipleCorrect option : medium.getMultipleChoiceMultipleCorrect().getOptionList()) {
			options.add(option.getOptionText());
		}
		assertEquals("यापैकी सम संख्या कोणत्या? [दोन, तीन, चार, पाच]", medium.getMultipleChoiceMultipleCorrect().getItemText() + " " + options);

		ExamViewModel practical = mscit.loadPracticalItemsWithOption(32, DifficultyLevel.High, "en").get(0);
		// The practical item returns its text, its file path and the name of its language.
		assertEquals("109 Make a table of the numbers 1 to 10 and their squares. items/109/sheet.xlsx English",
				practical.getCandidateItemAssociation().getFkItemID() + " " + practical.getPractical().getItemText() + " "
						+ practical.getPractical().getItemFilePath() + " " + practical.getPractical().getItemLanguage().getLanguage().getLanguageName());
	}
}
