/*
 * Declares candidate lookups by user name, by id, or by user name within an exam event. It also
 * has list forms, including one that maps candidates to their CandidateExam records for an event,
 * paper and attempt.
 */
package mkcl.oesclient.solo.services;

import java.util.List;

import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;

public interface ICandidateService {
	public Candidate getCandidateByCandidateUsername(String userName);
	public List<Candidate> getCandidateList();
	public Candidate getCandidateByCandidateID(Long candidateId);
	
	public List<Candidate> getCandidateList(List<Candidate> candidateList);
	
	public List<CandidateExam> getCandidateExamListFromCandidateID(List<Candidate> candidateList,long eventId, long paperId, long attemptNo);
	
	public Candidate getCandidate(String strUserName, long examEventID);
}
