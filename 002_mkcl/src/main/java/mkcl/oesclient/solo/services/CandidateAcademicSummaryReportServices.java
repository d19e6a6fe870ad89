/*
 * Builds the data for candidate academic summary reports by joining candidate, exam attempt,
 * paper, marks, schedule, collection and display-category tables, then mapping each row into view
 * models. One method groups a candidate's paper attempts into one record per candidate for a PDF.
 * A second returns a page of flat attempt rows for one candidate. A third pages through candidates
 * whose name or login id starts with the given text. getObjectList reads the filters from the
 * Spring model and picks one of the last two depending on whether candidateId is zero. Encrypted
 * columns are decrypted with one shared key, and each query method opens its own connection and
 * closes it in finally.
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

import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oesclient.commons.utilities.Pagination;
import mkcl.oesclient.commons.utilities.PaginationHelper;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.CollectionMaster;
import mkcl.oesclient.viewmodel.ViewModelCandidateAcademicSummaryReport;
import mkcl.oesclient.viewmodel.ViewModelCandidateAcademicSummaryReportForPDF;
import mkcl.oespcs.model.DisplayCategoryLanguage;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamType;
import mkcl.oespcs.model.Paper;
import mkcl.oespcs.model.PaperMarks;
import mkcl.oespcs.model.PaperType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ui.Model;

/**
 * Subclasses PaginationHelper. getObjectList overrides its page-fetch method and receives the
 * start offset, a Pagination object carrying the page size, and the Spring model holding the
 * search filters.
 */
public class CandidateAcademicSummaryReportServices extends PaginationHelper {
	
	
	private static final Logger LOGGER = LoggerFactory.getLogger(CandidateAcademicSummaryReportServices.class);
	
	/**
	 * Supplies a new JDBC Connection to each query method. Every method closes the connection it
	 * got in its own finally block, so no connection is held between calls.
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();
	/**
	 * Key passed to AESHelper.decrypt for every encrypted column read here: paper duration, total
	 * marks, marks obtained and elapsed time. It is copied from EncryptionHelper once, when the
	 * service instance is created.
	 */
	private String key=EncryptionHelper.encryptDecryptKey;
	/**
	 * Log-message prefixes. Each call site appends its method name, so a close failure can be
	 * traced to the method that hit it.
	 */
	private static final String CONNECTIONCLOSEEXCEPTION = "Exception Occured while closing connection: ";
	private static final String STATEMENTCLOSEEXCEPTION = "Exception Occured while Closing statement: ";
	
