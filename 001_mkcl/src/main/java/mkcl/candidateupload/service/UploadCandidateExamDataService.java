/*
 * Reads pending candidate exam results into a CandidateExamItemAnswerViewModel for upload, and
 * maintains the UPLOADFLAG column of CANDIDATEEXAM and CANDIDATEEXAM_LOCAL. A flag of 0 or NULL
 * selects a row for upload, and updateUploadedDataStatus writes 1. The check methods each run one
 * EXISTS query to ask whether anything is pending. setNotUploadStatus rewrites flags from each
 * paper's UPLOADEXAMPARAMETERS, and the fetch methods read exams, items and answers over one
 * connection. Fetches read only flag 0, so a flag change affects only fetches that run after it.
 * Each method opens and closes its own connection, and failures become null, false or an empty
 * string.
 */
package mkcl.candidateupload.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mkcl.oesclient.admin.services.IUploadCandidateExamDataServices;
import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ConfidenceLevel;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.CandidateAnswerLocal;
import mkcl.oesclient.viewmodel.CandidateExamItemAnswerViewModel;
import mkcl.oesclient.viewmodel.CandidateExamLocal;
import mkcl.oesclient.viewmodel.CandidateItemAssociationLocal;
import mkcl.oespcs.model.EventCategory;
import mkcl.oespcs.model.ExamParameters;
import mkcl.oesserver.model.BlankType;
import mkcl.os.security.AESHelper;

import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each method builds its SQL text afresh on every call and keeps its connection, statement and
 * result set in locals, so the only member that calls share is connectionHelper.
 */
