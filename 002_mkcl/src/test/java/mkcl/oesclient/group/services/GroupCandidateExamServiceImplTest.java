/*
 * Exercises GroupCandidateExamServiceImpl for a two-member group sharing one paper: starting the
 * members' exams, pulling the same item set into each, offering and answering items, scoring with
 * negative marks, and tracking completion, elapsed time, language and the member who answers for
 * the group. Each test begins with Fixture.load and a freshly built group. The order the tests
 * follow is updateCadidateExamsForFirstTime, then pullItemsForCandidateExam with the exams it
 * returned, then loading and saving answers per member, and last
 * getMarksObtainedandUpdateExamScore, which the tests treat as finishing the exam. Raw SQL through
 * Fixture.query checks rows that the service does not return.
 */
package mkcl.oesclient.group.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static mkcl.oesclient.AnswerSheet.answer;
import static mkcl.oesclient.AnswerSheet.answerSubItems;
import static mkcl.oesclient.AnswerSheet.itemMarks;
import static mkcl.oesclient.Fixture.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oespcs.model.ExamWindowMode;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.junit.Before;
import org.junit.Test;

/** The group of candidates 65011 and 65012 takes paper 65021 of group event 65001 (examb.sql). */
public class GroupCandidateExamServiceImplTest {

	private final GroupCandidateExamServiceImpl service = new GroupCandidateExamServiceImpl();
	/**
	 * Members 65011 and 65012 in that order; indices 0 and 1 elsewhere, and exam ids 65031 and
	 * 65032, rely on this order.
	 */
	private List<Candidate> group;

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
		// Only the candidate id is set on each member.
		group = new ArrayList<Candidate>();
		for (long id : new long[] { 65011, 65012 }) {
			Candidate candidate = new Candidate();
			candidate.setCandidateID(id);
			group.add(candidate);
		}
	}

	/**
	 * Starts both members' exams and pulls their items, failing the test if the pull reports
	 * false; tests that only need running exams begin here.
	 */
	private List<CandidateExam> startAndPull() {
		List<CandidateExam> exams = service.updateCadidateExamsForFirstTime(group, 65001, 65021);
		assertTrue(service.pullItemsForCandidateExam(65001, 65021, exams));
		return exams;
	}

	@Test
	public void groupTakesThePaperFromStartToFinish() throws Exception {
		// Before any start the fixture already holds exam rows 65031 and 65032, returned in group
		// order, and the paper does not yet count as completed.
		List<CandidateExam> exams = service.getCandidateExamByEventIDandPaperID(group, 65001, 65021);
		assertEquals(Arrays.asList(65031L, 65032L),
				Arrays.asList(exams.get(0).getCandidateExamID(), exams.get(1).getCandidateExamID()));
		assertFalse(service.isExamCompleated(group, 65001, 65021));

		exams = service.updateCadidateExamsForFirstTime(group, 65001, 65021);
		// Starting the exams gives the second member an elapsed time of "0".
		assertEquals("0", exams.get(1).getElapsedTime());
		assertTrue(service.pullItemsForCandidateExam(65001, 65021, exams));
		// 6 items and the 4 sub-items of CMPS 105 and MM 65101, the same items for both members.
		List<CandidateItemAssociation> items = service.getCandidateItemAssociationsByCandidateExamID(65031, 65021);
		List<CandidateItemAssociation> sarasItems = service.getCandidateItemAssociationsByCandidateExamID(65032, 65021);
		assertEquals(10, items.size());
		// Compares position by position, so both members must get the same items in the same
		// order, not just the same set.
		for (int i = 0; i < items.size(); i++) {
			assertEquals(items.get(i).getFkItemID(), sarasItems.get(i).getFkItemID());
		}
		CandidateItemAssociation first = items.get(0);
		// The first row belongs to section 65041 with sequence number 1; that section id is the
		// one passed to loadNotAttemptedItemByCandidateExamID below.
		assertEquals(65041L, first.getFkSectionID().longValue());
		assertEquals(1, first.getItemSequenceNumber());

		// With no current item (null) and nothing answered, the first pulled item is offered and
		// the answered count in getOpenObject is 0.
		ExamViewModel next = service.loadNotAttemptedItemByCandidateExamID(65031, 65021, null, 65041);
		assertEquals(first.getFkItemID(), next.getCandidateItemAssociation().getFkItemID());
		assertEquals(0, next.getOpenObject());

		// The paper gives 4 marks per item and the event turns that into a penalty of 1.0, which
		// each save receives negated.
		long perItemMarks = service.getPerItemMarksByPaperId(65021);
		double negativeMarks = service.getNagetiveMarksPerItemByPaperIdAndEventID(65001, 65021, perItemMarks);
		// Answers are stored per candidate exam, so each member loads and answers item 101
		// separately.
		for (long examID : new long[] { 65031, 65032 }) {
			ExamViewModel shown = service.loadItemByItemID(65021, examID, 101);
			assertEquals("What is 2 + 2?", shown.getMultipleChoiceSingleCorrects().get(0).getItemText());
			assertEquals("4", shown.getMultipleChoiceSingleCorrects().get(0).getOptionList().get(1).getOptionText());
			assertTrue(service.saveCandidateAnswer(answer(shown, 65001, 402), 65021, 65001, perItemMarks, -negativeMarks,
					ItemStatus.Answered));
		}
		// Scoring both exams completes the paper for the group; with only item 101 answered each
		// score is that item's 4 marks.
		assertTrue(service.getMarksObtainedandUpdateExamScore(Arrays.asList(65031L, 65032L)));
		assertTrue(service.isExamCompleated(group, 65001, 65021));
		exams = service.getCandidateExamByEventIDandPaperID(group, 65001, 65021);
		assertEquals("4", exams.get(0).getMarksObtained());
		assertEquals("4", exams.get(1).getMarksObtained());
	}

	@Test
	public void marksWithNegativeMarkingAndWrongOptions() throws Exception {
		startAndPull();
		long perItemMarks = service.getPerItemMarksByPaperId(65021);
		Double negativeMarks = service.getNagetiveMarksPerItemByPaperIdAndEventID(65001, 65021, perItemMarks);
		assertEquals(4, perItemMarks);
		assertEquals(1.0, negativeMarks, 0); // 25% of 4
		assertNull(service.getNagetiveMarksPerItemByPaperIdAndEventID(1, 21, 2)); // no negative marking on paper 21

		// MCSC 102 wrong (405): the penalty as passed; MCMC 103 with a wrong option (409 right, 410
		// wrong), then one right option short (409), then exactly the right ones (409, 411).
		assertTrue(service.saveCandidateAnswer(answer(service.loadItemByItemID(65021, 65031, 102), 65001, 405), 65021, 65001,
				perItemMarks, -negativeMarks, ItemStatus.Answered));
		// A wrong single-choice answer stores the negated penalty as the item's marks, in the text
		// form "-1.0", and sets ISCORRECT to 0.
		assertEquals("-1.0", itemMarks(65031, 102));
		assertEquals("0", query("SELECT ISCORRECT FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=65031 AND FKITEMID=102"));
		// The older update call replaces the answer: 406 is right, then 405 again.
		long[] reanswers = { 406, 405 };
		// Each update rewrites the stored marks: 406 gives "4" and the second pass with 405 gives
		// "-1.0" again.
		for (long option : reanswers) {
			CandidateItemAssociation changed = answer(service.loadItemByItemID(65021, 65031, 102), 65001, option);
			assertTrue(service.updateCandidateAnswer(changed, 65021, 65001, changed.getCandidateExamItemID(), 65011, 102,
					perItemMarks, -negativeMarks));
			assertEquals(option == 406 ? "4" : "-1.0", itemMarks(65031, 102));
		}
		// GROUP_CONCAT yields a single id, so the rows of the earlier options are gone and only
		// the last choice is kept.
		assertEquals("405", query("SELECT GROUP_CONCAT(OPTIONID) FROM CANDIDATEANSWER WHERE FKITEMID=102 AND FKCANDIDATEID=65011"));
		String[] expected = { "-1.0", "-1.0", "4.0" };
		long[][] chosen = { { 409, 410 }, { 409 }, { 409, 411 } };
		// Multiple-correct scoring is all or nothing: one wrong option (409, 410) or a missing
		// right one (409 alone) both give the penalty, and only the exact set 409, 411 gives 4.0.
		// Each save replaces the previous selection.
		for (int i = 0; i < chosen.length; i++) {
			assertTrue(service.saveCandidateAnswer(answer(service.loadItemByItemID(65021, 65031, 103), 65001, chosen[i]), 65021,
					65001, perItemMarks, -negativeMarks, ItemStatus.Answered));
			assertEquals(expected[i], itemMarks(65031, 103));
		}
		long row103 = service.loadItemByItemID(65021, 65031, 103).getCandidateItemAssociation().getCandidateExamItemID();
		// Two answer rows remain for item 103 after three saves, matching the last selection of
		// two options.
		assertEquals(2, service.getCandidateAnswersByItemIdandCandidateExamItemId(103, row103).size());
		// PI 104 right (413).
		assertTrue(service.saveCandidateAnswer(answer(service.loadItemByItemID(65021, 65031, 104), 65001, 413), 65021, 65001,
				perItemMarks, -negativeMarks, ItemStatus.Answered));
		// CMPS 105: sub-item 111 right (418), 112 wrong (421): 4 - 1 on the parent, answered.
		ExamViewModel comprehension = service.loadItemByItemID(65021, 65031, 105);
		assertEquals("Ravi has 5 apples. He gives 2 apples to Meera.", comprehension.getComprehensions().get(0).getItemText());
		assertTrue(service.saveCandidateAnswer(answerSubItems(comprehension, 65001, new long[] { 418 }, new long[] { 421 }),
				65021, 65001, perItemMarks, -negativeMarks, ItemStatus.Answered));
		// The parent holds the total of its sub-items while sub-item 112 keeps its own row with
		// the penalty.
		assertEquals("3.0", itemMarks(65031, 105));
		assertEquals("-1.0", itemMarks(65031, 112));
		// MM 65101: sub-item 65111 with both right options, 65112 left open: 4, partly answered.
		ExamViewModel media = service.loadItemByItemID(65021, 65031, 65101);
		assertEquals("Tomatoes", media.getMultimedias().get(0).getSubItemList().get(0).getOptionList().get(0).getSubOptionText());
		assertTrue(service.saveCandidateAnswer(answerSubItems(media, 65001, new long[] { 65401, 65402 }, new long[0]), 65021,
				65001, perItemMarks, -negativeMarks, ItemStatus.Answered));
		// An open sub-item leaves the parent partly answered and its own marks null, yet the
		// parent still gets the 4 of the answered sub-item.
		assertEquals("4.0", itemMarks(65031, 65101));
		assertEquals(String.valueOf(ItemStatus.PartiallyAnswered.ordinal()),
				query("SELECT ITEMSTATUS FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=65031 AND FKITEMID=65101"));
		assertNull(itemMarks(65031, 65112));

		// The score of the top-level items (101 unanswered): -1 + 4 + 4 + 3 + 4, stored encrypted.
		assertTrue(service.getMarksObtainedandUpdateExamScore(Arrays.asList(65031L)));
		// The stored score is read raw and decrypted with the fixture key, while
		// getCandidateByEventID returns the same 14 as plain text.
		assertEquals("14", AESHelper.decrypt(query("SELECT MARKSOBTAINED FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=65031"),
				Fixture.KEY));
		assertEquals("14", service.getCandidateByEventID(65001).get(0).getMarksObtained());
		// An empty list of exam ids makes the scoring call report false.
		assertFalse(service.getMarksObtainedandUpdateExamScore(new ArrayList<Long>()));
	}

	@Test
	public void anAnsweredOrSkippedItemIsNotOfferedAgain() throws Exception {
		startAndPull();
		List<CandidateItemAssociation> items = service.getCandidateItemAssociationsByCandidateExamID(65031, 65021);
		// The pulled order of the first three items drives every expectation below.
		long first = items.get(0).getFkItemID(), second = items.get(1).getFkItemID(), third = items.get(2).getFkItemID();
		ExamViewModel shown = service.loadNotAttemptedItemByCandidateExamID(65031, 65021, null, 65041);
		assertEquals(first, shown.getCandidateItemAssociation().getFkItemID());
		// The lowest option id is taken just to record some answer; the save gets 4 marks and no
		// penalty since correctness is not checked here.
		long option = Long.parseLong(query("SELECT MIN(OPTIONID) FROM ITEMOPTION WHERE FKITEMID=" + first));
		for (long examID : new long[] { 65031, 65032 }) {
			assertTrue(service.saveCandidateAnswer(answer(service.loadItemByItemID(65021, examID, first), 65001, option), 65021,
					65001, 4, 0, ItemStatus.Answered));
		}
		shown = service.loadNotAttemptedItemByCandidateExamID(65031, 65021, null, 65041);
		assertEquals(second, shown.getCandidateItemAssociation().getFkItemID());
		assertEquals(1, shown.getOpenObject()); // answered items so far

		// Skipping the second item for the whole group passes it over too.
		assertTrue(service.updateItemStatusByCandidateExamID(Arrays.asList(65031L, 65032L), ItemStatus.NotAnswered, second));
		assertEquals(third, service.loadNotAttemptedItemByCandidateExamID(65031, 65021, null, 65041)
				.getCandidateItemAssociation().getFkItemID());
		assertEquals(third, service.loadNotAttemptedItemByCandidateExamID(65032, 65021, null, 65041)
				.getCandidateItemAssociation().getFkItemID());

		// Clearing the first answer with status NoStatus offers it again.
		assertTrue(service.deleteCandidateAnswer(items.get(0).getCandidateExamItemID(), 65011, first, ItemStatus.NoStatus));
		assertEquals("0", query("SELECT COUNT(*) FROM CANDIDATEANSWER WHERE FKCANDIDATEEXAMID=65031"));
		assertEquals("1", query("SELECT COUNT(*) FROM CANDIDATEANSWER WHERE FKCANDIDATEEXAMID=65032"));
		assertEquals(first, service.loadNotAttemptedItemByCandidateExamID(65031, 65021, null, 65041)
				.getCandidateItemAssociation().getFkItemID());

		// With nothing left unseen in the section, the first item of the exam comes back.
		assertTrue(service.updateItemStatusByCandidateExamID(65031, ItemStatus.MarkedForReview, first));
		for (CandidateItemAssociation item : items.subList(2, 4)) {
			assertTrue(service.updateItemStatusByCandidateExamID(65031, ItemStatus.NotAnswered, item.getFkItemID()));
		}
		assertEquals(first, service.loadNotAttemptedItemByCandidateExamID(65031, 65021, null, 65041)
				.getCandidateItemAssociation().getFkItemID());
	}

	@Test
	public void examCompletedOnlyAfterFinishing() throws Exception {
		List<CandidateExam> exams = startAndPull();
		assertFalse(service.isExamCompleated(group, 65001, 65021));
		// A group with no members is never reported as completed.
		assertFalse(service.isExamCompleated(new ArrayList<Candidate>(), 65001, 65021));
		// A second pull for the same exams adds nothing.
		assertTrue(service.pullItemsForCandidateExam(65001, 65021, exams));
		// Still 10 rows per member, as after the first pull.
		assertEquals("20", query("SELECT COUNT(*) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID IN (65031, 65032)"));
		// Elapsed time only grows, for every member still writing.
		assertTrue(service.setElapsedtimeByCandidateIds(65001, 65021, group, "300"));
		// A smaller value does not replace a larger one: 300 then 120 leaves 300.
		assertTrue(service.setElapsedtimeByCandidateIds(65001, 65021, group, "120"));
		assertEquals("300", service.getCandidateExamByEventIDandPaperID(group, 65001, 65021).get(1).getElapsedTime());

		// Scoring only the second member's exam is enough for the whole group to count as
		// completed, while a group of the first member alone is not; the exam with no answers
		// scores "0".
		assertTrue(service.getMarksObtainedandUpdateExamScore(Arrays.asList(65032L))); // Sara's exam only
		assertTrue(service.isExamCompleated(group, 65001, 65021));
		assertFalse(service.isExamCompleated(group.subList(0, 1), 65001, 65021));
		assertEquals("0", service.getCandidateExamByEventIDandPaperID(group, 65001, 65021).get(1).getMarksObtained());
		// A finished exam keeps its elapsed time.
		assertTrue(service.setElapsedtimeByCandidateIds(65001, 65021, group.subList(1, 2), "900"));
		assertEquals("300", service.getCandidateExamByEventIDandPaperID(group, 65001, 65021).get(1).getElapsedTime());
	}

	@Test
	public void pullFollowsThePaperSettings() throws Exception {
		// Exams are started but nothing is pulled yet, so section and event settings can be
		// changed before the first pull.
		List<CandidateExam> exams = service.updateCadidateExamsForFirstTime(group, 65001, 65021);
		// A section that asks for more items than its banks give: nothing is pulled.
		new ISqlOperationImpl().executeDMLQuery("UPDATE SECTION SET SECTIONTOTALITEMS='" + AESHelper.encrypt("5", Fixture.KEY)
				+ "' WHERE SECTIONID=65041");
		assertFalse(service.pullItemsForCandidateExam(65001, 65021, exams));
		assertEquals("0", query("SELECT COUNT(*) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=65031"));
		// Restoring the total of 4 lets the later pull succeed.
		new ISqlOperationImpl().executeDMLQuery("UPDATE SECTION SET SECTIONTOTALITEMS='" + AESHelper.encrypt("4", Fixture.KEY)
				+ "' WHERE SECTIONID=65041");
		// Identical items: the event's item list in its stored order.
		new ISqlOperationImpl().executeDMLQuery("UPDATE EXAMEVENTPAPERDETAILS SET ISIDENTICALITEMS=1 WHERE EXAMEVENTPAPERID=65001");
		assertTrue(service.pullItemsForCandidateExam(65001, 65021, exams));
		List<Long> pulled = new ArrayList<Long>();
		for (CandidateItemAssociation item : service.getCandidateItemAssociationsByCandidateExamID(65032, 65021)) {
			pulled.add(item.getFkItemID());
		}
		// With identical items the stored event order is kept: 104 down to 101, and sub-items come
		// before their parent item.
		assertEquals(Arrays.asList(104L, 103L, 102L, 101L, 111L, 112L, 65111L, 65112L, 65101L, 105L), pulled);
		// A member without an exam of the paper: nothing is started.
		Candidate stranger = new Candidate();
		stranger.setCandidateID(11L);
		// One member without an exam for the paper makes the whole start return null rather than a
		// partial list.
		assertNull(service.updateCadidateExamsForFirstTime(Arrays.asList(group.get(0), stranger), 65001, 65021));
	}

	@Test
	public void examRoomChecksAndTheExamineeOfAnItem() throws Exception {
		// These reads need no started exam; an unknown paper gives a null window mode, and the
		// last lookup maps candidate id to exam id.
		assertEquals("Discuss each question, then answer together.", service.getInstructionByPaperID(65021).getIntructionText());
		assertEquals("en", service.getLanguageListByPaperID(65021).get(0).getLanguage().getId());
		assertEquals(ExamWindowMode.FullScreen, service.getExamWindowModeByEventandPaperID(65001, 65021));
		assertNull(service.getExamWindowModeByEventandPaperID(65001, 21));
		assertEquals(Long.valueOf(65032), service.getCandidateExamIDsFromCandidates(group, 65001, 65021).get(65012L));

		List<CandidateExam> exams = startAndPull();
		// The language is set on the returned exam objects and then written back for all of them
		// in one call.
		for (CandidateExam exam : exams) {
			exam.setCandidatePaperLanguage("en");
		}
		assertTrue(service.updateLanguageInCandidateExam(exams));
		assertEquals("en", service.getCandidateByEventID(65001).get(1).getCandidatePaperLanguage());
		// Sara answers item 105 for the group.
		long row = Long.parseLong(query("SELECT CANDIDATEEXAMITEMID FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=65032 AND FKITEMID=105"));
		// Flagging the second member's row as examinee makes that candidate the one mapped to item
		// 105 for the group.
		assertTrue(service.setExamineeCandidate(row));
		assertEquals(Long.valueOf(65012), service.getItemExamineeAssociationMap(exams).get(105L));
		// Resetting the group's items removes them, ready for a new pull.
		assertTrue(service.resetCandidateItemAssociation(exams));
		assertEquals("0", query("SELECT COUNT(*) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID IN (65031, 65032)"));
		assertTrue(service.pullItemsForCandidateExam(65001, 65021, exams));
	}
}
