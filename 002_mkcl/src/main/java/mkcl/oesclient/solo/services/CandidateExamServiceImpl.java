package mkcl.oesclient.solo.services;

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

/**
 * Reads candidate exam rows from the local database, decrypting the marks and elapsed time columns
 * on read. Each method opens its own connection and closes it before returning.
 */
public class CandidateExamServiceImpl implements ICandidateExamService {

	private static final Logger LOGGER = LoggerFactory.getLogger(CandidateExamServiceImpl.class);

	private ISqlOperation icrudCandidate = new ISqlOperationImpl();

	// AES key for the encrypted marks and elapsed time columns
	private String key = "CHANGE_ME_KEY_16";

	@Override
	public List<CandidateExam> getCandidateByEventID(long fkEventID) {
		List<CandidateExam> candidateExamList = new ArrayList<CandidateExam>();
		CandidateExam candidateExam = null;
		Candidate candidate = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {
			// GROUP BY on FKCANDIDATEID yields at most one row per candidate for the event, even
			// when a candidate has several exam rows.
			String fetchOneSQL = "SELECT C.CANDIDATEID AS  CANDIDATEID , C.CANDIDATEQUALIFICATION AS CANDIDATEQUALIFICATION ,"
					+ "C.CLIENTID AS CLIENTID , C.CANDIDATEUSERNAME AS CANDIDATEUSERNAME,C.CANDIDATECODE AS CANDIDATECODE, "
					+ "  C.CANDIDATEPASSWORD AS CANDIDATEPASSWORD , C.CANDIDATEFIRSTNAME AS CANDIDATEFIRSTNAME ,"
					+ "C.CANDIDATELASTNAME AS CANDIDATELASTNAME ,C.CANDIDATEMIDDLENAME AS CANDIDATEMIDDLENAME, "
					+ " C.CANDIDATEGENDER AS CANDIDATEGENDER, C.CANDIDATEDOB AS CANDIDATEDOB , "
					+ " CE.CANDIDATEEXAMID AS CANDIDATEEXAMID,CE.FKCANDIDATEID AS FKCANDIDATEID ,"
					+ "CE.FKEXAMVENUEID AS FKEXAMVENUEID, CE.FKPAPERID AS FKPAPERID, "
					+ " CE.CANDIDATEPAPERLANGUAGE AS CANDIDATEPAPERLANGUAGE, CE.FKEXAMEVENTID AS FKEXAMEVENTID , "
					+ "CE.ATTEMPTNO AS ATTEMPTNO , CE.ATTEMPTDATE AS ATTEMPTDATE ,CE.MARKSOBTAINED AS MARKSOBTAINED , "
					+ "CE.ISEXAMCOMPLETED AS ISEXAMCOMPLETED , CE.ELAPSEDTIME AS ELAPSEDTIME  FROM CANDIDATEEXAM CE "
					+ "INNER JOIN  " + "CANDIDATE C ON CE.FKCANDIDATEID=C.CANDIDATEID " + "WHERE CE.FKEXAMEVENTID=? "
					+ "GROUP BY CE.FKCANDIDATEID";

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
				candidateExam.setCandidatePaperLanguage(rs.getString("CANDIDATEPAPERLANGUAGE"));
				candidateExam.setAttemptNo(rs.getLong("ATTEMPTNO"));
				candidateExam.setAttemptDate(rs.getDate("ATTEMPTDATE"));
				// A null MARKSOBTAINED or ELAPSEDTIME stays null and is not passed to decrypt.
				// Decrypting with a different key than the one that wrote the column throws, which
				// ends the loop.
				candidateExam
						.setMarksObtained(((rs.getString("MARKSOBTAINED") == null ? null
								: AESHelper.decrypt(rs.getString("MARKSOBTAINED"), key))));
				candidateExam.setIsExamCompleted(rs.getBoolean("ISEXAMCOMPLETED"));
				candidateExam.setElapsedTime(
						(rs.getString("ELAPSEDTIME") == null ? null : AESHelper.decrypt(rs.getString("ELAPSEDTIME"), key)));

				candidate = new Candidate();
				candidate.setCandidateID(rs.getLong("CANDIDATEID"));
				candidate.setClientID(rs.getLong("CLIENTID"));
				candidate.setCandidateUserName(rs.getString("CANDIDATEUSERNAME"));
				candidate.setCandidateCode(rs.getString("CANDIDATECODE"));
				candidate.setCandidatePassword(rs.getString("CANDIDATEPASSWORD"));
				candidate.setCandidateFirstName(rs.getString("CANDIDATEFIRSTNAME"));
				candidate.setCandidateLastName(rs.getString("CANDIDATELASTNAME"));
				candidate.setCandidateMiddleName(rs.getString("CANDIDATEMIDDLENAME"));
				candidate.setCandidateQualification(rs.getString("CANDIDATEQUALIFICATION"));
				candidate.setCandidateGender(rs.getString("CANDIDATEGENDER"));
				candidate.setCandidateDOB(rs.getDate("CANDIDATEDOB"));

				candidateExam.setCandidate(candidate);
				candidateExamList.add(candidateExam);

			}
		} catch (Exception e) {
			// Rows already added stay in the returned list, so a failure partway through returns a
			// partial list rather than null.
			LOGGER.error("Exception Occured in fetching All record getCandidateByEventID : ", e);
		} finally {
			// Resources close in reverse order of opening, each in its own try, so one failing
			// close does not skip the rest.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set getCandidateByEventID : ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement getCandidateByEventID : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getCandidateByEventID : ", e);
			}
		}
		return candidateExamList;
	}
	
	@Override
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

			rs = preparedStatement.executeQuery();
			// If several rows came back, the last one would win.
			while (rs.next()) {
				candidateExam = new CandidateExam();
				candidateExam.setCandidateExamID(rs.getLong("CANDIDATEEXAMID"));
				candidateExam.setFkCandidateID(rs.getLong("FKCANDIDATEID"));
				candidateExam.setFkExamVenueID(rs.getLong("FKEXAMVENUEID"));
				candidateExam.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				candidateExam.setFkPaperID(rs.getLong("FKPAPERID"));
				candidateExam.setCandidatePaperLanguage(rs.getString("CANDIDATEPAPERLANGUAGE"));
				candidateExam.setAttemptNo(rs.getLong("ATTEMPTNO"));
				candidateExam.setAttemptDate(rs.getDate("ATTEMPTDATE"));
				candidateExam
						.setMarksObtained(((rs.getString("MARKSOBTAINED") == null ? null
								: AESHelper.decrypt(rs.getString("MARKSOBTAINED"), key))));
				candidateExam.setIsExamCompleted(rs.getBoolean("ISEXAMCOMPLETED"));
				candidateExam.setElapsedTime(
						(rs.getString("ELAPSEDTIME") == null ? null : AESHelper.decrypt(rs.getString("ELAPSEDTIME"), key)));
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in fetching All record getCandidateExamByEventIDandPaperID : ", e);
			candidateExam = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set getCandidateExamByEventIDandPaperID : ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement getCandidateExamByEventIDandPaperID : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getCandidateExamByEventIDandPaperID : ", e);
			}
		}
		return candidateExam;
	}
	@Override
	public List<CandidateItemAssociation> getCandidateItemAssociationsByCandidateExamID(long candidateExamID, long paperID) {

		// Stays null when reading fails, and becomes an empty list when the query runs but matches
		// nothing.
		List<CandidateItemAssociation> candidateItemAssociations = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {

			// Only top-level items are listed, ordered by section sequence and then item sequence.
			// SUBCNT counts the child rows whose parent is that item within the same candidate
			// exam.
			String fetchOneSQL = "SELECT I.ITEMTYPE,CID.ITEMSTATUS,CID.FKSECTIONID,CID.FKITEMID,CID.ITEMSEQUENCENUMBER,"
					+ "(SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION WHERE "
					+ "FKCANDIDATEEXAMID=CID.FKCANDIDATEEXAMID AND FKPARENTITEMID=CID.FKITEMID) AS SUBCNT "
					+ "FROM CANDIDATEITEMASSOCIATION CID " + "INNER JOIN SECTION SEC ON SECTIONID=CID.FKSECTIONID "
					+ "INNER JOIN ITEM I ON I.ITEMID = CID.FKITEMID " + "WHERE CID.FKCANDIDATEEXAMID=? AND "
					+ "SEC.FKPAPERID=? AND CID.FKPARENTITEMID IS NULL"
					+ " ORDER BY SEC.SEQUENCENO,CID.ITEMSEQUENCENUMBER";

			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);

			preparedStatement.setLong(1, candidateExamID);
			preparedStatement.setLong(2, paperID);

			rs = preparedStatement.executeQuery();

			candidateItemAssociations = new ArrayList<>();
			CandidateItemAssociation candidateItemAssociation = null;

			while (rs.next()) {
				candidateItemAssociation = new CandidateItemAssociation();
				// Columns are looked up by the prefixed labels as written in the select list, so a
				// change to the query's column names must be matched here.
				candidateItemAssociation.setFkItemID(rs.getLong("CID.FKITEMID"));
				// ITEMSTATUS holds the enum ordinal. Reordering ItemStatus constants changes what
				// stored rows mean, and an out-of-range value throws, which makes the whole result
				// null.
				candidateItemAssociation.setItemStatus(ItemStatus.values()[rs.getInt("CID.ITEMSTATUS")]);
				candidateItemAssociation.setFkSectionID(rs.getLong("CID.FKSECTIONID"));
				candidateItemAssociation.setItemSequenceNumber(rs.getInt("CID.ITEMSEQUENCENUMBER"));
				// The child count is kept as its string form.
				candidateItemAssociation.setObject(rs.getString("SUBCNT"));
				Item item = new Item();
				// ITEMTYPE is read as text and parsed to an ordinal of ItemType. Non-numeric text
				// throws NumberFormatException, and the whole list becomes null.
				item.setItemtype(ItemType.values()[Integer.parseInt(rs.getString("I.ITEMTYPE"))]);
				candidateItemAssociation.setItem(item);
				candidateItemAssociations.add(candidateItemAssociation);
				candidateItemAssociation = null;
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getCandidateItemAssociationsByCandidateExamID : ", e);
			candidateItemAssociations = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set getCandidateItemAssociationsByCandidateExamID : ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement getCandidateItemAssociationsByCandidateExamID : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getCandidateItemAssociationsByCandidateExamID : ", e);
			}
		}
		return candidateItemAssociations;
	}
	@Override
	public boolean isExamCompleated(long candidateID, long eventID, long paperID, long attemptNo) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		try {

			String query = "SELECT ISEXAMCOMPLETED  FROM CANDIDATEEXAM WHERE FKCANDIDATEID=? "
					+ "and FKPAPERID=? and FKEXAMEVENTID=? and ATTEMPTNO=?";

			dbConnection = icrudCandidate.getConnection();

			preparedStatement = dbConnection.prepareStatement(query);

			// Parameters are bound in the placeholder order of the query, with paper before event,
			// which differs from the argument order.
			preparedStatement.setLong(1, candidateID);

			preparedStatement.setLong(2, paperID);

			preparedStatement.setLong(3, eventID);

			preparedStatement.setLong(4, attemptNo);

			resultSet = preparedStatement.executeQuery();

			if (resultSet.next()) {
				
				
				Object result=resultSet.getObject("ISEXAMCOMPLETED");
				
				
				if(result == null)
					return false;
				// Boolean.parseBoolean accepts only the text "true", in any case. A flag returned
				// as a number would read "1" and count as not completed.
				if (!Boolean.parseBoolean(result.toString())) 
					return false;

			} else
				return false;
		}

		catch (SQLException e) {
			LOGGER.error("SQL Exception Occured in isExamCompleated : ", e);
			return false;

		} catch (Exception e) {
			LOGGER.error("Exception Occured in isExamCompleated : ", e);
			return false;

		} finally {

			// The statement is closed even if closing the result set fails, because that failure
			// is caught inside.
			try {
				try {
					if (resultSet != null) {
						resultSet.close();
						resultSet = null;
					}
				} catch (Exception e) {
					LOGGER.error("Exception Occured in closing result set isExamCompleated : ", e);
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement isExamCompleated : ", e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection isExamCompleated : ", e);
			}
		}
		// Reached only when a row was found and its flag is true. The early returns above still
		// run the finally block.
		return true;
	}
	@Override
	public boolean isExamCompleated(long candidateExamID) {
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
				
				
				Object result=resultSet.getObject("ISEXAMCOMPLETED");
				
				
				if(result == null)
					return false;
				// Only text equal to "true", in any case, counts as completed.
				if (!Boolean.parseBoolean(result.toString())) 
					return false;

			} else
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
					LOGGER.error("Exception Occured in closing result set isExamCompleated : ", e);
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement isExamCompleated : ", e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection isExamCompleated : ", e);
			}
		}
		// Reached only when the row exists and its flag is true.
		return true;
	}

}