public class UploadCandidateExamDataService implements
		IUploadCandidateExamDataServices {

	/**
	 * The singleton log.
	 */
	private static final Logger LOGGER = org.slf4j.LoggerFactory
			.getLogger(UploadCandidateExamDataService.class);

	/**
	 * Supplies a new Connection at the start of each method call; every method closes what it gets
	 * in its finally block, and a fetch uses one connection for all of its queries.
	 */
	DBConnectionHelper connectionHelper = new DBConnectionHelper();

	/**
	 * These are used as 1-based JDBC parameter indexes in the setNotUploadStatus methods, not as
	 * counts.
	 */
	private static final int THREE = 3;
	private static final int FOUR = 4;

	/**
	 * Builds the upload batch for completed exams with three queries on one connection. The first
	 * reads every completed, pending exam whose paper is configured with UPLOADEXAMPARAMETERS 1,
	 * as exam rows only and with no limit. The second reads the first batchSize such exams
	 * configured with 2, together with their item rows. The third reads the answer rows of those
	 * same exams. If any step throws, the method returns null and never a partly filled model.
	 */
	public CandidateExamItemAnswerViewModel getCandidateExamData(long batchSize) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		CandidateExamItemAnswerViewModel viewModel = null;

		List<CandidateExam> candidateExams = null;
		List<CandidateItemAssociation> candidateItemAssociations = null;
		List<CandidateAnswer> candidateAnswers = null;
		List<CandidateExam> candidateExamsMarksOnly = null;

		StringBuilder fetchExamMarksCandidateExamSQL = new StringBuilder();
		StringBuilder fetchCandidateExamCandidateItemAssocSQL = new StringBuilder();
		StringBuilder fetchCandidateAnswerSQL = new StringBuilder();

		// All filters sit in the ON clauses, and for INNER JOIN that acts like a WHERE: an exam
		// row survives only if its event and paper have a details row with UPLOADEXAMPARAMETERS 1
		// and its paper type is not 2. A NULL paper type counts as 0 and is kept.
		fetchExamMarksCandidateExamSQL
				.append(" SELECT CE . * FROM CANDIDATEEXAM CE ");
		fetchExamMarksCandidateExamSQL
				.append(" INNER JOIN EXAMEVENTPAPERDETAILS EXEPD ON EXEPD.EXAMEVENTID = CE.FKEXAMEVENTID");
		fetchExamMarksCandidateExamSQL
				.append(" AND EXEPD.FKPAPERID = CE.FKPAPERID AND EXEPD.UPLOADEXAMPARAMETERS = 1 ");
		fetchExamMarksCandidateExamSQL
				.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID AND IFNULL(P.PAPERTYPE, 0) <> 2 ");
		// IFNULL makes a NULL UPLOADFLAG count as 0 and a NULL ISEXAMCOMPLETED count as 0, so only
		// rows explicitly marked completed and not yet flagged are read.
		fetchExamMarksCandidateExamSQL
				.append(" AND IFNULL(CE.UPLOADFLAG, 0) = 0 AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 1  ");

		// The derived table picks the batch: qualifying exams ordered by CANDIDATEEXAMID and cut
		// to batchSize by LIMIT. The outer join then returns every item row of those exams, so the
		// row count is the total number of items, not batchSize. For example, batchSize 2 with
		// exams 5 and 9 holding 3 and 4 items gives 7 rows, and the final ORDER BY keeps each
		// exam's rows together.
		fetchCandidateExamCandidateItemAssocSQL.append(" SELECT CE.* , CIA . * ");
		fetchCandidateExamCandidateItemAssocSQL.append("FROM CANDIDATEITEMASSOCIATION CIA ");
		fetchCandidateExamCandidateItemAssocSQL.append("INNER JOIN (SELECT CE.* FROM CANDIDATEEXAM CE ");
		fetchCandidateExamCandidateItemAssocSQL.append(" INNER JOIN EXAMEVENTPAPERDETAILS EXEPD ON EXEPD.EXAMEVENTID = CE.FKEXAMEVENTID ");
		fetchCandidateExamCandidateItemAssocSQL.append(" AND EXEPD.FKPAPERID = CE.FKPAPERID AND EXEPD.UPLOADEXAMPARAMETERS = 2 ");
		fetchCandidateExamCandidateItemAssocSQL.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID AND IFNULL(P.PAPERTYPE, 0) <> 2 ");
		fetchCandidateExamCandidateItemAssocSQL.append(" AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 1 AND IFNULL(CE.UPLOADFLAG, 0) = 0 ");
		fetchCandidateExamCandidateItemAssocSQL.append(" ORDER BY CE.CANDIDATEEXAMID LIMIT ?) CE ON CE.CANDIDATEEXAMID = CIA.FKCANDIDATEEXAMID ORDER BY CE.CANDIDATEEXAMID ");

		// This query repeats the item query's filter, order and LIMIT but selects only
		// CANDIDATEEXAMID. It therefore names the same batch of exams as long as no qualifying row
		// changed between the two reads. The answer rows carry no exam columns here.
		fetchCandidateAnswerSQL.append(" SELECT CA . * ");
		fetchCandidateAnswerSQL.append("FROM CANDIDATEANSWER CA ");
		fetchCandidateAnswerSQL.append(" INNER JOIN (SELECT CE.CANDIDATEEXAMID FROM CANDIDATEEXAM CE ");
		fetchCandidateAnswerSQL.append(" INNER JOIN EXAMEVENTPAPERDETAILS EXEPD ON EXEPD.EXAMEVENTID = CE.FKEXAMEVENTID ");
		fetchCandidateAnswerSQL.append(" AND EXEPD.FKPAPERID = CE.FKPAPERID AND EXEPD.UPLOADEXAMPARAMETERS = 2 ");
		fetchCandidateAnswerSQL.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID AND IFNULL(P.PAPERTYPE, 0) <> 2 ");
		fetchCandidateAnswerSQL.append(" AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 1 AND IFNULL(CE.UPLOADFLAG, 0) = 0 ");
		fetchCandidateAnswerSQL.append(" ORDER BY CE.CANDIDATEEXAMID LIMIT ?) CE ON CE.CANDIDATEEXAMID = CA.FKCANDIDATEEXAMID ");

		try {

			// One connection serves all three queries; the statement is closed and replaced
			// between them, but the connection stays open until the finally block.
			dbConnection = connectionHelper.getConnection();

			preparedStatement = dbConnection.prepareStatement(fetchExamMarksCandidateExamSQL.toString());

			// Nothing is bound because the marks-only query has no placeholder; it returns every
			// qualifying exam whatever batchSize is.
			resultSet = preparedStatement.executeQuery();
			CandidateExam candidateExam = null;
			candidateExamsMarksOnly = new ArrayList<CandidateExam>();
			// Each row becomes one CandidateExam through setCandidateExamSetters; a mapping
			// failure there aborts the whole method through the outer catch.
			while (resultSet.next()) {
				// setter
				candidateExam = setCandidateExamSetters(resultSet);

				candidateExamsMarksOnly.add(candidateExam);
				candidateExam = null;
			}// end of while
			// close
			resultSet.close(); // ResultSet must be closed before statement is
								// closed
			resultSet = null;

			preparedStatement.close();

			preparedStatement = null;

			// The only placeholder is the LIMIT inside the derived table. A batchSize of 0 gives
			// an empty batch, and any other value is passed to the database unchanged.
			preparedStatement = dbConnection.prepareStatement(fetchCandidateExamCandidateItemAssocSQL.toString());

			preparedStatement.setLong(1, batchSize);

			resultSet = preparedStatement.executeQuery();
			CandidateItemAssociation candidateItem = null;
			candidateItemAssociations = new ArrayList<CandidateItemAssociation>();
			candidateExams = new ArrayList<CandidateExam>();

			// one row per item, so each exam is added only once
			Set<Long> candidateExamIDs = new HashSet<Long>();
			// Each row holds both CE and CIA columns. The exam half is mapped only the first time
			// its CANDIDATEEXAMID appears, while the item half is mapped on every row. For
			// example, rows for exams 5, 5 and 9 give an exam list of 5 then 9 and an item list of
			// three entries.
			while (resultSet.next()) {

				if (!candidateExamIDs.contains(resultSet
						.getLong("CE.CANDIDATEEXAMID"))) {
					// setter
					candidateExam = setCandidateExamSetters(resultSet);
					candidateExamIDs.add(resultSet.getLong("CE.CANDIDATEEXAMID"));
					candidateExams.add(candidateExam);
					candidateExam = null;
				}
				// setter
				candidateItem = setCandidateItemAssociationSetters(resultSet);
				// add into list
				candidateItemAssociations.add(candidateItem);

				// null the object for next ref
				candidateItem = null;
			}// end of while

			candidateExamIDs = null;

			resultSet.close(); // ResultSet must be closed before statement is
								// closed


			resultSet = null;

			preparedStatement.close();

			preparedStatement = null;

			// The answer query is bound with the same batchSize, so its derived table cuts the
			// ordered exam list at the same point as the item query did.
			preparedStatement = dbConnection.prepareStatement(fetchCandidateAnswerSQL.toString());

			preparedStatement.setLong(1, batchSize);

			resultSet = preparedStatement.executeQuery();
			CandidateAnswer candidateAnswer = null;
			candidateAnswers = new ArrayList<CandidateAnswer>();
			// Answer rows are mapped one by one with no grouping; the only link back to an exam is
			// the FKCANDIDATEEXAMID that the setter copies into each CandidateAnswer.
			while (resultSet.next()) {
				// setter
				candidateAnswer = setCandidateAnswersSetters(resultSet);

				// add candidateAnswer to list
				candidateAnswers.add(candidateAnswer);
				// null for next ref
				candidateAnswer = null;
			}// end of while

			// close
			resultSet.close(); // ResultSet must be closed before statement is
								// closed
			resultSet = null;

			preparedStatement.close();

			preparedStatement = null;

			// The model is built only after all three reads succeed. All four lists are set even
			// when empty, so when nothing qualifies the caller gets empty lists, not nulls.
			viewModel = new CandidateExamItemAnswerViewModel();
			viewModel.setCandidateExamsData(candidateExams);
			viewModel.setCandidateItemsData(candidateItemAssociations);
			viewModel.setCandidateAnswersData(candidateAnswers);
			viewModel.setCandidateExamsMarksOnlyData(candidateExamsMarksOnly);

		} catch (Exception e) {
			// Any failure discards the partly built lists and the method returns null, including a
			// malformed enum ordinal in a single row. A null result therefore means no batch at
			// all.
			LOGGER.error("Exception Occured in getCandidateExamData: ", e);
			viewModel = null;

		} finally {
			// Each resource is closed in its own try, so a failure closing one does not stop the
			// others. On the normal path the locals are already null and these blocks do nothing.
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception rse) {
				LOGGER.error(
						"Exception Occured while Closing result set getCandidateExamData: ",
						rse);

			}

			try {
				if (preparedStatement != null) {

					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException se) {

				LOGGER.error(
						"Exception Occured while Closing statement-getCandidateExamData: ",
						se);
			}// end finally try

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sql) {

				LOGGER.error(
						"Exception Occured while closing connection-getCandidateExamData: ",
						sql);
			}// end finally try
		}// end try

		return viewModel;
	}// end of getCandidateExamData

	/**
	 * Marks the given exams as uploaded by setting UPLOADFLAG to 1 in one batched transaction,
	 * using only each element's getCandidateExamID. A null or empty list returns true without
	 * touching the database. A failure before the commit rolls back the batch and returns false.
	 */
	@Override
	public boolean updateUploadedDataStatus(List<CandidateExam> candidateExams) {
		boolean status = false;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		try {

			if (candidateExams != null && candidateExams.size() > 0) {

				dbConnection = connectionHelper.getConnection();

				StringBuilder updateSQL = new StringBuilder();

				updateSQL.append("UPDATE CANDIDATEEXAM SET UPLOADFLAG = 1 ");
				// The update is keyed by primary key per exam, so a duplicate ID in the list just
				// sets the same row to 1 twice.
				updateSQL.append("WHERE CANDIDATEEXAMID = ?");

				preparedStatement = dbConnection.prepareStatement(updateSQL
						.toString());
				// Auto-commit is switched off before any batched update runs, so none of the
				// updates become visible until the commit below.
				dbConnection.setAutoCommit(false);
				// Each pass rebinds the single placeholder and adds that parameter set to the
				// batch. For example, IDs 4, 8 and 8 queue three updates that touch two rows.
				for (CandidateExam candidateExam : candidateExams) {

					preparedStatement.setLong(1,
							candidateExam.getCandidateExamID());

					preparedStatement.addBatch();
				}

				preparedStatement.executeBatch();
				dbConnection.commit();
				status = true;

			}// end of if candidateExams not null
			else {
				// A null or empty list counts as success because there is nothing to mark.
				status = true;
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in updateUploadedDataStatus: " + e);
			// The rollback runs only if a connection was obtained. status stays false on this path
			// whether or not the rollback succeeds.
			try {

				if (dbConnection != null) {
					dbConnection.rollback();
				}
			} catch (SQLException sql) {

				LOGGER.error(
						"Exception Occured while rollback the updation of record-updateUploadedDataStatus : ",
						sql);
			}
		} finally {

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException s) {

				LOGGER.error(
						"Exception Occured while Closing statement-updateUploadedDataStatus: ",
						s);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sql) {

				LOGGER.error(
						"Exception Occured while closing connection-updateUploadedDataStatus: ",
						sql);
			}
		}// end try

		return status;
	}// end of updateUploadedDataStatus

	/**
	 * Reports whether at least one completed, pending exam exists on a paper whose type is not 2,
	 * in any event and whatever its UPLOADEXAMPARAMETERS. Exams that setNotUploadStatus moved to
	 * flag 2 do not count. On any exception the method logs and returns false, which looks the
	 * same as having nothing to upload.
	 */
	public boolean checkForDataToBeUploadForCompleteExams() {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		boolean status = false;

		try {
			dbConnection = connectionHelper.getConnection();

			StringBuilder checkForDataToBeUploadQuery = new StringBuilder();

			// EXISTS needs only one matching row, and the CASE turns its answer into a single
			// boolean column named STATUS.
			checkForDataToBeUploadQuery.append(" SELECT CASE WHEN EXISTS ");
			checkForDataToBeUploadQuery
					.append("(SELECT CANDIDATEEXAMID FROM CANDIDATEEXAM CE ");
			checkForDataToBeUploadQuery
					.append(" INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID AND IFNULL(P.PAPERTYPE,0) <> 2 ");
			checkForDataToBeUploadQuery
					.append(" AND IFNULL(CE.UPLOADFLAG, 0) = 0 AND IFNULL(CE.ISEXAMCOMPLETED,0) = 1 ) ");
			checkForDataToBeUploadQuery
					.append(" THEN TRUE ELSE FALSE END STATUS ");

			preparedStatement = dbConnection.prepareStatement(checkForDataToBeUploadQuery
					.toString());
			resultSet = preparedStatement.executeQuery();
			// The EXISTS form returns exactly one row whenever the query runs, so this branch
			// always reads STATUS unless an exception occurred.
			if (resultSet.next()) {
				status = resultSet.getBoolean("STATUS");
			}
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while checking data for uploading-checkForDataToBeUploadForCompleteExams : ",
					e);
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception rse) {
				LOGGER.error(
						"Exception Occured while Closing result set-checkForDataToBeUploadForCompleteExams : ",
						rse);
			}

			try {
				if (preparedStatement != null) {

					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException se) {

				LOGGER.error(
						"Exception Occured while Closing statement-checkForDataToBeUploadForCompleteExams: ",
						se);
			}// end finally try

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sql) {

				LOGGER.error(
						"Exception Occured while closing connection-checkForDataToBeUploadForCompleteExams: ",
						sql);
			}
		}// end finally

		return status;
	}// end of checkForDataToBeUploadForCompleteExams

	/**
	 * Reports whether an exam exists that has an attempt date but is not completed, is still
	 * pending, is on a paper whose type is not 2, and belongs to an event whose EVENTCATEGORY
	 * equals the ConfidentialExam ordinal. Returns false on any exception.
	 */
	public boolean checkForDataToBeUploadforInCompleteExams() {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		boolean status = false;

		try {
			dbConnection = connectionHelper.getConnection();

			StringBuilder checkForDataToBeUploadQuery = new StringBuilder();

			checkForDataToBeUploadQuery.append(" SELECT CASE WHEN EXISTS ");
			checkForDataToBeUploadQuery
					.append("(SELECT CANDIDATEEXAMID FROM CANDIDATEEXAM CE ");
			checkForDataToBeUploadQuery
			.append(" INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID AND IFNULL(P.PAPERTYPE,0) <> 2 ");
			checkForDataToBeUploadQuery
			.append(" INNER JOIN EXAMEVENT EE ON EE.EXAMEVENTID=CE.FKEXAMEVENTID AND EE.EVENTCATEGORY=");
			// The category is written into the SQL text as the enum's ordinal rather than bound.
			// Changing the order of EventCategory constants therefore changes which events match,
			// and the same holds for every ordinal compared or stored in this file.
			checkForDataToBeUploadQuery.append(EventCategory.ConfidentialExam.ordinal());
			// ATTEMPTDATE IS NOT NULL separates these rows from incomplete ones with no attempt
			// date; both kinds have ISEXAMCOMPLETED 0 or NULL.
			checkForDataToBeUploadQuery
					.append(" AND IFNULL(CE.UPLOADFLAG, 0) = 0 AND CE.ATTEMPTDATE IS NOT NULL AND IFNULL(CE.ISEXAMCOMPLETED,0) = 0 ) ");
			checkForDataToBeUploadQuery
					.append(" THEN TRUE ELSE FALSE END STATUS ");

			preparedStatement = dbConnection.prepareStatement(checkForDataToBeUploadQuery
					.toString());
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				status = resultSet.getBoolean("STATUS");
			}
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while checking data for uploading-checkForDataToBeUploadforInCompleteExams : ",
					e);
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception rse) {
				LOGGER.error(
						"Exception Occured while Closing result set-checkForDataToBeUploadforInCompleteExams : ",
						rse);
			}

			try {
				if (preparedStatement != null) {

					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException se) {

				LOGGER.error(
						"Exception Occured while Closing statement-checkForDataToBeUploadforInCompleteExams: ",
						se);
			}// end finally try

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sql) {

				LOGGER.error(
						"Exception Occured while closing connection-checkForDataToBeUploadforInCompleteExams: ",
						sql);
			}
		}// end finally

		return status;
	}// end of checkForDataToBeUploadforInCompleteExams

	/**
	 * Combines the two checks into one EXISTS. A pending row on a paper whose type is not 2
	 * qualifies if it is completed, or if it has an attempt date and is not completed. Unlike the
	 * incomplete check, it applies no event category filter, so a started exam in any event makes
	 * the result true.
	 */
	public boolean checkForDataToBeUpload() {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		boolean status = false;

		try {
			dbConnection = connectionHelper.getConnection();

			StringBuilder checkForDataToBeUploadQuery = new StringBuilder();

			checkForDataToBeUploadQuery.append(" SELECT CASE WHEN EXISTS ");
			checkForDataToBeUploadQuery
					.append("(SELECT CANDIDATEEXAMID FROM CANDIDATEEXAM CE ");
			checkForDataToBeUploadQuery
			.append(" INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID AND IFNULL(P.PAPERTYPE,0) <> 2 ");
			checkForDataToBeUploadQuery
					.append(" AND IFNULL(CE.UPLOADFLAG, 0) = 0 ");
			// The outer parentheses keep the OR under the UPLOADFLAG condition. AND binds tighter
			// than OR in SQL, so without them a row matching the second branch would qualify even
			// when already uploaded.
			checkForDataToBeUploadQuery
			.append(" AND ((IFNULL(CE.ISEXAMCOMPLETED,0) = 1) ");
			checkForDataToBeUploadQuery
			.append("OR (CE.ATTEMPTDATE IS NOT NULL AND IFNULL(CE.ISEXAMCOMPLETED,0) = 0))) ");

			checkForDataToBeUploadQuery
					.append(" THEN TRUE ELSE FALSE END STATUS ");

			preparedStatement = dbConnection.prepareStatement(checkForDataToBeUploadQuery
					.toString());
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				status = resultSet.getBoolean("STATUS");
			}
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while checking data for uploading-checkForDataToBeUpload : ",
					e);
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception rse) {
				LOGGER.error(
						"Exception Occured while Closing result set-checkForDataToBeUpload : ",
						rse);
			}

			try {
				if (preparedStatement != null) {

					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException se) {

				LOGGER.error(
						"Exception Occured while Closing statement-checkForDataToBeUpload: ",
						se);
			}// end finally try

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sql) {

				LOGGER.error(
						"Exception Occured while closing connection-checkForDataToBeUpload: ",
						sql);
			}
		}// end finally

		return status;
	}// end of checkForDataToBeUpload

	/**
	 * Serializes only the exam list with Jackson. A null model, a null or empty list, or a
	 * serialization failure all give the empty string, so an empty result does not say which case
	 * happened.
	 */
	@Deprecated
	public String getCandidateExamsJsonStr(
			CandidateExamItemAnswerViewModel candidatedataViewModel) {
		String candidateExamsJsonStr = "";

		try {

			if (candidatedataViewModel != null) {
				if (candidatedataViewModel.getCandidateExamsData() != null
						&& candidatedataViewModel.getCandidateExamsData().size() > 0) {
					ObjectMapper mapper = new ObjectMapper();
					candidateExamsJsonStr = mapper
							.writeValueAsString(candidatedataViewModel
									.getCandidateExamsData());

				}

			}
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while Parsing candidateExamsJsonStr-getCandidateExamsJsonStr: ",
					e);
		}

		return candidateExamsJsonStr;
	}

	/**
	 * Follows the same pattern as getCandidateExamsJsonStr, applied to the item list, with the
	 * same empty-string results.
	 */
	@Deprecated
	public String getCandidateItemsJsonStr(
			CandidateExamItemAnswerViewModel candidatedataViewModel) {

		String candidateItemsJsonStr = "";
		try {
			if (candidatedataViewModel != null) {
				if (candidatedataViewModel.getCandidateItemsData() != null
						&& candidatedataViewModel.getCandidateItemsData()
								.size() > 0) {
					ObjectMapper mapper = new ObjectMapper();
					candidateItemsJsonStr = mapper
							.writeValueAsString(candidatedataViewModel
									.getCandidateItemsData());
				}
			}
		} catch (Exception e) {

			LOGGER.error(
					"Exception Occured while Parsing candidateItemsJsonStr-getCandidateItemsJsonStr: ",
					e);
		}

		return candidateItemsJsonStr;
	}

	/**
	 * Follows the same pattern as getCandidateExamsJsonStr, applied to the answer list.
	 */
	@Deprecated
	public String getCandidateAnswersJsonStr(
			CandidateExamItemAnswerViewModel candidatedataViewModel) {

		String candidateAnswersJsonStr = "";
		try {
			if (candidatedataViewModel != null) {
				if (candidatedataViewModel.getCandidateAnswersData() != null
						&& candidatedataViewModel.getCandidateAnswersData()
								.size() > 0) {
					ObjectMapper mapper = new ObjectMapper();
					candidateAnswersJsonStr = mapper
							.writeValueAsString(candidatedataViewModel
									.getCandidateAnswersData());

				}
			}
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while Parsing candidateAnswersJsonStr-getCandidateItemsJsonStr: ",
					e);
		}

		return candidateAnswersJsonStr;
	}

	/**
	 * Serializes the whole view model to JSON, including lists that are empty or null. It passes
	 * that text and the given key to AESHelper.encryptAsCompress and returns the result. A null
	 * model, or a failure in either step, yields the empty string, so an empty string means no
	 * payload was produced.
	 */
	@Override
	public String getCandidateExamItemAnswerViewModelJsonStrCompressed(
			CandidateExamItemAnswerViewModel candidatedataViewModel, String key ) {

		String jsonStrCopmpressed = "";
		try {
			if (candidatedataViewModel != null) {

					ObjectMapper mapper = new ObjectMapper();

					jsonStrCopmpressed = AESHelper.encryptAsCompress(mapper.writeValueAsString(candidatedataViewModel), key);
		}
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while Parsing getCandidateExamItemAnswerViewModelJsonStr: ",
					e);
		}
		return jsonStrCopmpressed;
	}

	// set candidate uploading flag value for EventPaperDetailsID for which
	// none flag selected
	public boolean setNotUploadStatus() {

		// Rewrites UPLOADFLAG for every pending CANDIDATEEXAM row from its event paper's
		// UPLOADEXAMPARAMETERS, in one committed transaction. It returns true only if the update
		// and commit both ran without an exception.
		boolean status = false;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		try {

			StringBuilder updateSQL = new StringBuilder();
			// A pending exam is updated only if its paper and event have a details row and its
			// flag is not 1; NULL counts as 0 and is included. The None setting gives flag 2, the
			// ExamMarks and QuestionWithAttemptDeatils settings give 0, and any other setting
			// leaves the flag as it was. For example, a pending exam under None becomes 2, which
			// every fetch and check skips; if the setting later becomes ExamMarks, the next run
			// sets it back to 0.
			updateSQL
					.append(" UPDATE CANDIDATEEXAM CE ")
					.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON CE.FKPAPERID = ExEvPD.FKPAPERID ")
					.append(" AND CE.FKEXAMEVENTID = ExEvPD.EXAMEVENTID AND IFNULL(UPLOADFLAG, 0) <> 1")
					.append(" SET ")
					.append("  UPLOADFLAG = CASE ")
					.append(" WHEN ExEvPD.UPLOADEXAMPARAMETERS = ? THEN 2 ")
					.append(" WHEN ExEvPD.UPLOADEXAMPARAMETERS = ? THEN 0 ")
					.append(" WHEN ExEvPD.UPLOADEXAMPARAMETERS = ? THEN 0 ")
					.append(" ELSE UPLOADFLAG END ");

			dbConnection = connectionHelper.getConnection();
			// With auto-commit off, the update and commit form one transaction, and the rollback
			// below undoes it on failure.
			dbConnection.setAutoCommit(false);

			preparedStatement = dbConnection.prepareStatement(updateSQL
					.toString());
			// Ordinals are bound here, so the CASE follows the order of the ExamParameters enum.
			// The fetch queries, by contrast, compare UPLOADEXAMPARAMETERS with the literal values
			// 1 and 2.
			preparedStatement.setInt(1, ExamParameters.None.ordinal());
			preparedStatement.setInt(2, ExamParameters.ExamMarks.ordinal());
			preparedStatement.setInt(THREE,
					ExamParameters.QuestionWithAttemptDeatils.ordinal());
			// The affected-row count is ignored, so success means only that no exception occurred,
			// even when no row matched.
			preparedStatement.executeUpdate();

			dbConnection.commit();

			status = true;
		} catch (Exception e) {

			LOGGER.error("Exception Occured in setNotUploadStatus: ", e);

			try {

				if (dbConnection != null) {
					dbConnection.rollback();
				}
				// status is already false here, because it becomes true only after the commit.
				status = false;
			} catch (SQLException sql) {

				LOGGER.error(
						"Exception Occured while rollback the updation of record-setNotUploadStatus: ",
						sql);
			}
		} finally {

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException s) {

				LOGGER.error(
						"Exception Occured while Closing statement-setNotUploadStatus: ",
						s);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sql) {

				LOGGER.error(
						"Exception Occured while closing connection-setNotUploadStatus: ",
						sql);
			}
		}// end try

		return status;

	}// end of setNotUpload

	// ///////// set setters/////////
	private CandidateExam setCandidateExamSetters(ResultSet rs)
			throws Exception {
		// Maps the CE columns of the current row into a new CandidateExam without moving the
		// cursor, so the caller can still read other columns of the same row. Columns are read by
		// table-qualified labels such as CE.CANDIDATEEXAMID, so any query passed here must alias
		// its exam source as CE.
		CandidateExam candidateExam;

		candidateExam = new CandidateExam();

		// Under JDBC, getLong, getByte and getBoolean return 0 or false for SQL NULL, so a NULL
		// key, count or flag arrives here as 0 or false, not as a missing value.
		candidateExam.setCandidateExamID(rs.getLong("CE.CANDIDATEEXAMID"));
		candidateExam.setFkCandidateID(rs.getLong("CE.FKCANDIDATEID"));
		candidateExam.setFkExamVenueID(rs.getLong("CE.FKEXAMVENUEID"));
		candidateExam.setFkExamEventID(rs.getLong("CE.FKEXAMEVENTID"));
		candidateExam.setFkPaperID(rs.getLong("CE.FKPAPERID"));
		candidateExam.setCandidatePaperLanguage(rs
				.getString("CE.CANDIDATEPAPERLANGUAGE"));
		candidateExam.setAttemptNo(rs.getLong("CE.ATTEMPTNO"));

		candidateExam
				.setAttemptDate(rs.getTimestamp("CE.ATTEMPTDATE"));

		candidateExam.setMarksObtained(rs.getString("CE.MARKSOBTAINED"));
		candidateExam.setIsExamCompleted(rs.getBoolean("CE.ISEXAMCOMPLETED"));

		candidateExam.setElapsedTime(rs.getString("CE.ELAPSEDTIME"));
		candidateExam.setCreatedBy(rs.getString("CE.CREATEDBY"));

		// create date
		candidateExam.setDateCreated(rs.getTimestamp("CE.DATECREATED"));

		candidateExam.setModifiedBy(rs.getString("CE.MODIFIEDBY"));

		// mod date
		candidateExam.setDateModified(rs.getTimestamp("CE.DATEMODIFIED"));

		// The flag is read as a byte, which holds the values 0, 1 and 2 used by the queries; a
		// NULL flag arrives as 0.
		candidateExam.setUploadFlag(rs.getByte("CE.UPLOADFLAG"));

		candidateExam
				.setFkSchedulePaperAssociationID(rs
						.getLong("CE.FKSCHEDULEPAPERASSOCIATIONID"));

		candidateExam.setEndDate(rs.getTimestamp("CE.ENDDATE"));

		candidateExam.setOptionSeq(rs.getLong("CE.OPTIONSEQ"));

		return candidateExam;
	}// end of setCandidateExamSetters

	/**
	 * Maps the CIA columns of the current row into a new CandidateItemAssociation. Nullable
	 * numeric columns are first checked with getObject, so a NULL keeps the model's own default
	 * instead of the 0 or false JDBC would return. Enum columns are stored as ordinal text and
	 * turned back into constants by index.
	 */
	private CandidateItemAssociation setCandidateItemAssociationSetters(
			ResultSet rs) throws Exception {
		CandidateItemAssociation candidateItem;

		candidateItem = new CandidateItemAssociation();

		candidateItem.setCandidateExamItemID(rs
				.getLong("CIA.CANDIDATEEXAMITEMID"));
		candidateItem.setFkItemID(rs.getLong("CIA.FKITEMID"));
		candidateItem
				.setFkCandidateExamID(rs.getLong("CIA.FKCANDIDATEEXAMID"));
		candidateItem.setFkCandidateID(rs.getLong("CIA.FKCANDIDATEID"));

		// The getObject check keeps a NULL ISCORRECT distinct from an explicit false, which
		// getBoolean alone would return for both.
		if (rs.getObject("CIA.ISCORRECT") != null) {
			candidateItem.setIsCorrect(rs.getBoolean("CIA.ISCORRECT"));
		}

		candidateItem.setMarksObtained(rs.getString("CIA.MARKSOBTAINED"));

		// item status
		String itemStatus = rs.getString("CIA.ITEMSTATUS");
		// An empty or NULL ITEMSTATUS leaves the status unset; otherwise the text is parsed as an
		// ordinal, so "1" gives ItemStatus.values()[1]. Non-numeric text throws
		// NumberFormatException, and an index past the last constant throws
		// ArrayIndexOutOfBoundsException. Either one leaves through throws Exception, and the
		// calling fetch then returns null.
		if (itemStatus != null && !itemStatus.isEmpty()) {
			candidateItem.setItemStatus(ItemStatus.values()[Integer
					.parseInt(itemStatus)]);
		}

		candidateItem.setCreatedDate(rs.getTimestamp("CIA.CREATEDDATE"));

		candidateItem
				.setTimeTakenInSeconds(rs.getLong("CIA.TIMETAKENINSECONDS"));

		candidateItem.setCreatedBy(rs.getString("CIA.CREATEDBY"));

		candidateItem.setDateCreated(rs.getTimestamp("CIA.DATECREATED"));

		candidateItem.setModifiedBy(rs.getString("CIA.MODIFIEDBY"));

		candidateItem.setDateModified(rs.getTimestamp("CIA.DATEMODIFIED"));

		candidateItem.setIsExaminee(rs.getBoolean("CIA.ISEXAMINEE"));

		String confidanceLevel = rs.getString("CIA.CONFIDENCELEVEL");
		// CONFIDENCELEVEL follows the same ordinal-text rule as ITEMSTATUS, with the same failures
		// for bad text.
		if (confidanceLevel != null && !confidanceLevel.isEmpty()) {
			candidateItem.setConfidenceLevel(ConfidenceLevel.values()[Integer
					.parseInt(confidanceLevel)]);
		}

		if (rs.getObject("CIA.FKSECTIONID") != null) {
			candidateItem.setFkSectionID(rs.getLong("CIA.FKSECTIONID"));
		}

		// ITEMSEQUENCENUMBER, MEDIAPLAYEDCOUNT and TIMETAKENINSECONDS are read without a NULL
		// check, so a NULL becomes 0.
		candidateItem.setItemSequenceNumber(rs
				.getInt("CIA.ITEMSEQUENCENUMBER"));

		if (rs.getObject("CIA.FKPARENTITEMID") != null) {
			candidateItem.setFkParentItemID(rs.getLong("CIA.FKPARENTITEMID"));
		}

		candidateItem.setMediaPlayedCount(rs.getInt("CIA.MEDIAPLAYEDCOUNT"));

		return candidateItem;

	}// end of setCandidateItemAssociationSetters

	/**
	 * Maps the CA columns of the current row into a new CandidateAnswer. As with items, nullable
	 * numbers are set only when getObject is non-null, and BLANKTYPE is stored as ordinal text.
	 * JROW, JCOLUMN and the four coordinate columns have no NULL check and arrive as 0 when NULL.
	 */
	private CandidateAnswer setCandidateAnswersSetters(ResultSet rs)
			throws Exception {
		CandidateAnswer candidateAnswer;

		candidateAnswer = new CandidateAnswer();

		candidateAnswer.setCandidateAnswerID(rs
				.getLong("CA.CANDIDATEANSWERID"));
		candidateAnswer.setCandidateExamItemID(rs
				.getLong("CA.CANDIDATEEXAMITEMID"));
		candidateAnswer.setFkcandidateID(rs.getLong("CA.FKCANDIDATEID"));
		candidateAnswer.setFkItemID(rs.getLong("CA.FKITEMID"));

		if (rs.getObject("CA.FKPARENTITEMID") != null) {
			candidateAnswer.setFkParentItemID(rs.getLong("CA.FKPARENTITEMID"));
		}

		if (rs.getObject("CA.OPTIONID") != null) {
			candidateAnswer.setOptionID(rs.getLong("CA.OPTIONID"));
		}

		candidateAnswer.setRow(rs.getLong("CA.JROW"));
		candidateAnswer.setColumn(rs.getLong("CA.JCOLUMN"));

		candidateAnswer.setMarksObtained(rs.getString("CA.MARKSOBTAINED"));

		candidateAnswer.setAttemptedTime(rs.getTimestamp("CA.ATTEMPTEDTIME"));
		candidateAnswer.setIsCaseSensitive(rs.getBoolean("CA.ISCASESENSITIVE"));

		if (rs.getObject("CA.ISCORRECT") != null) {
			candidateAnswer.setIsCorrect(rs.getBoolean("CA.ISCORRECT"));
		}
		candidateAnswer.setOptionImage(rs.getString("CA.OPTIONIMAGE"));

		candidateAnswer.setCandidateBottomLeftCoordinate(rs
				.getLong("CA.CANDIDATEBOTTOMLEFTCOORDINATE"));

		candidateAnswer.setCandidateBottomRightCoordinate(rs
				.getLong("CA.CANDIDATEBOTTOMRIGHTCOORDINATE"));

		candidateAnswer.setCandidateTopLeftCoordinate(rs
				.getLong("CA.CANDIDATETOPLEFTCOORDINATE"));

		candidateAnswer.setCandidateTopRightCoordinate(rs
				.getLong("CA.CANDIDATETOPRIGHTCOORDINATE"));

		String blankType = rs.getString("CA.BLANKTYPE");
		// BLANKTYPE is parsed like ITEMSTATUS: an empty or NULL value leaves it unset, and a
		// non-numeric or out-of-range value aborts the whole fetch.
		if (blankType != null && !blankType.isEmpty()) {
			candidateAnswer.setBlankType(BlankType.values()[Integer
					.parseInt(blankType)]);
		}

		candidateAnswer.setCreatedBy(rs.getString("CA.CREATEDBY"));

		candidateAnswer.setDateCreated(rs.getTimestamp("CA.DATECREATED"));
		candidateAnswer.setModifiedBy(rs.getString("CA.MODIFIEDBY"));

		candidateAnswer.setDateModified(rs.getTimestamp("CA.DATEMODIFIED"));

		if (rs.getObject("CA.TOTALSTEPS") != null) {
			candidateAnswer.setTotalSteps(rs.getInt("CA.TOTALSTEPS"));
		}

		if (rs.getObject("CA.RIGHTSTEPS") != null) {
			candidateAnswer.setRightSteps(rs.getInt("CA.RIGHTSTEPS"));
		}

		if (rs.getObject("CA.WRONGSTEPS") != null) {
			candidateAnswer.setWrongSteps(rs.getInt("CA.WRONGSTEPS"));
		}


		candidateAnswer.setMarksInPercentage(rs.getString("CA.MARKSINPERCENTAGE"));

		candidateAnswer.setFkCandidateExamID(rs.getLong("CA.FKCANDIDATEEXAMID"));
		candidateAnswer.setFkExamEventID(rs.getLong("CA.FKEXAMEVENTID"));

		if (rs.getObject("CA.TOTALCHARSDELETED") != null) {
			candidateAnswer.setTotalCharsDeleted(rs.getInt("CA.TOTALCHARSDELETED"));
		}

		if (rs.getObject("CA.WRONGWORDSCOUNT") != null) {
			candidateAnswer.setWrongWordsCount(rs.getInt("CA.WRONGWORDSCOUNT"));
		}

		if (rs.getObject("CA.ACCURACY") != null) {
			// ACCURACY is read as a double; the NULL check keeps the model's default for a NULL
			// instead of writing 0.0.
			candidateAnswer.setAccuracy(rs.getDouble("CA.ACCURACY"));
		}

		candidateAnswer.setTypedText(rs.getString("CA.TYPEDTEXT"));

		if (rs.getObject("CA.TOTALKEYPRESSED") != null) {
			candidateAnswer.setTotalKeyPressed(rs.getInt("CA.TOTALKEYPRESSED"));
		}

		if (rs.getObject("CA.TOTALCHARSTYPED") != null) {
			candidateAnswer.setTotalCharsTyped(rs.getInt("CA.TOTALCHARSTYPED"));
		}

		if (rs.getObject("CA.TOTALINCORRECTCHARS") != null) {
			candidateAnswer.setTotalIncorrectChars(rs.getInt("CA.TOTALINCORRECTCHARS"));
		}

		if (rs.getObject("CA.TOTALSECONDS") != null) {
			candidateAnswer.setTotalSeconds(rs.getInt("CA.TOTALSECONDS"));
		}

		candidateAnswer.setOptionFilePath(rs.getString("CA.OPTIONFILEPATH"));

		return candidateAnswer;
	}// end of setCandidateAnswersSetters

	/**
	 * Reads every exam that has an attempt date but is not completed and is still pending, on
	 * papers whose type is not 2. It applies no batch limit and no event category filter. Only the
	 * incomplete-exam list of the model is set, and items and answers are not read. Returns null
	 * on any failure.
	 */
	public CandidateExamItemAnswerViewModel getCandidateExamData() {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		CandidateExamItemAnswerViewModel viewModel = null;

		List<CandidateExam> candidateExamsIncomplete = null;

		StringBuilder fetchIncompleteCandidateExamSQL = new StringBuilder();

		fetchIncompleteCandidateExamSQL
				.append(" SELECT CE . * FROM CANDIDATEEXAM CE ");
		fetchIncompleteCandidateExamSQL
				.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID AND IFNULL(P.PAPERTYPE, 0) <> 2 ");
		fetchIncompleteCandidateExamSQL
				.append(" AND IFNULL(CE.UPLOADFLAG, 0) = 0 AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 0 ");
		fetchIncompleteCandidateExamSQL
		.append("AND ATTEMPTDATE IS NOT NULL ");

		try {

			dbConnection = connectionHelper.getConnection();

			preparedStatement = dbConnection.prepareStatement(fetchIncompleteCandidateExamSQL.toString());

			resultSet = preparedStatement.executeQuery();
			CandidateExam candidateExam = null;
			candidateExamsIncomplete = new ArrayList<CandidateExam>();
			while (resultSet.next()) {
				// setter
				candidateExam = setCandidateExamSetters(resultSet);

				candidateExamsIncomplete.add(candidateExam);
				candidateExam = null;
			}// end of while
			// close
			resultSet.close(); // ResultSet must be closed before statement is
								// closed
			resultSet = null;

			preparedStatement.close();

			preparedStatement = null;

			// Only the incomplete-exam list is set, so the model's other lists are left as its
			// constructor made them.
			viewModel = new CandidateExamItemAnswerViewModel();
			viewModel.setCandidateExamsIncompleteData(candidateExamsIncomplete);

		} catch (Exception e) {
			LOGGER.error("Exception Occured in getCandidateExamData: ", e);
			viewModel = null;

		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception rse) {
				LOGGER.error(
						"Exception Occured while Closing result set getCandidateExamData: ",
						rse);

			}

			try {
				if (preparedStatement != null) {

					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException se) {

				LOGGER.error(
						"Exception Occured while Closing statement-getCandidateExamData: ",
						se);
			}// end finally try

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sql) {

				LOGGER.error(
						"Exception Occured while closing connection-getCandidateExamData: ",
						sql);
			}
		}// end finally try

		return viewModel;
	}

	/**
	 * Paper- and event-scoped form of the completed-exam check. Unlike the unscoped check, it also
	 * requires ATTEMPTDATE to be set. Returns false on any exception.
	 */
	@Override
	public boolean checkForDataToBeUploadForCompleteExams(long paperID,
			long examEventID) {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		boolean status = false;

		try {
			dbConnection = connectionHelper.getConnection();

			StringBuilder checkForDataToBeUploadQuery = new StringBuilder();

			checkForDataToBeUploadQuery.append(" SELECT CASE WHEN EXISTS ");
			checkForDataToBeUploadQuery
					.append("(SELECT CANDIDATEEXAMID FROM CANDIDATEEXAM CE ");
			checkForDataToBeUploadQuery
					.append(" INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID AND IFNULL(P.PAPERTYPE,0) <> 2 ");
			checkForDataToBeUploadQuery
					.append(" AND IFNULL(CE.UPLOADFLAG, 0) = 0 AND CE.ATTEMPTDATE IS NOT NULL AND IFNULL(CE.ISEXAMCOMPLETED,0) = 1");
			// For an INNER JOIN, conditions in ON and in WHERE combine by AND, so putting paper
			// and event here selects the same rows as adding them to the ON clause.
			checkForDataToBeUploadQuery
			.append(" WHERE CE.FKPAPERID=? AND CE.FKEXAMEVENTID=?) ");
			checkForDataToBeUploadQuery
					.append(" THEN TRUE ELSE FALSE END STATUS ");

			preparedStatement = dbConnection.prepareStatement(checkForDataToBeUploadQuery
					.toString());

			preparedStatement.setLong(1, paperID);
			preparedStatement.setLong(2, examEventID);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				status = resultSet.getBoolean("STATUS");
			}
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while checking data for uploading-checkForDataToBeUploadforInCompleteExams : ",
					e);
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception rse) {
				LOGGER.error(
						"Exception Occured while Closing result set-checkForDataToBeUploadforInCompleteExams : ",
						rse);
			}

			try {
				if (preparedStatement != null) {

					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException se) {

				LOGGER.error(
						"Exception Occured while Closing statement-checkForDataToBeUploadforInCompleteExams: ",
						se);
			}// end finally try

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sql) {

				LOGGER.error(
						"Exception Occured while closing connection-checkForDataToBeUploadforInCompleteExams: ",
						sql);
			}
		}// end finally

		return status;
	}

	/**
	 * Tests for attempted exams with ISEXAMCOMPLETED not 1 on the given paper and event. It has
	 * no ConfidentialExam filter, unlike the overload without parameters.
	 */
	public boolean checkForDataToBeUploadforInCompleteExams(long paperID,
			long examEventID) {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		boolean status = false;

		try {
			dbConnection = connectionHelper.getConnection();

			StringBuilder checkForDataToBeUploadQuery = new StringBuilder();

			checkForDataToBeUploadQuery.append(" SELECT CASE WHEN EXISTS ");
			checkForDataToBeUploadQuery
					.append("(SELECT CANDIDATEEXAMID FROM CANDIDATEEXAM CE ");
			checkForDataToBeUploadQuery
			.append(" INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID AND IFNULL(P.PAPERTYPE,0) <> 2 ");
			checkForDataToBeUploadQuery
					.append(" AND IFNULL(CE.UPLOADFLAG, 0) = 0 AND CE.ATTEMPTDATE IS NOT NULL AND IFNULL(CE.ISEXAMCOMPLETED,0) = 0");
			checkForDataToBeUploadQuery
			.append(" WHERE CE.FKPAPERID=? AND CE.FKEXAMEVENTID=?) ");
			checkForDataToBeUploadQuery
					.append(" THEN TRUE ELSE FALSE END STATUS ");

			preparedStatement = dbConnection.prepareStatement(checkForDataToBeUploadQuery
					.toString());

			// Placeholders are numbered by their position in the text, so index 1 is the paper and
			// index 2 the event. Swapping the arguments checks a different pair without any error.
			preparedStatement.setLong(1, paperID);
			preparedStatement.setLong(2, examEventID);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				status = resultSet.getBoolean("STATUS");
			}
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while checking data for uploading-checkForDataToBeUploadForCompleteExams : ",
					e);
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception rse) {
				LOGGER.error(
						"Exception Occured while Closing result set-checkForDataToBeUploadForCompleteExams : ",
						rse);
			}

			try {
				if (preparedStatement != null) {

					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException se) {

				LOGGER.error(
						"Exception Occured while Closing statement-checkForDataToBeUploadForCompleteExams: ",
						se);
			}// end finally try

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sql) {

				LOGGER.error(
						"Exception Occured while closing connection-checkForDataToBeUploadForCompleteExams: ",
						sql);
			}
		}// end finally

		return status;
	}

	/**
	 * Runs the same three-query batch as getCandidateExamData(long), restricted to one paper and
	 * one exam event. In the two batched queries the WHERE sits inside the derived table before
	 * ORDER BY and LIMIT, so the limit counts only exams of that pair.
	 */
	@Override
	public CandidateExamItemAnswerViewModel getCandidateExamDataPaperWise(
			long paperID, long examEventID, long batchSize) {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		CandidateExamItemAnswerViewModel viewModel = null;

		List<CandidateExam> candidateExams = null;
		List<CandidateItemAssociation> candidateItemAssociations = null;
		List<CandidateAnswer> candidateAnswers = null;
		List<CandidateExam> candidateExamsMarksOnly = null;

		StringBuilder fetchExamMarksCandidateExamSQL = new StringBuilder();
		StringBuilder fetchCandidateExamCandidateItemAssocSQL = new StringBuilder();
		StringBuilder fetchCandidateAnswerSQL = new StringBuilder();

		fetchExamMarksCandidateExamSQL
				.append(" SELECT CE . * FROM CANDIDATEEXAM CE ");
		fetchExamMarksCandidateExamSQL
				.append(" INNER JOIN EXAMEVENTPAPERDETAILS EXEPD ON EXEPD.EXAMEVENTID = CE.FKEXAMEVENTID");
		fetchExamMarksCandidateExamSQL
				.append(" AND EXEPD.FKPAPERID = CE.FKPAPERID AND EXEPD.UPLOADEXAMPARAMETERS = 1 ");
		fetchExamMarksCandidateExamSQL
				.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID AND IFNULL(P.PAPERTYPE, 0) <> 2 ");
		fetchExamMarksCandidateExamSQL
				.append(" AND IFNULL(CE.UPLOADFLAG, 0) = 0 AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 1  ");
		// The marks-only query has placeholders only for paper and event, so it returns every
		// qualifying exam of that pair whatever batchSize is.
		fetchExamMarksCandidateExamSQL.append(" WHERE CE.FKPAPERID=? AND CE.FKEXAMEVENTID=?" );


		fetchCandidateExamCandidateItemAssocSQL.append(" SELECT CE.* , CIA . * ");
		fetchCandidateExamCandidateItemAssocSQL.append("FROM CANDIDATEITEMASSOCIATION CIA ");
		fetchCandidateExamCandidateItemAssocSQL.append("INNER JOIN (SELECT CE.* FROM CANDIDATEEXAM CE ");
		fetchCandidateExamCandidateItemAssocSQL.append(" INNER JOIN EXAMEVENTPAPERDETAILS EXEPD ON EXEPD.EXAMEVENTID = CE.FKEXAMEVENTID ");
		fetchCandidateExamCandidateItemAssocSQL.append(" AND EXEPD.FKPAPERID = CE.FKPAPERID AND EXEPD.UPLOADEXAMPARAMETERS = 2 ");
		fetchCandidateExamCandidateItemAssocSQL.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID AND IFNULL(P.PAPERTYPE, 0) <> 2 ");
		fetchCandidateExamCandidateItemAssocSQL.append(" AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 1 AND IFNULL(CE.UPLOADFLAG, 0) = 0");
		fetchCandidateExamCandidateItemAssocSQL.append(" WHERE CE.FKPAPERID=? AND CE.FKEXAMEVENTID=?");
		fetchCandidateExamCandidateItemAssocSQL.append(" ORDER BY CE.CANDIDATEEXAMID LIMIT ?) CE ON CE.CANDIDATEEXAMID = CIA.FKCANDIDATEEXAMID ORDER BY CE.CANDIDATEEXAMID ");

		fetchCandidateAnswerSQL.append(" SELECT CA . * ");
		fetchCandidateAnswerSQL.append("FROM CANDIDATEANSWER CA ");
		fetchCandidateAnswerSQL.append(" INNER JOIN (SELECT CE.CANDIDATEEXAMID FROM CANDIDATEEXAM CE ");
		fetchCandidateAnswerSQL.append(" INNER JOIN EXAMEVENTPAPERDETAILS EXEPD ON EXEPD.EXAMEVENTID = CE.FKEXAMEVENTID ");
		fetchCandidateAnswerSQL.append(" AND EXEPD.FKPAPERID = CE.FKPAPERID AND EXEPD.UPLOADEXAMPARAMETERS = 2 ");
		fetchCandidateAnswerSQL.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID AND IFNULL(P.PAPERTYPE, 0) <> 2 ");
		fetchCandidateAnswerSQL.append(" AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 1 AND IFNULL(CE.UPLOADFLAG, 0) = 0");
		fetchCandidateAnswerSQL.append(" WHERE CE.FKPAPERID=? AND CE.FKEXAMEVENTID=?");
		fetchCandidateAnswerSQL.append(" ORDER BY CE.CANDIDATEEXAMID LIMIT ?) CE ON CE.CANDIDATEEXAMID = CA.FKCANDIDATEEXAMID ");

		try {

			dbConnection = connectionHelper.getConnection();

			preparedStatement = dbConnection.prepareStatement(fetchExamMarksCandidateExamSQL.toString());

			preparedStatement.setLong(1, paperID);
			preparedStatement.setLong(2, examEventID);

			resultSet = preparedStatement.executeQuery();
			CandidateExam candidateExam = null;
			candidateExamsMarksOnly = new ArrayList<CandidateExam>();
			while (resultSet.next()) {
				// setter
				candidateExam = setCandidateExamSetters(resultSet);

				candidateExamsMarksOnly.add(candidateExam);
				candidateExam = null;
			}// end of while
			// close
			resultSet.close(); // ResultSet must be closed before statement is
								// closed
			resultSet = null;

			preparedStatement.close();

			preparedStatement = null;

			preparedStatement = dbConnection.prepareStatement(fetchCandidateExamCandidateItemAssocSQL.toString());

			preparedStatement.setLong(1, paperID);
			preparedStatement.setLong(2, examEventID);

			// Index 3 is the LIMIT because the WHERE placeholders come before it in the text. For
			// example, paper 12, event 3 and batchSize 50 bind 12, 3 and 50.
			preparedStatement.setLong(3, batchSize);

			resultSet = preparedStatement.executeQuery();
			CandidateItemAssociation candidateItem = null;
			candidateItemAssociations = new ArrayList<CandidateItemAssociation>();
			candidateExams = new ArrayList<CandidateExam>();

			// one row per item, so each exam is added only once
			Set<Long> candidateExamIDs = new HashSet<Long>();
			while (resultSet.next()) {

				if (!candidateExamIDs.contains(resultSet
						.getLong("CE.CANDIDATEEXAMID"))) {
					// setter
					candidateExam = setCandidateExamSetters(resultSet);
					candidateExamIDs.add(resultSet.getLong("CE.CANDIDATEEXAMID"));
					candidateExams.add(candidateExam);
					candidateExam = null;
				}
				// setter
				candidateItem = setCandidateItemAssociationSetters(resultSet);
				// add into list
				candidateItemAssociations.add(candidateItem);

				// null the object for next ref
				candidateItem = null;
			}// end of while

			candidateExamIDs = null;

			resultSet.close(); // ResultSet must be closed before statement is
								// closed


			resultSet = null;

			preparedStatement.close();

			preparedStatement = null;

			preparedStatement = dbConnection.prepareStatement(fetchCandidateAnswerSQL.toString());

			preparedStatement.setLong(1, paperID);
			preparedStatement.setLong(2, examEventID);

			// This is bound in the same paper, event, limit order as the item query, so both
			// derived tables select the same exams.
			preparedStatement.setLong(3, batchSize);

			resultSet = preparedStatement.executeQuery();
			CandidateAnswer candidateAnswer = null;
			candidateAnswers = new ArrayList<CandidateAnswer>();
			while (resultSet.next()) {
				// setter
				candidateAnswer = setCandidateAnswersSetters(resultSet);

				// add candidateAnswer to list
				candidateAnswers.add(candidateAnswer);
				// null for next ref
				candidateAnswer = null;
			}// end of while

			// close
			resultSet.close(); // ResultSet must be closed before statement is
								// closed
			resultSet = null;

			preparedStatement.close();

			preparedStatement = null;

			viewModel = new CandidateExamItemAnswerViewModel();
			viewModel.setCandidateExamsData(candidateExams);
			viewModel.setCandidateItemsData(candidateItemAssociations);
			viewModel.setCandidateAnswersData(candidateAnswers);
			viewModel.setCandidateExamsMarksOnlyData(candidateExamsMarksOnly);

		} catch (Exception e) {
			LOGGER.error("Exception Occured in getCandidateExamData: ", e);
			viewModel = null;

		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception rse) {
				LOGGER.error(
						"Exception Occured while Closing result set getCandidateExamData: ",
						rse);

			}

			try {
				if (preparedStatement != null) {

					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException se) {

				LOGGER.error(
						"Exception Occured while Closing statement-getCandidateExamData: ",
						se);
			}// end finally try

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sql) {

				LOGGER.error(
						"Exception Occured while closing connection-getCandidateExamData: ",
						sql);
			}
		}// end finally try

		return viewModel;
	}

	/**
	 * Paper- and event-scoped form of getCandidateExamData(). It reads every started, incomplete,
	 * pending exam of that pair with no limit and fills only the incomplete-exam list. Returns
	 * null on any failure.
	 */
	public CandidateExamItemAnswerViewModel getCandidateExamDataPaperWise(
			long paperID, long examEventID) {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		CandidateExamItemAnswerViewModel viewModel = null;

		List<CandidateExam> candidateExamsIncomplete = null;

		StringBuilder fetchIncompleteCandidateExamSQL = new StringBuilder();


		fetchIncompleteCandidateExamSQL
				.append(" SELECT CE . * FROM CANDIDATEEXAM CE ");

		fetchIncompleteCandidateExamSQL
				.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID AND IFNULL(P.PAPERTYPE, 0) <> 2 ");
		fetchIncompleteCandidateExamSQL
				.append(" AND IFNULL(CE.UPLOADFLAG, 0) = 0 AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 0 ");
		fetchIncompleteCandidateExamSQL
		.append("AND ATTEMPTDATE IS NOT NULL ");
		fetchIncompleteCandidateExamSQL
		.append(" WHERE CE.FKPAPERID=? AND CE.FKEXAMEVENTID=?");


		try {

			dbConnection = connectionHelper.getConnection();

			preparedStatement = dbConnection.prepareStatement(fetchIncompleteCandidateExamSQL.toString());

			preparedStatement.setLong(1, paperID);
			preparedStatement.setLong(2, examEventID);


			resultSet = preparedStatement.executeQuery();
			CandidateExam candidateExam = null;
			candidateExamsIncomplete = new ArrayList<CandidateExam>();
			while (resultSet.next()) {
				// setter
				candidateExam = setCandidateExamSetters(resultSet);

				candidateExamsIncomplete.add(candidateExam);
				candidateExam = null;
			}// end of while
			// close
			resultSet.close(); // ResultSet must be closed before statement is
								// closed
			resultSet = null;

			preparedStatement.close();

			preparedStatement = null;

			viewModel = new CandidateExamItemAnswerViewModel();
			viewModel.setCandidateExamsIncompleteData(candidateExamsIncomplete);

		} catch (Exception e) {
			LOGGER.error("Exception Occured in getCandidateExamData: ", e);
			viewModel = null;

		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception rse) {
				LOGGER.error(
						"Exception Occured while Closing result set getCandidateExamData: ",
						rse);

			}

			try {
				if (preparedStatement != null) {

					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException se) {

				LOGGER.error(
						"Exception Occured while Closing statement-getCandidateExamData: ",
						se);
			}// end finally try

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sql) {

				LOGGER.error(
						"Exception Occured while closing connection-getCandidateExamData: ",
						sql);
			}
		}// end finally try

		return viewModel;

	}

	/**
	 * Performs the same UPLOADFLAG rewrite as setNotUploadStatus(), limited to exams of one paper
	 * and event; exams of any other pair keep their flags.
	 */
	@Override
	public boolean setNotUploadStatus(long paperID, long examEventID) {
		boolean status = false;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		try {

			StringBuilder updateSQL = new StringBuilder();
			updateSQL
					.append(" UPDATE CANDIDATEEXAM CE ")
					.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON CE.FKPAPERID = ExEvPD.FKPAPERID ")
					.append(" AND CE.FKEXAMEVENTID = ExEvPD.EXAMEVENTID AND IFNULL(UPLOADFLAG, 0) <> 1")
					.append(" SET ")
					.append("  UPLOADFLAG = CASE ")
					.append(" WHEN ExEvPD.UPLOADEXAMPARAMETERS = ? THEN 2 ")
					.append(" WHEN ExEvPD.UPLOADEXAMPARAMETERS = ? THEN 0 ")
					.append(" WHEN ExEvPD.UPLOADEXAMPARAMETERS = ? THEN 0 ")
					.append(" ELSE UPLOADFLAG END ");
			// In this joined UPDATE, the WHERE restricts which joined rows are changed, so only
			// exams of the given paper and event are rewritten.
			updateSQL
					.append(" WHERE CE.FKPAPERID=? AND CE.FKEXAMEVENTID=?");

			dbConnection = connectionHelper.getConnection();
			dbConnection.setAutoCommit(false);

			preparedStatement = dbConnection.prepareStatement(updateSQL
					.toString());
			preparedStatement.setInt(1, ExamParameters.None.ordinal());
			preparedStatement.setInt(2, ExamParameters.ExamMarks.ordinal());
			preparedStatement.setInt(THREE,
					ExamParameters.QuestionWithAttemptDeatils.ordinal());

			// Indexes 1 to 3 are taken by the CASE ordinals, so the paper and event follow at 4
			// and 5. Adding another WHEN placeholder would shift both.
			preparedStatement.setLong(FOUR, paperID);
			preparedStatement.setLong(5, examEventID);

			preparedStatement.executeUpdate();

			dbConnection.commit();

			status = true;
		} catch (Exception e) {

			LOGGER.error("Exception Occured in setNotUploadStatus: ", e);

			try {

				if (dbConnection != null) {
					dbConnection.rollback();
				}
				status = false;
			} catch (SQLException sql) {

				LOGGER.error(
						"Exception Occured while rollback the updation of record-setNotUploadStatus: ",
						sql);
			}
		} finally {

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException s) {

				LOGGER.error(
						"Exception Occured while Closing statement-setNotUploadStatus: ",
						s);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sql) {

				LOGGER.error(
						"Exception Occured while closing connection-setNotUploadStatus: ",
						sql);
			}
		}// end try

		return status;
	}

	/**
	 * Runs the same ConfidentialExam-only check for started but incomplete exams as
	 * checkForDataToBeUploadforInCompleteExams(), against CANDIDATEEXAM_LOCAL. PAPER and EXAMEVENT
	 * are joined without a _LOCAL suffix, so local exam rows are matched against the same paper
	 * and event tables as the main ones. Returns false on any exception.
	 */
	public boolean checkForDataToBeUploadforInCompleteExamsLocal() {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		boolean status = false;
		try {
			dbConnection = connectionHelper.getConnection();
			StringBuilder checkForDataToBeUploadQuery = new StringBuilder();

			checkForDataToBeUploadQuery.append(" SELECT CASE WHEN EXISTS ");

			checkForDataToBeUploadQuery
					.append("(SELECT CANDIDATEEXAMID FROM CANDIDATEEXAM_LOCAL CE ");

			checkForDataToBeUploadQuery.append(" INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID AND IFNULL(P.PAPERTYPE,0) <> 2 ");
			checkForDataToBeUploadQuery.append(" INNER JOIN EXAMEVENT EE ON EE.EXAMEVENTID=CE.FKEXAMEVENTID AND EE.EVENTCATEGORY=");
			checkForDataToBeUploadQuery.append(EventCategory.ConfidentialExam.ordinal());
			checkForDataToBeUploadQuery.append(" AND IFNULL(CE.UPLOADFLAG, 0) = 0 AND CE.ATTEMPTDATE IS NOT NULL AND IFNULL(CE.ISEXAMCOMPLETED,0) = 0 ) ");
			checkForDataToBeUploadQuery.append(" THEN TRUE ELSE FALSE END STATUS ");

			preparedStatement = dbConnection
                    .prepareStatement(checkForDataToBeUploadQuery
                    		.toString());
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                status = resultSet.getBoolean("STATUS");
            }
		}
		catch (Exception ex) {
			LOGGER.error(
					"Exception Occured while checking data for uploading-checkForDataToBeUploadforInCompleteExamsLocal : ",
					ex);
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception rse) {
				LOGGER.error(
						"Exception Occured while Closing result set-checkForDataToBeUploadforInCompleteExamsLocal : ",
						rse);
			}

			try {
				if (preparedStatement != null) {

					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException se) {

				LOGGER.error(
						"Exception Occured while Closing statement-checkForDataToBeUploadforInCompleteExamsLocal: ",
						se);
			}// end finally try

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sql) {

				LOGGER.error(
						"Exception Occured while closing connection-checkForDataToBeUploadforInCompleteExamsLocal: ",
						sql);
			}
		}// end finally

		return status;
	}

	/**
	 * Runs the completed-exam check against CANDIDATEEXAM_LOCAL, with the same conditions as
	 * checkForDataToBeUploadForCompleteExams(): pending, completed, paper type not 2, any event.
	 * Returns false on any exception.
	 */
	public boolean checkForDataToBeUploadForCompleteExamsLocal() {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		boolean status = false;
		try {
			dbConnection = connectionHelper.getConnection();
			StringBuilder checkForDataToBeUploadQuery = new StringBuilder();
			checkForDataToBeUploadQuery
					.append(" SELECT CASE WHEN EXISTS (SELECT CANDIDATEEXAMID FROM CANDIDATEEXAM_LOCAL CE ");
			checkForDataToBeUploadQuery
					.append(" INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID AND IFNULL(P.PAPERTYPE,0) <> 2 ");
			checkForDataToBeUploadQuery
					.append(" AND IFNULL(CE.UPLOADFLAG, 0) = 0 AND IFNULL(CE.ISEXAMCOMPLETED,0) = 1 ) ");
			checkForDataToBeUploadQuery
					.append(" THEN TRUE ELSE FALSE END STATUS ");
			preparedStatement = dbConnection
					.prepareStatement(checkForDataToBeUploadQuery.toString());
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				status = resultSet.getBoolean("STATUS");
			}
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while checking data for uploading-checkForDataToBeUploadForCompleteExamsLocal : ",
					e);
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception rse) {
				LOGGER.error(
						"Exception Occured while Closing result set-checkForDataToBeUploadForCompleteExamsLocal : ",
						rse);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException se) {
				LOGGER.error(
						"Exception Occured while Closing statement-checkForDataToBeUploadForCompleteExamsLocal: ",
						se);
			}// end finally try

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sql) {

				LOGGER.error(
						"Exception Occured while closing connection-checkForDataToBeUploadForCompleteExamsLocal: ",
						sql);
			}
		}// end finally

		return status;
	}

	/**
	 * Fills a CandidateExamLocal from the same CE labels that setCandidateExamSetters reads, so
	 * the local and main uploads carry the same exam fields only while both mappings match. The
	 * candidate code and user name are not read here; the caller adds them from the CAND columns.
	 */
	private CandidateExamLocal setCandidateExamSettersLocal(ResultSet rs)
			throws Exception {
		CandidateExamLocal candidateExam;

		candidateExam = new CandidateExamLocal();

		candidateExam.setCandidateExamID(rs.getLong("CE.CANDIDATEEXAMID"));
		candidateExam.setFkCandidateID(rs.getLong("CE.FKCANDIDATEID"));
		candidateExam.setFkExamVenueID(rs.getLong("CE.FKEXAMVENUEID"));
		candidateExam.setFkExamEventID(rs.getLong("CE.FKEXAMEVENTID"));
		candidateExam.setFkPaperID(rs.getLong("CE.FKPAPERID"));
		candidateExam.setCandidatePaperLanguage(rs
				.getString("CE.CANDIDATEPAPERLANGUAGE"));
		candidateExam.setAttemptNo(rs.getLong("CE.ATTEMPTNO"));

		candidateExam
				.setAttemptDate(rs.getTimestamp("CE.ATTEMPTDATE"));

		candidateExam.setMarksObtained(rs.getString("CE.MARKSOBTAINED"));
		candidateExam.setIsExamCompleted(rs.getBoolean("CE.ISEXAMCOMPLETED"));

		candidateExam.setElapsedTime(rs.getString("CE.ELAPSEDTIME"));
		candidateExam.setCreatedBy(rs.getString("CE.CREATEDBY"));

		// create date
		candidateExam.setDateCreated(rs.getTimestamp("CE.DATECREATED"));

		candidateExam.setModifiedBy(rs.getString("CE.MODIFIEDBY"));

		// mod date
		candidateExam.setDateModified(rs.getTimestamp("CE.DATEMODIFIED"));

		candidateExam.setUploadFlag(rs.getByte("CE.UPLOADFLAG"));

		candidateExam
				.setFkSchedulePaperAssociationID(rs
						.getLong("CE.FKSCHEDULEPAPERASSOCIATIONID"));

		candidateExam.setEndDate(rs.getTimestamp("CE.ENDDATE"));

		candidateExam.setOptionSeq(rs.getLong("CE.OPTIONSEQ"));

		return candidateExam;
	}// end of setCandidateExamSettersLocal

	/**
	 * Local counterpart of setCandidateItemAssociationSetters with identical column handling,
	 * including the ordinal parsing of ITEMSTATUS and CONFIDENCELEVEL and its failure cases.
	 */
	private CandidateItemAssociationLocal setCandidateItemAssociationSettersLocal(
			ResultSet rs) throws Exception {
		CandidateItemAssociationLocal candidateItemLocal;

		candidateItemLocal = new CandidateItemAssociationLocal();

		candidateItemLocal.setCandidateExamItemID(rs
				.getLong("CIA.CANDIDATEEXAMITEMID"));
		candidateItemLocal.setFkItemID(rs.getLong("CIA.FKITEMID"));
		candidateItemLocal
				.setFkCandidateExamID(rs.getLong("CIA.FKCANDIDATEEXAMID"));
		candidateItemLocal.setFkCandidateID(rs.getLong("CIA.FKCANDIDATEID"));

		if (rs.getObject("CIA.ISCORRECT") != null) {
			candidateItemLocal.setIsCorrect(rs.getBoolean("CIA.ISCORRECT"));
		}

		candidateItemLocal.setMarksObtained(rs.getString("CIA.MARKSOBTAINED"));

		// item status
		String itemStatus = rs.getString("CIA.ITEMSTATUS");
		if (itemStatus != null && !itemStatus.isEmpty()) {
			candidateItemLocal.setItemStatus(ItemStatus.values()[Integer
					.parseInt(itemStatus)]);
		}

		candidateItemLocal.setCreatedDate(rs.getTimestamp("CIA.CREATEDDATE"));

		candidateItemLocal
				.setTimeTakenInSeconds(rs.getLong("CIA.TIMETAKENINSECONDS"));

		candidateItemLocal.setCreatedBy(rs.getString("CIA.CREATEDBY"));

		candidateItemLocal.setDateCreated(rs.getTimestamp("CIA.DATECREATED"));

		candidateItemLocal.setModifiedBy(rs.getString("CIA.MODIFIEDBY"));

		candidateItemLocal.setDateModified(rs.getTimestamp("CIA.DATEMODIFIED"));

		candidateItemLocal.setIsExaminee(rs.getBoolean("CIA.ISEXAMINEE"));

		String confidanceLevel = rs.getString("CIA.CONFIDENCELEVEL");
		if (confidanceLevel != null && !confidanceLevel.isEmpty()) {
			candidateItemLocal.setConfidenceLevel(ConfidenceLevel.values()[Integer
					.parseInt(confidanceLevel)]);
		}

		if (rs.getObject("CIA.FKSECTIONID") != null) {
			candidateItemLocal.setFkSectionID(rs.getLong("CIA.FKSECTIONID"));
		}

		candidateItemLocal.setItemSequenceNumber(rs
				.getInt("CIA.ITEMSEQUENCENUMBER"));

		if (rs.getObject("CIA.FKPARENTITEMID") != null) {
			candidateItemLocal.setFkParentItemID(rs.getLong("CIA.FKPARENTITEMID"));
		}

		candidateItemLocal.setMediaPlayedCount(rs.getInt("CIA.MEDIAPLAYEDCOUNT"));

		return candidateItemLocal;

	}// end of setCandidateItemAssociationSettersLocal

	/**
	 * Local counterpart of setCandidateAnswersSetters with identical column handling. The venue
	 * ID, candidate code and user name are set by the caller, because they come from the joined CE
	 * and CAND columns.
	 */
	private CandidateAnswerLocal setCandidateAnswersSettersLocal(ResultSet rs)
			throws Exception {
		CandidateAnswerLocal candidateAnswerLocal;

		candidateAnswerLocal = new CandidateAnswerLocal();

		candidateAnswerLocal.setCandidateAnswerID(rs
				.getLong("CA.CANDIDATEANSWERID"));
		candidateAnswerLocal.setCandidateExamItemID(rs
				.getLong("CA.CANDIDATEEXAMITEMID"));
		candidateAnswerLocal.setFkcandidateID(rs.getLong("CA.FKCANDIDATEID"));
		candidateAnswerLocal.setFkItemID(rs.getLong("CA.FKITEMID"));

		if (rs.getObject("CA.FKPARENTITEMID") != null) {
			candidateAnswerLocal.setFkParentItemID(rs.getLong("CA.FKPARENTITEMID"));
		}

		if (rs.getObject("CA.OPTIONID") != null) {
			candidateAnswerLocal.setOptionID(rs.getLong("CA.OPTIONID"));
		}

		candidateAnswerLocal.setRow(rs.getLong("CA.JROW"));
		candidateAnswerLocal.setColumn(rs.getLong("CA.JCOLUMN"));

		candidateAnswerLocal.setMarksObtained(rs.getString("CA.MARKSOBTAINED"));

		candidateAnswerLocal.setAttemptedTime(rs.getTimestamp("CA.ATTEMPTEDTIME"));
		candidateAnswerLocal.setIsCaseSensitive(rs.getBoolean("CA.ISCASESENSITIVE"));

		if (rs.getObject("CA.ISCORRECT") != null) {
			candidateAnswerLocal.setIsCorrect(rs.getBoolean("CA.ISCORRECT"));
		}
		candidateAnswerLocal.setOptionImage(rs.getString("CA.OPTIONIMAGE"));

		candidateAnswerLocal.setCandidateBottomLeftCoordinate(rs
				.getLong("CA.CANDIDATEBOTTOMLEFTCOORDINATE"));

		candidateAnswerLocal.setCandidateBottomRightCoordinate(rs
				.getLong("CA.CANDIDATEBOTTOMRIGHTCOORDINATE"));

		candidateAnswerLocal.setCandidateTopLeftCoordinate(rs
				.getLong("CA.CANDIDATETOPLEFTCOORDINATE"));

		candidateAnswerLocal.setCandidateTopRightCoordinate(rs
				.getLong("CA.CANDIDATETOPRIGHTCOORDINATE"));

		String blankType = rs.getString("CA.BLANKTYPE");
		if (blankType != null && !blankType.isEmpty()) {
			candidateAnswerLocal.setBlankType(BlankType.values()[Integer
					.parseInt(blankType)]);
		}

		candidateAnswerLocal.setCreatedBy(rs.getString("CA.CREATEDBY"));

		candidateAnswerLocal.setDateCreated(rs.getTimestamp("CA.DATECREATED"));
		candidateAnswerLocal.setModifiedBy(rs.getString("CA.MODIFIEDBY"));

		candidateAnswerLocal.setDateModified(rs.getTimestamp("CA.DATEMODIFIED"));

		if (rs.getObject("CA.TOTALSTEPS") != null) {
			candidateAnswerLocal.setTotalSteps(rs.getInt("CA.TOTALSTEPS"));
		}

		if (rs.getObject("CA.RIGHTSTEPS") != null) {
			candidateAnswerLocal.setRightSteps(rs.getInt("CA.RIGHTSTEPS"));
		}

		if (rs.getObject("CA.WRONGSTEPS") != null) {
			candidateAnswerLocal.setWrongSteps(rs.getInt("CA.WRONGSTEPS"));
		}


		candidateAnswerLocal.setMarksInPercentage(rs.getString("CA.MARKSINPERCENTAGE"));

		candidateAnswerLocal.setFkCandidateExamID(rs.getLong("CA.FKCANDIDATEEXAMID"));
		candidateAnswerLocal.setFkExamEventID(rs.getLong("CA.FKEXAMEVENTID"));

		if (rs.getObject("CA.TOTALCHARSDELETED") != null) {
			candidateAnswerLocal.setTotalCharsDeleted(rs.getInt("CA.TOTALCHARSDELETED"));
		}

		if (rs.getObject("CA.WRONGWORDSCOUNT") != null) {
			candidateAnswerLocal.setWrongWordsCount(rs.getInt("CA.WRONGWORDSCOUNT"));
		}

		if (rs.getObject("CA.ACCURACY") != null) {
			candidateAnswerLocal.setAccuracy(rs.getDouble("CA.ACCURACY"));
		}

		candidateAnswerLocal.setTypedText(rs.getString("CA.TYPEDTEXT"));

		if (rs.getObject("CA.TOTALKEYPRESSED") != null) {
			candidateAnswerLocal.setTotalKeyPressed(rs.getInt("CA.TOTALKEYPRESSED"));
		}

		if (rs.getObject("CA.TOTALCHARSTYPED") != null) {
			candidateAnswerLocal.setTotalCharsTyped(rs.getInt("CA.TOTALCHARSTYPED"));
		}

		if (rs.getObject("CA.TOTALINCORRECTCHARS") != null) {
			candidateAnswerLocal.setTotalIncorrectChars(rs.getInt("CA.TOTALINCORRECTCHARS"));
		}

		if (rs.getObject("CA.TOTALSECONDS") != null) {
			candidateAnswerLocal.setTotalSeconds(rs.getInt("CA.TOTALSECONDS"));
		}

		candidateAnswerLocal.setOptionFilePath(rs.getString("CA.OPTIONFILEPATH"));

		return candidateAnswerLocal;
	}// end of setCandidateAnswersSettersLocal

	/**
	 * Local-table form of getCandidateExamData(long). It runs the same three reads over
	 * CANDIDATEEXAM_LOCAL, CANDIDATEITEMASSOCIATION_LOCAL and CANDIDATEANSWER_LOCAL, each joined
	 * to CANDIDATE_LOCAL so that every exam, item and answer carries a candidate code and user
	 * name. Because that join is INNER, a row whose candidate has no CANDIDATE_LOCAL entry is left
	 * out of the batch. Results go into the model's Local lists, and the method returns null on
	 * any failure.
	 */
	public CandidateExamItemAnswerViewModel getCandidateExamDataLocal(
			long batchSize) {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		CandidateExamItemAnswerViewModel viewModel = null;

		List<CandidateExamLocal> candidateExamsLocalList = null;
		List<CandidateItemAssociationLocal> candidateItemAssociationsLocal = null;
		List<CandidateAnswerLocal> candidateAnswersLocal = null;
		List<CandidateExamLocal> candidateExamsMarksOnlyLocal = null;

		StringBuilder fetchExamMarksCandidateExamSQLLocal = new StringBuilder();
		StringBuilder fetchCandidateExamCandidateItemAssocSQLLocal = new StringBuilder();
		StringBuilder fetchCandidateAnswerSQLLocal = new StringBuilder();

		// As in the main fetch, the marks-only query has no LIMIT, so it reads every completed,
		// pending local exam on a paper configured with UPLOADEXAMPARAMETERS 1.
		fetchExamMarksCandidateExamSQLLocal
				.append(" SELECT CE . *,CAND.CANDIDATECODE,CAND.CANDIDATEUSERNAME FROM CANDIDATEEXAM_LOCAL CE ");
		fetchExamMarksCandidateExamSQLLocal.append(" INNER JOIN CANDIDATE_LOCAL CAND ON CAND.CANDIDATEID = CE.FKCANDIDATEID");
		fetchExamMarksCandidateExamSQLLocal
				.append(" INNER JOIN EXAMEVENTPAPERDETAILS EXEPD ON EXEPD.EXAMEVENTID = CE.FKEXAMEVENTID");
		fetchExamMarksCandidateExamSQLLocal
				.append(" AND EXEPD.FKPAPERID = CE.FKPAPERID AND EXEPD.UPLOADEXAMPARAMETERS = 1 ");
		fetchExamMarksCandidateExamSQLLocal
				.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID AND IFNULL(P.PAPERTYPE, 0) <> 2 ");
		fetchExamMarksCandidateExamSQLLocal
				.append(" AND IFNULL(CE.UPLOADFLAG, 0) = 0 AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 1  ");


		fetchCandidateExamCandidateItemAssocSQLLocal.append(" SELECT CE.* , CIA . *");
		fetchCandidateExamCandidateItemAssocSQLLocal.append(",CAND.CANDIDATECODE,CAND.CANDIDATEUSERNAME ");
		fetchCandidateExamCandidateItemAssocSQLLocal.append("FROM CANDIDATEITEMASSOCIATION_LOCAL CIA ");
		// The candidate is joined through the item's FKCANDIDATEID, not the exam's. The code and
		// user name that the loop below puts on an exam therefore come from that exam's first item
		// row.
		fetchCandidateExamCandidateItemAssocSQLLocal.append("INNER JOIN CANDIDATE_LOCAL CAND ON CAND.CANDIDATEID = CIA.FKCANDIDATEID ");
		fetchCandidateExamCandidateItemAssocSQLLocal.append("INNER JOIN (SELECT CE.* FROM CANDIDATEEXAM_LOCAL CE ");
		fetchCandidateExamCandidateItemAssocSQLLocal.append(" INNER JOIN EXAMEVENTPAPERDETAILS EXEPD ON EXEPD.EXAMEVENTID = CE.FKEXAMEVENTID ");
		fetchCandidateExamCandidateItemAssocSQLLocal.append(" AND EXEPD.FKPAPERID = CE.FKPAPERID AND EXEPD.UPLOADEXAMPARAMETERS = 2 ");
		fetchCandidateExamCandidateItemAssocSQLLocal.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID AND IFNULL(P.PAPERTYPE, 0) <> 2 ");
		fetchCandidateExamCandidateItemAssocSQLLocal.append(" AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 1 AND IFNULL(CE.UPLOADFLAG, 0) = 0 ");
		fetchCandidateExamCandidateItemAssocSQLLocal.append(" ORDER BY CE.CANDIDATEEXAMID LIMIT ?) CE ON CE.CANDIDATEEXAMID = CIA.FKCANDIDATEEXAMID ORDER BY CE.CANDIDATEEXAMID ");

		// CE here is the derived table, which exposes only CANDIDATEEXAMID and FKEXAMVENUEID.
		// Selecting CE.* is what lets the loop below read CE.FKEXAMVENUEID for each answer.
		fetchCandidateAnswerSQLLocal.append(" SELECT CA . *,CE.*");
		fetchCandidateAnswerSQLLocal.append(",CAND.CANDIDATECODE,CAND.CANDIDATEUSERNAME ");
		fetchCandidateAnswerSQLLocal.append("FROM CANDIDATEANSWER_LOCAL CA ");
		fetchCandidateAnswerSQLLocal.append(" INNER JOIN CANDIDATE_LOCAL CAND ON CAND.CANDIDATEID = CA.FKCANDIDATEID ");
		fetchCandidateAnswerSQLLocal.append("INNER JOIN (SELECT CE.CANDIDATEEXAMID,CE.FKEXAMVENUEID FROM CANDIDATEEXAM_LOCAL CE ");
		fetchCandidateAnswerSQLLocal.append(" INNER JOIN EXAMEVENTPAPERDETAILS EXEPD ON EXEPD.EXAMEVENTID = CE.FKEXAMEVENTID ");
		fetchCandidateAnswerSQLLocal.append(" AND EXEPD.FKPAPERID = CE.FKPAPERID AND EXEPD.UPLOADEXAMPARAMETERS = 2 ");
		fetchCandidateAnswerSQLLocal.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID AND IFNULL(P.PAPERTYPE, 0) <> 2 ");
		fetchCandidateAnswerSQLLocal.append(" AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 1 AND IFNULL(CE.UPLOADFLAG, 0) = 0 ");
		fetchCandidateAnswerSQLLocal.append(" ORDER BY CE.CANDIDATEEXAMID LIMIT ?) CE ON CE.CANDIDATEEXAMID = CA.FKCANDIDATEEXAMID ");

		try {

			dbConnection = connectionHelper.getConnection();

			preparedStatement = dbConnection.prepareStatement(fetchExamMarksCandidateExamSQLLocal.toString());

			resultSet = preparedStatement.executeQuery();
			CandidateExamLocal candidateExamLocal = null;
			candidateExamsMarksOnlyLocal = new ArrayList<CandidateExamLocal>();
			while (resultSet.next()) {
				// setter
				candidateExamLocal = setCandidateExamSettersLocal(resultSet);

				// The CAND columns are read from the same row before the cursor moves. The exam
				// setter reads only CE columns, so these two fields would stay unset without this
				// step.
				candidateExamLocal.setCandidateCode(resultSet.getString("CAND.CANDIDATECODE"));
				candidateExamLocal.setCandidateUserName(resultSet.getString("CAND.CANDIDATEUSERNAME"));



				candidateExamsMarksOnlyLocal.add(candidateExamLocal);
				candidateExamLocal = null;
			}// end of while
			// close
			resultSet.close(); // ResultSet must be closed before statement is
								// closed
			resultSet = null;

			preparedStatement.close();

			preparedStatement = null;

			preparedStatement = dbConnection.prepareStatement(fetchCandidateExamCandidateItemAssocSQLLocal.toString());

			preparedStatement.setLong(1, batchSize);

			resultSet = preparedStatement.executeQuery();
			CandidateItemAssociationLocal candidateItemLocal = null;
			candidateItemAssociationsLocal = new ArrayList<CandidateItemAssociationLocal>();
			candidateExamsLocalList = new ArrayList<CandidateExamLocal>();

			// one row per item, so each exam is added only once
			Set<Long> candidateExamIDsLocal = new HashSet<Long>();
			// This uses the same deduplication as the main fetch, keyed on CE.CANDIDATEEXAMID.
			// Exams are added in the rows' order, which is ascending exam ID.
			while (resultSet.next()) {

				if (!candidateExamIDsLocal.contains(resultSet
						.getLong("CE.CANDIDATEEXAMID"))) {
					// setter
					candidateExamLocal = setCandidateExamSettersLocal(resultSet);

					candidateExamLocal.setCandidateCode(resultSet.getString("CAND.CANDIDATECODE"));
					candidateExamLocal.setCandidateUserName(resultSet.getString("CAND.CANDIDATEUSERNAME"));

					candidateExamLocal.setFkExamVenueID(resultSet.getLong("CE.FKEXAMVENUEID"));
					candidateExamIDsLocal.add(resultSet.getLong("CE.CANDIDATEEXAMID"));
					candidateExamsLocalList.add(candidateExamLocal);
					candidateExamLocal = null;
				}
				// setter
				candidateItemLocal = setCandidateItemAssociationSettersLocal(resultSet);

				candidateItemLocal.setCandidateCode(resultSet.getString("CAND.CANDIDATECODE"));
				candidateItemLocal.setCandidateUserName(resultSet.getString("CAND.CANDIDATEUSERNAME"));
				// Each item gets its exam's venue from the joined CE columns of the same row.
				candidateItemLocal.setFkExamVenueID(resultSet.getLong("CE.FKEXAMVENUEID"));
				// add into list
				candidateItemAssociationsLocal.add(candidateItemLocal);

				// null the object for next ref
				candidateItemLocal = null;
			}// end of while

			candidateExamIDsLocal = null;

			resultSet.close(); // ResultSet must be closed before statement is
								// closed


			resultSet = null;

			preparedStatement.close();

			preparedStatement = null;

			preparedStatement = dbConnection.prepareStatement(fetchCandidateAnswerSQLLocal.toString());

			// This is bound with the same batchSize as the item query, so both reads cut the
			// ordered local exam list at the same point.
			preparedStatement.setLong(1, batchSize);

			resultSet = preparedStatement.executeQuery();
			CandidateAnswerLocal candidateAnswerLocal = null;
			candidateAnswersLocal = new ArrayList<CandidateAnswerLocal>();
			while (resultSet.next()) {
				// setter
				candidateAnswerLocal = setCandidateAnswersSettersLocal(resultSet);

				candidateAnswerLocal.setCandidateCode(resultSet.getString("CAND.CANDIDATECODE"));
				candidateAnswerLocal.setCandidateUserName(resultSet.getString("CAND.CANDIDATEUSERNAME"));

				candidateAnswerLocal.setFkExamVenueID(resultSet.getLong("CE.FKEXAMVENUEID"));

				// add candidateAnswer to list
				candidateAnswersLocal.add(candidateAnswerLocal);
				// null for next ref
				candidateAnswerLocal = null;
			}// end of while

			// close
			resultSet.close(); // ResultSet must be closed before statement is
								// closed
			resultSet = null;

			preparedStatement.close();

			preparedStatement = null;

			viewModel = new CandidateExamItemAnswerViewModel();
			// Only the Local setters are called, so the model's non-Local lists are left as its
			// constructor made them.
			viewModel.setCandidateExamsDataLocal(candidateExamsLocalList);
			viewModel.setCandidateItemsDataLocal(candidateItemAssociationsLocal);
			viewModel.setCandidateAnswersDataLocal(candidateAnswersLocal);
			viewModel.setCandidateExamsMarksOnlyDataLocal(candidateExamsMarksOnlyLocal);

		} catch (Exception e) {
			LOGGER.error("Exception Occured in getCandidateExamDataLocal: ", e);
			viewModel = null;

		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception rse) {
				LOGGER.error(
						"Exception Occured while Closing result set getCandidateExamDataLocal: ",
						rse);

			}

			try {
				if (preparedStatement != null) {

					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException se) {

				LOGGER.error(
						"Exception Occured while Closing statement-getCandidateExamDataLocal: ",
						se);
			}// end finally try

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sql) {

				LOGGER.error(
						"Exception Occured while closing connection-getCandidateExamDataLocal: ",
						sql);
			}
		}// end finally try

		return viewModel;
	}

	/**
	 * Performs the same UPLOADFLAG rewrite as setNotUploadStatus(), applied to
	 * CANDIDATEEXAM_LOCAL. It is still keyed by the shared EXAMEVENTPAPERDETAILS rows, so one
	 * paper setting governs both tables.
	 */
	public boolean setNotUploadStatusLocal() {
		boolean status = false;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		try {

			StringBuilder updateSQL = new StringBuilder();
			updateSQL
					.append(" UPDATE CANDIDATEEXAM_LOCAL CE ")
					.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON CE.FKPAPERID = ExEvPD.FKPAPERID ")
					.append(" AND CE.FKEXAMEVENTID = ExEvPD.EXAMEVENTID AND IFNULL(UPLOADFLAG, 0) <> 1")
					.append(" SET ")
					.append("  UPLOADFLAG = CASE ")
					.append(" WHEN ExEvPD.UPLOADEXAMPARAMETERS = ? THEN 2 ")
					.append(" WHEN ExEvPD.UPLOADEXAMPARAMETERS = ? THEN 0 ")
					.append(" WHEN ExEvPD.UPLOADEXAMPARAMETERS = ? THEN 0 ")
					.append(" ELSE UPLOADFLAG END ");


			dbConnection = connectionHelper.getConnection();
			dbConnection.setAutoCommit(false);

			preparedStatement = dbConnection.prepareStatement(updateSQL
					.toString());
			preparedStatement.setInt(1, ExamParameters.None.ordinal());
			preparedStatement.setInt(2, ExamParameters.ExamMarks.ordinal());
			preparedStatement.setInt(THREE,
					ExamParameters.QuestionWithAttemptDeatils.ordinal());
			preparedStatement.executeUpdate();

			dbConnection.commit();

			status = true;
		} catch (Exception ex) {
			LOGGER.error("Exception Occured in setNotUploadStatusLocal: ", ex);
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
				}
				status = false;
			} catch (SQLException sql) {
				LOGGER.error(
						"Exception Occured while rollback the updation of record-setNotUploadStatusLocal: ",
						sql);
			}
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException s) {
				LOGGER.error(
						"Exception Occured while Closing statement-setNotUploadStatusLocal: ",
						s);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sql) {
				LOGGER.error(
						"Exception Occured while closing connection-setNotUploadStatusLocal: ",
						sql);
			}
		}// end try
		return status;
	}// end of setNotUploadStatusLocal

	/**
	 * Local counterpart of updateUploadedDataStatus. It marks each listed CandidateExamLocal as
	 * uploaded in CANDIDATEEXAM_LOCAL in one committed batch, returns true for a null or empty
	 * list, and rolls back and returns false on failure.
	 */
	public boolean updateUploadedDataStatusLocal(List<CandidateExamLocal> candidateExams) {
		boolean status = false;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		try {

			if (candidateExams != null && candidateExams.size() > 0) {

				dbConnection = connectionHelper.getConnection();

				StringBuilder updateSQL = new StringBuilder();

				updateSQL.append("UPDATE CANDIDATEEXAM_LOCAL SET UPLOADFLAG = 1 ");
				updateSQL.append("WHERE CANDIDATEEXAMID = ?");

				preparedStatement = dbConnection.prepareStatement(updateSQL
						.toString());
				// Auto-commit is switched off after the statement is prepared but before any
				// update runs, which is all the transaction needs.
				dbConnection.setAutoCommit(false);
				for (CandidateExamLocal candidateExam : candidateExams) {
					preparedStatement.setLong(1,
							candidateExam.getCandidateExamID());
					preparedStatement.addBatch();
				}
				preparedStatement.executeBatch();
				dbConnection.commit();
				status = true;
			}else {
				status = true;
			}
		} catch (Exception ex) {
			LOGGER.error("Exception Occured in updateUploadedDataStatusLocal: " + ex);
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
				}
			} catch (SQLException sql) {
				LOGGER.error(
						"Exception Occured while rollback the updation of record-updateUploadedDataStatusLocal : ",
						sql);
			}

		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException s) {
				LOGGER.error(
						"Exception Occured while Closing statement-updateUploadedDataStatusLocal: ",
						s);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sql) {
				LOGGER.error(
						"Exception Occured while closing connection-updateUploadedDataStatusLocal: ",
						sql);
			}
		}// end try

		return status;
	}// end of updateUploadedDataStatusLocal

}// end of class
