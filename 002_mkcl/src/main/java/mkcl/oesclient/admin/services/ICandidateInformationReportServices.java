package mkcl.oesclient.admin.services;

import java.util.List;

import mkcl.oesclient.viewmodel.CandidateInformationReportViewModel;

/**
 * Interface  of	 CandidateInformationReportServices methods declaration
 *
 */

public interface ICandidateInformationReportServices 
{
	
	/**
	 * userName is passed as plain text alongside the exam event id.
	 */
	List<CandidateInformationReportViewModel> getCandidateInformation(long examEventID, String userName);

}
