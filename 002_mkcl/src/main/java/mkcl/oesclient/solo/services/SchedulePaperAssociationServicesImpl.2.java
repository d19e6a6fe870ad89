package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.viewmodel.ExamDisplayCategoryPaperViewModel;
import mkcl.oespcs.model.AssessmentType;
import mkcl.oespcs.model.DisplayCategoryLanguage;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.ExamEventPaperDetails;
import mkcl.oespcs.model.ExamType;
import mkcl.oespcs.model.Paper;
import mkcl.oespcs.model.PaperType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SchedulePaperAssociationServicesImpl implements
		ISchedulePaperAssociationServices {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(SchedulePaperAssociationServicesImpl.class);
	private ISqlOperation icrud = new ISqlOperationImpl();

	/**
	 * Lists the candidate's completed attempts in one exam event and collection, newest attempt
	 * first, capped at limit rows; on any error it returns whatever rows were read before the
	 * failure, possibly none.
	 */
	@Override
	public List<ExamDisplayCategoryPaperViewModel> getHistoryPapersFromCandidateID(
			long candidateID, long examEventID, long collectionID, int limit) {
		List<ExamDisplayCategoryPaperViewModel> nonActivePapers = new ArrayList<ExamDisplayCategoryPaperViewModel>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {

			StringBuilder reattemptPaperQuery = new StringBuilder();
			reattemptPaperQuery
					.append(" CASE WHEN ExEvPD.EXAMTYPE=? THEN 'YES' WHEN IFNULL(ExEvPD.NOOFATTEMPTS, 0) > 1 THEN 'YES' ELSE 'NO' END AS REATTEMPTPAPER");
			StringBuilder freePaperCheckQuery = new StringBuilder();
			freePaperCheckQuery
					.append(" CASE WHEN ExEvPD.SCHEDULELOCATION = 1 AND ExEv.LOCALSCHEDULAR = 1 THEN 'YES' ELSE 'NO' END AS FREEPAPER");

			StringBuilder nonActivePaperQuery = new StringBuilder();
			nonActivePaperQuery
					.append("SELECT DISTINCT CE.CANDIDATEEXAMID AS CANDIDATEEXAMID,CE.ATTEMPTNO AS ATTEMTPNO,CE.ATTEMPTDATE AS ATTEMPTDATE,CE.ISEXAMCOMPLETED AS ISCOMPLETED,CE.ATTEMPTDATE AS ATTEMPTDATE,ExEv.NAME AS EVENTNAME, SPA.FKEXAMEVENTID AS EXAMEVENTID, PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, P.NAME AS PAPERNAME, P.PAPERTYPE AS PAPERTYPE , SPA.FKPAPERID AS PAPERID,ExEvPD.SHOWANALYSIS AS SHOWANALYSIS,SPA.ASSESSMENTTYPE AS ASSESSMENTTYPE,ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD ");
			nonActivePaperQuery.append(",");
			nonActivePaperQuery.append(reattemptPaperQuery);
			nonActivePaperQuery.append(",");
			nonActivePaperQuery.append(freePaperCheckQuery);
			
			nonActivePaperQuery
					.append(" FROM SCHEDULEPAPERASSOCIATION SPA");
			nonActivePaperQuery
					.append(" INNER JOIN CANDIDATEEXAM CE ON SPA.FKPAPERID=CE.FKPAPERID AND SPA.FKEXAMEVENTID=CE.FKEXAMEVENTID AND SPA.SCHEDULEPAPERASSOCIATIONID=CE.FKSCHEDULEPAPERASSOCIATIONID AND CE.FKCANDIDATEID=? AND CE.FKEXAMEVENTID=? AND IFNULL(CE.ATTEMPTNO,0) <> 0 AND CE.ISEXAMCOMPLETED = 1 ");
			nonActivePaperQuery.append(" AND SPA.FKCOLLECTIONID = ? AND SPA.ISACTIVE = 1 ");
			nonActivePaperQuery
					.append(" INNER JOIN EXAMEVENT ExEv ON  ExEv.EXAMEVENTID =SPA.FKEXAMEVENTID AND ExEv.EXAMEVENTID=?");
			// A paper linked to several display categories gives one row per category, and
			// DISTINCT does not merge them because DISPLAYCATEGORYID differs, so each such row
			// counts against the limit.
			nonActivePaperQuery
					.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID=SPA.FKPAPERID");
			nonActivePaperQuery
					.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
			nonActivePaperQuery
					.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID=ExEv.EXAMEVENTID ");
			nonActivePaperQuery
					.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = SPA.FKPAPERID AND ExEvPD.EXAMEVENTID = SPA.FKEXAMEVENTID AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 ");
			nonActivePaperQuery
					.append(" INNER JOIN PAPER P ON P.PAPERID = SPA.FKPAPERID AND IFNULL(P.DELETED,0) = 0 AND ExEv.ISACTIVEEVENT = 1 ");
			// Attempts dated at or after the database's current time are left out.
			nonActivePaperQuery
					.append(" AND (CE.ATTEMPTDATE < NOW()) ORDER BY CE.ATTEMPTDATE DESC LIMIT 0,?");
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(nonActivePaperQuery.toString());
			// Placeholders are bound in the order they appear in the final SQL: the CASE in the
			// select list comes first, then the join filters, then LIMIT. Moving an append changes
			// these indexes.
			preparedStatement.setInt(1, ExamType.Practice.ordinal()); // For Reattempt Paper
			preparedStatement.setLong(2, candidateID);
			preparedStatement.setLong(3, examEventID);
			preparedStatement.setLong(4, collectionID);
			// The event ID is bound twice, once for the CANDIDATEEXAM join and once for the
			// EXAMEVENT join.
			preparedStatement.setLong(5, examEventID);
			preparedStatement.setLong(6, limit);

			rs = preparedStatement
					.executeQuery();

			while (rs.next()) {
				long examEventIDlng = rs.getLong("EXAMEVENTID");
				String examEventName = rs.getString("EVENTNAME");
				long displayCategoryID = rs.getLong("DISPLAYCATEGORYID");
				String dispalyCategoryName = rs.getString("DISPLAYCATEGORYNAME");
				long paperID = rs.getLong("PAPERID");
				String paperName = rs.getString("PAPERNAME");
				String paperType = rs.getString("PAPERTYPE");
				long attempNo = rs.getLong("ATTEMTPNO");
				long isCompleted = rs.getLong("ISCOMPLETED");
				Date attemptDate = rs.getTimestamp("ATTEMPTDATE");
				String reAttempPaper = rs.getString("REATTEMPTPAPER");
				String freePaper = rs.getString("FREEPAPER");
				ExamDisplayCategoryPaperViewModel viewModel = new ExamDisplayCategoryPaperViewModel();
				Paper paper = new Paper();
				paper.setName(paperName);
				paper.setPaperID(paperID);

				if (paperType != null && !paperType.isEmpty()) {
					// PAPERTYPE holds an enum ordinal as text, so reordering PaperType constants
					// changes how stored rows are read; a non-numeric or out-of-range value throws
					// and ends the whole fetch.
					paper.setPaperType(PaperType.values()[Integer
							.parseInt(paperType)]);
				}

				viewModel.setPaper(paper);

				ExamEvent examEvent = new ExamEvent();
				examEvent.setName(examEventName);
				examEvent.setExamEventID(examEventIDlng);

				viewModel.setExamEvent(examEvent);

				DisplayCategoryLanguage displayCategoryLanguage = new DisplayCategoryLanguage();
				displayCategoryLanguage.setFkDisplayCategoryID(displayCategoryID);
				displayCategoryLanguage
						.setDisplayCategoryName(dispalyCategoryName);

				viewModel.setDisplayCategoryLanguage(displayCategoryLanguage);

				// Status 0 means never attempted, 1 means completed and 2 means started but not
				// completed.
				if (attempNo == 0) {
					viewModel.setPaperStatus(0);
				} else {
					if (isCompleted == 1) {
						viewModel.setPaperStatus(1);
					} else {
						viewModel.setPaperStatus(2);
					}
				}

				viewModel.setAttemptDate(attemptDate);
				ExamEventPaperDetails eventPaperDetails = new ExamEventPaperDetails();
				
				
				// ASSESSMENTTYPEPD comes from the event paper details and goes to
				// eventPaperDetails, while ASSESSMENTTYPE comes from the schedule association and
				// goes to the view model.
				String assesmentTypePD = rs.getString("ASSESSMENTTYPEPD");
				if (assesmentTypePD != null && !assesmentTypePD.isEmpty()) {
					eventPaperDetails.setAssessmentType(AssessmentType.values()[Integer
							.parseInt(assesmentTypePD)]);
				}


				String assesmentType = rs.getString("ASSESSMENTTYPE");
				if (assesmentType != null && !assesmentType.isEmpty()) {
					viewModel.setAssessmentType(AssessmentType.values()[Integer
							.parseInt(assesmentType)]);
				} 


				// The CASE always yields YES or NO, so this never sees null. 2 only marks the
				// paper as re-attemptable (a practice paper or more than one allowed attempt) and
				// is not the real attempt count.
				if (reAttempPaper.equals("YES")) {
					eventPaperDetails.setNoOfAttempts(2);
				} else {
					eventPaperDetails.setNoOfAttempts(1);
				}

				eventPaperDetails.setShowAnalysis(rs.getBoolean("SHOWANALYSIS"));
				viewModel.setExamEventPaperDetails(eventPaperDetails);
				CandidateExam candidateExam = new CandidateExam();
				candidateExam.setCandidateExamID(rs
						.getLong("CANDIDATEEXAMID"));
				candidateExam.setAttemptDate(attemptDate);
				candidateExam.setAttemptNo(attempNo);
				viewModel.setCandidateExam(candidateExam);

				// Free means the paper is scheduled at location 1 and the event uses the local
				// scheduler.
				if (freePaper.equals("YES")) {
					viewModel.setFreePaperStatus(1);
				}else{
					viewModel.setFreePaperStatus(0);
				}

			
				nonActivePapers.add(viewModel);
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All record: -getHistoryPapersFromCandidateID: ",
					e);
		}  finally {
			// Each close has its own try so that a failure closing one resource does not skip the
			// others; they close in reverse order of opening.
			if (null != rs) {
				try {
					rs.close();
					rs = null;
				} catch (Exception e) {
					LOGGER.error("Exception Occured while Closing result set getHistoryPapersFromCandidateID: ",
							e);
				}
			}
			if (null != preparedStatement) {
				try {
					preparedStatement.close();
					preparedStatement = null;
				} catch (SQLException e) {
					LOGGER.error("Exception Occured while Closing statement: -getHistoryPapersFromCandidateID: ",
							e);
				}
			}
			if (null != dbConnection) {
				try {
					dbConnection.close();
					dbConnection = null;
				} catch (SQLException e) {
					LOGGER.error("Exception Occured while closing connection: -getHistoryPapersFromCandidateID: ",
							e);
				}
			}
		}
		return nonActivePapers;
	}


	@Override
	public Map<Integer, Object> getScheduledPapersFromExamEventID(
			long candidateID, long examEventID, long collectionID) {
		// Stays null if the calendar lookup throws, so callers must handle a null map.
		Map<Integer, Object> scheduledPapers = null;
		try {
			scheduledPapers = getScheduledPapersCalenderFromExamEventID(
					candidateID, examEventID, collectionID);
		} catch (Exception e) {
			LOGGER.error("Exception Occured while closing connection: -getScheduledPapersFromExamEventID: ",
					e);
		}
		return scheduledPapers;
	}

}
