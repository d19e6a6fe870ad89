/*
 * Builds a paged report of the candidates in an exam event, with counts of their scheduled and
 * completed tests, and lists the completed papers of one candidate, reading a local database
 * through JDBC. getObjectList reads examEventId, collectionId and displayCategoryId from the
 * Spring Model and passes them, with the page start and page size, to pagination, which calls
 * getCandidateTestReport. Each query method opens its own connection from icrud, picks an SQL
 * variant by which filter ids are zero, maps the rows to view models and closes its resources in
 * finally. Failures are logged rather than thrown, so callers get back whatever rows were mapped
 * before the failure.
 */
package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mkcl.oesclient.commons.utilities.Pagination;
import mkcl.oesclient.commons.utilities.PaginationHelper;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.viewmodel.CandidateTestReportViewModel;
import mkcl.oesclient.viewmodel.ExamDisplayCategoryPaperViewModel;
import mkcl.oespcs.model.AssessmentType;
import mkcl.oespcs.model.DisplayCategoryLanguage;
import mkcl.oespcs.model.ExamEventPaperDetails;
import mkcl.oespcs.model.Paper;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ui.Model;

/**
 * getObjectList and pagination override inherited or interface methods and feed
 * getCandidateTestReport with the page window that the caller computes.
 */
public class TestReportServicesImpl extends PaginationHelper implements
		ITestReportServices {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(TestReportServicesImpl.class);
	/**
	 * Source of connections for every query method here; each method closes the connection it took
	 * before returning.
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();
	private static final String CONNECTIONCLOSEEXCEPTION = "Exception Occured while closing connection: ";
	private static final String STATEMENTCLOSEEXCEPTION = "Exception Occured while Closing statement: ";

	/**
	 * Zero in collectionId or displayCategoryId means that filter is off, which picks one of four
	 * SQL variants. Each variant returns one row per CANDIDATECOLLECTIONASSOCIATION row of the
	 * event, so with no collection filter a candidate in two collections appears twice. "limit
	 * ?,?" takes start as the offset and recordsPerPage as the row count; for example, start=20
	 * and recordsPerPage=10 return rows 21 to 30.
	 */
	@Override
	public List<CandidateTestReportViewModel> getCandidateTestReport(
			long examEventId, long collectionId, long displayCategoryId,
			int start, int recordsPerPage) {
		List<CandidateTestReportViewModel> listCandidateTestReportViewModels = new ArrayList<CandidateTestReportViewModel>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String fetchCandidateByuserRoleSQL = "";
		try {
			// No filters: both subqueries count exams in whatever collection the association row
			// names. SCHEDULEDTESTCOUNT keeps exams with a non-zero, non-null schedule
			// association. ATTEMPTEDTESTCOUNT keeps exams whose ISEXAMCOMPLETED equals the bound
			// flag.
			if ((collectionId == 0) && (displayCategoryId == 0)){
				fetchCandidateByuserRoleSQL = "SELECT c.CANDIDATEID, c.CANDIDATEFIRSTNAME, c.CANDIDATELASTNAME, "
						+ "c.CANDIDATEUSERNAME, c.CANDIDATECODE  , (SELECT COUNT(ce.CANDIDATEEXAMID) FROM CANDIDATEEXAM ce INNER "
						+ "JOIN SCHEDULEPAPERASSOCIATION spa ON ce.FKSCHEDULEPAPERASSOCIATIONID=spa.SCHEDULEPAPERASSOCIATIONID "
						+ "AND ce.FKEXAMEVENTID=spa.FKEXAMEVENTID AND ce.FKPAPERID=spa.FKPAPERID "
						+ "WHERE ce.FKCANDIDATEID=c.CANDIDATEID AND spa.FKEXAMEVENTID=cca.FKEXAMEVENTID AND "
						+ "spa.FKCOLLECTIONID = cca.FKCOLLECTIONID AND ce.FKSCHEDULEPAPERASSOCIATIONID !=0 "
						+ "AND ce.FKSCHEDULEPAPERASSOCIATIONID IS NOT NULL) as SCHEDULEDTESTCOUNT, "
						+ "(SELECT COUNT(ce.CANDIDATEEXAMID) FROM CANDIDATEEXAM ce INNER JOIN SCHEDULEPAPERASSOCIATION spa "
						+ "ON ce.FKSCHEDULEPAPERASSOCIATIONID=spa.SCHEDULEPAPERASSOCIATIONID AND ce.FKEXAMEVENTID=spa.FKEXAMEVENTID "
						+ "AND ce.FKPAPERID=spa.FKPAPERID WHERE ce.FKCANDIDATEID=c.CANDIDATEID AND "
						+ "spa.FKEXAMEVENTID=cca.FKEXAMEVENTID AND spa.FKCOLLECTIONID = cca.FKCOLLECTIONID AND "
						+ "ce.ISEXAMCOMPLETED=? ) as ATTEMPTEDTESTCOUNT FROM CANDIDATE c "
						+ "INNER JOIN CANDIDATECOLLECTIONASSOCIATION cca ON c.CANDIDATEID=cca.FKCANDIDATEID "
						+ "AND cca.FKEXAMEVENTID=? limit ?,?";

				dbConnection = icrud.getConnection();
				preparedStatement = dbConnection
						.prepareStatement(fetchCandidateByuserRoleSQL);
				// Placeholders are numbered in text order, and the first subquery here has none,
				// so index 1 is the completed flag in the second subquery, 2 is the event, and 3
				// and 4 are the offset and count.
				preparedStatement.setInt(1, 1);
				preparedStatement.setLong(2, examEventId);
				preparedStatement.setInt(3, start);
				preparedStatement.setInt(4, recordsPerPage);
				
				rs = preparedStatement.executeQuery();
			}else if((collectionId == 0) && (displayCategoryId != 0)){
				fetchCandidateByuserRoleSQL = "SELECT c.CANDIDATEID, c.CANDIDATEFIRSTNAME, c.CANDIDATELASTNAME, "
						+ "c.CANDIDATEUSERNAME, c.CANDIDATECODE  , (SELECT COUNT(ce.CANDIDATEEXAMID) FROM CANDIDATEEXAM ce INNER "
						+ "JOIN SCHEDULEPAPERASSOCIATION spa ON ce.FKSCHEDULEPAPERASSOCIATIONID=spa.SCHEDULEPAPERASSOCIATIONID "
						+ "AND ce.FKEXAMEVENTID=spa.FKEXAMEVENTID AND ce.FKPAPERID=spa.FKPAPERID "
						+ "WHERE ce.FKCANDIDATEID=c.CANDIDATEID AND spa.FKEXAMEVENTID=cca.FKEXAMEVENTID AND "
						+ "spa.FKCOLLECTIONID = cca.FKCOLLECTIONID AND spa.FKDISPLAYCATEGORYID=? AND ce.FKSCHEDULEPAPERASSOCIATIONID !=0 "
						+ "AND ce.FKSCHEDULEPAPERASSOCIATIONID IS NOT NULL) as SCHEDULEDTESTCOUNT, "
						+ "(SELECT COUNT(ce.CANDIDATEEXAMID) FROM CANDIDATEEXAM ce INNER JOIN SCHEDULEPAPERASSOCIATION spa "
						+ "ON ce.FKSCHEDULEPAPERASSOCIATIONID=spa.SCHEDULEPAPERASSOCIATIONID AND ce.FKEXAMEVENTID=spa.FKEXAMEVENTID "
						+ "AND ce.FKPAPERID=spa.FKPAPERID WHERE ce.FKCANDIDATEID=c.CANDIDATEID AND "
						+ "spa.FKEXAMEVENTID=cca.FKEXAMEVENTID AND spa.FKCOLLECTIONID = cca.FKCOLLECTIONID "
						+ "AND spa.FKDISPLAYCATEGORYID=? AND ce.ISEXAMCOMPLETED=? ) as ATTEMPTEDTESTCOUNT FROM CANDIDATE c "
						+ "INNER JOIN CANDIDATECOLLECTIONASSOCIATION cca ON c.CANDIDATEID=cca.FKCANDIDATEID "
						+ "AND cca.FKEXAMEVENTID=? limit ?,?";
				
				dbConnection = icrud.getConnection();
				preparedStatement = dbConnection
						.prepareStatement(fetchCandidateByuserRoleSQL);
				// Index 1 is the category in the first subquery and index 2 the category in the
				// second, followed by the completed flag, the event, the offset and the count.
				preparedStatement.setLong(1, displayCategoryId);
				preparedStatement.setLong(2, displayCategoryId);
				preparedStatement.setInt(3, 1);
				preparedStatement.setLong(4, examEventId);
				preparedStatement.setInt(5, start);
				preparedStatement.setInt(6, recordsPerPage);
				
				rs = preparedStatement.executeQuery();
			} else if((collectionId != 0) && (displayCategoryId == 0)) {
				fetchCandidateByuserRoleSQL = "SELECT c.CANDIDATEID, c.CANDIDATEFIRSTNAME, c.CANDIDATELASTNAME, "
						+ "c.CANDIDATEUSERNAME, c.CANDIDATECODE  , (SELECT COUNT(ce.CANDIDATEEXAMID) FROM CANDIDATEEXAM ce INNER "
						+ "JOIN SCHEDULEPAPERASSOCIATION spa ON ce.FKSCHEDULEPAPERASSOCIATIONID=spa.SCHEDULEPAPERASSOCIATIONID "
						+ "AND ce.FKEXAMEVENTID=spa.FKEXAMEVENTID AND ce.FKPAPERID=spa.FKPAPERID "
						+ "WHERE ce.FKCANDIDATEID=c.CANDIDATEID AND spa.FKEXAMEVENTID=cca.FKEXAMEVENTID AND "
						+ "spa.FKCOLLECTIONID=? AND ce.FKSCHEDULEPAPERASSOCIATIONID !=0 AND ce.FKSCHEDULEPAPERASSOCIATIONID IS NOT NULL) as SCHEDULEDTESTCOUNT, "
						+ "(SELECT COUNT(ce.CANDIDATEEXAMID) FROM CANDIDATEEXAM ce INNER JOIN SCHEDULEPAPERASSOCIATION spa "
						+ "ON ce.FKSCHEDULEPAPERASSOCIATIONID=spa.SCHEDULEPAPERASSOCIATIONID AND ce.FKEXAMEVENTID=spa.FKEXAMEVENTID "
						+ "AND ce.FKPAPERID=spa.FKPAPERID WHERE ce.FKCANDIDATEID=c.CANDIDATEID AND "
						+ "spa.FKEXAMEVENTID=cca.FKEXAMEVENTID AND spa.FKCOLLECTIONID=? " 
						+ "AND ce.ISEXAMCOMPLETED=? ) as ATTEMPTEDTESTCOUNT FROM CANDIDATE c "
						+ "INNER JOIN CANDIDATECOLLECTIONASSOCIATION cca ON c.CANDIDATEID=cca.FKCANDIDATEID "
						+ "AND cca.FKEXAMEVENTID=? AND cca.FKCOLLECTIONID=? limit ?,?";
				
				dbConnection = icrud.getConnection();
				preparedStatement = dbConnection
						.prepareStatement(fetchCandidateByuserRoleSQL);
				// Binding order is: collection for the first subquery, collection and completed
				// flag for the second, then event, outer collection, offset and count, seven
				// values in all.
				preparedStatement.setLong(1, collectionId);
				preparedStatement.setLong(2, collectionId);
				preparedStatement.setInt(3, 1);
				preparedStatement.setLong(4, examEventId);
				preparedStatement.setLong(5, collectionId);
				preparedStatement.setInt(6, start);
				preparedStatement.setInt(7, recordsPerPage);
				
				rs = preparedStatement.executeQuery();
			}else {
				fetchCandidateByuserRoleSQL = "SELECT c.CANDIDATEID, c.CANDIDATEFIRSTNAME, c.CANDIDATELASTNAME, "
						+ "c.CANDIDATEUSERNAME, c.CANDIDATECODE  , (SELECT COUNT(ce.CANDIDATEEXAMID) FROM CANDIDATEEXAM ce INNER "
						+ "JOIN SCHEDULEPAPERASSOCIATION spa ON ce.FKSCHEDULEPAPERASSOCIATIONID=spa.SCHEDULEPAPERASSOCIATIONID "
						+ "AND ce.FKEXAMEVENTID=spa.FKEXAMEVENTID AND ce.FKPAPERID=spa.FKPAPERID "
						+ "WHERE ce.FKCANDIDATEID=c.CANDIDATEID AND spa.FKEXAMEVENTID=cca.FKEXAMEVENTID AND "
						+ "spa.FKCOLLECTIONID=? AND spa.FKDISPLAYCATEGORYID=? AND ce.FKSCHEDULEPAPERASSOCIATIONID !=0 "
						+ "AND ce.FKSCHEDULEPAPERASSOCIATIONID IS NOT NULL) as SCHEDULEDTESTCOUNT, "
						+ "(SELECT COUNT(ce.CANDIDATEEXAMID) FROM CANDIDATEEXAM ce INNER JOIN SCHEDULEPAPERASSOCIATION spa "
						+ "ON ce.FKSCHEDULEPAPERASSOCIATIONID=spa.SCHEDULEPAPERASSOCIATIONID AND ce.FKEXAMEVENTID=spa.FKEXAMEVENTID "
						+ "AND ce.FKPAPERID=spa.FKPAPERID WHERE ce.FKCANDIDATEID=c.CANDIDATEID AND "
						+ "spa.FKEXAMEVENTID=cca.FKEXAMEVENTID AND spa.FKCOLLECTIONID=? AND spa.FKDISPLAYCATEGORYID=? AND ce.ISEXAMCOMPLETED=? ) as ATTEMPTEDTESTCOUNT FROM CANDIDATE c "
						+ "INNER JOIN CANDIDATECOLLECTIONASSOCIATION cca ON c.CANDIDATEID=cca.FKCANDIDATEID "
						+ "AND cca.FKEXAMEVENTID=? AND cca.FKCOLLECTIONID=? limit ?,?";
				
				dbConnection = icrud.getConnection();
				preparedStatement = dbConnection
						.prepareStatement(fetchCandidateByuserRoleSQL);
				// Nine values: collection and category for the first subquery; collection,
				// category and the completed flag for the second; then event, collection, offset
				// and count.
				preparedStatement.setLong(1, collectionId);
				preparedStatement.setLong(2, displayCategoryId);
				preparedStatement.setLong(3, collectionId);
				preparedStatement.setLong(4, displayCategoryId);
				preparedStatement.setInt(5, 1);
				preparedStatement.setLong(6, examEventId);
				preparedStatement.setLong(7, collectionId);
				preparedStatement.setInt(8, start);
				preparedStatement.setInt(9, recordsPerPage);
				
				rs = preparedStatement.executeQuery();
			}					
			
			// The counts are read as strings and parsed with Long.valueOf. COUNT yields a number
			// for every row, but a parse failure would jump to the catch and return the rows
			// mapped so far.
			while (rs.next()) {
				CandidateTestReportViewModel objCandidateTestReportViewModel = new CandidateTestReportViewModel();
				Candidate objCandidate=new Candidate();
				objCandidate.setCandidateID(rs.getLong("CANDIDATEID"));
				objCandidate.setCandidateFirstName(rs.getString("CANDIDATEFIRSTNAME"));
				objCandidate.setCandidateLastName(rs.getString("CANDIDATELASTNAME"));
				objCandidate.setCandidateUserName(rs.getString("CANDIDATEUSERNAME"));
				objCandidate.setCandidateCode(rs.getString("CANDIDATECODE"));
				objCandidateTestReportViewModel.setCandidate(objCandidate);
				objCandidateTestReportViewModel.setScheduledTestCount(Long.valueOf(rs.getString("SCHEDULEDTESTCOUNT")));
				objCandidateTestReportViewModel.setAttemptedTestCount(Long.valueOf(rs.getString("ATTEMPTEDTESTCOUNT")));
				listCandidateTestReportViewModels.add(objCandidateTestReportViewModel);
			}
			// Closed here on success and then set to null so that finally skips them. If an
			// exception occurs earlier, finally closes whichever of the three were opened.
			rs.close();
			preparedStatement.close();
			dbConnection.close();
			rs = null;
			preparedStatement = null;
			dbConnection = null;

		} catch (Exception e) {
			LOGGER.error("Error Occured in getCandidateTestReport", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getCandidateTestReport: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {

				LOGGER.error("Exception Occured while Closing statement: -getCandidateTestReport: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection: -getCandidateTestReport: ", e);
			}
		}
		return listCandidateTestReportViewModels;
	}

	/**
	 * Returns one entry per completed exam (ISEXAMCOMPLETED = 1) of the candidate in the event, so
	 * several attempts of one paper appear as separate entries. A displayCategoryId of 0 drops the
	 * category filter. All joins are inner, so an attempt with no EXAMEVENTPAPERDETAILS row, no
	 * category association, or no category name in the event's default language is left out.
	 */
	@Override
	public List<ExamDisplayCategoryPaperViewModel> getAttemptedPapersDetails(
			long examEventId, long displayCategoryId, long candidateId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		List<ExamDisplayCategoryPaperViewModel> listExamDisplayCategoryPaperViewModel = new ArrayList<ExamDisplayCategoryPaperViewModel>();
		String fetchAttemptedExamSQL = "";
		try {
			if(displayCategoryId!=0){
				fetchAttemptedExamSQL = "select p.PAPERID, p.NAME, ce.ATTEMPTNO ,eepd.SHOWANALYSIS, dcl.FKDISPLAYCATEGORYID, dcl.DISPLAYCATEGORYNAME, "
						+ "spa.ASSESSMENTTYPE from CANDIDATEEXAM ce inner join "
						+ "SCHEDULEPAPERASSOCIATION spa on ce.FKPAPERID=spa.FKPAPERID and ce.FKEXAMEVENTID=spa.FKEXAMEVENTID and "
						+ "ce.FKSCHEDULEPAPERASSOCIATIONID=spa.SCHEDULEPAPERASSOCIATIONID inner join PAPER p on "
						+ "p.PAPERID=ce.FKPAPERID inner join EXAMEVENTPAPERDETAILS eepd on eepd.FKPAPERID=p.PAPERID "
						+ "and eepd.EXAMEVENTID=spa.FKEXAMEVENTID inner join PAPERDISPLAYCATEGORYASSOCIATION pdca on "
						+ "p.PAPERID=pdca.FKPAPERID and pdca.FKDISPLAYCATEGORYID=spa.FKDISPLAYCATEGORYID inner join DISPLAYCATEGORY dc on "
						+ "pdca.FKDISPLAYCATEGORYID=dc.DISPLAYCATEGORYID and spa.FKEXAMEVENTID=dc.FKEXAMEVENTID "
						+ "inner join DISPLAYCATEGORYLANGUAGE dcl on dc.DISPLAYCATEGORYID=dcl.FKDISPLAYCATEGORYID "
						+ "INNER JOIN EXAMEVENT ee ON dcl.FKNATURALLANGUAGEID=ee.DEFAULTLANGUAGEID AND ee.EXAMEVENTID=spa.FKEXAMEVENTID "
						+ "where ce.FKCANDIDATEID=? and ce.ISEXAMCOMPLETED=? and spa.FKEXAMEVENTID=? and "
						+ "spa.FKDISPLAYCATEGORYID=?";
				
				dbConnection = icrud.getConnection();
				preparedStatement = dbConnection
						.prepareStatement(fetchAttemptedExamSQL);
				// Order: candidate, completed flag 1, event, category, matching the four
				// placeholders in the WHERE clause.
				preparedStatement.setLong(1, candidateId);
				preparedStatement.setInt(2, 1);
				preparedStatement.setLong(3, examEventId);
				preparedStatement.setLong(4,displayCategoryId);
				rs = preparedStatement.executeQuery();
			} else {
				fetchAttemptedExamSQL = "select p.PAPERID, p.NAME, ce.ATTEMPTNO "
						+ ",eepd.SHOWANALYSIS, dcl.FKDISPLAYCATEGORYID, dcl.DISPLAYCATEGORYNAME"+ ", "
						+ "spa.ASSESSMENTTYPE from CANDIDATEEXAM ce inner join "
						+ "SCHEDULEPAPERASSOCIATION spa on ce.FKPAPERID=spa.FKPAPERID and ce.FKEXAMEVENTID=spa.FKEXAMEVENTID and "
						+ "ce.FKSCHEDULEPAPERASSOCIATIONID=spa.SCHEDULEPAPERASSOCIATIONID inner join PAPER p on "
						+ "p.PAPERID=ce.FKPAPERID inner join EXAMEVENTPAPERDETAILS eepd on eepd.FKPAPERID=p.PAPERID "
						+ "and eepd.EXAMEVENTID=spa.FKEXAMEVENTID inner join PAPERDISPLAYCATEGORYASSOCIATION pdca on "
						+ "p.PAPERID=pdca.FKPAPERID and pdca.FKDISPLAYCATEGORYID=spa.FKDISPLAYCATEGORYID inner join DISPLAYCATEGORY dc on "
						+ "pdca.FKDISPLAYCATEGORYID=dc.DISPLAYCATEGORYID and spa.FKEXAMEVENTID=dc.FKEXAMEVENTID "
						+ "inner join DISPLAYCATEGORYLANGUAGE dcl on dc.DISPLAYCATEGORYID=dcl.FKDISPLAYCATEGORYID "
						+ "INNER JOIN EXAMEVENT ee ON dcl.FKNATURALLANGUAGEID=ee.DEFAULTLANGUAGEID AND ee.EXAMEVENTID=spa.FKEXAMEVENTID "
						+ "where ce.FKCANDIDATEID=? and ce.ISEXAMCOMPLETED=? and spa.FKEXAMEVENTID=?";
				
				dbConnection = icrud.getConnection();
				preparedStatement = dbConnection
						.prepareStatement(fetchAttemptedExamSQL);
				// Same bindings as the filtered branch, without the trailing category.
				preparedStatement.setLong(1, candidateId);
				preparedStatement.setInt(2, 1);
				preparedStatement.setLong(3, examEventId);
				rs = preparedStatement.executeQuery();
			}
			while (rs.next()) {
				ExamDisplayCategoryPaperViewModel objExamDisplayCategoryPaperViewModel = new ExamDisplayCategoryPaperViewModel();
				DisplayCategoryLanguage objDisplayCategoryLanguage= new DisplayCategoryLanguage();
				// This field receives the display category id read from dcl.FKDISPLAYCATEGORYID,
				// not an id of a DisplayCategoryLanguage row.
				objDisplayCategoryLanguage.setDisplayCategoryLanguageID(rs.getLong("FKDISPLAYCATEGORYID"));
				objDisplayCategoryLanguage.setDisplayCategoryName(rs.getString("DISPLAYCATEGORYNAME"));
				Paper objPaper=new Paper();
				objPaper.setPaperID(rs.getLong("PAPERID"));
				objPaper.setName(rs.getString("NAME"));
				ExamEventPaperDetails objEventPaperDetails=new ExamEventPaperDetails();
				// SHOWANALYSIS is the flag for the event and paper pair from
				// EXAMEVENTPAPERDETAILS. The Paper is nested inside ExamEventPaperDetails rather
				// than set on the view model directly.
				objEventPaperDetails.setShowAnalysis(rs.getBoolean("SHOWANALYSIS"));
				objEventPaperDetails.setPaper(objPaper);
				CandidateExam objCandidateExam= new CandidateExam();
				objCandidateExam.setAttemptNo(rs.getLong("ATTEMPTNO"));
				objExamDisplayCategoryPaperViewModel.setExamEventPaperDetails(objEventPaperDetails);
				objExamDisplayCategoryPaperViewModel.setDisplayCategoryLanguage(objDisplayCategoryLanguage);
				objExamDisplayCategoryPaperViewModel.setCandidateExam(objCandidateExam);
				// ASSESSMENTTYPE holds an ordinal as text; for example, "1" selects
				// AssessmentType.values()[1]. Null or empty leaves the type unset. A non-numeric
				// or out-of-range value throws, which ends the loop and returns the entries
				// collected so far.
				if ((rs.getString("ASSESSMENTTYPE") != null) && !(rs.getString("ASSESSMENTTYPE").isEmpty())) {
									objExamDisplayCategoryPaperViewModel.setAssessmentType(AssessmentType.values()[Integer.parseInt(rs
									.getString("ASSESSMENTTYPE"))]);
				}												
				listExamDisplayCategoryPaperViewModel.add(objExamDisplayCategoryPaperViewModel);	
			}
			// Same close-then-null pattern as getCandidateTestReport, so finally only cleans up
			// after a failure.
			rs.close();
			preparedStatement.close();
			dbConnection.close();
			rs = null;
			preparedStatement = null;
			dbConnection = null;

		} catch (Exception e) {
			LOGGER.error("Error occured in getAttemptedPapersDetails: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getAttemptedPapersDetails: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {

				LOGGER.error(
						"Exception Occured while Closing statement: -getAttemptedPapersDetails: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection: -getAttemptedPapersDetails: ",
						e);
			}
		}
		return listExamDisplayCategoryPaperViewModel;
	}
	
	/**
	 * The three ids are read with toString and then parsed, so the model may hold them as numbers
	 * or as strings. A missing attribute throws NullPointerException, which is caught, and null is
	 * returned. An empty result instead sets the "Record not found" message attributes and returns
	 * the empty list.
	 */
	@Override
	public List<CandidateTestReportViewModel> getObjectList(int start,
			Pagination pagination, Model model) {
		List<CandidateTestReportViewModel> listCandidateTestReportViewModel = null;
		try {
			Map<String, Object> modelAttribute = new HashMap<String, Object>();
			modelAttribute = model.asMap();
			long examEventId = Long.parseLong(modelAttribute.get("examEventId")
					.toString());
			long collectionId = Long.parseLong(modelAttribute.get("collectionId").toString());
			long displayCategoryId = Long.parseLong(modelAttribute.get("displayCategoryId").toString());
			// pagination takes start and page size first, then the ids, unlike
			// getCandidateTestReport, which takes the ids first; swapping them would bind the
			// wrong values to the SQL.
			listCandidateTestReportViewModel = pagination(start, pagination.getRecordsPerPage(), examEventId, collectionId, displayCategoryId);
			// The null check only matters if pagination ever returns null; a failed query inside
			// getCandidateTestReport surfaces here as an empty list and also triggers the message.
			if (listCandidateTestReportViewModel == null || listCandidateTestReportViewModel.size() == 0) {
				model.addAttribute("errorclass", "notDisplayInfo");
				model.addAttribute("message", "info");
				model.addAttribute("messageText", "<b>Record not found</b>");
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while get Object List-getObjectList: ",e);
		}
		return listCandidateTestReportViewModel;
	}
	
	/**
	 * Passes through to getCandidateTestReport with its arguments reordered. The list starts empty
	 * so that if the call throws, the caller still gets an empty list rather than null.
	 */
	@Override
	public List<CandidateTestReportViewModel> pagination(int start,
			int recordsPerPage, long examEventId, long collectionId, long displayCategoryId) {
		List<CandidateTestReportViewModel> listCandidateTestReportViewModels = new ArrayList<CandidateTestReportViewModel>();
		try{
			listCandidateTestReportViewModels = getCandidateTestReport(examEventId, collectionId, displayCategoryId, start, recordsPerPage);
		}catch(Exception e){
			LOGGER.error("Exception Occured while pagination CandidateTestReportViewModel-pagination: ",e);
		}
		return listCandidateTestReportViewModels;
	}
		
}
