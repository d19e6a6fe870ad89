/*
 * Builds the present/absent report for one paper of an exam event from candidate exam rows. Only
 * first attempts (ATTEMPTNO=1) by candidates of type Actual are counted, and a candidate counts as
 * present when ATTEMPTDATE is set. One method returns the totals for the paper, and another
 * returns a page of candidate rows filtered by a flag. getObjectList connects the shared paging
 * helper to that paged query by reading its arguments from the Spring model. Each query opens its
 * own connection and closes the result set, the statement and the connection in finally.
 */
package mkcl.oesclient.admin.services;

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
import mkcl.oesclient.model.CandidateType;
import mkcl.oesclient.viewmodel.PresentAbsentReportViewModel;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ui.Model;

public class PresentAbsentReportServicesImpl extends PaginationHelper implements IPresentAbsentReportServices{

	/**
	 * Supplies a new JDBC connection for each call, and each method closes that connection itself.
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();
	Logger LOGGER = LoggerFactory.getLogger(PresentAbsentReportServicesImpl.class);








	/**
	 * This method get paper name and allocated candidate/present
	 * candidates/absent candidates(Total) in a paper
	 * 
	 * @param examEventID
	 * @param paperID
	 * */
	@Override
	public PresentAbsentReportViewModel getPaperAndAllocatedCandidatesDetails(
			long examEventID, long paperID) {
		// Stays null when an exception is thrown before the query runs, so callers can get null
		// instead of a zeroed model.
		PresentAbsentReportViewModel presentAbsentReportViewModel = null;

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {
			// The query aggregates with no GROUP BY, so it returns exactly one row. If nothing
			// matches, PAPERNAME is null and the SUMs are SQL NULL, which getInt reads as 0. With
			// 10 first attempts of which 7 have an attempt date, the result is allocated 10,
			// present 7, absent 3.
			String fetchOneSQL = "SELECT "
					+ "P.NAME AS PAPERNAME, "
					+ "IFNULL(COUNT(CE.CANDIDATEEXAMID),0) AS ALLOCATEDCANDIDATES,"
					+ "SUM(if(CE.ATTEMPTDATE IS NOT NULL, 1, 0)) AS PRESENTCANDIDATES,"
					+ "SUM(if(CE.ATTEMPTDATE is null, 1, 0)) AS ABSENTCANDIDATES "
					+ "FROM CANDIDATEEXAM CE "
					+ "INNER JOIN PAPER P "
					+ "ON P.PAPERID = CE.FKPAPERID "
					+ "INNER JOIN CANDIDATE CAND "
					+ "ON CAND.CANDIDATEID = CE.FKCANDIDATEID "
					+ "AND CAND.CANDIDATETYPE = "+CandidateType.Actual.ordinal()
					+ " where CE.ATTEMPTNO=1 AND CE.FKPAPERID="+paperID+" AND CE.FKEXAMEVENTID="+examEventID;
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			rs = preparedStatement.executeQuery();
			// The model is created before the row is read, so an empty result still returns a
			// non-null object with the default values.
			presentAbsentReportViewModel = new PresentAbsentReportViewModel();
			while (rs.next()) {
				presentAbsentReportViewModel.setPaperName(rs
						.getString("PAPERNAME"));
				presentAbsentReportViewModel.setAllocatedCandidates(rs
						.getInt("ALLOCATEDCANDIDATES"));
				presentAbsentReportViewModel.setPresentCandidates(rs
						.getInt("PRESENTCANDIDATES"));
				presentAbsentReportViewModel.setAbsentCandidates(rs
						.getInt("ABSENTCANDIDATES"));
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured in getPaperAndAllocatedCandidatesDetails:", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in getPaperAndAllocatedCandidatesDetails", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getPaperAndAllocatedCandidatesDetails ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getPaperAndAllocatedCandidatesDetails ", e);
			}
		}
		return presentAbsentReportViewModel;
	}		







