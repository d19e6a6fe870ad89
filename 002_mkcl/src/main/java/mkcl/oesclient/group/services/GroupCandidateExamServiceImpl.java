/*
 * Serves the database side of group exams: it finds candidate exam rows for an event and paper,
 * starts exams, pulls randomized items into per-candidate item rows, loads one item with its text
 * and options for display, grades and stores answers, and totals scores to close an exam. Each
 * public method takes its own connection from icrudCandidate and uses prepared statements. It
 * closes its result sets, statements and connection in finally, and logs errors, usually answering
 * null, false or an empty result instead of throwing. Marks, elapsed time, item counts and
 * question and option texts are stored AES-encrypted with the shared key and decrypted on read.
 * The loaders and graders work on the CANDIDATEITEMASSOCIATION rows that pullItemsForCandidateExam
 * inserts, and getMarksObtainedandUpdateExamScore sums the MARKSOBTAINED values that the save
 * methods write.
 */
package mkcl.oesclient.group.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.solo.services.CandidateExamServiceImpl;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import java.util.Collection;
import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oesclient.commons.utilities.ExamHelper;
import mkcl.oesclient.viewmodel.ExamViewModel;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesserver.model.ItemType;
import mkcl.oespcs.model.Instructions;
import mkcl.oespcs.model.MediumOfPaper;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.oesclient.commons.utilities.EnumHelper;
import mkcl.oespcs.model.ExamWindowMode;
import java.util.LinkedHashMap;
import java.util.Map;
import mkcl.oespcs.model.PaperType;
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemBankItemAssociation;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.MultipleChoiceMultipleCorrect;
import mkcl.oesserver.model.MultipleChoiceSingleCorrect;
import mkcl.oesserver.model.Option;
import mkcl.oesserver.model.OptionLanguage;
import mkcl.oesserver.model.OptionMultipleCorrect;
import mkcl.oesserver.model.OptionSingleCorrect;
import mkcl.oesserver.model.Comprehension;
import mkcl.oesserver.model.FileTypeExtension;
import mkcl.oesserver.model.OptionPictureIdentification;
import mkcl.oesserver.model.OptionSubItem;
import mkcl.oesserver.model.PictureIdentification;
import mkcl.oesserver.model.PictureIdentificatonImg;
import mkcl.oesserver.model.SubItem;
import mkcl.oesserver.model.Multimedia;
import mkcl.oesserver.model.MultimediaType;

/**
 * Group lookups of candidate exam records, candidate item associations and
 * exam completion status through the database.
 */
