package mkcl.oesclient.admin.services;

import java.util.List;

import mkcl.oesclient.model.CandidateExam;

/**
 * Interface of EligibilityCertificateServices methods declaration
 *
 * 
 */
public interface IEligibilityCertificateServices {

	public List<CandidateExam> getCandidateEligibilityReport(long examEventID, long paperId, String attemptDate);

	/**
	 * Takes paging values but no attemptDate, unlike getCandidateEligibilityReport.
	 */
	public List<CandidateExam> pagination(int pageNumber, int list_per_page_to_show, long examEventID,
			long collectionId);
	
}
