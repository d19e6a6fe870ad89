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

/**
 * Group lookups of candidate exam records, candidate item associations and
 * exam completion status through the database.
 */
public class GroupCandidateExamServiceImpl implements
		IGroupCandidateExamService {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(GroupCandidateExamServiceImpl.class);
	/**
	 * Each method opens its own connection from here and closes it in its finally block.
	 */
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	private CandidateExamServiceImpl soloCandidateExamServiceImpl = new CandidateExamServiceImpl();
	private String key = "0123456789abcdef"; // 128 bit key

	/**
	 * Returns one exam record per candidate registered for the event, each carrying its candidate
	 * details.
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
			// Grouping on FKCANDIDATEID yields at most one entry per candidate for the event.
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
				// MARKSOBTAINED and ELAPSEDTIME are stored encrypted. A null column stays null
				// instead of being passed to decrypt.
				candidateExam.setMarksObtained(rs.getString("MARKSOBTAINED") == null ? null
						: AESHelper.decrypt(rs.getString("MARKSOBTAINED"), key));
				candidateExam.setIsExamCompleted(rs
						.getBoolean("ISEXAMCOMPLETED"));
				candidateExam
						.setElapsedTime(rs.getString("ELAPSEDTIME") == null ? null
								: AESHelper.decrypt(
										rs.getString("ELAPSEDTIME"), key));

				// The joined candidate row is attached to the exam record, so callers need no
				// second lookup.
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
				candidateExam.setCandidate(candidate);
				candidateExamList.add(candidateExam);
			}

		} catch (Exception e) {
			// Errors are only logged. The caller gets whatever rows were read before the failure,
			// possibly an empty list, never null.
			LOGGER.error("Exception Occured in getCandidateByEventID  :", e);
		} finally {
			// Resources close in reverse order of opening. Each close sits in its own try so one
			// failure does not skip the rest.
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
	 * Looks up exam records for each listed candidate for one paper and event. A candidate with no
	 * row contributes nothing.
	 */
	@Override
	public List<CandidateExam> getCandidateExamByEventIDandPaperID(
			List<Candidate> candidateIDs, long examEventID, long paperID) {
		List<CandidateExam> candidateExams = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// A null or empty candidate list returns null rather than an empty list.
			if (candidateIDs != null && candidateIDs.size() > 0) {
				String fetchOneSQL = "SELECT * FROM CANDIDATEEXAM WHERE FKCANDIDATEID=? and FKPAPERID=? and FKEXAMEVENTID=? ";
				dbConnection = this.icrudCandidate.getConnection();
				preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
				CandidateExam candidateExam = null;
				candidateExams = new ArrayList<>();
				// One query per candidate reuses the single prepared statement, so every parameter
				// is rebound on each pass.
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
					// Closed and nulled here so each candidate's result set is released before the
					// next execute and the finally block does not close it again.
					rs.close();
					rs = null;
				}
			}
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in fetching All record in getCandidateExamByEventIDandPaperID  : ",
					e);
			// Partial results are discarded. Any failure, including a decrypt error, returns null.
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
	 * Returns a candidate exam's item associations for one paper, in the order items appear in the
	 * paper.
	 */
	@Override
	public List<CandidateItemAssociation> getCandidateItemAssociationsByCandidateExamID(
			long candidateExamID, long paperID) {
		List<CandidateItemAssociation> candidateItemAssociations = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {

			// Only items whose section belongs to paperID are returned. They are ordered by
			// section sequence, then by item sequence within the section.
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
				candidateItemAssociation
						.setMarksObtained(rs.getString("MARKSOBTAINED") == null ? null
								: AESHelper.decrypt(
										rs.getString("MARKSOBTAINED"), key));

				// ITEMSTATUS is stored as the ordinal of ItemStatus, so reordering or inserting
				// enum constants changes how stored rows are read. An out-of-range value throws,
				// and the method then returns null.
				candidateItemAssociation.setItemStatus(ItemStatus.values()[rs
						.getInt("ITEMSTATUS")]);
				candidateItemAssociation
						.setFkSectionID(rs.getLong("FKSECTIONID"));
				candidateItemAssociation.setItemSequenceNumber(rs
						.getInt("ITEMSEQUENCENUMBER"));
				candidateItemAssociations.add(candidateItemAssociation);
			}

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in getCandidateItemAssociationsByCandidateExamID : ",
					e);
			// Any failure returns null rather than a partial list.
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
	 * Tells whether any of the given candidates has completed the given paper in the given event.
	 */
	@Override
	public boolean isExamCompleated(List<Candidate> candidates, long eventID,
			long paperID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			// A null or empty list returns false without opening a connection.
			if (candidates == null || candidates.size() == 0)
				return false;
			StringBuilder candidateIDsStr = new StringBuilder();
			// Starts at 1 because the first placeholder is already in the literal "IN (? ". For
			// three candidates this appends ",?,?", giving IN (? ,?,? ).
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
			// Candidate IDs fill placeholders 1..n. Then paperID goes to n+1 and eventID to n+2,
			// matching the order FKPAPERID, FKEXAMEVENTID in the query text. For three candidates,
			// paperID binds at 4 and eventID at 5.
			int paramIndex = 1, length = candidates.size();
			for (int i = 0; i < length; i++, paramIndex++)
				preparedStatement.setLong(paramIndex, candidates.get(i)
						.getCandidateID());
			preparedStatement.setLong(paramIndex++, paperID);
			preparedStatement.setLong(paramIndex++, eventID);
			resultSet = preparedStatement.executeQuery();
			// COUNT always yields one row. The result is true as soon as at least one listed
			// candidate has a completed row for this paper and event.
			if (resultSet.next()) {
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
			LOGGER.error("SQL Exception Occured in isExamCompleated  : ", e);
			return false;
		} catch (Exception e) {
			LOGGER.error("Exception Occured isExamCompleated  : ", e);
			return false;
		} finally {
			try {
				// Inner try so a failure closing the result set still lets the statement close.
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

}
