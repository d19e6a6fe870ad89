package mkcl.oesclient.solo.services;

import java.util.List;

import mkcl.oesclient.viewmodel.CandidateTestReportViewModel;
import mkcl.oesclient.viewmodel.ExamDisplayCategoryPaperViewModel;

public interface ITestReportServices {
	
	/**
	 * Paging arguments come last here but first in pagination, so the order differs between the
	 * two methods.
	 */
	public List<CandidateTestReportViewModel> getCandidateTestReport(long CandidateId,long examEventId,long ccId,int selectedPageNumber,int pageSize);
	
	public List<ExamDisplayCategoryPaperViewModel> getAttemptedPapersDetails(long CandidateId,long examEventId,long ccId);
	
	public List<CandidateTestReportViewModel> pagination(int pageIndex,int pageSize,long candiadteId,long assessmentId,long ccId);

}
