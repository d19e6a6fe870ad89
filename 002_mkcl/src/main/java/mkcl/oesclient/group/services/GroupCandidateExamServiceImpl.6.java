package mkcl.oesclient.group.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import mkcl.oesclient.commons.utilities.EnumHelper;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oespcs.model.ExamWindowMode;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupCandidateExamServiceImpl implements IGroupCandidateExamService {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(GroupCandidateExamServiceImpl.class);
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();

	public boolean updateLanguageInCandidateExam(List<CandidateExam> listCandidateExam) {
		boolean status = false;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		String updateSQL;
		try {
			// A null or empty list touches no database and returns false.
			if (listCandidateExam != null && listCandidateExam.size() > 0) {
				updateSQL = "UPDATE CANDIDATEEXAM SET CANDIDATEPAPERLANGUAGE = ? WHERE FKCANDIDATEID = ? AND FKEXAMEVENTID=? AND FKPAPERID=? ";
				dbConnection = icrudCandidate.getConnection();
				preparedStatement = dbConnection.prepareStatement(updateSQL);
				// Auto-commit is off so every row in the batch is committed or rolled back
				// together.
				dbConnection.setAutoCommit(false);
				for (CandidateExam candidateExam : listCandidateExam) {
					// One statement serves every row; each addBatch keeps the current parameter
					// values, so later rows do not overwrite earlier ones.
					preparedStatement.setString(1,
							candidateExam.getCandidatePaperLanguage());
					preparedStatement.setLong(2, candidateExam.getFkCandidateID());
					preparedStatement.setLong(3, candidateExam.getFkExamEventID());
					preparedStatement.setLong(4, candidateExam.getFkPaperID());
					preparedStatement.addBatch();
				}
				int[] updateCount = preparedStatement.executeBatch();
				// Commits only when checkUpdateCounts accepts the batch counts; otherwise the
				// method returns false and closes the connection without a commit.
				if(checkUpdateCounts(updateCount)){
					dbConnection.commit();
					status = true;
				}
				

			}
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in updating record updateLanguageInCandidateExam : ",
					e);
			status = false;
			// Rollback is tried only if a connection was obtained; a rollback failure is logged,
			// not rethrown.
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
				}
			} catch (SQLException e1) {
				LOGGER.error(
						"Exception Occured in rollback record updateLanguageInCandidateExam : ",
						e1);
			}
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement updateLanguageInCandidateExam : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection updateLanguageInCandidateExam : ",
						e);
			}
		}
		return status;
	}
	
	@Override
	public ExamWindowMode getExamWindowModeByEventandPaperID(long eventID, long paperID) {
		Connection dbConnection = null;
		ResultSet resultSet = null;
		PreparedStatement preparedStatement =  null;
		try {
			String qry = "SELECT EXAMWINDOWMODE FROM EXAMEVENTPAPERDETAILS WHERE EXAMEVENTID=? AND FKPAPERID=?";
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(qry);
			preparedStatement.setLong(1, eventID);
			preparedStatement.setLong(2, paperID);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				// The column is read as text and parsed, so a null or non-numeric value throws,
				// lands in the generic catch and returns null. Only the first matching row is
				// used.
				return EnumHelper.fromValue(ExamWindowMode.class,
						Integer.valueOf(resultSet.getString("EXAMWINDOWMODE")));
			}
			// A missing event/paper row gives null, the same result as an error.
			return null;
		} catch (SQLException e) {
			LOGGER.error(
					"Exception Occured in getExamWindowModeByEventandPaperID : ", e);
			return null;
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in getExamWindowModeByEventandPaperID : ", e);
			return null;
		} finally {
			// Result set, statement and connection close in that order, each in its own try so one
			// failure does not skip the rest.
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set getExamWindowModeByEventandPaperID : ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement getExamWindowModeByEventandPaperID : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection getExamWindowModeByEventandPaperID : ",
						e);
			}
		}
		
	}
		

}
