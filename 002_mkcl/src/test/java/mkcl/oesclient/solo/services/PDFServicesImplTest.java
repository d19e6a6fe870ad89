/*
 * Checks the data behind an answer-sheet PDF for exam 31. getItemAndAnswersDetailsForPDF returns
 * an untyped list: element 0 is the item list, and element 1 maps item ids to answer parts. The
 * test casts both, hence the suppressed warning. The header list carries the candidate at position
 * 1, two batch strings at 2 and 3, and the paper view at 4. The fixture loads once per class, so
 * the one test that changes data reloads it in a finally block.
 */
package mkcl.oesclient.solo.services;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.viewmodel.ExamDisplayCategoryPaperViewModel;
import mkcl.oesclient.viewmodel.ItemAnswersViewModel;
import mkcl.oesserver.model.ItemType;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.junit.BeforeClass;
import org.junit.Test;

/** Answer-sheet PDF data of exam 31 (candidate 11, paper 21, paper language en). */
public class PDFServicesImplTest {

	private final PDFServicesImpl service = new PDFServicesImpl();

	@BeforeClass
	public static void loadVenue() throws Exception {
		Fixture.load();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void answerSheetOfEveryItemType() {
		// Arguments are 1, 21, 11, 1; the result is read only by position.
		List<Object> sheet = service.getItemAndAnswersDetailsForPDF(1, 21, 11, 1);
		StringBuilder items = new StringBuilder();
		for (ItemAnswersViewModel item : (List<ItemAnswersViewModel>) sheet.get(0)) {
			items.append(item.getItemType()).append(' ').append(item.getFkItemLanguageID()).append(' ').append(item.getItemBankID()).append(", ");
		}
		// Ten items in order, from bank 51 for the first four and bank 52 for the rest.
		assertEquals("MCSC 201 51, MCSC 202 51, MCMC 203 51, PI 204 51, CMPS 205 52, MP 206 52, SML 207 52, MM 208 52, PRT 209 52, RIFORM 210 52, ",
				items.toString());
		Map<Long, List<Object>> answers = (Map<Long, List<Object>>) sheet.get(1);
		// An objective answer holds the marks as a double, a map from option id to chosen flag,
		// and 1 or 0.
		assertEquals("[2.0, {402=true}, 1]", answers.get(201L).toString());
		assertEquals("[2.0, {409=true, 411=true}, 1]", answers.get(203L).toString());
		// Item 210 holds a recorded file path and the number 60 instead of marks.
		assertEquals("[answers/31_110.mp3, 60]", answers.get(210L).toString());
		// sub-items: marks, answer, right or wrong, and the chosen option's text in the paper's language
		assertEquals("[2.0, {418=true}, 1, 3]", answers.get(211L).toString());
		// A wrong sub-item answer gives 0.0 marks, false, 0 and the chosen option's text.
		assertEquals("[0.0, {430=false}, 0, School]", answers.get(215L).toString());
		assertEquals("Spreadsheets", service.getItemAndAnswersListPRT(ItemType.PRT, 1, 31, 11, 21).get(0).getPractical().getPracticalSubject().getSubjectName());
		// Ten items but nine types, since MCSC appears twice.
		assertEquals(9, service.getDistinctItemType(31L).size());
	}

	@Test
	public void aSubOptionWithoutTextShowsNoText() throws Exception {
		try {
			new ISqlOperationImpl().executeDMLQuery("UPDATE OPTIONSUBITEM SET SUBOPTIONTEXT=NULL WHERE OPTIONLANGUAGEID=530");
			// With the text set to NULL, the last element of the entry becomes null.
			assertEquals("[0.0, {430=false}, 0, null]", service.getSubItemUserAnswerMapForPDF(ItemType.MM, 31, 11, 21).get(215L).toString());
		} finally {
			// Reloading in finally keeps the nulled text from reaching other tests, even if the
			// assertion fails.
			Fixture.load();
		}
	}

	@Test
	public void candidateAndPaperHeader() {
		List<Object> header = service.getExamEventCandiadteDEtailsForPDF(1L, 11L, 21L);
		assertEquals("C011", ((Candidate) header.get(1)).getCandidateCode());
		assertEquals("Batch A Batch", header.get(2) + " " + header.get(3));
		ExamDisplayCategoryPaperViewModel paper = (ExamDisplayCategoryPaperViewModel) header.get(4);
		assertEquals("Mathematics Main 60 Mathematics", paper.getPaper().getName() + " " + paper.getPaper().getDuration() + " "
				+ paper.getDisplayCategoryLanguage().getDisplayCategoryName());
		// Section index 1 lists Skills as its first item bank.
		assertEquals("Skills", service.getSectionWiseitembankList(21).get(1).getListItemBanks().get(0).getName());
	}
}
