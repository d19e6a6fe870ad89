package mkcl.oesclient.group.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oespcs.model.ExamWindowMode;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.junit.Before;
import org.junit.Test;

/** J50: the group of candidates 65011 and 65012 takes paper 65021 of group event 65001 (examb.sql). */
public class GroupCandidateExamServiceImplTest {

	private final GroupCandidateExamServiceImpl service = new GroupCandidateExamServiceImpl();
	private List<Candidate> group;

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
		group = new ArrayList<Candidate>();
		for (long id : new long[] { 65011, 65012 }) {
			Candidate candidate = new Candidate();
			candidate.setCandidateID(id);
			group.add(candidate);
		}
	}

	static String query(String sql) throws Exception {
		try (Connection connection = new ISqlOperationImpl().getConnection();
				Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** The plain text of the encrypted marks of one candidate item row. */
	static String itemMarks(long candidateExamID, long itemID) throws Exception {
		String marks = query("SELECT MARKSOBTAINED FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=" + candidateExamID
				+ " AND FKITEMID=" + itemID);
		return marks == null ? null : AESHelper.decrypt(marks, Fixture.KEY);
	}

	private List<CandidateExam> startAndPull() {
		List<CandidateExam> exams = service.updateCadidateExamsForFirstTime(group, 65001, 65021);
		assertTrue(service.pullItemsForCandidateExam(65001, 65021, exams));
		return exams;
	}

	/** What the exam screen sends back for an item shown by loadItemByItemID: the chosen options. */
	static CandidateItemAssociation answer(ExamViewModel shown, long eventID, long... optionIDs) {
		CandidateItemAssociation association = shown.getCandidateItemAssociation();
		association.setItem(shown.getItemBankItemAssociation().getItemID());
		association.setCandidateAnswers(answers(association, eventID, null, optionIDs));
		return association;
	}

	/** The chosen options of each sub-item of a composite item, in the order of its sub-item rows. */
	static CandidateItemAssociation answerSubItems(ExamViewModel shown, long eventID, long[]... optionIDs) {
		CandidateItemAssociation association = shown.getCandidateItemAssociation();
		association.setItem(shown.getItemBankItemAssociation().getItemID());
		for (int i = 0; i < optionIDs.length; i++) {
			CandidateItemAssociation sub = association.getCandidateSubItemAssociations().get(i);
			sub.setCandidateAnswers(answers(sub, eventID, association.getFkItemID(), optionIDs[i]));
		}
		return association;
	}

	private static List<CandidateAnswer> answers(CandidateItemAssociation association, long eventID, Long parentItemID,
			long... optionIDs) {
		List<CandidateAnswer> answers = new ArrayList<CandidateAnswer>();
		for (long optionID : optionIDs) {
			CandidateAnswer answer = new CandidateAnswer();
			answer.setCandidateExamItemID(association.getCandidateExamItemID());
			answer.setFkcandidateID(association.getFkCandidateID());
			answer.setFkCandidateExamID(association.getFkCandidateExamID());
			answer.setFkExamEventID(eventID);
			answer.setFkItemID(association.getFkItemID());
			answer.setFkParentItemID(parentItemID);
			answer.setOptionID(optionID);
			answers.add(answer);
		}
		return answers;
	}

	@Test
	public void groupTakesThePaperFromStartToFinish() throws Exception {
		List<CandidateExam> exams = service.getCandidateExamByEventIDandPaperID(group, 65001, 65021);
		assertEquals(Arrays.asList(65031L, 65032L),
				Arrays.asList(exams.get(0).getCandidateExamID(), exams.get(1).getCandidateExamID()));
		assertFalse(service.isExamCompleated(group, 65001, 65021));

		exams = service.updateCadidateExamsForFirstTime(group, 65001, 65021);
		assertEquals("0", exams.get(1).getElapsedTime());
		assertTrue(service.pullItemsForCandidateExam(65001, 65021, exams));
		// 6 items and the 4 sub-items of CMPS 105 and MM 65101, the same items for both members.
		List<CandidateItemAssociation> items = service.getCandidateItemAssociationsByCandidateExamID(65031, 65021);
		List<CandidateItemAssociation> sarasItems = service.getCandidateItemAssociationsByCandidateExamID(65032, 65021);
		assertEquals(10, items.size());
		for (int i = 0; i < items.size(); i++) {
			assertEquals(items.get(i).getFkItemID(), sarasItems.get(i).getFkItemID());
		}
		CandidateItemAssociation first = items.get(0);
		assertEquals(65041L, first.getFkSectionID().longValue());
		assertEquals(1, first.getItemSequenceNumber());

		ExamViewModel next = service.loadNotAttemptedItemByCandidateExamID(65031, 65021, null, 65041);
		assertEquals(first.getFkItemID(), next.getCandidateItemAssociation().getFkItemID());
		assertEquals(0, next.getOpenObject());

		long perItemMarks = service.getPerItemMarksByPaperId(65021);
		double negativeMarks = service.getNagetiveMarksPerItemByPaperIdAndEventID(65001, 65021, perItemMarks);
		for (long examID : new long[] { 65031, 65032 }) {
			ExamViewModel shown = service.loadItemByItemID(65021, examID, 101);
			assertEquals("What is 2 + 2?", shown.getMultipleChoiceSingleCorrects().get(0).getItemText());
			assertEquals("4", shown.getMultipleChoiceSingleCorrects().get(0).getOptionList().get(1).getOptionText());
			assertTrue(service.saveCandidateAnswer(answer(shown, 65001, 402), 65021, 65001, perItemMarks, -negativeMarks,
					ItemStatus.Answered));
		}
		assertTrue(service.getMarksObtainedandUpdateExamScore(Arrays.asList(65031L, 65032L)));
		assertTrue(service.isExamCompleated(group, 65001, 65021));
		exams = service.getCandidateExamByEventIDandPaperID(group, 65001, 65021);
		assertEquals("4", exams.get(0).getMarksObtained());
		assertEquals("4", exams.get(1).getMarksObtained());
	}
}
