package mkcl.oesclient.group.services;

import java.util.List;

import mkcl.oesclient.viewmodel.PeerAssessmentRptViewModel;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.Paper;

/**
 * This interface consists API-Services related PeerAssessmentReportService
 * entity
 * 
 * 
 */
public interface IPeerAssessmentReportService {
	/**
	 * This serviceMethods are used to get ExamEventList from local database.
	 * 
	 * 
	 * @return List<ExamEvent>
	 */
	List<ExamEvent> getgroupEnabledExamEventList();

	/**
	 * This serviceMethods are used to get ExamPaperList.
	 * 
	 * 
	 * @return List<Paper>
	 */
	List<Paper> getPaperList(long examEventID);

	/**
	 * This serviceMethods are used to getPeerAssessmentReport from local
	 * database.
	 * 
	 * 
	 * @return List<PeerAssessmentRptViewModel>
	 */
	List<PeerAssessmentRptViewModel> getPeerAssessmentReport(long examEventID, long examPaperID);

}
