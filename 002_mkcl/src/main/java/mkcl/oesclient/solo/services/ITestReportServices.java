/*
 * Declares paged candidate test reports for an exam event, collection and display category, plus
 * one candidate's attempted papers.
 */
package mkcl.oesclient.solo.services;

import java.util.List;

import mkcl.oesclient.viewmodel.CandidateTestReportViewModel;
import mkcl.oesclient.viewmodel.ExamDisplayCategoryPaperViewModel;

public interface ITestReportServices {
	
	public List<CandidateTestReportViewModel> getCandidateTestReport(long examEventId,long collectionId,long displayCategoryId,int start,int pageSize);
	
	public List<ExamDisplayCategoryPaperViewModel> getAttemptedPapersDetails(long examEventId,long displayCategoryId,long candidateId);
	
	/**
	 * Takes the same filters as getCandidateTestReport but with start and pageSize placed first.
	 */
	public List<CandidateTestReportViewModel> pagination(int start,int pageSize,long examEventId,long collectionId,long displayCategoryId);

}
