/*
 * Declares two paged reads for the exam-wise marks report.
 */
package mkcl.oesclient.admin.services;

import java.util.List;

import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.viewmodel.ExamWiseMarkDetailsViewModel;

/**
 * Interface  of	 ExamWiseMarkDetailsReportServices methods declaration
 *
 */

public interface IExamWiseMarkDetailsReportServices 
{
	public List<CandidateExam> getExamDetails(long examEventID, long fkPaperId, int start, int pageSize);

	/**
	 * Paging here takes long values, while getExamDetails takes an int start and page size.
	 */
	public ExamWiseMarkDetailsViewModel getExamWiseMarkDetailsInfo(long pageNumber, long pageSize);
	

}
