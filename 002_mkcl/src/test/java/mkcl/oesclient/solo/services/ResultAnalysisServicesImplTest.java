/*
 * Checks the result analysis of candidate 11: score card totals, counts split into main items and
 * sub-items, by item bank and by difficulty, section marks and their paged table, and rank. The
 * counts helper flattens rows into "key:total/attempted/correct/pending" text. Fixture.load runs
 * before every test because the rank test rewrites exam 32. Without that reload, its completed
 * status and marks would change the rank and the section table the other tests expect.
 */
package mkcl.oesclient.solo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.commons.utilities.Pagination;
import mkcl.oesclient.viewmodel.PaperSectionMarksViewModel;
import mkcl.oesclient.viewmodel.ResultAnalysisViewModel;
import mkcl.oesclient.viewmodel.SectionwiseMarkViewModel;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.junit.Before;
import org.junit.Test;
import org.springframework.ui.ExtendedModelMap;

/** Result analysis and score card of candidate 11 on paper 21 (finished exam 31) and practice paper 22 (exam 34). */
public class ResultAnalysisServicesImplTest {

	private final ResultAnalysisServicesImpl service = new ResultAnalysisServicesImpl();

	/**
	 * A per-test reload, not a class-level one, undoes the CANDIDATEEXAM update made in
	 * rankAmongFinishedExamsAndKlickScoreCard whatever the test order.
	 */
	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	/** Per row: bank id or difficulty, then total/attempted/correct/evaluation pending. */
	private static String counts(List<ResultAnalysisViewModel> rows) {
		// Each row becomes e.g. "51:4/3/2/0". It is keyed by item bank id when the row has a bank,
		// else by difficulty level.
		StringBuilder text = new StringBuilder();
		for (ResultAnalysisViewModel row : rows) {
			text.append(row.getItemBank() != null ? row.getItemBank().getItemBankID() : row.getDifficultyLevel()).append(':')
					.append(row.getTotalItem()).append('/').append(row.getTotalAttemptedItem()).append('/')
					.append(row.getTotalCorrectAnswer()).append('/').append(row.getTotalEvaluationPendingItem()).append(' ');
		}
		// The trim drops the space appended after the last row.
		return text.toString().trim();
	}

	@Test
	public void scoreCardOfFinishedExam() {
		ResultAnalysisViewModel card = service.getBriefResultDetails(1, 21, 11, 1);
		// Obtained marks 10 split into 10 for correct and 0 for incorrect answers; rank 1 of 1
		// holds while exam 31 is the only finished exam on paper 21.
		assertEquals(26.0, card.getTotalMarks(), 0);
		assertEquals(10.0, card.getTotalObtainedMarks(), 0);
		assertEquals(8.0, card.getMinimumPassingMarks(), 0);
		assertEquals(10.0, card.getTotalMarksObtainedForCorrect(), 0);
		assertEquals(0.0, card.getTotalMarksObtainedForInCorrect(), 0);
		assertEquals(1, card.getRank());
		assertEquals(1, card.getRankOutOf());
		assertEquals("Mathematics Main", service.getPaperDetails(21, 1, 11, 1, 0).getPaper().getName());
		// Duration is held as text, so the paper's 60 minutes reads "60".
		assertEquals("60", service.getPaperDetails(21, 1, 11, 1, 0).getPaper().getDuration());
		assertEquals(1, service.getCandCollectionAssByCandidateID(11).getFkCollectionID());
	}

	@Test
	public void itemsWithSubItemsAreCountedThroughTheirSubItems() {
		ResultAnalysisViewModel card = service.getBriefResultDetails(1, 21, 11, 1);
		assertTrue(card.getPaperContainCMPSItem());
		// main items 101-104, 107, 109, 110: 101, 102, 103, 107, 110 answered, 101, 103, 107 right, RIFORM 110 pending
		assertEquals("7/5/3/1", card.getTotalMainItem() + "/" + card.getTotalAttemptedMainItem() + "/"
				+ card.getTotalMainItemCorrectAnswer() + "/" + card.getTotalEvaluationPendingMainItem());
		// sub-items 111-116 of CMPS 105, MP 106, MM 108: 114 unanswered, 111 and 113 right
		assertEquals("6/5/2", card.getTotalSubItem() + "/" + card.getTotalAttemptedSubItem() + "/" + card.getTotalSubItemCorrectAnswer());
		// Bank 52 counts its main items 107, 109, 110 plus the six sub-items, 3 + 6 = 9. Attempted
		// is 107, 110 and five sub-items, 7. Correct is 107, 111 and 113, 3. Pending is RIFORM
		// 110. The two banks total 13, matching 7 main and 6 sub-items.
		assertEquals("51:4/3/2/0 52:9/7/3/1", counts(service.getItemBankWiseResultDetails(1, 21, 11, 1, 0).getListResultAnalysisViewModel()));
		// A last argument of 42 keeps only the bank 52 row, while 0 keeps both banks.
		assertEquals("52:9/7/3/1", counts(service.getItemBankWiseResultDetails(1, 21, 11, 1, 42).getListResultAnalysisViewModel()));
		// The PDF variant takes no such argument and returns both banks.
		assertEquals("51:4/3/2/0 52:9/7/3/1", counts(service.getItemBankWiseResultDetailsForPDF(1, 21, 11, 1).getListResultAnalysisViewModel()));

		// Practice paper 22 (exam 34) has no CMPS item, so its card is counted on plain items: 2
		// total, 2 attempted, 1 right for 1.0 mark.
		ResultAnalysisViewModel practice = service.getBriefResultDetails(1, 22, 11, 1);
		assertFalse(practice.getPaperContainCMPSItem());
		assertEquals("2/2/1", practice.getTotalItem() + "/" + practice.getTotalAttemptedItem() + "/" + practice.getTotalCorrectAnswer());
		assertEquals(1.0, practice.getTotalObtainedMarks(), 0);
		assertEquals("53:2/2/1/0", counts(service.getItemBankWiseResultDetails(1, 22, 11, 1, 0).getListResultAnalysisViewModel()));
	}

