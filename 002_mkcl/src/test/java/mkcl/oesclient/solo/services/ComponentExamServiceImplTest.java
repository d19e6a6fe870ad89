/*
 * Walks one component-exam item through its whole life: pulling SCS item 60101 into candidate exam
 * 60031, showing it, answering it, scoring the exam and listing it. ComponentExamServiceImpl does
 * the pull, and CandidateExamServiceImpl does every step after it. Each step uses the one before:
 * the answer carries the generated id of the CANDIDATEITEMASSOCIATION row the pull wrote, which
 * the test reads back through rows. The score is then computed from that saved answer.
 */
package mkcl.oesclient.solo.services;

import static mkcl.oesclient.solo.services.CandidateExamServiceImplTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesclient.viewmodel.QuestionPaperPartialViewModel;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemType;
import mkcl.oesserver.model.OptionSuccess;

import org.junit.Before;
import org.junit.Test;

/** Component exam: the Success module 60021 of exama.sql hands out its SCS item 60101 on request (exam 60031). */
public class ComponentExamServiceImplTest {

	@Before
	public void loadVenue() throws Exception {
		// Reloaded before each test, since pulls and answers write rows.
		Fixture.load();
	}

	@Test
	public void oneSuccessItemIsPulledOnceThenShownAndAnswered() throws Exception {
		ComponentExamServiceImpl component = new ComponentExamServiceImpl();
		assertTrue(component.pullItemsForCandidateExam(60011, 60001, 60021, 60031, 60101));
		// A repeated pull of the same item still returns true; the row count below shows it adds
		// no second row.
		assertTrue(component.pullItemsForCandidateExam(60011, 60001, 60021, 60031, 60101));
		// An item that is not an SCS item of the paper's banks is refused.
		assertFalse(component.pullItemsForCandidateExam(60011, 60001, 60021, 60031, 60111));
		List<String> pulled = rows("SELECT CANDIDATEEXAMITEMID, FKITEMID, FKSECTIONID, ITEMSEQUENCENUMBER, ITEMSTATUS FROM CANDIDATEITEMASSOCIATION "
				+ "WHERE FKCANDIDATEEXAMID=60031");
		// Two successful pulls and one refused pull leave exactly one row.
		assertEquals(1, pulled.size());
		// The first column is a generated id, so only the tail is fixed: item 60101, section
		// 60041, sequence 0, status 0.
		assertTrue(pulled.get(0).endsWith(" 60101 60041 0 0"));
		// The generated id is the first space-separated field of the row string.
		long candidateExamItemId = Long.parseLong(pulled.get(0).split(" ")[0]);

		CandidateExamServiceImpl service = new CandidateExamServiceImpl();
		ExamViewModel shown = service.loadItemByItemID(60021, 60031, 60101);
		List<String> options = new ArrayList<String>();
		for (OptionSuccess option : shown.getSuccessList().get(0).getOptionList()) {
			// A trailing * marks the option flagged correct, giving [Save*, Cut].
			options.add(option.getOptionText() + (option.getOptionLanguage().getOption().getIsCorrect() ? "*" : ""));
		}
		assertEquals("Which tool saves a file? IMAGE [Save*, Cut] 1", shown.getSuccessList().get(0).getItemText() + " "
				+ shown.getSuccessList().get(0).getMultimediaType() + " " + options + " " + shown.getCandidateItemAssociation().getObject());

		// The answer's ids match the pulled row, with 60401 as the chosen option.
		CandidateAnswer answer = new CandidateAnswer();
		answer.setCandidateExamItemID(candidateExamItemId);
		answer.setFkcandidateID(60011);
		answer.setFkCandidateExamID(60031);
		answer.setFkExamEventID(60001);
		answer.setFkItemID(60101);
		answer.setOptionID(60401L);
		CandidateItemAssociation cia = new CandidateItemAssociation();
		cia.setCandidateExamItemID(candidateExamItemId);
		cia.setFkItemID(60101);
		Item item = new Item();
		// Besides the row and item ids, the association passed to the save names the item type SCS
		// on an otherwise empty Item.
		item.setItemtype(ItemType.SCS);
		cia.setItem(item);
		cia.setCandidateAnswers(new ArrayList<CandidateAnswer>(Arrays.asList(answer)));
		assertTrue(service.saveCandidateAnswer(cia, 1, 0, ItemStatus.Answered));
		// After the save the row holds ITEMSTATUS 3 and ISCORRECT 1.
		assertEquals(Arrays.asList("3 1"), rows("SELECT ITEMSTATUS, ISCORRECT FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=60031"));
		// Marks are recomputed from the saved answers; one correct answer makes the exam's marks
		// "1", returned as a String.
		assertTrue(service.getMarksObtainedandUpdateExamScore(60031));
		assertEquals("1", service.getCandidateExamBycandidateExamID(60031).getMarksObtained());

		QuestionPaperPartialViewModel listed = service.getAllItemByCandidateExamIDandCandidateID(60031, 60011, "en", 60021).getQuestionPaperViewModels().get(0);
		assertEquals("60101 Which tool saves a file?", listed.getItemid() + " " + listed.getItemText());
		// Given 60101 as the current item for section 60041, the lookup returns the association of
		// 60101.
		assertEquals(60101, service.loadNotAttemptedItemByCandidateExamID(60031, 60021, 60101L, 60041).getCandidateItemAssociation().getFkItemID());
	}
}
