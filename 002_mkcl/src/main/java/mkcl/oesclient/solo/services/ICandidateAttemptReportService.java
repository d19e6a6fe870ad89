/*
 * Declares queries for candidate attempt reports: a candidate's exams found by code, PDF rows for
 * one paper attempt, the attempted question count, and venue, event and paper details for a given
 * attempt number.
 */
package mkcl.oesclient.solo.services;

import java.util.List;

import mkcl.oesclient.model.CandidateExam;
import mkcl.oespcs.viewmodel.CandidateAttemptPDF;

public interface ICandidateAttemptReportService {

	List<CandidateExam> getPaperListByCandidateCode(String code);

	List<CandidateAttemptPDF> getCandidateAttemptPDFList(long candidateID,
			long paperId, long examEventId, long attemptNo);

	int getAttemptedQuesCnt(long eventID, long instituteID, long candidateID,
			long paperID);

	

	/**
	 * Get venue,event,paper details from candidateId
	 * 
	 * @param candidateID
	 * @return
	 */
	CandidateExam getCandVenuePaperDetails(long candidateID, long eventID,
			long paperID, long attemptNo);
	
}