public class GroupCandidateExamServiceImpl implements
		IGroupCandidateExamService {
	/**
	 * Shared by every instance; each failure in this class is logged here, with the method name in
	 * the message text.
	 */
	private static final Logger LOGGER = LoggerFactory
			.getLogger(GroupCandidateExamServiceImpl.class);
	/**
	 * Source of every database connection used here; each public method opens and closes its own,
	 * and the private loaders and savers work on the connection their caller passes in.
	 */
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	private CandidateExamServiceImpl soloCandidateExamServiceImpl = new CandidateExamServiceImpl();
	/**
	 * Passed to AESHelper for every encrypted column this class reads or writes, such as marks,
	 * elapsed time, item and section counts, per-item marks and question and option text.
	 */
	private String key = EncryptionHelper.encryptDecryptKey; // 128 bit key

	/**
	 * Returns one CandidateExam per candidate of the event, each carrying a Candidate built from
	 * the same joined row, including the stored password value. The returned list is never null:
	 * it is empty when nothing matches or when the query fails before any row is read.
	 */
	@Override
	public List<CandidateExam> getCandidateByEventID(long fkEventID) {
		List<CandidateExam> candidateExamList = new ArrayList<>();
		CandidateExam candidateExam = null;
		Candidate candidate = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// GROUP BY CE.FKCANDIDATEID leaves one row per candidate even when a candidate has
			// several CANDIDATEEXAM rows in the event, so the list holds at most one entry per
			// candidate.
			String fetchOneSQL = "SELECT "
					+ "C.CANDIDATEID AS  CANDIDATEID , "
					+ "C.CANDIDATEQUALIFICATION AS CANDIDATEQUALIFICATION ,"
					+ "C.CLIENTID AS CLIENTID , "
					+ "C.CANDIDATEUSERNAME AS CANDIDATEUSERNAME,"
					+ "C.CANDIDATECODE AS CANDIDATECODE,  "
					+ " C.CANDIDATEPASSWORD AS CANDIDATEPASSWORD , "
					+ "C.CANDIDATEFIRSTNAME AS CANDIDATEFIRSTNAME ,"
					+ "C.CANDIDATELASTNAME AS CANDIDATELASTNAME ,"
					+ "C.CANDIDATEMIDDLENAME AS CANDIDATEMIDDLENAME,"
					+ " C.CANDIDATEGENDER AS CANDIDATEGENDER, "
					+ "C.CANDIDATEDOB AS CANDIDATEDOB ,"
					+ "  "
					+ "CE.CANDIDATEEXAMID AS CANDIDATEEXAMID,"
					+ "CE.FKCANDIDATEID AS FKCANDIDATEID ,"
					+ "CE.FKEXAMVENUEID AS FKEXAMVENUEID, "
					+ "CE.FKPAPERID AS FKPAPERID, "
					+ " CE.CANDIDATEPAPERLANGUAGE AS CANDIDATEPAPERLANGUAGE, "
					+ "CE.FKEXAMEVENTID AS FKEXAMEVENTID , "
					+ "CE.ATTEMPTNO AS ATTEMPTNO , "
					+ "CE.ATTEMPTDATE AS ATTEMPTDATE ,"
					+ "CE.MARKSOBTAINED AS MARKSOBTAINED , "
					+ "CE.ISEXAMCOMPLETED AS ISEXAMCOMPLETED , "
					+ "CE.ELAPSEDTIME AS ELAPSEDTIME  FROM CANDIDATEEXAM CE "
					+ "INNER JOIN  CANDIDATE C ON "
					+ "CE.FKCANDIDATEID=C.CANDIDATEID "
					+ "WHERE CE.FKEXAMEVENTID=?"
					+ " GROUP BY CE.FKCANDIDATEID";
			// The statement is bound once with the event id, and the result set is walked a single
			// time, creating a fresh CandidateExam and Candidate for each row.
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, fkEventID);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				candidateExam = new CandidateExam();
				candidateExam.setCandidateExamID(rs.getLong("CANDIDATEEXAMID"));
				candidateExam.setFkCandidateID(rs.getLong("FKCANDIDATEID"));
				candidateExam.setFkExamVenueID(rs.getLong("FKEXAMVENUEID"));
				candidateExam.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				candidateExam.setFkPaperID(rs.getLong("FKPAPERID"));
				candidateExam.setCandidatePaperLanguage(rs
						.getString("CANDIDATEPAPERLANGUAGE"));
				candidateExam.setAttemptNo(rs.getLong("ATTEMPTNO"));
				candidateExam.setAttemptDate(rs.getDate("ATTEMPTDATE"));
				// MARKSOBTAINED and ELAPSEDTIME hold AES ciphertext; a SQL NULL stays null instead
				// of being handed to decrypt, so exams that were never scored or timed still load.
				candidateExam.setMarksObtained(rs.getString("MARKSOBTAINED") == null ? null
						: AESHelper.decrypt(rs.getString("MARKSOBTAINED"), key));
				candidateExam.setIsExamCompleted(rs
						.getBoolean("ISEXAMCOMPLETED"));
				candidateExam
						.setElapsedTime(rs.getString("ELAPSEDTIME") == null ? null
								: AESHelper.decrypt(
										rs.getString("ELAPSEDTIME"), key));

				candidate = new Candidate();
				candidate.setCandidateID(rs.getLong("CANDIDATEID"));
				candidate.setClientID(rs.getLong("CLIENTID"));
				candidate.setCandidateUserName(rs
						.getString("CANDIDATEUSERNAME"));
				candidate.setCandidateCode(rs.getString("CANDIDATECODE"));
				candidate.setCandidatePassword(rs.getString("CANDIDATEPASSWORD"));
				candidate.setCandidateFirstName(rs
						.getString("CANDIDATEFIRSTNAME"));
				candidate.setCandidateLastName(rs.getString("CANDIDATELASTNAME"));
				candidate.setCandidateMiddleName(rs
						.getString("CANDIDATEMIDDLENAME"));
				candidate.setCandidateQualification(rs
						.getString("CANDIDATEQUALIFICATION"));
				candidate.setCandidateGender(rs.getString("CANDIDATEGENDER"));
				candidate.setCandidateDOB(rs.getDate("CANDIDATEDOB"));
				// The candidate is attached before the exam is added, so every list entry has its
				// Candidate set.
				candidateExam.setCandidate(candidate);
				candidateExamList.add(candidateExam);
			}

		} catch (Exception e) {
			// Errors are only logged: the caller receives the rows added before the failure,
			// possibly an empty list.
			LOGGER.error("Exception Occured in getCandidateByEventID  :", e);
		} finally {
			// Each resource closes in its own try, so a failure closing the result set or
			// statement does not leave the connection open; the same pattern runs through the
			// whole class.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set in getCandidateByEventID  : ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement in getCandidateByEventIDD  : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection in getCandidateByEventID  : ",
						e);
			}
		}
		return candidateExamList;
	}

	/**
	 * Returns every CANDIDATEEXAM row of the given candidates for one paper and event, in
	 * candidate order, with marks and elapsed time decrypted. Null means either empty input or a
	 * failure; an empty list means candidates were given but none has a row.
	 */
	@Override
	public List<CandidateExam> getCandidateExamByEventIDandPaperID(
			List<Candidate> candidateIDs, long examEventID, long paperID) {
		List<CandidateExam> candidateExams = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// A null or empty candidate list skips the query entirely and the method returns null,
			// not an empty list.
			if (candidateIDs != null && candidateIDs.size() > 0) {
				String fetchOneSQL = "SELECT * FROM CANDIDATEEXAM WHERE FKCANDIDATEID=? and FKPAPERID=? and FKEXAMEVENTID=? ";
				// One prepared statement serves all candidates; only the three bound values change
				// between executions.
				dbConnection = this.icrudCandidate.getConnection();
				preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
				CandidateExam candidateExam = null;
				candidateExams = new ArrayList<>();
				for (Candidate candidate : candidateIDs) {
					preparedStatement.setLong(1, candidate.getCandidateID());
					preparedStatement.setLong(2, paperID);
					preparedStatement.setLong(3, examEventID);
					rs = preparedStatement.executeQuery();
					while (rs.next()) {
						candidateExam = new CandidateExam();
						candidateExam.setCandidateExamID(rs
								.getLong("CANDIDATEEXAMID"));
						candidateExam.setFkCandidateID(rs
								.getLong("FKCANDIDATEID"));
						candidateExam.setFkExamVenueID(rs
								.getLong("FKEXAMVENUEID"));
						candidateExam.setFkExamEventID(rs
								.getLong("FKEXAMEVENTID"));
						candidateExam.setFkPaperID(rs.getLong("FKPAPERID"));
						candidateExam
								.setCandidatePaperLanguage(rs
										.getString("CANDIDATEPAPERLANGUAGE"));
						candidateExam.setAttemptNo(rs.getLong("ATTEMPTNO"));
						candidateExam.setAttemptDate(rs
								.getDate("ATTEMPTDATE"));
						// Same null-safe decryption as in getCandidateByEventID, so unscored rows
						// keep null marks.
						candidateExam.setMarksObtained(rs.getString("MARKSOBTAINED") == null ? null
								: AESHelper.decrypt(
										rs.getString("MARKSOBTAINED"), key));
						candidateExam.setIsExamCompleted(rs
								.getBoolean("ISEXAMCOMPLETED"));
						candidateExam
								.setElapsedTime(rs.getString("ELAPSEDTIME") == null ? null
										: AESHelper.decrypt(
												rs.getString("ELAPSEDTIME"),
												key));
						candidateExams.add(candidateExam);
					}
					// Each candidate's result set is closed before the statement runs again;
					// nulling rs keeps the finally block from closing it a second time.
					rs.close();
					rs = null;
				}
			}
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in fetching All record in getCandidateExamByEventIDandPaperID  : ",
					e);
			// On error the partly filled list is dropped and null returned, so callers cannot
			// mistake a failure for a short result.
			candidateExams = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set in getCandidateExamByEventIDandPaperID  : ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement in getCandidateExamByEventIDandPaperID  : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection in getCandidateExamByEventIDandPaperID  : ",
						e);
			}
		}

		return candidateExams;
	}

	/**
	 * Lists the item rows of one candidate exam that belong to sections of the given paper,
	 * ordered by section sequence and then by item sequence. Returns null on any error, and an
	 * empty list when nothing matches.
	 */
	@Override
	public List<CandidateItemAssociation> getCandidateItemAssociationsByCandidateExamID(
			long candidateExamID, long paperID) {
		List<CandidateItemAssociation> candidateItemAssociations = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {

			// The join to SECTION is what restricts rows to the given paper. Sub-item rows written
			// by pullItemsForCandidateExam carry their parent's section id, so they are returned
			// as well.
			String fetchOneSQL = "SELECT CID.* FROM CANDIDATEITEMASSOCIATION CID "
					+ "INNER JOIN SECTION SEC ON SECTIONID=CID.FKSECTIONID "
					+ "where CID.FKCANDIDATEEXAMID=? AND SEC.FKPAPERID=? ORDER BY SEC.SEQUENCENO,CID.ITEMSEQUENCENUMBER";
			dbConnection = this.icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, candidateExamID);
			preparedStatement.setLong(2, paperID);
			rs = preparedStatement.executeQuery();

			CandidateItemAssociation candidateItemAssociation;
			candidateItemAssociations = new ArrayList<CandidateItemAssociation>();
			while (rs.next()) {
				candidateItemAssociation = new CandidateItemAssociation();
				candidateItemAssociation.setCandidateExamItemID(rs
						.getLong("CANDIDATEEXAMITEMID"));
				candidateItemAssociation.setFkItemID(rs.getLong("FKITEMID"));
				candidateItemAssociation.setFkCandidateExamID(rs
						.getLong("FKCANDIDATEEXAMID"));
				candidateItemAssociation.setFkCandidateID(rs
						.getLong("FKCANDIDATEID"));
				candidateItemAssociation
						.setIsCorrect(rs.getBoolean("ISCORRECT"));
				// Marks are decrypted only when present, so an item that has not been graded keeps
				// null marks.
				candidateItemAssociation
						.setMarksObtained(rs.getString("MARKSOBTAINED") == null ? null
								: AESHelper.decrypt(
										rs.getString("MARKSOBTAINED"), key));

				// ITEMSTATUS holds the ItemStatus ordinal; a stored value outside the enum throws
				// ArrayIndexOutOfBoundsException, which the catch below turns into a null result.
				candidateItemAssociation.setItemStatus(ItemStatus.values()[rs
						.getInt("ITEMSTATUS")]);
				candidateItemAssociation
						.setFkSectionID(rs.getLong("FKSECTIONID"));
				// getInt reads a NULL ITEMSEQUENCENUMBER, as stored for sub-item rows, as 0.
				candidateItemAssociation.setItemSequenceNumber(rs
						.getInt("ITEMSEQUENCENUMBER"));
				candidateItemAssociations.add(candidateItemAssociation);
			}

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in getCandidateItemAssociationsByCandidateExamID : ",
					e);
			// Null on failure, so callers can tell an error from an exam with no items on this
			// paper.
			candidateItemAssociations = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set getCandidateItemAssociationsByCandidateExamID : ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement getCandidateItemAssociationsByCandidateExamID : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection getCandidateItemAssociationsByCandidateExamID : ",
						e);
			}
		}

		return candidateItemAssociations;
	}

	/**
	 * Answers whether at least one of the given candidates has a completed exam row for the paper
	 * and event. Empty or null input, a missing row and any error all give false.
	 */
	@Override
	public boolean isExamCompleated(List<Candidate> candidates, long eventID,
			long paperID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			// Without a candidate there would be no id for the first placeholder of the IN list,
			// so empty input answers false straight away.
			if (candidates == null || candidates.size() == 0)
				return false;
			// Adds one ",?" for each candidate after the first, so n candidates give n
			// placeholders; for 3 candidates the clause reads IN (? ,?,? ).
			StringBuilder candidateIDsStr = new StringBuilder();
			for (int i = 1; i < candidates.size(); i++) {
				candidateIDsStr.append(",?");
			}
			String query = new StringBuilder(
					"SELECT COUNT(ISEXAMCOMPLETED) AS COMPLETIONSTATUS ")
					.append(" FROM CANDIDATEEXAM WHERE FKCANDIDATEID IN (? ")
					.append(candidateIDsStr).append(" ) ")
					.append("AND FKPAPERID=? AND FKEXAMEVENTID=? ")
					.append("AND ISEXAMCOMPLETED=1 ").toString();

			dbConnection = this.icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(query);
			// Candidate ids take parameters 1 to n, then paperID and eventID take n+1 and n+2,
			// following the order of the SQL text; with 3 candidates, paperID is bound at 4 and
			// eventID at 5.
			int paramIndex = 1, length = candidates.size();
			for (int i = 0; i < length; i++, paramIndex++)
				preparedStatement.setLong(paramIndex, candidates.get(i)
						.getCandidateID());
			preparedStatement.setLong(paramIndex++, paperID);
			preparedStatement.setLong(paramIndex++, eventID);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				// With the ISEXAMCOMPLETED=1 filter, COUNT is the number of completed rows among
				// the listed candidates, so any value above zero means at least one of them
				// finished; the whole group does not have to finish.
				int count = resultSet.getInt("COMPLETIONSTATUS");
				if (count == 0)
					return false;
				else if (count > 0)
					return true;
				else
					return false;
			} else {
				return false;
			}
		} catch (SQLException e) {
			// Both catch blocks answer false, so a database error reads the same as an unfinished
			// exam.
			LOGGER.error("SQL Exception Occured in isExamCompleated  : ", e);
			return false;
		} catch (Exception e) {
			LOGGER.error("Exception Occured isExamCompleated  : ", e);
			return false;
		} finally {
			try {
				try {
					if (resultSet != null) {
						resultSet.close();
						resultSet = null;
					}
				} catch (Exception e) {
					LOGGER.error(
							"Exception Occured in closing result set in isExamCompleated  : ",
							e);
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement isExamCompleated : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection in isExamCompleated  : ",
						e);
			}
		}
	}

	/**
	 * Starts the exam for a group: each candidate's row for the paper and event gets ATTEMPTDATE
	 * set to now, ISEXAMCOMPLETED cleared, ELAPSEDTIME reset to an encrypted "0" and OPTIONSEQ
	 * reset, all in one transaction. The rows are then reread and returned. Null comes back for
	 * empty input, when any candidate has no matching row, or on error.
	 */
	@Override
	public List<CandidateExam> updateCadidateExamsForFirstTime(List<Candidate> candidateIDs,long examEventID,long paperID) {
		List<CandidateExam> candidateExams = null;

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		// Stays true unless some update in the batch changed no row; the reread below runs only
		// while it is true.
		boolean isBatchSuccess = true;
		try {
			if (candidateIDs != null && candidateIDs.size() > 0) {
				// Encrypted once and bound for every candidate; setElapsedtimeByCandidateIds later
				// decrypts this value and compares it as a number.
				String elapsedTime = AESHelper.encrypt("0", key);
				// A single timestamp is shared by the batch, so every candidate of the group gets
				// the same ATTEMPTDATE.
				java.util.Date dt = new java.util.Date();
				// OPTIONSEQ is the digit string that the option loaders split one character per
				// option to order the options, so this update also resets the option order of each
				// exam.
				String updateQuery = "UPDATE CANDIDATEEXAM SET ATTEMPTDATE=?, ISEXAMCOMPLETED=0, ELAPSEDTIME=?, OPTIONSEQ=123456 "
						+ "WHERE FKCANDIDATEID=? AND FKPAPERID=? AND FKEXAMEVENTID=? ";
				dbConnection = this.icrudCandidate.getConnection();
				 preparedStatement = dbConnection.prepareStatement(updateQuery);
				 // Auto-commit is turned off before the batch so the updates of all candidates are
				 // committed together by the single commit below.
				 dbConnection.setAutoCommit(false);
				for (Candidate candidate : candidateIDs) {
					// The java.util.Date is bound as a TIMESTAMP, so its time of day is stored
					// with the date.
					preparedStatement.setObject(1, dt,
							java.sql.Types.TIMESTAMP, java.sql.Types.TIMESTAMP);
					preparedStatement.setString(2, elapsedTime);
					preparedStatement.setLong(3, candidate.getCandidateID());
					preparedStatement.setLong(4, paperID);
					preparedStatement.setLong(5, examEventID);
					preparedStatement.addBatch();
				}
				int[] updateCount = preparedStatement.executeBatch();

				// Commit happens only when every candidate's update changed at least one row; if
				// one candidate has no matching row, no commit is issued and null is returned.
				if (checkUpdateCounts(updateCount)) {
					dbConnection.commit();
				} else {
					isBatchSuccess = false;
				}
				if (isBatchSuccess) {
					// The reread goes through getCandidateExamByEventIDandPaperID on its own
					// connection after the commit, so it sees the new values; it can still return
					// null on its own errors.
					candidateExams = this.getCandidateExamByEventIDandPaperID(candidateIDs,examEventID,paperID);
				}

			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in updateCadidateExamsForFirstTime  : ",e);
			// Any failure drops the result and rolls back the batch, so no candidate is left half
			// started.
			candidateExams = null;
			try {
				if (dbConnection != null)
					dbConnection.rollback();
			} catch (SQLException e1) {
				LOGGER.error(
						"Exception Occured in updateCadidateExamsForFirstTime  : ",
						e1);
			}
		} finally {
			try {
				try {
					if (rs != null) {
						rs.close();
						rs = null;
					}
				} catch (Exception e) {
					LOGGER.error("Exception Occured in closing result set in updateCadidateExamForFirstTime : ",e);
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement in updateCadidateExamForFirstTime : ",e);
			}
			try {
				
				if (dbConnection != null)
					{dbConnection.close();
					dbConnection = null;}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection in updateCadidateExamForFirstTime : ",e);
			}
		}
		return candidateExams;
	}
	
	/**
	 * Returns true only when every entry of a batch result is above zero; an empty array gives
	 * true. Driver codes such as Statement.SUCCESS_NO_INFO (-2) and Statement.EXECUTE_FAILED (-3)
	 * count as failure here. Example: {1, 1, 0} gives false because the third statement changed no
	 * row.
	 */
	private static boolean checkUpdateCounts(int[] updateCounts) {
		boolean successStatus = true;
		for (int i = 0; i < updateCounts.length; i++) {
			
			if (updateCounts[i] <= 0) {
				successStatus = false;

			}
		}
		return successStatus;
	}

	/**
	 * Closes each given candidate exam: adds up the decrypted marks of its top-level item rows,
	 * stores the total encrypted, sets ISEXAMCOMPLETED=1 and stamps ENDDATE, with all exams
	 * updated in one batch and one commit. Returns false for empty input or on error, after
	 * rolling back.
	 */
	@Override
	public boolean getMarksObtainedandUpdateExamScore(
			Collection<Long> candidateExamIds) {
		Connection dbConnection = null;
		PreparedStatement updatePreparedStatement = null;
		PreparedStatement calculateScorePreparedStatement = null;
		ResultSet resultSet = null;
		Double marks = 0.0;

		try {
			// A null or empty collection returns false without opening a connection.
			if (candidateExamIds != null && candidateExamIds.size() > 0) {
				// IFNULL(FKPARENTITEMID,0)=0 keeps only top-level rows; sub-item marks are already
				// summed into their parent's MARKSOBTAINED by saveCMPS_MM_MP, so counting them as
				// well would add them twice.
				String fetchOneSQL = "SELECT CID.MARKSOBTAINED FROM CANDIDATEITEMASSOCIATION"
						+ " CID where CID.FKCANDIDATEEXAMID=? AND IFNULL(CID.FKPARENTITEMID,0)=0";

				String updateOneSQL = "UPDATE CANDIDATEEXAM SET MARKSOBTAINED=?,ISEXAMCOMPLETED=1,ENDDATE=? WHERE CANDIDATEEXAMID=?";

				dbConnection = this.icrudCandidate.getConnection();
				// One transaction covers the score updates of all exams in the collection.
				dbConnection.setAutoCommit(false);

				 // Both statements are prepared once and reused for every exam id.
				 updatePreparedStatement = dbConnection
						.prepareStatement(updateOneSQL);
				 calculateScorePreparedStatement = dbConnection
						.prepareStatement(fetchOneSQL);

				for (Long candidateExamID : candidateExamIds) {
					calculateScorePreparedStatement.setLong(1, candidateExamID);

					resultSet = calculateScorePreparedStatement.executeQuery();
					// The total restarts at 0 for each exam; NULL marks, as left on unanswered
					// items, add nothing. Example: stored marks 2.0, NULL and 1.5 give 3.5.
					marks = 0.0d;
					while (resultSet.next()) {

						if (resultSet.getString("CID.MARKSOBTAINED") != null) {
							marks = marks
									+ Double.valueOf(AESHelper.decrypt(resultSet.getString(
											"CID.MARKSOBTAINED").toString(),key));
						}
					}
					
					// The sum is passed through ExamHelper.formateMarks before encryption, and the
					// same row update marks the exam completed and records the end time.
					updatePreparedStatement.setString(1, AESHelper.encrypt(ExamHelper.formateMarks(marks.toString()),key));
					updatePreparedStatement.setObject(2, new java.util.Date(), java.sql.Types.TIMESTAMP,java.sql.Types.TIMESTAMP);
					updatePreparedStatement.setLong(3, candidateExamID);
					updatePreparedStatement.addBatch();

					// Each exam's result set is closed before the score query runs for the next
					// id.
					resultSet.close();
					resultSet = null;
				}

				// Update counts are not examined: an id with no CANDIDATEEXAM row changes nothing
				// and the method still returns true.
				updatePreparedStatement.executeBatch();

				dbConnection.commit();

				return true;
			} else {
				return false;
			}

		} catch (SQLException e) {
			// A SQL failure rolls back every score written in this call; false is returned whether
			// or not the rollback succeeds.
			LOGGER.error(
					"Exception Occured in getMarksObtainedandUpdateExamScore : ",
					e);
			try {
				if (dbConnection != null)
					dbConnection.rollback();
			} catch (SQLException e1) {
				LOGGER.error(
						"Exception Occured in getMarksObtainedandUpdateExamScore rollback : ",
						e);
				return false;
			}
			return false;

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in getMarksObtainedandUpdateExamScore : ",
					e);
			try {
				if (dbConnection != null)
					dbConnection.rollback();
			} catch (SQLException e1) {
				LOGGER.error(
						"Exception Occured in getMarksObtainedandUpdateExamScore rollback : ",
						e);
				return false;
			}
			return false;
		} finally {

			try {
				if (resultSet != null) {

					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set getMarksObtainedandUpdateExamScore : ",
						e);
			}

			try {

				if (updatePreparedStatement != null) {
					updatePreparedStatement.close();
					updatePreparedStatement = null;
				}

				if (calculateScorePreparedStatement != null) {
					calculateScorePreparedStatement.close();
					calculateScorePreparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement getMarksObtainedandUpdateExamScore : ",
						e);

			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection getMarksObtainedandUpdateExamScore : ",
						e);
			}
		}

	}

	/**
	 * Sets ITEMSTATUS on one item row of a candidate exam. True is returned whenever no exception
	 * occurs, even if no row matched; false only on an error.
	 */
	@Override
	public boolean updateItemStatusByCandidateExamID(long cadidateExamID,
			ItemStatus itemStatus, long itemId) {
		PreparedStatement preparedStatement = null;
		Connection dbConnection = null;
		try {
			// The status is stored as its ordinal, so reordering or inserting ItemStatus constants
			// changes what existing rows mean; the other status writers in this class use the same
			// encoding.
			String query = "UPDATE CANDIDATEITEMASSOCIATION SET ITEMSTATUS="
					+ itemStatus.ordinal() + " WHERE FKCANDIDATEEXAMID="
					+ cadidateExamID + " AND FKITEMID=" + itemId;

			dbConnection = this.icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(query);
			preparedStatement.executeUpdate();
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in updateItemStatusByCandidateExamID : ",
					e);
			return false;
		} finally {
			try {

				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement updateItemStatusByCandidateExamID : ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection updateItemStatusByCandidateExamID : ",
						e);
			}
		}

		return true;
	}

	/**
	 * Picks the candidate row to show next on the caller's connection. It first takes the lowest
	 * ITEMSEQUENCENUMBER in the given section whose ISCORRECT is NULL and ITEMSTATUS is 0, the
	 * first ItemStatus ordinal. If the section has none, it takes the first row of the whole exam
	 * by section id and sequence number. Returns null when neither query finds a row.
	 */
	private ExamViewModel findNextItem(final long candidateExamID,
			final long paperID, final Long itemID, final long sectionID, final Connection dbConnection)
			throws Exception {
		PreparedStatement preparedStatementCandItem = null;
		ResultSet rsCandItem = null;
		try {
			// The joins to ITEM and ITEMBANKITEMASSOCIATION supply the type, option count, bank
			// and difficulty that generateExamViewModel reads from the same row; an item without a
			// bank link cannot be chosen.
			String candItemSQL = "SELECT * FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID INNER JOIN " +
					"ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID where CID.FKCANDIDATEEXAMID=? and CID.ISCORRECT is null and " +
					"CID.ITEMSTATUS = 0 and CID.FKSECTIONID=? order by CID.ITEMSEQUENCENUMBER limit 1";

			preparedStatementCandItem = dbConnection
					.prepareStatement(candItemSQL);
			preparedStatementCandItem.setLong(1, candidateExamID);
			preparedStatementCandItem.setLong(2, sectionID);
			
			rsCandItem = preparedStatementCandItem.executeQuery();
			
			// A match returns at once; the finally block closes the statement, and under JDBC
			// closing a statement also closes its result set.
			if (rsCandItem.next())
				return this.generateExamViewModel(rsCandItem);
			
			// The first statement and its result set are released before the fallback query is
			// prepared on the same connection.
			preparedStatementCandItem.close();
			rsCandItem.close();
			rsCandItem = null;
			preparedStatementCandItem = null;
			
			// The fallback filters neither on status nor on section, so it can return a row that
			// is already answered, for instance once every item of the requested section has been
			// seen.
			candItemSQL = "SELECT * FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID INNER JOIN " +
					"ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID where CID.FKCANDIDATEEXAMID=? order by CID.FKSECTIONID,CID.ITEMSEQUENCENUMBER " +
					"limit 1";
			
			preparedStatementCandItem = dbConnection
					.prepareStatement(candItemSQL);
			preparedStatementCandItem.setLong(1, candidateExamID);			
			rsCandItem = preparedStatementCandItem.executeQuery();			
			return (rsCandItem.next()) ? this.generateExamViewModel(rsCandItem) : null;

		} catch (Exception e) {
			// Errors are rethrown so the public caller logs them and returns null.
			throw e;
		} finally {
			if (preparedStatementCandItem != null) {
				preparedStatementCandItem.close();
				preparedStatementCandItem = null;
			}
		}
	}

	/**
	 * Loads the next item of a candidate exam with its full content on one connection.
	 * findNextItem picks the row, the type switch fills in question text and options for every
	 * medium of the paper, and openObject is set to the count of answered leaf rows. Returns null
	 * when no row is found or on any error.
	 */
	@Override
	public ExamViewModel loadNotAttemptedItemByCandidateExamID(
			long cadidateExamID, long paperID, Long itemID, long sectionID) {
		ExamViewModel examViewModel = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatementItem = null;
		PreparedStatement preparedStatementItemOption = null;
		PreparedStatement preparedStatementCandItem = null;
		ResultSet rsCandItem = null;
		try {
			dbConnection = this.icrudCandidate.getConnection();
			

			examViewModel = findNextItem(cadidateExamID, paperID, itemID,sectionID, dbConnection);

			// Items whose type is null come back with only the association data, and no answered
			// count is set on them.
			if (examViewModel != null && examViewModel.getItemBankItemAssociation().getItemID().getItemtype() != null) {
				switch (examViewModel.getItemBankItemAssociation().getItemID().getItemtype()) {
				// The two statement arguments are null here and Java passes references by value,
				// so each loader prepares and closes its own statements and these locals stay
				// null.
				case MCSC: // mcss
					examViewModel = this.loadMCSCItemWithOption(paperID, examViewModel, preparedStatementItem, preparedStatementItemOption, dbConnection,examViewModel.getItemBankItemAssociation().getItemID());
					break;
				case MCMC: // mcms
					examViewModel = this.loadMCMCItemWithOption(paperID, examViewModel, preparedStatementItem, preparedStatementItemOption, dbConnection,examViewModel.getItemBankItemAssociation().getItemID());
					break;
				case PI: // ps
					examViewModel = this.loadPIItemWithOption(paperID, examViewModel, preparedStatementItem, preparedStatementItemOption, dbConnection,examViewModel.getItemBankItemAssociation().getItemID());
					break;
				// Compound items load their passage, sub-items and options, then attach each
				// sub-item's own candidate row, so the status and correct-option count of every
				// sub-item travel with the view model.
				case CMPS: // cmpsm
					examViewModel = this.loadCMPSMainItemWithSubItem(paperID, examViewModel, dbConnection, examViewModel.getItemBankItemAssociation().getItemID());
					this.subItemWiseCandidateItemAssociations(examViewModel,dbConnection, examViewModel.getItemBankItemAssociation().getItemID());
					break;
				// Multimedia items go through the same two steps, reading their multimedia rows
				// instead of a comprehension.
				case MM: // mmm
					examViewModel = this.loadMMMainItemWithSubItem(paperID, examViewModel, dbConnection, examViewModel.getItemBankItemAssociation().getItemID());
					this.subItemWiseCandidateItemAssociations(examViewModel,dbConnection, examViewModel.getItemBankItemAssociation().getItemID());
					break;
				default:
					break;
				}
				
				 // Counts the exam's Answered rows that have no child rows: simple items and
				 // sub-items count, while a parent that has sub-items is excluded by the
				 // correlated subquery. Example: two answered simple items plus one answered
				 // sub-item of a passage give 3. FORCE INDEX(NEWINDEX1) names a MySQL index, so
				 // the statement fails if that index does not exist.
				 preparedStatementCandItem = dbConnection.prepareStatement("SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION " +
				 		"CIA FORCE INDEX(NEWINDEX1) WHERE FKCANDIDATEEXAMID=? AND CIA.ITEMSTATUS=? AND " +
				 		"(SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID " +
				 		"AND FKPARENTITEMID = CIA.FKITEMID)=0");

				preparedStatementCandItem.setLong(1,cadidateExamID);
				preparedStatementCandItem.setInt(2, ItemStatus.Answered.ordinal());
				rsCandItem = preparedStatementCandItem.executeQuery();
				
				// openObject carries this count to the view; it is 0 when the query returns no
				// row.
				examViewModel.setOpenObject((rsCandItem.next()) ? rsCandItem.getInt(1) : 0);
			}
			return examViewModel;

		} catch (SQLException e) {
			LOGGER.error(
					"SQL Exception Occured in loadNotAttemptedItemByCandidateExamID : ",
					e);
			return null;

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in loadNotAttemptedItemByCandidateExamID : ",
					e);
			return null;

		} finally {
			try {

				try {
					if (rsCandItem != null) {

						rsCandItem.close();
						rsCandItem = null;
					}
				} catch (Exception e) {
					LOGGER.error(
							"Exception Occured in closing result set loadNotAttemptedItemByCandidateExamID : ",
							e);
				}

				if (preparedStatementCandItem != null) {
					preparedStatementCandItem.close();
					preparedStatementCandItem = null;
				}

				if (preparedStatementItem != null) {
					preparedStatementItem.close();
					preparedStatementItem = null;
				}

				if (preparedStatementItemOption != null) {
					preparedStatementItemOption.close();
					preparedStatementItemOption = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement loadNotAttemptedItemByCandidateExamID : ",
						e);

			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection loadNotAttemptedItemByCandidateExamID : ",
						e);
			}
		}
	}

	/**
	 * Loads one given item of the candidate exam with full content, the same way as
	 * loadNotAttemptedItemByCandidateExamID but chosen by item id rather than by findNextItem.
	 * Returns null when the exam has no row for that item or on any error.
	 */
	@Override
	public ExamViewModel loadItemByItemID(long paperID, long cadidateExamID,
			long itemID) {
		ExamViewModel examViewModel = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatementItem = null;
		PreparedStatement preparedStatementItemOption = null;
		PreparedStatement preparedStatementCandItem = null;
		ResultSet rsCandItem = null;
		try {
			// If the item has several bank associations the join yields several rows, and only the
			// first row read is used.
			String candItemSQL = "SELECT * FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID where CID.FKCANDIDATEEXAMID=? and CID.FKITEMID=?";

			dbConnection = this.icrudCandidate.getConnection();
			preparedStatementCandItem = dbConnection
					.prepareStatement(candItemSQL);
			preparedStatementCandItem.setLong(1, cadidateExamID);
			preparedStatementCandItem.setLong(2, itemID);
			rsCandItem = preparedStatementCandItem.executeQuery();

			if (rsCandItem.next()) {
				examViewModel = this.generateExamViewModel(rsCandItem);
			}

			// An item with a null type is returned with only its association data and without an
			// answered count.
			if (examViewModel != null && examViewModel.getItemBankItemAssociation().getItemID()
					.getItemtype() != null) {
				switch (examViewModel.getItemBankItemAssociation()
						.getItemID().getItemtype()) {
				case MCSC: // mcss
					examViewModel = this.loadMCSCItemWithOption(paperID,
							examViewModel, preparedStatementItem,
							preparedStatementItemOption, dbConnection,
							examViewModel.getItemBankItemAssociation()
									.getItemID());
					break;
				case MCMC: // mcms
					examViewModel = this.loadMCMCItemWithOption(paperID,
							examViewModel, preparedStatementItem,
							preparedStatementItemOption, dbConnection,
							examViewModel.getItemBankItemAssociation()
									.getItemID());
					break;
				case PI: // ps
					examViewModel = this.loadPIItemWithOption(paperID,
							examViewModel, preparedStatementItem,
							preparedStatementItemOption, dbConnection,
							examViewModel.getItemBankItemAssociation()
									.getItemID());
					break;
				case CMPS: // cmpsm
					examViewModel = this.loadCMPSMainItemWithSubItem(
							paperID, examViewModel, dbConnection,
							examViewModel.getItemBankItemAssociation()
									.getItemID());
					this.subItemWiseCandidateItemAssociations(examViewModel,
							dbConnection, examViewModel
									.getItemBankItemAssociation()
									.getItemID());
					break;
				case MM: // mmm
					examViewModel = this.loadMMMainItemWithSubItem(paperID,
							examViewModel, dbConnection,
							examViewModel.getItemBankItemAssociation()
									.getItemID());
					this.subItemWiseCandidateItemAssociations(examViewModel,
							dbConnection, examViewModel
									.getItemBankItemAssociation()
									.getItemID());

					break;
				default:
					break;
				}
				
				 // Same answered-leaf count as in loadNotAttemptedItemByCandidateExamID, with the
				 // same FORCE INDEX requirement.
				 preparedStatementCandItem = dbConnection.prepareStatement("SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION " +
				 		"CIA FORCE INDEX(NEWINDEX1) WHERE FKCANDIDATEEXAMID=? AND CIA.ITEMSTATUS=? AND " +
				 		"(SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID " +
				 		"AND FKPARENTITEMID = CIA.FKITEMID)=0");


				preparedStatementCandItem.setLong(1,cadidateExamID);
				preparedStatementCandItem.setInt(2, ItemStatus.Answered.ordinal());
				rsCandItem = preparedStatementCandItem.executeQuery();
				examViewModel.setOpenObject((rsCandItem.next()) ? rsCandItem.getInt(1) : 0);
			}
			return examViewModel;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in loadItemByItemID : ", e);
			return null;
		} finally {
			try {

				try {
					if (rsCandItem != null) {

						rsCandItem.close();
						rsCandItem = null;
					}
				} catch (Exception e) {
					LOGGER.error(
							"Exception Occured in closing result set loadItemByItemID : ",
							e);
				}

				if (preparedStatementCandItem != null) {
					preparedStatementCandItem.close();
					preparedStatementCandItem = null;
				}

				if (preparedStatementItem != null) {
					preparedStatementItem.close();
					preparedStatementItem = null;
				}

				if (preparedStatementItemOption != null) {
					preparedStatementItemOption.close();
					preparedStatementItemOption = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement loadItemByItemID : ",
						e);

			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection loadItemByItemID : ",
						e);
			}

		}
	}

	/**
	 * This method sets the elapsedtime of the candidates in candidateexam
	 * table, when the given time is greater than the stored one.
	 * 
	 * @param examEventID
	 * @param paperID
	 * @param candidates
	 * @param elapsedTime
	 * @return
	 */
	@Override
	public boolean setElapsedtimeByCandidateIds(long examEventID, long paperID,
			List<Candidate> candidates, String elapsedTime) {
		PreparedStatement preparedStatement = null;
		PreparedStatement selPreparedStatement = null;
		Connection dbConnection = null;
		ResultSet resultSet = null;
		try {
			// Encrypted once up front; the same ciphertext is written for every candidate of the
			// group.
			String dtime = AESHelper.encrypt(elapsedTime, key);
			// Open DB Connection
			dbConnection = icrudCandidate.getConnection();
			// Query to Check the existing elapsed time of the first candidate
			String query = "SELECT ELAPSEDTIME FROM CANDIDATEEXAM WHERE FKEXAMEVENTID=? AND FKPAPERID=? AND FKCANDIDATEID=? AND ISEXAMCOMPLETED=?  ";
			selPreparedStatement = dbConnection.prepareStatement(query);
			selPreparedStatement.setLong(1, examEventID);
			selPreparedStatement.setLong(2, paperID);
			// Only the first candidate's stored time decides whether the whole group is updated;
			// an empty list throws IndexOutOfBoundsException here and the method returns false.
			selPreparedStatement.setLong(3, candidates.get(0).getCandidateID());
			selPreparedStatement.setBoolean(4, false);
			resultSet = selPreparedStatement.executeQuery();
			if (resultSet.next()) {
				String dbTimeEnc = resultSet.getString("ELAPSEDTIME");
				// A NULL stored time skips the update, and the method still returns true without
				// writing.
				if (dbTimeEnc != null) {
					// Both times are parsed as whole numbers, not compared as text: a new "125"
					// over a stored "120" updates, "120" over "120" does not, and "99" over "120"
					// is rejected even though it sorts higher as a string. A non-numeric value
					// throws NumberFormatException, which rolls back and returns false.
					String dbTime = AESHelper.decrypt(dbTimeEnc, key);
					// Query to Update Elapsed Time when the new elapsed time
					// is greater than the stored one
					if (Long.parseLong(elapsedTime) > Long.parseLong(dbTime)) {
						// Auto-commit goes off only when there is something to write, so the batch
						// for all candidates commits as one unit.
						dbConnection.setAutoCommit(false);
						// Only rows with ISEXAMCOMPLETED false are touched, so a candidate who
						// already finished keeps the stored time.
						query = "UPDATE CANDIDATEEXAM SET ELAPSEDTIME=? WHERE FKEXAMEVENTID=? AND FKPAPERID=? AND FKCANDIDATEID=? AND ISEXAMCOMPLETED=? ";
						preparedStatement = dbConnection
								.prepareStatement(query);
						for (Candidate candidate : candidates) {
							preparedStatement.setString(1, dtime);
							preparedStatement.setLong(2, examEventID);
							preparedStatement.setLong(3, paperID);
							preparedStatement.setLong(4, candidate
									.getCandidateID());
							preparedStatement.setBoolean(5, false);
							preparedStatement.addBatch();
						}
						preparedStatement.executeBatch();
						// commit
						dbConnection.commit();
					}
				}
			}
			resultSet.close();
		} catch (SQLException e) {
			LOGGER.error("SQL Exception Occured in setElapsedtimeByCandidateIds : ",
					e);
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
				}
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured while rolling back in setElapsedtimeByCandidateIds: ",
						e);
				return false;
			}
			// Both catch paths roll back any partial batch and return false.
			return false;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in setElapsedtimeByCandidateIds : ", e);
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
				}
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured while rolling back in setElapsedtimeByCandidateIds: ",
						e);
				return false;
			}
			return false;
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in Closing result set setElapsedtimeByCandidateIds : ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (selPreparedStatement != null) {
					selPreparedStatement.close();
					selPreparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement setElapsedtimeByCandidateIds : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection setElapsedtimeByCandidateIds : ",
						e);
			}
		}
		// True covers both a write and a skipped write, such as no open row, a NULL stored time or
		// a new time that is not larger.
		return true;
	}

	/**
	 * This Method Retrieve Candidate Answers For Particular CandidateExamItem
	 * ID and ItemId
	 * 
	 * @param itemId
	 * @param candidateExamItemId
	 * @return
	 */
	@Override
	public List<CandidateAnswer> getCandidateAnswersByItemIdandCandidateExamItemId(
			long itemId, long candidateExamItemId) {
		List<CandidateAnswer> candidateAnswers = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;

		// To retrieve candidate answer set
		ResultSet rs = null;
		// SQL Query to get Candidate Answers
		String fetchOneSQL = "SELECT * FROM CANDIDATEANSWER CA WHERE CA.CANDIDATEEXAMITEMID=? AND CA.FKITEMID=?";
		try {
			// Connection or Query Declarations
			dbConnection = icrudCandidate.getConnection();
			// The answer rows are matched on both the candidate exam item and the item id.
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, candidateExamItemId);
			preparedStatement.setLong(2, itemId);
			rs = preparedStatement.executeQuery();
			// checking whether CandidateAnswer is retrieved or Not
			// If exists set into CandidateAnswer#Object
			candidateAnswers = new ArrayList<CandidateAnswer>();
			// Every matching answer row becomes one CandidateAnswer; columns are read by
			// table-qualified labels such as CA.OPTIONID.
			while (rs.next()) {
				CandidateAnswer candidateAnswer = new CandidateAnswer();
				candidateAnswer.setCandidateAnswerID(rs
						.getLong("CA.CANDIDATEANSWERID"));
				candidateAnswer.setCandidateExamItemID(rs
						.getLong("CA.CANDIDATEEXAMITEMID"));
				candidateAnswer.setFkItemID(rs.getLong("CA.FKITEMID"));
				candidateAnswer.setFkcandidateID(rs.getLong("CA.FKCANDIDATEID"));
				candidateAnswer.setOptionID(rs.getLong("CA.OPTIONID"));
				// Marks are decrypted only when present, so an ungraded answer keeps null.
				candidateAnswer
						.setMarksObtained(rs.getString("CA.MARKSOBTAINED") == null ? null
								: AESHelper.decrypt(
										rs.getString("CA.MARKSOBTAINED"), key));
				candidateAnswer.setAttemptedTime(rs.getDate("CA.ATTEMPTEDTIME"));
				// getBoolean reads a NULL ISCORRECT as false, so an ungraded answer looks
				// incorrect here.
				candidateAnswer.setIsCorrect(rs.getBoolean("CA.ISCORRECT"));
				candidateAnswer.setOptionImage(rs.getString("CA.OPTIONIMAGE"));
				candidateAnswer.setTotalSteps(rs.getInt("CA.TOTALSTEPS"));
				candidateAnswer.setRightSteps(rs.getInt("CA.RIGHTSTEPS"));
				candidateAnswer.setWrongSteps(rs.getInt("CA.WRONGSTEPS"));
				candidateAnswer.setMarksInPercentage(rs
						.getString("CA.MARKSINPERCENTAGE"));
				candidateAnswer
						.setFkCandidateExamID(rs.getLong("CA.FKCANDIDATEEXAMID"));
				candidateAnswer.setFkExamEventID(rs
						.getLong("CA.FKEXAMEVENTID"));

				candidateAnswers.add(candidateAnswer);
			}
			rs.close();
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getCandidateAnswersByItemIdandCandidateExamItemId : ",
					e);
			// On error null is returned instead of the empty list, so a failure can be told apart
			// from an item with no answers.
			candidateAnswers = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set getCandidateAnswersByItemIdandCandidateExamItemId : ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement getCandidateAnswersByItemIdandCandidateExamItemId : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getCandidateAnswersByItemIdandCandidateExamItemId : ",
						e);
			}
		}
		return candidateAnswers;
	}

	/**
	 * This Method is Used to Update the Old Candidate Answer for a Question
	 * 
	 * @param candidateItemAssociation
	 * @param paperId
	 * @param eventID
	 * @param candidateExamitemId
	 * @param candidateId
	 * @param itemID
	 * @param perItemMarks
	 * @param negativeMarks
	 */
	@Override
	@Deprecated
	public boolean updateCandidateAnswer(
			CandidateItemAssociation candidateItemAssociation, long paperId,
			long eventID, long candidateExamitemId, long candidateId,
			long itemID, long perItemMarks, double negativeMarks) {
		Connection dbConnection = null;
		PreparedStatement deletePreparedStatement = null;
		PreparedStatement updatepreparedStatement = null;
		PreparedStatement dmlPreparedStatement = null;
		PreparedStatement preparedStatement = null;
		PreparedStatement dmlPreparedStatement1 = null;
		ResultSet resultSet = null;
		String query;
		// Starts true and turns false at the first chosen option that is not in the answer key.
		boolean isCorrect = true;
		// Option ids of the item's correct options; only the keys are tested, through containsKey.
		HashMap<Long, Boolean> correctOptions = new HashMap<Long, Boolean>();
		Date dt = new Date();
		// Number of chosen options that are in the key, compared with the key size to decide full
		// marks.
		int cnt = 0;
		try {
			query = "DELETE FROM CANDIDATEANSWER WHERE CANDIDATEEXAMITEMID=? AND FKITEMID=? AND FKCANDIDATEID=?";
			// Open DB Connection
			dbConnection = icrudCandidate.getConnection();
			// The delete, the reset, the inserts and the final grade share one transaction that is
			// committed at the end.
			dbConnection.setAutoCommit(false);
			deletePreparedStatement = dbConnection.prepareStatement(query);
			deletePreparedStatement.setLong(1, candidateExamitemId);
			deletePreparedStatement.setLong(2, itemID);
			deletePreparedStatement.setLong(3, candidateId);
			deletePreparedStatement.executeUpdate();

			// Correctness and marks are cleared first; they are written again below only if at
			// least one answer is inserted.
			query = new StringBuilder(
					"UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=? WHERE CANDIDATEEXAMITEMID=")
					.append(candidateExamitemId).toString();
			updatepreparedStatement = dbConnection.prepareStatement(query);
			updatepreparedStatement.setObject(1, null);
			updatepreparedStatement.setString(2, null);
			updatepreparedStatement.executeUpdate();

			// The key is read for the item of the first answer, so the answer list must not be
			// empty; an empty list throws here and the method rolls back and returns false.
			String sql = new StringBuilder(
					"SELECT IO.OPTIONID FROM ITEMOPTION IO WHERE IO.FKITEMID=")
					.append(candidateItemAssociation.getCandidateAnswers()
							.get(0).getFkItemID()).append(" AND IO.ISCORRECT=")
					.append(true).toString();
			preparedStatement = dbConnection.prepareStatement(sql);

			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				correctOptions.put(resultSet.getLong("IO.OPTIONID"), true);
			}
			resultSet.close();
			// The key statement is closed at once; its variable is closed again in finally, which
			// JDBC allows.
			preparedStatement.close();

			query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID,FKCANDIDATEID,FKITEMID,OPTIONID,ATTEMPTEDTIME,ISCORRECT,MARKSOBTAINED) VALUES (?,?,?,?,?,?,?)";
			dmlPreparedStatement = dbConnection.prepareStatement(query);

			for (CandidateAnswer candidateAnswer : candidateItemAssociation
					.getCandidateAnswers()) {
				// Answers with a null or 0 option id are skipped, so they neither count as wrong
				// nor get a row.
				if (candidateAnswer.getOptionID() != null
						&& candidateAnswer.getOptionID() != 0) {
					dmlPreparedStatement.setLong(1,
							candidateAnswer.getCandidateExamItemID());
					dmlPreparedStatement.setLong(2,
							candidateAnswer.getFkcandidateID());
					dmlPreparedStatement.setLong(3, candidateAnswer.getFkItemID());
					dmlPreparedStatement.setLong(4, candidateAnswer.getOptionID());
					dmlPreparedStatement.setObject(5, dt, Types.TIMESTAMP, 93);
					if (correctOptions.containsKey(candidateAnswer.getOptionID())) {
						dmlPreparedStatement.setBoolean(6, true);
						cnt++;
					} else {
						isCorrect = false;
						dmlPreparedStatement.setBoolean(6, false);
					}
					dmlPreparedStatement.setString(7, null);
					dmlPreparedStatement.addBatch();
				}
			}

			query = new StringBuilder(
					"UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=? WHERE CANDIDATEEXAMITEMID=")
					.append(candidateItemAssociation
							.getCandidateAnswers().get(0)
							.getCandidateExamItemID()).toString();
			dmlPreparedStatement1 = dbConnection.prepareStatement(query);
			// Full credit needs no wrong choice and as many right choices as the key holds.
			// Example: key {11, 14} with choices {11} gives cnt 1 against size 2, so negativeMarks
			// is written; choices {11, 14} give perItemMarks.
			if (isCorrect && correctOptions.size() == cnt) {
				dmlPreparedStatement1.setBoolean(1, true);
				dmlPreparedStatement1.setString(2,
						AESHelper.encrypt(String.valueOf(perItemMarks), key));
			} else {
				dmlPreparedStatement1.setBoolean(1, false);
				dmlPreparedStatement1.setString(2,
						AESHelper.encrypt(String.valueOf(negativeMarks), key));
			}

			int[] count = null;
			count = dmlPreparedStatement.executeBatch();
			// The grade is written only when the batch ran at least one insert; otherwise the item
			// keeps the NULLs set above.
			if (count != null && count.length > 0) {
				dmlPreparedStatement1.executeUpdate();
			}
			dbConnection.commit();
			return true;
		} catch (SQLException e) {
			LOGGER.error("SQL Exception Occured in updateCandidateAnswer : ", e);
			// Any failure rolls back the delete and inserts together, leaving the earlier answer
			// in place.
			if (dbConnection != null) {
				try {
					dbConnection.rollback();
				} catch (SQLException e1) {
					LOGGER.error("Exception Occured in updateCandidateAnswer rollback : ",
							e1);
				}
			}
			return false;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in updateCandidateAnswer : ", e);
			if (dbConnection != null) {
				try {
					dbConnection.rollback();
				} catch (SQLException e1) {
					LOGGER.error("Exception Occured in rollback updateCandidateAnswer  : ",
							e1);
				}
			}
			return false;
		} finally {
			correctOptions = null;
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set updateCandidateAnswer : ",
						e);
			}
			try {
				if (updatepreparedStatement != null) {
					updatepreparedStatement.close();
					updatepreparedStatement = null;
				}
				if (deletePreparedStatement != null) {
					deletePreparedStatement.close();
					deletePreparedStatement = null;
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (dmlPreparedStatement != null) {
					dmlPreparedStatement.close();
					dmlPreparedStatement = null;
				}
				if (dmlPreparedStatement1 != null) {
					dmlPreparedStatement1.close();
					dmlPreparedStatement1 = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement updateCandidateAnswer : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection updateCandidateAnswer : ",
						e);
			}
		}
	}
	
	/**
	 * Withdraws a candidate's answer to one item: deletes its CANDIDATEANSWER rows, sets ISCORRECT
	 * and MARKSOBTAINED of the item row to NULL and stores the given status, in one transaction.
	 * Returns false only when an exception occurs; matching no row still returns true.
	 */
	@Override
	public boolean deleteCandidateAnswer(long candidateExamitemId,
			long candidateId, long itemID,ItemStatus itemStatus) {
		Connection dbConnection = null;
		PreparedStatement deletePreparedStatement = null;
		PreparedStatement preparedStatement = null;
		String query = null;
		try {
			query = "DELETE FROM CANDIDATEANSWER WHERE CANDIDATEEXAMITEMID=? AND FKITEMID=? AND FKCANDIDATEID=?";
			dbConnection = icrudCandidate.getConnection();
			// Auto-commit is off so the delete and the item reset are committed together below.
			dbConnection.setAutoCommit(false);
			deletePreparedStatement = dbConnection.prepareStatement(query);
			deletePreparedStatement.setLong(1, candidateExamitemId);
			deletePreparedStatement.setLong(2, itemID);
			deletePreparedStatement.setLong(3, candidateId);
			deletePreparedStatement.executeUpdate();

			query = new StringBuilder(
					"UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=")
					.append(candidateExamitemId).toString();

			preparedStatement = dbConnection.prepareStatement(query);
			preparedStatement.setObject(1, null);
			preparedStatement.setString(2, null);
			// The status is written as its ordinal in text form, e.g. ordinal 2 becomes "2", the
			// same encoding the other status updates use.
			preparedStatement.setString(3, String.valueOf(itemStatus.ordinal()));
			preparedStatement.executeUpdate();

			dbConnection.commit();
		} catch (SQLException e) {
			LOGGER.error("SQL Exception Occured in deleteCandidateAnswer : ", e);
			if (dbConnection != null) {
				try {
					dbConnection.rollback();
				} catch (SQLException e1) {
					LOGGER.error(
							"Exception Occured in deleteCandidateAnswer rollback : ",
							e1);
					return false;
				}
			}
			return false;

		} catch (Exception e) {
			LOGGER.error("Exception Occured in deleteCandidateAnswer : ", e);
			if (dbConnection != null) {
				try {
					dbConnection.rollback();
				} catch (SQLException e1) {
					LOGGER.error(
							"Exception Occured in rollback deleteCandidateAnswer : ",
							e1);
					return false;
				}
			}
			return false;
		}finally{
			try {
				
				if(preparedStatement != null){
					preparedStatement.close();
					preparedStatement = null;
				}
				
				if(deletePreparedStatement != null){
					deletePreparedStatement.close();
					deletePreparedStatement = null;
				}
				
			} catch (SQLException e) {
				
				LOGGER.error("Exception Occured in closing statement deleteCandidateAnswer : ", e);
			}
			
			try {
				
				if(dbConnection != null){
					dbConnection.close();
					dbConnection = null;
				}
				
			} catch (SQLException e) {
				
				LOGGER.error("Exception Occured in closing connection deleteCandidateAnswer : ", e);
			}
		}
		return true;
	}

	
	/**
	 * Replaces a candidate's stored answer to one item and grades it. The item type decides which
	 * earlier answer rows are deleted, how the answer key is read and which save method runs. The
	 * save method commits; on any exception the connection is rolled back and false is returned.
	 */
	@Override
	public boolean saveCandidateAnswer(CandidateItemAssociation candidateItemAssociation,long paperId, long eventID,double perItemMarks,double negativeMarks,ItemStatus itemStatus) {
		
			Connection dbConnection = null;
			PreparedStatement dmlPreparedStatement = null;
			PreparedStatement preparedStatement = null;
			PreparedStatement dmlPreparedStatement1 = null;
			PreparedStatement deletePreparedStatement = null;
			String query = null;
			String sql = null;
			HashMap<Long,List<Long>> correctOptions = new HashMap<Long,List<Long>>();
			List<Long> optionid = null;
			ResultSet resultSet = null;
		
		try {
			
			dbConnection = icrudCandidate.getConnection();
			// Auto-commit is off for the delete and the inserts; the type-specific save method
			// issues the commit, and an exception rolls everything back.
			dbConnection.setAutoCommit(false);
			// The type comes from the Item on the association, so that Item must be set by the
			// caller.
			ItemType itemType = candidateItemAssociation.getItem().getItemtype();
		
			
			// Compound types keep one answer row per sub-item with FKPARENTITEMID set, so their
			// old answers are found by parent item and exam instead of by a single item row.
			if(itemType == ItemType.CMPS || itemType == ItemType.MM || itemType == ItemType.MP || itemType == ItemType.NOOPT )
			{
	
					//delete previous rows
					query = "DELETE FROM CANDIDATEANSWER WHERE FKPARENTITEMID=? AND FKCANDIDATEEXAMID=?";
					deletePreparedStatement = dbConnection.prepareStatement(query);
					deletePreparedStatement.setLong(1, candidateItemAssociation.getFkItemID());
					deletePreparedStatement.setLong(2, candidateItemAssociation.getFkCandidateExamID());
					deletePreparedStatement.executeUpdate();
					deletePreparedStatement.close();
					//get correct option for Parent item
					 sql = "SELECT IO.FKITEMID,IO.OPTIONID FROM ITEMOPTION IO INNER JOIN ITEM I ON IO.FKITEMID=I.ITEMID WHERE I.PARENTITEMID=? AND IO.ISCORRECT=? ORDER BY IO.FKITEMID";
					
					
			}else
			{
				//delete previous rows
				query = "DELETE FROM CANDIDATEANSWER WHERE CANDIDATEEXAMITEMID=?";
				// Simple types keep their answers under the item's own candidate row, so deleting
				// by that row id clears the previous choice.
				deletePreparedStatement = dbConnection.prepareStatement(query);
				deletePreparedStatement.setLong(1, candidateItemAssociation.getCandidateExamItemID());
				deletePreparedStatement.executeUpdate();
				deletePreparedStatement.close();
				//get correct option for item
				sql = "SELECT IO.FKITEMID,IO.OPTIONID FROM ITEMOPTION IO WHERE IO.FKITEMID=? AND IO.ISCORRECT=?";
			}
			
			// Both key queries bind the item id and TRUE at positions 1 and 2; for compound items
			// the id is the parent's, so the key covers every sub-item.
			preparedStatement = dbConnection.prepareStatement(sql);
			preparedStatement.setLong(1, candidateItemAssociation.getFkItemID());
			preparedStatement.setBoolean(2, true);
			
			resultSet = preparedStatement.executeQuery();

			// Groups the key as item id to its correct option ids. Example: rows (501, 9001),
			// (501, 9003) and (502, 9010) give {501: [9001, 9003], 502: [9010]}; an item with no
			// correct option gets no entry.
			while(resultSet.next()){
				if(correctOptions.containsKey(resultSet.getLong("IO.FKITEMID"))){
					correctOptions.get(resultSet.getLong("IO.FKITEMID")).add(resultSet.getLong("IO.OPTIONID"));
				}else{
					optionid=null;
					optionid = new ArrayList<Long>();
					optionid.add(resultSet.getLong("IO.OPTIONID"));
					correctOptions.put(resultSet.getLong("IO.FKITEMID"), optionid);
				}
			}
			resultSet.close();
			preparedStatement.close();
			
			// The type picks the save method; each receives the same connection, key map and null
			// statement variables, and commits on success.
			switch (itemType) {
			case MCMC:
				saveMCMC(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection, correctOptions, dmlPreparedStatement, dmlPreparedStatement1);
				break;

			case MP:
			case MM:
				saveCMPS_MM_MP(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection, correctOptions, dmlPreparedStatement, dmlPreparedStatement1);
				break;
			case MCSC:
				saveMCSC_PI(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection, correctOptions, dmlPreparedStatement, dmlPreparedStatement1);
				break;
			case CMPS:
				saveCMPS_MM_MP(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection, correctOptions, dmlPreparedStatement, dmlPreparedStatement1);				
				break;
			case RIFORM:
				saveRIFORM_ChatWindow(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection, correctOptions, dmlPreparedStatement, dmlPreparedStatement1);
				break;
			case NOOPT:
				//for noOptions questions..there will no marks for any candidate.
				break;
			case PI:
				saveMCSC_PI(candidateItemAssociation, perItemMarks, negativeMarks, itemStatus, dbConnection, correctOptions, dmlPreparedStatement, dmlPreparedStatement1);
				break;
			default:
				break;
			}
			// True is also returned for NOOPT and for types with no case, where only the delete
			// ran.
			return true;
		} catch (SQLException e) {
			LOGGER.error("SQL Exception Occured in saveCandidateAnswer : ", e);
			try {
				if(dbConnection!=null) {
					dbConnection.rollback();
				}
				return false;
			} catch (Exception e1) {
				LOGGER.error("Exception Occured in saveCandidateAnswer rollback : ", e1);
				return false;
			}
		}catch (Exception e) {
			LOGGER.error("Exception Occured in saveCandidateAnswer : ", e);
			try {
				if(dbConnection!=null) {
					dbConnection.rollback();
				}
				return false;
			} catch (Exception e1) {
				LOGGER.error("SQL Exception Occured in saveCandidateAnswer rollback : ", e1);
				return false;
			}
		}finally{
			
			correctOptions = null;
			
			try {
				
				if(resultSet != null){
					resultSet.close();
					resultSet = null;
				}
				
			} catch (Exception e) {
				
				LOGGER.error("Exception Occured in closing result set saveCandidateAnswer : ", e);
			}
			
			try {
				
				if(preparedStatement != null){
					preparedStatement.close();
					preparedStatement = null;
				}
				
				if(dmlPreparedStatement != null){
					dmlPreparedStatement.close();
					dmlPreparedStatement = null;
				}
				
				if(dmlPreparedStatement1 != null){
					dmlPreparedStatement1.close();
					dmlPreparedStatement1 = null;
				}
				
			} catch (SQLException e) {
				
				LOGGER.error("Exception Occured in closing statement saveCandidateAnswer : ", e);
			}
			
			try {
				
				if(dbConnection != null){
					dbConnection.close();
					dbConnection = null;
				}
				
			} catch (SQLException e) {
				
				LOGGER.error("Exception Occured in closing connection saveCandidateAnswer : ", e);
			}
		}
		
	}
	
	/**
	 * Grades and stores a single-choice or picture item: the first answer is inserted with its
	 * correctness, then the item row gets ISCORRECT, encrypted marks (perItemMarks or
	 * negativeMarks), status and confidence level, and the transaction is committed.
	 */
	private void saveMCSC_PI(CandidateItemAssociation candidateItemAssociation,double perItemMarks,double negativeMarks,ItemStatus itemStatus, Connection dbConnection,HashMap<Long,List<Long>> correctOptions, PreparedStatement dmlPreparedStatement, PreparedStatement dmlPreparedStatement1) throws SQLException,Exception{
		boolean isCorrect = true;
		String query;Date dt = new Date();
		int cnt=0;
		 query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID ,FKEXAMEVENTID,FKITEMID,OPTIONID,ATTEMPTEDTIME,ISCORRECT) VALUES (?,?,?,?,?,?,?,?)";
		
				dmlPreparedStatement = dbConnection.prepareStatement(query);
				
				// Only the first answer in the list is stored, which suits items answered with one
				// choice; an empty list throws and the caller rolls back.
				dmlPreparedStatement.setLong(1, candidateItemAssociation.getCandidateAnswers().get(0).getCandidateExamItemID());
				dmlPreparedStatement.setLong(2, candidateItemAssociation.getCandidateAnswers().get(0).getFkcandidateID());
				dmlPreparedStatement.setLong(3, candidateItemAssociation.getCandidateAnswers().get(0).getFkCandidateExamID());
				dmlPreparedStatement.setLong(4, candidateItemAssociation.getCandidateAnswers().get(0).getFkExamEventID());
				dmlPreparedStatement.setLong(5, candidateItemAssociation.getCandidateAnswers().get(0).getFkItemID());
				dmlPreparedStatement.setLong(6, candidateItemAssociation.getCandidateAnswers().get(0).getOptionID());
				dmlPreparedStatement.setObject(7, dt, java.sql.Types.TIMESTAMP,java.sql.Types.TIMESTAMP);
				
				// The key map must contain the answer's item; an item with no correct option has
				// no entry, get returns null and the save fails.
				if(correctOptions.get(candidateItemAssociation.getCandidateAnswers().get(0).getFkItemID()).contains(candidateItemAssociation.getCandidateAnswers().get(0).getOptionID())){
					dmlPreparedStatement.setBoolean(8, true);
					cnt++;
				}else{
					isCorrect=false;
					dmlPreparedStatement.setBoolean(8, false);
				}
				dmlPreparedStatement.executeUpdate();
				
				query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=?,CONFIDENCELEVEL=? WHERE CANDIDATEEXAMITEMID=?";
				
				dmlPreparedStatement1 = dbConnection.prepareStatement(query);
				
				// With one stored answer cnt is 0 or 1, so full marks need a key of exactly one
				// correct option and a matching choice. Example: key {31} with choice 31 gives
				// perItemMarks; choice 32 gives negativeMarks.
				if(isCorrect && correctOptions.get(Long.valueOf(candidateItemAssociation.getFkItemID())).size() == cnt){
					dmlPreparedStatement1.setBoolean(1, true);
					dmlPreparedStatement1.setString(2,AESHelper.encrypt(String.valueOf(perItemMarks),key));
				}else
				{
					dmlPreparedStatement1.setBoolean(1, false);
					dmlPreparedStatement1.setString(2,AESHelper.encrypt(String.valueOf(negativeMarks),key));
				}
				dmlPreparedStatement1.setString(3, String.valueOf(itemStatus.ordinal()));
				// CONFIDENCELEVEL holds the ordinal as text, or NULL when the candidate gave none.
				if(candidateItemAssociation.getConfidenceLevel()!=null){
					dmlPreparedStatement1.setString(4, String.valueOf(candidateItemAssociation.getConfidenceLevel().ordinal()));
				}
				else{
					dmlPreparedStatement1.setString(4, null);
				}
					
				dmlPreparedStatement1.setLong(5, candidateItemAssociation.getCandidateExamItemID());
				dmlPreparedStatement1.executeUpdate();
				
				// Commits the delete done by saveCandidateAnswer together with this insert and
				// update.
				dbConnection.commit();
				
				
				// The statement parameters are local copies of the caller's variables, so these
				// closes are the ones that release the statements prepared here.
				dmlPreparedStatement1.close();
				dmlPreparedStatement1 = null;
				
				dmlPreparedStatement.close();
				dmlPreparedStatement = null;
				
	}

	/**
	 * Grades a compound item one sub-item at a time: each chosen option becomes an answer row
	 * linked to the parent, each sub-item row gets its own correctness, marks and status, and the
	 * parent row gets the summed marks, the overall status and the confidence level, all in one
	 * commit. Example: three sub-items at perItemMarks 2, with the first right, the second wrong
	 * and the third blank, store (true, 2), (false, negativeMarks) and (NULL, NULL), and the
	 * parent stores 2 plus negativeMarks.
	 */
	private void saveCMPS_MM_MP(CandidateItemAssociation candidateItemAssociation,double perItemMarks,double negativeMarks,ItemStatus itemStatus, Connection dbConnection,HashMap<Long,List<Long>> correctOptions, PreparedStatement dmlPreparedStatement, PreparedStatement dmlPreparedStatement1) throws SQLException,Exception{
		
		boolean isCorrect = true;
		Date dt = new Date();
		int cnt=0;
		// Running total of sub-item marks, written encrypted to the parent row at the end.
		double subItemttlMrk = 0d;
		ItemStatus subItemStatus = ItemStatus.NotAnswered;
		String query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID ,FKEXAMEVENTID,FKITEMID,OPTIONID,ATTEMPTEDTIME,ISCORRECT,FKPARENTITEMID,OPTIONFILEPATH) VALUES (?,?,?,?,?,?,?,?,?,?)";
	
		dmlPreparedStatement = dbConnection.prepareStatement(query);
		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?";
		
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);
		
		// The per-sub-item state isCorrect, cnt and subItemStatus is reset at the end of each
		// pass.
		for (CandidateItemAssociation subItemAssociation : candidateItemAssociation.getCandidateSubItemAssociations()) {
			
			for (CandidateAnswer candidateAnswer : subItemAssociation.getCandidateAnswers()) {
				
				// Options of 0 or null are skipped, so a sub-item whose answers are all empty
				// stays NotAnswered.
				if(candidateAnswer.getOptionID()!=null && candidateAnswer.getOptionID()!=0){
					dmlPreparedStatement.setLong(1, candidateAnswer.getCandidateExamItemID());
					dmlPreparedStatement.setLong(2, candidateAnswer.getFkcandidateID());
					dmlPreparedStatement.setLong(3, candidateAnswer.getFkCandidateExamID());
					dmlPreparedStatement.setLong(4, candidateAnswer.getFkExamEventID());
					dmlPreparedStatement.setLong(5, candidateAnswer.getFkItemID());
					dmlPreparedStatement.setLong(6, candidateAnswer.getOptionID());
					dmlPreparedStatement.setObject(7, dt, java.sql.Types.TIMESTAMP,java.sql.Types.TIMESTAMP);
					
					if(candidateAnswer.getOptionID() != null)
					{
						// The key map needs an entry for each answered sub-item's item id; it
						// holds one list of correct options per sub-item.
						if(correctOptions.get(candidateAnswer.getFkItemID()).contains(candidateAnswer.getOptionID())){
							dmlPreparedStatement.setBoolean(8, true);
							cnt++;
						}else{
							isCorrect = false;
							dmlPreparedStatement.setBoolean(8, false);
						}
					}
					else{
						dmlPreparedStatement.setNull(8, java.sql.Types.BOOLEAN);
					}
					
					// FKPARENTITEMID on each answer row is what the next save uses to delete these
					// rows again.
					dmlPreparedStatement.setLong(9, candidateAnswer.getFkParentItemID());
					dmlPreparedStatement.setString(10, candidateAnswer.getOptionFilePath());
					dmlPreparedStatement.addBatch();
					subItemStatus = ItemStatus.Answered;
					
				}
				
			}
			
			
			// Three outcomes per sub-item: every correct option and nothing wrong earns
			// perItemMarks; answered but not fully right earns negativeMarks; not answered stores
			// NULL correctness and marks and adds nothing to the total.
			if(isCorrect && correctOptions.get(Long.valueOf(subItemAssociation.getFkItemID())).size() == cnt){
				dmlPreparedStatement1.setBoolean(1, true);
				dmlPreparedStatement1.setString(2,AESHelper.encrypt(String.valueOf(perItemMarks),key));
				subItemttlMrk += Double.valueOf(perItemMarks);
			}else if(subItemStatus == ItemStatus.Answered && (!isCorrect || correctOptions.get(Long.valueOf(subItemAssociation.getFkItemID())).size() != cnt))
			{
				dmlPreparedStatement1.setBoolean(1, false);
				dmlPreparedStatement1.setString(2,AESHelper.encrypt(String.valueOf(negativeMarks),key));
				subItemttlMrk += Double.valueOf(negativeMarks);
			}else
			{
				dmlPreparedStatement1.setNull(1, java.sql.Types.BOOLEAN);
				dmlPreparedStatement1.setNull(2, java.sql.Types.VARCHAR);
			}
			
			dmlPreparedStatement1.setString(3, String.valueOf(subItemStatus.ordinal()));
			
			// Any unanswered sub-item downgrades the parent to PartiallyAnswered unless the caller
			// passed MarkedForReview; once downgraded it stays so for the remaining sub-items.
			if(itemStatus != ItemStatus.MarkedForReview){
				if(subItemStatus == ItemStatus.NotAnswered)
					itemStatus = ItemStatus.PartiallyAnswered;
			}
			
			
			dmlPreparedStatement1.setLong(4, subItemAssociation.getCandidateExamItemID());
			dmlPreparedStatement1.addBatch();
			isCorrect=true;
			cnt=0;
			subItemStatus = ItemStatus.NotAnswered;
		}
		
		// Answer rows are inserted before the sub-item grades are written, and both before the
		// parent update, all in the one transaction.
		dmlPreparedStatement.executeBatch();
		dmlPreparedStatement1.executeBatch();
		
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		
		//setting itemStatus of CMPS Item
		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=?,CONFIDENCELEVEL=? WHERE CANDIDATEEXAMITEMID=?";
		
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);
		
		// The parent keeps ISCORRECT NULL; only its summed marks and its status describe the
		// result.
		dmlPreparedStatement1.setNull(1, java.sql.Types.BOOLEAN);
		dmlPreparedStatement1.setString(2,AESHelper.encrypt(String.valueOf(subItemttlMrk),key));
		dmlPreparedStatement1.setString(3, String.valueOf(itemStatus.ordinal()));
		
		if(candidateItemAssociation.getConfidenceLevel()!=null){
			dmlPreparedStatement1.setString(4, String.valueOf(candidateItemAssociation.getConfidenceLevel().ordinal()));
		}
		else{
			dmlPreparedStatement1.setString(4, null);
		}
		
		
		dmlPreparedStatement1.setLong(5, candidateItemAssociation.getCandidateExamItemID());
		dmlPreparedStatement1.executeUpdate();
		
		dbConnection.commit();
		
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		
		dmlPreparedStatement.close();
		dmlPreparedStatement = null;
		
		
	}

	/**
	 * Saves a form item made of sub-items. For each sub-item the first answer is stored with its
	 * file path and no option or correctness, and the sub-item row gets marks 0.0 and status
	 * Answered. The parent row then gets perItemMarks, the passed status and the confidence level,
	 * all committed together.
	 */
	private void saveRIFORM_ChatWindow(
			CandidateItemAssociation candidateItemAssociation,
			double perItemMarks, double negativeMarks,
			ItemStatus itemStatus, Connection dbConnection,
			HashMap<Long, List<Long>> correctOptions,
			PreparedStatement dmlPreparedStatement,
			PreparedStatement dmlPreparedStatement1) throws SQLException,
			Exception {
		Date dt = new Date();
		ItemStatus subItemStatus = ItemStatus.NotAnswered;
		String query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,"
				+ "FKCANDIDATEID,FKCANDIDATEEXAMID ,FKEXAMEVENTID,FKITEMID,"
				+ "OPTIONID,ATTEMPTEDTIME,ISCORRECT,FKPARENTITEMID,OPTIONFILEPATH)"
				+ " VALUES (?,?,?,?,?,?,?,?,?,?)";
		dmlPreparedStatement = dbConnection.prepareStatement(query);

		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,"
				+ "MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?";
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);
		for (CandidateItemAssociation subItemAssociation : candidateItemAssociation
				.getCandidateSubItemAssociations()) {
			// A sub-item with no answers makes get(0) throw, and the caller rolls back.
			CandidateAnswer candidateAnswer = subItemAssociation
					.getCandidateAnswers().get(0);

			dmlPreparedStatement.setLong(1,
					candidateAnswer.getCandidateExamItemID());
			dmlPreparedStatement.setLong(2, candidateAnswer.getFkcandidateID());
			dmlPreparedStatement.setLong(3,
					candidateAnswer.getFkCandidateExamID());
			dmlPreparedStatement.setLong(4, candidateAnswer.getFkExamEventID());
			dmlPreparedStatement.setLong(5, candidateAnswer.getFkItemID());
			// No option id and no correctness are stored; OPTIONFILEPATH carries the answer
			// itself.
			dmlPreparedStatement.setNull(6, Types.BIGINT);
			dmlPreparedStatement.setObject(7, dt, Types.TIMESTAMP,
					Types.TIMESTAMP);
			dmlPreparedStatement.setNull(8, Types.BOOLEAN);
			dmlPreparedStatement
					.setLong(9, candidateAnswer.getFkParentItemID());
			dmlPreparedStatement.setString(10,
					candidateAnswer.getOptionFilePath());
			dmlPreparedStatement.addBatch();
			subItemStatus = ItemStatus.Answered;

			dmlPreparedStatement1.setNull(1, Types.BOOLEAN);

			// Each sub-item row is credited 0.0 encrypted, so the marks sit on the parent row
			// only.
			dmlPreparedStatement1.setString(2,
					AESHelper.encrypt(
							String.valueOf(0.0), key));
			dmlPreparedStatement1.setString(3,
					String.valueOf(subItemStatus.ordinal()));
			// subItemStatus was set to Answered just above, so itemStatus passes through as given.
			itemStatus = (itemStatus != ItemStatus.MarkedForReview && subItemStatus == ItemStatus.NotAnswered) ? ItemStatus.PartiallyAnswered
					: itemStatus;

			dmlPreparedStatement1.setLong(4,
					subItemAssociation.getCandidateExamItemID());
			dmlPreparedStatement1.addBatch();
		}
		dmlPreparedStatement.executeBatch();
		dmlPreparedStatement1.executeBatch();
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;

		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,"
				+ "MARKSOBTAINED=?,ITEMSTATUS=?,CONFIDENCELEVEL=? WHERE CANDIDATEEXAMITEMID=?";
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);

		dmlPreparedStatement1.setNull(1, Types.BOOLEAN);

		// The parent is credited perItemMarks from the argument, independent of what the sub-item
		// answers contain.
		dmlPreparedStatement1.setString(2,
				AESHelper.encrypt(
						String.valueOf(perItemMarks), key));
		dmlPreparedStatement1.setString(3,
				String.valueOf(itemStatus.ordinal()));
		if (candidateItemAssociation.getConfidenceLevel() != null) {
			dmlPreparedStatement1.setString(4, String
					.valueOf(candidateItemAssociation.getConfidenceLevel()
							.ordinal()));
		} else {
			dmlPreparedStatement1.setString(4, null);
		}
		dmlPreparedStatement1.setLong(5,
				candidateItemAssociation.getCandidateExamItemID());
		dmlPreparedStatement1.executeUpdate();
		dbConnection.commit();
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		dmlPreparedStatement.close();
		dmlPreparedStatement = null;

	}

	/**
	 * Saves and grades a multiple-correct item: each chosen option becomes an answer row marked
	 * correct or not, then the item row gets correctness, encrypted marks, status and confidence
	 * level, all committed together.
	 */
	private void saveMCMC(
			CandidateItemAssociation candidateItemAssociation,
			double perItemMarks, double negativeMarks,
			ItemStatus itemStatus, Connection dbConnection,
			HashMap<Long, List<Long>> correctOptions,
			PreparedStatement dmlPreparedStatement,
			PreparedStatement dmlPreparedStatement1) throws SQLException,
			Exception {
		boolean isCorrect = true;
		Date dt = new Date();
		int cnt = 0;
		String query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,"
				+ "FKCANDIDATEID,FKCANDIDATEEXAMID ,FKEXAMEVENTID,FKITEMID,"
				+ "OPTIONID,ATTEMPTEDTIME,ISCORRECT)"
				+ " VALUES (?,?,?,?,?,?,?,?)";
		dmlPreparedStatement = dbConnection.prepareStatement(query);
		for (CandidateAnswer candidateAnswer : candidateItemAssociation
				.getCandidateAnswers()) {
			// Blank choices (null or 0) get no row and affect neither the count nor the
			// wrong-choice flag.
			if (candidateAnswer.getOptionID() == null
					|| candidateAnswer.getOptionID() == 0) {
				continue;
			}

			dmlPreparedStatement.setLong(1,
					candidateAnswer.getCandidateExamItemID());
			dmlPreparedStatement.setLong(2, candidateAnswer.getFkcandidateID());
			dmlPreparedStatement.setLong(3,
					candidateAnswer.getFkCandidateExamID());
			dmlPreparedStatement.setLong(4, candidateAnswer.getFkExamEventID());
			dmlPreparedStatement.setLong(5, candidateAnswer.getFkItemID());
			dmlPreparedStatement.setLong(6, candidateAnswer.getOptionID());
			dmlPreparedStatement.setObject(7, dt, Types.TIMESTAMP,
					Types.TIMESTAMP);
			// Looks up the key by the answer's item id, counting matches and flagging any wrong
			// choice; an item with no key entry throws here.
			if (correctOptions.get(candidateAnswer.getFkItemID()).contains(
					candidateAnswer.getOptionID())) {
				dmlPreparedStatement.setBoolean(8, true);
				cnt = cnt + 1;
			} else {
				isCorrect = false;
				dmlPreparedStatement.setBoolean(8, false);
			}

			dmlPreparedStatement.addBatch();
		}
		dmlPreparedStatement.executeBatch();

		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,"
				+ "MARKSOBTAINED=?,ITEMSTATUS=?,CONFIDENCELEVEL=? WHERE CANDIDATEEXAMITEMID=?";
		// Example with key {11, 14}: choices {11, 14} give perItemMarks; choices {11} give cnt 1
		// against size 2, and {11, 14, 17} include a wrong choice, so both earn negativeMarks.
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);

		// Full marks only when no wrong option was chosen and every correct option was chosen
		if (isCorrect
				&& correctOptions.get(candidateItemAssociation.getFkItemID())
						.size() == cnt) {
			dmlPreparedStatement1.setBoolean(1, true);
			dmlPreparedStatement1.setString(2, AESHelper.encrypt(String
					.valueOf(perItemMarks), key));
		} else {
			dmlPreparedStatement1.setBoolean(1, false);
			dmlPreparedStatement1.setString(2, AESHelper.encrypt(String
					.valueOf(negativeMarks), key));
		}

		dmlPreparedStatement1.setString(3,
				String.valueOf(itemStatus.ordinal()));

		if (candidateItemAssociation.getConfidenceLevel() != null) {
			dmlPreparedStatement1.setString(4, String
					.valueOf(candidateItemAssociation.getConfidenceLevel()
							.ordinal()));
		} else {
			dmlPreparedStatement1.setString(4, null);
		}
		dmlPreparedStatement1.setLong(5,
				candidateItemAssociation.getCandidateExamItemID());

		dmlPreparedStatement1.executeUpdate();

		// One commit covers the delete in saveCandidateAnswer, the answer rows and the item grade.
		dbConnection.commit();
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		dmlPreparedStatement.close();
		dmlPreparedStatement = null;

	}

	/**
	 * Reads the paper's per-item marks from its marking scheme. With several rows the last one
	 * read wins, with none the result is 0, and any error also gives 0.
	 */
	@Override
	public long getPerItemMarksByPaperId(long paperID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		long itemMarks = 0L;
		try {
			String fetchOneSQL = "SELECT PWS.MARKSPERITEM FROM PAPERMARKS PM "
					+ "INNER JOIN PAPERWISESCHEME PWS ON (PM.PAPERMARKSID = PWS.FKPAPERMARKSID) "
					+ "WHERE PM.FKPAPERID=?";
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, paperID);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				// The decrypted text must be an integer: "2" works, while "2.5" makes Long.valueOf
				// throw and the method return 0.
				itemMarks = Long.valueOf(AESHelper
						.decrypt(rs.getString("PWS.MARKSPERITEM"), key));
			}
			rs.close();

		} catch (Exception e) {
			LOGGER.error("Exception Occured in getPerItemMarksByPaperId : ", e);
			itemMarks = 0L;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception exception) {
				LOGGER.error(
						"Exception Occured in closing result set getPerItemMarksByPaperId : ",
						exception);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException sqlException) {
				LOGGER.error(
						"SQL Exception Occured in closing statement getPerItemMarksByPaperId : ",
						sqlException);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sqlException) {
				LOGGER.error(
						"Exception Occured in closing connection getPerItemMarksByPaperId : ",
						sqlException);
			}
		}
		return itemMarks;
	}

	/**
	 * Returns negative marks per item as the stored percentage times perItemMarks divided by 100,
	 * e.g. 25 percent of 4 marks gives 1.0. Null comes back when negative marking is off, when no
	 * row matches the paper and event, or on error; with several enabled rows the last one wins.
	 */
	@Override
	public Double getNagetiveMarksPerItemByPaperIdAndEventID(long eventID,
			long paperID, long perItemMarks) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Double negativeMark = null;
		try {
			String fetchOneSQL = "SELECT EPD.ISNEGATIVEMARKING,EPD.NEGATIVEMARKPERCENTAGE FROM EXAMEVENTPAPERDETAILS EPD "
					+ "WHERE EPD.FKPAPERID=? AND EPD.EXAMEVENTID=?";
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, paperID);
			preparedStatement.setLong(2, eventID);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				if (rs.getBoolean("EPD.ISNEGATIVEMARKING")) {

					// The percentage is stored encrypted and decrypted to a double before the
					// calculation.
					double negativepercent = Double.valueOf(AESHelper.decrypt(
							rs.getString("EPD.NEGATIVEMARKPERCENTAGE"), key));
					negativeMark = (negativepercent * perItemMarks) / 100;
				}
			}
			rs.close();
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in getNagetiveMarksPerItemByPaperIdAndEventID : ",
					e);
			negativeMark = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;

				}
			} catch (Exception exception) {
				LOGGER.error(
						"Exception Occured in closing result set getNagetiveMarksPerItemByPaperIdAndEventID : ",
						exception);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException sqlException) {
				LOGGER.error(
						"Exception Occured in closing statement getNagetiveMarksPerItemByPaperIdAndEventID : ",
						sqlException);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sqlException) {
				LOGGER.error(
						"Exception Occured in closing connection getNagetiveMarksPerItemByPaperIdAndEventID : ",
						sqlException);
			}
		}
		return negativeMark;
	}

	/**
	 * Returns the instructions linked to the paper through its event-paper row. With several
	 * matches the last one wins; with none, or on error, an empty Instructions object is returned,
	 * not null.
	 */
	@Override
	public Instructions getInstructionByPaperID(long fkPaperID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		Instructions instructions = new Instructions();
		try {
			dbConnection = icrudCandidate.getConnection();
			String fetchOneSQL = "SELECT I.FKEXAMPAPERID AS FKEXAMPAPERID,I.INSTRUCTIONID AS INSTRUCTIONID , "
					+ "I.INTRUCTIONTEXT AS INTRUCTIONTEXT, I.DISCLAIMERTEXT AS DISCLAIMERTEXT,"
					+ "I.IMPORTANTINSTRUCTIONS AS IMPORTANTINSTRUCTIONS "
					+ "FROM INSTRUCTIONS I "
					+ "INNER JOIN EXAMEVENTPAPERDETAILS EVD ON I.FKEXAMPAPERID=EVD.EXAMEVENTPAPERID "
					+ "WHERE EVD.FKPAPERID=?";
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, fkPaperID);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				instructions = new Instructions();
				instructions.setFkExamPaperID(resultSet
						.getLong("FKEXAMPAPERID"));
				instructions
						.setInstructionID(resultSet.getLong("INSTRUCTIONID"));
				instructions.setIntructionText(resultSet
						.getString("INTRUCTIONTEXT"));
				instructions.setDisclaimerText(resultSet
						.getString("DISCLAIMERTEXT"));
				instructions.setImportantInstructions(resultSet
						.getString("IMPORTANTINSTRUCTIONS"));
			}
			// Resources are closed here and again in finally; JDBC close on an already closed
			// object has no effect.
			resultSet.close();
			preparedStatement.close();
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error("Exception Occured in adding Record getInstructionByPaperID : ",
					e);
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception exception) {
				LOGGER.error(
						"Exception Occured in closing result set getInstructionByPaperID : ",
						exception);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException sqlException) {
				LOGGER.error(
						"Exception Occured in closing statement getInstructionByPaperID : ",
						sqlException);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sqlException) {
				LOGGER.error(
						"Exception Occured in closing connection getInstructionByPaperID : ",
						sqlException);
			}
		}
		return instructions;
	}

	/**
	 * Lists the mediums of a paper, each with its language id, name and native name. The list is
	 * empty when nothing matches or when an error occurs before any row is read.
	 */
	@Override
	public List<MediumOfPaper> getLanguageListByPaperID(long fkExamPaperID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		List<MediumOfPaper> mediumOfPapersList = new ArrayList<MediumOfPaper>();
		MediumOfPaper mediumOfPaper = new MediumOfPaper();
		NaturalLanguage language = new NaturalLanguage();

		try {
			dbConnection = icrudCandidate.getConnection();
			String fetchOneSQL = "SELECT M.MEDIUMOFPAPERID AS MEDIUMOFPAPERID,"
					+ "M.FKLANGUAGEID AS FKLANGUAGEID , "
					+ "M.FKPAPERID AS FKPAPERID, "
					+ "N.ID AS ID ,N.LANGUAGENAME AS LANGUAGENAME ,N.NATIVENAME "
					+ "AS NATIVENAME,N.ISOCODE AS ISOCODE "
					+ "FROM MEDIUMOFPAPER M "
					+ "INNER JOIN NATURALLANGUAGE N ON M.FKLANGUAGEID=N.ID WHERE M.FKPAPERID=? ";
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, fkExamPaperID);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				// A fresh MediumOfPaper and NaturalLanguage are made for each row so list entries
				// do not share objects.
				mediumOfPaper = new MediumOfPaper();
				mediumOfPaper.setMediumOfPaperID(resultSet
						.getLong("MEDIUMOFPAPERID"));
				mediumOfPaper.setFkPaperID(resultSet.getLong("FKPAPERID"));
				mediumOfPaper.setFklanguageID(resultSet
						.getString("FKLANGUAGEID"));
				language = new NaturalLanguage();
				language.setId(resultSet.getString("ID"));
				language.setLanguageName(resultSet.getString("LANGUAGENAME"));
				language.setNativeName(resultSet.getString("NATIVENAME"));
				mediumOfPaper.setLanguage(language);
				mediumOfPapersList.add(mediumOfPaper);
			}

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in adding Record getLanguageListByPaperID : ",
					e);
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception exception) {
				LOGGER.error(
						"Exception Occured in closing result set getLanguageListByPaperID : ",
						exception);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException sqlException) {
				LOGGER.error(
						"Exception Occured in closing statement getLanguageListByPaperID : ",
						sqlException);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sqlException) {
				LOGGER.error(
						"Exception Occured in closing connection getLanguageListByPaperID : ",
						sqlException);
			}
		}
		return mediumOfPapersList;

	}

	/**
	 * Writes each exam's chosen paper language, keyed by candidate, event and paper, in one batch.
	 * True only when every update changed a row and the batch was committed.
	 */
	public boolean updateLanguageInCandidateExam(List<CandidateExam> listCandidateExam) {
		boolean status = false;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		String updateSQL;
		try {
			if (listCandidateExam != null && listCandidateExam.size() > 0) {
				updateSQL = "UPDATE CANDIDATEEXAM SET CANDIDATEPAPERLANGUAGE = ? WHERE FKCANDIDATEID = ? AND FKEXAMEVENTID=? AND FKPAPERID=? ";
				dbConnection = icrudCandidate.getConnection();
				preparedStatement = dbConnection.prepareStatement(updateSQL);
				// Auto-commit goes off after the statement is prepared, so the whole batch commits
				// or is dropped together.
				dbConnection.setAutoCommit(false);
				for (CandidateExam candidateExam : listCandidateExam) {
					preparedStatement.setString(1,
							candidateExam.getCandidatePaperLanguage());
					preparedStatement.setLong(2, candidateExam.getFkCandidateID());
					preparedStatement.setLong(3, candidateExam.getFkExamEventID());
					preparedStatement.setLong(4, candidateExam.getFkPaperID());
					preparedStatement.addBatch();
				}
				int[] updateCount = preparedStatement.executeBatch();
				// If any exam matched no row, no commit is issued and false is returned.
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
	
	/**
	 * Reads the exam window mode of an event and paper. Returns null when no row matches or on any
	 * error.
	 */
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
				// EXAMWINDOWMODE is read as a string and parsed to an integer before
				// EnumHelper.fromValue maps it to the constant; a non-numeric value throws and
				// yields null.
				return EnumHelper.fromValue(ExamWindowMode.class,
						Integer.valueOf(resultSet.getString("EXAMWINDOWMODE")));
			}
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

	/**
	 * Assigns items to every candidate exam in the list for one paper. One set of item ids is
	 * chosen per section, then inserted identically, with section-local sequence numbers, for each
	 * candidate, plus one row per sub-item of any compound item. When the first candidate exam
	 * already has item rows, nothing is done and true is returned. False comes back when the paper
	 * has no sections, when the pulled count differs from the paper total, when an insert changes
	 * no row, or on error.
	 */
	@Override
	public boolean pullItemsForCandidateExam(long examEvantID, long paperID,
			List<CandidateExam> candidateExamList) {
		Connection con = null;
		PreparedStatement preparedStatementForPaper = null;
		PreparedStatement preparedStatementForCount = null;
		PreparedStatement preparedStatementForItems = null;
		PreparedStatement preparedStatementForAssociationChk = null;
		PreparedStatement preparedStatementForInsertItems = null;
		ResultSet resultSetForCount = null;
		ResultSet resultSetForItems = null;
		ResultSet rsForCount = null;
		ResultSet rsForPaper = null;
		String getItems = null;
		String paperSQl = null;
		boolean success = false;
		List<Long> itemIDs = null;
		long itemBankId;
		long itemTypeId;
		// Total items pulled across sections, compared with the paper total; later reused as the
		// sequence counter within each section.
		int cnt = 0;
		// Section id to its pulled item ids, kept in section sequence order by the LinkedHashMap.
		Map<Long, List<Long>> sectionItems = null;

		/* variables for common */
		String insertItems = null;
		String query = null;
		String totalItems = "0";
		StringBuilder plchldr = null;
		String diffLvlWiseItemPull = null;
		// Compound item id to its section id, in pull order; used to fetch the sub-items and to
		// give their rows the parent's section.
		Map<Long, Long> parentItems = new LinkedHashMap<Long, Long>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Both item queries below pick random items that are not expired or deleted and that
			// exist in every medium of the paper: the HAVING clause keeps an item only when its
			// language count equals the paper's medium count. Example: a paper offered in two
			// mediums accepts only items written in both languages.
			if (candidateExamList != null && candidateExamList.size() > 0) {
				/** Get Standard Query for fetching item with randomly */
				diffLvlWiseItemPull = "(SELECT I.ITEMTYPE,I.ITEMID FROM ITEM I"
						+ " INNER JOIN ITEMLANGUAGE IL ON IL.FKITEMID=I.ITEMID"
						+ " INNER JOIN ITEMBANKITEMASSOCIATION IBA ON I.ITEMID=IBA.FKITEMID"
						+ " INNER JOIN MEDIUMOFPAPER MEOP ON IL.FKLANGUAGEID=MEOP.FKLANGUAGEID"
						+ " WHERE IBA.DIFFICULTYLEVEL=? AND IBA.FKITEMBANKID=? AND I.ITEMTYPE=?"
						+ " AND (I.EXPIRY >=NOW() OR I.EXPIRY IS NULL) AND I.DELETED ='0' AND MEOP.FKPAPERID=?"
						+ " GROUP BY I.ITEMID"
						+ " HAVING COUNT(IL.FKLANGUAGEID)=(SELECT COUNT(FKLANGUAGEID) FROM MEDIUMOFPAPER WHERE FKPAPERID=?)"
						+ " ORDER BY RAND() LIMIT ?)";
				/** Query to get number of items according to difficultyLevel */
				String fetchItemCount = "select P.TOTALITEM as totalItems,PIT.NOOFLOWITEMS as Low,PIT.NOOFMEDIUMITEMS as Medium,PIT.NOOFHIGHITEMS as High ,"
						+ " PIB.FKITEMBANKID as ItemBank ,PIT.ITEMTYPE as ItemType ,P.PAPERTYPE as PaperType"
						+ " from PAPER P INNER JOIN PAPERITEMBANKASSOCIATION PIB "
						+ " INNER JOIN PAPERITEMTYPEASSOCIATION PIT "
						+ " ON P.PAPERID=PIB.FKPAPERID "
						+ " AND PIT.FKPAPERITEMBANKASSOCIATIONID=PIB.PAPERITEMBANKID "
						+ " WHERE P.PAPERID=? AND PIB.FKSECTIONID=?";
				/** Standard Query to get item associate with paper */
				getItems = "SELECT I.ITEMTYPE,I.ITEMID FROM ITEM I"
						+ " INNER JOIN ITEMLANGUAGE IL ON IL.FKITEMID=I.ITEMID"
						+ " INNER JOIN ITEMBANKITEMASSOCIATION IBA ON I.ITEMID=IBA.FKITEMID"
						+ " INNER JOIN MEDIUMOFPAPER MEOP ON IL.FKLANGUAGEID=MEOP.FKLANGUAGEID"
						+ " INNER JOIN PAPERITEMBANKASSOCIATION PIBA ON IBA.FKITEMBANKID = PIBA.FKITEMBANKID"
						+ " INNER JOIN PAPERITEMTYPEASSOCIATION PITA ON PITA.FKPAPERITEMBANKASSOCIATIONID = PIBA.PAPERITEMBANKID"
						+ " WHERE I.ITEMTYPE=PITA.ITEMTYPE AND (I.EXPIRY >=NOW() OR I.EXPIRY IS NULL) AND I.DELETED ='0' AND MEOP.FKPAPERID=? AND PIBA.FKPAPERID =?"
						+ " GROUP BY I.ITEMID"
						+ " HAVING COUNT(IL.FKLANGUAGEID)=(SELECT COUNT(FKLANGUAGEID) FROM MEDIUMOFPAPER WHERE FKPAPERID=?)"
						+ " ORDER BY RAND() LIMIT ?";
				con = this.icrudCandidate.getConnection();
				/**
				 * Get paper details and pull items for the examevent for every
				 * candidate paper
				 */

				/**
				 * check is items association with candidate is done then if
				 * proceed as it is
				 */

				query = "SELECT COUNT(CANDIDATEEXAMITEMID) AS TotalCount FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=?";
				// Only the first candidate exam is checked; the other exams in the list are
				// assumed to be in the same state.
				preparedStatementForAssociationChk = con.prepareStatement(query);
				preparedStatementForAssociationChk.setLong(1, candidateExamList
						.get(0).getCandidateExamID());
				rsForCount = preparedStatementForAssociationChk.executeQuery();
				if (rsForCount.next()) {
					int count = rsForCount.getInt("TotalCount");
					// Zero rows means items must be pulled; otherwise the else branch further down
					// reports success without changes.
					if (count == 0) {
						itemIDs = new ArrayList<Long>();
						/** get sectionwise items */

						paperSQl = "SELECT PAPERTYPE AS PaperType,TOTALITEM as totalItems,"
								+ "EPD.ISIDENTICALITEMS AS ISIDENTICALITEMS,EPD.ISIDENTICALITEMSEQUENCE AS ISIDENTICALITEMSEQUENCE "
								+ "FROM PAPER P INNER JOIN EXAMEVENTPAPERDETAILS EPD ON EPD.FKPAPERID=P.PAPERID WHERE P.PAPERID=?";
						preparedStatementForPaper = con
								.prepareStatement(paperSQl);
						preparedStatementForPaper.setLong(1, paperID);
						rsForPaper = preparedStatementForPaper.executeQuery();
						if (rsForPaper.next()) {
							// PAPERTYPE holds the PaperType ordinal and indexes the enum directly.
							PaperType paperType = PaperType.values()[rsForPaper
									.getInt("PaperType")];
							// TOTALITEM is stored encrypted; the decrypted string is parsed to an
							// integer later for the total check and the combo limit.
							totalItems = AESHelper.decrypt(rsForPaper
									.getString("totalItems"), key);
							boolean isIdenticalItems = rsForPaper
									.getBoolean("ISIDENTICALITEMS");
							boolean isIdenticalItemSequence = rsForPaper
									.getBoolean("ISIDENTICALITEMSEQUENCE");
							// The paper statement is closed and its variable reused for the
							// section query.
							preparedStatementForPaper.close();
							paperSQl = "SELECT S.SECTIONID AS SectionID,S.SECTIONTOTALITEMS AS SectionItems FROM SECTION S WHERE S.FKPAPERID=? ORDER BY S.SEQUENCENO";
							preparedStatementForPaper = con
									.prepareStatement(paperSQl);
							preparedStatementForPaper.setLong(1, paperID);
							rsForPaper = preparedStatementForPaper
									.executeQuery();
							// isBeforeFirst is false on an empty result, so a paper without
							// sections logs and returns false; finally still closes everything.
							if (!rsForPaper.isBeforeFirst()) {
								LOGGER
										.error("No section found for paper "
												+ paperID);
								paperSQl = null;
								sectionItems = null;
								itemIDs = null;
								getItems = null;
								diffLvlWiseItemPull = null;
								return success;
							}
							sectionItems = new LinkedHashMap<Long, List<Long>>();
							/**
							 * if paper type not combo and items are not
							 * identical
							 */
							if (PaperType.Combo != paperType
									&& !isIdenticalItems) {
								/**
								 * one select per difficulty level, joined by
								 * UNION
								 */
								getItems = diffLvlWiseItemPull + " UNION "
										+ diffLvlWiseItemPull + " UNION "
										+ diffLvlWiseItemPull;
								/** prepare statement of item count */
								preparedStatementForCount = con
										.prepareStatement(fetchItemCount);
								/** prepare statement of item select randomly */
								preparedStatementForItems = con
										.prepareStatement(getItems);
								/** variable for difficultyLevel wise Items */
								String noOfLowItems = null;
								String noOfMediumItems = null;
								String noOfHighItems = null;
								/* Iterate for each section in paper */
								while (rsForPaper.next()) {
									/**
									 * fetch item count according to
									 * difficultyLevel
									 */
									preparedStatementForCount.setLong(1,
											paperID);
									preparedStatementForCount.setLong(2,
											rsForPaper.getLong("SectionID"));
									resultSetForCount = preparedStatementForCount
											.executeQuery();
									// Each count row is one item bank and item type configured for
									// the section, and items from all rows build up in itemIDs.
									// Each of the three UNION parts takes six values (level, bank,
									// type, paper, paper, limit), so Low uses parameters 1 to 6,
									// Medium 7 to 12 and High 13 to 18.
									while (resultSetForCount.next()) {
										noOfLowItems = AESHelper.decrypt(
												resultSetForCount
														.getString("Low"), key);
										noOfMediumItems = AESHelper.decrypt(
												resultSetForCount
														.getString("Medium"),
												key);
										noOfHighItems = AESHelper.decrypt(
												resultSetForCount
														.getString("High"), key);
										// Bank and type of this row are bound into all three
										// difficulty parts of the UNION.
										itemBankId = resultSetForCount
												.getLong("ItemBank");
										itemTypeId = resultSetForCount
												.getLong("ItemType");
										// select items randomly
										preparedStatementForItems
												.setInt(
														1,
														DifficultyLevel.Low
																.ordinal());
										preparedStatementForItems.setLong(2,
												itemBankId);
										preparedStatementForItems.setLong(3,
												itemTypeId);
										preparedStatementForItems.setLong(4,
												paperID);
										preparedStatementForItems.setLong(5,
												paperID);
										// The per-level counts are encrypted decimal strings;
										// parseInt needs a plain integer once decrypted.
										preparedStatementForItems.setInt(6,
												Integer.parseInt(noOfLowItems));
										preparedStatementForItems
												.setInt(
														7,
														DifficultyLevel.Medium
																.ordinal());
										preparedStatementForItems.setLong(8,
												itemBankId);
										preparedStatementForItems.setLong(9,
												itemTypeId);
										preparedStatementForItems.setLong(10,
												paperID);
										preparedStatementForItems.setLong(11,
												paperID);
										preparedStatementForItems
												.setInt(
														12,
														Integer
																.parseInt(noOfMediumItems));
										preparedStatementForItems
												.setInt(
														13,
														DifficultyLevel.High
																.ordinal());
										preparedStatementForItems.setLong(14,
												itemBankId);
										preparedStatementForItems.setLong(15,
												itemTypeId);
										preparedStatementForItems.setLong(16,
												paperID);
										preparedStatementForItems.setLong(17,
												paperID);
										preparedStatementForItems.setInt(18,
												Integer.parseInt(noOfHighItems));
										resultSetForItems = preparedStatementForItems
												.executeQuery();
										// Every pulled item is added in result order, which is
										// random because of ORDER BY RAND().
										while (resultSetForItems.next()) {
											/** add in item list */
											itemIDs.add(resultSetForItems
													.getLong("itemId"));
											// Compound types (CMPS, MM, MP) are remembered with
											// their section so that sub-item rows can be added
											// later.
											if (ItemType
													.values()[resultSetForItems
													.getInt("itemType")] == ItemType.CMPS
													|| ItemType
															.values()[resultSetForItems
															.getInt("itemType")] == ItemType.MM
													|| ItemType
															.values()[resultSetForItems
															.getInt("itemType")] == ItemType.MP) {
												parentItems
														.put(
																resultSetForItems
																		.getLong("itemId"),
																rsForPaper
																		.getLong("SectionID"));
											}
										}
										resultSetForItems.close();
									}
									/** put items in sectionwise */
									if (Integer
											.parseInt(AESHelper
													.decrypt(
															rsForPaper
																	.getString("SectionItems"),
															EncryptionHelper.encryptDecryptKey)) == itemIDs
											.size()) {
										// A section is kept only if the pulled count equals its
										// encrypted SECTIONTOTALITEMS; for a section of 10 with 9
										// pulled, the error is logged and pulling stops.
										sectionItems.put(rsForPaper
												.getLong("SectionID"), itemIDs);
										cnt = cnt + itemIDs.size();
									} else {
										LOGGER
												.error("Not enough Items To Pull in SECTION"
														+ rsForPaper
																.getLong("SectionID")
														+ ".TotalItem:"
														+ AESHelper
																.decrypt(
																		rsForPaper
																				.getString("SectionItems"),
																		EncryptionHelper.encryptDecryptKey)
														+ " pulledItems:"
														+ itemIDs.size());
										// Leaving the loop stops further sections; the paper total
										// check below then decides whether anything is inserted.
										break;
									}
									// A fresh list is needed for the next section because the
									// previous list object is now held in sectionItems.
									itemIDs = null;
									itemIDs = new ArrayList<Long>();
									noOfHighItems = null;
									noOfLowItems = null;
									noOfMediumItems = null;
									resultSetForCount.close();
								}
							}
							/**
							 * if paper type not combo and items are identical
							 */
							else if (PaperType.Combo != paperType
									&& isIdenticalItems) {
								/** select all items from identical paper Items */
								getItems = "SELECT EIPI.FKITEMID,I.ITEMTYPE FROM EXAMEVENTIDENTICALPAPERITEMS EIPI INNER JOIN ITEM I ON I.ITEMID=EIPI.FKITEMID WHERE EIPI.FKPAPERID=? AND EIPI.FKEXAMEVENTID=? AND EIPI.FKSECTIONID=? ORDER BY "
										+ (isIdenticalItemSequence ? "EIPI.ITEMSEQUENCENO"
												: "RAND()");
								// Papers with identical items read the fixed item list stored for
								// the event and section; with ISIDENTICALITEMSEQUENCE set the
								// stored order is kept, otherwise RAND() shuffles it.
								preparedStatementForItems = con
										.prepareStatement(getItems);
								/** iterate for each section */
								while (rsForPaper.next()) {
									preparedStatementForItems.setLong(1,
											paperID);
									preparedStatementForItems.setLong(2,
											examEvantID);
									// The list is filtered by paper, event and section, so each
									// section gets its own stored items.
									preparedStatementForItems.setLong(3,
											rsForPaper.getLong("SectionID"));
									resultSetForItems = preparedStatementForItems
											.executeQuery();
									while (resultSetForItems.next()) {
										/** add in item list */
										itemIDs
												.add(resultSetForItems
														.getLong("EIPI.FKITEMID"));
										if (ItemType
												.values()[resultSetForItems
												.getInt("itemType")] == ItemType.CMPS
												|| ItemType
														.values()[resultSetForItems
														.getInt("itemType")] == ItemType.MM
												|| ItemType
														.values()[resultSetForItems
														.getInt("itemType")] == ItemType.MP) {
											parentItems
													.put(
															resultSetForItems
																	.getLong("EIPI.FKITEMID"),
															rsForPaper
																	.getLong("SectionID"));
										}
									}
									/**
									 * check sectionTotal item and pulled item
									 */
									resultSetForItems.close();

									// Same section total check as the random branch; the list is
									// only renewed when the section is accepted.
									if (Integer
											.parseInt(AESHelper
													.decrypt(
															rsForPaper
																	.getString("SectionItems"),
															EncryptionHelper.encryptDecryptKey)) == itemIDs
											.size()) {
										/** put items in sectionwise */
										sectionItems.put(rsForPaper
												.getLong("SectionID"), itemIDs);
										cnt = cnt + itemIDs.size();
										itemIDs = null;
										itemIDs = new ArrayList<Long>();
									} else {
										LOGGER
												.error("Not enough Items To Pull in SECTION"
														+ rsForPaper
																.getLong("SectionID")
														+ ".TotalItem:"
														+ AESHelper
																.decrypt(
																		rsForPaper
																				.getString("SectionItems"),
																		EncryptionHelper.encryptDecryptKey)
														+ " pulledItems:"
														+ itemIDs.size());
										break;
									}
								}

							}
							/** for combo paper type */
							if (PaperType.Combo == paperType) {
								/** create statement for items */
								preparedStatementForItems = con
										.prepareStatement(getItems);
								// Combo papers draw items through the standard query across all of
								// the paper's banks and types; the paper id fills the first three
								// parameters.
								preparedStatementForItems.setLong(1, paperID);
								preparedStatementForItems.setLong(2, paperID);
								preparedStatementForItems.setLong(3, paperID);
								// The parsed paper total becomes the LIMIT, so a combo paper draws
								// up to that many items in one query.
								preparedStatementForItems.setLong(4, Integer
										.parseInt(totalItems));
								/** fire query to get items */
								resultSetForItems = preparedStatementForItems
										.executeQuery();
								/** all items of a combo paper go to its first section */
								rsForPaper.next();
								while (resultSetForItems.next()) {
									/** add item in item list */
									itemIDs.add(resultSetForItems
											.getLong("itemId"));
									if (ItemType
											.values()[resultSetForItems
											.getInt("itemType")] == ItemType.CMPS
											|| ItemType
													.values()[resultSetForItems
													.getInt("itemType")] == ItemType.MM
											|| ItemType
													.values()[resultSetForItems
													.getInt("itemType")] == ItemType.MP) {
										parentItems.put(resultSetForItems
												.getLong("itemId"),
												rsForPaper.getLong("SectionID"));
									}
								}
								/** put all pulled items in section */
								sectionItems.put(
										rsForPaper.getLong("SectionID"),
										itemIDs);
								cnt = cnt + itemIDs.size();
								resultSetForItems.close();
								// When any compound item was pulled, the paper is flagged
								// INCLUDESSUBITEMS.
								if (parentItems.size() > 0) {
									preparedStatementForItems = con
											.prepareStatement("UPDATE PAPER SET INCLUDESSUBITEMS=TRUE WHERE PAPERID=?");
									preparedStatementForItems.setLong(1,
											paperID);
									preparedStatementForItems.executeUpdate();
									preparedStatementForItems.close();
								}

							}
						}
						// cnt is the sum of accepted section sizes; e.g. sections of 20 and 30
						// against a total of 50 proceed, while a total of 51 logs and inserts
						// nothing.
						if (Integer.parseInt(totalItems) == cnt) {
							/** insert query for items */
							Date dt = new Date();
							insertItems = "INSERT INTO CANDIDATEITEMASSOCIATION (FKITEMID,FKCANDIDATEEXAMID,FKCANDIDATEID,CREATEDDATE,ITEMSTATUS,ISEXAMINEE,FKSECTIONID,ITEMSEQUENCENUMBER,FKPARENTITEMID) Values (?,?,?,?,?,?,?,?,?)";
							preparedStatementForInsertItems = con
									.prepareStatement(insertItems);
							/** Fetch all parent dta for parentItems */
							con.setAutoCommit(false);
							// Sub-items of all compound items are fetched once, ordered by parent
							// and item id, and replayed for each candidate.
							if (parentItems.size() > 0) {
								plchldr = new StringBuilder();
								// One extra ",?" per key after the first, so n parent ids give n
								// placeholders.
								for (int i = 1; i < parentItems.size(); i++) {
									plchldr.append(",?");
								}
								ps = con
										.prepareStatement(new StringBuilder(
												"SELECT ITEMID,PARENTITEMID FROM ITEM WHERE PARENTITEMID IN (?")
												.append(plchldr.toString())
												.append(
														") ORDER BY PARENTITEMID,ITEMID")
												.toString());
								int i = 1;
								// Keys bind in the LinkedHashMap's insertion order, matching the
								// placeholders just built.
								for (Long itemKey : parentItems.keySet()) {
									ps.setLong(i++, itemKey);
								}
								rs = ps.executeQuery();
							}
							/** iterate for each association candidate */
							for (CandidateExam candidateExam : candidateExamList) {
								// For each candidate, main items are batched section by section,
								// then every sub-item row is batched.
								for (Map.Entry<Long, List<Long>> secItem : sectionItems
										.entrySet()) {
									// Sequence numbers restart at 1 in each section; the pull
									// total is no longer needed, so cnt is reused as the counter.
									cnt = 1;
									for (long itemId : secItem.getValue()) {
										preparedStatementForInsertItems
												.setLong(1, itemId);
										preparedStatementForInsertItems
												.setLong(2, candidateExam
														.getCandidateExamID());
										preparedStatementForInsertItems
												.setLong(3, candidateExam
														.getFkCandidateID());
										preparedStatementForInsertItems
												.setObject(4, dt,
														java.sql.Types.TIMESTAMP,
														java.sql.Types.TIMESTAMP);
										// Main items start with NoStatus and sub-items, below,
										// with NotAnswered; ISEXAMINEE starts false on both.
										preparedStatementForInsertItems
												.setString(
														5,
														String
																.valueOf(ItemStatus.NoStatus
																		.ordinal()));
										preparedStatementForInsertItems
												.setBoolean(6, false);
										preparedStatementForInsertItems
												.setLong(7, secItem.getKey());
										preparedStatementForInsertItems.setInt(
												8, cnt);
										preparedStatementForInsertItems
												.setNull(9, Types.BIGINT);
										preparedStatementForInsertItems
												.addBatch();
										cnt++;
									}
								}
								if (parentItems.size() > 0) {
									// Each sub-item row takes its parent's section from
									// parentItems, a NULL sequence number and FKPARENTITEMID set
									// to the parent.
									while (rs.next()) {
										preparedStatementForInsertItems
												.setLong(1, rs
														.getLong("ITEMID"));
										preparedStatementForInsertItems
												.setLong(2, candidateExam
														.getCandidateExamID());
										preparedStatementForInsertItems
												.setLong(3, candidateExam
														.getFkCandidateID());
										preparedStatementForInsertItems
												.setObject(4, dt,
														java.sql.Types.TIMESTAMP,
														java.sql.Types.TIMESTAMP);
										preparedStatementForInsertItems
												.setString(
														5,
														String
																.valueOf(ItemStatus.NotAnswered
																		.ordinal()));
										preparedStatementForInsertItems
												.setBoolean(6, false);
										preparedStatementForInsertItems
												.setLong(7, parentItems
														.get(rs
																.getLong("PARENTITEMID")));
										preparedStatementForInsertItems
												.setNull(8, Types.INTEGER);
										preparedStatementForInsertItems
												.setLong(9, rs
														.getLong("PARENTITEMID"));
										preparedStatementForInsertItems
												.addBatch();
									}
									// Rewinds the sub-item result so the next candidate gets the
									// same sub-item rows.
									rs.beforeFirst();
								}
							}
							// The sub-item query is closed before the batch runs, since all its
							// rows are already batched.
							if (ps != null) {
								if (rs != null) {
									rs.close();
								}
								ps.close();
								rs = null;
							}
							// All candidates' rows go in a single batch and one commit; any row
							// reporting no change rolls back the whole batch.
							int[] updateCount = preparedStatementForInsertItems
									.executeBatch();
							if (checkUpdateCounts(updateCount)) {
								con.commit();
								success = true;
							} else {
								try {
									con.rollback();
								} catch (SQLException e2) {
									LOGGER
											.error(
													"Exception Occured in rollback "
															+ "record pullItemsForCandidateExam : ",
													e2);
								}
								success = false;
							}
						} else {
							LOGGER
									.error("Not enough Items To Pull.TotalItem:"
											+ totalItems + " pulledItems:"
											+ cnt);
						}

					} else {
						// Existing item rows mean items were pulled earlier; that counts as
						// success.
						success = true;
					}
					rsForCount.close();
				}

			}
		}

		catch (Exception e) {
			// Any exception logs and leaves success false; the working variables are dropped
			// before the resources close.
			LOGGER.error(
					"Exception Occured in fetching One record pullItemsForCandidateExam : ",
					e);
			paperSQl = null;
			sectionItems = null;
			itemIDs = null;
			getItems = null;
			diffLvlWiseItemPull = null;
		} finally {

			// closing Resultset
			try {
				if (resultSetForCount != null) {
					resultSetForCount.close();
					resultSetForCount = null;
				}
				if (resultSetForItems != null) {
					resultSetForItems.close();
					resultSetForItems = null;
				}
				if (rsForCount != null) {
					rsForCount.close();
					rsForCount = null;
				}
				if (rsForPaper != null) {
					rsForPaper.close();
					rsForPaper = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set pullItemsForCandidateExam : ",
						e);
			}

			// closing Statements
			try {
				if (preparedStatementForCount != null) {
					preparedStatementForCount.close();
					preparedStatementForCount = null;
				}
				if (preparedStatementForAssociationChk != null) {
					preparedStatementForAssociationChk.close();
				}
				if (preparedStatementForItems != null) {
					preparedStatementForItems.close();
					preparedStatementForItems = null;
				}
				if (preparedStatementForInsertItems != null) {
					preparedStatementForInsertItems.close();
					preparedStatementForInsertItems = null;
				}
			} catch (SQLException e) {
				LOGGER
						.error(
								"Exception Occured in closing statement pullItemsForCandidateExam : ",
								e);
			}

			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER
						.error(
								"Exception Occured in closing connection pullItemsForCandidateExam : ",
								e);
			}
		}
		return success;
	}

	/**
	 * Maps candidate id to candidate exam id for one paper and event, in input order. A candidate
	 * with several rows keeps the last id read, and candidates without a row are absent. Null for
	 * empty input or on error.
	 */
	@Override
	public Map<Long, Long> getCandidateExamIDsFromCandidates(List<Candidate> candidateList, long examEventID,
			long paperID) {
		Map<Long, Long> candidateExamMap = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String fetchOneSQL = "SELECT CANDIDATEEXAMID,FKCANDIDATEID FROM CANDIDATEEXAM WHERE FKCANDIDATEID=? and FKPAPERID=? and FKEXAMEVENTID=? ";
		try {
			if (candidateList != null && candidateList.size() > 0) {
				dbConnection = icrudCandidate.getConnection();
				preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
				candidateExamMap = new LinkedHashMap<Long, Long>();
				for (Candidate candidate : candidateList) {
					preparedStatement.setLong(1, candidate.getCandidateID());
					preparedStatement.setLong(2, paperID);
					preparedStatement.setLong(3, examEventID);
					rs = preparedStatement.executeQuery();
					while (rs.next()) {
						// put replaces an earlier value for the same candidate, which is why the
						// last row read wins.
						candidateExamMap.put(rs.getLong("FKCANDIDATEID"), rs.getLong("CANDIDATEEXAMID"));
					}
					rs.close();
					rs = null;
				}
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getCandidateExamIDsFromCandidates : ", e);
			candidateExamMap = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in Closing result set getCandidateExamIDsFromCandidates : ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(" Exception Occured in Closing statement : getCandidateExamIDsFromCandidates : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getCandidateExamIDsFromCandidates : ", e);
			}

		}
		return candidateExamMap;
	}

	/**
	 * Maps item id to candidate id over the rows flagged ISEXAMINEE for each given exam. If
	 * different exams have the same item flagged, the later exam in the list overwrites the
	 * earlier entry. Null for empty input or on error.
	 */
	@Override
	public Map<Long, Long> getItemExamineeAssociationMap(List<CandidateExam> candidateExamList) {
		Map<Long, Long> itemExamineeAssocMap = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String query = "SELECT FKITEMID,FKCANDIDATEID FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEID=? AND FKCANDIDATEEXAMID=? AND ISEXAMINEE=1";
		try {
			if (candidateExamList != null && candidateExamList.size() > 0) {
				dbConnection = icrudCandidate.getConnection();
				itemExamineeAssocMap = new HashMap<Long, Long>();
				preparedStatement = dbConnection.prepareStatement(query);
				for (CandidateExam candidateExam : candidateExamList) {
					preparedStatement.setLong(1, candidateExam.getFkCandidateID());
					preparedStatement.setLong(2, candidateExam.getCandidateExamID());
					rs = preparedStatement.executeQuery();
					while (rs.next()) {
						itemExamineeAssocMap.put(rs.getLong("FKITEMID"), rs.getLong("FKCANDIDATEID"));
					}
					rs.close();
					rs = null;
				}
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getItemExamineeAssociationMap : ", e);
			itemExamineeAssocMap = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in Closing result set getItemExamineeAssociationMap : ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(" Exception Occured in Closing statement : getItemExamineeAssociationMap : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getItemExamineeAssociationMap : ", e);
			}

		}
		return itemExamineeAssocMap;
	}

	/**
	 * Flags one candidate item row as the examinee row. Returns true even when no row has that id;
	 * false only on an error.
	 */
	@Override
	public boolean setExamineeCandidate(long candidateItemAssocID) {
		PreparedStatement preparedStatement = null;
		Connection dbConnection = null;
		ResultSet rs = null;
		String updateOneSQL = "UPDATE CANDIDATEITEMASSOCIATION SET ISEXAMINEE=? WHERE CANDIDATEEXAMITEMID=?";
		try {
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(updateOneSQL);
			preparedStatement.setBoolean(1, true);
			preparedStatement.setLong(2, candidateItemAssocID);
			preparedStatement.executeUpdate();
		} catch (Exception e) {
			LOGGER.error("Exception Occured in updating setExamineeCandidate  : ", e);
			return false;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in updating setExamineeCandidate  : ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in updating setExamineeCandidate  : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in updating setExamineeCandidate  : ", e);
			}
		}
		return true;
	}

	/**
	 * Sets the same status on one item across several candidate exams in one batch. Returns true
	 * once the batch runs, whether or not rows matched; a null list throws and false is returned.
	 */
	@Override
	public boolean updateItemStatusByCandidateExamID(List<Long> cadidateExamIDs, ItemStatus itemStatus, long itemId) {
		PreparedStatement preparedStatement = null;
		Connection dbConnection = null;
		String query = "UPDATE CANDIDATEITEMASSOCIATION SET ITEMSTATUS=? WHERE FKCANDIDATEEXAMID=? AND FKITEMID=?";
		try {
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(query);
			for (Long candidateExamID : cadidateExamIDs) {
				// Stored as the ordinal, like every other ITEMSTATUS write in this class.
				preparedStatement.setInt(1, itemStatus.ordinal());
				preparedStatement.setLong(2, candidateExamID);
				preparedStatement.setLong(3, itemId);
				preparedStatement.addBatch();
			}
			preparedStatement.executeBatch();
			return true;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in updateItemStatusByCandidateExamID : ", e);
			return false;
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement updateItemStatusByCandidateExamID : ", e);

			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection updateItemStatusByCandidateExamID : ", e);
			}
		}
	}

	/**
	 * Deletes all answers and then all item rows of each given exam. Returns false for empty input
	 * or on error.
	 */
	@Override
	public boolean resetCandidateItemAssociation(List<CandidateExam> candidateExams) {
		PreparedStatement preparedStatementDeleteCandidateAnswer = null;
		PreparedStatement preparedStatementDeleteCandidateItemAssoc = null;
		Connection dbConnection = null;
		try {
			if (candidateExams != null && candidateExams.size() > 0) {
				String deleteSQLCandidateAnswer = "DELETE CA FROM CANDIDATEANSWER CA INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CA.CANDIDATEEXAMITEMID = CIA.CANDIDATEEXAMITEMID AND CIA.FKCANDIDATEEXAMID = ?";
				String deleteSQLCandidateItemAssoc = "DELETE CIA FROM CANDIDATEITEMASSOCIATION CIA WHERE CIA.FKCANDIDATEEXAMID = ?";
				dbConnection = icrudCandidate.getConnection();
				preparedStatementDeleteCandidateAnswer = dbConnection.prepareStatement(deleteSQLCandidateAnswer);
				preparedStatementDeleteCandidateItemAssoc = dbConnection.prepareStatement(deleteSQLCandidateItemAssoc);
				for (CandidateExam candidateExam : candidateExams) {
					preparedStatementDeleteCandidateAnswer.setLong(1, candidateExam.getCandidateExamID());
					preparedStatementDeleteCandidateAnswer.addBatch();
					preparedStatementDeleteCandidateItemAssoc.setLong(1, candidateExam.getCandidateExamID());
					preparedStatementDeleteCandidateItemAssoc.addBatch();
				}
				// Answers go first because this delete finds them by joining
				// CANDIDATEITEMASSOCIATION; removing the item rows first would leave those answers
				// unreachable by this query.
				preparedStatementDeleteCandidateAnswer.executeBatch();
				preparedStatementDeleteCandidateItemAssoc.executeBatch();
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in resetCandidateItemAssociation : ", e);
			return false;
		} finally {
			try {
				if (preparedStatementDeleteCandidateAnswer != null) {
					preparedStatementDeleteCandidateAnswer.close();
					preparedStatementDeleteCandidateAnswer = null;
				}
				if (preparedStatementDeleteCandidateItemAssoc != null) {
					preparedStatementDeleteCandidateItemAssoc.close();
					preparedStatementDeleteCandidateItemAssoc = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement resetCandidateItemAssociation : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection resetCandidateItemAssociation : ", e);
			}
		}
	}

	/**
	 * Builds the view model skeleton from one row of the CANDIDATEITEMASSOCIATION, ITEM and
	 * ITEMBANKITEMASSOCIATION join: item id, type and option count, the bank link with its
	 * difficulty, and the candidate's own row. The caller must have moved the result set onto a
	 * row.
	 */
	private ExamViewModel generateExamViewModel(ResultSet rsCandItem) throws SQLException {

		String itemType = rsCandItem.getString("I.ITEMTYPE");
		ExamViewModel examViewModel = new ExamViewModel();
		Item item = new Item();
		item.setItemID(rsCandItem.getLong("I.itemID"));
		// ITEMTYPE and DIFFICULTYLEVEL are stored as ordinal strings, parsed here to index the
		// enums.
		item.setItemtype(ItemType.values()[Integer.parseInt(itemType)]);
		item.setNoOfOptions(rsCandItem.getInt("I.noOfOptions"));

		ItemBankItemAssociation itemBankItemAssociation = new ItemBankItemAssociation();
		itemBankItemAssociation.setFkItemBankID(rsCandItem.getLong("IBIA.FKITEMBANKID"));
		itemBankItemAssociation.setFkItemID(rsCandItem.getLong("I.itemID"));
		itemBankItemAssociation.setDifficultyLevel(
				DifficultyLevel.values()[Integer.parseInt(rsCandItem.getString("IBIA.DIFFICULTYLEVEL"))]);

		itemBankItemAssociation.setItemID(item);
		examViewModel.setItemBankItemAssociation(itemBankItemAssociation);

		CandidateItemAssociation candidateItemAssociation = new CandidateItemAssociation();
		candidateItemAssociation.setCandidateExamItemID(rsCandItem.getLong("CID.CANDIDATEEXAMITEMID"));
		candidateItemAssociation.setFkItemID(rsCandItem.getLong("CID.FKITEMID"));
		candidateItemAssociation.setFkCandidateExamID(rsCandItem.getLong("CID.FKCANDIDATEEXAMID"));
		candidateItemAssociation.setFkCandidateID(rsCandItem.getLong("CID.FKCANDIDATEID"));
		// getBoolean reads a NULL ISCORRECT as false, so an ungraded row shows as not correct.
		candidateItemAssociation.setIsCorrect(rsCandItem.getBoolean("CID.ISCORRECT"));
		// ITEMSTATUS is an ordinal; findNextItem picks rows whose value is 0, the first constant.
		candidateItemAssociation.setItemStatus(ItemStatus.values()[rsCandItem.getInt("CID.ITEMSTATUS")]);
		candidateItemAssociation.setMediaPlayedCount(rsCandItem.getInt("CID.MEDIAPLAYEDCOUNT"));
		examViewModel.setCandidateItemAssociation(candidateItemAssociation);
		return examViewModel;
	}
	

	/**
	 * Loads the single-correct question in every medium of the paper: one
	 * MultipleChoiceSingleCorrect per item language, each with its options in the candidate's
	 * option order, stored on the view model.
	 */
	private ExamViewModel loadMCSCItemWithOption(long paperID, ExamViewModel examViewModel, PreparedStatement preparedStatementItem, PreparedStatement preparedStatementItemOption, Connection dbConnection, Item item) throws Exception {
		try {
			List<MultipleChoiceSingleCorrect> multipleChoiceSingleCorrects = new ArrayList<MultipleChoiceSingleCorrect>();
			String itemSQL = "SELECT NL.LANGUAGENAME,IL.ITEMLANGUAGEID,MCSC.ITEMTEXT,MCSC.ITEMIMAGE,IL.FKLANGUAGEID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,OSC.OPTIONTEXT,OSC.OPTIONIMAGE,IOP.OPTIONID,OL.OPTIONLANGUAGEID " +
					"FROM ITEMLANGUAGE IL " +
					"INNER JOIN MULTIPLECHOICESINGLECORRECT MCSC ON IL.ITEMLANGUAGEID=MCSC.FKITEMLANGUAGEID " +
					"INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID " +
					"INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID " +
					"INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID " +
					"INNER JOIN OPTIONSINGLECORRECT OSC ON OSC.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID " +
					"INNER JOIN (SELECT" +
									"\tSUBSTRING(seq, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ " +
									"FROM SEQUENCEMASTER, (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=?) sel1 " +
									"WHERE SEQUENCE < char_length(seq)" +
									") OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO " +
					"WHERE IL.FKITEMID=? and IL.FKLANGUAGEID in" +
					" (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?) " +
					"ORDER BY IL.ITEMLANGUAGEID,OPTRNDM.DISPLAYSEQ";
			// For each SEQUENCEMASTER row whose SEQUENCE is below the length of the exam's
			// OPTIONSEQ, the subquery pairs character SEQUENCE+1 of that string, as an option
			// sequence number, with display position SEQUENCE+1. Example: if OPTIONSEQ were "312"
			// and SEQUENCEMASTER held 0, 1 and 2, option 3 would show first, then 1, then 2; an
			// option whose number is not in the string is dropped by the inner join.
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
			preparedStatementItem.setLong(2, item.getItemID());
			preparedStatementItem.setLong(3, paperID);
			ResultSet rsItem = preparedStatementItem.executeQuery();
			List<OptionSingleCorrect> optionSingleCorrects = new ArrayList<OptionSingleCorrect>();
			long itemLanguageId = 0l;
			ItemLanguage itemLanguage = null;
			MultipleChoiceSingleCorrect multipleChoiceSingleCorrect = null;
			// Rows come ordered by item language; each new language starts a new question with its options
			while (rsItem.next()) {				
				// itemLanguageId starts at 0, so the first row opens a new question; this relies
				// on no ITEMLANGUAGEID being 0.
				if (itemLanguageId == rsItem.getLong("IL.ITEMLANGUAGEID")) {
					OptionSingleCorrect optionSingleCorrect = new OptionSingleCorrect();
					Option option = new Option();
					OptionLanguage optionLanguage = new OptionLanguage();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					optionLanguage.setFkItemLanguageID(itemLanguageId);
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					optionSingleCorrect.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					if(rsItem.getString("OSC.OPTIONTEXT")!=null && !rsItem.getString("OSC.OPTIONTEXT").isEmpty()){
						optionSingleCorrect.setOptionText(AESHelper.decrypt(rsItem.getString("OSC.OPTIONTEXT"),key));
					}
					
					if(rsItem.getString("OSC.OPTIONIMAGE")!=null && !rsItem.getString("OSC.OPTIONIMAGE").isEmpty()){
						optionSingleCorrect.setOptionImage(rsItem.getString("OSC.OPTIONIMAGE"));
					}					
					optionLanguage.setOption(option);
					optionSingleCorrect.setOptionLanguage(optionLanguage);
					optionSingleCorrects.add(optionSingleCorrect);
				}else{
					// A language change first closes the previous question by attaching its
					// collected options, then starts the next one with the current row as its
					// first option.
					if (multipleChoiceSingleCorrect!=null && optionSingleCorrects!=null) {
						multipleChoiceSingleCorrect.setOptionList(optionSingleCorrects);
						multipleChoiceSingleCorrects.add(multipleChoiceSingleCorrect);
					}
					itemLanguageId=rsItem.getLong("IL.ITEMLANGUAGEID");
					itemLanguage=new ItemLanguage();
					optionSingleCorrects=new ArrayList<OptionSingleCorrect>();
					multipleChoiceSingleCorrect=new MultipleChoiceSingleCorrect();
					itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);
					
					// Question text is stored encrypted and decrypted only when present; image
					// values are kept as stored.
					if(rsItem.getString("MCSC.ITEMTEXT")!=null && !rsItem.getString("MCSC.ITEMTEXT").isEmpty()){
						multipleChoiceSingleCorrect.setItemText(AESHelper.decrypt(rsItem.getString("MCSC.ITEMTEXT"),key));
					}
					
					if(rsItem.getString("MCSC.ITEMIMAGE")!=null && !rsItem.getString("MCSC.ITEMIMAGE").isEmpty()){
						multipleChoiceSingleCorrect.setItemImage(rsItem.getString("MCSC.ITEMIMAGE"));
					}					
					multipleChoiceSingleCorrect.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					itemLanguage.setItem(item);
					multipleChoiceSingleCorrect.setItemLanguage(itemLanguage);
					OptionSingleCorrect optionSingleCorrect = new OptionSingleCorrect();
					Option option = new Option();
					OptionLanguage optionLanguage = new OptionLanguage();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					optionSingleCorrect.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					
					if(rsItem.getString("OSC.OPTIONTEXT")!=null && !rsItem.getString("OSC.OPTIONTEXT").isEmpty()){
						optionSingleCorrect.setOptionText(AESHelper.decrypt(rsItem.getString("OSC.OPTIONTEXT"),key));
					}
					
					if(rsItem.getString("OSC.OPTIONIMAGE")!=null && !rsItem.getString("OSC.OPTIONIMAGE").isEmpty()){
						optionSingleCorrect.setOptionImage(rsItem.getString("OSC.OPTIONIMAGE"));
					}					
					optionLanguage.setOption(option);
					optionSingleCorrect.setOptionLanguage(optionLanguage);
					optionSingleCorrects.add(optionSingleCorrect);
				}
			}
			// The last question is added after the loop; an item with no matching rows leaves the
			// list empty.
			if (multipleChoiceSingleCorrect!=null && optionSingleCorrects!=null && optionSingleCorrects.size()>0) {
				multipleChoiceSingleCorrect.setOptionList(optionSingleCorrects);
				multipleChoiceSingleCorrects.add(multipleChoiceSingleCorrect);
			}
			examViewModel.setMultipleChoiceSingleCorrects(multipleChoiceSingleCorrects);
			// When an exception comes earlier, the result set is released with its statement in
			// finally.
			rsItem.close();
		} catch (Exception e) {
				throw e;
		} finally {
			// These parameters are local copies of the caller's references, so closing here is
			// what releases the statements prepared in this method.
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
			
			if (preparedStatementItemOption != null) {
				preparedStatementItemOption.close();
				preparedStatementItemOption = null;
			}				
		}
		
		return examViewModel;
	}

	/**
	 * Loads the multiple-correct question in every medium of the paper, grouped the same way as
	 * loadMCSCItemWithOption but from the MCMC tables, and stores the list on the view model.
	 */
	private ExamViewModel loadMCMCItemWithOption(long paperID, ExamViewModel examViewModel, PreparedStatement preparedStatementItem, PreparedStatement preparedStatementItemOption, Connection dbConnection, Item item) throws Exception {
		try {
			List<MultipleChoiceMultipleCorrect> multipleChoiceMultipleCorrects = new ArrayList<MultipleChoiceMultipleCorrect>();
			String itemSQL = "SELECT NL.LANGUAGENAME,IL.ITEMLANGUAGEID,MCMC.ITEMTEXT,MCMC.ITEMIMAGE,IL.FKLANGUAGEID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,OMC.OPTIONTEXT,OMC.OPTIONIMAGE,IOP.OPTIONID,OL.OPTIONLANGUAGEID " +
					"FROM ITEMLANGUAGE IL " +
					"INNER JOIN MULTIPLECHOICEMULTIPLECORRECT MCMC ON IL.ITEMLANGUAGEID=MCMC.FKITEMLANGUAGEID " +
					"INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID " +
					"INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID " +
					"INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID " +
					"INNER JOIN OPTIONMULTIPLECORRECT OMC ON OMC.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID " +
					"INNER JOIN (SELECT" +
									"\tSUBSTRING(seq, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ " +
									"FROM SEQUENCEMASTER, (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=?) sel1 " +
									"WHERE SEQUENCE < char_length(seq)" +
									") OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO " +
					"WHERE IL.FKITEMID=? and IL.FKLANGUAGEID in" +
					" (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?) " +
					"ORDER BY IL.ITEMLANGUAGEID,OPTRNDM.DISPLAYSEQ";
			// Same binding as the single-correct loader: candidate exam id for the option order,
			// then item id and paper id.
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
			preparedStatementItem.setLong(2, item.getItemID());
			preparedStatementItem.setLong(3, paperID);
			ResultSet rsItem = preparedStatementItem.executeQuery();
			List<OptionMultipleCorrect> optionMultipleCorrects = new ArrayList<OptionMultipleCorrect>();
			long itemLanguageId = 0l;
			ItemLanguage itemLanguage = null;
			MultipleChoiceMultipleCorrect multipleChoiceMultipleCorrect = null;
			// Rows come ordered by item language; each new language starts a new question with its options
			while (rsItem.next()) {				
				if (itemLanguageId == rsItem.getLong("IL.ITEMLANGUAGEID")) {
					OptionMultipleCorrect optionMultipleCorrect = new OptionMultipleCorrect();
					Option option = new Option();
					OptionLanguage optionLanguage = new OptionLanguage();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					optionLanguage.setFkItemLanguageID(itemLanguageId);
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					optionMultipleCorrect.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					
					if(rsItem.getString("OMC.OPTIONTEXT")!=null && !rsItem.getString("OMC.OPTIONTEXT").isEmpty()){
						optionMultipleCorrect.setOptionText(AESHelper.decrypt(rsItem.getString("OMC.OPTIONTEXT"),key));
					}
					
					if(rsItem.getString("OMC.OPTIONIMAGE")!=null && !rsItem.getString("OMC.OPTIONIMAGE").isEmpty()){
						optionMultipleCorrect.setOptionImage(rsItem.getString("OMC.OPTIONIMAGE"));
					}					
					optionLanguage.setOption(option);
					optionMultipleCorrect.setOptionLanguage(optionLanguage);
					optionMultipleCorrects.add(optionMultipleCorrect);
				}else{
					if (multipleChoiceMultipleCorrect!=null && optionMultipleCorrects!=null) {
						multipleChoiceMultipleCorrect.setOptionList(optionMultipleCorrects);
						multipleChoiceMultipleCorrects.add(multipleChoiceMultipleCorrect);
					}
					itemLanguageId=rsItem.getLong("IL.ITEMLANGUAGEID");
					itemLanguage=new ItemLanguage();
					optionMultipleCorrects=new ArrayList<OptionMultipleCorrect>();
					multipleChoiceMultipleCorrect=new MultipleChoiceMultipleCorrect();
					itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);
					
					if(rsItem.getString("MCMC.ITEMTEXT")!=null && !rsItem.getString("MCMC.ITEMTEXT").isEmpty()){
						multipleChoiceMultipleCorrect.setItemText(AESHelper.decrypt(rsItem.getString("MCMC.ITEMTEXT"),key));
					}
					
					if(rsItem.getString("MCMC.ITEMIMAGE")!=null && !rsItem.getString("MCMC.ITEMIMAGE").isEmpty()){
						multipleChoiceMultipleCorrect.setItemImage(rsItem.getString("MCMC.ITEMIMAGE"));
					}					
					multipleChoiceMultipleCorrect.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					itemLanguage.setItem(item);
					multipleChoiceMultipleCorrect.setItemLanguage(itemLanguage);
					OptionMultipleCorrect optionMultipleCorrect = new OptionMultipleCorrect();
					Option option = new Option();
					OptionLanguage optionLanguage = new OptionLanguage();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					optionMultipleCorrect.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					
					if(rsItem.getString("OMC.OPTIONTEXT")!=null && !rsItem.getString("OMC.OPTIONTEXT").isEmpty()){
						optionMultipleCorrect.setOptionText(AESHelper.decrypt(rsItem.getString("OMC.OPTIONTEXT"),key));
					}
					
					if(rsItem.getString("OMC.OPTIONIMAGE")!=null && !rsItem.getString("OMC.OPTIONIMAGE").isEmpty()){
						optionMultipleCorrect.setOptionImage(rsItem.getString("OMC.OPTIONIMAGE"));
					}					
					optionLanguage.setOption(option);
					optionMultipleCorrect.setOptionLanguage(optionLanguage);
					optionMultipleCorrects.add(optionMultipleCorrect);
				}
			}
			// The last question is attached after the loop; no rows leaves an empty list.
			if (multipleChoiceMultipleCorrect!=null && optionMultipleCorrects!=null && optionMultipleCorrects.size()>0) {
				multipleChoiceMultipleCorrect.setOptionList(optionMultipleCorrects);
				multipleChoiceMultipleCorrects.add(multipleChoiceMultipleCorrect);
			}
			// The result set is released when preparedStatementItem is closed in finally.
			examViewModel.setMultipleChoiceMultipleCorrects(multipleChoiceMultipleCorrects);
		} catch (Exception e) {
				throw e;
		} finally {
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
			
			if (preparedStatementItemOption != null) {
				preparedStatementItemOption.close();
				preparedStatementItemOption = null;
			}				
		}
		
		return examViewModel;
	}
	
	
	/** Load Picture Identification Item With Option */
	private ExamViewModel loadPIItemWithOption(long paperID,ExamViewModel examViewModel,PreparedStatement preparedStatementItem,
      PreparedStatement preparedStatementItemOption,Connection dbConnection,Item item) throws Exception
  {   
	  // Builds one PictureIdentification per medium of the paper: a first query lists the item
	  // languages, then for each language one query reads its images and another its options in
	  // the candidate's option order.
	  PreparedStatement itempicImgs=null;
	  
	  try { 
		  List<PictureIdentification> pictureIdentifications=new ArrayList<PictureIdentification>();
	      String itemSQL=" SELECT "
	      		+ "             NL.LANGUAGENAME,IL.ITEMLANGUAGEID,PI.ITEMTEXT,IL.FKLANGUAGEID "
	      		+ "             FROM ITEMLANGUAGE IL "
	      		+ "             INNER JOIN PICTUREIDENTIFICATION PI ON IL.ITEMLANGUAGEID=PI.FKITEMLANGUAGEID "
	      		+ "             INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID"
	      		+ "             WHERE IL.FKITEMID=? AND IL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?)";
	      preparedStatementItem = dbConnection.prepareStatement(itemSQL);
	      preparedStatementItem.setLong(1, item.getItemID());
	      preparedStatementItem.setLong(2, paperID);
	      ResultSet rsItem = preparedStatementItem.executeQuery();
	      String piImgs="SELECT PII.ITEMIMAGE FROM PICTUREIDENTIFICATONIMG PII WHERE PII.FKITEMLANGUAGEID=?";
	      // The image statement is prepared once and re-executed for each language.
	      itempicImgs = dbConnection.prepareStatement(piImgs);
		
		while (rsItem.next())
		{
				ItemLanguage itemLanguage=new ItemLanguage();
				PictureIdentification pictureIdentification=new PictureIdentification();
				
				itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
				itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
				NaturalLanguage naturalLanguage=new NaturalLanguage();
				naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
				itemLanguage.setLanguage(naturalLanguage);
				
				if (rsItem.getString("PI.ITEMTEXT")!=null && !rsItem.getString("PI.ITEMTEXT").isEmpty()) {
					pictureIdentification.setItemText(AESHelper.decrypt(rsItem.getString("PI.ITEMTEXT"),key));				
				}
				pictureIdentification.setFkItemLanguageID(itemLanguage.getItemLanguageID());
				itemLanguage.setItem(item);
				pictureIdentification.setItemLanguage(itemLanguage);
				
				List<PictureIdentificatonImg> pictureIdentificatonImgs=new ArrayList<PictureIdentificatonImg>();
				
				itempicImgs.setLong(1, itemLanguage.getItemLanguageID());
				// Each re-execution of itempicImgs closes the previous result set of that
				// statement, as JDBC requires.
				ResultSet pi = itempicImgs.executeQuery();
				while (pi.next())
				{ 
					PictureIdentificatonImg pictureIdentificatonImg=new PictureIdentificatonImg();
					pictureIdentificatonImg.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					if (pi.getString("PII.ITEMIMAGE")!=null && !pi.getString("PII.ITEMIMAGE").isEmpty()) {
						pictureIdentificatonImg.setItemImage(pi.getString("PII.ITEMIMAGE"));
					} 					
					pictureIdentificatonImgs.add(pictureIdentificatonImg);
				}
				pictureIdentification.setPictureIdentificatonImgList(pictureIdentificatonImgs);
				
				String itemOptionSQL=" SELECT "
									+ "	                     IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,IOP.OPTIONID,OL.OPTIONLANGUAGEID,OSC.OPTIONTEXT,OSC.OPTIONIMAGE "
									+ "                      FROM ITEMOPTION IOP INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=? AND IOP.FKITEMID=? "
									+ "                      INNER JOIN OPTIONPICTUREIDENTIFICATION OSC ON OSC.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID "
									+ "                      INNER JOIN (SELECT\tSUBSTRING(seq, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ FROM "
									+ "	                     SEQUENCEMASTER, (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=?) sel1 WHERE SEQUENCE < char_length(seq)) "
									+ "	                     OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO ORDER BY OPTRNDM.DISPLAYSEQ";
	            // The option statement is re-prepared for each language, and the previous one is
	            // closed first.
	            if (preparedStatementItemOption != null) {
	                preparedStatementItemOption.close();
	            }
	            preparedStatementItemOption = dbConnection.prepareStatement(itemOptionSQL);
                // Values are bound out of order: 1 is the item language, 2 the item id and 3 the
                // candidate exam id that selects the option order.
                preparedStatementItemOption.setLong(3, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
                preparedStatementItemOption.setLong(1, itemLanguage.getItemLanguageID());
                preparedStatementItemOption.setLong(2, item.getItemID());

                ResultSet rsItemOption = preparedStatementItemOption
                                .executeQuery();
                
                List<OptionPictureIdentification> optionPictureIdentifications=new ArrayList<OptionPictureIdentification>();
                while (rsItemOption.next()) {
                	OptionPictureIdentification optionPictureIdentification=new OptionPictureIdentification();
                	
                	Option option=new Option();
                	OptionLanguage optionLanguage=new OptionLanguage();
                	
                	option.setIsCorrect(rsItemOption.getBoolean("IOP.ISCORRECT"));
                	option.setOptionSequenceNo(rsItemOption.getInt("IOP.OPTIONSEQUENCENO"));
                	option.setOptionID(rsItemOption.getInt("IOP.OPTIONID"));
                	
                	optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
                	optionLanguage.setOptionLanguageID(rsItemOption.getLong("OL.OPTIONLANGUAGEID"));                	
                	optionPictureIdentification.setOptionLanguageID(rsItemOption.getLong("OL.OPTIONLANGUAGEID"));
                	
                	if (rsItemOption.getString("OSC.OPTIONTEXT")!=null && !rsItemOption.getString("OSC.OPTIONTEXT").isEmpty()) {
                		optionPictureIdentification.setOptionText(AESHelper.decrypt((rsItemOption.getString("OSC.OPTIONTEXT")),key));
                	}
                	if (rsItemOption.getString("OSC.OPTIONIMAGE")!=null && !rsItemOption.getString("OSC.OPTIONIMAGE").isEmpty()) {
                		optionPictureIdentification.setOptionimage(rsItemOption.getString("OSC.OPTIONIMAGE"));
                	}
                	
                	optionLanguage.setOption(option);
                	optionPictureIdentification.setOptionLanguage(optionLanguage);
                	optionPictureIdentifications.add(optionPictureIdentification);
				}
                pictureIdentification.setOptionList(optionPictureIdentifications);
                pictureIdentifications.add(pictureIdentification);
                rsItemOption.close();
		}
		// An item with no language in the paper's mediums leaves the list empty.
		examViewModel.setPictureIdentifications(pictureIdentifications);
		return examViewModel;
	  } catch (Exception e) {
          throw e;
      } finally {
          if (preparedStatementItem != null) {
              preparedStatementItem.close();
              preparedStatementItem = null;
          }
          if (preparedStatementItemOption != null) {
              preparedStatementItemOption.close();
              preparedStatementItemOption = null;
          }
          if (itempicImgs != null) {
              itempicImgs.close();
              itempicImgs = null;
          }
      }
  }
	
	
	/** Load Comprehension Main Item With Sub Items and their Options */
	private ExamViewModel loadCMPSMainItemWithSubItem(long paperID,ExamViewModel examViewModel,Connection dbConnection,Item mainItem) throws SQLException, Exception
  {
	  // Loads a comprehension passage per medium with its sub-items and their options from one
	  // joined query. Rows arrive ordered by passage language, then sub-item language, then option
	  // display position, and the loop folds them back into Comprehension, SubItem and
	  // OptionSubItem objects.
	  PreparedStatement preparedStatementItem=null;
	  ResultSet rsItem=null;
	  List<Comprehension> comprehensions=new ArrayList<Comprehension>();
	  try {
	      
		  // SUBITEM.SUBITEMID is joined to ITEMLANGUAGE.ITEMLANGUAGEID, so each sub-item is
		  // reached through its own language row, and its ITEM and ITEMOPTION come through that
		  // row; a sub-item with no options in the candidate's OPTIONSEQ is dropped by the inner
		  // joins.
		  String subItemSQl=" SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,NL.LANGUAGENAME,CMP.ITEMTEXT,CMP.ITEMFILEPATH,CMP.FILETYPEEXTENSION,I.ITEMID,I.ITEMTYPE,I.NOOFOPTIONS, "
	           + " IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,SI.SUBITEMID,SI.FKITEMLANGUAGEID, "
	           + " SI.SUBITEMIMAGE,SI.SUBITEMTEXT,IOP.OPTIONID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO, "
	           + " OL.OPTIONLANGUAGEID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE "
	           + " FROM ITEMLANGUAGE MIL "
	           + " INNER JOIN COMPREHENSION CMP ON CMP.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID = MIL.FKLANGUAGEID INNER JOIN SUBITEM SI "
	           + " ON SI.FKITEMLANGUAGEID = CMP.FKITEMLANGUAGEID "
	           + " INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID "
	           + " INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID "
	           + " INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID = IOP.OPTIONID AND OL.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID "
	           + " INNER JOIN OPTIONSUBITEM OSI ON OSI.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID "
	           + " INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID "
	           + " INNER JOIN (SELECT SUBSTRING(seq, SEQUENCE + 1, 1) AS OPTIONSEQUENCENO, (SEQUENCE + 1) DISPLAYSEQ FROM SEQUENCEMASTER, "
	           + " (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = ?) sel1 "
	           + " WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO "
	           + " WHERE MIL.FKITEMID = ? AND MIL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) "
	           + " ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID , OPTRNDM.DISPLAYSEQ ";
		
		preparedStatementItem = dbConnection.prepareStatement(subItemSQl);
        preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
        preparedStatementItem.setLong(2, mainItem.getItemID());
        preparedStatementItem.setLong(3, paperID);
        rsItem = preparedStatementItem.executeQuery();
        
        // Both start at 0, so the first row opens both a sub-item and a passage.
        long itemLanguageId=0;
        long mainItemLanguageId=0;
        
        SubItem subItem=null;
        Comprehension comprehension=null;
        
        List<SubItem> subItems=new ArrayList<SubItem>();
        List<OptionSubItem> optionSubItems = null;

		while (rsItem.next())
		{
			// Same sub-item language as the previous row: the row only adds another option to the
			// current sub-item.
			if (itemLanguageId==rsItem.getLong("IL.ITEMLANGUAGEID"))
			{
				  Option option=new Option();
	              option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
	              option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
	              option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
	              option.setFkItemID(rsItem.getLong("I.ITEMID"));
	              
	              OptionLanguage optionLanguage = new OptionLanguage();
	              optionLanguage.setFkItemLanguageID(itemLanguageId);
	              optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
	              optionLanguage.setOption(option);
	              
	              OptionSubItem optionSubItem = new OptionSubItem();
	              optionSubItem.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
	              if (rsItem.getString("OSI.SUBOPTIONTEXT")!=null && !rsItem.getString("OSI.SUBOPTIONTEXT").isEmpty()) {
	            	  optionSubItem.setSubOptionText(AESHelper.decrypt(rsItem.getString("OSI.SUBOPTIONTEXT"),key));
	              }
	              if (rsItem.getString("OSI.SUBOPTIONIMAGE")!=null && !rsItem.getString("OSI.SUBOPTIONIMAGE").isEmpty()) {
	            	  optionSubItem.setSubOptionImage(rsItem.getString("OSI.SUBOPTIONIMAGE"));
	              }
	              
	              optionSubItem.setOptionLanguage(optionLanguage);
	              
	              optionSubItems.add(optionSubItem);
			}
			else
			{
				// When the sub-item changes, the finished sub-item is stored; if the passage
				// language also changed, the finished passage receives its sub-item list and a new
				// list is started.
				if (subItem!=null && optionSubItems!=null)
				{
					  subItem.setOptionList(optionSubItems);				
					  subItems.add(subItem);	
						if (mainItemLanguageId!=rsItem.getLong("MIL.ITEMLANGUAGEID"))
						{
							comprehension.setSubItemList(subItems);
							comprehensions.add(comprehension);
							
							subItems=null;
							subItems=new ArrayList<SubItem>();
						}
				}
				
				  // The new sub-item begins with a fresh option list and takes the current row as
				  // its first option.
				  itemLanguageId=rsItem.getLong("IL.ITEMLANGUAGEID");				 
				  optionSubItems=null;
				  optionSubItems=new ArrayList<OptionSubItem>();
	              
				  subItem=null;
				  
				  Item item = new Item();
				  item.setItemID(rsItem.getLong("I.ITEMID"));
				  item.setItemtype(ItemType.values()[Integer.parseInt(rsItem.getString("I.ITEMTYPE"))]);
				  item.setNoOfOptions(rsItem.getInt("I.NOOFOPTIONS"));
	              
				  ItemLanguage itemLanguage=new ItemLanguage();
				  itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
				  itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
					NaturalLanguage naturalLanguage=new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);
					itemLanguage.setItem(item);
				  
	              subItem=new SubItem();
	              subItem.setSubItemID(rsItem.getLong("SI.SUBITEMID"));
	              subItem.setFkItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
	              if (rsItem.getString("SI.SUBITEMTEXT")!=null && !rsItem.getString("SI.SUBITEMTEXT").isEmpty()) {
	            	  subItem.setSubItemText(AESHelper.decrypt(rsItem.getString("SI.SUBITEMTEXT"),key));
	              }
	              if (rsItem.getString("SI.SUBITEMIMAGE")!=null && !rsItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
	            	  subItem.setSubItemImage(rsItem.getString("SI.SUBITEMIMAGE"));
	              }
	              subItem.setFkItemLanguageID(itemLanguage.getItemLanguageID());
	              subItem.setItemLanguage(itemLanguage);
	             
	              Option option=new Option();
	              option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
	              option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
	              option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
	              option.setFkItemID(rsItem.getLong("I.ITEMID"));
	              
	              OptionLanguage optionLanguage = new OptionLanguage();
	              optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
	              optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
	              optionLanguage.setOption(option);
	              
	              OptionSubItem optionSubItem = new OptionSubItem();
	              optionSubItem.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
	              if (rsItem.getString("OSI.SUBOPTIONTEXT")!=null && !rsItem.getString("OSI.SUBOPTIONTEXT").isEmpty()) {
	            	  optionSubItem.setSubOptionText(AESHelper.decrypt(rsItem.getString("OSI.SUBOPTIONTEXT"),key));
	              }
	              if (rsItem.getString("OSI.SUBOPTIONIMAGE")!=null && !rsItem.getString("OSI.SUBOPTIONIMAGE").isEmpty()) {
	            	  optionSubItem.setSubOptionImage(rsItem.getString("OSI.SUBOPTIONIMAGE"));
	              }
	              optionSubItem.setOptionLanguage(optionLanguage);
	              
	              optionSubItems.add(optionSubItem);            
			}
			// This check runs after the sub-item handling, so the old comprehension is closed with
			// its sub-items before the new passage object replaces it.
			if (mainItemLanguageId!=rsItem.getLong("MIL.ITEMLANGUAGEID"))
          {
              ItemLanguage itemLanguage = new ItemLanguage();
              itemLanguage.setItemLanguageID(rsItem.getLong("MIL.ITEMLANGUAGEID"));
              itemLanguage.setFkLanguageID(rsItem.getString("MIL.FKLANGUAGEID"));
              NaturalLanguage naturalLanguage = new NaturalLanguage();
              naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
              itemLanguage.setLanguage(naturalLanguage);
              itemLanguage.setItem(mainItem);
              
              comprehension = null;
              comprehension = new Comprehension();
              if (rsItem.getString("CMP.ITEMTEXT")!=null && !rsItem.getString("CMP.ITEMTEXT").isEmpty()) {
            	  comprehension.setItemText(AESHelper.decrypt(rsItem.getString("CMP.ITEMTEXT"),key));
              }
              if (rsItem.getString("CMP.ITEMFILEPATH")!=null && !rsItem.getString("CMP.ITEMFILEPATH").isEmpty()) {
            	  comprehension.setItemFilePath(rsItem.getString("CMP.ITEMFILEPATH"));
              }
              if (rsItem.getString("CMP.FILETYPEEXTENSION")!=null && !rsItem.getString("CMP.FILETYPEEXTENSION").isEmpty()) {
            	  comprehension.setFileTypeExtension(FileTypeExtension.values()[Integer.parseInt(rsItem.getString("CMP.FILETYPEEXTENSION"))]);
              }
              
              comprehension.setFkItemLanguageID(itemLanguage.getItemLanguageID());
              comprehension.setItemLanguage(itemLanguage);
              
              mainItemLanguageId=rsItem.getLong("MIL.ITEMLANGUAGEID");
          }
			
		}
		
		// The last sub-item and passage are attached after the loop; no rows leaves an empty list.
		if (subItem!=null && optionSubItems!=null)
		{
			  subItem.setOptionList(optionSubItems);				
			  subItems.add(subItem);
				
				comprehension.setSubItemList(subItems);
				comprehensions.add(comprehension);
				
				subItems=null;
		}
			
		examViewModel.setComprehensions(comprehensions);
		return examViewModel;
	  } catch (Exception e) {
          throw e;
      } finally {
          if (rsItem != null) {
              rsItem.close();
              rsItem = null;
          }
          if (preparedStatementItem != null) {
              preparedStatementItem.close();
              preparedStatementItem = null;
          }
      }
  }
  
	
	/** get candidate item associations of the sub items of a main item */
	private void subItemWiseCandidateItemAssociations(ExamViewModel examViewModel,Connection dbConnection,Item mainItem) throws Exception
    {
            // Attaches to the main candidate row the candidate rows of its sub-items for this
            // exam, each with the number of correct options in its key.
            PreparedStatement preparedStatement = null;
            ResultSet rs = null;
            try {
                    // LEFT JOIN keeps sub-items with no correct option, at count 0; grouping by
                    // FKITEMID gives one row per sub-item, ordered by row id.
                    String itemSQL="SELECT CIA.CANDIDATEEXAMITEMID,CIA.FKCANDIDATEEXAMID,CIA.FKCANDIDATEID,CIA.FKITEMID,CIA.ITEMSTATUS,CIA.FKPARENTITEMID,COUNT(IO.OPTIONID) AS OPTCOUNT "
                            + " FROM CANDIDATEITEMASSOCIATION CIA "
                            + " LEFT JOIN ITEMOPTION IO ON IO.FKITEMID = CIA.FKITEMID AND IO.ISCORRECT = true"
                            + " WHERE CIA.FKCANDIDATEEXAMID = ? AND CIA.FKPARENTITEMID = ?"
                            + " GROUP BY CIA.FKITEMID ORDER BY CIA.CANDIDATEEXAMITEMID ";
                    preparedStatement = dbConnection.prepareStatement(itemSQL);
                    preparedStatement.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
                    preparedStatement.setLong(2, mainItem.getItemID());
                    rs = preparedStatement.executeQuery();
                    List<CandidateItemAssociation> candidateItemAssociations=new ArrayList<CandidateItemAssociation>();
                    CandidateItemAssociation candidateItemAssociation = null;
                    while (rs.next()) {
                            candidateItemAssociation=new CandidateItemAssociation();
                            candidateItemAssociation.setCandidateExamItemID(rs.getLong("CIA.CANDIDATEEXAMITEMID"));
                            candidateItemAssociation.setFkCandidateExamID(rs.getLong("CIA.FKCANDIDATEEXAMID"));
                            candidateItemAssociation.setFkCandidateID(rs.getLong("CIA.FKCANDIDATEID"));
                            candidateItemAssociation.setFkItemID(rs.getLong("CIA.FKITEMID"));
                            candidateItemAssociation.setItemStatus(ItemStatus.values()[rs.getInt("CIA.ITEMSTATUS")]);
                            candidateItemAssociation.setFkParentItemID(rs.getLong("CIA.FKPARENTITEMID"));
                            // The correct-option count is passed as a string in the object field.
                            candidateItemAssociation.setObject(rs.getString("OPTCOUNT"));
                            candidateItemAssociations.add(candidateItemAssociation);
                            candidateItemAssociation = null;
                    }
                    // Replaces any sub-item list already held by the main candidate row.
                    examViewModel.getCandidateItemAssociation().setCandidateSubItemAssociations(candidateItemAssociations);
                    
            } catch (Exception e) {
                    throw e;
            } finally {
                    if (rs != null) {
                            rs.close();
                            rs=null;
                    }
                    if (preparedStatement != null) {
                            preparedStatement.close();
                            preparedStatement=null;
                    } 
            }
    }

	/**
	 * Loads the multimedia entries of a main item, with their sub-items (and,
	 * for MCMC sub-items, their options), for the given paper and candidate
	 * exam, and attaches them to the exam view model. Returns null when the
	 * main item has no multimedia.
	 */
	private ExamViewModel loadMMMainItemWithSubItem(long paperID, ExamViewModel examViewModel, Connection dbConnection, Item mainItem)
			throws SQLException, Exception {

		PreparedStatement preparedStatementItem = null;
		ResultSet rsItem = null;
		List<Multimedia> multimedias = new ArrayList<Multimedia>();
		try {
			// Looks up the distinct sub-item types of the item's multimedia rows to choose the
			// loading branch.
			preparedStatementItem = dbConnection.prepareStatement(
					"SELECT DISTINCT M.SUBITEMTYPE FROM ITEM I "
							+ "INNER JOIN ITEMLANGUAGE IL ON IL.FKITEMID=I.ITEMID "
							+ "INNER JOIN MULTIMEDIA M ON M.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID "
							+ "WHERE I.ITEMID=?");
			preparedStatementItem.setLong(1, mainItem.getItemID());
			rsItem = preparedStatementItem.executeQuery();
			// No multimedia row means there is nothing to load, and null is returned instead of
			// the view model.
			if (rsItem.next() == false) {
				return null;
			}

			// Only the first distinct type is read, so it alone decides the branch.
			if (ItemType.MCMC == ItemType.values()[Integer.parseInt(rsItem
					.getString("M.SUBITEMTYPE"))]) {
				// The type statement is closed and rsItem dropped before the next query; closing
				// the statement released that result set.
				preparedStatementItem.close();
				preparedStatementItem = null;
				rsItem = null;
				// Options are ordered by the candidate exam's randomized option sequence
				String subItemSQl = " SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,NL.LANGUAGENAME,CMP.ITEMTEXT,CMP.ITEMFILEPATH,CMP.FILETYPEEXTENSION,CMP.MULTIMEDIATYPE,I.ITEMID,I.ITEMTYPE,I.NOOFOPTIONS, "
						+ " IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,SI.SUBITEMID,SI.FKITEMLANGUAGEID, "
						+ " SI.SUBITEMIMAGE,SI.SUBITEMTEXT,IOP.OPTIONID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO, "
						+ " OL.OPTIONLANGUAGEID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE,CMP.SUBITEMTYPE "
						+ " FROM ITEMLANGUAGE MIL "
						+ " INNER JOIN MULTIMEDIA CMP ON CMP.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID"
						+ " INNER JOIN NATURALLANGUAGE NL ON NL.ID = MIL.FKLANGUAGEID"
						+ " INNER JOIN SUBITEM SI "
						+ " ON SI.FKITEMLANGUAGEID = CMP.FKITEMLANGUAGEID "
						+ " INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID "
						+ " INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID "
						+ " INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID = IOP.OPTIONID AND OL.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID "
						+ " INNER JOIN OPTIONSUBITEM OSI ON OSI.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID "
						+ " INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID "
						+ " INNER JOIN (SELECT SUBSTRING(seq, SEQUENCE + 1, 1) AS OPTIONSEQUENCENO, (SEQUENCE + 1) DISPLAYSEQ FROM SEQUENCEMASTER,  (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = ?) sel1  WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO "
						+ " WHERE MIL.FKITEMID = ? AND MIL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) "
						+ " ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID , OPTRNDM.DISPLAYSEQ ";

				// Bound like the comprehension query: candidate exam id for the option order, then
				// main item id and paper id.
				preparedStatementItem = dbConnection
						.prepareStatement(subItemSQl);
				preparedStatementItem.setLong(1, examViewModel
						.getCandidateItemAssociation()
						.getFkCandidateExamID());
				preparedStatementItem.setLong(2, mainItem.getItemID());
				preparedStatementItem.setLong(3, paperID);
				rsItem = preparedStatementItem.executeQuery();
				long itemLanguageID = 0;
				long mainItemLanguageID = 0;
				SubItem subItem = null;
				Multimedia multimedia = null;
				List<SubItem> subItems = new ArrayList<SubItem>();
				List<OptionSubItem> optionSubItems = null;

				// Rows are grouped by main item language, then by sub-item; each row carries one option
				while (rsItem.next()) {
					// Same sub-item language as the previous row: one more option for the current
					// sub-item.
					if (itemLanguageID == rsItem.getLong("IL.ITEMLANGUAGEID")) {
						Option option = new Option();
						option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
						option.setOptionSequenceNo(rsItem
								.getInt("IOP.OPTIONSEQUENCENO"));
						option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
						option.setFkItemID(rsItem.getLong("I.ITEMID"));
						OptionLanguage optionLanguage = new OptionLanguage();
						optionLanguage.setFkItemLanguageID(itemLanguageID);
						optionLanguage.setOptionLanguageID(rsItem
								.getLong("OL.OPTIONLANGUAGEID"));
						optionLanguage.setOption(option);
						OptionSubItem optionSubItem = new OptionSubItem();
						optionSubItem.setOptionLanguageID(rsItem
								.getLong("OL.OPTIONLANGUAGEID"));
						if (rsItem.getString("OSI.SUBOPTIONTEXT") != null
								&& !rsItem.getString("OSI.SUBOPTIONTEXT")
										.isEmpty()) {
							optionSubItem.setSubOptionText(AESHelper
									.decrypt(
											rsItem.getString("OSI.SUBOPTIONTEXT"),
											key));
						}
						if (rsItem.getString("OSI.SUBOPTIONIMAGE") != null
								&& !rsItem.getString("OSI.SUBOPTIONIMAGE")
										.isEmpty()) {
							optionSubItem.setSubOptionImage(rsItem
									.getString("OSI.SUBOPTIONIMAGE"));
						}
						optionSubItem.setOptionLanguage(optionLanguage);
						optionSubItems.add(optionSubItem);

					} else {
						// A sub-item change stores the finished sub-item; a main language change
						// also closes the current multimedia with its sub-items.
						if (subItem != null && optionSubItems != null) {
							subItem.setOptionList(optionSubItems);
							subItems.add(subItem);
							if (mainItemLanguageID != rsItem
									.getLong("MIL.ITEMLANGUAGEID")) {
								multimedia.setSubItemList(subItems);
								multimedias.add(multimedia);
								subItems = null;
								subItems = new ArrayList<SubItem>();
							}
						}
						itemLanguageID = rsItem.getLong("IL.ITEMLANGUAGEID");
						optionSubItems = null;
						optionSubItems = new ArrayList<OptionSubItem>();
						subItem = null;
						Item item = new Item();
						item.setItemID(rsItem.getLong("I.ITEMID"));
						item.setItemtype(ItemType.values()[Integer
								.parseInt(rsItem.getString("I.ITEMTYPE"))]);
						item.setNoOfOptions(rsItem.getInt("I.NOOFOPTIONS"));
						ItemLanguage itemLanguage = new ItemLanguage();
						itemLanguage.setItemLanguageID(rsItem
								.getLong("IL.ITEMLANGUAGEID"));
						itemLanguage
								.setFkLanguageID(rsItem
										.getString("IL.FKLANGUAGEID"));
						NaturalLanguage naturalLanguage = new NaturalLanguage();
						naturalLanguage.setLanguageName(rsItem
								.getString("NL.LANGUAGENAME"));
						itemLanguage.setLanguage(naturalLanguage);
						itemLanguage.setItem(item);
						subItem = new SubItem();
						subItem.setSubItemID(rsItem.getLong("SI.SUBITEMID"));
						subItem.setFkItemLanguageID(rsItem
								.getLong("IL.ITEMLANGUAGEID"));
						if (rsItem.getString("SI.SUBITEMTEXT") != null
								&& !rsItem.getString("SI.SUBITEMTEXT")
										.isEmpty()) {
							subItem.setSubItemText(AESHelper.decrypt(
									rsItem.getString("SI.SUBITEMTEXT"), key));
						}
						if (rsItem.getString("SI.SUBITEMIMAGE") != null
								&& !rsItem.getString("SI.SUBITEMIMAGE")
										.isEmpty()) {
							subItem.setSubItemImage(rsItem
									.getString("SI.SUBITEMIMAGE"));
						}
						subItem.setFkItemLanguageID(itemLanguage
								.getItemLanguageID());
						subItem.setItemLanguage(itemLanguage);
						Option option = new Option();
						option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
						option.setOptionSequenceNo(rsItem
								.getInt("IOP.OPTIONSEQUENCENO"));
						option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
						option.setFkItemID(rsItem.getLong("I.ITEMID"));
						OptionLanguage optionLanguage = new OptionLanguage();
						optionLanguage.setFkItemLanguageID(itemLanguage
								.getItemLanguageID());
						optionLanguage.setOptionLanguageID(rsItem
								.getLong("OL.OPTIONLANGUAGEID"));
						optionLanguage.setOption(option);
						OptionSubItem optionSubItem = new OptionSubItem();
						optionSubItem.setOptionLanguageID(rsItem
								.getLong("OL.OPTIONLANGUAGEID"));
						if (rsItem.getString("OSI.SUBOPTIONTEXT") != null
								&& !rsItem.getString("OSI.SUBOPTIONTEXT")
										.isEmpty()) {
							optionSubItem.setSubOptionText(AESHelper
									.decrypt(
											rsItem.getString("OSI.SUBOPTIONTEXT"),
											key));
						}
						if (rsItem.getString("OSI.SUBOPTIONIMAGE") != null
								&& !rsItem.getString("OSI.SUBOPTIONIMAGE")
										.isEmpty()) {
							optionSubItem.setSubOptionImage(rsItem
									.getString("OSI.SUBOPTIONIMAGE"));
						}
						optionSubItem.setOptionLanguage(optionLanguage);
						optionSubItems.add(optionSubItem);
					}
					// Runs after the sub-item handling, so the previous multimedia is closed
					// before a new one replaces it.
					if (mainItemLanguageID != rsItem
							.getLong("MIL.ITEMLANGUAGEID")) {
						ItemLanguage itemLanguage = new ItemLanguage();
						itemLanguage.setItemLanguageID(rsItem
								.getLong("MIL.ITEMLANGUAGEID"));
						itemLanguage
								.setFkLanguageID(rsItem
										.getString("MIL.FKLANGUAGEID"));
						NaturalLanguage naturalLanguage = new NaturalLanguage();
						naturalLanguage.setLanguageName(rsItem
								.getString("NL.LANGUAGENAME"));
						itemLanguage.setLanguage(naturalLanguage);
						itemLanguage.setItem(mainItem);
						multimedia = null;
						multimedia = new Multimedia();
						if (rsItem.getString("CMP.ITEMTEXT") != null
								&& !rsItem.getString("CMP.ITEMTEXT").isEmpty()) {
							multimedia.setItemText(AESHelper.decrypt(
									rsItem.getString("CMP.ITEMTEXT"), key));
						}
						if (rsItem.getString("CMP.ITEMFILEPATH") != null
								&& !(rsItem.getString("CMP.ITEMFILEPATH")
										.isEmpty())) {
							multimedia.setItemFilePath(rsItem
									.getString("CMP.ITEMFILEPATH"));
						}
						if (rsItem.getString("CMP.FILETYPEEXTENSION") != null
								&& !(rsItem.getString("CMP.FILETYPEEXTENSION")
										.isEmpty())) {
							multimedia.setFileTypeExtension(FileTypeExtension
									.values()[Integer.parseInt(rsItem
									.getString("CMP.FILETYPEEXTENSION"))]);
						}
						// MULTIMEDIATYPE, FILETYPEEXTENSION and SUBITEMTYPE are ordinals indexing
						// their enums.
						multimedia.setMultimediaType(MultimediaType
								.values()[rsItem.getInt("CMP.MULTIMEDIATYPE")]);
						multimedia.setSubItemType(ItemType.values()[Integer.parseInt(rsItem
								.getString("CMP.SUBITEMTYPE"))]);
						multimedia.setFkItemLanguageID(itemLanguage
								.getItemLanguageID());
						multimedia.setItemLanguage(itemLanguage);
						mainItemLanguageID = rsItem
								.getLong("MIL.ITEMLANGUAGEID");
					}
				}
				// The last sub-item and multimedia are attached after the loop; no rows leaves the
				// list empty.
				if (subItem != null && optionSubItems != null) {
					subItem.setOptionList(optionSubItems);
					subItems.add(subItem);
					multimedia.setSubItemList(subItems);
					multimedias.add(multimedia);
					subItems = null;
				}

				examViewModel.setMultimedias(multimedias);

			} else {
				// The type statement is released before the option-free query is prepared.
				preparedStatementItem.close();
				preparedStatementItem = null;
				rsItem = null;

				// Sub-items without options, with their answer duration and answering mode
				String subItemSQl = " SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,NL.LANGUAGENAME,CMP.ITEMTEXT,CMP.ITEMFILEPATH,CMP.FILETYPEEXTENSION,CMP.MULTIMEDIATYPE,I.ITEMID,I.ITEMTYPE,I.NOOFOPTIONS, "
						+ " IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,SI.SUBITEMID,SI.FKITEMLANGUAGEID, "
						+ " SI.SUBITEMIMAGE,SI.SUBITEMTEXT,CMP.SUBITEMTYPE,SI.ANSWERDURATION,SI.ANSWERINGMODE "
						+ " FROM ITEMLANGUAGE MIL "
						+ " INNER JOIN MULTIMEDIA CMP ON CMP.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID"
						+ " INNER JOIN NATURALLANGUAGE NL ON NL.ID = MIL.FKLANGUAGEID"
						+ " INNER JOIN SUBITEM SI "
						+ " ON SI.FKITEMLANGUAGEID = CMP.FKITEMLANGUAGEID "
						+ " INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID "
						+ " INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID "
						+ " WHERE MIL.FKITEMID = ? AND MIL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) "
						+ " ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID";

				// This query has no option order, so only the main item id and paper id are bound.
				preparedStatementItem = dbConnection
						.prepareStatement(subItemSQl);
				preparedStatementItem.setLong(1, mainItem.getItemID());
				preparedStatementItem.setLong(2, paperID);
				rsItem = preparedStatementItem.executeQuery();
				long itemLanguageID = 0;
				long mainItemLanguageID = 0;
				SubItem subItem = null;
				Multimedia multimedia = null;
				List<SubItem> subItems = new ArrayList<SubItem>();
				while (rsItem.next()) {
					// With no options each row is one sub-item; a new sub-item language closes the
					// previous sub-item and opens the next.
					if (itemLanguageID != rsItem.getLong("IL.ITEMLANGUAGEID")) {
						if (subItem != null) {
							subItems.add(subItem);
							if (mainItemLanguageID != rsItem
									.getLong("MIL.ITEMLANGUAGEID")) {
								multimedia.setSubItemList(subItems);
								multimedias.add(multimedia);
								subItems = null;
								subItems = new ArrayList<SubItem>();
							}
						}
						itemLanguageID = rsItem.getLong("IL.ITEMLANGUAGEID");
						subItem = null;
						Item item = new Item();
						item.setItemID(rsItem.getLong("I.ITEMID"));
						item.setItemtype(ItemType.values()[Integer
								.parseInt(rsItem.getString("I.ITEMTYPE"))]);
						item.setNoOfOptions(rsItem.getInt("I.NOOFOPTIONS"));
						ItemLanguage itemLanguage = new ItemLanguage();
						itemLanguage.setItemLanguageID(rsItem
								.getLong("IL.ITEMLANGUAGEID"));
						itemLanguage
								.setFkLanguageID(rsItem
										.getString("IL.FKLANGUAGEID"));
						NaturalLanguage naturalLanguage = new NaturalLanguage();
						naturalLanguage.setLanguageName(rsItem
								.getString("NL.LANGUAGENAME"));
						itemLanguage.setLanguage(naturalLanguage);
						itemLanguage.setItem(item);
						subItem = new SubItem();
						subItem.setSubItemID(rsItem.getLong("SI.SUBITEMID"));
						subItem.setFkItemLanguageID(rsItem
								.getLong("IL.ITEMLANGUAGEID"));
						if (rsItem.getString("SI.SUBITEMTEXT") != null
								&& !rsItem.getString("SI.SUBITEMTEXT")
										.isEmpty()) {
							subItem.setSubItemText(AESHelper.decrypt(
									rsItem.getString("SI.SUBITEMTEXT"), key));
						}
						if (rsItem.getString("SI.SUBITEMIMAGE") != null
								&& !rsItem.getString("SI.SUBITEMIMAGE")
										.isEmpty()) {
							subItem.setSubItemImage(rsItem
									.getString("SI.SUBITEMIMAGE"));
						}
						
						subItem.setAnswerDuration(rsItem
								.getString("SI.ANSWERDURATION"));
						// ANSWERINGMODE is an ordinal string indexing MultimediaType;
						// ANSWERDURATION is kept as stored text.
						subItem.setAnsweringMode(MultimediaType.values()[Integer
								.parseInt(rsItem.getString("SI.ANSWERINGMODE"))]);
						subItem.setFkItemLanguageID(itemLanguage
								.getItemLanguageID());
						subItem.setItemLanguage(itemLanguage);
					}
					// Runs after the sub-item step, so the old multimedia gets its list before
					// being replaced.
					if (mainItemLanguageID != rsItem
							.getLong("MIL.ITEMLANGUAGEID")) {
						ItemLanguage itemLanguage = new ItemLanguage();
						itemLanguage.setItemLanguageID(rsItem
								.getLong("MIL.ITEMLANGUAGEID"));
						itemLanguage
								.setFkLanguageID(rsItem
										.getString("MIL.FKLANGUAGEID"));
						NaturalLanguage naturalLanguage = new NaturalLanguage();
						naturalLanguage.setLanguageName(rsItem
								.getString("NL.LANGUAGENAME"));
						itemLanguage.setLanguage(naturalLanguage);
						itemLanguage.setItem(mainItem);
						multimedia = null;
						multimedia = new Multimedia();
						if (rsItem.getString("CMP.ITEMTEXT") != null
								&& !rsItem.getString("CMP.ITEMTEXT").isEmpty()) {
							multimedia.setItemText(AESHelper.decrypt(
									rsItem.getString("CMP.ITEMTEXT"), key));
						}
						if (rsItem.getString("CMP.ITEMFILEPATH") != null
								&& !(rsItem.getString("CMP.ITEMFILEPATH")
										.isEmpty())) {
							multimedia.setItemFilePath(rsItem
									.getString("CMP.ITEMFILEPATH"));
						}
						if (rsItem.getString("CMP.FILETYPEEXTENSION") != null
								&& !(rsItem.getString("CMP.FILETYPEEXTENSION")
										.isEmpty())) {
							multimedia.setFileTypeExtension(FileTypeExtension
									.values()[Integer.parseInt(rsItem
									.getString("CMP.FILETYPEEXTENSION"))]);
						}
						multimedia.setMultimediaType(MultimediaType
								.values()[rsItem.getInt("CMP.MULTIMEDIATYPE")]);
						multimedia.setSubItemType(ItemType.values()[Integer.parseInt(rsItem
								.getString("CMP.SUBITEMTYPE"))]);
						multimedia.setFkItemLanguageID(itemLanguage
								.getItemLanguageID());
						multimedia.setItemLanguage(itemLanguage);
						mainItemLanguageID = rsItem
								.getLong("MIL.ITEMLANGUAGEID");
					}
				}
				// The last sub-item and multimedia are attached after the loop; with no rows the
				// list stays empty.
				if (subItem != null) {
					subItems.add(subItem);
					multimedia.setSubItemList(subItems);
					multimedias.add(multimedia);
					subItems = null;
				}

				examViewModel.setMultimedias(multimedias);
			}
			// Both branches return the same view model with its multimedia list set.
			return examViewModel;
		} catch (Exception e) {
			throw e;
		} finally {
			if (rsItem != null) {
				rsItem.close();
				rsItem = null;
			}
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
		}
	}
}