	//Search Candidate Academoc Summery Report for Particular Candidate for perticular Exam of perticular collections
	public List<ViewModelCandidateAcademicSummaryReportForPDF> getCandidateAcademicSummaryReportWithoutPagination(final long examEventId,final long collectionId,final long candidateId){
		// Holds the attempts of the candidate currently being grouped. A new list is created each
		// time the candidate id changes, so each PDF record keeps its own list rather than sharing
		// one.
		List<ViewModelCandidateAcademicSummaryReport> listCandidateAcademicSummaryReport = null;
		ViewModelCandidateAcademicSummaryReport viewModelCandidateAcademicSummaryReport = null;
		// Returned to the caller, with one ViewModelCandidateAcademicSummaryReportForPDF per
		// candidate in candidate-id order. It is empty, not null, when no rows match or when the
		// query fails before the first group is closed.
		List<ViewModelCandidateAcademicSummaryReportForPDF> listCandidateExamWiseDetails = new ArrayList<ViewModelCandidateAcademicSummaryReportForPDF>();
		ViewModelCandidateAcademicSummaryReportForPDF candidateExamWiseDetails = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		// Reused across rows. Each row overwrites it: with null when the column is null, otherwise
		// with the decrypted text, converted below when it is a positive number.
		String decryptedPaperDuration = "0";
		String decryptedTimeTaken = "0";
		// Candidate id of the previous row. Comparing each row against it lets one pass over the
		// sorted rows split them into per-candidate groups, and a first row with a non-zero id
		// therefore opens a new group.
		long nextCandidateId = 0;
		String getCandidateAcademicSummaryReortSQL ="";
		try {
			dbConnection = icrud.getConnection();
			// Picks the query from the ids given. With candidateId 0 and collectionId 0 the whole
			// event is reported. With candidateId 0 and collectionId 12 only collection 12 is
			// reported. Any non-zero candidateId also binds collectionId, so the caller must pass
			// the candidate's own collection.
			if(candidateId==0 && collectionId==0){
				// All join conditions sit in one ON clause after the last INNER JOIN. Rows are
				// kept only for undeleted candidates, papers and schedules; papers whose type is
				// not Typing; event papers with SHOWRESULTTYPE 1 and the Main exam type; schedule
				// entries matching the attempt's own association and attempt number; and category
				// names in the event's default language. The enum ordinals are spliced into the
				// text as numbers, so reordering PaperType or ExamType constants changes which
				// rows match.
				getCandidateAcademicSummaryReortSQL = "SELECT   EE.NAME,    C.CANDIDATEFIRSTNAME,    C.CANDIDATEMIDDLENAME,    C.CANDIDATELASTNAME, C.CANDIDATEUSERNAME,    DCL.DISPLAYCATEGORYNAME,    P.NAME,    PM.TOTALMARKS, CE.MARKSOBTAINED,P.DURATION,    CE.ELAPSEDTIME,    CE.ATTEMPTDATE ,C.CANDIDATEID,CE.ATTEMPTNO,EPD.SHOWRESULTTYPE,CE.ATTEMPTNO "+
												" FROM CANDIDATE C         INNER JOIN    CANDIDATEEXAM CE        INNER JOIN    PAPER P INNER JOIN    PAPERDISPLAYCATEGORYASSOCIATION PDCA "
												+"       INNER JOIN DISPLAYCATEGORYLANGUAGE DCL        INNER JOIN    CANDIDATECOLLECTIONASSOCIATION CCV INNER JOIN    SCHEDULEPAPERASSOCIATION SPA        INNER JOIN    SCHEDULEMASTER SM "+
												" INNER JOIN    COLLECTIONMASTER CM        INNER JOIN    EXAMEVENT EE         INNER JOIN EXAMEVENTPAPERDETAILS EPD INNER JOIN  PAPERMARKS PM        INNER JOIN    DISPLAYCATEGORY DC "
												+ "ON C.CANDIDATEID = CE.FKCANDIDATEID AND C.ISDELETED = 0   AND EPD.EXAMEVENTID = CE.FKEXAMEVENTID AND EPD.FKPAPERID = CE.FKPAPERID AND EPD.SHOWRESULTTYPE = 1  AND P.PAPERID = CE.FKPAPERID AND P.DELETED = 0 " +
												"AND P.PAPERTYPE <> "+ PaperType.Typing.ordinal() + "  AND PDCA.FKPAPERID = P.PAPERID        AND DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID" +
												" AND DC.FKEXAMEVENTID = CE.FKEXAMEVENTID        AND DCL.FKDISPLAYCATEGORYID = DC.DISPLAYCATEGORYID "+
												" AND DCL.FKNATURALLANGUAGEID = EE.DEFAULTLANGUAGEID"+
												" AND CCV.FKEXAMEVENTID = CE.FKEXAMEVENTID        AND CCV.FKCANDIDATEID = CE.FKCANDIDATEID" +
												" AND SPA.FKEXAMEVENTID = CCV.FKEXAMEVENTID        AND SPA.FKCOLLECTIONID = CCV.FKCOLLECTIONID" +
												" AND SPA.FKPAPERID = P.PAPERID        AND SM.SCHEDULEID = SPA.FKSCHEDULEID        AND SM.DELETED = 0" +
												" AND CM.COLLECTIONID = SPA.FKCOLLECTIONID        AND EE.EXAMEVENTID = CE.FKEXAMEVENTID"+
												" AND PM.FKPAPERID = P.PAPERID AND SPA.ATTEMPTNO=CE.ATTEMPTNO "+
												"AND SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID "+
												"AND EPD.EXAMTYPE="+ExamType.Main.ordinal()+"  WHERE "
												 + " CE.FKEXAMEVENTID = ?   ORDER BY CE.FKCANDIDATEID,DCL.DISPLAYCATEGORYNAME ASC,CE.ATTEMPTDATE DESC ";
											
				// Only the exam event id is bound here, because the paper-type and exam-type
				// values are already literal text in the SQL.
				preparedStatement = dbConnection.prepareStatement(getCandidateAcademicSummaryReortSQL);
				preparedStatement.setLong(1, examEventId);
				
			}else if(candidateId==0 && collectionId!=0){
				// Same query as the event-wide one plus CM.COLLECTIONID = ?, so only attempts
				// scheduled under the given collection are returned.
				getCandidateAcademicSummaryReortSQL = "SELECT   EE.NAME,    C.CANDIDATEFIRSTNAME,    C.CANDIDATEMIDDLENAME,    C.CANDIDATELASTNAME, C.CANDIDATEUSERNAME,    DCL.DISPLAYCATEGORYNAME,    P.NAME,    PM.TOTALMARKS, CE.MARKSOBTAINED,P.DURATION,    CE.ELAPSEDTIME,    CE.ATTEMPTDATE,C.CANDIDATEID,CE.ATTEMPTNO,EPD.SHOWRESULTTYPE,CE.ATTEMPTNO "+
												" FROM CANDIDATE C         INNER JOIN    CANDIDATEEXAM CE        INNER JOIN    PAPER P INNER JOIN    PAPERDISPLAYCATEGORYASSOCIATION PDCA "
												+"       INNER JOIN DISPLAYCATEGORYLANGUAGE DCL        INNER JOIN    CANDIDATECOLLECTIONASSOCIATION CCV INNER JOIN    SCHEDULEPAPERASSOCIATION SPA        INNER JOIN    SCHEDULEMASTER SM "+
												 " INNER JOIN    COLLECTIONMASTER CM        INNER JOIN    EXAMEVENT EE     INNER JOIN EXAMEVENTPAPERDETAILS EPD INNER JOIN  PAPERMARKS PM        INNER JOIN    DISPLAYCATEGORY DC "
												+ "ON C.CANDIDATEID = CE.FKCANDIDATEID AND C.ISDELETED = 0  AND EPD.EXAMEVENTID = CE.FKEXAMEVENTID AND EPD.FKPAPERID = CE.FKPAPERID AND EPD.SHOWRESULTTYPE = 1    AND P.PAPERID = CE.FKPAPERID AND P.DELETED = 0 AND P.PAPERTYPE <> "+ PaperType.Typing.ordinal() 		
												+"      AND PDCA.FKPAPERID = P.PAPERID        AND DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID" +
												" AND DC.FKEXAMEVENTID = CE.FKEXAMEVENTID        AND DCL.FKDISPLAYCATEGORYID = DC.DISPLAYCATEGORYID "+
												" AND DCL.FKNATURALLANGUAGEID = EE.DEFAULTLANGUAGEID"+
												" AND CCV.FKEXAMEVENTID = CE.FKEXAMEVENTID        AND CCV.FKCANDIDATEID = CE.FKCANDIDATEID" +
												" AND SPA.FKEXAMEVENTID = CCV.FKEXAMEVENTID        AND SPA.FKCOLLECTIONID = CCV.FKCOLLECTIONID" +
												" AND SPA.FKPAPERID = P.PAPERID        AND SM.SCHEDULEID = SPA.FKSCHEDULEID        AND SM.DELETED = 0" +
												" AND CM.COLLECTIONID = SPA.FKCOLLECTIONID        AND EE.EXAMEVENTID = CE.FKEXAMEVENTID"+
												" AND PM.FKPAPERID = P.PAPERID AND SPA.ATTEMPTNO = CE.ATTEMPTNO AND SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID "+
												 " AND EPD.EXAMTYPE="+ExamType.Main.ordinal()+"  WHERE" 
												 + " CE.FKEXAMEVENTID = ? AND CM.COLLECTIONID = ?  ORDER BY CE.FKCANDIDATEID,DCL.DISPLAYCATEGORYNAME ASC,CE.ATTEMPTDATE DESC";
				preparedStatement = dbConnection.prepareStatement(getCandidateAcademicSummaryReortSQL);
				preparedStatement.setLong(1, examEventId);
				preparedStatement.setLong(2, collectionId);
			}else if(candidateId!=0){
				// Adds the candidate filter on top of the event and collection filters. The
				// collection is still bound, so a zero collectionId matches only a collection
				// whose id is 0.
				getCandidateAcademicSummaryReortSQL = "SELECT   EE.NAME,    C.CANDIDATEFIRSTNAME,    C.CANDIDATEMIDDLENAME,    C.CANDIDATELASTNAME, C.CANDIDATEUSERNAME,    DCL.DISPLAYCATEGORYNAME,    P.NAME,    PM.TOTALMARKS, CE.MARKSOBTAINED,P.DURATION,    CE.ELAPSEDTIME,    CE.ATTEMPTDATE,C.CANDIDATEID,CE.ATTEMPTNO,EPD.SHOWRESULTTYPE,CE.ATTEMPTNO "+
												" FROM CANDIDATE C         INNER JOIN    CANDIDATEEXAM CE        INNER JOIN    PAPER P INNER JOIN    PAPERDISPLAYCATEGORYASSOCIATION PDCA "
												+"       INNER JOIN DISPLAYCATEGORYLANGUAGE DCL        INNER JOIN    CANDIDATECOLLECTIONASSOCIATION CCV INNER JOIN    SCHEDULEPAPERASSOCIATION SPA        INNER JOIN    SCHEDULEMASTER SM "+
												 " INNER JOIN    COLLECTIONMASTER CM        INNER JOIN    EXAMEVENT EE     INNER JOIN EXAMEVENTPAPERDETAILS EPD INNER JOIN  PAPERMARKS PM        INNER JOIN    DISPLAYCATEGORY DC "
												+ "ON C.CANDIDATEID = CE.FKCANDIDATEID AND C.ISDELETED = 0   AND EPD.EXAMEVENTID = CE.FKEXAMEVENTID AND EPD.FKPAPERID = CE.FKPAPERID AND EPD.SHOWRESULTTYPE = 1    AND P.PAPERID = CE.FKPAPERID AND P.DELETED = 0 AND P.PAPERTYPE <> "+ PaperType.Typing.ordinal() 		
												+"      AND PDCA.FKPAPERID = P.PAPERID        AND DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID" +
												" AND DC.FKEXAMEVENTID = CE.FKEXAMEVENTID        AND DCL.FKDISPLAYCATEGORYID = DC.DISPLAYCATEGORYID "+
												" AND DCL.FKNATURALLANGUAGEID = EE.DEFAULTLANGUAGEID"+
												" AND CCV.FKEXAMEVENTID = CE.FKEXAMEVENTID        AND CCV.FKCANDIDATEID = CE.FKCANDIDATEID" +
												" AND SPA.FKEXAMEVENTID = CCV.FKEXAMEVENTID        AND SPA.FKCOLLECTIONID = CCV.FKCOLLECTIONID" +
												" AND SPA.FKPAPERID = P.PAPERID        AND SM.SCHEDULEID = SPA.FKSCHEDULEID        AND SM.DELETED = 0" +
												" AND CM.COLLECTIONID = SPA.FKCOLLECTIONID        AND EE.EXAMEVENTID = CE.FKEXAMEVENTID"+
												" AND PM.FKPAPERID = P.PAPERID AND SPA.ATTEMPTNO = CE.ATTEMPTNO AND SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID "+
												 " AND EPD.EXAMTYPE="+ExamType.Main.ordinal()+"  WHERE "
												 + " CE.FKEXAMEVENTID = ? AND CM.COLLECTIONID = ? AND C.CANDIDATEID=?   ORDER BY CE.FKCANDIDATEID,DCL.DISPLAYCATEGORYNAME ASC,CE.ATTEMPTDATE DESC";
				preparedStatement = dbConnection.prepareStatement(getCandidateAcademicSummaryReortSQL);
				preparedStatement.setLong(1, examEventId);
				preparedStatement.setLong(2, collectionId);
				preparedStatement.setLong(3, candidateId);
			}
			
			// Ordering by candidate id first is what the grouping loop relies on: all rows of one
			// candidate arrive together. Within a candidate, rows come sorted by category name and
			// then by newest attempt date first.
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				// Same candidate as the previous row, so this attempt is added to the open group
				// and the candidate header is left untouched. Example: rows with candidate ids 5,
				// 5, 7 give one group of two attempts for candidate 5, then a new group for
				// candidate 7.
				if(nextCandidateId == rs.getLong("C.CANDIDATEID")){
					viewModelCandidateAcademicSummaryReport = new ViewModelCandidateAcademicSummaryReport();
					viewModelCandidateAcademicSummaryReport.setDisplayCategoryLanguage(new DisplayCategoryLanguage());
					viewModelCandidateAcademicSummaryReport.getDisplayCategoryLanguage().setDisplayCategoryName(rs.getString("DCL.DISPLAYCATEGORYNAME"));
					viewModelCandidateAcademicSummaryReport.setPaper(new Paper());
					viewModelCandidateAcademicSummaryReport.getPaper().setName(rs.getString("P.NAME"));
					// Duration is decrypted and, when positive, divided by 60 with integer
					// division: "5400" becomes "90", "90" becomes "1" and "59" becomes "0". A
					// value of 0 or below is kept as decrypted. Text that parseInt rejects throws,
					// which ends the whole loop through the outer catch.
					decryptedPaperDuration = (rs.getString("P.DURATION") == null) ? null : AESHelper.decrypt(rs.getString("P.DURATION"), key);
					if(decryptedPaperDuration!=null){
						int iDuration = Integer.parseInt(decryptedPaperDuration);
						if(iDuration > 0){
							int iDurationInMin = iDuration/60;
							decryptedPaperDuration = Integer.toString(iDurationInMin);
						}
					}
					viewModelCandidateAcademicSummaryReport.getPaper().setDuration(decryptedPaperDuration);
					viewModelCandidateAcademicSummaryReport.setPaperMarks(new PaperMarks());
					// Total marks and marks obtained are decrypted and stored as text without
					// parsing, and a null column stays null.
					viewModelCandidateAcademicSummaryReport.getPaperMarks().setTotalMarks(rs.getString("PM.TOTALMARKS") == null ? null : AESHelper.decrypt(rs.getString("PM.TOTALMARKS"), key));
					viewModelCandidateAcademicSummaryReport.setCandidateExam(new CandidateExam());
					viewModelCandidateAcademicSummaryReport.getCandidateExam().setMarksObtained(rs.getString("CE.MARKSOBTAINED") == null ? null : AESHelper.decrypt(rs.getString("CE.MARKSOBTAINED"), key));
					// Attempt number and date tell retakes of the same paper apart; within one
					// category the ORDER BY puts the newest attempt first.
					viewModelCandidateAcademicSummaryReport.setAttemptNo(rs.getLong("CE.ATTEMPTNO"));
					// Elapsed time follows the same rule as duration: positive values are divided
					// by 60 with integer division, so "125" becomes "2".
					decryptedTimeTaken =  (rs.getString("CE.ELAPSEDTIME") == null) ? null : AESHelper.decrypt(rs.getString("CE.ELAPSEDTIME"),key);
					if(decryptedTimeTaken!=null){
						int iTimeTaken = Integer.parseInt(decryptedTimeTaken);
						if(iTimeTaken > 0){
							int iTimetakenInMin = iTimeTaken/60;
							decryptedTimeTaken = Integer.toString(iTimetakenInMin);
						}
					}
					viewModelCandidateAcademicSummaryReport.getCandidateExam().setElapsedTime(decryptedTimeTaken);
					// getDate returns a java.sql.Date, so only the calendar date of the attempt is
					// kept.
					viewModelCandidateAcademicSummaryReport.getCandidateExam().setAttemptDate(rs.getDate("CE.ATTEMPTDATE"));
					
					listCandidateAcademicSummaryReport.add(viewModelCandidateAcademicSummaryReport);;
				}else{
					// A change of candidate closes the previous group: its attempt list is
					// attached and the record is appended before the new candidate's objects are
					// built. On the first row no group is open yet, which is why the null check is
					// needed.
					if(candidateExamWiseDetails != null){
						candidateExamWiseDetails.setCandidateWiseExamList(listCandidateAcademicSummaryReport);
						listCandidateExamWiseDetails.add(candidateExamWiseDetails);
					}
					// New header, attempt list and attempt object for the new candidate. The
					// header takes the event name and candidate identity from this first row of
					// the group only.
					viewModelCandidateAcademicSummaryReport = new ViewModelCandidateAcademicSummaryReport();
					candidateExamWiseDetails = new ViewModelCandidateAcademicSummaryReportForPDF();
					listCandidateAcademicSummaryReport = new ArrayList<ViewModelCandidateAcademicSummaryReport>();
					candidateExamWiseDetails.setEventName(rs.getString("EE.NAME"));
					candidateExamWiseDetails.setCandidate(new Candidate());
					candidateExamWiseDetails.getCandidate().setCandidateID(rs.getLong("C.CANDIDATEID"));
					candidateExamWiseDetails.getCandidate().setCandidateFirstName(rs.getString("C.CANDIDATEFIRSTNAME"));
					candidateExamWiseDetails.getCandidate().setCandidateMiddleName(rs.getString("C.CANDIDATEMIDDLENAME"));
					candidateExamWiseDetails.getCandidate().setCandidateLastName(rs.getString("C.CANDIDATELASTNAME"));
					candidateExamWiseDetails.getCandidate().setCandidateUserName(rs.getString("C.CANDIDATEUSERNAME"));
					
					// The attempt fields are filled exactly as in the same-candidate branch above,
					// so any change to this mapping must be made in both places.
					viewModelCandidateAcademicSummaryReport.setDisplayCategoryLanguage(new DisplayCategoryLanguage());
					viewModelCandidateAcademicSummaryReport.getDisplayCategoryLanguage().setDisplayCategoryName(rs.getString("DCL.DISPLAYCATEGORYNAME"));
					viewModelCandidateAcademicSummaryReport.setPaper(new Paper());
					viewModelCandidateAcademicSummaryReport.getPaper().setName(rs.getString("P.NAME"));
					decryptedPaperDuration = (rs.getString("P.DURATION") == null) ? null : AESHelper.decrypt(rs.getString("P.DURATION"), key);
					if(decryptedPaperDuration!=null){
						int iDuration = Integer.parseInt(decryptedPaperDuration);
						if(iDuration > 0){
							int iDurationInMin = iDuration/60;
							decryptedPaperDuration = Integer.toString(iDurationInMin);
						}
					}
					viewModelCandidateAcademicSummaryReport.getPaper().setDuration(decryptedPaperDuration);
					viewModelCandidateAcademicSummaryReport.setPaperMarks(new PaperMarks());
					viewModelCandidateAcademicSummaryReport.getPaperMarks().setTotalMarks(rs.getString("PM.TOTALMARKS") == null ? null : AESHelper.decrypt(rs.getString("PM.TOTALMARKS"), key));
					viewModelCandidateAcademicSummaryReport.setCandidateExam(new CandidateExam());
					viewModelCandidateAcademicSummaryReport.getCandidateExam().setMarksObtained(rs.getString("CE.MARKSOBTAINED") == null ? null : AESHelper.decrypt(rs.getString("CE.MARKSOBTAINED"), key));
					viewModelCandidateAcademicSummaryReport.setAttemptNo(rs.getLong("CE.ATTEMPTNO"));
					decryptedTimeTaken =  (rs.getString("CE.ELAPSEDTIME") == null) ? null : AESHelper.decrypt(rs.getString("CE.ELAPSEDTIME"),key);
					if(decryptedTimeTaken!=null){
						int iTimeTaken = Integer.parseInt(decryptedTimeTaken);
						if(iTimeTaken > 0){
							int iTimetakenInMin = iTimeTaken/60;
							decryptedTimeTaken = Integer.toString(iTimetakenInMin);
						}
					}
					viewModelCandidateAcademicSummaryReport.getCandidateExam().setElapsedTime(decryptedTimeTaken);
					viewModelCandidateAcademicSummaryReport.getCandidateExam().setAttemptDate(rs.getDate("CE.ATTEMPTDATE"));
					
					listCandidateAcademicSummaryReport.add(viewModelCandidateAcademicSummaryReport);;
				}
				// Recorded after both branches, so the next row is compared against this row's
				// candidate.
				nextCandidateId = rs.getLong("C.CANDIDATEID");
			}
			// The last group is never closed inside the loop, so it is attached and appended here.
			// When there were no rows, candidateExamWiseDetails is still null and nothing is
			// added.
			if(candidateExamWiseDetails != null){
				candidateExamWiseDetails.setCandidateWiseExamList(listCandidateAcademicSummaryReport);
				listCandidateExamWiseDetails.add(candidateExamWiseDetails);
			}
		}catch (Exception e) {
			// Any failure, including SQL errors and parse errors on decrypted numbers, is logged
			// and not rethrown. Groups already appended are returned, and the group still in
			// progress is dropped.
			LOGGER.error("Error Occured while fetching records- getCandidateAcademicSummaryReport",e);
		}finally {
			// Result set, statement and connection are closed in that order, each in its own try,
			// so a failure closing one still lets the others close.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getCandidateAcademicSummaryReport: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: -getCandidateAcademicSummaryReport: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION + "-getCandidateAcademicSummaryReport: ", e);
			}
		}
		return listCandidateExamWiseDetails;
	}
	
	/**
	 * Returns one page of flat attempt rows for a single candidate in an event and collection,
	 * optionally limited to one display category. Each row becomes its own view model carrying the
	 * event name and candidate details alongside the paper, marks and time fields.
	 */
	public List<ViewModelCandidateAcademicSummaryReport> getCandidateAcademicSummaryReportwithPaginationAndDispCatID(final long examEventId,final long collectionId,final long displayCategoryId,final long candidateId,final int start, final int recordsPerPage)
	{
		// Starts empty and is returned as is on failure, so this method gives callers an empty
		// list rather than null.
		List<ViewModelCandidateAcademicSummaryReport> listCandidateAcademicSummaryReport = new ArrayList<ViewModelCandidateAcademicSummaryReport>();
		ViewModelCandidateAcademicSummaryReport viewModelCandidateAcademicSummaryReport = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String getCandidateAcademicSummaryReortSQL = "";
		String decryptedPaperDuration = "0";
		String decryptedTimeTaken = "0";
		try {
			dbConnection = icrud.getConnection();
			// A displayCategoryId of 0 means all categories. Any other value adds
			// DC.DISPLAYCATEGORYID = ?, which moves the LIMIT placeholders from positions 4 and 5
			// to positions 6 and 7... more precisely, to positions 5 and 6.
			if(displayCategoryId!=0){
				// Uses the same joins and filters as the PDF query. LIMIT ?,? takes an offset and
				// then a row count, and is applied after the ORDER BY.
				getCandidateAcademicSummaryReortSQL = "SELECT   EE.NAME,    C.CANDIDATEFIRSTNAME,    C.CANDIDATEMIDDLENAME,    C.CANDIDATELASTNAME, C.CANDIDATEUSERNAME,    DCL.DISPLAYCATEGORYNAME,    P.NAME,    PM.TOTALMARKS, CE.MARKSOBTAINED,P.DURATION,    CE.ELAPSEDTIME,    CE.ATTEMPTDATE,C.CANDIDATEID,CE.ATTEMPTNO, EPD.SHOWRESULTTYPE "+
													" FROM CANDIDATE C         INNER JOIN    CANDIDATEEXAM CE        INNER JOIN    PAPER P INNER JOIN    PAPERDISPLAYCATEGORYASSOCIATION PDCA "
													+ "       INNER JOIN DISPLAYCATEGORYLANGUAGE DCL        INNER JOIN    CANDIDATECOLLECTIONASSOCIATION CCV INNER JOIN    SCHEDULEPAPERASSOCIATION SPA        INNER JOIN    SCHEDULEMASTER SM "+
													" INNER JOIN    COLLECTIONMASTER CM        INNER JOIN    EXAMEVENT EE  INNER JOIN EXAMEVENTPAPERDETAILS EPD INNER JOIN  PAPERMARKS PM        INNER JOIN    DISPLAYCATEGORY DC "+
													" ON C.CANDIDATEID = CE.FKCANDIDATEID AND C.ISDELETED = 0 AND EPD.EXAMEVENTID = CE.FKEXAMEVENTID AND EPD.FKPAPERID = CE.FKPAPERID AND EPD.SHOWRESULTTYPE = 1  AND P.PAPERID = CE.FKPAPERID "
													+ "AND P.DELETED = 0 AND P.PAPERTYPE <> "+ PaperType.Typing.ordinal() +
													"      AND PDCA.FKPAPERID = P.PAPERID        AND DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID" +
													" AND DC.FKEXAMEVENTID = CE.FKEXAMEVENTID        AND DCL.FKDISPLAYCATEGORYID = DC.DISPLAYCATEGORYID "+
													" AND DCL.FKNATURALLANGUAGEID = EE.DEFAULTLANGUAGEID"+
													" AND CCV.FKEXAMEVENTID = CE.FKEXAMEVENTID        AND CCV.FKCANDIDATEID = CE.FKCANDIDATEID" +
													" AND SPA.FKEXAMEVENTID = CCV.FKEXAMEVENTID        AND SPA.FKCOLLECTIONID = CCV.FKCOLLECTIONID" +
													" AND SPA.FKPAPERID = P.PAPERID        AND SM.SCHEDULEID = SPA.FKSCHEDULEID        AND SM.DELETED = 0" +
													" AND CM.COLLECTIONID = SPA.FKCOLLECTIONID        AND EE.EXAMEVENTID = CE.FKEXAMEVENTID"+
													" AND PM.FKPAPERID = P.PAPERID AND SPA.ATTEMPTNO = CE.ATTEMPTNO AND SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID "+
													" AND EPD.EXAMTYPE="+ExamType.Main.ordinal()+"  WHERE "
													+" CE.FKEXAMEVENTID = ? AND CM.COLLECTIONID = ? AND DC.DISPLAYCATEGORYID=? AND C.CANDIDATEID=? ORDER BY CE.FKCANDIDATEID,DCL.DISPLAYCATEGORYNAME ASC,CE.ATTEMPTDATE DESC LIMIT ?,?";
				preparedStatement = dbConnection.prepareStatement(getCandidateAcademicSummaryReortSQL);
				preparedStatement.setLong(1, examEventId);
				preparedStatement.setLong(2, collectionId);
				preparedStatement.setLong(3, displayCategoryId);
				preparedStatement.setLong(4, candidateId);
				// start is the zero-based offset and recordsPerPage the row count: start 20 with
				// 10 per page returns the 21st to 30th matching rows.
				preparedStatement.setInt(5, start);
				preparedStatement.setInt(6, recordsPerPage);
			}else{
				// Same query without the category filter, so all categories of the candidate are
				// paged together.
				getCandidateAcademicSummaryReortSQL = "SELECT   EE.NAME,    C.CANDIDATEFIRSTNAME,    C.CANDIDATEMIDDLENAME,    C.CANDIDATELASTNAME, C.CANDIDATEUSERNAME,    DCL.DISPLAYCATEGORYNAME,    P.NAME,    PM.TOTALMARKS, CE.MARKSOBTAINED,P.DURATION,    CE.ELAPSEDTIME,    CE.ATTEMPTDATE,C.CANDIDATEID,CE.ATTEMPTNO, EPD.SHOWRESULTTYPE "+
														" FROM CANDIDATE C         INNER JOIN    CANDIDATEEXAM CE        INNER JOIN    PAPER P INNER JOIN    PAPERDISPLAYCATEGORYASSOCIATION PDCA "
														+ "       INNER JOIN DISPLAYCATEGORYLANGUAGE DCL        INNER JOIN    CANDIDATECOLLECTIONASSOCIATION CCV INNER JOIN    SCHEDULEPAPERASSOCIATION SPA        INNER JOIN    SCHEDULEMASTER SM "+
														" INNER JOIN    COLLECTIONMASTER CM        INNER JOIN    EXAMEVENT EE    INNER JOIN EXAMEVENTPAPERDETAILS EPD INNER JOIN  PAPERMARKS PM        INNER JOIN    DISPLAYCATEGORY DC "+
														" ON C.CANDIDATEID = CE.FKCANDIDATEID AND C.ISDELETED = 0  AND EPD.EXAMEVENTID = CE.FKEXAMEVENTID AND EPD.FKPAPERID = CE.FKPAPERID AND EPD.SHOWRESULTTYPE = 1  AND P.PAPERID = CE.FKPAPERID "
														+ "AND P.DELETED = 0 AND  P.PAPERTYPE <> "+ PaperType.Typing.ordinal() +
														"     AND PDCA.FKPAPERID = P.PAPERID        AND DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID" +
														" AND DC.FKEXAMEVENTID = CE.FKEXAMEVENTID        AND DCL.FKDISPLAYCATEGORYID = DC.DISPLAYCATEGORYID "+
														" AND DCL.FKNATURALLANGUAGEID = EE.DEFAULTLANGUAGEID"+
														" AND CCV.FKEXAMEVENTID = CE.FKEXAMEVENTID        AND CCV.FKCANDIDATEID = CE.FKCANDIDATEID" +
														" AND SPA.FKEXAMEVENTID = CCV.FKEXAMEVENTID        AND SPA.FKCOLLECTIONID = CCV.FKCOLLECTIONID" +
														" AND SPA.FKPAPERID = P.PAPERID        AND SM.SCHEDULEID = SPA.FKSCHEDULEID        AND SM.DELETED = 0" +
														" AND CM.COLLECTIONID = SPA.FKCOLLECTIONID        AND EE.EXAMEVENTID = CE.FKEXAMEVENTID"+
														" AND PM.FKPAPERID = P.PAPERID AND SPA.ATTEMPTNO = CE.ATTEMPTNO AND SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID "+
														" AND EPD.EXAMTYPE="+ExamType.Main.ordinal()+"  WHERE "
														   + " CE.FKEXAMEVENTID = ? AND CM.COLLECTIONID = ? AND C.CANDIDATEID=?  ORDER BY CE.FKCANDIDATEID,DCL.DISPLAYCATEGORYNAME ASC,CE.ATTEMPTDATE DESC LIMIT ?,?";
				preparedStatement = dbConnection.prepareStatement(getCandidateAcademicSummaryReortSQL);
				preparedStatement.setLong(1, examEventId);
				preparedStatement.setLong(2, collectionId);
				preparedStatement.setLong(3, candidateId);
				preparedStatement.setInt(4, start);
				preparedStatement.setInt(5, recordsPerPage);
				
				
			}
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				// One view model per row, with no grouping, so the same candidate details repeat
				// on every row of the page.
				viewModelCandidateAcademicSummaryReport = new ViewModelCandidateAcademicSummaryReport();
				viewModelCandidateAcademicSummaryReport.setExamEvent(new ExamEvent());
				// Columns are read by table-qualified labels, which is how EE.NAME is told apart
				// from P.NAME. Renaming a table alias in the SQL means changing these lookups too.
				viewModelCandidateAcademicSummaryReport.getExamEvent().setName(rs.getString("EE.NAME"));
				viewModelCandidateAcademicSummaryReport.setCandidate(new Candidate());
				viewModelCandidateAcademicSummaryReport.getCandidate().setCandidateFirstName(rs.getString("C.CANDIDATEFIRSTNAME"));
				viewModelCandidateAcademicSummaryReport.getCandidate().setCandidateMiddleName(rs.getString("C.CANDIDATEMIDDLENAME"));
				viewModelCandidateAcademicSummaryReport.getCandidate().setCandidateLastName(rs.getString("C.CANDIDATELASTNAME"));
				viewModelCandidateAcademicSummaryReport.getCandidate().setCandidateUserName(rs.getString("C.CANDIDATEUSERNAME"));
				viewModelCandidateAcademicSummaryReport.getCandidate().setCandidateID(rs.getLong("C.CANDIDATEID"));
				viewModelCandidateAcademicSummaryReport.setDisplayCategoryLanguage(new DisplayCategoryLanguage());
				viewModelCandidateAcademicSummaryReport.getDisplayCategoryLanguage().setDisplayCategoryName(rs.getString("DCL.DISPLAYCATEGORYNAME"));
				viewModelCandidateAcademicSummaryReport.setPaper(new Paper());
				viewModelCandidateAcademicSummaryReport.getPaper().setName(rs.getString("P.NAME"));
				// Duration and elapsed time are converted with the same positive-only integer
				// division by 60 used in the PDF method, so 3600 gives "60".
				decryptedPaperDuration = (rs.getString("P.DURATION") == null) ? null : AESHelper.decrypt(rs.getString("P.DURATION"), key);
				if(decryptedPaperDuration!=null){
					int iDuration = Integer.parseInt(decryptedPaperDuration);
					if(iDuration > 0){
						int iDurationInMin = iDuration/60;
						decryptedPaperDuration = Integer.toString(iDurationInMin);
					}
				}
				viewModelCandidateAcademicSummaryReport.getPaper().setDuration(decryptedPaperDuration);
				viewModelCandidateAcademicSummaryReport.setPaperMarks(new PaperMarks());
				viewModelCandidateAcademicSummaryReport.getPaperMarks().setTotalMarks(rs.getString("PM.TOTALMARKS") == null ? null : AESHelper.decrypt(rs.getString("PM.TOTALMARKS"), key));
				viewModelCandidateAcademicSummaryReport.setCandidateExam(new CandidateExam());
				viewModelCandidateAcademicSummaryReport.getCandidateExam().setMarksObtained(rs.getString("CE.MARKSOBTAINED") == null ? null : AESHelper.decrypt(rs.getString("CE.MARKSOBTAINED"), key));
				viewModelCandidateAcademicSummaryReport.setAttemptNo(rs.getLong("CE.ATTEMPTNO"));
				decryptedTimeTaken =  (rs.getString("CE.ELAPSEDTIME") == null) ? null : AESHelper.decrypt(rs.getString("CE.ELAPSEDTIME"),key);
				if(decryptedTimeTaken!=null){
					int iTimeTaken = Integer.parseInt(decryptedTimeTaken);
					if(iTimeTaken > 0){
						int iTimetakenInMin = iTimeTaken/60;
						decryptedTimeTaken = Integer.toString(iTimetakenInMin);
					}
				}
				viewModelCandidateAcademicSummaryReport.getCandidateExam().setElapsedTime(decryptedTimeTaken);
				viewModelCandidateAcademicSummaryReport.getCandidateExam().setAttemptDate(rs.getDate("CE.ATTEMPTDATE"));
				
				listCandidateAcademicSummaryReport.add(viewModelCandidateAcademicSummaryReport);;
			}
		}catch (Exception e) {
			// Errors are logged, and the rows mapped before the failure are returned.
			LOGGER.error("Error Occured while fetching records- getCandidateAcademicSummaryReport",e);
		}finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getCandidateAcademicSummaryReport: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: -getCandidateAcademicSummaryReport: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION + "-getCandidateAcademicSummaryReport: ", e);
			}
		}
		return listCandidateAcademicSummaryReport;
	}
	
	
	/**
	 * Pages through candidates of an exam event, optionally within one collection, whose names or
	 * login id start with the given text. getObjectList calls it when no single candidate is
	 * selected.
	 */
	public List<ViewModelCandidateAcademicSummaryReport> getCandidatesByNameOrLoginID(final int start, final int recordsPerPage, final String candidateName, final String candUserName,final long examEventID,final long collectionId)
	{
		List<ViewModelCandidateAcademicSummaryReport> listCandidateAcademicSummaryReports = new ArrayList<ViewModelCandidateAcademicSummaryReport>();
		ViewModelCandidateAcademicSummaryReport viewModelCandidateAcademicSummaryReport = null;
		
		String candidateSearchSQL="";
		// prefix patterns bound to the LIKE placeholders, in query order
		List<String> likeParams = new ArrayList<String>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		
		try {
			dbConnection = icrud.getConnection();
			// A collectionId of 0 searches the whole event. Any other value adds
			// CCA.FKCOLLECTIONID = ?, bound right after the event id.
			if(collectionId==0){
				// Four cases pick the query: name and login both given, name only, login only, or
				// neither. getObjectList passes the literal "" when a filter is absent, and these
				// checks treat that as not given.
				if (candidateName != "" && candUserName != "" && candidateName != null && candUserName != null) {
					// With both filters given, a candidate matches if the first, middle or last
					// name starts with candidateName, or if the login starts with candUserName, so
					// the two filters widen the result rather than narrow it. DISTINCT keeps one
					// row per candidate and collection pair, so a candidate in two collections of
					// the event appears twice.
					candidateSearchSQL = "SELECT  DISTINCT C.CANDIDATEID,C.CANDIDATEFIRSTNAME,C.CANDIDATEMIDDLENAME,C.CANDIDATELASTNAME, C.CANDIDATEUSERNAME,CCA.FKCOLLECTIONID  " +
										"FROM CANDIDATEEXAM CE " +
										"INNER JOIN CANDIDATE C " +
										"INNER JOIN CANDIDATECOLLECTIONASSOCIATION CCA " +
										"ON C.CANDIDATEID = CE.FKCANDIDATEID AND CCA.FKCANDIDATEID = CE.FKCANDIDATEID AND CCA.FKEXAMEVENTID = CE.FKEXAMEVENTID " +
										"AND (C.CANDIDATEFIRSTNAME LIKE ?" +
										" OR C.CANDIDATEMIDDLENAME LIKE ?" +
										" OR C.CANDIDATELASTNAME LIKE ?" +
										" OR C.CANDIDATEUSERNAME LIKE ?)" +
										" WHERE CE.FKEXAMEVENTID = ? limit ?,?";
					// Patterns are prefix matches: "Ra" becomes "Ra%", which matches "Rahul" but
					// not "Kiran". They are added in the same order as the LIKE placeholders in
					// the SQL.
					likeParams.add(candidateName + "%");
					likeParams.add(candidateName + "%");
					likeParams.add(candidateName + "%");
					likeParams.add(candUserName + "%");
								
				} else if (candidateName != "" && candidateName != null) {
					candidateSearchSQL = "SELECT  DISTINCT C.CANDIDATEID,C.CANDIDATEFIRSTNAME,C.CANDIDATEMIDDLENAME,C.CANDIDATELASTNAME, C.CANDIDATEUSERNAME,CCA.FKCOLLECTIONID  " +
										"FROM CANDIDATEEXAM CE " +
										"INNER JOIN CANDIDATE C " +
										"INNER JOIN CANDIDATECOLLECTIONASSOCIATION CCA " +
										"ON C.CANDIDATEID = CE.FKCANDIDATEID AND CCA.FKCANDIDATEID = CE.FKCANDIDATEID AND CCA.FKEXAMEVENTID = CE.FKEXAMEVENTID " +
										"AND (C.CANDIDATEFIRSTNAME LIKE ?" +
										" OR C.CANDIDATEMIDDLENAME LIKE ?" +
										" OR C.CANDIDATELASTNAME LIKE ?)" +
										" WHERE CE.FKEXAMEVENTID = ? limit ?,?";
					likeParams.add(candidateName + "%");
					likeParams.add(candidateName + "%");
					likeParams.add(candidateName + "%");
								
				
				} else if (candUserName != "" && candUserName != null) {
					// Login only: a single LIKE on CANDIDATEUSERNAME, so the event id becomes
					// parameter 2.
					candidateSearchSQL = "SELECT  DISTINCT C.CANDIDATEID,C.CANDIDATEFIRSTNAME,C.CANDIDATEMIDDLENAME,C.CANDIDATELASTNAME, C.CANDIDATEUSERNAME,CCA.FKCOLLECTIONID  " +
										"FROM CANDIDATEEXAM CE " +
										"INNER JOIN CANDIDATE C " +
										"INNER JOIN CANDIDATECOLLECTIONASSOCIATION CCA " +
										"ON C.CANDIDATEID = CE.FKCANDIDATEID AND CCA.FKCANDIDATEID = CE.FKCANDIDATEID AND CCA.FKEXAMEVENTID = CE.FKEXAMEVENTID " +
										"AND C.CANDIDATEUSERNAME LIKE ?" +
										" WHERE CE.FKEXAMEVENTID = ? limit ?,?";
					likeParams.add(candUserName + "%");
								
				} else {
					// No text filter: every candidate with an exam in the event is paged, and
					// likeParams stays empty, so the event id becomes parameter 1.
					candidateSearchSQL = "SELECT  DISTINCT C.CANDIDATEID,C.CANDIDATEFIRSTNAME,C.CANDIDATEMIDDLENAME,C.CANDIDATELASTNAME, C.CANDIDATEUSERNAME,CCA.FKCOLLECTIONID  " +
										"FROM CANDIDATEEXAM CE " +
										"INNER JOIN CANDIDATE C " +
										"INNER JOIN CANDIDATECOLLECTIONASSOCIATION CCA " +
										"ON C.CANDIDATEID = CE.FKCANDIDATEID AND CCA.FKCANDIDATEID = CE.FKCANDIDATEID AND CCA.FKEXAMEVENTID = CE.FKEXAMEVENTID " +
										"WHERE CE.FKEXAMEVENTID = ? limit ?,?";
				
				}
				// Parameters are bound by a running index: the LIKE patterns first, then the event
				// id, the offset and the count. With three name patterns, the event id is
				// parameter 4, start is 5 and recordsPerPage is 6.
				preparedStatement = dbConnection.prepareStatement(candidateSearchSQL);
				int paramIndex = 1;
				for (String likeParam : likeParams) {
					preparedStatement.setString(paramIndex++, likeParam);
				}
				preparedStatement.setLong(paramIndex++, examEventID);
				preparedStatement.setInt(paramIndex++, start);
				preparedStatement.setInt(paramIndex, recordsPerPage);
				// Prints only the SQL text, with its placeholders, to standard output; the bound
				// values are not shown.
				System.out.println(candidateSearchSQL);
			}else{
				// Same four cases as the event-wide search, with the collection filter added after
				// the event filter.
				if (candidateName != "" && candUserName != "" && candidateName != null && candUserName != null) {
					candidateSearchSQL = "SELECT  DISTINCT C.CANDIDATEID,C.CANDIDATEFIRSTNAME,C.CANDIDATEMIDDLENAME,C.CANDIDATELASTNAME, C.CANDIDATEUSERNAME,CCA.FKCOLLECTIONID  " +
										"FROM CANDIDATEEXAM CE " +
										"INNER JOIN CANDIDATE C " +
										"INNER JOIN CANDIDATECOLLECTIONASSOCIATION CCA " +
										"ON C.CANDIDATEID = CE.FKCANDIDATEID AND CCA.FKCANDIDATEID = CE.FKCANDIDATEID AND CCA.FKEXAMEVENTID = CE.FKEXAMEVENTID " +
										"AND (C.CANDIDATEFIRSTNAME LIKE ?" +
										" OR C.CANDIDATEMIDDLENAME LIKE ?" +
										" OR C.CANDIDATELASTNAME LIKE ?" +
										" OR C.CANDIDATEUSERNAME LIKE ?)" +
										" WHERE CE.FKEXAMEVENTID = ? AND CCA.FKCOLLECTIONID = ? limit ?,?";
					likeParams.add(candidateName + "%");
					likeParams.add(candidateName + "%");
					likeParams.add(candidateName + "%");
					likeParams.add(candUserName + "%");
							
				} else if (candidateName != "" && candidateName != null) {
					candidateSearchSQL = "SELECT  DISTINCT C.CANDIDATEID,C.CANDIDATEFIRSTNAME,C.CANDIDATEMIDDLENAME,C.CANDIDATELASTNAME, C.CANDIDATEUSERNAME,CCA.FKCOLLECTIONID  " +
										"FROM CANDIDATEEXAM CE " +
										"INNER JOIN CANDIDATE C " +
										"INNER JOIN CANDIDATECOLLECTIONASSOCIATION CCA " +
										"ON C.CANDIDATEID = CE.FKCANDIDATEID AND CCA.FKCANDIDATEID = CE.FKCANDIDATEID AND CCA.FKEXAMEVENTID = CE.FKEXAMEVENTID " +
										"AND (C.CANDIDATEFIRSTNAME LIKE ?" +
										" OR C.CANDIDATEMIDDLENAME LIKE ?" +
										" OR C.CANDIDATELASTNAME LIKE ?)" +
										" WHERE CE.FKEXAMEVENTID = ? AND CCA.FKCOLLECTIONID = ? limit ?,?";
					likeParams.add(candidateName + "%");
					likeParams.add(candidateName + "%");
					likeParams.add(candidateName + "%");
							
				
				} else if (candUserName != "" && candUserName != null) {
					candidateSearchSQL = "SELECT  DISTINCT C.CANDIDATEID,C.CANDIDATEFIRSTNAME,C.CANDIDATEMIDDLENAME,C.CANDIDATELASTNAME, C.CANDIDATEUSERNAME,CCA.FKCOLLECTIONID  " +
										"FROM CANDIDATEEXAM CE " +
										"INNER JOIN CANDIDATE C " +
										"INNER JOIN CANDIDATECOLLECTIONASSOCIATION CCA " +
										"ON C.CANDIDATEID = CE.FKCANDIDATEID AND CCA.FKCANDIDATEID = CE.FKCANDIDATEID AND CCA.FKEXAMEVENTID = CE.FKEXAMEVENTID " +
										"AND C.CANDIDATEUSERNAME LIKE ?" +
										" WHERE CE.FKEXAMEVENTID = ? AND CCA.FKCOLLECTIONID = ? limit ?,?";
					likeParams.add(candUserName + "%");
							
				} else {
					candidateSearchSQL = "SELECT  DISTINCT C.CANDIDATEID,C.CANDIDATEFIRSTNAME,C.CANDIDATEMIDDLENAME,C.CANDIDATELASTNAME, C.CANDIDATEUSERNAME,CCA.FKCOLLECTIONID  " +
										"FROM CANDIDATEEXAM CE " +
										"INNER JOIN CANDIDATE C " +
										"INNER JOIN CANDIDATECOLLECTIONASSOCIATION CCA " +
										"ON C.CANDIDATEID = CE.FKCANDIDATEID AND CCA.FKCANDIDATEID = CE.FKCANDIDATEID AND CCA.FKEXAMEVENTID = CE.FKEXAMEVENTID " +
										" WHERE CE.FKEXAMEVENTID = ? AND CCA.FKCOLLECTIONID = ? limit ?,?";
							
				}
				preparedStatement = dbConnection.prepareStatement(candidateSearchSQL);
				int paramIndex = 1;
				for (String likeParam : likeParams) {
					preparedStatement.setString(paramIndex++, likeParam);
				}
				preparedStatement.setLong(paramIndex++, examEventID);
				// The collection id sits between the event id and the LIMIT values, matching its
				// place in the WHERE clause. With only a login pattern, the event id is parameter
				// 2, the collection 3, start 4 and the count 5.
				preparedStatement.setLong(paramIndex++, collectionId);
				preparedStatement.setInt(paramIndex++, start);
				preparedStatement.setInt(paramIndex, recordsPerPage);
				System.out.println(candidateSearchSQL);
			}
			
			// Columns are read below by position, so the SELECT list must keep its order: id,
			// first name, middle name, last name, login, collection id.
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				viewModelCandidateAcademicSummaryReport = new ViewModelCandidateAcademicSummaryReport();
				viewModelCandidateAcademicSummaryReport.setCandidate(new Candidate());
				viewModelCandidateAcademicSummaryReport.getCandidate().setCandidateID(rs.getLong(1));
				viewModelCandidateAcademicSummaryReport.getCandidate().setCandidateFirstName(rs.getString(2));
				viewModelCandidateAcademicSummaryReport.getCandidate().setCandidateMiddleName(rs.getString(3));
				viewModelCandidateAcademicSummaryReport.getCandidate().setCandidateLastName(rs.getString(4));
				viewModelCandidateAcademicSummaryReport.getCandidate().setCandidateUserName(rs.getString(5)); 
				viewModelCandidateAcademicSummaryReport.setCollectionMaster(new CollectionMaster());
				// The collection id comes from the association row, so a search across the whole
				// event still shows which collection each match belongs to.
				viewModelCandidateAcademicSummaryReport.getCollectionMaster().setCollectionID(rs.getLong(6));
				listCandidateAcademicSummaryReports.add(viewModelCandidateAcademicSummaryReport);
			}
		} catch (Exception e) {
			LOGGER.error("Error occured while fetching Candidates- getCandidatesByNameOrLoginID: ",e);
			// Unlike the two report methods, this one returns null on failure; getObjectList
			// treats null the same as an empty result.
			return null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getCandidatesByNameOrLoginID: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(STATEMENTCLOSEEXCEPTION + "-getCandidatesByNameOrLoginID: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION + "-getCandidatesByNameOrLoginID: ", e);
			}
		}
		// An empty list here means the query ran and matched nothing, which differs from the null
		// returned on error.
		return listCandidateAcademicSummaryReports;
	}

	
	/**
	 * Reads the filters from the Spring model and returns the page starting at start, with the
	 * page size taken from pagination. examEventId, collectionId and candidateId must be present
	 * and numeric; otherwise parsing throws, the error is logged and null is returned.
	 */
	@Override
	public List<ViewModelCandidateAcademicSummaryReport>  getObjectList(final int start,final Pagination pagination,final Model model){
		List<ViewModelCandidateAcademicSummaryReport> listCandidateAcademicSummaryReportViewModel = null;
		try {
			
			String candidateName = "";
			String candUserName = "";
			
			Map<String,Object> modelAttribute=new HashMap<String, Object>();
			// The HashMap created above is replaced by the model's own map view, and it is only
			// read from.
			modelAttribute=model.asMap();
			long examEventId = Long.parseLong(modelAttribute.get("examEventId").toString());
			long collectionId = Long.parseLong(modelAttribute.get("collectionId").toString());
			// An absent or empty name or login stays as the literal "", which the search method
			// treats as no filter.
			if(modelAttribute.get("candidateName")!=null && !modelAttribute.get("candidateName").toString().isEmpty()){
				candidateName = modelAttribute.get("candidateName").toString();
			}
			if(modelAttribute.get("loginId")!=null &&  !modelAttribute.get("loginId").toString().isEmpty()){
				 candUserName = modelAttribute.get("loginId").toString();
			}
			long candidateId = Long.parseLong(modelAttribute.get("candidateId").toString());
			// A candidateId of 0 selects the candidate search. Any other id switches to that
			// candidate's attempt rows, and only then is displayCategoryId read, so it may be
			// absent while searching.
			if(candidateId==0){
				listCandidateAcademicSummaryReportViewModel = getCandidatesByNameOrLoginID(start,pagination.getRecordsPerPage(), candidateName, candUserName, examEventId, collectionId);
			}else{
				long displayCategoryId = Long.parseLong(modelAttribute.get("displayCategoryId").toString());
				listCandidateAcademicSummaryReportViewModel = getCandidateAcademicSummaryReportwithPaginationAndDispCatID(examEventId,collectionId,displayCategoryId,candidateId,start, pagination.getRecordsPerPage());
			}
			// On a null or empty result, the model gets message attributes that tell the view to
			// show "Record not found". The list itself is still returned unchanged.
			if (listCandidateAcademicSummaryReportViewModel == null|| listCandidateAcademicSummaryReportViewModel.size() == 0) {
				model.addAttribute("errorclass", "notDisplayInfo");
				model.addAttribute("message", "info");
				model.addAttribute("messageText", "<b>Record not found</b>");
			}
		} catch (Exception e) {
			// Missing or non-numeric model attributes end up here. The method then returns
			// whatever list was assigned, which is null if the failure happened before any query
			// ran.
			LOGGER.error("Exception Occured while get Object List-getObjectList: ", e);
		}
		// Null when the query method failed or an exception occurred before one ran; otherwise the
		// list, which may be empty.
		return listCandidateAcademicSummaryReportViewModel;
	}
}
