package mkcl.oesclient.eschool.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Database lookups that read candidate exam records, their item associations,
 * and the exam completion status for a candidate.
 */
public class eSchoolCandidateExamServices {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(eSchoolCandidateExamServices.class);
	/**
	 * Every method takes its own connection from this object and closes it before returning, so no
	 * connection is held between calls.
	 */
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	private String key = "0123456789abcdef";

	/**
	 * Returns an empty list when the event has no candidates. A failure part way through is only
	 * logged, so the list may hold just the rows read before it.
	 */
	public List<CandidateExam> getCandidateByEventID(long fkEventID) {

		List<CandidateExam> candidateExamList = new ArrayList<CandidateExam>();
		CandidateExam candidateExam = null;
		Candidate candidate = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {

			// GROUP BY FKCANDIDATEID yields one row per candidate for the event even when a
			// candidate has several CANDIDATEEXAM rows, so only one attempt per candidate comes
			// back.
			String fetchOneSQL = "SELECT C.CANDIDATEID AS"
					+ "  CANDIDATEID , C.CANDIDATEQUALIFICATION AS CANDIDATEQUALIFICATION ,"
					+ "C.CLIENTID AS CLIENTID , C.CANDIDATEUSERNAME AS CANDIDATEUSERNAME,"
					+ "C.CANDIDATECODE AS CANDIDATECODE,"
					+ "   C.CANDIDATEPASSWORD AS CANDIDATEPASSWORD , C.CANDIDATEFIRSTNAME AS CANDIDATEFIRSTNAME ,"
					+ "C.CANDIDATELASTNAME AS CANDIDATELASTNAME ,"
					+ "C.CANDIDATEMIDDLENAME AS CANDIDATEMIDDLENAME,"
					+ " C.CANDIDATEGENDER AS CANDIDATEGENDER, C.CANDIDATEDOB AS CANDIDATEDOB "
					+ ", "
					+ " CE.CANDIDATEEXAMID AS CANDIDATEEXAMID,CE.FKCANDIDATEID AS FKCANDIDATEID ,"
					+ "CE.FKEXAMVENUEID AS FKEXAMVENUEID, CE.FKPAPERID AS FKPAPERID, "
					+ " CE.CANDIDATEPAPERLANGUAGE AS CANDIDATEPAPERLANGUAGE, CE.FKEXAMEVENTID AS FKEXAMEVENTID , "
					+ "CE.ATTEMPTNO AS ATTEMPTNO , CE.ATTEMPTDATE AS ATTEMPTDATE ,CE.MARKSOBTAINED AS MARKSOBTAINED , "
					+ "CE.ISEXAMCOMPLETED AS ISEXAMCOMPLETED , CE.ELAPSEDTIME AS ELAPSEDTIME "
					+ " FROM CANDIDATEEXAM CE " + "INNER JOIN "
					+ " CANDIDATE C ON CE.FKCANDIDATEID=C.CANDIDATEID "
					+ "WHERE CE.FKEXAMEVENTID=? GROUP BY CE.FKCANDIDATEID";

			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, fkEventID);
			// execute select SQL stetement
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
				// MARKSOBTAINED and ELAPSEDTIME are stored encrypted and decrypted with the
				// instance key. A null column stays null instead of being passed to decrypt.
				candidateExam.setMarksObtained(rs.getString("MARKSOBTAINED") == null ? null:AESHelper.decrypt(rs.getString("MARKSOBTAINED"), key));
				candidateExam.setIsExamCompleted(rs
						.getBoolean("ISEXAMCOMPLETED"));
				candidateExam.setElapsedTime(rs.getString("ELAPSEDTIME") == null ? null:AESHelper.decrypt(rs.getString("ELAPSEDTIME"), key));
				candidate = new Candidate();
				candidate.setCandidateID(rs.getLong("CANDIDATEID"));
				candidate.setClientID(rs.getLong("CLIENTID"));
				candidate.setCandidateUserName(rs
						.getString("CANDIDATEUSERNAME"));
				candidate.setCandidateCode(rs.getString("CANDIDATECODE"));
				candidate.setCandidatePassword((rs.getString("CANDIDATEPASSWORD")));
				candidate.setCandidateFirstName(rs
						.getString("CANDIDATEFIRSTNAME"));
				candidate.setCandidateLastName(rs
						.getString("CANDIDATELASTNAME"));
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
			LOGGER.error(
					"Exception Occured in fetching All record getCandidateByEventID : ",
					e);
		} finally {

			// Resources close in reverse order of opening, each in its own try, so a failed close
			// still lets the later ones run and the connection is always released.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set getCandidateByEventID : ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement getCandidateByEventID : ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection getCandidateByEventID : ",
						e);
			}
		}
		return candidateExamList;
	}

	/**
	 * Returns null when no row matches or the read fails. If several rows matched, the last one
	 * read would win.
	 */
	public CandidateExam getCandidateExamBycandidateExamID(long candidateExamID) {

		CandidateExam candidateExam = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {

			String fetchOneSQL = "SELECT * FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=?";

			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, candidateExamID);
			// execute select SQL stetement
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
				candidateExam.setMarksObtained(rs.getString("MARKSOBTAINED") == null ? null:AESHelper.decrypt(rs.getString("MARKSOBTAINED"), key));
				candidateExam.setIsExamCompleted(rs
						.getBoolean("ISEXAMCOMPLETED"));
				candidateExam.setElapsedTime(rs.getString("ELAPSEDTIME") == null ? null:AESHelper.decrypt(rs.getString("ELAPSEDTIME"), key));
				
			}

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in fetching All record getCandidateExamByEventIDandPaperID : ",
					e);
			// Discards any partly filled exam so callers see null rather than a half-read record.
			candidateExam = null;
		} finally {

			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set getCandidateExamByEventIDandPaperID : ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement getCandidateExamByEventIDandPaperID : ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection getCandidateExamByEventIDandPaperID : ",
						e);
			}
		}
		return candidateExam;
	}

	/**
	 * paperID limits the rows to sections that belong to that paper.
	 */
	public List<CandidateItemAssociation> getCandidateItemAssociationsByCandidateExamID(
			long candidateExamID, long paperID) {
		// Returns null when any step fails and an empty list when the exam has no matching items,
		// so callers can tell an error from an empty paper.
		List<CandidateItemAssociation> candidateItemAssociations = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {

			// Only top-level items (no parent) of the given paper's sections are returned, ordered
			// by section sequence and then item sequence. SUBCNT counts the child rows of each
			// item within the same candidate exam.
			String fetchOneSQL = "SELECT I.ITEMTYPE,CID.ITEMSTATUS,CID.FKSECTIONID,CID.FKITEMID,CID.ITEMSEQUENCENUMBER,"
					+ "(SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION "
					+ "WHERE FKCANDIDATEEXAMID=CID.FKCANDIDATEEXAMID AND FKPARENTITEMID=CID.FKITEMID) AS SUBCNT"
					+ " FROM CANDIDATEITEMASSOCIATION CID "
					+ "INNER JOIN SECTION SEC ON SECTIONID=CID.FKSECTIONID "
					+ "INNER JOIN ITEM I ON I.ITEMID = CID.FKITEMID "
					+ "WHERE CID.FKCANDIDATEEXAMID=? "
					+ "AND SEC.FKPAPERID=? AND CID.FKPARENTITEMID IS NULL "
					+ "ORDER BY SEC.SEQUENCENO,CID.ITEMSEQUENCENUMBER";

			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, candidateExamID);
			preparedStatement.setLong(2, paperID);

			// execute select SQL stetement
			rs = preparedStatement.executeQuery();
			candidateItemAssociations = new ArrayList<CandidateItemAssociation>();
			CandidateItemAssociation candidateItemAssociation = null;
			while (rs.next()) {
				candidateItemAssociation = new CandidateItemAssociation();
				candidateItemAssociation.setFkItemID(rs
						.getLong("CID.FKITEMID"));
				// The stored ITEMSTATUS is used as an ordinal into ItemStatus, so reordering or
				// inserting enum constants changes what existing rows mean. A value outside the
				// enum range throws, and the catch below turns the whole result into null.
				candidateItemAssociation.setItemStatus(ItemStatus
						.values()[rs.getInt("CID.ITEMSTATUS")]);
				candidateItemAssociation.setFkSectionID(rs
						.getLong("CID.FKSECTIONID"));
				candidateItemAssociation.setItemSequenceNumber(rs
						.getInt("CID.ITEMSEQUENCENUMBER"));
				// number of child items under this item
				candidateItemAssociation.setObject(rs.getString("SUBCNT"));

				Item item = new Item();
				// ITEMTYPE is read as text and parsed to an ordinal of ItemType. Non-numeric text
				// or an out-of-range number throws, which also makes the method return null.
				item.setItemtype(ItemType.values()[Integer.parseInt(rs
						.getString("I.ITEMTYPE"))]);
				candidateItemAssociation.setItem(item);
				candidateItemAssociations.add(candidateItemAssociation);
				candidateItemAssociation = null;
			}

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in getCandidateItemAssociationsByCandidateExamID : ",
					e);
			// Drops rows gathered before the failure so a partial item list is never returned.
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
	 * Returns false when no row matches, the column is null, or any error occurs, so false does
	 * not prove the exam is unfinished.
	 */
	public boolean isExamCompleted(long candidateID, long eventID, long paperID,
			long attemptNo) {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			String query = "SELECT ISEXAMCOMPLETED  FROM CANDIDATEEXAM WHERE FKCANDIDATEID=? and FKPAPERID=? and FKEXAMEVENTID=? and ATTEMPTNO=?";

			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(query);
			// Placeholder order is candidate, paper, event, attempt. This is not the order of the
			// method parameters, so keep the indexes in step with the query text.
			preparedStatement.setLong(1, candidateID);
			preparedStatement.setLong(2, paperID);
			preparedStatement.setLong(3, eventID);
			preparedStatement.setLong(4, attemptNo);

			resultSet = preparedStatement.executeQuery();

			if (resultSet.next()) {
				Object result = resultSet.getObject("ISEXAMCOMPLETED");
				if (result == null)
					return false;
				else if (!Boolean.parseBoolean(result.toString())) {
					return false;
				} else
					return true;
			}
			return false;

		} catch (SQLException e) {
			LOGGER.error("SQL Exception Occured in isExamCompleated : ", e);
			return false;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in isExamCompleated : ", e);
			return false;
		} finally {
			try {
				// The inner try keeps a failed result-set close from skipping the statement close.
				try {
					if (resultSet != null) {
						resultSet.close();
						resultSet = null;
					}
				} catch (Exception e) {
					LOGGER.error(
							"Exception Occured in closing result set isExamCompleated : ",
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
						"Exception Occured in closing connection isExamCompleated : ",
						e);
			}
		}
	}

	/**
	 * Same completion rules as the four-key variant, looked up by the candidate exam's own id.
	 */
	public boolean isExamCompleted(long candidateExamID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			String query = "SELECT ISEXAMCOMPLETED  FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=?";
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(query);
			preparedStatement.setLong(1, candidateExamID);
			resultSet = preparedStatement.executeQuery();

			if (resultSet.next()) {
				Object result = resultSet.getObject("ISEXAMCOMPLETED");
				if (result == null)
					return false;
				else if (!Boolean.parseBoolean(result.toString())) {
					return false;
				} else
					return true;
			}
			return false;

		} catch (SQLException e) {
			LOGGER.error("SQL Exception Occured in isExamCompleated : ", e);
			return false;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in isExamCompleated : ", e);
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
							"Exception Occured in closing result set isExamCompleated : ",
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
						"Exception Occured in closing connection isExamCompleated : ",
						e);
			}
		}
	}
	
}
