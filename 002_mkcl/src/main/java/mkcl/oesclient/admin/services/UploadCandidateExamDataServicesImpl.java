/*
 * Reads candidate exam results from the local database, marks them for upload and packs them into
 * CandidateExamItemAnswerViewModel objects. The batch fetch methods run up to three queries on one
 * connection: pending marks-only exams, a limited batch of pending detailed exams joined to their
 * item associations, and the answers of that same batch, each row mapped by one of three private
 * mappers. UPLOADFLAG links the methods: every query here selects only rows where it is 0 or NULL,
 * updateUploadedDataStatus sets it to 1, and setNotUploadStatus rewrites rows not at 1 to 2 or 0.
 * Each database method opens a connection, closes it in finally, and reports failure by logging
 * and returning null, false or an empty string instead of throwing.
 */
package mkcl.oesclient.admin.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ConfidenceLevel;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.CandidateExamItemAnswerViewModel;
import mkcl.oespcs.model.EventCategory;
import mkcl.oespcs.model.ExamParameters;
import mkcl.oesserver.model.BlankType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This service makes call to Local Database, to receive the multiple list from
 * the respective tables. It puts the list details in view model and returns the
 * viewmodel to the caller.
 */
public class UploadCandidateExamDataServicesImpl implements IUploadCandidateExamDataServices {

