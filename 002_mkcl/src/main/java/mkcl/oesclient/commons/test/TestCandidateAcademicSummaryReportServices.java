/*
 * Calls the candidate academic summary report services and the display-category language service
 * with ids held in fields, printing the first row's name and the row count of each result. Only
 * testgetCandidateAcademicSummaryReportWithoutPagination is annotated with @Test, so the other
 * methods run only when called directly. None of them assert anything, so a run passes unless a
 * call throws.
 */
package mkcl.oesclient.commons.test;

import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.commons.services.DisplayCategoryLanguageServImpl;
import mkcl.oesclient.solo.services.CandidateAcademicSummaryReportServices;
import mkcl.oesclient.viewmodel.ViewModelCandidateAcademicSummaryReport;
import mkcl.oesclient.viewmodel.ViewModelCandidateAcademicSummaryReportForPDF;
import mkcl.oespcs.model.DisplayCategoryLanguage;

import org.junit.Test;

public class TestCandidateAcademicSummaryReportServices {
	/**
	 * Every method shares these fields: event id 7, collection and candidate ids of 0, and dispid,
	 * which only the paginated display-category query reads.
	 */
	long eventid = 7;
	long collid = 0;
	long candid = 0;
	long dispid = 1;
	private CandidateAcademicSummaryReportServices serObj = new CandidateAcademicSummaryReportServices();

	public void testgetDisplayCategoryLanguageByEventID()
	{
		List<DisplayCategoryLanguage> displayCategoryLanguages = new ArrayList<DisplayCategoryLanguage>();
		displayCategoryLanguages =  new DisplayCategoryLanguageServImpl().getDisplayCategoryLanguageByEventID(eventid);
		
		// get(0) runs before size() is printed, so an empty list throws IndexOutOfBoundsException
		// and the count is never shown.
		System.out.println("dcl---"+ displayCategoryLanguages.get(0).getDisplayCategoryName());
		
		System.out.println("dcl count---"+ displayCategoryLanguages.size());
	}
	
	@Test
	public void testgetCandidateAcademicSummaryReportWithoutPagination()
	{
		List<ViewModelCandidateAcademicSummaryReportForPDF> summaryReports = new ArrayList<ViewModelCandidateAcademicSummaryReportForPDF>();
		summaryReports = serObj.getCandidateAcademicSummaryReportWithoutPagination(eventid,collid,candid);
		System.out.println("SummaryReportWithoutPagination---"+ summaryReports.get(0).getCandidate().getCandidateFirstName());
		
		System.out.println("SummaryReportWithoutPagination count---"+ summaryReports.size());
	}
	
	public void testgetCandidateAcademicSummaryReportwithPaginationAndDispCatID(){
		List<ViewModelCandidateAcademicSummaryReport> summaryReports = new ArrayList<ViewModelCandidateAcademicSummaryReport>();
		summaryReports = serObj.getCandidateAcademicSummaryReportwithPaginationAndDispCatID(eventid,collid,dispid,candid,1,5);
		System.out.println("SummaryReportWithPagination---"+ summaryReports.get(0).getCandidate().getCandidateFirstName());
		
		System.out.println("SummaryReportWithPagination count---"+ summaryReports.size());
	}
	
	public void testgetCandidatesByNameOrLoginID(){
		List<ViewModelCandidateAcademicSummaryReport> summaryReports = new ArrayList<ViewModelCandidateAcademicSummaryReport>();
		// Searches with the literal strings "ga" and "m" plus the shared event and collection ids.
		// As in the other methods, an empty result throws at get(0).
		summaryReports = serObj.getCandidatesByNameOrLoginID(1, 5, "ga", "m",eventid,collid);
		System.out.println("SummaryReportWithPagination---"+ summaryReports.get(0).getCandidate().getCandidateFirstName());
		
		System.out.println("SummaryReportWithPagination count---"+ summaryReports.size());
	}
}
