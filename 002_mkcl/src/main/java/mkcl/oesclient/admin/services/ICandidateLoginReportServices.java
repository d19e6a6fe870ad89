package mkcl.oesclient.admin.services;

import java.util.List;

import mkcl.oesclient.viewmodel.CandidateTestReportViewModel;

/**
 * Interface  of	 CandidateLoginReportServices methods declaration
 *
 */

public interface ICandidateLoginReportServices 
{
	List<CandidateTestReportViewModel> getCandidateTestReport(long examEventId, long collectionId, int start, int itemPerPage, String searchText);

	/**
	 * Argument order differs from getCandidateTestReport: the paging values come first here and
	 * searchText comes last.
	 */
	List<CandidateTestReportViewModel> pagination(int start, int list_per_page_to_show, long examEventId, long collectionId, String searchText);

	/**
	 * Same event and collection filters, without paging or a login filter.
	 */
	List<CandidateTestReportViewModel> getCandidateTestReportWithoutPagination(long examEventId, long collectionId);
}