	/**
	 * This method get record as per recordsperpage value on screen
	 * 
	 * @param start, recordsperpage,presentAbsetFlag
	 * */
	@Override
	public List<PresentAbsentReportViewModel> pagination(int start, int recordsPerPage,long examEventID ,long paperID,byte presentAbsentFlag) {
		List<PresentAbsentReportViewModel> presentAbsentReportViewModelList = null;
		PresentAbsentReportViewModel presentAbsentReportViewModel = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			dbConnection = icrud.getConnection();
			// The query text depends on the flag, and the four placeholders are bound in this
			// order: paper, event, offset, count.
			preparedStatement = dbConnection.prepareStatement(getQueryToFetchCandidateDetails(presentAbsentFlag));
			preparedStatement.setLong(1, paperID);
			preparedStatement.setLong(2, examEventID);
			// The values feed MySQL's "limit offset,count". For example, start 20 with 10 records
			// per page returns rows 21 to 30 of the result.
			preparedStatement.setInt(3, start);
			preparedStatement.setInt(4, recordsPerPage);
			LOGGER.info("query :"+getQueryToFetchCandidateDetails(presentAbsentFlag)
			+"\n paperID"+paperID+" \n eventID :"+examEventID+" start - to :"+start+" -- "+recordsPerPage);
			rs = preparedStatement.executeQuery();
			// The list is created only after the query succeeds, so an early failure returns null,
			// while a failure partway through the rows returns the rows read so far.
			presentAbsentReportViewModelList = new ArrayList<PresentAbsentReportViewModel>();
			while (rs.next()) {
				presentAbsentReportViewModel = new PresentAbsentReportViewModel();
				
				presentAbsentReportViewModel.setCandidateCode(rs.getString("CAND.CANDIDATECODE"));
				presentAbsentReportViewModel.setCandidateName(rs.getString("CANDIDATENAME"));
				presentAbsentReportViewModel.setUserName(rs.getString("CAND.CANDIDATEUSERNAME"));
				// STATUS holds the text 'true' or 'false' from the SQL if(), not a boolean column.
				presentAbsentReportViewModel.setPresentStatus(rs.getString("STATUS"));
				
				presentAbsentReportViewModelList.add(presentAbsentReportViewModel);
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured in getAllocatedCandidates:", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in getAllocatedCandidates", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getAllocatedCandidates ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getAllocatedCandidates ", e);
			}
		}
		return presentAbsentReportViewModelList;
	}

	/**
	 * Called by PaginationHelper for each page. The caller must first put flag, examEventId and
	 * paperId into the model. A missing key makes toString throw, and the exception is caught
	 * here, so null is returned.
	 */
	@Override
	public List<PresentAbsentReportViewModel> getObjectList(int start, Pagination pagination, Model model) {
		List<PresentAbsentReportViewModel> presentAbsentReportViewModel= null;
		try {
			Map<String, Object> modelAttribute = new HashMap<String, Object>();
			modelAttribute = model.asMap();
			byte flag = Byte.parseByte(modelAttribute.get("flag").toString());
			long examEventId=Long.parseLong(modelAttribute.get("examEventId").toString());
			long paperID = Long.parseLong(modelAttribute.get("paperId").toString());
			
			// The page size comes from the Pagination object, and start is passed on unchanged as
			// the SQL offset.
			presentAbsentReportViewModel = pagination( start,pagination.getRecordsPerPage().intValue(),examEventId,paperID,flag);
			LOGGER.info("flag :"+ flag+" paperID ::"+paperID+" eventID :"+examEventId);
		} catch (Exception e) {
			LOGGER.error("Exception Occured while get Object List-getObjectList: ", e);
		}
		return presentAbsentReportViewModel;
	}


	/**
	 * The WHERE clause always filters on paper and event, and the flag only adds an attempt-date
	 * condition. The limit is appended last, so the two positional placeholders for paging stay at
	 * positions 3 and 4.
	 */
	private String getQueryToFetchCandidateDetails(byte presentAbsentFlag){
	StringBuilder candidateExamStatus = new StringBuilder();
		candidateExamStatus.append("SELECT CAND.CANDIDATECODE,"+ 
				"CONCAT(IFNULL(CAND.CANDIDATEFIRSTNAME,''),' ',");
				candidateExamStatus.append("IFNULL(CAND.CANDIDATEMIDDLENAME,''),' ',"+
				"IFNULL(CAND.CANDIDATELASTNAME,'') ) "+
				"AS CANDIDATENAME,CAND.CANDIDATEUSERNAME,if(CE.ATTEMPTDATE IS NOT NULL, 'true', 'false') as STATUS "+
				"FROM CANDIDATEEXAM CE "+
				"INNER JOIN CANDIDATE CAND "+
				"ON CAND.CANDIDATEID = CE.FKCANDIDATEID and CAND.CANDIDATETYPE = "+CandidateType.Actual.ordinal());
		candidateExamStatus.append(" WHERE CE.ATTEMPTNO=1 "+
					"AND CE.FKPAPERID = ? "+
			"AND CE.FKEXAMEVENTID = ?");
				// 0 = present only, 1 = absent only, anything else = all
				switch(presentAbsentFlag){
					case 0:candidateExamStatus.append(" AND CE.ATTEMPTDATE IS NOT NULL");
					          break;
					case 1:candidateExamStatus.append(" AND CE.ATTEMPTDATE IS NULL");
					          break;
				}
		candidateExamStatus.append(" limit ?,?");
					
		return candidateExamStatus.toString();
	}

}