	@Test
	public void difficultyLevelSplit() {
		// Low: 101, 102, 107, subs of MM 108; Medium: 103, subs of CMPS 105 and MP 106; High: 104, 109, 110
		assertEquals("Low:5/5/2/0 Medium:5/4/3/0 High:3/1/0/1",
				counts(service.getDifficultyLevelWiseResultDetails(1, 21, 11, 1, 0).getListResultAnalysisViewModel()));
		// The practice paper has only low-level items, so one row is returned: 2 items, both
		// attempted, one right.
		assertEquals("Low:2/2/1/0", counts(service.getDifficultyLevelWiseResultDetails(1, 22, 11, 1, 0).getListResultAnalysisViewModel()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void sectionMarks() throws Exception {
		// The extra last argument, 31, yields per-section marks: 4.0 and 6.0 add up to the 10.0
		// obtained on the score card.
		List<SectionwiseMarkViewModel> sections = service.getBriefResultDetails(1, 21, 11, 1, 31).getSectionwiseMarkViewModelList();
		assertEquals("Section B - Skills", sections.get(1).getSectionName());
		assertEquals(4.0 + " " + 6.0, sections.get(0).getSectionObtMarks() + " " + sections.get(1).getSectionObtMarks());

		// the web app pages the section marks of a paper through the pagination helper
		ExtendedModelMap model = new ExtendedModelMap();
		// The pagination call reads examEventId and paperId from the model and writes its rows
		// back under the page's list name.
		model.addAttribute("examEventId", 1).addAttribute("paperId", 21);
		Pagination page = new Pagination();
		page.setListName("sectionMarks");
		// An empty search text lists both candidates. C012's exam 32 is still in progress, so its
		// row shows marks [2, 0] and isExamCompleted false.
		service.pagination(null, page, "", model);
		List<PaperSectionMarksViewModel> rows = (List<PaperSectionMarksViewModel>) model.get("sectionMarks");
		assertEquals(2, rows.size());
		assertEquals("C011 [4, 6] 10 true", rows.get(0).getCandidateCode() + " " + rows.get(0).getSectionMarksList() + " "
				+ rows.get(0).getSectionTotalMarks() + " " + rows.get(0).isExamCompleted());
		assertEquals("C012 [2, 0] false", rows.get(1).getCandidateCode() + " " + rows.get(1).getSectionMarksList() + " " + rows.get(1).isExamCompleted());
		// A search text of "012" narrows the rows to candidate code C012.
		service.pagination(null, page, "012", model);
		rows = (List<PaperSectionMarksViewModel>) model.get("sectionMarks");
		assertEquals(1, rows.size());
		assertEquals("C012", rows.get(0).getCandidateCode());
	}

	@Test
	public void rankAmongFinishedExamsAndKlickScoreCard() throws Exception {
		// Marks are stored encrypted with Fixture.KEY, so the new value "12" is encrypted before
		// the update. Once exam 32 is finished with 12 marks, exam 31's 10 marks rank 2 of 2.
		new ISqlOperationImpl().executeDMLQuery("UPDATE CANDIDATEEXAM SET ISEXAMCOMPLETED=1, MARKSOBTAINED='"
				+ AESHelper.encrypt("12", Fixture.KEY) + "' WHERE CANDIDATEEXAMID=32");
		ResultAnalysisViewModel card = service.getBriefResultDetails(1, 21, 11, 1);
		assertEquals(2, card.getRank());
		assertEquals(2, card.getRankOutOf());

		// This card is looked up by exam id alone. Exam 31 gives the same 26/10/8 figures as the
		// brief card, plus candidate and venue codes.
		ResultAnalysisViewModel klick = service.getScoreCardDetailsForKlick(31);
		assertEquals("26.0 10.0 8.0 C011 V001", klick.getTotalMarks() + " " + klick.getTotalObtainedMarks() + " "
				+ klick.getMinimumPassingMarks() + " " + klick.getCandidate().getCandidateCode() + " " + klick.getExamVenue().getExamVenueCode());
		// Exam 33 has not been started and its card comes back without total marks.
		assertEquals(null, service.getScoreCardDetailsForKlick(33).getTotalMarks());
	}
}
