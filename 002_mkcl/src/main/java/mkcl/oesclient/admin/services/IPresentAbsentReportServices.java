/*
 * Declares the present/absent report for one paper in an exam event: a single summary of counts,
 * and one page of candidate rows filtered by a flag.
 */
package mkcl.oesclient.admin.services;

import java.util.List;

import mkcl.oesclient.viewmodel.PresentAbsentReportViewModel;

public interface IPresentAbsentReportServices {

	public PresentAbsentReportViewModel getPaperAndAllocatedCandidatesDetails(long examEventID, long paperID);
	
	public List<PresentAbsentReportViewModel>  pagination(int start,int recordsperpage,long examEventID,long paperID,byte presentAbsentFlag);
	

}