	private static final Logger LOGGER = LoggerFactory.getLogger(UploadCandidateExamDataServicesImpl.class);
	/**
	 * Source of every database connection used here; each database method asks it for a Connection
	 * and closes that connection in its own finally block, so this class holds no connection
	 * between calls.
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();
	private static final int THREE = 3;
	private static final int FOUR = 4;

	/*
	 * (non-Javadoc)
	 * 
	 * @see mkcl.oesclient.admin.services.IUploadCandidateExamDataServices#
	 * getCandidateExamData(long)
	 */
	@Override
	public CandidateExamItemAnswerViewModel getCandidateExamData(long batchSize) {

		// Builds one upload batch from three queries run in order on the same connection and
		// returns null if any query or row mapping fails, so callers never get a half-filled
		// model. Example: with batchSize 50 and 120 completed, not-uploaded exams whose paper
		// detail has UPLOADEXAMPARAMETERS 2, only the 50 lowest CANDIDATEEXAMIDs are taken, while
		// every pending exam whose paper detail has UPLOADEXAMPARAMETERS 1 goes into the
		// marks-only list whatever batchSize is.
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		CandidateExamItemAnswerViewModel viewModel = null;
		CandidateExam candidateExam = null;
		CandidateItemAssociation candidateItem = null;
		CandidateAnswer candidateAnswer = null;
		List<CandidateExam> candidateExams = null;
		List<CandidateItemAssociation> candidateItemAssociations = null;
		List<CandidateAnswer> candidateAnswers = null;
		List<CandidateExam> candidateExamsMarksOnly = null;

		try {
			/*
			 * Query is logically divided into three internal queries
			 */
			// fetching marks only candidate exams
			final String fetchExamMarksCandidateExamSQL = " SELECT CE . * FROM CANDIDATEEXAM CE "
					+ " INNER JOIN EXAMEVENTPAPERDETAILS EXEPD ON EXEPD.EXAMEVENTID = CE.FKEXAMEVENTID AND EXEPD.FKPAPERID = CE.FKPAPERID AND EXEPD.UPLOADEXAMPARAMETERS = 1 "
					+ " INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID AND IFNULL(P.PAPERTYPE, 0) <> 2 "
					+ " AND IFNULL(CE.UPLOADFLAG, 0) = 0 AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 1 "; // MARKS

			// fetching complete candidate exams not yet uploaded
			final String fetchCandidateExamCandidateItemAssocSQL = " SELECT CE.* , CIA . * FROM CANDIDATEITEMASSOCIATION CIA "
					+ " INNER JOIN (SELECT CE.* FROM CANDIDATEEXAM CE "
					+ " INNER JOIN EXAMEVENTPAPERDETAILS EXEPD ON EXEPD.EXAMEVENTID = CE.FKEXAMEVENTID "
					+ " AND EXEPD.FKPAPERID = CE.FKPAPERID AND EXEPD.UPLOADEXAMPARAMETERS = 2 "
					+ " INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID AND IFNULL(P.PAPERTYPE, 0) <> 2 "
					+ " AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 1 AND IFNULL(CE.UPLOADFLAG, 0) = 0 "
					+ " ORDER BY CE.CANDIDATEEXAMID LIMIT ?) CE ON CE.CANDIDATEEXAMID = CIA.FKCANDIDATEEXAMID "
					+ " ORDER BY CE.CANDIDATEEXAMID "; // DETAILS
			// The inner subquery repeats the filter, ORDER BY and LIMIT of the item query's
			// subquery, so on unchanged data both pick the same first batchSize exam IDs and the
			// answers belong to the same exams as the items. Selecting only CANDIDATEEXAMID in the
			// subquery means each result row carries just the CA columns that
			// setCandidateAnswersSetters reads.
			final String fetchCandidateAnswerSQL = " SELECT CA . * FROM CANDIDATEANSWER CA "
					+ " INNER JOIN (SELECT CE.CANDIDATEEXAMID FROM CANDIDATEEXAM CE "
					+ " INNER JOIN EXAMEVENTPAPERDETAILS EXEPD ON EXEPD.EXAMEVENTID = CE.FKEXAMEVENTID "
					+ " AND EXEPD.FKPAPERID = CE.FKPAPERID AND EXEPD.UPLOADEXAMPARAMETERS = 2 "
					+ " INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID AND IFNULL(P.PAPERTYPE, 0) <> 2 "
					+ " AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 1 AND IFNULL(CE.UPLOADFLAG, 0) = 0 "
					+ " ORDER BY CE.CANDIDATEEXAMID LIMIT ?) CE ON CE.CANDIDATEEXAMID = CA.FKCANDIDATEEXAMID "; // ANSWERS
			// ///// INTERNAL QUERIES EXECUTION ////////

			dbConnection = icrud.getConnection();
			// fetching marks only candidate exams
			preparedStatement = dbConnection.prepareStatement(fetchExamMarksCandidateExamSQL);
			// Marks-only query: completed, not-uploaded exams whose exam event paper detail has
			// UPLOADEXAMPARAMETERS 1 and whose paper type is not 2, with NULL type counted as 0.
			// It has no LIMIT and no placeholder, so it returns every such exam and only
			// CANDIDATEEXAM columns.
			resultSet = preparedStatement.executeQuery();

			// Initialize Candidate Exam List
			candidateExamsMarksOnly = new ArrayList<CandidateExam>();

			// Each row becomes one CandidateExam through setCandidateExamSetters; no dedup is
			// needed here because this query has no join that repeats exam rows.
			while (resultSet.next()) {
				// re-initialize CandidateExam
				candidateExam = null;
				candidateExam = setCandidateExamSetters(resultSet);
				// add CandidateExams in CandidateExamList
				candidateExamsMarksOnly.add(candidateExam);
			}
			// Closing and nulling each result set and statement before the next prepare releases
			// it at once and stops the finally block from closing it a second time; finally then
			// only closes what was still open when an exception struck.
			resultSet.close();
			resultSet = null;
			preparedStatement.close();
			preparedStatement = null;

			// re-initialize CandidateExam
			candidateExam = null;

			// prepare statement to fetch complete candidate exams not yet uploaded
			preparedStatement = dbConnection.prepareStatement(fetchCandidateExamCandidateItemAssocSQL);
			// The only placeholder is the LIMIT inside the subquery, so batchSize caps distinct
			// exams, not rows: with batchSize 2 and exams holding 30 and 40 items the result has
			// 70 rows. A batchSize of 0 yields no rows, and then empty exam and item lists.
			preparedStatement.setLong(1, batchSize); // maximum number of
														// candidate exams in
														// this batch
			resultSet = preparedStatement.executeQuery();

			// Initialize Candidate Item List
			candidateItemAssociations = new ArrayList<CandidateItemAssociation>();

			// Initialize Candidate Exam List
			candidateExams = new ArrayList<CandidateExam>();

			// Holds exam IDs already mapped, because the join yields one row per item association
			// and repeats the exam columns on each; without it an exam with 30 items would be
			// added 30 times. An exam that has no item association rows never appears in this
			// result, so it is absent from candidateExams even when it falls inside the limited
			// batch.
			Set<Long> candidateExamIDs = new HashSet<Long>(); // initialize Set
																// collection

			while (resultSet.next()) {
				// Exam columns are mapped from the first row seen for each exam; later rows of
				// that exam contribute only their item association. The HashSet lookup does not
				// rely on the outer ORDER BY.
				if (!candidateExamIDs.contains(resultSet.getLong("CE.CANDIDATEEXAMID"))) {
					// re-initialize CandidateExam
					candidateExam = null;
					candidateExam = setCandidateExamSetters(resultSet);
					candidateExamIDs.add(resultSet.getLong("CE.CANDIDATEEXAMID")); // add
																					// candidate
																					// exam
																					// id
																					// for
																					// checks
					candidateExams.add(candidateExam); // add CandidateExams in
														// CandidateExamList
					candidateExam = null;
				}

				// re-initialize Candidate Item
				candidateItem = null;
				// Every row, the first row of each exam included, adds one item association, so
				// candidateItemAssociations ends with exactly as many entries as the result had
				// rows.
				candidateItem = setCandidateItemAssociationSetters(resultSet);
				// add Candidate Item in Candidate Item List
				candidateItemAssociations.add(candidateItem);
				// re-initialize Candidate Item
				candidateItem = null;
			}
			// candidate exam set de-initialize for memory management
			candidateExamIDs = null;

			resultSet.close();
			resultSet = null;

			preparedStatement.close();
			preparedStatement = null;

			// Third query, prepared only after the item query's statement is closed; its single
			// LIMIT placeholder must receive the same batchSize as the item query, or the answers
			// would cover a different set of exams.
			preparedStatement = dbConnection.prepareStatement(fetchCandidateAnswerSQL);
			preparedStatement.setLong(1, batchSize);
			resultSet = preparedStatement.executeQuery();

			// Initialize Candidate Answer List
			candidateAnswers = new ArrayList<CandidateAnswer>();

			// Each row is one CANDIDATEANSWER row, so answers are added as they come with no
			// dedup.
			while (resultSet.next()) {
				// re-initialize Candidate Answer
				candidateAnswer = null;
				candidateAnswer = setCandidateAnswersSetters(resultSet);
				// add Candidate Answer in Candidate Answer List
				candidateAnswers.add(candidateAnswer);

				// re-initialize Candidate Answer
				candidateAnswer = null;
			}

			resultSet.close();
			resultSet = null;

			preparedStatement.close();
			preparedStatement = null;

			/*
			 * Sets the received list of Answers and Items in CandidateAnswer
			 * and CandidateItem viewmodel
			 */

			viewModel = new CandidateExamItemAnswerViewModel();
			// All four lists were created before this point, so a successful call always hands
			// over four non-null lists, possibly empty.
			viewModel.setCandidateExamsData(candidateExams);
			viewModel.setCandidateItemsData(candidateItemAssociations);
			viewModel.setCandidateAnswersData(candidateAnswers);
			viewModel.setCandidateExamsMarksOnlyData(candidateExamsMarksOnly);

		} catch (Exception e) {
			// Any failure, including a number parse or enum index error inside a mapper, discards
			// the partly built lists and returns null, so callers must test the result for null.
			LOGGER.error("Exception Occured in getCandidateExamData: ", e);
			viewModel = null;
		} finally {
			// Closes in reverse order of opening, result set then statement then connection, each
			// in its own try so that a failure closing one still lets the others close.
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getCandidateExamData: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getCandidateExamData: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-getCandidateExamData: ", e);
			}
		}
		return viewModel;
	}

	/*
	 * Marks the given candidate exams as uploaded. (non-Javadoc)
	 * 
	 * @see
	 * mkcl.oesclient.admin.services.IUploadCandidateExamDataServices#updateUploadedDataStatus
	 * (java.util.List)
	 */
	@Override
	public boolean updateUploadedDataStatus(List<CandidateExam> candidateExams) {

		// status becomes true only after the if block ends, so a null or empty list returns true
		// without opening a connection, while an exception anywhere returns false.
		boolean status = false;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		try {
			if (candidateExams != null && candidateExams.size() > 0) {
				dbConnection = icrud.getConnection();

				final String updateSQL = "UPDATE CANDIDATEEXAM SET UPLOADFLAG = 1 WHERE CANDIDATEEXAMID = ?";

				preparedStatement = dbConnection.prepareStatement(updateSQL);

				// Auto-commit is turned off so the whole batch is one transaction: either every
				// listed exam gets UPLOADFLAG 1 at commit, or the rollback in the catch leaves
				// them all as they were.
				dbConnection.setAutoCommit(false);
				// Queue one update per candidate exam.
				for (CandidateExam candidateExam : candidateExams) {
					// Only getCandidateExamID of each model is read; one parameter set is queued
					// per exam, so 40 exams send 40 updates in one executeBatch call. An ID that
					// matches no row updates nothing and does not by itself raise an error.
					preparedStatement.setLong(1, candidateExam.getCandidateExamID());
					preparedStatement.addBatch();
				}
				preparedStatement.executeBatch();
				// Once committed at 1, these exams drop out of every pending query in this class
				// and are skipped by setNotUploadStatus, whose update excludes rows already at 1.
				dbConnection.commit();
			}
			status = true;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in updateUploadedDataStatus: " + e);
			try {
				// Rollback the transaction
				if (dbConnection != null) {
					// Undoes whatever part of the batch ran before the failure; when getConnection
					// itself failed there is no connection and nothing to undo.
					dbConnection.rollback();
				}
				status = false;
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured while rollback the updation of record-updateUploadedDataStatus : ", e1);
			}
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-updateUploadedDataStatus: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-updateUploadedDataStatus: ", e);
			}
		}
		return status;
	}

	/*
	 * To check if there is any data which is waiting to get uploaded only if
	 * exam got completed (non-Javadoc)
	 * 
	 * @see
	 * mkcl.oesclient.admin.services.IUploadCandidateExamDataServices#checkForDataToBeUploadForCompleteExams
	 * ()
	 */
	@Override
	public boolean checkForDataToBeUploadForCompleteExams() {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		boolean status = false;

		try {
			dbConnection = icrud.getConnection();

			// Completed, not-uploaded exams on papers whose type is not 2. Unlike
			// getCandidateExamData it does not join EXAMEVENTPAPERDETAILS, so exams are counted
			// whatever their upload parameter. EXISTS stops at the first match, and the CASE
			// always yields one row with a single STATUS column.
			final String checkForDataToBeUploadQuery = " SELECT CASE WHEN EXISTS "
					+ "(SELECT CANDIDATEEXAMID FROM CANDIDATEEXAM CE "
					+ " INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID AND IFNULL(P.PAPERTYPE,0) <> 2 "
					+ " AND IFNULL(CE.UPLOADFLAG, 0) = 0 AND IFNULL(CE.ISEXAMCOMPLETED,0) = 1 ) "
					+ " THEN TRUE ELSE FALSE END STATUS ";

			preparedStatement = dbConnection.prepareStatement(checkForDataToBeUploadQuery);
			resultSet = preparedStatement.executeQuery();
			// status stays false if no row is read or an exception occurs, so a database error
			// reads the same as nothing pending.
			if (resultSet.next()) {
				status = resultSet.getBoolean("STATUS");
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured while checking data for uploading-checkForDataToBeUploadForCompleteExams : ", e);
		} finally {

			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set-checkForDataToBeUploadForCompleteExams : ", e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-checkForDataToBeUploadForCompleteExams: ", e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-checkForDataToBeUploadForCompleteExams: ", e);
			}
		}
		return status;
	}

	/*
	 * To check if there is any data which is waiting to get uploaded but exam
	 * will be incomplete (non-Javadoc)
	 * 
	 * @see
	 * mkcl.oesclient.admin.services.IUploadCandidateExamDataServices#checkForDataToBeUploadforInCompleteExams
	 * ()
	 */
	@Override
	public boolean checkForDataToBeUploadforInCompleteExams() {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		boolean status = false;

		try {
			dbConnection = icrud.getConnection();
			// Started but unfinished exams, meaning ATTEMPTDATE set and ISEXAMCOMPLETED 0 or NULL,
			// limited to exam events whose EVENTCATEGORY equals the ordinal of
			// EventCategory.ConfidentialExam. The ordinal is concatenated into the SQL text rather
			// than bound, so it follows the declaration position of that enum constant.
			final String checkForDataToBeUploadQuery = new StringBuilder(" SELECT CASE WHEN EXISTS "
					+ "(SELECT CANDIDATEEXAMID FROM CANDIDATEEXAM CE "
					+ " INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID AND IFNULL(P.PAPERTYPE,0) <> 2 "
					+ " INNER JOIN EXAMEVENT EE ON EE.EXAMEVENTID=CE.FKEXAMEVENTID AND EE.EVENTCATEGORY="
					+ EventCategory.ConfidentialExam.ordinal() + " AND IFNULL(CE.UPLOADFLAG, 0) = 0 "
					+ "AND CE.ATTEMPTDATE IS NOT NULL AND IFNULL(CE.ISEXAMCOMPLETED,0) = 0 ) ")
							.append(" THEN TRUE ELSE FALSE END STATUS ").toString();
			preparedStatement = dbConnection.prepareStatement(checkForDataToBeUploadQuery);
			resultSet = preparedStatement.executeQuery();
			// One row with TRUE or FALSE is expected; a query error leaves the false default and
			// is only logged.
			if (resultSet.next()) {
				status = resultSet.getBoolean("STATUS");
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured while checking data for uploading-checkForDataToBeUploadforInCompleteExams : ", e);
		} finally {

			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set-checkForDataToBeUploadforInCompleteExams : ", e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-checkForDataToBeUploadforInCompleteExams: ", e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-checkForDataToBeUploadforInCompleteExams: ", e);
			}
		}
		return status;
	}

	/*
	 * To check if there is any data which is waiting to get uploaded
	 * irrespective of exam completion (non-Javadoc)
	 * 
	 * @see
	 * mkcl.oesclient.admin.services.IUploadCandidateExamDataServices#checkForDataToBeUpload
	 * ()
	 */
	@Override
	public boolean checkForDataToBeUpload() {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		boolean status = false;

		try {
			dbConnection = icrud.getConnection();
			// Joins the two cases with OR: a not-uploaded exam counts if it is completed, or if it
			// has an ATTEMPTDATE and is not completed. Exams with no ATTEMPTDATE that are not
			// completed are the only not-uploaded ones left out. No event category filter applies,
			// unlike checkForDataToBeUploadforInCompleteExams().
			final String checkForDataToBeUploadQuery = " SELECT CASE WHEN EXISTS "
					+ "(SELECT CANDIDATEEXAMID FROM CANDIDATEEXAM CE "
					+ " INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID AND IFNULL(P.PAPERTYPE,0) <> 2 "
					+ " AND IFNULL(CE.UPLOADFLAG, 0) = 0 " + " AND ((IFNULL(CE.ISEXAMCOMPLETED,0) = 1) OR "
					+ "(CE.ATTEMPTDATE IS NOT NULL AND IFNULL(CE.ISEXAMCOMPLETED,0) = 0))) "
					+ " THEN TRUE ELSE FALSE END STATUS ";

			preparedStatement = dbConnection.prepareStatement(checkForDataToBeUploadQuery);
			resultSet = preparedStatement.executeQuery();
			// Any exception leaves status false, which a caller cannot tell apart from no pending
			// data.
			if (resultSet.next()) {
				status = resultSet.getBoolean("STATUS");
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured while checking data for uploading-checkForDataToBeUpload : ", e);
		} finally {

			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set-checkForDataToBeUpload : ", e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-checkForDataToBeUpload: ", e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-checkForDataToBeUpload: ", e);
			}
		}
		return status;
	}

	/*
	 * Deprecated, please use getCandidateExamItemAnswerViewModelJsonStrCompressed
	 * service (non-Javadoc)
	 * 
	 * @see
	 * mkcl.oesclient.admin.services.IUploadCandidateExamDataServices#getCandidateExamsJsonStr
	 * (mkcl.oesclient.viewmodel.CandidateExamItemAnswerViewModel)
	 */
	@Override
	@Deprecated
	public String getCandidateExamsJsonStr(CandidateExamItemAnswerViewModel candidatedataViewModel) {

		// The empty string is returned both when there is nothing to serialize (null model, null
		// or empty exam list) and when serialization fails, so callers cannot tell the two apart.
		String candidateExamsJsonStr = "";
		try {

			if (candidatedataViewModel != null && candidatedataViewModel.getCandidateExamsData() != null
					&& candidatedataViewModel.getCandidateExamsData().size() > 0) {
				ObjectMapper mapper = new ObjectMapper();
				// Serializes only the exam list with a fresh Jackson 1 ObjectMapper from the
				// org.codehaus package; items and answers are not included.
				candidateExamsJsonStr = mapper.writeValueAsString(candidatedataViewModel.getCandidateExamsData());
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured while Parsing candidateExamsJsonStr-getCandidateExamsJsonStr: ", e);
			// on failure just return empty string
		}

		return candidateExamsJsonStr;
	}

	/*
	 * Deprecated, please use getCandidateExamItemAnswerViewModelJsonStrCompressed
	 * service (non-Javadoc)
	 * 
	 * @see
	 * mkcl.oesclient.admin.services.IUploadCandidateExamDataServices#getCandidateItemsJsonStr
	 * (mkcl.oesclient.viewmodel.CandidateExamItemAnswerViewModel)
	 */
	@Override
	@Deprecated
	public String getCandidateItemsJsonStr(CandidateExamItemAnswerViewModel candidatedataViewModel) {

		// Same empty-string rule as getCandidateExamsJsonStr, applied to the item association
		// list.
		String candidateItemsJsonStr = "";
		try {

			if (candidatedataViewModel != null && candidatedataViewModel.getCandidateItemsData() != null
					&& candidatedataViewModel.getCandidateItemsData().size() > 0) {
				ObjectMapper mapper = new ObjectMapper();
				// Serializes only the item association list.
				candidateItemsJsonStr = mapper.writeValueAsString(candidatedataViewModel.getCandidateItemsData());
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured while Parsing candidateItemsJsonStr-getCandidateItemsJsonStr: ", e);
			// on failure just return empty string
		}

		return candidateItemsJsonStr;
	}

	/*
	 * Deprecated, please use getCandidateExamItemAnswerViewModelJsonStrCompressed
	 * service (non-Javadoc)
	 * 
	 * @see
	 * mkcl.oesclient.admin.services.IUploadCandidateExamDataServices#getCandidateAnswersJsonStr
	 * (mkcl.oesclient.viewmodel.CandidateExamItemAnswerViewModel)
	 */
	@Override
	@Deprecated
	public String getCandidateAnswersJsonStr(CandidateExamItemAnswerViewModel candidatedataViewModel) {
		// Same empty-string rule, applied to the answer list.
		String candidateAnswersJsonStr = "";
		try {
			if (candidatedataViewModel != null && candidatedataViewModel.getCandidateAnswersData() != null
					&& candidatedataViewModel.getCandidateAnswersData().size() > 0) {
				ObjectMapper mapper = new ObjectMapper();
				// Serializes only the answer list.
				candidateAnswersJsonStr = mapper.writeValueAsString(candidatedataViewModel.getCandidateAnswersData());
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while Parsing candidateAnswersJsonStr-getCandidateItemsJsonStr: ", e);
			// on failure just return empty string
		}
		return candidateAnswersJsonStr;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * mkcl.oesclient.admin.services.IUploadCandidateExamDataServices#getCandidateExamItemAnswerViewModelJsonStrCompressed
	 * (mkcl.oesclient.viewmodel.CandidateExamItemAnswerViewModel, java.lang.String)
	 */
	@Override
	public String getCandidateExamItemAnswerViewModelJsonStrCompressed(
			CandidateExamItemAnswerViewModel candidatedataViewModel, final String key) {

		// Unlike the deprecated methods, the whole view model is serialized, so every list it
		// holds goes into one string; only a null model skips serialization, and empty lists are
		// still written.
		String jsonStrCopmpressed = "";
		try {

			if (candidatedataViewModel != null) {
				// The JSON text and key go unchanged to AESHelper.encryptAsCompress, and its
				// return value becomes the result; an exception in serialization or in that call
				// leaves the empty string.
				ObjectMapper mapper = new ObjectMapper();
				// Encrypt and compress the json string
				jsonStrCopmpressed = AESHelper.encryptAsCompress(mapper.writeValueAsString(candidatedataViewModel), key);
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured while Parsing getCandidateExamItemAnswerViewModelJsonStr: ", e);
			// on failure just return empty string
		}

		return jsonStrCopmpressed;
	}

	/*
	 * This will close the uploading for all the data. (non-Javadoc)
	 * 
	 * @see
	 * mkcl.oesclient.admin.services.IUploadCandidateExamDataServices#setNotUploadStatus
	 * ()
	 */
	@Override
	public boolean setNotUploadStatus() {
		boolean status = false;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		try {
			// Touches every CANDIDATEEXAM row that has an EXAMEVENTPAPERDETAILS match on paper and
			// event and whose UPLOADFLAG is not 1, NULL included; rows with no such match keep
			// their flag. There is no WHERE clause, so all papers and events are affected.
			final String updateSQL = " UPDATE CANDIDATEEXAM CE "
					+ " INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON CE.FKPAPERID = ExEvPD.FKPAPERID "
					+ " AND CE.FKEXAMEVENTID = ExEvPD.EXAMEVENTID AND IFNULL(UPLOADFLAG, 0) <> 1 SET "
					+ "  UPLOADFLAG = CASE " + " WHEN ExEvPD.UPLOADEXAMPARAMETERS = ? THEN 2"
					+ " WHEN ExEvPD.UPLOADEXAMPARAMETERS = ? THEN 0 " + " WHEN ExEvPD.UPLOADEXAMPARAMETERS = ? THEN 0 "
					+ " ELSE UPLOADFLAG END ";
			dbConnection = icrud.getConnection();
			// Auto-commit is off so the single multi-row UPDATE either commits as a whole or is
			// rolled back in the catch.
			dbConnection.setAutoCommit(false);
			preparedStatement = dbConnection.prepareStatement(updateSQL);
			// The three placeholders get enum ordinals, so each CASE branch follows the
			// declaration position of ExamParameters.None, ExamMarks and
			// QuestionWithAttemptDeatils. Example: a row with UPLOADFLAG NULL whose paper detail
			// matches None becomes 2 and leaves every pending query here; one matching ExamMarks
			// or QuestionWithAttemptDeatils becomes 0 and stays pending, even if it was 2 before;
			// any other value keeps its flag.
			preparedStatement.setInt(1, ExamParameters.None.ordinal());
			preparedStatement.setInt(2, ExamParameters.ExamMarks.ordinal());
			preparedStatement.setInt(3, ExamParameters.QuestionWithAttemptDeatils.ordinal());
			preparedStatement.executeUpdate();
			dbConnection.commit();
			status = true;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in setNotUploadStatus: ", e);
			try {
				// Rollback the transaction
				if (dbConnection != null) {
					dbConnection.rollback();
				}
				status = false;
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured while rollback the updation of record-setNotUploadStatus: ", e1);
			}
		} finally {

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-setNotUploadStatus: ", e);
			}
			try {

				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-setNotUploadStatus: ", e);
			}
		}
		return status;
	}

	/*
	 * setting candidateexam table
	 * 
	 * @param rs
	 * 
	 * @return
	 * 
	 * @throws Exception
	 */
	private CandidateExam setCandidateExamSetters(ResultSet rs) throws Exception {
		// Reads CE-qualified labels from the current row without moving the cursor, so the caller
		// drives iteration; every query here aliases CANDIDATEEXAM as CE. getLong and getBoolean
		// turn SQL NULL into 0 or false, so NULL in ATTEMPTNO, OPTIONSEQ or ISEXAMCOMPLETED
		// arrives as 0 or false, unlike the guarded columns in the other two mappers.
		CandidateExam candidateExam = new CandidateExam();
		candidateExam.setCandidateExamID(rs.getLong("CE.CANDIDATEEXAMID"));
		candidateExam.setFkCandidateID(rs.getLong("CE.FKCANDIDATEID"));
		candidateExam.setFkExamVenueID(rs.getLong("CE.FKEXAMVENUEID"));
		candidateExam.setFkExamEventID(rs.getLong("CE.FKEXAMEVENTID"));
		candidateExam.setFkPaperID(rs.getLong("CE.FKPAPERID"));
		candidateExam.setCandidatePaperLanguage(rs.getString("CE.CANDIDATEPAPERLANGUAGE"));
		candidateExam.setAttemptNo(rs.getLong("CE.ATTEMPTNO"));
		candidateExam.setAttemptDate(rs.getTimestamp("CE.ATTEMPTDATE"));
		candidateExam.setMarksObtained(rs.getString("CE.MARKSOBTAINED"));
		candidateExam.setIsExamCompleted(rs.getBoolean("CE.ISEXAMCOMPLETED"));
		candidateExam.setElapsedTime(rs.getString("CE.ELAPSEDTIME"));
		candidateExam.setCreatedBy(rs.getString("CE.CREATEDBY"));
		candidateExam.setDateCreated(rs.getTimestamp("CE.DATECREATED"));
		candidateExam.setModifiedBy(rs.getString("CE.MODIFIEDBY"));
		candidateExam.setDateModified(rs.getTimestamp("CE.DATEMODIFIED"));
		// getByte maps a NULL flag to 0, matching the IFNULL(UPLOADFLAG, 0) test that the queries
		// used to select the row.
		candidateExam.setUploadFlag(rs.getByte("CE.UPLOADFLAG"));
		candidateExam.setFkSchedulePaperAssociationID(rs.getLong("CE.FKSCHEDULEPAPERASSOCIATIONID"));
		candidateExam.setEndDate(rs.getTimestamp("CE.ENDDATE"));
		candidateExam.setOptionSeq(rs.getLong("CE.OPTIONSEQ"));

		return candidateExam;
	}

	/*
	 * setting candidateitemassociation table
	 * 
	 * @param rs
	 * 
	 * @return
	 * 
	 * @throws Exception
	 */
	private CandidateItemAssociation setCandidateItemAssociationSetters(ResultSet rs) throws Exception {
		// Needs CIA-qualified columns, which only the item association query supplies; calling it
		// on any other result set fails and makes the caller return null.
		CandidateItemAssociation candidateItem = new CandidateItemAssociation();
		candidateItem.setCandidateExamItemID(rs.getLong("CIA.CANDIDATEEXAMITEMID"));
		candidateItem.setFkItemID(rs.getLong("CIA.FKITEMID"));
		candidateItem.setFkCandidateExamID(rs.getLong("CIA.FKCANDIDATEEXAMID"));
		candidateItem.setFkCandidateID(rs.getLong("CIA.FKCANDIDATEID"));
		// getObject is checked first because getBoolean would turn SQL NULL into false; skipping
		// the setter leaves the field unset, so an unmarked item is not reported as incorrect.
		if (rs.getObject("CIA.ISCORRECT") != null) {
			candidateItem.setIsCorrect(rs.getBoolean("CIA.ISCORRECT"));
		}

		candidateItem.setMarksObtained(rs.getString("CIA.MARKSOBTAINED"));
		String itemStatus = rs.getString("CIA.ITEMSTATUS");
		if (itemStatus != null && !itemStatus.isEmpty()) {
			// ITEMSTATUS holds an ordinal as text: "2" maps to the third ItemStatus constant. A
			// non-numeric value throws NumberFormatException and an out-of-range one
			// ArrayIndexOutOfBoundsException; either propagates and makes the calling fetch return
			// null. NULL or empty leaves the status unset.
			candidateItem.setItemStatus(ItemStatus.values()[Integer.parseInt(itemStatus)]);
		}
		candidateItem.setCreatedDate(rs.getTimestamp("CIA.CREATEDDATE"));
		candidateItem.setTimeTakenInSeconds(rs.getLong("CIA.TIMETAKENINSECONDS"));
		candidateItem.setCreatedBy(rs.getString("CIA.CREATEDBY"));
		candidateItem.setDateCreated(rs.getTimestamp("CIA.DATECREATED"));
		candidateItem.setModifiedBy(rs.getString("CIA.MODIFIEDBY"));
		candidateItem.setDateModified(rs.getTimestamp("CIA.DATEMODIFIED"));
		candidateItem.setIsExaminee(rs.getBoolean("CIA.ISEXAMINEE"));
		String confidanceLevel = rs.getString("CIA.CONFIDENCELEVEL");
		if (confidanceLevel != null && !confidanceLevel.isEmpty()) {
			// CONFIDENCELEVEL follows the same ordinal-as-text rule as ITEMSTATUS, with the same
			// failures for bad or out-of-range values.
			candidateItem.setConfidenceLevel(ConfidenceLevel.values()[Integer.parseInt(confidanceLevel)]);
		}
		// FKSECTIONID and FKPARENTITEMID are guarded so NULL stays unset, whereas
		// ITEMSEQUENCENUMBER and MEDIAPLAYEDCOUNT are read directly and a NULL there becomes 0.
		if (rs.getObject("CIA.FKSECTIONID") != null) {
			candidateItem.setFkSectionID(rs.getLong("CIA.FKSECTIONID"));
		}
		candidateItem.setItemSequenceNumber(rs.getInt("CIA.ITEMSEQUENCENUMBER"));
		if (rs.getObject("CIA.FKPARENTITEMID") != null) {
			candidateItem.setFkParentItemID(rs.getLong("CIA.FKPARENTITEMID"));
		}
		candidateItem.setMediaPlayedCount(rs.getInt("CIA.MEDIAPLAYEDCOUNT"));

		return candidateItem;
	}

	/*
	 * setting candidateanswer table
	 * 
	 * @param rs
	 * 
	 * @return
	 * 
	 * @throws Exception
	 */
	private CandidateAnswer setCandidateAnswersSetters(ResultSet rs) throws Exception {
		// Reads CA-qualified columns, which only the answer query supplies, as it selects CA.*
		// alone.
		CandidateAnswer candidateAnswer = new CandidateAnswer();
		candidateAnswer.setCandidateAnswerID(rs.getLong("CA.CANDIDATEANSWERID"));
		candidateAnswer.setCandidateExamItemID(rs.getLong("CA.CANDIDATEEXAMITEMID"));
		candidateAnswer.setFkcandidateID(rs.getLong("CA.FKCANDIDATEID"));
		candidateAnswer.setFkItemID(rs.getLong("CA.FKITEMID"));
		// Nullable numbers are read only after a getObject null check, so SQL NULL stays unset
		// instead of becoming 0; JROW, JCOLUMN, the four coordinates, FKCANDIDATEEXAMID and
		// FKEXAMEVENTID are read directly, so NULL in them becomes 0, and a NULL ISCASESENSITIVE
		// becomes false.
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
		candidateAnswer.setCandidateBottomLeftCoordinate(rs.getLong("CA.CANDIDATEBOTTOMLEFTCOORDINATE"));
		candidateAnswer.setCandidateBottomRightCoordinate(rs.getLong("CA.CANDIDATEBOTTOMRIGHTCOORDINATE"));
		candidateAnswer.setCandidateTopLeftCoordinate(rs.getLong("CA.CANDIDATETOPLEFTCOORDINATE"));
		candidateAnswer.setCandidateTopRightCoordinate(rs.getLong("CA.CANDIDATETOPRIGHTCOORDINATE"));
		String blankType = rs.getString("CA.BLANKTYPE");
		if (blankType != null && !blankType.isEmpty()) {
			// BLANKTYPE uses the same ordinal-as-text rule: "1" maps to the second BlankType
			// constant, a bad value throws and fails the whole fetch, NULL or empty leaves it
			// unset.
			candidateAnswer.setBlankType(BlankType.values()[Integer.parseInt(blankType)]);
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
			// ACCURACY is guarded the same way so a missing value is not reported as 0.0.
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
	}

	/**
	 * Lists every started but unfinished, not-uploaded exam (ATTEMPTDATE set, ISEXAMCOMPLETED 0 or
	 * NULL) on papers whose type is not 2, with no batch limit and no event category or upload
	 * parameter filter. Only the incomplete list is set on the returned model; items and answers
	 * are not fetched. Returns null on any failure.
	 */
	@Override
	public CandidateExamItemAnswerViewModel getCandidateExamData() {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		CandidateExamItemAnswerViewModel viewModel = null;
		CandidateExam candidateExam = null;
		List<CandidateExam> candidateExamsIncomplete = null;
		try {
			// getting all incomplete candidate exams
			final String fetchIncompleteCandidateExamSQL = " SELECT CE . * FROM CANDIDATEEXAM CE "
					+ " INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID AND IFNULL(P.PAPERTYPE, 0) <> 2 "
					+ " AND IFNULL(CE.UPLOADFLAG, 0) = 0 AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 0 AND ATTEMPTDATE IS NOT NULL ";

			

			dbConnection = icrud.getConnection();
			// fetching incomplete candidate exams
			preparedStatement = dbConnection.prepareStatement(fetchIncompleteCandidateExamSQL);
			// No placeholders, so the query runs as written and returns every matching row in one
			// result set.
			resultSet = preparedStatement.executeQuery();

			// Initialize Candidate Exam List
			candidateExamsIncomplete = new ArrayList<CandidateExam>();

			while (resultSet.next()) {
				// re-initialize CandidateExam
				candidateExam = null;
				candidateExam = setCandidateExamSetters(resultSet);
				// add CandidateExams in CandidateExamList
				candidateExamsIncomplete.add(candidateExam);
			}
			resultSet.close();
			resultSet = null;
			preparedStatement.close();
			preparedStatement = null;

			/*
			 * Sets the received list of incomplete candidate exams in the
			 * viewmodel
			 */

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
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getCandidateExamData: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getCandidateExamData: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-getCandidateExamData: ", e);
			}
		}
		return viewModel;
	}
	
	/**
	 * Same test as the unfinished branch of checkForDataToBeUpload, narrowed by the WHERE to one
	 * paper and exam event; unlike the no-argument incomplete check, no event category filter
	 * applies. Placeholders are bound paperID then examEventID.
	 */
	@Override
	public boolean checkForDataToBeUploadforInCompleteExams(long paperID,long examEventID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		boolean status = false;

		try {
			dbConnection = icrud.getConnection();
			final String checkForDataToBeUploadQuery = " SELECT CASE WHEN EXISTS "
					+ "(SELECT CANDIDATEEXAMID FROM CANDIDATEEXAM CE "
					+ " INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID AND IFNULL(P.PAPERTYPE,0) <> 2 "
					+ " AND IFNULL(CE.UPLOADFLAG, 0) = 0 AND CE.ATTEMPTDATE IS NOT NULL AND IFNULL(CE.ISEXAMCOMPLETED,0) = 0 WHERE CE.FKPAPERID=? AND CE.FKEXAMEVENTID=?) "
					+ " THEN TRUE ELSE FALSE END STATUS ";

			preparedStatement = dbConnection.prepareStatement(checkForDataToBeUploadQuery);
			preparedStatement.setLong(1,paperID);
			preparedStatement.setLong(2,examEventID);
			resultSet = preparedStatement.executeQuery();
			// A query error leaves status false, as in the other checks.
			if (resultSet.next()) {
				status = resultSet.getBoolean("STATUS");
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured while checking data for uploading-checkForDataToBeUploadforInCompleteExams : ", e);
		} finally {

			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set-checkForDataToBeUploadforInCompleteExams : ", e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-checkForDataToBeUploadforInCompleteExams: ", e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-checkForDataToBeUploadforInCompleteExams: ", e);
			}
		}
		return status;
	}
	
	/**
	 * Same CASE rewrite as setNotUploadStatus(), restricted by the WHERE to one paper and exam
	 * event. The five placeholders run None, ExamMarks and QuestionWithAttemptDeatils ordinals,
	 * then paperID, then examEventID, so the binding order below must match.
	 */
	@Override
	public boolean setNotUploadStatus(long paperID,long examEventID) {
		boolean status = false;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		try {
			final String updateSQL = " UPDATE CANDIDATEEXAM CE "
					+ " INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON CE.FKPAPERID = ExEvPD.FKPAPERID "
					+ " AND CE.FKEXAMEVENTID = ExEvPD.EXAMEVENTID AND IFNULL(UPLOADFLAG, 0) <> 1 SET "
					+ "  UPLOADFLAG = CASE " + " WHEN ExEvPD.UPLOADEXAMPARAMETERS = ? THEN 2"
					+ " WHEN ExEvPD.UPLOADEXAMPARAMETERS = ? THEN 0 " + " WHEN ExEvPD.UPLOADEXAMPARAMETERS = ? THEN 0 "
					+ " ELSE UPLOADFLAG END WHERE CE.FKPAPERID=? AND CE.FKEXAMEVENTID=?";
			dbConnection = icrud.getConnection();
			dbConnection.setAutoCommit(false);
			preparedStatement = dbConnection.prepareStatement(updateSQL);
			preparedStatement.setInt(1, ExamParameters.None.ordinal());
			preparedStatement.setInt(2, ExamParameters.ExamMarks.ordinal());
			preparedStatement.setInt(3, ExamParameters.QuestionWithAttemptDeatils.ordinal());
			preparedStatement.setLong(4,paperID);
			preparedStatement.setLong(5,examEventID);
			preparedStatement.executeUpdate();
			// One commit covers every row of that paper and event; on failure the catch rolls all
			// of them back.
			dbConnection.commit();
			status = true;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in setNotUploadStatus: ", e);
			try {
				// Rollback the transaction
				if (dbConnection != null) {
					dbConnection.rollback();
				}
				status = false;
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured while rollback the updation of record-setNotUploadStatus: ", e1);
			}
		} finally {

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-setNotUploadStatus: ", e);
			}
			try {

				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-setNotUploadStatus: ", e);
			}
		}
		return status;
	}
	
	/**
	 * Paper-wise form of getCandidateExamData(): the same started but unfinished, not-uploaded
	 * exams, narrowed to one paper and exam event, with no batch limit. Only the incomplete list
	 * is set on the model, and null is returned on any failure.
	 */
	@Override
	public CandidateExamItemAnswerViewModel getCandidateExamDataPaperWise(long paperID,long examEventID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		CandidateExamItemAnswerViewModel viewModel = null;
		CandidateExam candidateExam = null;
		List candidateExamsIncomplete = null;
		try {
			// getting all incomplete candidate exams of the paper and exam event
			final String fetchIncompleteCandidateExamSQL = " SELECT CE . * FROM CANDIDATEEXAM CE "
					+ " INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID AND IFNULL(P.PAPERTYPE, 0) <> 2 "
					+ " AND IFNULL(CE.UPLOADFLAG, 0) = 0 AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 0 AND ATTEMPTDATE IS NOT NULL where CE.FKPAPERID=? AND CE.FKEXAMEVENTID=?";

			

			dbConnection = icrud.getConnection();
			// fetching incomplete candidate exams
			preparedStatement = dbConnection.prepareStatement(fetchIncompleteCandidateExamSQL);
			// Placeholders are bound paperID first, then examEventID, matching the WHERE clause
			// order.
			preparedStatement.setLong(1, paperID);
			preparedStatement.setLong(2,examEventID);
			resultSet = preparedStatement.executeQuery();

			// Initialize Candidate Exam List
			candidateExamsIncomplete = new ArrayList();

			while (resultSet.next()) {
				// re-initialize CandidateExam
				candidateExam = null;
				candidateExam = setCandidateExamSetters(resultSet);
				// add CandidateExams in CandidateExamList
				candidateExamsIncomplete.add(candidateExam);
			}
			resultSet.close();
			resultSet = null;
			preparedStatement.close();
			preparedStatement = null;

			/*
			 * Sets the received list of incomplete candidate exams in the
			 * viewmodel
			 */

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
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getCandidateExamData: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getCandidateExamData: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-getCandidateExamData: ", e);
			}
		}
		return viewModel;
	}
	
	/**
	 * Paper-wise form of checkForDataToBeUploadForCompleteExams(): completed, not-uploaded exams
	 * of one paper and exam event, again without a join to EXAMEVENTPAPERDETAILS.
	 */
	@Override
	public boolean checkForDataToBeUploadForCompleteExams(long paperID,long examEventID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		boolean status = false;

		try {
			dbConnection = icrud.getConnection();

			final String checkForDataToBeUploadQuery = " SELECT CASE WHEN EXISTS "
					+ "(SELECT CANDIDATEEXAMID FROM CANDIDATEEXAM CE "
					+ " INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID AND IFNULL(P.PAPERTYPE,0) <> 2 "
					+ " AND IFNULL(CE.UPLOADFLAG, 0) = 0 AND IFNULL(CE.ISEXAMCOMPLETED,0) = 1 WHERE CE.FKPAPERID=? AND CE.FKEXAMEVENTID=?) "
					+ " THEN TRUE ELSE FALSE END STATUS ";

			preparedStatement = dbConnection.prepareStatement(checkForDataToBeUploadQuery);
			preparedStatement.setLong(1, paperID);
			preparedStatement.setLong(2,examEventID);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				status = resultSet.getBoolean("STATUS");
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured while checking data for uploading-checkForDataToBeUploadForCompleteExams : ", e);
		} finally {

			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set-checkForDataToBeUploadForCompleteExams : ", e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-checkForDataToBeUploadForCompleteExams: ", e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-checkForDataToBeUploadForCompleteExams: ", e);
			}
		}
		return status;
	}
	
	/**
	 * Paper-wise form of getCandidateExamData(long): the same three queries narrowed to one paper
	 * and exam event. The signature takes paperID, batchSize, examEventID, while each query binds
	 * paperID, examEventID and then batchSize, so callers and bindings must not be confused by the
	 * differing order.
	 */
	@Override
	public CandidateExamItemAnswerViewModel getCandidateExamDataPaperWise(long paperID, long batchSize,long examEventID) {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		CandidateExamItemAnswerViewModel viewModel = null;
		CandidateExam candidateExam = null;
		CandidateItemAssociation candidateItem = null;
		CandidateAnswer candidateAnswer = null;
		List<CandidateExam> candidateExams = null;
		List<CandidateItemAssociation> candidateItemAssociations = null;
		List<CandidateAnswer> candidateAnswers = null;
		List<CandidateExam> candidateExamsMarksOnly = null;

		try {
			/*
			 * Query is logically divided into three internal queries
			 */
			// fetching marks only candidate exams
			final String fetchExamMarksCandidateExamSQL = " SELECT CE . * FROM CANDIDATEEXAM CE "
					+ " INNER JOIN EXAMEVENTPAPERDETAILS EXEPD ON EXEPD.EXAMEVENTID = CE.FKEXAMEVENTID AND EXEPD.FKPAPERID = CE.FKPAPERID AND EXEPD.UPLOADEXAMPARAMETERS = 1 "
					+ " INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID AND IFNULL(P.PAPERTYPE, 0) <> 2 "
					+ " AND IFNULL(CE.UPLOADFLAG, 0) = 0 AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 1 where CE.FKPAPERID=? AND CE.FKEXAMEVENTID=?"; // MARKS

			// fetching complete candidate exams not yet uploaded
			final String fetchCandidateExamCandidateItemAssocSQL = " SELECT CE.* , CIA . * FROM CANDIDATEITEMASSOCIATION CIA "
					+ " INNER JOIN (SELECT CE.* FROM CANDIDATEEXAM CE "
					+ " INNER JOIN EXAMEVENTPAPERDETAILS EXEPD ON EXEPD.EXAMEVENTID = CE.FKEXAMEVENTID "
					+ " AND EXEPD.FKPAPERID = CE.FKPAPERID AND EXEPD.UPLOADEXAMPARAMETERS = 2 "
					+ " INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID AND IFNULL(P.PAPERTYPE, 0) <> 2 "
					+ " AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 1 AND IFNULL(CE.UPLOADFLAG, 0) = 0 where CE.FKPAPERID=? AND CE.FKEXAMEVENTID=? "
					+ " ORDER BY CE.CANDIDATEEXAMID LIMIT ?) CE ON CE.CANDIDATEEXAMID = CIA.FKCANDIDATEEXAMID "
					+ " ORDER BY CE.CANDIDATEEXAMID "; // DETAILS
			final String fetchCandidateAnswerSQL = " SELECT CA . * FROM CANDIDATEANSWER CA "
					+ " INNER JOIN (SELECT CE.CANDIDATEEXAMID FROM CANDIDATEEXAM CE "
					+ " INNER JOIN EXAMEVENTPAPERDETAILS EXEPD ON EXEPD.EXAMEVENTID = CE.FKEXAMEVENTID "
					+ " AND EXEPD.FKPAPERID = CE.FKPAPERID AND EXEPD.UPLOADEXAMPARAMETERS = 2 "
					+ " INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID AND IFNULL(P.PAPERTYPE, 0) <> 2 "
					+ " AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 1 AND IFNULL(CE.UPLOADFLAG, 0) = 0 where CE.FKPAPERID=? AND CE.FKEXAMEVENTID=? "
					+ " ORDER BY CE.CANDIDATEEXAMID LIMIT ?) CE ON CE.CANDIDATEEXAMID = CA.FKCANDIDATEEXAMID "; // ANSWERS
			// ///// INTERNAL QUERIES EXECUTION ////////

			dbConnection = icrud.getConnection();
			// fetching marks only candidate exams
			preparedStatement = dbConnection.prepareStatement(fetchExamMarksCandidateExamSQL);
			// The marks-only query binds paper and event only; it still has no LIMIT, so every
			// pending marks-only exam of that paper and event is returned.
			preparedStatement.setLong(1, paperID);
			preparedStatement.setLong(2,examEventID);
			resultSet = preparedStatement.executeQuery();

			// Initialize Candidate Exam List
			candidateExamsMarksOnly = new ArrayList<CandidateExam>();

			while (resultSet.next()) {
				// re-initialize CandidateExam
				candidateExam = null;
				candidateExam = setCandidateExamSetters(resultSet);
				// add CandidateExams in CandidateExamList
				candidateExamsMarksOnly.add(candidateExam);
			}
			resultSet.close();
			resultSet = null;
			preparedStatement.close();
			preparedStatement = null;

			// re-initialize CandidateExam
			candidateExam = null;

			// prepare statement to fetch complete candidate exams not yet uploaded
			preparedStatement = dbConnection.prepareStatement(fetchCandidateExamCandidateItemAssocSQL);
			preparedStatement.setLong(1, paperID);
			preparedStatement.setLong(2,examEventID);
			// batchSize fills the third placeholder, the LIMIT inside the subquery, and caps
			// distinct exams rather than joined rows.
			preparedStatement.setLong(3, batchSize); // maximum number of
														// candidate exams in
														// this batch
			resultSet = preparedStatement.executeQuery();

			// Initialize Candidate Item List
			candidateItemAssociations = new ArrayList<CandidateItemAssociation>();

			// Initialize Candidate Exam List
			candidateExams = new ArrayList<CandidateExam>();

			Set<Long> candidateExamIDs = new HashSet<Long>(); // initialize Set
																// collection

			while (resultSet.next()) {
				// Dedup is needed for the same reason as in getCandidateExamData(long): each exam
				// repeats once per item association row.
				if (!candidateExamIDs.contains(resultSet.getLong("CE.CANDIDATEEXAMID"))) {
					// re-initialize CandidateExam
					candidateExam = null;
					candidateExam = setCandidateExamSetters(resultSet);
					candidateExamIDs.add(resultSet.getLong("CE.CANDIDATEEXAMID")); // add
																					// candidate
																					// exam
																					// id
																					// for
																					// checks
					candidateExams.add(candidateExam); // add CandidateExams in
														// CandidateExamList
					candidateExam = null;
				}

				// re-initialize Candidate Item
				candidateItem = null;
				candidateItem = setCandidateItemAssociationSetters(resultSet);
				// add Candidate Item in Candidate Item List
				candidateItemAssociations.add(candidateItem);
				// re-initialize Candidate Item
				candidateItem = null;
			}
			// candidate exam set de-initialize for memory management
			candidateExamIDs = null;

			resultSet.close();
			resultSet = null;

			preparedStatement.close();
			preparedStatement = null;

			preparedStatement = dbConnection.prepareStatement(fetchCandidateAnswerSQL);
			preparedStatement.setLong(1, paperID);
			preparedStatement.setLong(2,examEventID);
			// All three placeholders must equal the item query's values so the answers cover the
			// same exams as the item associations.
			preparedStatement.setLong(3, batchSize);
			resultSet = preparedStatement.executeQuery();

			// Initialize Candidate Answer List
			candidateAnswers = new ArrayList<CandidateAnswer>();

			while (resultSet.next()) {
				// re-initialize Candidate Answer
				candidateAnswer = null;
				candidateAnswer = setCandidateAnswersSetters(resultSet);
				// add Candidate Answer in Candidate Answer List
				candidateAnswers.add(candidateAnswer);

				// re-initialize Candidate Answer
				candidateAnswer = null;
			}

			resultSet.close();
			resultSet = null;

			preparedStatement.close();
			preparedStatement = null;

			/*
			 * Sets the received list of Answers and Items in CandidateAnswer
			 * and CandidateItem viewmodel
			 */

			viewModel = new CandidateExamItemAnswerViewModel();
			// The four lists are non-null on success; the catch returns null on any failure.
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
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getCandidateExamData: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getCandidateExamData: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-getCandidateExamData: ", e);
			}
		}
		return viewModel;
	}
	@Override
	public CandidateExamItemAnswerViewModel getCandidateExamDataLocal(long batchSize) {
		return null;
	}
}
