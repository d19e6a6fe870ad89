/*
 * Checks the attempt report service for a finished candidate exam. It covers the venue, candidate
 * and marks of the exam, the count of attempted items and the candidate's list of exams. It also
 * covers the per-item list behind the PDF, which holds the right and chosen option sequences,
 * including those of sub-items. The data is loaded once, as no test here writes.
 */
package mkcl.oesclient.solo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.List;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oespcs.viewmodel.CandidateAttemptPDF;
import mkcl.oespcs.viewmodel.SubItemViewModel;

import org.junit.BeforeClass;
import org.junit.Test;

/** Candidate attempt report of exam 31 (candidate 11, paper 21) and its PDF list. */
public class CandidateAttemptReportServiceImplTest {

	private final CandidateAttemptReportServiceImpl service = new CandidateAttemptReportServiceImpl();

	@BeforeClass
	public static void loadVenue() throws Exception {
		Fixture.load();
	}

	@Test
	public void attemptReport() {
		// Total items counts the 6 sub-items in place of their composite parents, so 7 plain items
		// and 6 sub-items make 13.
		CandidateExam exam = service.getCandVenuePaperDetails(11, 1, 21, 1);
		// 13 answerable items: 7 plain items and 6 sub-items, of which 9 are attempted
		assertEquals("V001 C011 13 10", exam.getExamVenue().getExamVenueCode() + " " + exam.getCandidate().getCandidateCode() + " "
				+ exam.getPaper().getTotalItem() + " " + exam.getMarksObtained());
		assertEquals(9, service.getAttemptedQuesCnt(11, 1, 21, 1));

		List<CandidateExam> exams = service.getPaperListByCandidateCode("cand011");
		// The candidate's exams come in candidate exam ID order, 31 before 34.
		assertEquals("31 34", exams.get(0).getCandidateExamID() + " " + exams.get(1).getCandidateExamID());
		// the event's and the paper's own columns, not the candidate exam's of the same name
		assertTrue(exams.get(0).getExamEvent().getEndDate().after(new Date()));
		assertEquals("central central", exams.get(0).getExamEvent().getCreatedBy() + " " + exams.get(0).getPaper().getCreatedBy());
	}

	@Test
	public void pdfListMarksRightAndChosenOptions() {
		List<CandidateAttemptPDF> list = service.getCandidateAttemptPDFList(11, 21, 1, 1);
		StringBuilder items = new StringBuilder();
		for (CandidateAttemptPDF item : list) {
			items.append(item.getSectionSequence()).append('.').append(item.getItemSequenceNumber()).append(' ').append(item.getItemID()).append(", ");
		}
		// MCSC, MCMC, PI, CMPS, MM, MP and PRT items by section and sequence (SML and RIFORM are not listed)
		assertEquals("1.1 101, 1.2 102, 1.3 103, 1.4 104, 2.1 105, 2.2 106, 2.4 108, 2.5 109, ", items.toString());
		// Entry 1 is item 102: the right option is at position 2, the chosen one at position 1, so
		// the flag is false.
		assertEquals("[2] [1] false", list.get(1).getCorrectOptionSeqList() + " " + list.get(1).getAttemptedOptionSeqList() + " "
				+ list.get(1).getCorrectIncorrectFlag());
		// Entry 2 is the MCMC item 103, where both right options, positions 1 and 3, were chosen.
		assertEquals("[1, 3] [1, 3]", list.get(2).getCorrectOptionSeqList() + " " + list.get(2).getAttemptedOptionSeqList());
		// Entry 4 is the CMPS item 105; its second sub-item 112 was answered with position 2
		// against the right position 1.
		SubItemViewModel cmps = list.get(4).getSubItemViewModels().get(1);
		assertEquals("112 [1] [2] [421]", cmps.getSubItemItemID() + " " + cmps.getCorrectOptSeq() + " " + cmps.getAttemptedOptSeq() + " " + cmps.getAttemptedOptionIDList());
		SubItemViewModel mp = list.get(5).getSubItemViewModels().get(0);
		assertEquals("113 [1] [1] [423] true", mp.getSubItemItemID() + " " + mp.getCorrectOptSeq() + " " + mp.getAttemptedOptSeq() + " "
				+ mp.getAttemptedOptionIDList() + " " + mp.isSubItemCorrectInCorrect());
		// An unanswered sub-item carries an empty option ID list, not null.
		assertEquals("[]", list.get(5).getSubItemViewModels().get(1).getAttemptedOptionIDList().toString());
		assertEquals("[434]", list.get(6).getSubItemViewModels().get(1).getAttemptedOptionIDList().toString());
		// Entry 7 is the practical item, listed with the subject name.
		assertEquals("PRT Spreadsheets", list.get(7).getItemType() + " " + list.get(7).getSubjectName());
	}
}
