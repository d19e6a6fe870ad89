/*
 * Reads and writes one candidate's exam on the local database: the exam row, the items pulled for
 * it, the candidate's answers and the final score, and the paper and event settings these steps
 * depend on. Items must be pulled into CANDIDATEITEMASSOCIATION before they can be loaded or
 * saved. The option order that the loaders join on is written into OPTIONSEQ when the paper
 * language is first set, so that must happen before any option loader runs. Each public method
 * that touches the database takes its own connection from icrudCandidate and closes it in finally;
 * private loaders and save helpers work on the caller's connection and leave it open. Marks,
 * elapsed time, counts, item texts and option texts are stored AES-encrypted with the key field
 * and are decrypted as they are read.
 */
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
import java.sql.Types;
import java.util.Date;
import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oesclient.commons.utilities.ExamHelper;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.ItemBankItemAssociation;
import mkcl.oesserver.model.Comprehension;
import mkcl.oesserver.model.FileTypeExtension;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.oesserver.model.Option;
import mkcl.oesserver.model.OptionLanguage;
import mkcl.oesserver.model.OptionTwoStageReasoning;
import mkcl.oesserver.model.TwoStageReasoning;
import mkcl.oesserver.model.MultipleChoiceMultipleCorrect;
import mkcl.oesserver.model.OptionMultipleCorrect;
import mkcl.oesserver.model.OptionSubItem;
import mkcl.oesserver.model.SubItem;
import mkcl.oesserver.model.MultipleChoiceSingleCorrect;
import mkcl.oesserver.model.OptionPictureIdentification;
import mkcl.oesserver.model.OptionSingleCorrect;
import mkcl.oesserver.model.PictureIdentification;
import mkcl.oesserver.model.PictureIdentificatonImg;
import mkcl.oesclient.model.CandidateAnswer;
import java.util.HashMap;
import mkcl.oespcs.model.Instructions;
import mkcl.oespcs.model.MediumOfPaper;
import mkcl.oesclient.commons.utilities.EnumHelper;
import mkcl.oesclient.viewmodel.QuestionPaperPartialViewModel;
import mkcl.oespcs.model.ExamWindowMode;
import mkcl.oesserver.model.MultimediaType;
import java.util.LinkedHashMap;
import java.util.Map;
import mkcl.oespcs.model.PaperType;
import mkcl.oesserver.model.Simulation;
import mkcl.oesserver.model.Multimedia;
import mkcl.oesserver.model.MatchingPairs;
import mkcl.oesserver.model.Practical;
import mkcl.oesclient.viewmodel.InstructionTemplateViewModel;
import mkcl.oespcs.model.ExamType;
import mkcl.oespcs.model.TemplateType;
import mkcl.oesserver.model.RIFORM;
import mkcl.oesserver.model.OptionSuccess;
import mkcl.oesserver.model.Success;

/**
 * Holds almost no per-call state. Apart from the connection source, the key and one static lookup
 * table, every JDBC object lives in local variables, so separate calls never share statements or
 * result sets.
 */
public class CandidateExamServiceImpl implements ICandidateExamService {

	private static final Logger LOGGER = LoggerFactory.getLogger(CandidateExamServiceImpl.class);

	/**
	 * Connection source for every public method. Each call takes a fresh connection from it and
	 * closes that connection before returning, so no connection is held between calls.
	 */
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();

	// AES key for the encrypted marks and elapsed time columns
	private String key = EncryptionHelper.encryptDecryptKey;

	/**
	 * Lists the candidates booked on one exam event, each as a CandidateExam that carries its
	 * Candidate. The list is never null: no match gives an empty list, and a failure partway
	 * through returns the rows already added.
	 */
	@Override
	public List<CandidateExam> getCandidateByEventID(long fkEventID) {
		List<CandidateExam> candidateExamList = new ArrayList<CandidateExam>();
		CandidateExam candidateExam = null;
		Candidate candidate = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {
			// GROUP BY FKCANDIDATEID collapses several exam rows of one candidate, for example two
			// papers in the same event, into a single result row, so each candidate appears once.
			// Which of those exam rows supplies the CE columns is left to the database.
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
				// Marks and elapsed time are stored encrypted. A null column stays null instead of
				// being passed to decrypt, so an exam that has not been scored shows null marks.
				candidateExam
						.setMarksObtained(((rs.getString("MARKSOBTAINED") == null ? null
								: AESHelper.decrypt(rs.getString("MARKSOBTAINED"), key))));
				candidateExam.setIsExamCompleted(rs.getBoolean("ISEXAMCOMPLETED"));
				candidateExam.setElapsedTime(
						(rs.getString("ELAPSEDTIME") == null ? null : AESHelper.decrypt(rs.getString("ELAPSEDTIME"), key)));

				// The candidate is built from the same joined row, so the caller gets the exam and
				// the person in one object without a second query. The password column is copied
				// exactly as it is stored.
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
			// On failure the partly built list is returned rather than null, so callers cannot
			// tell a failed read from a short one.
			LOGGER.error("Exception Occured in fetching All record getCandidateByEventID : ", e);
		} finally {
			// Each close sits in its own try, so a failure closing the result set still lets the
			// statement and then the connection close.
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
	
	/**
	 * Reads one exam row by its key and decrypts its marks and elapsed time. Returns null when no
	 * row matches or anything fails, so callers must null-check; updateCadidateExamLang returns
	 * this method's result directly to its own caller.
	 */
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
			// The id is the table's key, so the loop reads at most one row.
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
			// Reset so that a half-filled object built before the failure is not returned.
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
	/**
	 * Lists the top-level items of one paper for a candidate exam in display order: sections by
	 * SEQUENCENO, then items by ITEMSEQUENCENUMBER. Rows that have a parent item (sub-items of
	 * grouped items) are excluded here but counted in SUBCNT. Returns an empty list when there are
	 * no items and null on failure.
	 */
	@Override
	public List<CandidateItemAssociation> getCandidateItemAssociationsByCandidateExamID(long candidateExamID, long paperID) {

		List<CandidateItemAssociation> candidateItemAssociations = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {

			// The correlated subquery counts this exam's association rows whose FKPARENTITEMID is
			// the current item. For example it gives 3 for a parent with three sub-items and 0 for
			// a plain item.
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
				candidateItemAssociation.setFkItemID(rs.getLong("CID.FKITEMID"));
				// Status and type are stored as enum ordinals. A stored number outside the enum
				// throws, and the catch turns that into a null result for the whole list.
				candidateItemAssociation.setItemStatus(ItemStatus.values()[rs.getInt("CID.ITEMSTATUS")]);
				candidateItemAssociation.setFkSectionID(rs.getLong("CID.FKSECTIONID"));
				candidateItemAssociation.setItemSequenceNumber(rs.getInt("CID.ITEMSEQUENCENUMBER"));
				// The sub-item count travels in the association's generic object, as text such as
				// "3", for the caller to read.
				candidateItemAssociation.setObject(rs.getString("SUBCNT"));
				Item item = new Item();
				item.setItemtype(ItemType.values()[Integer.parseInt(rs.getString("I.ITEMTYPE"))]);
				candidateItemAssociation.setItem(item);
				candidateItemAssociations.add(candidateItemAssociation);
				// Cleared after adding so the next iteration cannot reuse the stored object by
				// mistake.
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
	/**
	 * Checks one attempt of one paper in one event. Returns true only when a row matches and its
	 * ISEXAMCOMPLETED value, turned to text, is accepted by Boolean.parseBoolean, which accepts
	 * the word true in any case. No row, a null column, any other text or any failure gives false.
	 */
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

			preparedStatement.setLong(1, candidateID);

			preparedStatement.setLong(2, paperID);

			preparedStatement.setLong(3, eventID);

			preparedStatement.setLong(4, attemptNo);

			resultSet = preparedStatement.executeQuery();

			// Only the first matching row is examined; the attempt number in the filter normally
			// leaves only one.
			if (resultSet.next()) {
				
				
				Object result=resultSet.getObject("ISEXAMCOMPLETED");
				
				
				// A null flag marks an exam that has never been started, so it counts as not
				// completed.
				if(result == null)
					return false;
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

			// The result-set close has its own inner try, so a failure there does not skip closing
			// the statement.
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
		// Reached only after the row was found and its flag parsed as true; every other path has
		// already returned false.
		return true;
	}
	/**
	 * Applies the same completion test as the four-argument overload, but keyed by the exam row's
	 * own id.
	 */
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
		return true;
	}

	/**
	 * Update cadidate exam for first time.
	 * 
	 * @param candidateExamID
	 *            the cadidate exam id
	 * @param languageID
	 *            the language id
	 * @return the candidate exam
	 */
	@Override
	public CandidateExam updateCadidateExamLang(long candidateExamID,
			String languageID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		PreparedStatement selectpreparedStatement = null;
		ResultSet rs = null;
		try {
			// Reads the completion flag and the random-option setting in one query. The join to
			// EXAMEVENTPAPERDETAILS with DELETED=0 means an exam whose event-paper entry is
			// deleted finds no row and gets null back.
			String query = "SELECT CE.ISEXAMCOMPLETED,EPD.ISRANDOMOPTION FROM CANDIDATEEXAM CE INNER JOIN EXAMEVENTPAPERDETAILS EPD ON EPD.FKPAPERID=CE.FKPAPERID AND EPD.EXAMEVENTID=CE.FKEXAMEVENTID WHERE CE.CANDIDATEEXAMID=? AND EPD.DELETED=0";
			dbConnection = icrudCandidate.getConnection();
			selectpreparedStatement = dbConnection.prepareStatement(query);
			selectpreparedStatement.setLong(1, candidateExamID);
			rs = selectpreparedStatement.executeQuery();
			if (!rs.next()) {
				return null;
			}
			// A null completion flag means the exam has never been started, and only then is the
			// row initialised. A row already started (0) or finished (1) is left unchanged and
			// simply re-read.
			Object result = rs.getObject("CE.ISEXAMCOMPLETED");
			if (result == null){
				// Elapsed time starts as an encrypted "0". The ciphertext is written into the
				// statement text, while the other values are bound as parameters.
				String elapsedTime = AESHelper.encrypt("0", key);

				// Query to change status of exam.
				query = new StringBuilder(
						"UPDATE CANDIDATEEXAM SET CANDIDATEPAPERLANGUAGE=?,ATTEMPTDATE=?,ISEXAMCOMPLETED=0,OPTIONSEQ=?,ELAPSEDTIME='").append(elapsedTime).append("' WHERE CANDIDATEEXAMID=?").toString();

				preparedStatement = dbConnection.prepareStatement(query);
				Date dt = new java.util.Date();

				preparedStatement.setString(1, languageID);
				// The attempt date is the current time, bound as a TIMESTAMP.
				preparedStatement.setObject(2, dt, Types.TIMESTAMP, Types.TIMESTAMP);

				
				// A throwaway CandidateExam generates the option sequence, random when the paper's
				// ISRANDOMOPTION is set. The stored OPTIONSEQ is what the option loaders later
				// split character by character to order each item's options. It is written once,
				// here, and stays fixed for the whole attempt.
				CandidateExam c = new CandidateExam();
				if(rs.getBoolean("EPD.ISRANDOMOPTION")){
					c.generateOptionSeq(true);
				}else{
					c.generateOptionSeq(false);
				}
				
				// set options sequence
				preparedStatement.setLong(3, c.getOptionSeq());
				preparedStatement.setLong(4, candidateExamID);
				
				int updateCount = preparedStatement.executeUpdate();
				c = null;

				// No updated row means the exam row disappeared between the select and the update,
				// so null is returned instead of a re-read.
				if (updateCount == 0)
					return null;
			}
			// return candidate exam details
			return this.getCandidateExamBycandidateExamID(candidateExamID);
		} catch (Exception e) {
			LOGGER.error("Exception Occured in updateCadidateExamForFirstTime : ", e);
			return null;
		} finally {
			try{
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set updateCadidateExamForFirstTime : ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (selectpreparedStatement != null) {
					selectpreparedStatement.close();
					selectpreparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement updateCadidateExamForFirstTime : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection updateCadidateExamForFirstTime : ", e);
			}
		}
	}

	/**
	 * Sums the candidate's marks and stores them as the exam score.
	 * 
	 * @param cadidateExamID
	 *            the cadidate exam id
	 * @return true, if successful
	 */
	@Override
	public boolean getMarksObtainedandUpdateExamScore(long cadidateExamID) {
		Connection dbConnection = null;
		PreparedStatement updatePreparedStatement = null;
		PreparedStatement calculateScorePreparedStatement = null;
		ResultSet resultSet = null;
		Double marks = 0d;
		try {

			// Only top-level rows are summed: a null parent is read as 0. A grouped parent already
			// stores the total of its sub-items, so summing the sub-item rows as well would count
			// them twice.
			String fetchOneSQL = "SELECT CID.MARKSOBTAINED FROM CANDIDATEITEMASSOCIATION CID where CID.FKCANDIDATEEXAMID=? AND IFNULL(CID.FKPARENTITEMID,0)=0";
			dbConnection = icrudCandidate.getConnection();
			// Auto-commit is off so the score and the completed flag commit together or roll back
			// together.
			dbConnection.setAutoCommit(false);
			calculateScorePreparedStatement = dbConnection
					.prepareStatement(fetchOneSQL);
			calculateScorePreparedStatement.setLong(1, cadidateExamID);
			resultSet = calculateScorePreparedStatement.executeQuery();
			while (resultSet.next()) {
				// Unanswered rows hold null marks and add nothing. Example: the decrypted values
				// "2.0", null and "-0.5" give a total of 1.5.
				if (resultSet.getString("CID.MARKSOBTAINED") != null) {
					marks = marks
							+ Double.valueOf(AESHelper.decrypt(resultSet
									.getString("CID.MARKSOBTAINED")
									.toString(), key));
				}
			}
			resultSet.close();
			// The total is formatted by ExamHelper.formateMarks before it is encrypted, so the
			// stored text follows that helper's format rather than Double.toString.
			String encryptMark = AESHelper.encrypt(
					ExamHelper.formateMarks(marks.toString()), key);

			// Setting ISEXAMCOMPLETED to 1 here is what later makes isExamCompleated return true
			// and stops setElapsedtimeByCandidateExamId from writing.
			fetchOneSQL = "UPDATE CANDIDATEEXAM SET MARKSOBTAINED=?,ISEXAMCOMPLETED=1,ENDDATE=? WHERE CANDIDATEEXAMID=?";
			updatePreparedStatement = dbConnection
					.prepareStatement(fetchOneSQL);
			updatePreparedStatement.setString(1, encryptMark);
			updatePreparedStatement.setObject(2, new Date(),Types.TIMESTAMP, Types.TIMESTAMP);
			updatePreparedStatement.setLong(3, cadidateExamID);
			updatePreparedStatement.executeUpdate();
			dbConnection.commit();
			return true;
		} catch (SQLException e) {
			LOGGER.error("Exception Occured in getMarksObtainedandUpdateExamScore : ", e);
			try {
				if (dbConnection != null)
					dbConnection.rollback();
				return false;
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured in getMarksObtainedandUpdateExamScore rollback : ", e1);
				return false;
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getMarksObtainedandUpdateExamScore : ", e);
			try {
				if (dbConnection != null)
					dbConnection.rollback();
				return false;
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured while rollback in getMarksObtainedandUpdateExamScore  : ", e1);
				return false;
			}
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set getMarksObtainedandUpdateExamScore : ", e);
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
				LOGGER.error("Exception Occured in closing statement getMarksObtainedandUpdateExamScore : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getMarksObtainedandUpdateExamScore : ", e);
			}
		}
	}

	/**
	 * A function to update Item statuses.
	 * 
	 * @param cadidateExamID
	 *            the cadidate exam id
	 * @return true,if successful
	 */
	@Override
	public boolean updateItemStatusByCandidateExamID(long cadidateExamID,
			ItemStatus itemStatus,long itemId) {
		PreparedStatement preparedStatement = null;
		Connection dbConnection = null;
		try {
			// The status is written as its ordinal, and the ids are appended as numbers. The
			// update count is not checked, so true is returned even when no row matched.
			String query = new StringBuilder(
					"UPDATE CANDIDATEITEMASSOCIATION SET ITEMSTATUS=")
					.append(itemStatus.ordinal()).append(" WHERE FKCANDIDATEEXAMID=").append(cadidateExamID).append(" AND FKITEMID=").append(itemId).toString();
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(query);
			preparedStatement.executeUpdate();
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
		return true;
	}

	/**
	 * Load not attempted item by candidate exam id.
	 * 
	 * @param cadidateExamID
	 *            the cadidate exam id
	 * @param paperID
	 *            the paper id
	 * @param itemID
	 *            the current item id, may be null
	 * @return the item and option and item bank item association
	 */
	@Override
	@Deprecated
	public ExamViewModel loadNotAttemptedItemByCandidateExamID(
			long cadidateExamID, long paperID,Long itemID) {
		ExamViewModel examViewModel = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatementItem = null;
		PreparedStatement preparedStatementItemOption = null;
		PreparedStatement preparedStatementCandItem = null;
		ResultSet rsCandItem = null;
		try {

			// First choice: the first item, by section id and then sequence, that has no
			// correctness value and status ordinal 0.
			String candItemSQL = "SELECT * FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID where CID.FKCANDIDATEEXAMID=? and CID.ISCORRECT is null and CID.ITEMSTATUS = 0 order by CID.FKSECTIONID,CID.ITEMSEQUENCENUMBER limit 1";
			dbConnection = icrudCandidate.getConnection();
			preparedStatementCandItem = dbConnection
					.prepareStatement(candItemSQL);
			preparedStatementCandItem.setLong(1, cadidateExamID);

			rsCandItem = preparedStatementCandItem.executeQuery();
			
			// When no item is left in that state and a current item is given, the association
			// after the current one is chosen. That is the first with a higher CANDIDATEEXAMITEMID
			// in section and sequence order, or else the exam's smallest id, so the walk wraps
			// round to the start.
			if(!rsCandItem.next() && itemID != null && itemID>0){
				rsCandItem.close();
				candItemSQL = "SELECT * FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID where CID.FKCANDIDATEEXAMID=? and CANDIDATEEXAMITEMID = IFNULL((select CANDIDATEEXAMITEMID FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=? AND CANDIDATEEXAMITEMID > (SELECT CANDIDATEEXAMITEMID FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=? AND FKITEMID=?) order by FKSECTIONID,ITEMSEQUENCENUMBER limit 1),(SELECT MIN(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=?))";
				preparedStatementCandItem = dbConnection.prepareStatement(candItemSQL);
				preparedStatementCandItem.setLong(1, cadidateExamID);
				preparedStatementCandItem.setLong(2, cadidateExamID);
				preparedStatementCandItem.setLong(3, cadidateExamID);
				preparedStatementCandItem.setLong(4, itemID);
				preparedStatementCandItem.setLong(5, cadidateExamID);
				rsCandItem = preparedStatementCandItem.executeQuery();
			}else{
				// The first result is rewound before it is tested again, so the later loop still
				// sees its row when no fallback query replaces it.
				rsCandItem.beforeFirst();
				// With no current item and no untouched item, the exam's first item by section and
				// sequence is used. A current item of 0 or less with nothing untouched keeps the
				// empty first result, and the method returns null.
				if(!rsCandItem.next() && itemID == null){
					rsCandItem.close();
					candItemSQL = "SELECT * FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID where CID.FKCANDIDATEEXAMID=? order by CID.FKSECTIONID,CID.ITEMSEQUENCENUMBER limit 1";
					preparedStatementCandItem = dbConnection.prepareStatement(candItemSQL);
					preparedStatementCandItem.setLong(1, cadidateExamID);
					rsCandItem = preparedStatementCandItem.executeQuery();
				}
			}

			// Rewinds whichever result set is current so the loop starts from its first row.
			rsCandItem.beforeFirst();
			// At most one association is selected, but an item linked to several item banks joins
			// to several rows. Each row builds a fresh model, so the last row is the one returned.
			while (rsCandItem.next()) {
				String itemType = rsCandItem.getString("I.ITEMTYPE");
				examViewModel = new ExamViewModel();
				Item item = new Item();
				item.setItemID(rsCandItem.getLong("I.itemID"));
				item.setItemtype(ItemType.values()[Integer
						.parseInt(itemType)]);
				item.setNoOfOptions(rsCandItem.getInt("I.noOfOptions"));

				ItemBankItemAssociation itemBankItemAssociation = new ItemBankItemAssociation();
				itemBankItemAssociation.setFkItemBankID(rsCandItem.getLong("IBIA.FKITEMBANKID"));
				itemBankItemAssociation.setFkItemID(rsCandItem.getLong("I.itemID"));
				itemBankItemAssociation.setDifficultyLevel(DifficultyLevel.values()[Integer.parseInt(rsCandItem.getString("IBIA.DIFFICULTYLEVEL"))]);
				examViewModel.setItemBankItemAssociation(itemBankItemAssociation);

				CandidateItemAssociation candidateItemAssociation = new CandidateItemAssociation();
				candidateItemAssociation.setCandidateExamItemID(rsCandItem.getLong("CID.CANDIDATEEXAMITEMID"));
				candidateItemAssociation.setFkItemID(rsCandItem.getLong("CID.FKITEMID"));
				candidateItemAssociation.setFkCandidateExamID(rsCandItem.getLong("CID.FKCANDIDATEEXAMID"));
				candidateItemAssociation.setFkCandidateID(rsCandItem.getLong("CID.FKCANDIDATEID"));
				candidateItemAssociation.setIsCorrect(rsCandItem.getBoolean("CID.ISCORRECT"));
				candidateItemAssociation.setItemStatus(ItemStatus.values()[rsCandItem.getInt("CID.ITEMSTATUS")]);
				examViewModel.setCandidateItemAssociation(candidateItemAssociation);

				// Only four item types are loaded with their content here; any other type returns
				// the model with the item and association but no type content. The statement
				// variable is passed in as null and each loader prepares and closes its own
				// statement, so this variable stays null and the close check after each call is
				// skipped.
				if (ItemType.MCSC == ItemType.values()[Integer
						.parseInt(itemType)]) {
					examViewModel = this.loadMCSCItemWithOption(paperID,examViewModel,
							preparedStatementItem, preparedStatementItemOption,
							dbConnection, item);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed())
						preparedStatementItem.close();
				}
				if (ItemType.MCMC == ItemType.values()[Integer
						.parseInt(itemType)]) {
					examViewModel = this.loadMCMCItemWithOption(paperID,examViewModel,
							preparedStatementItem, preparedStatementItemOption,
							dbConnection, item);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed())
						preparedStatementItem.close();
				}
				if (ItemType.PI == ItemType.values()[Integer.parseInt(itemType)]) {
					examViewModel = this.loadPIItemWithOption(paperID,examViewModel,
							preparedStatementItem, preparedStatementItemOption,
							dbConnection, item);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed())
						preparedStatementItem.close();
				}
				if (ItemType.SML == ItemType.values()[Integer.parseInt(itemType)]) {
					examViewModel = this.loadSMLItemWithOption(paperID, examViewModel,
							preparedStatementItem, dbConnection, item);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed())
						preparedStatementItem.close();
				}
			}

			// Null when no association row was found.
			return examViewModel;
		} catch (SQLException e) {
			LOGGER.error("SQL Exception Occured in loadNotAttemptedItemByCandidateExamID : ", e);
			return null;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in loadNotAttemptedItemByCandidateExamID : ", e);
			return null;
		} finally {
			try {
				try {
					if (rsCandItem != null) {
						rsCandItem.close();
						rsCandItem = null;
					}
				} catch (Exception e) {
					LOGGER.error("Exception Occured in closing result set loadNotAttemptedItemByCandidateExamID : ", e);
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
				LOGGER.error("Exception Occured in closing statement loadNotAttemptedItemByCandidateExamID : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection loadNotAttemptedItemByCandidateExamID : ", e);
			}
		}
	}

	/**
	 * Load TSR item with option.
	 *
	 * @param paperID
	 *            the paper ID
	 * @param examViewModel
	 *            the exam view model
	 * @param preparedStatementItem
	 *            the prepared statement item
	 * @param preparedStatementItemOption
	 *            the prepared statement item option
	 * @param dbConnection
	 *            the db connection
	 * @param item
	 *            the item
	 * @return the exam view model
	 * @throws Exception
	 *             the exception
	 */
	private ExamViewModel loadTSRItemWithOption(long paperID,
			ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, PreparedStatement preparedStatementItemOption, Connection dbConnection, Item item) throws Exception {
		List<TwoStageReasoning> twoStageReasonings = new ArrayList<>();
		// Returns one row per paper language and option of the item, ordered by item language and
		// then by the stored option sequence number. Unlike the other option loaders there is no
		// join on the candidate's option order.
		String itemSQL = "SELECT NL.LANGUAGENAME,IL.ITEMLANGUAGEID,TSR.ITEMTEXT,TSR.ITEMIMAGE,IL.FKLANGUAGEID, IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,OTSR.OPTIONTEXT,OTSR.OPTIONIMAGE,IOP.OPTIONID,OL.OPTIONLANGUAGEID,OTSR.FKPARENTITEMID FROM ITEMLANGUAGE IL INNER JOIN TWOSTAGEREASONING TSR ON "
				+ "IL.ITEMLANGUAGEID=TSR.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID INNER JOIN OPTIONLANGUAGE OL ON "
				+ "OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID INNER JOIN OPTIONTWOSTAGEREASONING OTSR ON OTSR.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID WHERE IL.FKITEMID=? "
				+ "AND IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?)  ORDER BY IL.ITEMLANGUAGEID,IOP.OPTIONSEQUENCENO";
		preparedStatementItem = dbConnection.prepareStatement(itemSQL);
		preparedStatementItem.setLong(1, item.getItemID());
		preparedStatementItem.setLong(2, paperID);
		ResultSet rsItem = preparedStatementItem.executeQuery();

		List<OptionTwoStageReasoning> optionTwoStageReasonings = new ArrayList<>();
		long itemLanguageId = 0;
		ItemLanguage itemLanguage = null;
		OptionTwoStageReasoning optionTwoStageReasoning;
		Option option;
		OptionLanguage optionLanguage;
		TwoStageReasoning twoStageReasoning = null;
		// Rows are grouped by item language. A row with the current language id adds an option; a
		// row with a new id closes the previous group and opens another. Example: two languages
		// with four options each give eight rows and two TwoStageReasoning objects of four
		// options.
		while (rsItem.next()) {
			// itemLanguageId starts at 0, so the first row always opens a group as long as real
			// ids are non-zero.
			if (itemLanguageId == rsItem.getLong("IL.ITEMLANGUAGEID")) {
				optionTwoStageReasoning = new OptionTwoStageReasoning();
				option = new Option();
				optionLanguage = new OptionLanguage();
				option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
				option.setOptionSequenceNo(rsItem
						.getInt("IOP.OPTIONSEQUENCENO"));
				option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
				optionLanguage.setFkItemLanguageID(itemLanguageId);
				optionLanguage.setOptionLanguageID(rsItem
						.getLong("OL.OPTIONLANGUAGEID"));
				optionTwoStageReasoning.setOptionLanguageID(rsItem
						.getLong("OL.OPTIONLANGUAGEID"));

				if (rsItem.getString("OTSR.OPTIONTEXT") != null
						&& !rsItem.getString("OTSR.OPTIONTEXT").isEmpty()) {
					optionTwoStageReasoning.setOptionText(AESHelper.decrypt(
							rsItem.getString("OTSR.OPTIONTEXT"), key));
				}
				if (rsItem.getString("OTSR.OPTIONIMAGE") != null
						&& !rsItem.getString("OTSR.OPTIONIMAGE").isEmpty()) {
					optionTwoStageReasoning.setOptionImage(rsItem
							.getString("OTSR.OPTIONIMAGE"));
				}
				optionLanguage.setOption(option);
				optionTwoStageReasoning.setOptionLanguage(optionLanguage);
				optionTwoStageReasonings.add(optionTwoStageReasoning);
			} else {
				// The finished group is stored before its variables are replaced for the new
				// language.
				if (twoStageReasoning != null && optionTwoStageReasonings != null) {
					twoStageReasoning.setOptionList(optionTwoStageReasonings);
					twoStageReasonings.add(twoStageReasoning);
				}

				itemLanguageId = rsItem.getLong("IL.ITEMLANGUAGEID");
				itemLanguage = new ItemLanguage();

				optionTwoStageReasonings = new ArrayList<>();
				twoStageReasoning = new TwoStageReasoning();
				itemLanguage.setItemLanguageID(rsItem
						.getLong("IL.ITEMLANGUAGEID"));
				itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
				NaturalLanguage naturalLanguage = new NaturalLanguage();
				naturalLanguage.setLanguageName(rsItem
						.getString("NL.LANGUAGENAME"));
				itemLanguage.setLanguage(naturalLanguage);

				if (rsItem.getString("TSR.ITEMTEXT") != null && !rsItem.getString("TSR.ITEMTEXT").isEmpty()) {
					twoStageReasoning.setItemText(AESHelper.decrypt(
							rsItem.getString("TSR.ITEMTEXT"), key));
				}
				if (rsItem.getString("TSR.ITEMIMAGE") != null && !rsItem.getString("TSR.ITEMIMAGE").isEmpty()) {
					twoStageReasoning.setItemImage(rsItem.getString("TSR.ITEMIMAGE"));
				}
				twoStageReasoning.setFkItemLanguageID(itemLanguage.getItemLanguageID());
				itemLanguage.setItem(item);
				twoStageReasoning.setItemLanguage(itemLanguage);
				optionTwoStageReasoning = new OptionTwoStageReasoning();
				option = new Option();
				optionLanguage = new OptionLanguage();
				option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
				option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
				option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
				optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
				optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
				optionTwoStageReasoning.setOptionLanguageID(rsItem
						.getLong("OL.OPTIONLANGUAGEID"));
				if (rsItem.getString("OTSR.OPTIONTEXT") != null && !rsItem.getString("OTSR.OPTIONTEXT").isEmpty()) {
					optionTwoStageReasoning.setOptionText(AESHelper.decrypt(
							rsItem.getString("OTSR.OPTIONTEXT"), key));
				}
				if (rsItem.getString("OTSR.OPTIONIMAGE") != null && !rsItem.getString("OTSR.OPTIONIMAGE").isEmpty()) {
					optionTwoStageReasoning.setOptionImage(rsItem
							.getString("OTSR.OPTIONIMAGE"));
				}
				optionLanguage.setOption(option);
				optionTwoStageReasoning.setOptionLanguage(optionLanguage);
				optionTwoStageReasonings.add(optionTwoStageReasoning);
			}
		}
		// The last group is stored after the loop, and only when it has options. An empty result
		// leaves an empty list on the model.
		if (twoStageReasoning != null
				&& optionTwoStageReasonings != null
				&& optionTwoStageReasonings.size() > 0) {
			twoStageReasoning.setOptionList(optionTwoStageReasonings);
			twoStageReasonings.add(twoStageReasoning);
		}

		examViewModel.setTwoStageReasonings(twoStageReasonings);
		return examViewModel;
	}

	/**
	 * Load CMPS main item.
	 *
	 * @param paperID
	 *            the paper ID
	 * @param examViewModel
	 *            the exam view model
	 * @param preparedStatementMainItem
	 *            the prepared statement main item
	 * @param dbConnection
	 *            the db connection
	 * @param item
	 *            the item
	 * @return the exam view model
	 * @throws Exception
	 *             the exception
	 */
	private ExamViewModel loadCMPSMainItem(long paperID,
			ExamViewModel examViewModel,
			PreparedStatement preparedStatementMainItem,
			Connection dbConnection, Item item) throws Exception {

		ResultSet rsMainitem = null;
		List<Comprehension> comprehensions = new ArrayList<>();
		try {
			// Returns one row per language of the paper. Each becomes a Comprehension carrying its
			// own ItemLanguage, so a paper in two languages yields two entries.
			String mainItemSQL = "SELECT NL.LANGUAGENAME,IL.FKLANGUAGEID,IL.ITEMLANGUAGEID,CMP.ITEMTEXT,CMP.ITEMFILEPATH,CMP.FILETYPEEXTENSION FROM ITEMLANGUAGE "
					+ "IL INNER JOIN COMPREHENSION CMP ON CMP.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID  "
					+ "WHERE IL.FKITEMID=? AND IL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?) ORDER BY IL.ITEMLANGUAGEID ";

			preparedStatementMainItem = dbConnection.prepareStatement(mainItemSQL);
			preparedStatementMainItem.setLong(1, item.getItemID());
			preparedStatementMainItem.setLong(2, paperID);
			rsMainitem = preparedStatementMainItem.executeQuery();

			long itemLanguageId = 0;
			ItemLanguage itemLanguage = null;
			Comprehension comprehension = null;

			while (rsMainitem.next()) {
				itemLanguageId = rsMainitem.getLong("IL.ITEMLANGUAGEID");
				itemLanguage = new ItemLanguage();
				itemLanguage.setItemLanguageID(rsMainitem
						.getLong("IL.ITEMLANGUAGEID"));
				itemLanguage.setFkLanguageID(rsMainitem.getString("IL.FKLANGUAGEID"));
				NaturalLanguage naturalLanguage = new NaturalLanguage();
				naturalLanguage.setLanguageName(rsMainitem.getString("NL.LANGUAGENAME"));
				itemLanguage.setLanguage(naturalLanguage);
				itemLanguage.setItem(item);

				comprehension = new Comprehension();
				if (rsMainitem.getString("CMP.ITEMTEXT") != null
						&& !rsMainitem.getString("CMP.ITEMTEXT").isEmpty()) {
					comprehension.setItemText(AESHelper.decrypt(rsMainitem
							.getString("CMP.ITEMTEXT"), key));
				}
				if (rsMainitem.getString("CMP.ITEMFILEPATH") != null
						&& !rsMainitem.getString("CMP.ITEMFILEPATH").isEmpty()) {
					comprehension.setItemFilePath(rsMainitem
							.getString("CMP.ITEMFILEPATH"));
				}
				if (rsMainitem.getString("CMP.FILETYPEEXTENSION") != null
						&& !rsMainitem.getString("CMP.FILETYPEEXTENSION").isEmpty()) {
					// The file type is stored as an ordinal in text form and is mapped back onto
					// FileTypeExtension.
					comprehension.setFileTypeExtension(FileTypeExtension
							.values()[Integer.parseInt(rsMainitem
									.getString("CMP.FILETYPEEXTENSION"))]);
				}
				comprehension.setFkItemLanguageID(itemLanguage
						.getItemLanguageID());
				comprehension.setItemLanguage(itemLanguage);
				comprehensions.add(comprehension);
			}

			examViewModel.setComprehensions(comprehensions);
		} catch (Exception e) {
			// Errors are rethrown for the public caller to log. Only the result set is closed in
			// this method.
			throw e;
		} finally {
			if (rsMainitem != null) {
				rsMainitem.close();
				rsMainitem = null;
			}
		}
		return examViewModel;
	}

    /**
	 * This method load comprehension sub-items of item.
	 * @param paperID
	 * @param examViewModel
	 * @param dbConnection
	 * @param mainItem
	 * @param itemID
	 * @return examViewModel
	 * @throws SQLException
	 * @throws Exception
	 */
	private ExamViewModel loadCMPSSubItem(long paperID,ExamViewModel examViewModel,Connection dbConnection,Item mainItem,long itemID) throws SQLException,Exception{
		ResultSet rsSubitem=null;
		PreparedStatement preparedStatementSubItem=null;
		List<Comprehension> comprehensions=new ArrayList<Comprehension>();
		try {
			// Returns one row per main-item language, sub-item language and option, for the single
			// sub-item given by itemID. The OPTRNDM derived table turns the candidate's OPTIONSEQ
			// text into rows: each SEQUENCE value below the text length takes the character at
			// position SEQUENCE+1 as an option sequence number, and SEQUENCE+1 as its display
			// position. Example: OPTIONSEQ "3142" gives (3,1), (1,2), (4,3), (2,4), so option 3 is
			// listed first. Because one character is taken per option, only single-digit option
			// numbers can match the join.
			String subItemSQl=" SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,I.ITEMID,I.ITEMTYPE,I.NOOFOPTIONS, "
															+" NL.LANGUAGENAME,IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,SI.SUBITEMID,SI.FKITEMLANGUAGEID, "
															+" SI.SUBITEMIMAGE,SI.SUBITEMTEXT,IOP.OPTIONID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO, "
															+" OL.OPTIONLANGUAGEID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE "
															+" FROM ITEMLANGUAGE MIL INNER JOIN SUBITEM SI "
															+" ON SI.FKITEMLANGUAGEID = MIL.ITEMLANGUAGEID "
															+" INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID "
															+" INNER JOIN NATURALLANGUAGE NL ON NL.ID = IL.FKLANGUAGEID "
															+" INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID "
															+" INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID = IOP.OPTIONID AND OL.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID "
															+" INNER JOIN OPTIONSUBITEM OSI ON OSI.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID "
															+" INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID "
															+" INNER JOIN (SELECT SUBSTRING(seq, SEQUENCE + 1, 1) AS OPTIONSEQUENCENO, (SEQUENCE + 1) DISPLAYSEQ FROM SEQUENCEMASTER, "
															+" (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = ?) sel1 "
															+" WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO "
															+" WHERE MIL.FKITEMID = ? AND IL.FKITEMID = ? AND MIL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) "
															+" ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID , OPTRNDM.DISPLAYSEQ ";
			
			preparedStatementSubItem=dbConnection.prepareStatement(subItemSQl);
			// Placeholders are numbered in text order, and the derived table's candidate exam id
			// appears before the WHERE clause, so it is parameter 1.
			preparedStatementSubItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
			preparedStatementSubItem.setLong(2, mainItem.getItemID());
			preparedStatementSubItem.setLong(3, itemID);
			preparedStatementSubItem.setLong(4,paperID);
			
			rsSubitem=preparedStatementSubItem.executeQuery();
			long itemLanguageId=0;
			long mainItemLanguageId=0;
			SubItem subItem=null;
			Comprehension comprehension=null;
			List<OptionSubItem> optionSubItems=null;
			
			// Two groupings run over the same rows. A change of sub-item language (IL) starts a
			// new SubItem with its options, and a change of main language (MIL) starts a new
			// Comprehension.
			while(rsSubitem.next()){
				if (itemLanguageId == rsSubitem.getLong("IL.ITEMLANGUAGEID")) {
					Option option = new Option();
					option.setIsCorrect(rsSubitem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsSubitem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsSubitem.getInt("IOP.OPTIONID"));
					option.setFkItemID(rsSubitem.getLong("I.ITEMID"));
					
					OptionLanguage optionLanguage = new OptionLanguage();
					optionLanguage.setFkItemLanguageID(itemLanguageId);
					optionLanguage.setOptionLanguageID(rsSubitem.getLong("OL.OPTIONLANGUAGEID"));
					optionLanguage.setOption(option);
					
					OptionSubItem optionSubItem = new OptionSubItem();
					optionSubItem.setOptionLanguageID(rsSubitem.getLong("OL.OPTIONLANGUAGEID"));
					if(rsSubitem.getString("OSI.SUBOPTIONTEXT")!=null
							&&!rsSubitem.getString("OSI.SUBOPTIONTEXT").isEmpty()){
						optionSubItem.setSubOptionText(AESHelper.decrypt(rsSubitem.getString("OSI.SUBOPTIONTEXT"), key));
					}if(rsSubitem.getString("OSI.SUBOPTIONIMAGE")!=null && !rsSubitem.getString("OSI.SUBOPTIONIMAGE").isEmpty()){
						optionSubItem.setSubOptionImage(rsSubitem.getString("OSI.SUBOPTIONIMAGE"));
					}
					optionSubItem.setOptionLanguage(optionLanguage);
					
					optionSubItems.add(optionSubItem);
				}else {
					
					// A Comprehension holds only one SubItem here. The finished sub-item is
					// attached and the comprehension stored only when the main language is about
					// to change, so each comprehension keeps the last sub-item of its language.
					if(subItem!=null&&optionSubItems!=null){
						subItem.setOptionList(optionSubItems);
						if(mainItemLanguageId != rsSubitem.getLong("MIL.ITEMLANGUAGEID")){
							comprehension.setSubItem(subItem);
							comprehensions.add(comprehension);
						}
					}
					// Each new sub-item language gets a fresh option list and a SubItem built from
					// this row, including that row's option as its first.
					itemLanguageId =  rsSubitem.getLong("IL.ITEMLANGUAGEID");
					optionSubItems = null;
					optionSubItems = new ArrayList<>();
					subItem = null;
					
						Item item = new Item();
						item.setItemID(rsSubitem.getLong("I.ITEMID"));
						item.setItemtype(ItemType.values()[Integer.parseInt(rsSubitem.getString("I.ITEMTYPE"))]);
						item.setNoOfOptions(rsSubitem.getInt("I.NOOFOPTIONS"));
						
						ItemLanguage itemLanguage = new ItemLanguage();
						itemLanguage.setItemLanguageID(rsSubitem.getLong("IL.ITEMLANGUAGEID"));
						itemLanguage.setFkLanguageID(rsSubitem.getString("IL.FKLANGUAGEID"));
						NaturalLanguage naturalLanguage=new NaturalLanguage();
						naturalLanguage.setLanguageName(rsSubitem.getString("NL.LANGUAGENAME"));
						itemLanguage.setLanguage(naturalLanguage);
						itemLanguage.setItem(item);
						
						
						subItem = new SubItem();
						subItem.setSubItemID(rsSubitem.getLong("SI.SUBITEMID"));
						subItem.setFkItemLanguageID(rsSubitem.getLong("IL.ITEMLANGUAGEID"));
						if(rsSubitem.getString("SI.SUBITEMTEXT")!=null
								&&!rsSubitem.getString("SI.SUBITEMTEXT").isEmpty()){
							subItem.setSubItemText(AESHelper.decrypt(rsSubitem.getString("SI.SUBITEMTEXT"), key));
						}if(rsSubitem.getString("SI.SUBITEMIMAGE")!=null
								&&!rsSubitem.getString("SI.SUBITEMIMAGE").isEmpty()){
							subItem.setSubItemImage(rsSubitem.getString("SI.SUBITEMIMAGE"));
						}
						subItem.setFkItemLanguageID(itemLanguage.getItemLanguageID());
						subItem.setItemLanguage(itemLanguage);
						
						
						Option option = new Option();
						option.setIsCorrect(rsSubitem.getBoolean("IOP.ISCORRECT"));
						option.setOptionSequenceNo(rsSubitem.getInt("IOP.OPTIONSEQUENCENO"));
						option.setOptionID(rsSubitem.getInt("IOP.OPTIONID"));
						option.setFkItemID(rsSubitem.getLong("I.ITEMID"));
						
						OptionLanguage optionLanguage = new OptionLanguage();
						optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
						optionLanguage.setOptionLanguageID(rsSubitem.getLong("OL.OPTIONLANGUAGEID"));
						optionLanguage.setOption(option);
						
						OptionSubItem optionSubItem = new OptionSubItem();
						optionSubItem.setOptionLanguageID(rsSubitem.getLong("OL.OPTIONLANGUAGEID"));
						if(rsSubitem.getString("OSI.SUBOPTIONTEXT")!=null
								&&!rsSubitem.getString("OSI.SUBOPTIONTEXT").isEmpty()){
							optionSubItem.setSubOptionText(AESHelper.decrypt(rsSubitem.getString("OSI.SUBOPTIONTEXT"), key));
						}if(rsSubitem.getString("OSI.SUBOPTIONIMAGE")!=null 
								&& !rsSubitem.getString("OSI.SUBOPTIONIMAGE").isEmpty()){
							optionSubItem.setSubOptionImage(rsSubitem.getString("OSI.SUBOPTIONIMAGE"));
						}
						optionSubItem.setOptionLanguage(optionLanguage);
						optionSubItems.add(optionSubItem);
					}
				
				// The new Comprehension is created only after the flush above, which still refers
				// to the old one. Reversing these two steps would attach sub-items to the wrong
				// language.
				if(mainItemLanguageId != rsSubitem.getLong("MIL.ITEMLANGUAGEID")){
					ItemLanguage itemLanguage = new ItemLanguage();
					itemLanguage.setItemLanguageID(rsSubitem.getLong("MIL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsSubitem.getString("MIL.FKLANGUAGEID"));
					NaturalLanguage naturalLanguage=new NaturalLanguage();
					naturalLanguage.setLanguageName(rsSubitem.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);
					itemLanguage.setItem(mainItem);
					
					comprehension=null;
					comprehension=new Comprehension();
					comprehension.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					comprehension.setItemLanguage(itemLanguage);
					mainItemLanguageId=rsSubitem.getLong("MIL.ITEMLANGUAGEID");
				}
				
			}
			// Stores the final sub-item and comprehension; a query with no rows leaves an empty
			// list.
			if(subItem!=null&&optionSubItems!=null){
				subItem.setOptionList(optionSubItems);
				comprehension.setSubItem(subItem);
				comprehensions.add(comprehension);
			}
			examViewModel.setComprehensions(comprehensions);
			return examViewModel;
		} catch (Exception e) {
			throw e;
		} finally {

			if (rsSubitem != null) {
				rsSubitem.close();
				rsSubitem = null;
			}
			if (preparedStatementSubItem != null) {
				preparedStatementSubItem.close();
				preparedStatementSubItem = null;
			}
		}
		
	} 
	/**
	 * This method loads multiple-choice multiple-correct items of item with their options.
	 * @param paperID
	 * @param examViewModel
	 * @param preparedStatementItem
	 * @param preparedStatementItemOption
	 * @param dbConnection
	 * @param item
	 * @return examViewModel
	 * @throws Exception
	 */
	private ExamViewModel loadMCMCItemWithOption(long paperID,ExamViewModel examViewModel, PreparedStatement preparedStatementItem, PreparedStatement preparedStatementItemOption, Connection dbConnection, Item item) throws Exception {
		try {
			List<MultipleChoiceMultipleCorrect> multipleChoiceMultipleCorrects = new ArrayList<>(); 
			// Returns one row per paper language and option, with options in the candidate's
			// display order through the OPTRNDM split of OPTIONSEQ, grouped by language as in the
			// other loaders.
			String itemSQL = "SELECT NL.LANGUAGENAME,IL.ITEMLANGUAGEID,MCMC.ITEMTEXT,MCMC.ITEMIMAGE,IL.FKLANGUAGEID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,OMC.OPTIONTEXT,OMC.OPTIONIMAGE,IOP.OPTIONID,OL.OPTIONLANGUAGEID FROM ITEMLANGUAGE IL INNER JOIN MULTIPLECHOICEMULTIPLECORRECT MCMC ON IL.ITEMLANGUAGEID=MCMC.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID INNER JOIN OPTIONMULTIPLECORRECT OMC ON OMC.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID INNER JOIN (SELECT\tSUBSTRING(seq, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ FROM SEQUENCEMASTER, (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=?) sel1 WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO WHERE IL.FKITEMID=? and IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?) ORDER BY IL.ITEMLANGUAGEID,OPTRNDM.DISPLAYSEQ";
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);

			// The candidate exam id is parameter 1 because the derived table that reads OPTIONSEQ
			// comes before the WHERE clause in the text.
			preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
			preparedStatementItem.setLong(2, item.getItemID());
			preparedStatementItem.setLong(3,paperID);
			ResultSet rsItem = preparedStatementItem.executeQuery();
			
			List<OptionMultipleCorrect> optionMultipleCorrects = new ArrayList<>();
			long itemLanguageId = 0;
			ItemLanguage itemLanguage = null;
			MultipleChoiceMultipleCorrect multipleChoiceMultipleCorrect = null;
			// A row with the current language id adds an option. A new id stores the previous
			// MultipleChoiceMultipleCorrect and opens one for this language, taking the item text
			// and the first option from the same row.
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
					if(rsItem.getString("OMC.OPTIONTEXT") != null && !rsItem.getString("OMC.OPTIONTEXT").isEmpty()){
						optionMultipleCorrect.setOptionText(AESHelper.decrypt(rsItem.getString("OMC.OPTIONTEXT"), key));
					}if(rsItem.getString("OMC.OPTIONIMAGE")!=null && !rsItem.getString("OMC.OPTIONIMAGE").isEmpty()){
						optionMultipleCorrect.setOptionImage(rsItem.getString("OMC.OPTIONIMAGE"));				
					}
					
					optionLanguage.setOption(option);
					optionMultipleCorrect.setOptionLanguage(optionLanguage);
					optionMultipleCorrects.add(optionMultipleCorrect);

				} else {
					if (multipleChoiceMultipleCorrect != null && optionMultipleCorrects != null) {
						multipleChoiceMultipleCorrect.setOptionList(optionMultipleCorrects);
						multipleChoiceMultipleCorrects.add(multipleChoiceMultipleCorrect);
					}
					itemLanguageId = rsItem.getLong("IL.ITEMLANGUAGEID");
					itemLanguage = new ItemLanguage();
					optionMultipleCorrects = new ArrayList<>();
					multipleChoiceMultipleCorrect = new MultipleChoiceMultipleCorrect();
					
					itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
					NaturalLanguage naturalLanguage=new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
					
					itemLanguage.setLanguage(naturalLanguage);
					if(rsItem.getString("MCMC.ITEMTEXT") != null && !rsItem.getString("MCMC.ITEMTEXT").isEmpty()){
						multipleChoiceMultipleCorrect.setItemText(AESHelper.decrypt(rsItem.getString("MCMC.ITEMTEXT"), key));
					}if(rsItem.getString("MCMC.ITEMIMAGE")!=null && !rsItem.getString("MCMC.ITEMIMAGE").isEmpty()){
						multipleChoiceMultipleCorrect.setItemImage(rsItem.getString("MCMC.ITEMIMAGE"));
					}				
					multipleChoiceMultipleCorrect.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					itemLanguage.setItem(item);					
					multipleChoiceMultipleCorrect.setItemLanguage(itemLanguage);																					
					
					/** load option start **/

					OptionMultipleCorrect optionMultipleCorrect = new OptionMultipleCorrect();
					
					Option option = new Option();
					OptionLanguage optionLanguage = new OptionLanguage();
										
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					
					optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					
					optionMultipleCorrect.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					
					if(rsItem.getString("OMC.OPTIONTEXT") != null && !rsItem.getString("OMC.OPTIONTEXT").isEmpty()){
						optionMultipleCorrect.setOptionText(AESHelper.decrypt(rsItem.getString("OMC.OPTIONTEXT"), key));
					}if(rsItem.getString("OMC.OPTIONIMAGE")!=null && !rsItem.getString("OMC.OPTIONIMAGE").isEmpty()){
						optionMultipleCorrect.setOptionImage(rsItem.getString("OMC.OPTIONIMAGE"));				
					}
					
					optionLanguage.setOption(option);
					optionMultipleCorrect.setOptionLanguage(optionLanguage);
					optionMultipleCorrects.add(optionMultipleCorrect);
					/** load option end **/
				}
			}
			// The final language group is stored only when it has options; no rows leaves an empty
			// list on the model.
			if(multipleChoiceMultipleCorrect!=null&&optionMultipleCorrects!=null && optionMultipleCorrects.size()>0){
				multipleChoiceMultipleCorrect.setOptionList(optionMultipleCorrects);
				multipleChoiceMultipleCorrects.add(multipleChoiceMultipleCorrect);			
			}															
			examViewModel.setMultipleChoiceMultipleCorrects(multipleChoiceMultipleCorrects);
			return examViewModel;
		} catch (Exception e) {
			throw e;
		} finally {
			// Closing the statement also closes rsItem, which is never closed on its own.
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}

			if (preparedStatementItemOption != null) {
				preparedStatementItemOption.close();
				preparedStatementItemOption = null;
			}
		}
	}

	/**
	 * Loads a picture-identification item for every paper language: the item text, all its images
	 * and its options in the candidate's display order. It runs one text query, then one image
	 * query and one option query per language, all on the caller's connection, and rethrows
	 * errors.
	 */
	private ExamViewModel loadPIItemWithOption(long paperID,
			ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem,
			PreparedStatement preparedStatementItemOption,
			Connection dbConnection, Item item) throws Exception {

		PreparedStatement itempicImgs = null;
		try {

			List<PictureIdentification> pictureIdentifications = new ArrayList<>();
			// Read picture identification item text per paper language
			String itemSQL = "SELECT NL.LANGUAGENAME,IL.ITEMLANGUAGEID,PI.ITEMTEXT,IL.FKLANGUAGEID FROM ITEMLANGUAGE IL INNER JOIN PICTUREIDENTIFICATION PI ON IL.ITEMLANGUAGEID=PI.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID WHERE IL.FKITEMID=? AND IL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?)";
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);

			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setLong(2, paperID);

			ResultSet rsItem = preparedStatementItem.executeQuery();

			// Images of the picture identification item
			String piImgs = "SELECT PII.ITEMIMAGE FROM PICTUREIDENTIFICATONIMG PII WHERE PII.FKITEMLANGUAGEID=?";
			// Prepared once and re-executed for each language; re-executing a statement closes its
			// previous result set.
			itempicImgs = dbConnection.prepareStatement(piImgs);

			while (rsItem.next()) {
				ItemLanguage itemLanguage = new ItemLanguage();
				PictureIdentification pictureIdentification = new PictureIdentification();
				// Setting item language domain object

				itemLanguage.setItemLanguageID(rsItem
						.getLong("IL.ITEMLANGUAGEID"));
				itemLanguage.setFkLanguageID(rsItem
						.getString("IL.FKLANGUAGEID"));
				NaturalLanguage naturalLanguage = new NaturalLanguage();
				naturalLanguage.setLanguageName(rsItem
						.getString("NL.LANGUAGENAME"));

				itemLanguage.setLanguage(naturalLanguage);
				// Setting PictureIdentification domain object

				if (rsItem.getString("PI.ITEMTEXT") != null
						&& !rsItem.getString("PI.ITEMTEXT").isEmpty())
					pictureIdentification.setItemText(AESHelper.decrypt(
							rsItem.getString("PI.ITEMTEXT"), key));
					

				pictureIdentification
						.setFkItemLanguageID(itemLanguage.getItemLanguageID());

				itemLanguage.setItem(item);
				pictureIdentification.setItemLanguage(itemLanguage);

				// An empty image path is skipped, but the image entry is still added with no path.
				List<PictureIdentificatonImg> pictureIdentificatonImgs = new ArrayList<>();

				itempicImgs.setLong(1, itemLanguage.getItemLanguageID());
				ResultSet pi = itempicImgs.executeQuery();

				while (pi.next()) {
					PictureIdentificatonImg pictureIdentificatonImg = new PictureIdentificatonImg();
					pictureIdentificatonImg.setFkItemLanguageID(itemLanguage
							.getItemLanguageID());

					if (pi.getString("PII.ITEMIMAGE") != null
							&& !pi.getString("PII.ITEMIMAGE").isEmpty())
						pictureIdentificatonImg.setItemImage(pi
								.getString("PII.ITEMIMAGE"));
					

					pictureIdentificatonImgs.add(pictureIdentificatonImg);
				}

				pictureIdentification
						.setPictureIdentificatonImgList(pictureIdentificatonImgs);

				// The option query is per language and orders options by the candidate's OPTIONSEQ
				// split (OPTRNDM), like the other option loaders.
				String itemOptionSQL = "SELECT IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,IOP.OPTIONID,OL.OPTIONLANGUAGEID,OSC.OPTIONTEXT,OSC.OPTIONIMAGE FROM ITEMOPTION IOP INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=? AND IOP.FKITEMID=? INNER JOIN OPTIONPICTUREIDENTIFICATION OSC ON OSC.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID INNER JOIN (SELECT	SUBSTRING(seq, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ FROM SEQUENCEMASTER, (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=?) sel1 WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO ORDER BY OPTRNDM.DISPLAYSEQ";

				// The previous language's option statement is closed before a new one is prepared,
				// so at most one is open at a time.
				if (preparedStatementItemOption != null)
					preparedStatementItemOption.close();
				preparedStatementItemOption = dbConnection
						.prepareStatement(itemOptionSQL);

				// Parameter 3 is the candidate exam id because placeholders are numbered in text
				// order. The language and item ids sit in the join condition, and the derived
				// table comes after them.
				preparedStatementItemOption.setLong(3, examViewModel
						.getCandidateItemAssociation().getFkCandidateExamID());

				preparedStatementItemOption.setLong(1,
						itemLanguage.getItemLanguageID());
				preparedStatementItemOption.setLong(2, item.getItemID());
				ResultSet rsItemOption = preparedStatementItemOption
						.executeQuery();

				List<OptionPictureIdentification> optionPictureIdentifications = new ArrayList<>();
				while (rsItemOption.next()) {
					// Setting option domain object

					OptionPictureIdentification optionPictureIdentification = new OptionPictureIdentification();
					Option option = new Option();
					OptionLanguage optionLanguage = new OptionLanguage();

					option.setIsCorrect(rsItemOption.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItemOption
							.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItemOption.getInt("IOP.OPTIONID"));

					// Setting option language domain object
					optionLanguage.setFkItemLanguageID(itemLanguage
							.getItemLanguageID());

					optionLanguage.setOptionLanguageID(rsItemOption
							.getLong("OL.OPTIONLANGUAGEID"));

					optionPictureIdentification
							.setOptionLanguageID(rsItemOption
									.getLong("OL.OPTIONLANGUAGEID"));

					// Setting option picture identification domain object

					if (rsItemOption.getString("OSC.OPTIONTEXT") != null
							&& !rsItemOption.getString("OSC.OPTIONTEXT")
									.isEmpty())
						optionPictureIdentification.setOptionText(AESHelper
								.decrypt(
										rsItemOption.getString("OSC.OPTIONTEXT"),
										key));
					
					if (rsItemOption.getString("OSC.OPTIONIMAGE") != null
							&& !rsItemOption.getString("OSC.OPTIONIMAGE")
									.isEmpty())

						optionPictureIdentification.setOptionimage(rsItemOption
								.getString("OSC.OPTIONIMAGE"));

					optionLanguage.setOption(option);
					optionPictureIdentification.setOptionLanguage(optionLanguage);
					optionPictureIdentifications.add(optionPictureIdentification);

				}

				pictureIdentification.setOptionList(optionPictureIdentifications);
				pictureIdentifications.add(pictureIdentification);
				// Closed once per language so result sets do not pile up across the loop.
				rsItemOption.close();
			}

			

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
	
	/**
	 * Loads a single-correct item for every paper language, each with its options in the
	 * candidate's display order, into multipleChoiceSingleCorrects on the model. It uses one
	 * joined query on the caller's connection and closes its own statement.
	 */
	private ExamViewModel loadMCSCItemWithOption(long paperID,ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem,
			PreparedStatement preparedStatementItemOption,
			Connection dbConnection, Item item) throws Exception {

		

			try {
				List<MultipleChoiceSingleCorrect> multipleChoiceSingleCorrects = new ArrayList<>();
				
				// Read MCSC item text together with its options, per paper language
				String itemSQL = "SELECT NL.LANGUAGENAME,IL.ITEMLANGUAGEID,MCSC.ITEMTEXT,MCSC.ITEMIMAGE,IL.FKLANGUAGEID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,OSC.OPTIONTEXT,OSC.OPTIONIMAGE,IOP.OPTIONID,OL.OPTIONLANGUAGEID FROM ITEMLANGUAGE IL INNER JOIN MULTIPLECHOICESINGLECORRECT MCSC ON IL.ITEMLANGUAGEID=MCSC.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID INNER JOIN OPTIONSINGLECORRECT OSC ON OSC.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID INNER JOIN (SELECT	SUBSTRING(seq, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ FROM SEQUENCEMASTER, (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=?) sel1 WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO WHERE IL.FKITEMID=? and IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?) ORDER BY IL.ITEMLANGUAGEID,OPTRNDM.DISPLAYSEQ";
				preparedStatementItem = dbConnection.prepareStatement(itemSQL);

				// Parameter order follows the text: the candidate exam id for the option-order
				// derived table, then the item id, then the paper id.
				preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
				preparedStatementItem.setLong(2, item.getItemID());
				preparedStatementItem.setLong(3, paperID);

				ResultSet rsItem = preparedStatementItem.executeQuery();

				// Rows are grouped by item language; options are collected per language
				long itemLanguageId = 0;

				ItemLanguage itemLanguage = null;
				
				List<OptionSingleCorrect> optionSingleCorrects = new ArrayList<>();
				
				MultipleChoiceSingleCorrect multipleChoiceSingleCorrect = null;
				while (rsItem.next()) {
					
					// Same language as the previous row, so only a further option is added.
					if(itemLanguageId == rsItem.getLong("IL.ITEMLANGUAGEID")){
						// Setting option single correct domain object
						OptionSingleCorrect optionSingleCorrect = new OptionSingleCorrect();
						// Setting option domain object
						Option option = new Option();
						// Setting option language domain object
						OptionLanguage optionLanguage = new OptionLanguage();

						option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
						option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
						option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
						
						optionLanguage.setFkItemLanguageID(itemLanguageId);
						optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
						optionSingleCorrect.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
						
						if (rsItem.getString("OSC.OPTIONTEXT") != null
								&& !rsItem.getString("OSC.OPTIONTEXT").isEmpty())
							optionSingleCorrect.setOptionText(AESHelper.decrypt(
									rsItem.getString("OSC.OPTIONTEXT"),
									key));
						
						if (rsItem.getString("OSC.OPTIONIMAGE") != null
								&& !rsItem.getString("OSC.OPTIONIMAGE")
										.isEmpty())

							optionSingleCorrect.setOptionImage(rsItem.getString("OSC.OPTIONIMAGE"));
						
						optionLanguage.setOption(option);
						optionSingleCorrect.setOptionLanguage(optionLanguage);
						optionSingleCorrects.add(optionSingleCorrect);
						
					}else{
						
						// A new language, so the previous group is stored first.
						if (multipleChoiceSingleCorrect != null
								&& optionSingleCorrects != null) {
							multipleChoiceSingleCorrect
									.setOptionList(optionSingleCorrects);
							multipleChoiceSingleCorrects
									.add(multipleChoiceSingleCorrect);
						}
						itemLanguageId = rsItem.getLong("IL.ITEMLANGUAGEID");
						itemLanguage = new ItemLanguage();
						optionSingleCorrects = new ArrayList<>();
						multipleChoiceSingleCorrect = new MultipleChoiceSingleCorrect();

						// Setting item language domain object


						itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
						itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
						NaturalLanguage naturalLanguage = new NaturalLanguage();
						naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));

						itemLanguage.setLanguage(naturalLanguage);
						
						// Setting MCSC domain object
						if (rsItem.getString("MCSC.ITEMTEXT") != null
								&& !rsItem.getString("MCSC.ITEMTEXT").isEmpty())

							multipleChoiceSingleCorrect
									.setItemText(AESHelper.decrypt(
											rsItem.getString("MCSC.ITEMTEXT"),
											key));

						if (rsItem.getString("MCSC.ITEMIMAGE") != null
								&& !rsItem.getString("MCSC.ITEMIMAGE")
										.isEmpty())

							multipleChoiceSingleCorrect
									.setItemImage(rsItem
											.getString("MCSC.ITEMIMAGE"));

						multipleChoiceSingleCorrect
								.setFkItemLanguageID(itemLanguage
										.getItemLanguageID());
						itemLanguage.setItem(item);
						multipleChoiceSingleCorrect.setItemLanguage(itemLanguage);
						
						
						// Setting option single correct domain object
						OptionSingleCorrect optionSingleCorrect = new OptionSingleCorrect();
						// Setting option domain object
						Option option = new Option();
						// Setting option language domain object
						OptionLanguage optionLanguage = new OptionLanguage();

						option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
						option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
						option.setOptionID(rsItem.getInt("IOP.OPTIONID"));

						optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
						optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
						optionSingleCorrect.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));



						if (rsItem.getString("OSC.OPTIONTEXT") != null
								&& !rsItem.getString("OSC.OPTIONTEXT")
										.isEmpty())
							optionSingleCorrect.setOptionText(AESHelper
									.decrypt(
											rsItem.getString("OSC.OPTIONTEXT"),
											key));
						
						if (rsItem.getString("OSC.OPTIONIMAGE") != null
								&& !rsItem.getString("OSC.OPTIONIMAGE")
										.isEmpty())

							optionSingleCorrect.setOptionImage(rsItem.getString("OSC.OPTIONIMAGE"));
						
						
						optionLanguage.setOption(option);
						optionSingleCorrect.setOptionLanguage(optionLanguage);
						optionSingleCorrects.add(optionSingleCorrect);

					}
					
				}

				// The final group is stored only when it holds options.
				if (multipleChoiceSingleCorrect != null
						&& optionSingleCorrects != null
						&& optionSingleCorrects.size() > 0) {
					multipleChoiceSingleCorrect
							.setOptionList(optionSingleCorrects);
					multipleChoiceSingleCorrects
							.add(multipleChoiceSingleCorrect);
				}
				
				examViewModel.setMultipleChoiceSingleCorrects(multipleChoiceSingleCorrects);
				rsItem.close();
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
			}

			
	}

	/**
	 * Loads one named item of a candidate exam: the association row with its status and media play
	 * count, the item-bank link with difficulty, and then the type-specific content. Grouped types
	 * also get their sub-item associations. It also counts answered leaf items. Returns null when
	 * no association matches or on failure.
	 */
	@Override
	public ExamViewModel loadItemByItemID(long paperID, long cadidateExamID,
			long itemID) {
		ExamViewModel examViewModel = null;
		Connection dbConnection = null;
		/** SQL QUERY THAT IS TO BE EXECUTED **/
		PreparedStatement preparedStatementItem = null;
		PreparedStatement preparedStatementItemOption = null;
		PreparedStatement preparedStatementCandItem = null;
		PreparedStatement preparedStatementSubItem = null;
		/** RESULT SET **/
		ResultSet rsCandItem = null;
		try {
			
			// Joins the association to ITEM and ITEMBANKITEMASSOCIATION. An item in several banks
			// yields several rows, and since each row builds a fresh model, the last one is
			// returned.
			String candItemSQL = "SELECT * FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I "
					+ "ON CID.FKITEMID=I.ITEMID "
					+ "INNER JOIN ITEMBANKITEMASSOCIATION IBIA "
					+ "ON IBIA.FKITEMID = I.ITEMID "
					+ "where CID.FKCANDIDATEEXAMID=? and CID.FKITEMID=?";
			
			// Getting Connection Object
			dbConnection = icrudCandidate.getConnection();

			// Executing Query
			preparedStatementCandItem = dbConnection.prepareStatement(candItemSQL);
			preparedStatementCandItem.setLong(1, cadidateExamID);
			preparedStatementCandItem.setLong(2, itemID);
			rsCandItem = preparedStatementCandItem.executeQuery();

			while (rsCandItem.next()) {
				String itemType = rsCandItem.getString("I.ITEMTYPE");
				examViewModel = new ExamViewModel();

				Item item = new Item();

				item.setItemID(rsCandItem.getLong("I.itemID"));

				item.setItemtype(ItemType.values()[Integer.parseInt(itemType)]);
				
				item.setNoOfOptions(rsCandItem.getInt("I.noOfOptions"));

				ItemBankItemAssociation itemBankItemAssociation = new ItemBankItemAssociation();

				itemBankItemAssociation.setFkItemBankID(rsCandItem
						.getLong("IBIA.FKITEMBANKID"));

				itemBankItemAssociation.setFkItemID(rsCandItem
						.getLong("I.itemID"));

				itemBankItemAssociation.setDifficultyLevel(DifficultyLevel
						.values()[Integer.parseInt(rsCandItem
						.getString("IBIA.DIFFICULTYLEVEL"))]);

				examViewModel.setItemBankItemAssociation(itemBankItemAssociation);
				
				CandidateItemAssociation candidateItemAssociation=new CandidateItemAssociation();

				candidateItemAssociation.setCandidateExamItemID(rsCandItem.getLong("CID.CANDIDATEEXAMITEMID"));
				candidateItemAssociation.setFkItemID(rsCandItem.getLong("CID.FKITEMID"));
				candidateItemAssociation.setFkCandidateExamID(rsCandItem.getLong("CID.FKCANDIDATEEXAMID"));
				candidateItemAssociation.setFkCandidateID(rsCandItem.getLong("CID.FKCANDIDATEID"));
				candidateItemAssociation.setIsCorrect(rsCandItem.getBoolean("CID.ISCORRECT"));
				candidateItemAssociation.setItemStatus(ItemStatus.values()[rsCandItem.getInt("CID.ITEMSTATUS")]);
				// The play count stored by setMediaPlayedCountByCandidateExamItemId is read back
				// here onto the association.
				candidateItemAssociation.setMediaPlayedCount(rsCandItem.getInt("CID.MEDIAPLAYEDCOUNT"));
				examViewModel.setCandidateItemAssociation(candidateItemAssociation);

				// The item type decides the loader. Types with no branch keep the model without
				// content.
				if (ItemType.MCSC == ItemType.values()[Integer
						.parseInt(itemType)]) {
					examViewModel = loadMCSCItemWithOption(paperID,
							examViewModel, preparedStatementItem,
							preparedStatementItemOption, dbConnection, item);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed()) {
						preparedStatementItem.close();
					}
				}

				if (ItemType.MCMC == ItemType.values()[Integer
						.parseInt(itemType)]) {
					examViewModel = loadMCMCItemWithOption(paperID,
							examViewModel, preparedStatementItem,
							preparedStatementItemOption, dbConnection, item);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed()) {
						preparedStatementItem.close();
					}
				}

				if (ItemType.PI == ItemType.values()[Integer.parseInt(itemType)]) {
					examViewModel = loadPIItemWithOption(paperID, examViewModel,
							preparedStatementItem, preparedStatementItemOption,
							dbConnection, item);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed()) {
						preparedStatementItem.close();
					}
				}

				if (ItemType.SML == ItemType.values()[Integer.parseInt(itemType)]) {
					examViewModel = loadSMLItemWithOption(paperID, examViewModel,
							preparedStatementItem, dbConnection, item);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed()) {
						preparedStatementItem.close();
					}
				}

				// Grouped types load the main item with all its sub-items and options, then attach
				// the sub-item association rows, each with its status and its count of correct
				// options.
				if (ItemType.CMPS == ItemType.values()[Integer
						.parseInt(itemType)]) {
					examViewModel = loadCMPSMainItemWithSubItem(paperID,
							examViewModel, dbConnection, item);
					subItemWiseCandidateItemAssociations(examViewModel, dbConnection, item);	
				}
				if (ItemType.MM == ItemType.values()[Integer
				        				.parseInt(itemType)]) {
				        			examViewModel = loadMMMainItemWithSubItem(paperID,
				        					examViewModel, dbConnection, item);
				        			subItemWiseCandidateItemAssociations(examViewModel, dbConnection, item);
			        	}
				if (ItemType.MP == ItemType.values()[Integer
						.parseInt(itemType)]) {
					examViewModel = loadMPMainItemWithSubItem(paperID,
							examViewModel, dbConnection, item);
					subItemWiseCandidateItemAssociations(examViewModel, dbConnection, item);
				}

				// Practical, recorded-response and SUCCESS items load their content without the
				// close check used by the branches above.
				if (ItemType.PRT == ItemType.values()[Integer
						.parseInt(itemType)]) {
					examViewModel = loadPRTItemWithOption(paperID,
							examViewModel, preparedStatementItem,
							preparedStatementItemOption, dbConnection, item);
				}
				
				if (ItemType.RIFORM == ItemType.values()[Integer
						.parseInt(itemType)]) {
				   	 examViewModel = loadRIFORMItem(paperID, examViewModel,
						preparedStatementItem, dbConnection, item);
				}

							
				if (ItemType.SCS == ItemType.values()[Integer
						.parseInt(itemType)]) {
				    	examViewModel = loadSUCCESSItemWithOption(paperID,
						examViewModel, preparedStatementItem,
						preparedStatementItemOption, dbConnection, item);	
				}
			}
			
			// The answered count runs only when an item was found. It counts association rows with
			// Answered status that have no children, so plain items and sub-items count while
			// grouped parents do not. Example: two answered plain items, three answered sub-items
			// and their answered parent give 5. FORCE INDEX names the index MySQL must use.
			if(examViewModel != null)
			{
				// The first statement and result set are closed before their variables are reused
				// for the count query.
				preparedStatementCandItem.close();
				rsCandItem.close();
				
				// Count answered items that have no sub-items
				preparedStatementCandItem = dbConnection.prepareStatement("SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION CIA FORCE INDEX(NEWINDEX1) "
					+ "WHERE FKCANDIDATEEXAMID=? AND CIA.ITEMSTATUS=? "
					+ "AND (SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID AND FKPARENTITEMID = CIA.FKITEMID)=0");
				preparedStatementCandItem.setLong(1, cadidateExamID);
				preparedStatementCandItem.setInt(2, ItemStatus.Answered.ordinal());
				
				rsCandItem = preparedStatementCandItem.executeQuery();
				
				// The count is stored as the model's open object, or 0 when the query returns no
				// row.
				examViewModel.setOpenObject(rsCandItem.next() ? rsCandItem.getInt(1) : 0);
			}
				return examViewModel;

		} catch (Exception e) {
			LOGGER.error("Exception Occured in loadItemByItemID : ", e);
			return null;
		} finally {
			try {
				if (rsCandItem != null) {
					rsCandItem.close();
					rsCandItem = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set loadItemByItemID : ", e);
			}
			try {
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
				if(preparedStatementSubItem!=null){
					preparedStatementSubItem.close();
					preparedStatementSubItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement loadItemByItemID : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection loadItemByItemID : ", e);
			}
		}
	}

	/**
	 * Stores the elapsed time only while the exam is not completed, and only when the new value is
	 * larger than the stored one, so the value never goes backwards. Example: with 120 stored, a
	 * new value of 90 leaves 120 and a new value of 150 writes 150. A null stored value, meaning
	 * the exam was never started through updateCadidateExamLang, is never replaced. Returns true
	 * even when nothing is written, and false when a value is not a whole number or the database
	 * fails.
	 */
	@Override
	public boolean setElapsedtimeByCandidateExamId(long candidateExamID,
			String elapsedTime) {

		
		
		PreparedStatement preparedStatement = null;
		PreparedStatement selPreparedStatement = null;
		Connection dbConnection = null;
		ResultSet resultSet = null;

		try {
			
			// Encrypted up front; the ciphertext is used only if the comparison below allows the
			// write.
			String dtime = AESHelper.encrypt(elapsedTime, key);
			
			// Getting Connection Object
			dbConnection = icrudCandidate.getConnection();
				

			// The completion flag is bound as false, so a completed exam finds no row and nothing
			// is written.
			String query = "SELECT ELAPSEDTIME FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=? AND ISEXAMCOMPLETED=?";

			selPreparedStatement = dbConnection.prepareStatement(query);
			selPreparedStatement.setLong(1, candidateExamID);
			selPreparedStatement.setBoolean(2, false);

			resultSet = selPreparedStatement.executeQuery();

			if (resultSet.next()) {
				String dbTimeEnc = resultSet.getString("ELAPSEDTIME");
				
				if(dbTimeEnc != null){
				String dbTime = AESHelper.decrypt(dbTimeEnc, key);
				
					// Both values are parsed as long, so text such as "12.5" throws and the method
					// returns false.
					if (Long.parseLong(elapsedTime) > Long.parseLong(dbTime)) {

						// The update repeats the not-completed condition, so an exam completed
						// between the read and this write is left unchanged.
						query = "UPDATE CANDIDATEEXAM SET ELAPSEDTIME=? WHERE CANDIDATEEXAMID=? AND ISEXAMCOMPLETED=?";
						preparedStatement = dbConnection.prepareStatement(query);
						preparedStatement.setString(1, dtime);
						preparedStatement.setLong(2, candidateExamID);
						preparedStatement.setBoolean(3, false);
						preparedStatement.executeUpdate();
					}
				}
			}

			resultSet.close();
		} catch (SQLException e) {
			LOGGER.error("SQL Exception Occured in setElapsedtimeByCandidateExamId : ", e);
			return false;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in setElapsedtimeByCandidateExamId : ", e);
			return false;
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in Closing result set setElapsedtimeByCandidateExamId : ", e);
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
				LOGGER.error("Exception Occured in Closing statement setElapsedtimeByCandidateExamId : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection setElapsedtimeByCandidateExamId : ", e);
			}
		}

		return true;
	}

	/**
	 * Overwrites the play count of one association row without checking that the row exists.
	 * Returns true unless the update throws.
	 */
	@Override
	public boolean setMediaPlayedCountByCandidateExamItemId(
			long candidateExamItemID, int mediaPlayedCount) {
		PreparedStatement preparedStatement = null;
		Connection dbConnection = null;
		ResultSet resultSet = null;

		try {
			// Getting Connection Object
			dbConnection = icrudCandidate.getConnection();

			String query = "UPDATE CANDIDATEITEMASSOCIATION SET MEDIAPLAYEDCOUNT=? WHERE CANDIDATEEXAMITEMID=?";

			preparedStatement = dbConnection.prepareStatement(query);
			preparedStatement.setInt(1, mediaPlayedCount);
			preparedStatement.setLong(2, candidateExamItemID);
			preparedStatement.execute();
		} catch (SQLException e) {
			LOGGER.error("SQL Exception Occured in setMediaPlayedCountByCandidateExamItemId : ", e);
			return false;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in setMediaPlayedCountByCandidateExamItemId : ", e);
			return false;
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in Closing result set setMediaPlayedCountByCandidateExamItemId : ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement setMediaPlayedCountByCandidateExamItemId : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection setMediaPlayedCountByCandidateExamItemId : ", e);
			}
		}

		return true;
	}
	

	/**
	 * Returns every answer row for one association and item, decrypting marks when present.
	 * Numeric columns read as 0 when null (option id, step counts), and correctness reads as
	 * false. Empty list when nothing matches, null on failure.
	 */
	@Override
	public List<CandidateAnswer> getCandidateAnswersByItemIdandCandidateExamItemId(
			long itemId, long candidateExamItemId) {
		
		List<CandidateAnswer> candidateAnswers = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {						
			String fetchOneSQL = "SELECT * FROM CANDIDATEANSWER CA WHERE CA.CANDIDATEEXAMITEMID=? AND CA.FKITEMID=?";
			// Getting Connection Object
			dbConnection = icrudCandidate.getConnection();

			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, candidateExamItemId);
			preparedStatement.setLong(2, itemId);
			rs = preparedStatement.executeQuery();

			candidateAnswers = new ArrayList<>();

			while (rs.next()) {

				CandidateAnswer candidateAnswer = new CandidateAnswer();
				candidateAnswer.setCandidateAnswerID(rs.getLong("CA.CANDIDATEANSWERID"));
				candidateAnswer.setCandidateExamItemID(rs.getLong("CA.CANDIDATEEXAMITEMID"));
				candidateAnswer.setFkItemID(rs.getLong("CA.FKITEMID"));
				candidateAnswer.setFkcandidateID(rs.getLong("CA.FKCANDIDATEID"));
				candidateAnswer.setOptionID(rs.getLong("CA.OPTIONID"));
				candidateAnswer.setMarksObtained(rs.getString("CA.MARKSOBTAINED") == null ? null : AESHelper.decrypt(rs.getString("CA.MARKSOBTAINED"), key));
				candidateAnswer.setAttemptedTime(rs.getDate("CA.ATTEMPTEDTIME"));
				candidateAnswer.setIsCorrect(rs.getBoolean("CA.ISCORRECT"));
				candidateAnswer.setOptionImage(rs.getString("CA.OPTIONIMAGE"));
				candidateAnswer.setTotalSteps(rs.getInt("CA.TOTALSTEPS"));
				candidateAnswer.setRightSteps(rs.getInt("CA.RIGHTSTEPS"));
				candidateAnswer.setWrongSteps(rs.getInt("CA.WRONGSTEPS"));
				candidateAnswer.setMarksInPercentage(rs.getString("CA.MARKSINPERCENTAGE"));
				candidateAnswer.setFkCandidateExamID(rs.getLong("CA.FKCANDIDATEEXAMID"));
				candidateAnswer.setFkExamEventID(rs.getLong("CA.FKEXAMEVENTID"));
				
				candidateAnswers.add(candidateAnswer);
				
			}
			rs.close();
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getCandidateAnswersByItemIdandCandidateExamItemId : ", e);
			candidateAnswers = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set getCandidateAnswersByItemIdandCandidateExamItemId : ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement getCandidateAnswersByItemIdandCandidateExamItemId : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getCandidateAnswersByItemIdandCandidateExamItemId : ", e);
			}
		}
		return candidateAnswers;
	}

	/**
	 * Replaces the answers of one item in a single transaction and scores it all-or-nothing. Old
	 * answer rows are deleted and the association's correctness and marks cleared, and the item's
	 * correct options are loaded. Each selected non-zero option is inserted with its own
	 * correctness. The association then gets perItemMarks only if no wrong option was chosen and
	 * every correct option was, and negativeMarks otherwise. Any failure rolls everything back and
	 * returns false.
	 */
	@Override
	@Deprecated
	public boolean updateCandidateAnswer(CandidateItemAssociation candidateItemassociation,
			long candidateExamitemId, long candItemassocFkcandidateId, long itemID, long perItemMarks,
			double negativeMarks) {
		Connection dbConnection = null;
		PreparedStatement deletePreparedStatement = null;
		PreparedStatement updatePreparedStatement = null;
		PreparedStatement dmlPreparedStatement = null;
		PreparedStatement preparedStatement = null;
		PreparedStatement dmlUpdateStatement = null;
		ResultSet resultSet = null;
		String sql = null;
		String query = null;
		boolean isCorrect=true;
		HashMap<Long,Boolean> correctOptions=new HashMap<>();
		Date dt =new Date();
		int correctAnsCount=0;

		try {		
			query="DELETE FROM CANDIDATEANSWER WHERE CANDIDATEEXAMITEMID=? AND FKITEMID=? AND FKCANDIDATEID=?";
			
			dbConnection = icrudCandidate.getConnection();
			// The delete, the clearing update, the inserts and the final update all share this one
			// transaction.
			dbConnection.setAutoCommit(false);
			deletePreparedStatement = dbConnection.prepareStatement(query);
			deletePreparedStatement.setLong(1, candidateExamitemId);
			deletePreparedStatement.setLong(2, itemID);
			deletePreparedStatement.setLong(3, candItemassocFkcandidateId);
			deletePreparedStatement.executeUpdate();
			// Clearing first means an item left with no selection ends with null correctness and
			// null marks.
			query="UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=? WHERE CANDIDATEEXAMITEMID="+candidateExamitemId;
			
			updatePreparedStatement = dbConnection.prepareStatement(query);
			updatePreparedStatement.setObject(1, null);
			updatePreparedStatement.setString(2, null);
			updatePreparedStatement.executeUpdate();
			// The item id comes from the first answer, so an empty answer list throws here and the
			// transaction rolls back.
			sql = "SELECT IO.OPTIONID FROM ITEMOPTION IO WHERE IO.FKITEMID="
				+candidateItemassociation.getCandidateAnswers().get(0).getFkItemID()
				+" AND IO.ISCORRECT="+true;
	        preparedStatement = dbConnection.prepareStatement(sql);
	        resultSet = preparedStatement.executeQuery();
	        while(resultSet.next()){	        	
	        	correctOptions.put(resultSet.getLong("IO.OPTIONID"), true);
	        }
	        resultSet.close();
	        preparedStatement.close();
	        
	        
			query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID,FKCANDIDATEID,FKITEMID,OPTIONID,ATTEMPTEDTIME,ISCORRECT,MARKSOBTAINED) "
					+ "VALUES (?,?,?,?,?,?,?)";
			dmlPreparedStatement = dbConnection.prepareStatement(query);
			// An option of null or 0 means nothing was selected and is skipped. Each kept option
			// is flagged against the set of correct ids.
			for(CandidateAnswer candidateAnswer:candidateItemassociation.getCandidateAnswers()){
				if(candidateAnswer.getOptionID()!=null && candidateAnswer.getOptionID()!=0){
		        	dmlPreparedStatement.setLong(1, candidateAnswer.getCandidateExamItemID());
		        	dmlPreparedStatement.setLong(2, candidateAnswer.getFkcandidateID());
		        	dmlPreparedStatement.setLong(3, candidateAnswer.getFkItemID());
		        	dmlPreparedStatement.setLong(4, candidateAnswer.getOptionID());
		        	dmlPreparedStatement.setObject(5, dt,Types.TIMESTAMP,Types.TIMESTAMP);
		        	if(correctOptions.containsKey(candidateAnswer.getOptionID())){
		        		dmlPreparedStatement.setBoolean(6, true);
		        		correctAnsCount=correctAnsCount+1;
		        	}
		        	else{
		        		isCorrect=false;
		        		dmlPreparedStatement.setBoolean(6, false);
		        	}
		        	dmlPreparedStatement.setString(7, null);
		        	dmlPreparedStatement.addBatch();
				}
			}	
			query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=? WHERE CANDIDATEEXAMITEMID="
					+candidateItemassociation.getCandidateAnswers().get(0).getCandidateExamItemID();
			dmlUpdateStatement = dbConnection.prepareStatement(query);
			// Example with correct options {5, 7}: choosing 5 and 7 scores perItemMarks. Choosing
			// only 5 gives a count of 1 against 2 and scores negativeMarks. Choosing 5, 7 and 9
			// marks 9 as wrong and also scores negativeMarks.
			if(isCorrect && correctOptions.size()==correctAnsCount){
				dmlUpdateStatement.setBoolean(1, true);
				dmlUpdateStatement.setString(2, AESHelper.encrypt(String.valueOf(perItemMarks), key));
			}
			else{
				dmlUpdateStatement.setBoolean(1, false);
				dmlUpdateStatement.setString(2, AESHelper.encrypt(String.valueOf(negativeMarks), key));
			}
			// The association's result is written only when the batch returns a non-empty count
			// array; otherwise it keeps the cleared values set earlier.
			int[] count = dmlPreparedStatement.executeBatch();
			if (count != null && count.length > 0) {
				dmlUpdateStatement.executeUpdate();
			}
			dbConnection.commit();
			correctOptions= null;
			return true;
		}
		catch (SQLException exp) {
			LOGGER.error("SQL Exception Occured in updateCandidateAnswer : ",exp) ;
			try {
				if (dbConnection != null)
					dbConnection.rollback();
				return false;
			} catch (SQLException ex) {
				LOGGER.error("Exception Occured in updateCandidateAnswer rollback : ",ex);	
				return false;
			}
		} 
		catch (Exception exp) {
			LOGGER.error("Exception Occured in updateCandidateAnswer : ",exp) ;
			try {
				if (dbConnection != null)
					dbConnection.rollback();
				return false;
			} catch (SQLException ex) {
				LOGGER.error("Exception Occured in rollback updateCandidateAnswer  : ",ex);	
				return false;
			}
		} 
		finally {
			correctOptions= null;
			try { if (resultSet != null) { resultSet.close(); resultSet = null; } } 
			catch (Exception exp) { LOGGER.error("Exception Occured in closing result set updateCandidateAnswer : ",exp); }
			try {
				if (updatePreparedStatement != null) {
					updatePreparedStatement.close();
					updatePreparedStatement = null;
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
				if (dmlUpdateStatement != null) {
					dmlUpdateStatement.close();
					dmlUpdateStatement = null;
				}
			} catch (SQLException exp) {
				LOGGER.error("Exception Occured in closing statement updateCandidateAnswer : ",exp);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException exp) {
				LOGGER.error("Exception Occured in closing connection updateCandidateAnswer : ",exp);
			}
		}
	}
	
	/**
	 * Clears a candidate's answer for one association in one transaction and sets its status. With
	 * parentItemID 0, only that association's answer rows are deleted. Otherwise every answer of
	 * the parent's sub-items in this exam is deleted, and those sub-item rows are reset to no
	 * correctness, no marks and NotAnswered. In both cases the association itself is then cleared
	 * and set to itemStatus. Any failure rolls back and returns false.
	 */
	@Override
	public boolean deleteCandidateAnswer(CandidateItemAssociation cia, long parentItemID,ItemStatus itemStatus) {
		Connection dbConnection = null;
		PreparedStatement deletePreparedStatement = null;
		PreparedStatement preparedStatement = null;
		
		try {
			dbConnection = icrudCandidate.getConnection();
			// Auto-commit is off so the deletes and resets are applied together or not at all.
			dbConnection.setAutoCommit(false);
			
			if (parentItemID == 0) {
				deletePreparedStatement = dbConnection.prepareStatement
						("DELETE FROM CANDIDATEANSWER WHERE CANDIDATEEXAMITEMID=?");
			    deletePreparedStatement.setLong(1, cia.getCandidateExamItemID());
			    deletePreparedStatement.executeUpdate();
			}
			else{
				deletePreparedStatement = dbConnection.prepareStatement
						("DELETE FROM CANDIDATEANSWER WHERE FKPARENTITEMID=? AND FKCANDIDATEEXAMID=?");
			    deletePreparedStatement.setLong(1, parentItemID);
			    deletePreparedStatement.setLong(2, cia.getFkCandidateExamID());
			    deletePreparedStatement.executeUpdate();
			    deletePreparedStatement.close();
			    
			    preparedStatement=dbConnection.prepareStatement("UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE FKPARENTITEMID=? AND FKCANDIDATEEXAMID=?");
			    preparedStatement.setObject(1, null);
			    preparedStatement.setString(2, null);
					// Statuses are written as ordinal text, the same form the save helpers use.
					preparedStatement.setString(3, String.valueOf(ItemStatus.NotAnswered.ordinal()));
					preparedStatement.setLong(4, parentItemID);
					preparedStatement.setLong(5, cia.getFkCandidateExamID());
					preparedStatement.executeUpdate();
					preparedStatement.close();
					preparedStatement=null;
			}
			preparedStatement=dbConnection.prepareStatement("UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?");
			    preparedStatement.setObject(1, null);
			    preparedStatement.setString(2, null);
					preparedStatement.setString(3, String.valueOf(itemStatus.ordinal()));
					preparedStatement.setLong(4, cia.getCandidateExamItemID());
					preparedStatement.executeUpdate();
			dbConnection.commit();
			return true;
		} catch (SQLException exp) {
			LOGGER.error("SQL Exception Occured in deleteCandidateAnswer : ", exp);
			try {
				if (dbConnection != null)
					dbConnection.rollback();
			} catch (SQLException ex) {
				LOGGER.error("Exception Occured in deleteCandidateAnswer rollback : ", ex);
			}
			return false;
		} catch (Exception exp) {
			LOGGER.error("Exception Occured in deleteCandidateAnswer : ", exp);
			try {
				if (dbConnection != null)
					dbConnection.rollback();
			} catch (SQLException ex) {
				LOGGER.error("Exception Occured in rollback deleteCandidateAnswer : ", ex);
			}
			return false;
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (deletePreparedStatement != null) {
					deletePreparedStatement.close();
					deletePreparedStatement = null;
				}
			} catch (SQLException exp) {
				LOGGER.error("Exception Occured in closing statement deleteCandidateAnswer : ", exp);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException exp) {
				LOGGER.error("Exception Occured in closing connection deleteCandidateAnswer : ", exp);
			}
		}
	}

	/**
	 * Saves one answered item in a transaction. It deletes the item's previous answers, loads the
	 * correct option ids, and hands off to the helper for the item's type. That helper inserts the
	 * new answers, writes the result and commits. Any exception rolls back and returns false. A
	 * type with no case returns true after the delete, and this method issues no commit for it.
	 */
	@Override
	public boolean saveCandidateAnswer(CandidateItemAssociation cia, double mark, double negMark,ItemStatus itemStatus) {
		Connection dbConnection = null;
		PreparedStatement dmlPreparedStatement = null;
		PreparedStatement preparedStatement = null;
		PreparedStatement dmlUpdateStatement = null;
		PreparedStatement deletePreparedStatement = null;
		HashMap<Long,List<Long>> correctOptions=new HashMap<>();
		List<Long> optionid=null;
		String sql = null, query = null;
		ResultSet resultSet = null;
		
		try {
			dbConnection = icrudCandidate.getConnection();
			// Auto-commit is off for the whole save; the type helper issues the single commit.
			dbConnection.setAutoCommit(false);
			ItemType itemType=cia.getItem().getItemtype();
				// Grouped types store answers per sub-item with FKPARENTITEMID set, so their old
				// answers are deleted by parent. Their correct options are gathered for every
				// child item found through ITEM.PARENTITEMID.
				if(itemType==ItemType.CMPS 
						|| itemType==ItemType.MM 
							|| itemType==ItemType.MP){			
					query="DELETE FROM CANDIDATEANSWER WHERE FKPARENTITEMID=? AND FKCANDIDATEEXAMID=?";
					deletePreparedStatement =  dbConnection.prepareStatement(query);
					deletePreparedStatement.setLong(1, cia.getFkItemID());
					deletePreparedStatement.setLong(2, cia.getFkCandidateExamID());
					deletePreparedStatement.executeUpdate();
					deletePreparedStatement.close();
				    sql = "SELECT IO.FKITEMID,IO.OPTIONID FROM ITEMOPTION IO INNER JOIN ITEM I ON IO.FKITEMID=I.ITEMID"
				    		+" WHERE I.PARENTITEMID=? AND IO.ISCORRECT=? ORDER BY IO.FKITEMID";	
			    } 
			    else {
			    	query = "DELETE FROM CANDIDATEANSWER WHERE CANDIDATEEXAMITEMID=?";
			    	deletePreparedStatement = dbConnection.prepareStatement(query);
					deletePreparedStatement.setLong(1,cia.getCandidateExamItemID());
					deletePreparedStatement.executeUpdate();
					deletePreparedStatement.close();
					sql = "SELECT IO.FKITEMID,IO.OPTIONID FROM ITEMOPTION IO WHERE IO.FKITEMID=? AND IO.ISCORRECT=?";
			    }
				// Both queries take the item id and true in the same positions, so one binding
				// serves either one.
				preparedStatement = dbConnection.prepareStatement(sql);
		        preparedStatement.setLong(1, cia.getFkItemID());
		        preparedStatement.setBoolean(2, true);
		        resultSet = preparedStatement.executeQuery();
		        // Builds a map from item id to its correct option ids. Example: rows (101,5),
		        // (101,7), (102,9) give {101=[5,7], 102=[9]}. An item with no correct option gets
		        // no entry.
		        while(resultSet.next()){
		        	
		        	if(correctOptions.containsKey(resultSet.getLong("IO.FKITEMID"))){
		        		correctOptions.get(resultSet.getLong("IO.FKITEMID")).add(resultSet.getLong("IO.OPTIONID"));
		        	}
		        	else{
		        		optionid=null;
		        		optionid=new ArrayList<>();
		        		optionid.add(resultSet.getLong("IO.OPTIONID"));
		        		correctOptions.put(resultSet.getLong("IO.FKITEMID"), optionid);
		        	}
		        }
		        resultSet.close();
		        preparedStatement.close();
		        // Each helper receives the open connection and the map, and commits the
		        // transaction itself.
		        switch (itemType) {
		        case MCMC:
					saveMCMC(cia, mark, negMark, itemStatus, dbConnection, correctOptions, dmlPreparedStatement,dmlUpdateStatement);
					break;
				case MCSC:
					saveMCSC_PI(cia, mark, negMark, itemStatus, dbConnection, correctOptions, dmlPreparedStatement,dmlUpdateStatement);
					break;
				case SCS:
					saveSCS(cia, mark, negMark, itemStatus, dbConnection, correctOptions, dmlPreparedStatement,dmlUpdateStatement);
					break;
				case CMPS:
					saveCMPS_MM_MP(cia, mark, negMark, itemStatus, dbConnection, correctOptions, dmlPreparedStatement,dmlUpdateStatement);
					break;
				case PI:
					saveMCSC_PI(cia, mark, negMark, itemStatus, dbConnection, correctOptions, dmlPreparedStatement,dmlUpdateStatement);
					break;
				case RIFORM:
					saveRIFORM(cia, itemStatus, dbConnection, correctOptions, dmlPreparedStatement,dmlUpdateStatement);
					break;
				case MM:
					saveCMPS_MM_MP(cia, mark, negMark, itemStatus, dbConnection, correctOptions, dmlPreparedStatement,dmlUpdateStatement);
					break;
				case SML:
					saveSML(cia, mark, negMark, itemStatus, dbConnection, correctOptions, dmlPreparedStatement,dmlUpdateStatement);
					break;
				case  MP:
					saveCMPS_MM_MP(cia, mark, negMark, itemStatus, dbConnection, correctOptions, dmlPreparedStatement,dmlUpdateStatement);
					break;
				default:
					break;
				}
				return true;
		} catch (SQLException exp) {
				LOGGER.error("SQL Exception Occured in saveCandidateAnswer : ",exp) ;
				try {
					if (dbConnection != null)
						dbConnection.rollback();
					return false;
				} catch (Exception ex) {
					LOGGER.error("Exception Occured in saveCandidateAnswer rollback : ",ex);	
					return false;
				}
		} 
		catch (Exception exp) {
				LOGGER.error("Exception Occured in saveCandidateAnswer : ",exp) ;
				try {
					if (dbConnection != null)
						dbConnection.rollback();
					return false;
				} catch (Exception ex) {
					LOGGER.error("SQL Exception Occured in saveCandidateAnswer rollback : ",ex);	
					return false;
				}
		} 
		
		finally {
			correctOptions= null;
			try { if (resultSet != null) { resultSet.close(); resultSet = null; } } 
			catch (Exception exp) { 
				LOGGER.error("Exception Occured in closing result set saveCandidateAnswer : ",exp); }
			
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (dmlPreparedStatement != null) {
					dmlPreparedStatement.close();
					dmlPreparedStatement = null;
				}
				if (dmlUpdateStatement != null) {
					dmlUpdateStatement.close();
					dmlUpdateStatement = null;
				}
			} catch (SQLException exp) {
				LOGGER.error("Exception Occured in closing statement saveCandidateAnswer : ",exp);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException exp) {
				LOGGER.error("Exception Occured in closing connection saveCandidateAnswer : ",
						exp);
			}
		}
	}

	/**
	 * Scores a multiple-correct answer all-or-nothing. Each selected non-zero option is batched as
	 * an answer row flagged against the item's correct ids. The association gets perItemMarks only
	 * when no wrong option was chosen and the number of right ones equals the number of correct
	 * options, and negativeMarks otherwise. Commits the caller's transaction.
	 */
	private void saveMCMC(CandidateItemAssociation candidateItemAssociation, double perItemMarks,
			double negativeMarks, ItemStatus itemStatus, Connection dbConnection,
			HashMap<Long, List<Long>> correctOptions, PreparedStatement dmlPreparedStatement,
			PreparedStatement dmlPreparedStatement1) throws SQLException, Exception {
		boolean isCorrect = true;
		Date dt = new Date();
		int cnt = 0;
		String query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID ,FKEXAMEVENTID,FKITEMID,OPTIONID,ATTEMPTEDTIME,ISCORRECT) VALUES (?,?,?,?,?,?,?,?)";
		dmlPreparedStatement = dbConnection.prepareStatement(query);
		for (CandidateAnswer candidateAnswer : candidateItemAssociation
				.getCandidateAnswers()) {
			if (candidateAnswer.getOptionID() != null
					&& candidateAnswer.getOptionID() != 0) {
				dmlPreparedStatement.setLong(1,
						candidateAnswer.getCandidateExamItemID());
				dmlPreparedStatement.setLong(2,
						candidateAnswer.getFkcandidateID());
				dmlPreparedStatement.setLong(3,
						candidateAnswer.getFkCandidateExamID());
				dmlPreparedStatement.setLong(4,
						candidateAnswer.getFkExamEventID());
				dmlPreparedStatement.setLong(5, candidateAnswer.getFkItemID());
				dmlPreparedStatement.setLong(6, candidateAnswer.getOptionID()
						.longValue());
				dmlPreparedStatement.setObject(7, dt, Types.TIMESTAMP,
						Types.TIMESTAMP);
				// The map has no entry for an item without correct options, so get returns null
				// and this line throws, which rolls back the whole save. A correct option listed
				// twice is counted twice.
				if (correctOptions.get(candidateAnswer.getFkItemID()).contains(
						candidateAnswer.getOptionID())) {
					dmlPreparedStatement.setBoolean(8, true);
					cnt++;
				} else {
					isCorrect = false;
					dmlPreparedStatement.setBoolean(8, false);
				}
				dmlPreparedStatement.addBatch();
			}
		}
		dmlPreparedStatement.executeBatch();
		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?";
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);
		// Example with correct ids [3, 6]: selecting 3 and 6 gives cnt 2 and full marks. Selecting
		// 3 alone gives cnt 1 and negativeMarks. Selecting 3, 6 and 4 sets isCorrect to false and
		// gives negativeMarks.
		if (isCorrect
				&& correctOptions
						.get(candidateItemAssociation.getFkItemID()).size() == cnt) {
			dmlPreparedStatement1.setBoolean(1, true);
			dmlPreparedStatement1.setString(2,
					AESHelper.encrypt(String.valueOf(perItemMarks), key));
		} else {
			dmlPreparedStatement1.setBoolean(1, false);
			dmlPreparedStatement1.setString(2,
					AESHelper.encrypt(String.valueOf(negativeMarks), key));
		}

		// The status is stored as ordinal text.
		dmlPreparedStatement1
				.setString(3, String.valueOf(itemStatus.ordinal()));
		dmlPreparedStatement1.setLong(4,
				candidateItemAssociation.getCandidateExamItemID());
		dmlPreparedStatement1.executeUpdate();
		// The commit also covers the delete made earlier in saveCandidateAnswer.
		dbConnection.commit();
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		dmlPreparedStatement.close();
		dmlPreparedStatement = null;
	}

	/**
	 * Stores a recorded-response answer as one answer row with the file path of the first answer.
	 * The association then gets no correctness, an encrypted mark of 0.0, the status and the time
	 * taken. The answer list must hold at least one entry, or get(0) throws and the save rolls
	 * back.
	 */
	private void saveRIFORM(CandidateItemAssociation candidateItemAssociation,
			ItemStatus itemStatus, Connection dbConnection,
			HashMap<Long, List<Long>> correctOptions,
			PreparedStatement dmlPreparedStatement,
			PreparedStatement dmlPreparedStatement1) throws SQLException,
			Exception {
		Date dt = new Date();
		// insert into candidate answer
		String query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID ,FKEXAMEVENTID,FKITEMID,ATTEMPTEDTIME,OPTIONFILEPATH) VALUES (?,?,?,?,?,?,?)";
		dmlPreparedStatement = dbConnection.prepareStatement(query);
		CandidateAnswer candidateAnswer = candidateItemAssociation
				.getCandidateAnswers().get(0);
		dmlPreparedStatement.setLong(1,
				candidateAnswer.getCandidateExamItemID());
		dmlPreparedStatement.setLong(2, candidateAnswer.getFkcandidateID());
		dmlPreparedStatement.setLong(3, candidateAnswer.getFkCandidateExamID());
		dmlPreparedStatement.setLong(4, candidateAnswer.getFkExamEventID());
		dmlPreparedStatement.setLong(5, candidateAnswer.getFkItemID());
		dmlPreparedStatement.setObject(6, dt, Types.TIMESTAMP, Types.TIMESTAMP);
		dmlPreparedStatement.setString(7, candidateAnswer.getOptionFilePath());
		dmlPreparedStatement.executeUpdate();

		// insert into correctoptions
		correctOptions.put(candidateItemAssociation.getFkItemID(),
				new ArrayList<Long>());

		// update into candidate item association
		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=?,TIMETAKENINSECONDS=? WHERE CANDIDATEEXAMITEMID=?";
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);

		// for riform there is no result, so ISCORRECT is null and marks are 0
		dmlPreparedStatement1.setNull(1, Types.BOOLEAN);

		dmlPreparedStatement1.setString(2,
				AESHelper.encrypt(String.valueOf(0.0), key));
		dmlPreparedStatement1
				.setString(3, String.valueOf(itemStatus.ordinal()));
		dmlPreparedStatement1.setLong(4,
				candidateItemAssociation.getTimeTakenInSeconds());
		dmlPreparedStatement1.setLong(5,
				candidateItemAssociation.getCandidateExamItemID());
		dmlPreparedStatement1.executeUpdate();
		dbConnection.commit();
		candidateAnswer = null;
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		dmlPreparedStatement.close();
		dmlPreparedStatement = null;

	}

	/**
	 * Stores a simulation result as one answer row built from the first answer, with its
	 * correctness, step counts and percentage. It then scores the association perItemMarks when
	 * that answer is correct and negativeMarks otherwise.
	 */
	private void saveSML(CandidateItemAssociation candidateItemAssociation,
			double perItemMarks, double negativeMarks, ItemStatus itemStatus,
			Connection dbConnection, HashMap<Long, List<Long>> correctOptions,
			PreparedStatement dmlPreparedStatement,
			PreparedStatement dmlPreparedStatement1) throws SQLException,
			Exception {
		boolean isCorrect = true;
		Date dt = new Date();
		int cnt = 0;
		String query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID ,FKEXAMEVENTID,FKITEMID,ATTEMPTEDTIME,ISCORRECT,TOTALSTEPS,RIGHTSTEPS,WRONGSTEPS,MARKSINPERCENTAGE) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
		dmlPreparedStatement = dbConnection.prepareStatement(query);
		CandidateAnswer candidateAnswer = candidateItemAssociation
				.getCandidateAnswers().get(0);
		dmlPreparedStatement.setLong(1,
				candidateAnswer.getCandidateExamItemID());
		dmlPreparedStatement.setLong(2, candidateAnswer.getFkcandidateID());
		dmlPreparedStatement.setLong(3, candidateAnswer.getFkCandidateExamID());
		dmlPreparedStatement.setLong(4, candidateAnswer.getFkExamEventID());
		dmlPreparedStatement.setLong(5, candidateAnswer.getFkItemID());
		dmlPreparedStatement.setObject(6, dt, Types.TIMESTAMP, Types.TIMESTAMP);

		// The answer's correctness is unboxed here, so a null flag throws and the save rolls back.
		dmlPreparedStatement.setBoolean(7, candidateAnswer.getIsCorrect());

		// Missing step counts are stored as SQL NULL rather than 0.
		if (candidateAnswer.getTotalSteps() != null)
			dmlPreparedStatement.setInt(8, candidateAnswer.getTotalSteps());// totalsteps
		else
			dmlPreparedStatement.setNull(8, Types.INTEGER);

		if (candidateAnswer.getRightSteps() != null)
			dmlPreparedStatement.setInt(9, candidateAnswer.getRightSteps());// rightsteps
		else
			dmlPreparedStatement.setNull(9, Types.INTEGER);

		if (candidateAnswer.getWrongSteps() != null)
			dmlPreparedStatement.setInt(10, candidateAnswer.getWrongSteps());// wrongsteps
		else
			dmlPreparedStatement.setNull(10, Types.INTEGER);

		dmlPreparedStatement.setString(11,
				candidateAnswer.getMarksInPercentage());
		dmlPreparedStatement.executeUpdate();
		// The item's correctness comes straight from the submitted answer. The map entry below is
		// replaced with an empty list and cnt stays 0, so the size test is always 0 equals 0 and
		// this flag alone decides the marks.
		isCorrect = candidateAnswer.getIsCorrect();

		// insert into correctoptions
		correctOptions.put(candidateItemAssociation.getFkItemID(),
				new ArrayList<Long>());

		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?";
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);
		if (isCorrect
				&& correctOptions
						.get(candidateItemAssociation.getFkItemID()).size() == cnt) {
			dmlPreparedStatement1.setBoolean(1, true);
			dmlPreparedStatement1.setString(2,
					AESHelper.encrypt(String.valueOf(perItemMarks), key));
		} else {
			dmlPreparedStatement1.setBoolean(1, false);
			dmlPreparedStatement1.setString(2,
					AESHelper.encrypt(String.valueOf(negativeMarks), key));
		}

		dmlPreparedStatement1
				.setString(3, String.valueOf(itemStatus.ordinal()));
		dmlPreparedStatement1.setLong(4,
				candidateItemAssociation.getCandidateExamItemID());
		dmlPreparedStatement1.executeUpdate();
		dbConnection.commit();
		candidateAnswer = null;
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		dmlPreparedStatement.close();
		dmlPreparedStatement = null;

	}

	/**
	 * Scores a grouped item (comprehension, multimedia or matching pairs) one sub-item at a time.
	 * For each sub-association it batches one answer row per selected option, tagged with the
	 * parent item, and one association update. That update gives perItemMarks when fully right,
	 * negativeMarks when answered but not fully right, and no correctness or marks when nothing
	 * was chosen. The parent then gets no correctness, the sum of the sub-item marks and a status.
	 * Commits the caller's transaction.
	 */
	private void saveCMPS_MM_MP(CandidateItemAssociation candidateItemAssociation,
			double perItemMarks, double negativeMarks, ItemStatus itemStatus,
			Connection dbConnection, HashMap<Long, List<Long>> correctOptions,
			PreparedStatement dmlPreparedStatement,
			PreparedStatement dmlPreparedStatement1) throws SQLException,
			Exception {
		boolean isCorrect = true;
		Date dt = new Date();
		int cnt = 0;
		double subItemttlMrk  =0;
		//logic for item status
		ItemStatus subItemStatus = ItemStatus.NotAnswered;
		String query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID ,FKEXAMEVENTID,FKITEMID,OPTIONID,ATTEMPTEDTIME,ISCORRECT,FKPARENTITEMID) VALUES (?,?,?,?,?,?,?,?,?)";
		dmlPreparedStatement = dbConnection.prepareStatement(query);
		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?";
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);
		for (CandidateItemAssociation subItemAssociation : candidateItemAssociation
				.getCandidateSubItemAssociations()) {
			for (CandidateAnswer candidateAnswer : subItemAssociation
					.getCandidateAnswers()) {

				// Option ids of null or 0 are skipped, and any kept option marks the sub-item as
				// Answered.
				if (candidateAnswer.getOptionID() != null
						&& candidateAnswer.getOptionID() != 0) {

					dmlPreparedStatement.setLong(1,
							candidateAnswer.getCandidateExamItemID());
					dmlPreparedStatement.setLong(2,
							candidateAnswer.getFkcandidateID());
					dmlPreparedStatement.setLong(3,
							candidateAnswer.getFkCandidateExamID());
					dmlPreparedStatement.setLong(4,
							candidateAnswer.getFkExamEventID());
					dmlPreparedStatement.setLong(5,
							candidateAnswer.getFkItemID());
					dmlPreparedStatement.setLong(6,
							candidateAnswer.getOptionID());
					dmlPreparedStatement.setObject(7, dt, Types.TIMESTAMP,
							Types.TIMESTAMP);
					// A sub-item with no correct options has no map entry, so get returns null and
					// the save fails and rolls back.
					if (correctOptions.get(candidateAnswer.getFkItemID())
							.contains(candidateAnswer.getOptionID())) {
						dmlPreparedStatement.setBoolean(8, true);
						cnt++;
					} else {
						isCorrect = false;
						dmlPreparedStatement.setBoolean(8, false);
					}
					dmlPreparedStatement.setLong(9,
							candidateAnswer.getFkParentItemID());

					dmlPreparedStatement.addBatch();
					//code for item_status
					subItemStatus = ItemStatus.Answered;
				}
			}

			// Per-sub-item result. Example with perItemMarks 2 and negativeMarks -0.5 as passed: a
			// fully right sub-item adds 2, a wrong one adds -0.5 and an untouched one adds
			// nothing, so the parent total is 1.5. The negative value is added with whatever sign
			// the caller supplies.
			if (isCorrect
					&& correctOptions
							.get(subItemAssociation.getFkItemID()).size() == cnt) {
				dmlPreparedStatement1.setBoolean(1, true);
				dmlPreparedStatement1.setString(2,
						AESHelper.encrypt(String.valueOf(perItemMarks), key));
				subItemttlMrk += perItemMarks;
			} else if(subItemStatus == ItemStatus.Answered){
				dmlPreparedStatement1.setBoolean(1, false);
				dmlPreparedStatement1.setString(2,
						AESHelper.encrypt(String.valueOf(negativeMarks), key));
				subItemttlMrk += negativeMarks;
			}
			else
			{
				dmlPreparedStatement1.setNull(1,Types.BOOLEAN);
				dmlPreparedStatement1.setNull(2,Types.VARCHAR);
			}

			dmlPreparedStatement1.setString(3,
					String.valueOf(subItemStatus.ordinal()));
			
			// Any unanswered sub-item turns the parent's status into PartiallyAnswered, unless the
			// parent was MarkedForReview. The reassignment only affects the parent row written
			// below.
			if(itemStatus!= ItemStatus.MarkedForReview && subItemStatus == ItemStatus.NotAnswered)
				itemStatus = ItemStatus.PartiallyAnswered;
		
			dmlPreparedStatement1.setLong(4,
					subItemAssociation.getCandidateExamItemID());
			dmlPreparedStatement1.addBatch();
			// The per-sub-item counters are reset so one sub-item's result does not carry into the
			// next.
			isCorrect = true;
			cnt = 0;
			subItemStatus = ItemStatus.NotAnswered;
		}

		// Answer rows are inserted before the sub-item updates run, both inside the same open
		// transaction.
		dmlPreparedStatement.executeBatch();
		dmlPreparedStatement1.executeBatch();
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		
		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?";
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);
		
		//parent gets no result, only the sum of the sub-item marks
		dmlPreparedStatement1.setNull(1,Types.BOOLEAN);
		// The parent's marks are the sum of its sub-items, which is why the exam total sums only
		// top-level rows.
		dmlPreparedStatement1.setString(2,AESHelper.encrypt(String.valueOf(subItemttlMrk), key));
		dmlPreparedStatement1
		.setString(3, String.valueOf(itemStatus.ordinal()));
		dmlPreparedStatement1.setLong(4,
				candidateItemAssociation.getCandidateExamItemID());
		dmlPreparedStatement1.executeUpdate();
		dbConnection.commit();
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		dmlPreparedStatement.close();
		dmlPreparedStatement = null;

	}

	/**
	 * Scores a single-choice answer (single-correct and picture items) from the first answer only.
	 * That option is inserted with its correctness. The association gets perItemMarks when the
	 * option is correct and the item has exactly one correct option, and negativeMarks otherwise.
	 * Commits the caller's transaction.
	 */
	private void saveMCSC_PI(CandidateItemAssociation candidateItemAssociation,
			double perItemMarks, double negativeMarks, ItemStatus itemStatus,
			Connection dbConnection, HashMap<Long, List<Long>> correctOptions,
			PreparedStatement dmlPreparedStatement,
			PreparedStatement dmlPreparedStatement1) throws SQLException,
			Exception {
		boolean isCorrect = true;
		Date dt = new Date();
		int cnt = 0;
		String query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID ,FKEXAMEVENTID,FKITEMID,OPTIONID,ATTEMPTEDTIME,ISCORRECT) VALUES (?,?,?,?,?,?,?,?)";
		dmlPreparedStatement = dbConnection.prepareStatement(query);
		// The first answer is inserted even if its option id is 0. A null option id throws on
		// unboxing and the save rolls back.
		dmlPreparedStatement.setLong(1, candidateItemAssociation
				.getCandidateAnswers().get(0).getCandidateExamItemID());
		dmlPreparedStatement.setLong(2, candidateItemAssociation
				.getCandidateAnswers().get(0).getFkcandidateID());
		dmlPreparedStatement.setLong(3, candidateItemAssociation
				.getCandidateAnswers().get(0).getFkCandidateExamID());
		dmlPreparedStatement.setLong(4, candidateItemAssociation
				.getCandidateAnswers().get(0).getFkExamEventID());
		dmlPreparedStatement.setLong(5, candidateItemAssociation
				.getCandidateAnswers().get(0).getFkItemID());
		dmlPreparedStatement.setLong(6, candidateItemAssociation
				.getCandidateAnswers().get(0).getOptionID());
		dmlPreparedStatement.setObject(7, dt, Types.TIMESTAMP, Types.TIMESTAMP);
		if (correctOptions.get(
				candidateItemAssociation.getCandidateAnswers().get(0)
						.getFkItemID()).contains(
				candidateItemAssociation.getCandidateAnswers().get(0)
						.getOptionID())) {
			dmlPreparedStatement.setBoolean(8, true);
			cnt++;
		} else {
			isCorrect = false;
			dmlPreparedStatement.setBoolean(8, false);
		}

		dmlPreparedStatement.executeUpdate();
		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?";
		dmlPreparedStatement1 = dbConnection.prepareStatement(query);
		// Example where the only correct option is 12: choosing 12 gives cnt 1 and perItemMarks,
		// and choosing 13 gives negativeMarks. If an item had two correct options, one right
		// choice would give cnt 1 against 2 and also score negativeMarks.
		if (isCorrect
				&& correctOptions
						.get(candidateItemAssociation.getFkItemID()).size() == cnt) {
			dmlPreparedStatement1.setBoolean(1, true);
			dmlPreparedStatement1.setString(2,
					AESHelper.encrypt(String.valueOf(perItemMarks), key));
		} else {
			dmlPreparedStatement1.setBoolean(1, false);
			dmlPreparedStatement1.setString(2,
					AESHelper.encrypt(String.valueOf(negativeMarks), key));
		}

		dmlPreparedStatement1
				.setString(3, String.valueOf(itemStatus.ordinal()));
		dmlPreparedStatement1.setLong(4,
				candidateItemAssociation.getCandidateExamItemID());
		dmlPreparedStatement1.executeUpdate();
		dbConnection.commit();
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		dmlPreparedStatement.close();
		dmlPreparedStatement = null;

	}

	/**
	 * Reads the paper's per-item marks from its marking scheme, decrypted and parsed as a whole
	 * number. With several scheme rows the last one read wins. Returns 0 when no row matches or on
	 * failure, and that includes a decimal value such as "1.5", which Long.valueOf rejects.
	 */
	@Override
	public long getPerItemMarksByPaperId(long paperID) {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		long itemMarks = 0;
		try {
			String fetchOneSQL;
			fetchOneSQL = "SELECT PWS.MARKSPERITEM FROM PAPERMARKS PM INNER JOIN PAPERWISESCHEME PWS ON (PM.PAPERMARKSID = PWS.FKPAPERMARKSID) WHERE PM.FKPAPERID=?";
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, paperID);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				itemMarks = Long.valueOf(AESHelper.decrypt(
						rs.getString("PWS.MARKSPERITEM"), key));
			}
			rs.close();
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getPerItemMarksByPaperId : ", e);
			itemMarks = 0;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set getPerItemMarksByPaperId : ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"SQL Exception Occured in closing statement getPerItemMarksByPaperId : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection getPerItemMarksByPaperId : ",
						e);
			}
		}
		return itemMarks;
	}

	/**
	 * Returns the negative mark for one item of a paper in an event: the decrypted percentage
	 * times perItemMarks, divided by 100. Example: 25 percent of 4 marks gives 1.0. Null when no
	 * row matches, negative marking is off, or anything fails. With several rows the last enabled
	 * one wins.
	 */
	@Override
	public Double getNagetiveMarksPerItemByPaperIdAndEventID(long eventID,
			long paperID, long perItemMarks) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Double negativeMark = null;
		try {
			String fetchOneSQL = "SELECT EPD.ISNEGATIVEMARKING,EPD.NEGATIVEMARKPERCENTAGE FROM EXAMEVENTPAPERDETAILS EPD WHERE EPD.FKPAPERID=? AND EPD.EXAMEVENTID=?";
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, paperID);
			preparedStatement.setLong(2, eventID);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				if (rs.getBoolean("EPD.ISNEGATIVEMARKING")) {
					double negativepercent = Double.valueOf(AESHelper.decrypt(rs.getString("EPD.NEGATIVEMARKPERCENTAGE"),key));
					negativeMark = (negativepercent*perItemMarks) / 100;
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
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set getNagetiveMarksPerItemByPaperIdAndEventID : ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement getNagetiveMarksPerItemByPaperIdAndEventID : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection getNagetiveMarksPerItemByPaperIdAndEventID : ",
						e);
			}
		}
		return negativeMark;
	}

	/**
	 * Returns the instructions of the paper from any event that uses it; with several matching
	 * rows the last one read wins. The texts are returned as stored, without decryption. On no
	 * match or failure an empty Instructions object comes back, never null.
	 */
	@Override
	public Instructions getInstructionByPaperID(long fkPaperID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		Instructions instructions = new Instructions();
		try {
			String fetchOneSQL = "SELECT I.FKEXAMPAPERID AS FKEXAMPAPERID,I.INSTRUCTIONID AS INSTRUCTIONID , I.INTRUCTIONTEXT AS INTRUCTIONTEXT, I.DISCLAIMERTEXT AS DISCLAIMERTEXT,I.IMPORTANTINSTRUCTIONS AS IMPORTANTINSTRUCTIONS FROM INSTRUCTIONS I INNER JOIN EXAMEVENTPAPERDETAILS EVD ON I.FKEXAMPAPERID=EVD.EXAMEVENTPAPERID WHERE EVD.FKPAPERID=?";
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, fkPaperID);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				instructions = new Instructions();
				instructions.setFkExamPaperID(resultSet
						.getLong("FKEXAMPAPERID"));
				instructions.setInstructionID(resultSet
						.getLong("INSTRUCTIONID"));
				instructions.setIntructionText(resultSet
						.getString("INTRUCTIONTEXT"));
				instructions.setDisclaimerText(resultSet
						.getString("DISCLAIMERTEXT"));
				instructions.setImportantInstructions(resultSet
						.getString("IMPORTANTINSTRUCTIONS"));
			}
			// Closing here and again in finally does no harm, because closing an already-closed
			// JDBC object does nothing.
			resultSet.close();
			preparedStatement.close();
			dbConnection.close();
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in adding Record getInstructionByPaperID : ",
					e);
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set getInstructionByPaperID : ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement getInstructionByPaperID : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e1) {
				LOGGER.error(
						"Exception Occured in closing connection getInstructionByPaperID : ",
						e1);
			}
		}
		return instructions;

	}

	/**
	 * Lists the languages a paper is offered in, each MediumOfPaper carrying its NaturalLanguage.
	 * Never null: empty when nothing matches, and a failure partway through returns the entries
	 * already added.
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
			String fetchOneSQL = "SELECT M.MEDIUMOFPAPERID AS MEDIUMOFPAPERID,M.FKLANGUAGEID AS FKLANGUAGEID , M.FKPAPERID AS FKPAPERID, N.ID AS ID ,N.LANGUAGENAME AS LANGUAGENAME ,N.NATIVENAME AS NATIVENAME,N.ISOCODE AS ISOCODE FROM MEDIUMOFPAPER M INNER JOIN NATURALLANGUAGE N ON M.FKLANGUAGEID=N.ID WHERE M.FKPAPERID=? ";
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, fkExamPaperID);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				mediumOfPaper = new MediumOfPaper();
				mediumOfPaper.setMediumOfPaperID(resultSet
						.getLong("MEDIUMOFPAPERID"));
				mediumOfPaper.setFkPaperID(resultSet.getLong("FKPAPERID"));
				mediumOfPaper.setFklanguageID(resultSet.getString("FKLANGUAGEID"));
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
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set getLanguageListByPaperID : ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement getLanguageListByPaperID : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e1) {
				LOGGER.error(
						"Exception Occured in closing connection getLanguageListByPaperID : ",
						e1);
			}
		}
		return mediumOfPapersList;

	}

	/**
	 * Returns true for a null argument or an update that matched no row, and false only when the
	 * update fails.
	 */
	public boolean updateLanguageInCandidateExam(CandidateExam candidateExam) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		try {
			if (candidateExam != null) {
				// Matches by candidate, event and paper rather than by exam id, so every exam row
				// of that combination, across attempts, gets the new language. A null argument
				// does nothing and still returns true.
				String updateSQL = "UPDATE CANDIDATEEXAM SET CANDIDATEPAPERLANGUAGE = ? WHERE FKCANDIDATEID = ? AND FKEXAMEVENTID=? AND FKPAPERID=? ";
			
				dbConnection =icrudCandidate.getConnection();
				preparedStatement = dbConnection.prepareStatement(updateSQL);
				preparedStatement.setString(1,
						candidateExam.getCandidatePaperLanguage());
				preparedStatement.setLong(2,
						candidateExam.getFkCandidateID());
				preparedStatement.setLong(3,
						candidateExam.getFkExamEventID());
				preparedStatement.setLong(4,
						candidateExam.getFkPaperID());
				preparedStatement.executeUpdate();
			}
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in updating record updateLanguageInCandidateExam : ",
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
						"Exception Occured in closing statement updateLanguageInCandidateExam : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e1) {
				LOGGER.error(
						"Exception Occured in closing connection updateLanguageInCandidateExam : ",
						e1);
			}
		}
		return true;
	}

	/**
	 * Builds the question-paper view. It walks the top-level items of the paper in section and
	 * item order and lets the loader for each item type append entries, in the one given language,
	 * to the model's shared list. Returns the model, whose list stays unset if no item produced an
	 * entry, and null on failure.
	 */
	@Override
	public ExamViewModel getAllItemByCandidateExamIDandCandidateID(
			long cadidateExamID, long candidateid, String defaultLanguageID,
			long paperID) {
		ExamViewModel examViewModel = null;
		Connection dbConnection=null;
		PreparedStatement preparedStatementItem = null;
		PreparedStatement preparedStatementCandItem=null;
		ResultSet rsCandItem=null;
		try {
		// IFNULL(...,0)=0 keeps only top-level items; sub-items are reached through their parent's
		// loader.
		String candItemSQL = "SELECT I.itemID,I.ITEMTYPE FROM CANDIDATEITEMASSOCIATION CID INNER JOIN SECTION SEC ON SEC.SECTIONID=CID.FKSECTIONID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID where CID.FKCANDIDATEEXAMID=? AND IFNULL(CID.FKPARENTITEMID,0)=0 AND SEC.FKPAPERID=? order by SEC.SEQUENCENO,CID.ITEMSEQUENCENUMBER";
        dbConnection = icrudCandidate.getConnection();
	    preparedStatementCandItem = dbConnection
				.prepareStatement(candItemSQL);
	    preparedStatementCandItem.setLong(1, cadidateExamID);
	    preparedStatementCandItem.setLong(2, paperID);
	    rsCandItem = preparedStatementCandItem.executeQuery();
	    examViewModel = new ExamViewModel();
		while (rsCandItem.next()) {
			String itemType = rsCandItem.getString("I.ITEMTYPE");
			Item item = new Item();
			item.setItemID(rsCandItem.getLong("I.itemID"));
			item.setItemtype(ItemType.values()[Integer.parseInt(itemType)]);

			// Each loader reuses the list already on the model when it has entries, so entries
			// accumulate in item order across the loop.
			if (ItemType.MCSC == ItemType.values()[Integer.parseInt(itemType)]) {
				examViewModel=loadMCSCItem(defaultLanguageID, examViewModel,
						preparedStatementItem, dbConnection, item);
				if (preparedStatementItem != null
						&& !preparedStatementItem.isClosed()) {
					preparedStatementItem.close();
				}
			}

			if (ItemType.MCMC == ItemType.values()[Integer.parseInt(itemType)]) {
				examViewModel=loadMCMCItem(defaultLanguageID, examViewModel,
						preparedStatementItem, dbConnection, item);
				if (preparedStatementItem != null
						&& !preparedStatementItem.isClosed()) {
					preparedStatementItem.close();
				}
			}
			if (ItemType.PI == ItemType.values()[Integer.parseInt(itemType)]) {
				examViewModel=loadPIItem(defaultLanguageID, examViewModel,
						preparedStatementItem, dbConnection, item);
				if (preparedStatementItem != null
						&& !preparedStatementItem.isClosed()) {
					preparedStatementItem.close();
				}
			}

			if (ItemType.SML == ItemType.values()[Integer.parseInt(itemType)]) {
				examViewModel=loadSMLItem(defaultLanguageID, examViewModel,
						preparedStatementItem, dbConnection, item);
				if (preparedStatementItem != null
						&& !preparedStatementItem.isClosed()) {
					preparedStatementItem.close();
				}
			}
			if (ItemType.CMPS == ItemType.values()[Integer.parseInt(itemType)]) {
				examViewModel=loadCMPSItem(defaultLanguageID, examViewModel,
						preparedStatementItem, dbConnection, item);
				if (preparedStatementItem != null
						&& !preparedStatementItem.isClosed()) {
					preparedStatementItem.close();
				}
			}
			if (ItemType.MM == ItemType.values()[Integer.parseInt(itemType)]) {
				examViewModel=loadMMItem(defaultLanguageID, examViewModel,
						preparedStatementItem, dbConnection, item);
				if (preparedStatementItem != null
						&& !preparedStatementItem.isClosed()) {
					preparedStatementItem.close();
				}
			}
			if (ItemType.MP == ItemType.values()[Integer.parseInt(itemType)]) {
				examViewModel=loadMPItem(defaultLanguageID, examViewModel,
						preparedStatementItem, dbConnection, item);
				if (preparedStatementItem != null
						&& !preparedStatementItem.isClosed()) {
					preparedStatementItem.close();
				}
			}
			if (ItemType.PRT == ItemType.values()[Integer.parseInt(itemType)]) {
				examViewModel=loadPRTItem(defaultLanguageID, examViewModel,
						preparedStatementItem, dbConnection, item);
				if (preparedStatementItem != null
						&& !preparedStatementItem.isClosed()) {
					preparedStatementItem.close();
				}
			}
			if (ItemType.RIFORM == ItemType.values()[Integer
					.parseInt(itemType)]) {
				examViewModel=loadRIFORMItemText(defaultLanguageID, examViewModel,
						preparedStatementItem, dbConnection, item);
				if (preparedStatementItem != null
						&& !preparedStatementItem.isClosed()) {
					preparedStatementItem.close();
				}
			}
			if (ItemType.SCS == ItemType.values()[Integer.parseInt(itemType)]) {
				examViewModel=loadSUCCESSItem(defaultLanguageID, examViewModel,
						preparedStatementItem, dbConnection, item);
				if (preparedStatementItem != null
						&& !preparedStatementItem.isClosed()) {
					preparedStatementItem.close();
				}
			}

		}
		rsCandItem.close();
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getAllItemByCandidateExamIDandCandidateID : ",
					e);
			return null;
		} finally {
			try {
				if(rsCandItem!=null){
					rsCandItem.close();
					rsCandItem=null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set getAllItemByCandidateExamIDandCandidateID : ",
						e);
			}

			try {
				if (preparedStatementCandItem != null) {
					preparedStatementCandItem.close();
					preparedStatementCandItem = null;
				}
				if (preparedStatementItem != null) {
					preparedStatementItem.close();
					preparedStatementItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement getAllItemByCandidateExamIDandCandidateID : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e1) {
				LOGGER.error(
						"Exception Occured in closing connection getAllItemByCandidateExamIDandCandidateID : ",
						e1);
			}
		}
		return examViewModel;
	}

	/**
	 * This method will fetch picture identification question details for
	 * particular paper.
	 * 
	 * @return the exam view model with the item details added.
	 * @throws Exception
	 */
	private ExamViewModel loadPIItem(String defaultLanguageID, ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection, Item item) throws Exception {
		ResultSet rsItem = null; // it contains the record of the item

		ResultSet pi = null;
		PreparedStatement itempicImgs = null;
		try {
			// make Query
			String itemSQL = "SELECT IL.ITEMLANGUAGEID,PI.ITEMTEXT,IL.FKLANGUAGEID FROM ITEMLANGUAGE IL "
					+ "INNER JOIN PICTUREIDENTIFICATION PI ON IL.ITEMLANGUAGEID=PI.FKITEMLANGUAGEID"
					+ " WHERE IL.FKITEMID=? AND IL.FKLANGUAGEID=?";

			preparedStatementItem = dbConnection.prepareStatement(itemSQL);

			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);
			rsItem = preparedStatementItem.executeQuery();
			List<QuestionPaperPartialViewModel> paperPartialViewModels = null;
			// The model's list is reused only when it already has entries. Otherwise a new list
			// starts and is stored back on the model, which is how items accumulate across calls.
			if (examViewModel.getQuestionPaperViewModels() != null
					&& examViewModel.getQuestionPaperViewModels().size() > 0) {
				paperPartialViewModels = examViewModel.getQuestionPaperViewModels();
			} else {
				paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
			}
			// make Query
			String piImgs = "SELECT PII.ITEMIMAGE FROM PICTUREIDENTIFICATONIMG PII "
					+ "WHERE PII.FKITEMLANGUAGEID=?";
			itempicImgs = dbConnection.prepareStatement(piImgs);
			// One entry per language row, and it is added only when the item has at least one
			// image; only the first image is shown.
			while (rsItem.next()) {
				QuestionPaperPartialViewModel partialViewModel = new QuestionPaperPartialViewModel();
				partialViewModel.setItemid(item.getItemID());
				partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("PI.ITEMTEXT"), key));

				ItemLanguage itemLanguage = new ItemLanguage();
				itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
				itempicImgs.setLong(1, itemLanguage.getItemLanguageID());
				pi = itempicImgs.executeQuery();
				if (pi.next()) {
					partialViewModel.setItemImage(pi.getString("PII.ITEMIMAGE"));
					paperPartialViewModels.add(partialViewModel);

				}
				// Stored inside the loop, so a result with no rows leaves the model's list
				// untouched.
				examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
			}

			return examViewModel;
		} catch (Exception e) {
			throw e;
		} finally {
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}

			if (itempicImgs != null) {

				itempicImgs.close();
				itempicImgs = null;
			}

			if (rsItem != null) {
				rsItem.close();
				rsItem = null;
			}
			if (pi != null) {
				pi.close();
				pi = null;
			}

		}
	}

	/**
	 * This method will fetch multiple choice multiple answer question details
	 * for particular paper.
	 * 
	 * @return the exam view model with the item details added.
	 * @throws Exception
	 */
	private ExamViewModel loadMCMCItem(String defaultLanguageID, ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection, Item item) throws Exception {

		try {
			// make Query
			String itemSQL = "SELECT IL.ITEMLANGUAGEID,MCMC.ITEMTEXT,MCMC.ITEMIMAGE,IL.FKLANGUAGEID FROM ITEMLANGUAGE IL "
					+ "INNER JOIN MULTIPLECHOICEMULTIPLECORRECT MCMC ON IL.ITEMLANGUAGEID=MCMC.FKITEMLANGUAGEID "
					+ "INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID " + "WHERE IL.FKITEMID=? and IL.FKLANGUAGEID=?";

			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);
			ResultSet rsItem = preparedStatementItem.executeQuery();
			List<QuestionPaperPartialViewModel> paperPartialViewModels = null;
			if (examViewModel.getQuestionPaperViewModels() != null
					&& examViewModel.getQuestionPaperViewModels().size() > 0) {
				paperPartialViewModels = examViewModel.getQuestionPaperViewModels();
			} else {
				paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
			}

			// One entry per row with the item id, the decrypted text and the image path. The
			// single-language filter normally leaves one row.
			while (rsItem.next()) {
				QuestionPaperPartialViewModel partialViewModel = new QuestionPaperPartialViewModel();

				partialViewModel.setItemid(item.getItemID());
				partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("MCMC.ITEMTEXT"), key));
				partialViewModel.setItemImage(rsItem.getString("MCMC.ITEMIMAGE"));
				paperPartialViewModels.add(partialViewModel);

			}
			examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
			rsItem.close();
			return examViewModel;
		} catch (Exception e) {
			throw e;
		} finally {
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
		}
	}

	/**
	 * This method will fetch comprehension question details for particular
	 * paper.
	 * 
	 * @return the exam view model with the item details added.
	 * @throws Exception
	 */
	private ExamViewModel loadCMPSItem(String defaultLanguageID, ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection, Item item) throws Exception {
		ResultSet rsItem = null;
		try {
			// make Query
			String itemSQL = " SELECT MIL.ITEMLANGUAGEID, MIL.FKLANGUAGEID, IL.FKITEMID, CMPS.ITEMTEXT, CMPS.ITEMFILEPATH, CMPS.FILETYPEEXTENSION, SI.SUBITEMIMAGE, SI.SUBITEMTEXT "
					+ " FROM ITEMLANGUAGE MIL INNER JOIN COMPREHENSION CMPS ON CMPS.FKITEMLANGUAGEID = MIL.ITEMLANGUAGEID "
					+ " INNER JOIN SUBITEM SI " + " ON SI.FKITEMLANGUAGEID = CMPS.FKITEMLANGUAGEID "
					+ " INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID "
					+ " WHERE MIL.FKITEMID = ? AND MIL.FKLANGUAGEID= ? "
					+ " ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID ";
			// Pairs the comprehension text with each sub-item. SI.SUBITEMID is joined to an
			// ITEMLANGUAGE id, so IL.FKITEMID gives the child item id, and rows come ordered by
			// sub-item language.
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);

			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);
			rsItem = preparedStatementItem.executeQuery();
			List<QuestionPaperPartialViewModel> paperPartialViewModels = null;
			QuestionPaperPartialViewModel partialViewModel = null;
			QuestionPaperPartialViewModel partialSubViewModel = null;

			if (examViewModel.getQuestionPaperViewModels() != null
					&& examViewModel.getQuestionPaperViewModels().size() > 0) {
				paperPartialViewModels = examViewModel.getQuestionPaperViewModels();
			} else {
				paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
			}

			List<QuestionPaperPartialViewModel> partialSubViewModels = new ArrayList<QuestionPaperPartialViewModel>();

			// The first row creates the main entry and its first sub-entry; each later row adds
			// only a sub-entry. Example: three sub-items give one main entry holding three
			// sub-entries. An item with no sub-items returns no rows and adds nothing.
			while (rsItem.next()) {
				if (partialViewModel == null) {
					partialViewModel = new QuestionPaperPartialViewModel();
					partialViewModel.setItemid(item.getItemID());

					if (rsItem.getString("CMPS.ITEMTEXT") != null && !rsItem.getString("CMPS.ITEMTEXT").isEmpty()) {
						partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("CMPS.ITEMTEXT"), key));
					}
					if (rsItem.getString("CMPS.ITEMFILEPATH") != null
							&& !rsItem.getString("CMPS.ITEMFILEPATH").isEmpty()) {
						partialViewModel.setItemImage(rsItem.getString("CMPS.ITEMFILEPATH"));
					}
					if (rsItem.getString("CMPS.FILETYPEEXTENSION") != null
							&& !rsItem.getString("CMPS.FILETYPEEXTENSION").isEmpty()) {
						partialViewModel.setFileTypeExtension(
								FileTypeExtension.values()[Integer.parseInt(rsItem.getString("CMPS.FILETYPEEXTENSION"))]);
					}

					paperPartialViewModels.add(partialViewModel);
					partialSubViewModel = new QuestionPaperPartialViewModel();
					partialSubViewModel.setItemid(rsItem.getLong("IL.FKITEMID"));

					if (rsItem.getString("SI.SUBITEMTEXT") != null && !rsItem.getString("SI.SUBITEMTEXT").isEmpty()) {
						partialSubViewModel.setItemText(AESHelper.decrypt(rsItem.getString("SI.SUBITEMTEXT"), key));
					}
					if (rsItem.getString("SI.SUBITEMIMAGE") != null && !rsItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
						partialSubViewModel.setItemImage(rsItem.getString("SI.SUBITEMIMAGE"));
					}
					partialSubViewModels.add(partialSubViewModel);
					// The sub-entry list is attached once. Later rows add to the same list object,
					// so the main entry sees them.
					partialViewModel.setQuestionPaperPartialSubViewModels(partialSubViewModels);

					partialSubViewModel = null;

				} else {
					partialSubViewModel = new QuestionPaperPartialViewModel();
					partialSubViewModel.setItemid(rsItem.getLong("IL.FKITEMID"));

					if (rsItem.getString("SI.SUBITEMTEXT") != null && !rsItem.getString("SI.SUBITEMTEXT").isEmpty()) {
						partialSubViewModel.setItemText(AESHelper.decrypt(rsItem.getString("SI.SUBITEMTEXT"), key));
					}
					if (rsItem.getString("SI.SUBITEMIMAGE") != null && !rsItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
						partialSubViewModel.setItemImage(rsItem.getString("SI.SUBITEMIMAGE"));
					}
					partialSubViewModels.add(partialSubViewModel);
					partialSubViewModel = null;
				}

			}

			examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
			rsItem.close();
			rsItem = null;
			return examViewModel;
		} catch (Exception e) {
			throw e;
		} finally {
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
		}
	}

	/**
	 * This method will fetch multimedia question details for particular paper.
	 * 
	 * @return the exam view model with the item details added.
	 * @throws Exception
	 */
	private ExamViewModel loadMMItem(String defaultLanguageID, ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection, Item item) throws Exception {
		ResultSet rsItem = null;
		try {
			// make Query
			String itemSQL = " SELECT MIL.ITEMLANGUAGEID, MIL.FKLANGUAGEID, IL.FKITEMID, CMPS.MULTIMEDIATYPE, SI.SUBITEMIMAGE, SI.SUBITEMTEXT "
					+ " FROM ITEMLANGUAGE MIL INNER JOIN MULTIMEDIA CMPS ON CMPS.FKITEMLANGUAGEID = MIL.ITEMLANGUAGEID "
					+ " INNER JOIN SUBITEM SI " + " ON SI.FKITEMLANGUAGEID = CMPS.FKITEMLANGUAGEID "
					+ " INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID "
					+ " WHERE MIL.FKITEMID = ? AND MIL.FKLANGUAGEID= ? "
					+ " ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID ";

			// Same shape as the comprehension view, but the main entry carries the multimedia type
			// instead of text. A null type column reads as 0 and maps to the first MultimediaType.
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);

			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);
			rsItem = preparedStatementItem.executeQuery();
			List<QuestionPaperPartialViewModel> paperPartialViewModels = null;
			QuestionPaperPartialViewModel partialViewModel = null;
			QuestionPaperPartialViewModel partialSubViewModel = null;

			if (examViewModel.getQuestionPaperViewModels() != null
					&& examViewModel.getQuestionPaperViewModels().size() > 0) {
				paperPartialViewModels = examViewModel.getQuestionPaperViewModels();
			} else {
				paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
			}

			List<QuestionPaperPartialViewModel> partialSubViewModels = new ArrayList<QuestionPaperPartialViewModel>();

			while (rsItem.next()) {
				if (partialViewModel == null) {
					partialViewModel = new QuestionPaperPartialViewModel();
					partialViewModel.setItemid(item.getItemID());
					partialViewModel.setMultimediaType(MultimediaType.values()[rsItem.getInt("CMPS.MULTIMEDIATYPE")]);

					paperPartialViewModels.add(partialViewModel);
					partialSubViewModel = new QuestionPaperPartialViewModel();
					partialSubViewModel.setItemid(rsItem.getLong("IL.FKITEMID"));

					if (rsItem.getString("SI.SUBITEMTEXT") != null && !rsItem.getString("SI.SUBITEMTEXT").isEmpty()) {
						partialSubViewModel.setItemText(AESHelper.decrypt(rsItem.getString("SI.SUBITEMTEXT"), key));
					}
					if (rsItem.getString("SI.SUBITEMIMAGE") != null && !rsItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
						partialSubViewModel.setItemImage(rsItem.getString("SI.SUBITEMIMAGE"));
					}
					partialSubViewModels.add(partialSubViewModel);
					partialViewModel.setQuestionPaperPartialSubViewModels(partialSubViewModels);

					partialSubViewModel = null;

				} else {
					partialSubViewModel = new QuestionPaperPartialViewModel();
					partialSubViewModel.setItemid(rsItem.getLong("IL.FKITEMID"));

					if (rsItem.getString("SI.SUBITEMTEXT") != null && !rsItem.getString("SI.SUBITEMTEXT").isEmpty()) {
						partialSubViewModel.setItemText(AESHelper.decrypt(rsItem.getString("SI.SUBITEMTEXT"), key));
					}
					if (rsItem.getString("SI.SUBITEMIMAGE") != null && !rsItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
						partialSubViewModel.setItemImage(rsItem.getString("SI.SUBITEMIMAGE"));
					}
					partialSubViewModels.add(partialSubViewModel);
					partialSubViewModel = null;
				}

			}

			examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
			rsItem.close();
			rsItem = null;
			return examViewModel;
		} catch (Exception e) {
			throw e;
		} finally {
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
		}

	}

	/**
	 * This method will fetch multiple choice single answer question details
	 * for particular paper.
	 * 
	 * @return the exam view model with the item details added.
	 * @throws Exception
	 */
	private ExamViewModel loadMCSCItem(String defaultLanguageID, ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection, Item item) throws Exception {
		try {
			// make Query
			String itemSQL = "SELECT IL.ITEMLANGUAGEID,MCSC.ITEMTEXT,MCSC.ITEMIMAGE,IL.FKLANGUAGEID FROM ITEMLANGUAGE IL "
					+ "INNER JOIN MULTIPLECHOICESINGLECORRECT MCSC ON IL.ITEMLANGUAGEID=MCSC.FKITEMLANGUAGEID "
					+ "INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID "
					+ "WHERE IL.FKITEMID=? and IL.FKLANGUAGEID = ?";
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);
			ResultSet rsItem = preparedStatementItem.executeQuery();
			List<QuestionPaperPartialViewModel> paperPartialViewModels = null;
			if (examViewModel.getQuestionPaperViewModels() != null
					&& examViewModel.getQuestionPaperViewModels().size() > 0) {
				paperPartialViewModels = examViewModel.getQuestionPaperViewModels();
			} else {
				paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
			}

			// One entry per row for the chosen language, with the decrypted text and the image
			// path.
			while (rsItem.next()) {

				QuestionPaperPartialViewModel partialViewModel = new QuestionPaperPartialViewModel();
				partialViewModel.setItemid(item.getItemID());
				partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("MCSC.ITEMTEXT"), key));
				partialViewModel.setItemImage(rsItem.getString("MCSC.ITEMIMAGE"));
				paperPartialViewModels.add(partialViewModel);
			}
			examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
			rsItem.close();
			return examViewModel;
		} catch (Exception e) {
			throw e;
		} finally {
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
		}
	}

	/**
	 * Reads the event-paper window mode, stored as a number in text form, and maps it through
	 * EnumHelper.fromValue. Null when no row matches or on failure.
	 */
	@Override
	public ExamWindowMode getExamWindowModeByEventandPaperID(long eventID, long paperID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			String qry = "SELECT EXAMWINDOWMODE FROM EXAMEVENTPAPERDETAILS WHERE EXAMEVENTID=? AND FKPAPERID=?";
			dbConnection = icrudCandidate.getConnection();

			preparedStatement = dbConnection.prepareStatement(qry);
			preparedStatement.setLong(1, eventID);
			preparedStatement.setLong(2, paperID);
			resultSet = preparedStatement.executeQuery();

			if (resultSet.next()) {
				return EnumHelper.fromValue(ExamWindowMode.class, Integer.valueOf(resultSet.getString("EXAMWINDOWMODE")));
			}

		} catch (SQLException sqle) {

			LOGGER.error("Exception Occured in getExamWindowModeByEventandPaperID : ", sqle);
			return null;

		} catch (Exception e) {
			// Logging the error.
			LOGGER.error("Exception Occured in getExamWindowModeByEventandPaperID : ", e);
			return null;
		} finally {

			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				// Logging the error.
				LOGGER.error("Exception Occured in closing result set getExamWindowModeByEventandPaperID : ", e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException sqle) {
				LOGGER.error("Exception Occured in closing statement getExamWindowModeByEventandPaperID : ", sqle);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException sqle) {
				LOGGER.error("Exception Occured in closing connection getExamWindowModeByEventandPaperID : ", sqle);
			}
		}
		return null;

	}
	
	/**
	 * This method is used to pull items for paper generation
	 * 
	 * @param candidateID  Current Candidate id for which paper is generated
	 * @param examID  exam event id
	 * @param paperID  paper id
	 * @param candidateExamID  candidate exam id the items are associated with
	 * @return if association is success
	 */
	@Override
	public boolean pullItemsForCandidateExam(long candidateID, long examID,
			long paperID, long candidateExamID) {
		// Fills CANDIDATEITEMASSOCIATION for one candidate exam. When rows already exist nothing
		// is pulled and true is returned, so a repeated call keeps the first set. Otherwise items
		// are chosen per section by one of three rules, their total is checked against the paper
		// total, and they are inserted, sub-items included, in one batch. Returns true only when
		// the batch commits or rows already existed.
		Connection con = null;
		PreparedStatement preparedStatementForPaper = null;
		PreparedStatement preparedStatementForCount = null;
		PreparedStatement preparedStatementForItems = null;
		PreparedStatement preparedStatementForAssociationChk = null;
		ResultSet resultSetForCount = null;
		ResultSet resultSetForItems = null;
		ResultSet rsForCount = null;
		ResultSet rsForPaper = null;
		String getItems = null;
		boolean result = false;
		List<Long> listItems = null;
		int countItem = 0;
		String paperSQl;
		Map<Long,List<Long>> itemListSectionWise=null;
		String totalItems="0";
		String diffLvlWiseItemPull=null;
		Map<Long, Long> mapItemSubItem = new LinkedHashMap<Long,Long>();
		try {
			// Picks up to LIMIT random items of one difficulty, bank and type that are not expired
			// and not deleted and have a language row for every medium of the paper. HAVING
			// compares each item's count of matching languages with the paper's medium count, so
			// an item missing one medium language is skipped. The query is wrapped in parentheses
			// so three copies can be joined by UNION, each with its own ORDER BY and LIMIT.
			diffLvlWiseItemPull = "(SELECT I.ITEMTYPE,I.ITEMID FROM ITEM I "
					+ "INNER JOIN ITEMLANGUAGE IL ON IL.FKITEMID=I.ITEMID "
					+ "INNER JOIN ITEMBANKITEMASSOCIATION IBA ON I.ITEMID=IBA.FKITEMID "
					+ "INNER JOIN MEDIUMOFPAPER MEOP ON IL.FKLANGUAGEID=MEOP.FKLANGUAGEID "
					+ "WHERE IBA.DIFFICULTYLEVEL=? AND IBA.FKITEMBANKID=? AND I.ITEMTYPE=? AND (I.EXPIRY >=NOW() OR I.EXPIRY IS NULL) AND I.DELETED ='0' AND MEOP.FKPAPERID=?"
					+ " GROUP BY I.ITEMID HAVING COUNT(IL.FKLANGUAGEID)=(SELECT COUNT(FKLANGUAGEID) FROM MEDIUMOFPAPER WHERE FKPAPERID=?) ORDER BY RAND() LIMIT ?)";
			// Per section: one row per item bank and item type, with the encrypted low, medium and
			// high counts to draw.
			String fetchItemCount = "select P.TOTALITEM as totalItems,PIT.NOOFLOWITEMS as Low,PIT.NOOFMEDIUMITEMS as Medium,PIT.NOOFHIGHITEMS as High" +
					" , PIB.FKITEMBANKID as ItemBank ,PIT.ITEMTYPE as ItemType ,P.PAPERTYPE as PaperType from PAPER P " +
					"INNER JOIN PAPERITEMBANKASSOCIATION PIB  " +
					"INNER JOIN PAPERITEMTYPEASSOCIATION PIT  " +
					"ON P.PAPERID=PIB.FKPAPERID  " +
					"AND PIT.FKPAPERITEMBANKASSOCIATIONID=PIB.PAPERITEMBANKID  " +
					"WHERE P.PAPERID=? AND PIB.FKSECTIONID=?";
			
			// Used for combo papers: random items from any bank and type configured for the paper,
			// up to the paper total, with the same expiry, deletion and language checks.
			getItems="SELECT I.ITEMTYPE,I.ITEMID FROM ITEM I "
					+ "INNER JOIN ITEMLANGUAGE IL ON IL.FKITEMID=I.ITEMID "
					+ "INNER JOIN ITEMBANKITEMASSOCIATION IBA ON I.ITEMID=IBA.FKITEMID "
					+ "INNER JOIN MEDIUMOFPAPER MEOP ON IL.FKLANGUAGEID=MEOP.FKLANGUAGEID "
					+ "INNER JOIN PAPERITEMBANKASSOCIATION PIBA ON IBA.FKITEMBANKID = PIBA.FKITEMBANKID "
					+ "INNER JOIN PAPERITEMTYPEASSOCIATION PITA ON PITA.FKPAPERITEMBANKASSOCIATIONID = PIBA.PAPERITEMBANKID "
					+ "WHERE I.ITEMTYPE=PITA.ITEMTYPE AND (I.EXPIRY >=NOW() OR I.EXPIRY IS NULL) AND I.DELETED ='0' "
					+ "AND MEOP.FKPAPERID=? AND PIBA.FKPAPERID =? "
					+ "GROUP BY I.ITEMID HAVING COUNT(IL.FKLANGUAGEID)=(SELECT COUNT(FKLANGUAGEID) FROM MEDIUMOFPAPER WHERE FKPAPERID=?) "  
					+ "ORDER BY RAND() LIMIT ?";

			con = icrudCandidate.getConnection();
			// Any existing association for this exam means items were already pulled.
			String query = "SELECT COUNT(CANDIDATEEXAMITEMID) AS TotalCount FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=?";
			preparedStatementForAssociationChk = con.prepareStatement(query);
			preparedStatementForAssociationChk.setLong(1, candidateExamID);
			rsForCount = preparedStatementForAssociationChk.executeQuery();

			if(rsForCount.next()){
				int count = rsForCount.getInt("TotalCount");
				if (count == 0) {
					listItems = new ArrayList<>();
					// The paper total and the identical-items flags live on the paper and its
					// event row, and the total is encrypted.
					paperSQl = "SELECT PAPERTYPE AS PaperType,TOTALITEM as totalItems,EPD.ISIDENTICALITEMS AS ISIDENTICALITEMS,EPD.ISIDENTICALITEMSEQUENCE AS ISIDENTICALITEMSEQUENCE FROM PAPER P INNER JOIN EXAMEVENTPAPERDETAILS EPD ON EPD.FKPAPERID=P.PAPERID WHERE P.PAPERID=? AND EPD.EXAMEVENTID=?";
					preparedStatementForPaper = con.prepareStatement(paperSQl);
					preparedStatementForPaper.setLong(1, paperID);
					preparedStatementForPaper.setLong(2, examID);
					rsForPaper = preparedStatementForPaper.executeQuery();
					//Get the data from PAPER TABLE for getting paper generation type.
					if (rsForPaper.next()) {
						// Paper type is stored as an ordinal; Combo selects the third branch
						// below.
						PaperType paperType = PaperType.values()[rsForPaper.getInt("PaperType")];
						// getting paper level data
						totalItems=AESHelper.decrypt(rsForPaper.getString("totalItems"), key);
						// ISIDENTICALITEMS switches non-combo papers from random draws to the
						// stored identical list.
						boolean isIdenticalItems=rsForPaper.getBoolean("ISIDENTICALITEMS");
						boolean isIdenticalItemsSequence=rsForPaper.getBoolean("ISIDENTICALITEMSEQUENCE");
						preparedStatementForPaper.close();
						paperSQl="SELECT S.SECTIONID AS SectionID,S.SECTIONTOTALITEMS AS SectionItems FROM SECTION S WHERE S.FKPAPERID=? ORDER BY S.SEQUENCENO";
						preparedStatementForPaper=con.prepareStatement(paperSQl);
						preparedStatementForPaper.setLong(1, paperID);
						rsForPaper=preparedStatementForPaper.executeQuery();
						// isBeforeFirst is true only when the section result has rows, so a paper
						// without sections is logged and refused.
						if(rsForPaper.isBeforeFirst()){
							itemListSectionWise=new LinkedHashMap<Long,List<Long>>();
							if (PaperType.Combo != paperType && !isIdenticalItems) {
								// Three copies of the difficulty query, one each for low, medium
								// and high; UNION drops duplicate rows.
								getItems =diffLvlWiseItemPull+" UNION "+diffLvlWiseItemPull+" UNION "+diffLvlWiseItemPull;
								preparedStatementForCount=con.prepareStatement(fetchItemCount);
								preparedStatementForItems = con.prepareStatement(getItems);
								String noOfLowItems=null;
								String noOfMediumItems=null;
								String noOfHighItems=null;
								long itemBank=0;
								long itemType=0;
								// Each of the section's bank and type rows binds 18 parameters,
								// six per copy in text order: difficulty, bank, type, paper,
								// paper, limit. Example: counts of 3, 2 and 1 draw up to six items
								// of that type from that bank.
								while (rsForPaper.next()) {
									preparedStatementForCount.setLong(1, paperID);
									preparedStatementForCount.setLong(2, rsForPaper.getLong("SectionID"));
									resultSetForCount=preparedStatementForCount.executeQuery();
									while(resultSetForCount.next()){
										noOfLowItems=AESHelper.decrypt(resultSetForCount.getString("Low"), key);
										noOfMediumItems=AESHelper.decrypt(resultSetForCount.getString("Medium"), key);
										noOfHighItems=AESHelper.decrypt(resultSetForCount.getString("High"), key);
										itemBank=resultSetForCount.getLong("ItemBank");
										itemType=resultSetForCount.getLong("ItemType");

										preparedStatementForItems.setInt(1,DifficultyLevel.Low.ordinal());
										preparedStatementForItems.setLong(2, itemBank);
										preparedStatementForItems.setLong(3, itemType);
										preparedStatementForItems.setLong(4, paperID);
										preparedStatementForItems.setLong(5, paperID);
										preparedStatementForItems.setInt(6, Integer.parseInt(noOfLowItems));

										preparedStatementForItems.setInt(7,DifficultyLevel.Medium.ordinal());
										preparedStatementForItems.setLong(8, itemBank);
										preparedStatementForItems.setLong(9, itemType);
										preparedStatementForItems.setLong(10, paperID);
										preparedStatementForItems.setLong(11, paperID);
										preparedStatementForItems.setInt(12, Integer.parseInt(noOfMediumItems));

										preparedStatementForItems.setInt(13,DifficultyLevel.High.ordinal());
										preparedStatementForItems.setLong(14, itemBank);
										preparedStatementForItems.setLong(15, itemType);
										preparedStatementForItems.setLong(16, paperID);
										preparedStatementForItems.setLong(17, paperID);
										preparedStatementForItems.setInt(18, Integer.parseInt(noOfHighItems));

										resultSetForItems=preparedStatementForItems.executeQuery();

										// Grouped item types are remembered with their section so
										// their sub-items can be inserted after the top-level
										// rows.
										while (resultSetForItems.next()) {
											listItems.add(resultSetForItems.getLong("itemId"));
											if(ItemType.values()[resultSetForItems.getInt("itemType")] == ItemType.CMPS || ItemType.values()[resultSetForItems.getInt("itemType")] == ItemType.MM || ItemType.values()[resultSetForItems.getInt("itemType")] == ItemType.MP){
												mapItemSubItem.put(resultSetForItems.getLong("itemId"), rsForPaper.getLong("SectionID"));
											}
										}
										resultSetForItems.close();
									}
									// listItems collects items from every bank and type of the
									// section, and its size must equal the section's decrypted
									// total. Example: a section total of 10 with only 8 found logs
									// the shortfall and stops the loop, so the grand total check
									// fails and nothing is inserted.
									if(Integer.parseInt(AESHelper.decrypt(rsForPaper.getString("SectionItems"), EncryptionHelper.encryptDecryptKey))==listItems.size()){
										//Add to list
										itemListSectionWise.put(rsForPaper.getLong("SectionID"), listItems); countItem+=listItems.size();
										listItems=null;
										listItems=new ArrayList<>();
									}else{
										LOGGER.error(new StringBuilder("Not enough Items To Pull in SECTION ").append(rsForPaper.getLong("SectionID"))
												.append(" .TotalItem: ").append(AESHelper.decrypt(rsForPaper.getString("SectionItems"), EncryptionHelper.encryptDecryptKey))
												.append(" pulledItems: ").append(listItems.size()).toString());
										break;
									}
									noOfHighItems=noOfLowItems=noOfMediumItems=null;
									resultSetForCount.close();
								}
								preparedStatementForItems.close();
								preparedStatementForCount.close();
							} else if (PaperType.Combo != paperType && isIdenticalItems) {
								// For identical items of whole section
								getItems ="SELECT EIPI.FKITEMID,I.ITEMTYPE FROM EXAMEVENTIDENTICALPAPERITEMS EIPI INNER JOIN ITEM I " +
										"ON I.ITEMID=EIPI.FKITEMID " +
										"WHERE EIPI.FKPAPERID=? AND EIPI.FKEXAMEVENTID=? AND EIPI.FKSECTIONID=? " +
										"ORDER BY "+(isIdenticalItemsSequence?"EIPI.ITEMSEQUENCENO":"RAND()" );
								// Identical mode uses the same stored item list for every
								// candidate of the event, ordered by its stored sequence, or at
								// random when ISIDENTICALITEMSEQUENCE is false.
								preparedStatementForItems=con.prepareStatement(getItems);
								while(rsForPaper.next()){
									preparedStatementForItems.setLong(1, paperID);
									preparedStatementForItems.setLong(2, examID);
									preparedStatementForItems.setLong(3, rsForPaper.getLong("SectionID"));
									resultSetForItems=preparedStatementForItems.executeQuery();
									while(resultSetForItems.next()){
										listItems.add(resultSetForItems.getLong("EIPI.FKITEMID"));
										if(ItemType.values()[resultSetForItems.getInt("itemType")] == ItemType.CMPS || ItemType.values()[resultSetForItems.getInt("itemType")] == ItemType.MM || ItemType.values()[resultSetForItems.getInt("itemType")] == ItemType.MP){
											mapItemSubItem.put(resultSetForItems.getLong("EIPI.FKITEMID"), rsForPaper.getLong("SectionID"));
										}
									}
									resultSetForItems.close();
									if(Integer.parseInt(AESHelper.decrypt(rsForPaper.getString("SectionItems"), EncryptionHelper.encryptDecryptKey))==listItems.size()){
										//Add to list
										itemListSectionWise.put(rsForPaper.getLong("SectionID"), listItems); countItem+=listItems.size();
										listItems=null;
										listItems=new ArrayList<>();
									}else{
										LOGGER.error(new StringBuilder("Not enough Items To Pull in SECTION ").append(rsForPaper.getLong("SectionID"))
												.append(" .TotalItem: ").append(AESHelper.decrypt(rsForPaper.getString("SectionItems"), EncryptionHelper.encryptDecryptKey))
												.append(" pulledItems: ").append(listItems.size()).toString());
										break;
									}
								}
								preparedStatementForItems.close();
							} else if (PaperType.Combo == paperType) {
								// For combo paper type items distribution and association
								preparedStatementForItems = con.prepareStatement(getItems);
								// Combo papers draw the whole paper total in one query and file
								// every item under the first section only.
								preparedStatementForItems.setLong(1, paperID);
								preparedStatementForItems.setLong(2, paperID);
								preparedStatementForItems.setLong(3, paperID);
								preparedStatementForItems.setLong(4, Integer.parseInt(totalItems));
								resultSetForItems=preparedStatementForItems.executeQuery();
								// Moves to the first section row; later sections are not read in
								// combo mode.
								rsForPaper.next();
								while (resultSetForItems.next()) {
									listItems.add(resultSetForItems.getLong("itemId"));
									
									if(ItemType.values()[resultSetForItems.getInt("itemType")] == ItemType.CMPS || ItemType.values()[resultSetForItems.getInt("itemType")] == ItemType.MM || ItemType.values()[resultSetForItems.getInt("itemType")] == ItemType.MP){
										mapItemSubItem.put(resultSetForItems.getLong("itemId"), rsForPaper.getLong("SectionID"));
									}
								}
								itemListSectionWise.put(rsForPaper.getLong("SectionID"), listItems); countItem+=listItems.size();
								preparedStatementForItems.close();
								resultSetForItems.close();
								// When grouped items were drawn, the paper is flagged
								// INCLUDESSUBITEMS.
								if(mapItemSubItem.size()>0){
									preparedStatementForItems = con.prepareStatement("UPDATE PAPER SET INCLUDESSUBITEMS=TRUE WHERE PAPERID=?");
									preparedStatementForItems.setLong(1, paperID);
									preparedStatementForItems.executeUpdate();
									preparedStatementForItems.close();
								}
							}
						} else {
							LOGGER.error(new StringBuilder("No section found for paper ").append(paperID).toString());
							return false;
						}
					}
					//If condition true then insert the items
					if(Integer.parseInt(totalItems)==countItem){
						Date dt=new Date();
						String insertItems="INSERT INTO CANDIDATEITEMASSOCIATION (FKITEMID,FKCANDIDATEEXAMID,FKCANDIDATEID,CREATEDDATE,ITEMSTATUS," +
								"ISEXAMINEE,FKSECTIONID,ITEMSEQUENCENUMBER,FKPARENTITEMID) Values (?,?,?,?,?,?,?,?,?)";
						preparedStatementForItems = con.prepareStatement(insertItems);
						// Auto-commit is turned off so the whole batch commits or rolls back
						// together.
						con.setAutoCommit(false);
						int cnt;
						for(Map.Entry<Long, List<Long>> secItem : itemListSectionWise.entrySet()){
							// Sequence numbers restart at 1 in each section; top-level rows start
							// at NoStatus with no parent.
							cnt=1;
							for(long itemId : secItem.getValue()){
								preparedStatementForItems.setLong(1, itemId);
								preparedStatementForItems.setLong(2, candidateExamID);
								preparedStatementForItems.setLong(3, candidateID);
								preparedStatementForItems.setObject(4, dt,Types.TIMESTAMP,93);
								preparedStatementForItems.setString(5, String.valueOf(ItemStatus.NoStatus.ordinal()));
								preparedStatementForItems.setBoolean(6, false);
								preparedStatementForItems.setLong(7, secItem.getKey());
								preparedStatementForItems.setInt(8, cnt);
								preparedStatementForItems.setNull(9, Types.BIGINT);
								preparedStatementForItems.addBatch();
								cnt++;
							}	
						}
						if(mapItemSubItem.size()>0){
							int pCount;
							StringBuilder strSubItemIds;
							pCount=1;
							strSubItemIds=new StringBuilder();
							// one placeholder per parent item, the first "?" is part of the query text
							for(Map.Entry<Long,Long> v : mapItemSubItem.entrySet()){
							 	// Stops once pCount reaches the map size, so n parents add n-1
							 	// extra placeholders; with three parents the list reads (?,?,?).
							 	if(pCount>=mapItemSubItem.size())
							 		break;
							 	
								strSubItemIds.append(",?");
								pCount++;
							}
							// Children are found through ITEM.PARENTITEMID, ordered by parent and
							// then item id. That order becomes the insertion order that is later
							// read back by association id.
							PreparedStatement psSubItem=con.prepareStatement(
									new StringBuilder("SELECT ITEMID,PARENTITEMID FROM ITEM WHERE PARENTITEMID IN (?"+strSubItemIds.toString()+") ORDER BY PARENTITEMID,ITEMID").toString());
							pCount=1;
							for(Map.Entry<Long,Long> m : mapItemSubItem.entrySet()){
								psSubItem.setLong(pCount, m.getKey());
								pCount++;
							}
							ResultSet rsSubItems=psSubItem.executeQuery();
							while(rsSubItems.next()){
								// Sub-items are stored as NotAnswered, in their parent's section,
								// with no sequence number and the parent's id. The null sequence
								// keeps them out of the sequence comparisons used when finding the
								// next item.
								preparedStatementForItems.setLong(1, rsSubItems.getLong("ITEMID"));
								preparedStatementForItems.setLong(2, candidateExamID);
								preparedStatementForItems.setLong(3, candidateID);
								preparedStatementForItems.setObject(4, dt,Types.TIMESTAMP,93);
								preparedStatementForItems.setString(5, String.valueOf(ItemStatus.NotAnswered.ordinal()));
								preparedStatementForItems.setBoolean(6, false);
								preparedStatementForItems.setLong(7, mapItemSubItem.get(rsSubItems.getLong("PARENTITEMID")));
								preparedStatementForItems.setNull(8, Types.INTEGER);
								preparedStatementForItems.setLong(9, rsSubItems.getLong("PARENTITEMID"));
								preparedStatementForItems.addBatch();
							}
							rsSubItems.close();
							psSubItem.close();
							psSubItem=null;
							rsSubItems=null;
							strSubItemIds=null;
							
						}
						// Every batch count must be positive. A zero, or the JDBC value for
						// success without a count, causes a rollback and false.
						int[] insertCount = preparedStatementForItems.executeBatch();
						if (checkUpdateCounts(insertCount)) {
							con.commit();
							result = true;
						} else {
							LOGGER.error("Not all insert quries executed successfully");
							con.rollback();
							result = false;
						}
					} else{
						LOGGER.error(new StringBuilder("Not enough Items To Pull for paperid ").append(paperID)
								.append(".TotalItem: ").append(totalItems)
								.append(" pulledItems: ").append(countItem).toString());
					}
				}else{
					// Items already exist for this exam, so nothing is pulled.
					result=true;
				}
				rsForCount.close();
			}
		} catch (Exception ex) {
			LOGGER.error("Exception Occured in fetching One record pullItemsForCandidateExam : ",ex);
		} finally {
			listItems=null;
			itemListSectionWise=null;
			mapItemSubItem=null;
			getItems=null;
			diffLvlWiseItemPull=null;
			try {
				if (resultSetForCount != null) {
					resultSetForCount.close();
					resultSetForCount = null;
				}
				if(resultSetForItems != null){
					resultSetForItems.close();
					resultSetForItems = null;
				}
				if(rsForCount != null){
					rsForCount.close();
					rsForCount = null;
				}
				if(rsForPaper != null){
					rsForPaper.close();
					rsForPaper = null;
				}
			} catch (Exception exception) {
				LOGGER.error("Exception Occured in closing result set pullItemsForCandidateExam : ",exception);
			}
			try {
				if (preparedStatementForCount != null) {
					preparedStatementForCount.close();
					preparedStatementForCount = null;
				}
				if(preparedStatementForAssociationChk!=null){
					preparedStatementForAssociationChk.close();
				}
				if(preparedStatementForItems!=null){
					preparedStatementForItems.close();
					preparedStatementForItems = null;
				}
			} catch (SQLException exception) {
				LOGGER.error("Exception Occured in closing statement pullItemsForCandidateExam : ",exception);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException exception) {
				LOGGER.error("Exception Occured in closing connection pullItemsForCandidateExam : ",exception);
			}
		}
		return result;
	}
	/**
	 * Cached lookup from an item type's ordinal to its switch case number; null until the first
	 * call builds it.
	 */
	private static int[] itemTypeCaseNumbers;

	/** Maps each item type's ordinal to the case number its switch uses: the ordinal plus one. */
	private static int[] itemTypeCaseNumbers() {
		// Built lazily without locking. Concurrent first calls may each build a table, and since
		// the contents are identical either one can be kept.
		if (itemTypeCaseNumbers == null) {
			int[] table = new int[ItemType.values().length];
			for (ItemType itemType : ItemType.values()) {
				table[itemType.ordinal()] = itemType.ordinal() + 1;
			}
			itemTypeCaseNumbers = table;
		}
		return itemTypeCaseNumbers;
	}

	
	/**
	 * Chooses the next item within one section and returns it as a bare ExamViewModel, or null.
	 * The order of preference is the first NoStatus item by sequence, then the first NotAnswered
	 * item after the current item, then the first NotAnswered item in the section. If none exists
	 * it falls back to the next item after the current one, wrapping to the section's first
	 * top-level item, or without a current item simply the section's first item. Uses the caller's
	 * connection and rethrows errors.
	 */
	private ExamViewModel findNextItem(long candidateExamID,long paperID,Long itemID,long sectionID,Connection dbConnection) throws Exception
	{
		
		String candItemSQL;
		ResultSet rsCandItem = null;
		PreparedStatement preparedStatementCandItem = null;
		try{
			
			// The nested IFNULLs return the first non-null candidate id. Example: with sequences 1
			// to 5 and item 3 at NoStatus, 3 is picked. With no NoStatus item, the current item at
			// 2 and NotAnswered items at 1 and 4, the second choice picks 4. With the current item
			// at 4 and a NotAnswered item only at 1, the third choice picks 1.
			candItemSQL = "SELECT CID.CANDIDATEEXAMITEMID "
							+"FROM CANDIDATEITEMASSOCIATION CID "
							+"WHERE CID.FKCANDIDATEEXAMID = ? AND CID.FKSECTIONID = ? AND CID.CANDIDATEEXAMITEMID = "
							+"IFNULL("
									+"(SELECT CANDIDATEEXAMITEMID FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID = ? AND FKSECTIONID = ? "
									+"AND ITEMSTATUS = ? AND FKPARENTITEMID IS NULL ORDER BY ITEMSEQUENCENUMBER LIMIT 1"
									+"),"
									+"IFNULL("	
											+"(SELECT CANDIDATEEXAMITEMID FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID = ? AND FKSECTIONID = ? "
											+"AND ITEMSTATUS = ? AND FKPARENTITEMID IS NULL AND ITEMSEQUENCENUMBER > "
											+"(SELECT ITEMSEQUENCENUMBER FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID = ? AND FKITEMID = ?) "
											+"ORDER BY ITEMSEQUENCENUMBER LIMIT 1"
											+"),"
												+"(SELECT CANDIDATEEXAMITEMID FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID = ? AND FKSECTIONID = ? AND ITEMSTATUS = ? "
												+"AND FKPARENTITEMID IS NULL ORDER BY ITEMSEQUENCENUMBER LIMIT 1"
												+")"
									+")"
								+")";
			
			preparedStatementCandItem = dbConnection
					.prepareStatement(candItemSQL);
			 preparedStatementCandItem.setLong(1, candidateExamID);
			 preparedStatementCandItem.setLong(2, sectionID);
			 preparedStatementCandItem.setLong(3, candidateExamID);
			 preparedStatementCandItem.setLong(4, sectionID);
			 preparedStatementCandItem.setInt(5, ItemStatus.NoStatus.ordinal());
			 preparedStatementCandItem.setLong(6, candidateExamID);
			 preparedStatementCandItem.setLong(7, sectionID);
			 preparedStatementCandItem.setInt(8, ItemStatus.NotAnswered.ordinal());
			 preparedStatementCandItem.setLong(9, candidateExamID);
			 // Without a current item 0 is bound, so the inner lookup finds no sequence, the
			 // comparison is null and the second choice is skipped.
			 preparedStatementCandItem.setLong(10, itemID!=null && itemID>0 ? itemID : 0);
			 preparedStatementCandItem.setLong(11, candidateExamID);
			 preparedStatementCandItem.setLong(12, sectionID);
			 preparedStatementCandItem.setInt(13, ItemStatus.NotAnswered.ordinal());
			
			rsCandItem = preparedStatementCandItem.executeQuery();
			// When all three choices are null the outer comparison matches nothing and the
			// fallbacks below run.
			if (rsCandItem.next()) {
				long candidateexamItemID = rsCandItem.getLong(1);
				preparedStatementCandItem.close();
				rsCandItem.close();
				
				candItemSQL = "SELECT * FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID where CID.CANDIDATEEXAMITEMID=?";
				preparedStatementCandItem = dbConnection.prepareStatement(candItemSQL);
				preparedStatementCandItem.setLong(1, candidateexamItemID);
				rsCandItem = preparedStatementCandItem.executeQuery();
				// A chosen id whose item or bank join finds nothing falls through to the fallback
				// queries.
				if (rsCandItem.next()) {
					return generateExamViewModel(rsCandItem);
				}
				
			}
			
			if (itemID != null && itemID > 0) {
				preparedStatementCandItem.close();
				rsCandItem.close();
				// Fallback: the next association in the section with a higher sequence number, or
				// else the section's first top-level item. Sub-item rows have a null sequence and
				// never satisfy the comparison.
				candItemSQL = "SELECT * FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID "
							    + "where CID.FKCANDIDATEEXAMID=? AND CID.FKSECTIONID=? and CANDIDATEEXAMITEMID = " 
							  	+ "IFNULL((select CANDIDATEEXAMITEMID FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=? AND FKSECTIONID=? AND "
							    + "ITEMSEQUENCENUMBER > (SELECT ITEMSEQUENCENUMBER FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=? AND FKITEMID=? AND FKSECTIONID=?) "
							    + "order by ITEMSEQUENCENUMBER limit 1)," 
							    + "(SELECT CANDIDATEEXAMITEMID FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=? AND FKSECTIONID=? AND FKPARENTITEMID IS NULL ORDER BY ITEMSEQUENCENUMBER LIMIT 1))";
				
				preparedStatementCandItem = dbConnection.prepareStatement(candItemSQL);
				preparedStatementCandItem.setLong(1, candidateExamID);
				preparedStatementCandItem.setLong(2, sectionID);
				preparedStatementCandItem.setLong(3, candidateExamID);
				preparedStatementCandItem.setLong(4, sectionID);
				preparedStatementCandItem.setLong(5, candidateExamID);
				preparedStatementCandItem.setLong(6, itemID);
				preparedStatementCandItem.setLong(7, sectionID);
				preparedStatementCandItem.setLong(8, candidateExamID);
				preparedStatementCandItem.setLong(9, sectionID);
				rsCandItem = preparedStatementCandItem.executeQuery();
				if (rsCandItem.next()) {
					return generateExamViewModel(rsCandItem);
				}else{
					return null;
				}
			} else {
				preparedStatementCandItem.close();
				rsCandItem.close();
				// No current item: the first association of the section by sequence number.
				candItemSQL = "SELECT * FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID "
							    + "where CID.FKCANDIDATEEXAMID=? AND CID.FKSECTIONID=? order by CID.ITEMSEQUENCENUMBER limit 1";
				

				preparedStatementCandItem = dbConnection
						.prepareStatement(candItemSQL);
				preparedStatementCandItem.setLong(1, candidateExamID);
				preparedStatementCandItem.setLong(2, sectionID);

				
				rsCandItem = preparedStatementCandItem.executeQuery();
				if (rsCandItem.next()) {

					return generateExamViewModel(rsCandItem);
				} else {

					return null;
				}
			}

		} catch (Exception e) {
			// Rethrown for the public caller. Closing the statement in finally also closes its
			// result set.
			throw e;
		} finally {

			if (preparedStatementCandItem != null) {
				preparedStatementCandItem.close();
				preparedStatementCandItem = null;
			}
		}
	}
	
	/**
	 * Builds a model from the row the cursor is on, so the caller must already have called next.
	 * The Item is stored inside the bank association, which is where
	 * loadNotAttemptedItemByCandidateExamID reads it back.
	 */
	private ExamViewModel generateExamViewModel(ResultSet rsCandItem) throws SQLException{
		
		String itemType=rsCandItem.getString("I.ITEMTYPE");
		ExamViewModel examViewModel = new ExamViewModel();

		Item item = new Item();
		item.setItemID(rsCandItem.getLong("I.itemID"));
		item.setItemtype(ItemType
				.values()[Integer.parseInt(itemType)]);
		item.setNoOfOptions(rsCandItem.getInt("I.noOfOptions"));

		ItemBankItemAssociation itemBankItemAssociation = new ItemBankItemAssociation();
		itemBankItemAssociation.setFkItemBankID(rsCandItem
				.getLong("IBIA.FKITEMBANKID"));
		itemBankItemAssociation.setFkItemID(rsCandItem
				.getLong("I.itemID"));
		itemBankItemAssociation
				.setDifficultyLevel(DifficultyLevel
						.values()[Integer
								.parseInt(rsCandItem
										.getString("IBIA.DIFFICULTYLEVEL"))]);
		itemBankItemAssociation.setItemID(item);
		examViewModel
				.setItemBankItemAssociation(itemBankItemAssociation);

		CandidateItemAssociation candidateItemAssociation = new CandidateItemAssociation();
		candidateItemAssociation
				.setCandidateExamItemID(rsCandItem
						.getLong("CID.CANDIDATEEXAMITEMID"));
		candidateItemAssociation.setFkItemID(rsCandItem
				.getLong("CID.FKITEMID"));
		candidateItemAssociation
				.setFkCandidateExamID(rsCandItem
						.getLong("CID.FKCANDIDATEEXAMID"));
		candidateItemAssociation.setFkCandidateID(rsCandItem
				.getLong("CID.FKCANDIDATEID"));
		candidateItemAssociation.setIsCorrect(rsCandItem
				.getBoolean("CID.ISCORRECT"));
		candidateItemAssociation.setItemStatus(ItemStatus
				.values()[rsCandItem
				          .getInt("CID.ITEMSTATUS")]);
		candidateItemAssociation
		.setMediaPlayedCount(rsCandItem
				.getInt("CID.MEDIAPLAYEDCOUNT"));
		examViewModel.setCandidateItemAssociation(candidateItemAssociation);
		
		return examViewModel;
	
	}
	
	
	/**
	 * Finds the next item of a section through findNextItem, loads its type content and counts
	 * answered leaf items into the model's open object. Returns null when no item is found or on
	 * failure.
	 */
	@Override
	public ExamViewModel loadNotAttemptedItemByCandidateExamID(
			long cadidateExamID, long paperID,Long itemID,long sectionID) {
		
		ExamViewModel examViewModel = null;
		
		Connection dbConnection = null;
		PreparedStatement preparedStatementItem = null;
		PreparedStatement preparedStatementItemOption = null;
		PreparedStatement preparedStatementCandItem = null;
		ResultSet rsCandItem = null;
		try {

			dbConnection = icrudCandidate.getConnection();
			examViewModel = findNextItem(cadidateExamID,paperID,itemID,sectionID,dbConnection);
		
			// A missing model or a missing item type skips both loading and counting.
			if(examViewModel != null && examViewModel.getItemBankItemAssociation().getItemID().getItemtype()!=null){
				// the lookup table maps each item type to its case number below
				switch (itemTypeCaseNumbers()[examViewModel.getItemBankItemAssociation().getItemID().getItemtype().ordinal()]) {

				case 1:
					examViewModel=loadMCSCItemWithOption(paperID,examViewModel, preparedStatementItem, preparedStatementItemOption, dbConnection, examViewModel.getItemBankItemAssociation().getItemID() );
					break;

				case 2:
					examViewModel=loadMCMCItemWithOption(paperID,examViewModel, preparedStatementItem, preparedStatementItemOption, dbConnection, examViewModel.getItemBankItemAssociation().getItemID());
					break;
				
				case 3:  
					examViewModel= loadPIItemWithOption(paperID,examViewModel, preparedStatementItem, preparedStatementItemOption, dbConnection, examViewModel.getItemBankItemAssociation().getItemID());
					break;
					
				case 7:
					examViewModel=loadSMLItemWithOption(paperID,examViewModel, preparedStatementItem, dbConnection,examViewModel.getItemBankItemAssociation().getItemID());
					break;
					
				case 10:
					examViewModel=loadPRTItemWithOption(paperID,examViewModel, preparedStatementItem, preparedStatementItemOption, dbConnection,examViewModel.getItemBankItemAssociation().getItemID());
					break;
					
				case 9:
					// Grouped types also receive their sub-item association rows.
					examViewModel=loadMMMainItemWithSubItem(paperID,examViewModel, dbConnection,examViewModel.getItemBankItemAssociation().getItemID());
					subItemWiseCandidateItemAssociations(examViewModel, dbConnection,
							examViewModel.getItemBankItemAssociation().getItemID());
					
					break;
					
				case 5:
					examViewModel=loadMPMainItemWithSubItem(paperID,examViewModel, dbConnection,examViewModel.getItemBankItemAssociation().getItemID());
					subItemWiseCandidateItemAssociations(examViewModel, dbConnection,
							examViewModel.getItemBankItemAssociation().getItemID());
					
					break;

				case 4:
				examViewModel=loadCMPSMainItemWithSubItem(paperID,examViewModel, dbConnection,examViewModel.getItemBankItemAssociation().getItemID());
				subItemWiseCandidateItemAssociations(examViewModel, dbConnection,
						examViewModel.getItemBankItemAssociation().getItemID());
				
				break;
				
				case 11:
					examViewModel=loadRIFORMItem(paperID, examViewModel, preparedStatementItem, dbConnection, examViewModel.getItemBankItemAssociation().getItemID());
					break;

				// Case numbers without a branch (6, 8 and any above 11) land here and return the
				// model without type content.
				default:
					break;
				}
				
				// Counts answered rows that have no children, so grouped parents are excluded,
				// exactly as loadItemByItemID does.
				preparedStatementCandItem = dbConnection
						.prepareStatement("SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION CIA FORCE INDEX(NEWINDEX1) "
								+ "WHERE FKCANDIDATEEXAMID=? AND CIA.ITEMSTATUS=? AND "
								+ "(SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID AND "
								+ "FKPARENTITEMID = CIA.FKITEMID)=0");
				preparedStatementCandItem.setLong(1, cadidateExamID);
				preparedStatementCandItem.setInt(2, ItemStatus.Answered.ordinal());

				rsCandItem = preparedStatementCandItem.executeQuery();
				examViewModel.setOpenObject(rsCandItem.next() ? rsCandItem
						.getInt(1) : 0);
			}

			return examViewModel;

		} catch (SQLException e) {
			LOGGER.error("SQL Exception Occured in loadNotAttemptedItemByCandidateExamID : ",e);
			return null;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in loadNotAttemptedItemByCandidateExamID : ",e);
			return null;
		} finally {
			try{
				try{
					if(rsCandItem!=null){
					rsCandItem.close();
					rsCandItem = null;
					}
				}catch(Exception e){
					LOGGER.error("Exception Occured in closing result set loadNotAttemptedItemByCandidateExamID : ",e);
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
			}
			catch(SQLException e){
				LOGGER.error("Exception Occured in closing statement loadNotAttemptedItemByCandidateExamID : ",e);
			}
			try{
			if (dbConnection != null) {
				dbConnection.close();
				dbConnection = null;
			}
			}catch(SQLException e){
				LOGGER.error("Exception Occured in closing connection loadNotAttemptedItemByCandidateExamID : ",e);
			}

		}
	}
	
	/**
	 * Applies the same scoring as the one-argument overload, and also stores endTime, encrypted,
	 * as the final elapsed time in the same update.
	 */
	@Override
	public boolean getMarksObtainedandUpdateExamScore(long cadidateExamID,String endTime) {
		
		Connection dbConnection = null;
		PreparedStatement updatePreparedStatement = null;
		PreparedStatement calculateScorePreparedStatement = null;
		ResultSet resultSet =null;
		Double marks = 0.0;

		String fetchOneSQL ="";
		try {
			fetchOneSQL = "SELECT CID.MARKSOBTAINED FROM CANDIDATEITEMASSOCIATION CID where CID.FKCANDIDATEEXAMID=? AND IFNULL(CID.FKPARENTITEMID,0)=0";
			
			dbConnection = icrudCandidate.getConnection();
			dbConnection.setAutoCommit(false);
			calculateScorePreparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			calculateScorePreparedStatement.setLong(1, cadidateExamID);
			
			resultSet = calculateScorePreparedStatement.executeQuery();
			
			// Top-level rows only, as in the other overload; null marks add nothing.
			while(resultSet.next()){
				if(resultSet.getString("CID.MARKSOBTAINED")!=null)
				marks = marks + Double.valueOf(AESHelper.decrypt(resultSet.getString("CID.MARKSOBTAINED").toString(), key));
			}
			resultSet.close();
			// The variable holds the encrypted, formatted total, whatever its name suggests.
			String decryptMark =AESHelper.encrypt(ExamHelper.formateMarks(marks.toString()), key);
			
			fetchOneSQL = "UPDATE CANDIDATEEXAM SET MARKSOBTAINED=?,ISEXAMCOMPLETED=1,ELAPSEDTIME=?,ENDDATE=? WHERE CANDIDATEEXAMID=?";
			updatePreparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			updatePreparedStatement.setString(1, decryptMark);
			updatePreparedStatement.setString(2, AESHelper.encrypt(endTime,key));
			updatePreparedStatement.setObject(3, new Date(), Types.TIMESTAMP, Types.TIMESTAMP);
			updatePreparedStatement.setLong(4, cadidateExamID);
			updatePreparedStatement.executeUpdate();
			dbConnection.commit();
			return true;

		} catch (SQLException e) {
			
			LOGGER.error("Exception Occured in getMarksObtainedandUpdateExamScore : ", e);
			try {
				if (dbConnection != null)
					dbConnection.rollback();
				return false;
			} catch (SQLException e1) {
				
				LOGGER.error("Exception Occured in getMarksObtainedandUpdateExamScore rollback : ", e1);
				return false;
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getMarksObtainedandUpdateExamScore : ", e);
			try {
				if (dbConnection != null)
					dbConnection.rollback();
				return false;
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured while rollback in getMarksObtainedandUpdateExamScore  : ", e1);
				return false;
			}
		} finally {
			try{
				try{
				if(resultSet!=null){
					resultSet.close();
					resultSet=null;
				}
				}catch(Exception e){
					LOGGER.error("Exception Occured in closing result set getMarksObtainedandUpdateExamScore : ", e);
				}
			if (updatePreparedStatement != null) {
				updatePreparedStatement.close();
				updatePreparedStatement = null;
			}
			if(calculateScorePreparedStatement!=null){
				calculateScorePreparedStatement.close();
				calculateScorePreparedStatement=null;
			}
			}
			catch(SQLException e){
				LOGGER.error("Exception Occured in closing statement getMarksObtainedandUpdateExamScore : ", e);
			}
			try{
			if (dbConnection != null) {
				dbConnection.close();
				dbConnection = null;
			}
			}catch(SQLException e){
				LOGGER.error("Exception Occured in closing connection getMarksObtainedandUpdateExamScore : ", e);
			}
		}

	}
	
	

	/**
	 * True only when every count is above zero, and an empty array passes. Example: [1, 1, 0]
	 * gives false.
	 */
	private  static boolean checkUpdateCounts(int[] updateCounts) {

		boolean successStatus = true;
		for (int i = 0; i < updateCounts.length; i++)
			if (updateCounts[i] <= 0) {
				successStatus = false;
			}

		return successStatus;

	}
	
	
	/**
	 * Appends one simulation entry per row for the given language, with text and image set only
	 * when present.
	 */
	private ExamViewModel loadSMLItem(String defaultLanguageID, ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection, Item item) throws Exception {

		ResultSet rsItem=null;
		
		String itemSQL ="";
		try {
			itemSQL = 
					"SELECT IL.ITEMLANGUAGEID,SML.ITEMTEXT,SML.ITEMIMAGE,IL.FKLANGUAGEID "
					+ "FROM ITEMLANGUAGE IL INNER JOIN SIMULATION SML ON IL.ITEMLANGUAGEID=SML.FKITEMLANGUAGEID "
					+ "INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID "
					+ "WHERE IL.FKITEMID=? and IL.FKLANGUAGEID = ?";
			preparedStatementItem=dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);
		
		rsItem = preparedStatementItem.executeQuery();
		List<QuestionPaperPartialViewModel> paperPartialViewModels=null;
		if(examViewModel.getQuestionPaperViewModels()!=null && examViewModel.getQuestionPaperViewModels().size()>0) {
			paperPartialViewModels = examViewModel.getQuestionPaperViewModels();
		}
		else {
			paperPartialViewModels = new ArrayList<>();
		}
		while (rsItem.next()) {
			QuestionPaperPartialViewModel partialViewModel = new QuestionPaperPartialViewModel();
			partialViewModel.setItemid(item.getItemID());
			if(rsItem.getString("SML.ITEMTEXT")!=null&&!rsItem.getString("SML.ITEMTEXT").isEmpty()){
				partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("SML.ITEMTEXT"),key));
			}
			if(rsItem.getString("SML.ITEMIMAGE")!=null&&!rsItem.getString("SML.ITEMIMAGE").isEmpty()){
				partialViewModel.setItemImage(rsItem.getString("SML.ITEMIMAGE"));
			}
			
			paperPartialViewModels.add(partialViewModel);
		}
		
		examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
		return examViewModel;
		} catch (Exception e) {
		
			throw e;
		} finally {
			
			if(rsItem!=null){
				rsItem.close();
				rsItem=null;
			}
			if(preparedStatementItem!=null){
				preparedStatementItem.close();
				preparedStatementItem=null;
			}
			
		}
		

	}

	/**
	 * Loads a simulation item for every paper language: decrypted text and password, image, file
	 * path, file type and step count, one Simulation per language. No option rows are read.
	 */
	private ExamViewModel loadSMLItemWithOption(long paperID,
			ExamViewModel examViewModel, PreparedStatement preparedStatementItem,
			Connection dbConnection, Item item) throws Exception{
		ResultSet rsItem = null;
		try {

			List<Simulation> simulations = new ArrayList<Simulation>();
			String itemSQL = "SELECT NL.LANGUAGENAME, IL.ITEMLANGUAGEID, SML.ITEMTEXT, SML.ITEMIMAGE, SML.ITEMFILEPATH, SML.FILETYPEEXTENSION, SML.NUMBEROFSTEPS, SML.PASSWORD, IL.FKLANGUAGEID  FROM ITEMLANGUAGE IL "
					+ "INNER JOIN SIMULATION SML ON IL.ITEMLANGUAGEID = SML.FKITEMLANGUAGEID "
					+ " INNER JOIN NATURALLANGUAGE NL ON NL.ID = IL.FKLANGUAGEID "
					+ "WHERE IL.FKITEMID = ? and IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) "
					+ " ORDER BY IL.ITEMLANGUAGEID ";
			preparedStatementItem = dbConnection
					.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setLong(2, paperID);
			rsItem = preparedStatementItem.executeQuery();

			ItemLanguage itemLanguage = null;
			Simulation simulation = null;
			while (rsItem.next()) {
				itemLanguage = new ItemLanguage();
				itemLanguage.setItemLanguageID(rsItem
						.getLong("IL.ITEMLANGUAGEID"));
				itemLanguage.setFkLanguageID(rsItem
						.getString("IL.FKLANGUAGEID"));
				NaturalLanguage naturalLanguage = new NaturalLanguage();
				naturalLanguage.setLanguageName(rsItem
						.getString("NL.LANGUAGENAME"));
				itemLanguage.setLanguage(naturalLanguage);
				itemLanguage.setItem(item);
				
				simulation = new Simulation();
				if(rsItem.getString("SML.ITEMTEXT") != null && !rsItem.getString("SML.ITEMTEXT").isEmpty()) {
					simulation.setItemText(AESHelper.decrypt(rsItem.getString("SML.ITEMTEXT"),this.key));
				}
				
				if(rsItem.getString("SML.ITEMIMAGE") != null && !rsItem.getString("SML.ITEMIMAGE").isEmpty()) {
					simulation.setItemImage(rsItem.getString("SML.ITEMIMAGE"));
				}
				
				if(rsItem.getString("SML.ITEMFILEPATH") != null && !rsItem.getString("SML.ITEMFILEPATH").isEmpty()){
					simulation.setItemFilePath(rsItem.getString("SML.ITEMFILEPATH"));
				}
				
				if(rsItem.getString("SML.FILETYPEEXTENSION") != null && !rsItem.getString("SML.FILETYPEEXTENSION").isEmpty()){
					simulation.setFileTypeExtension(FileTypeExtension.values()[Integer.parseInt(rsItem.getString("SML.FILETYPEEXTENSION"))]);
				}
				
				// A null step count reads as 0.
				simulation.setNumberOfSteps(rsItem.getInt("SML.NUMBEROFSTEPS"));
				
				if(rsItem.getString("SML.PASSWORD") != null && !rsItem.getString("SML.PASSWORD").isEmpty()){
					simulation.setPassword(AESHelper.decrypt(rsItem.getString("SML.PASSWORD"), this.key));
				}

				simulation.setFkItemLanguageID(itemLanguage
						.getItemLanguageID());
				simulation.setItemLanguage(itemLanguage);
				
				simulations.add(simulation);
			}

			examViewModel.setSimulations(simulations); //List of simulations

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

		return examViewModel;
	}

	/**
	 * Tells the client whether a supervisor password is needed to start this exam. With the flag
	 * off, or with no exam row, it returns a map holding only the false flag. With the flag on it
	 * returns a map with the paper name, the flag and the venue id in that order, or null when the
	 * candidate has no venue row for the event. Null on failure. The keys are the column labels as
	 * written.
	 */
	@Override
	public Map<String, Object> getDataForAuthentication(long candidateExamid) {
		String qry="SELECT EPD.SUPERVISORPWDSTARTEXAM FROM CANDIDATEEXAM CE INNER JOIN EXAMEVENTPAPERDETAILS EPD ON "
				+ "EPD.FKPAPERID=CE.FKPAPERID AND EPD.EXAMEVENTID=CE.FKEXAMEVENTID WHERE CE.CANDIDATEEXAMID=? AND EPD.DELETED=0";
		Connection dbConnection=null;
		PreparedStatement preparedStatement=null;
		ResultSet rs =null; 
		PreparedStatement preparedStatement1=null;
		ResultSet rs1 =null;
		Map<String,Object> Rtnobj=null;
		try{
			dbConnection=icrudCandidate.getConnection();
			preparedStatement=dbConnection.prepareStatement(qry);
			preparedStatement.setLong(1, candidateExamid);
			rs=preparedStatement.executeQuery();
			// The flag is read only after next succeeds, because of short-circuit evaluation.
			if(rs.next() && rs.getBoolean("EPD.SUPERVISORPWDSTARTEXAM")){
				qry="SELECT P.NAME,CECA.FKEXAMVENUEID FROM CANDIDATEEXAM CE INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID "
						+ "INNER JOIN CANDIDATEEXAMCENTERASSOCIATION CECA ON CECA.FKCANDIDATEID=CE.FKCANDIDATEID AND "
						+ "CECA.FKEXAMEVENTID=CE.FKEXAMEVENTID WHERE CE.CANDIDATEEXAMID=?";
				
				preparedStatement1=dbConnection.prepareStatement(qry);
				preparedStatement1.setLong(1, candidateExamid);
				rs1=preparedStatement1.executeQuery();
				if(!rs1.next()){
					return null;
				}else{
					Rtnobj=new LinkedHashMap<String, Object>();
					Rtnobj.put("P.NAME", rs1.getString("P.NAME"));
					// rs is still on its first row, so the flag is read again from it.
					Rtnobj.put("EPD.SUPERVISORPWDSTARTEXAM",rs.getBoolean("EPD.SUPERVISORPWDSTARTEXAM"));
					Rtnobj.put("CECA.FKEXAMVENUEID",rs1.getLong("CECA.FKEXAMVENUEID"));
				}
			}else
			{
				Rtnobj=new LinkedHashMap<String, Object>();
				Rtnobj.put("EPD.SUPERVISORPWDSTARTEXAM",false);
			}
			return Rtnobj;
		}catch(Exception e){
			LOGGER.error("error occured in getDataForAuthentication", e);
			return null;
		}finally{
			try{
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (rs1 != null) {
					rs1.close();
					rs1 = null;
				}
				if (preparedStatement1 != null) {
					preparedStatement1.close();
					preparedStatement1 = null;
				}
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			}catch(Exception e){
				LOGGER.error("error occured while closing connections in getDataForAuthentication",e);
				
			}
		}
	}

	/**
	 * Returns the venue of a candidate in an event, or 0 when none is found or the query fails.
	 */
	@Override
	public long getExamCenterID(long examEventID, long candidateID) {
		String qry = "SELECT FKEXAMVENUEID FROM CANDIDATEEXAMCENTERASSOCIATION WHERE FKCANDIDATEID = ? AND FKEXAMEVENTID = ?";
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		long venueID = 0;
		try {
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(qry);
			preparedStatement.setLong(1, candidateID);
			preparedStatement.setLong(2, examEventID);
			rs = preparedStatement.executeQuery();
			if (rs.next()) {
				venueID = rs.getLong("FKEXAMVENUEID");
			}
		} catch (Exception e) {
			LOGGER.error("error occured in getActualExamVenueID", e);
			
		} finally {
			try {

				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}

			} catch (Exception e) {
				LOGGER	.error("error occured while closing connections in getActualExamVenueID",	e);
			}
		}
		return venueID;
	}

	/**
	 * True only when the venue's first supervisor row holds a non-null password exactly equal,
	 * case included, to the given text. No row, a null stored value, a mismatch, a null argument
	 * (compareTo throws) or any failure gives false.
	 */
	@Override
	public boolean checkSupervisorPwd(String password, long venueid) {
		String qry = "SELECT SUPERVISORPASSWORD FROM EXAMCENTERSUPERVISORASSOCIATION WHERE FKEXAMVENUEID=?";
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(qry);
			
			preparedStatement.setLong(1, venueid);
			rs = preparedStatement.executeQuery();
			
			if (rs.next() && rs.getString("SUPERVISORPASSWORD") != null 
					&& (rs.getString("SUPERVISORPASSWORD").compareTo(password) == 0)) {
				return true;
			}
		} catch (Exception e) {
			LOGGER.error("error occured in checkSupervisorPwd", e);
			return false;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (Exception e) {
				LOGGER.error("error occured while closing connections in checkSupervisorPwd",e);
			}
		}
		
		return false;
	}
	
	/**
	 * Applies the same exact-match check as checkSupervisorPwd, against the audio reset password
	 * column.
	 */
	@Override
	public boolean checkAudioResetPwd(String password, long venueid) {
		String qry = "SELECT AUDIORESETPASSWORD FROM EXAMCENTERSUPERVISORASSOCIATION WHERE FKEXAMVENUEID=?";
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(qry);
			
			preparedStatement.setLong(1, venueid);
			rs = preparedStatement.executeQuery();
			
			if (rs.next() && rs.getString("AUDIORESETPASSWORD") != null 
					&& (rs.getString("AUDIORESETPASSWORD").compareTo(password) == 0)) {
				return true;
			}
		} catch (Exception e) {
			LOGGER.error("error occured in checkSupervisorPwd", e);
			return false;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (Exception e) {
				LOGGER.error("error occured while closing connections in checkSupervisorPwd",e);
			}
		}
		
		return false;
	}

	/**
	 * Lists the sub-item rows of one parent in an exam, in insertion order by association id, with
	 * item, status and parent. Empty when there are none, null on failure.
	 */
	@Override
	public List<CandidateItemAssociation> getSubCandidateItemAssociationsByCandidateExamID(
			long candidateExamID, long parentItemID) {
		List<CandidateItemAssociation> candidateItemAssociations = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			String itemSQL = "SELECT CIA.FKITEMID, CIA.ITEMSTATUS, CIA.FKPARENTITEMID FROM CANDIDATEITEMASSOCIATION CIA WHERE CIA.FKCANDIDATEEXAMID = ? "
					+ "AND CIA.FKPARENTITEMID = ? "
					+ "ORDER BY CIA.CANDIDATEEXAMITEMID ";
			dbConnection = icrudCandidate.getConnection();

			preparedStatement = dbConnection.prepareStatement(itemSQL);
			preparedStatement.setLong(1, candidateExamID);
			preparedStatement.setLong(2, parentItemID);
			rs = preparedStatement.executeQuery();
			candidateItemAssociations = new ArrayList<CandidateItemAssociation>();

			CandidateItemAssociation candidateItemAssociation = null;

			while (rs.next()) {
				candidateItemAssociation = new CandidateItemAssociation();
				candidateItemAssociation.setFkItemID(rs.getLong("CIA.FKITEMID"));
				candidateItemAssociation.setItemStatus(ItemStatus.values()[rs.getInt("CIA.ITEMSTATUS")]);
				candidateItemAssociation.setFkParentItemID(rs.getLong("CIA.FKPARENTITEMID"));
				candidateItemAssociations.add(candidateItemAssociation);
				candidateItemAssociation = null;
			}
			
		} catch (Exception ex) {
			LOGGER.error("Exception Occured in getSubCandidateItemAssociationsByCandidateExamID : ", ex);
			candidateItemAssociations = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set getSubCandidateItemAssociationsByCandidateExamID : ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement getSubCandidateItemAssociationsByCandidateExamID : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getSubCandidateItemAssociationsByCandidateExamID : ", e);
			}
		}
		return candidateItemAssociations;
	}
	
	/**
	 * Returns the distinct calendar days on which the paper was attempted in the event; exams not
	 * yet started have no attempt date and are left out. Null on failure.
	 */
	@Override
	public List<Date> getPaperAttemptDates(long examEventId,
			long paperId) {
		List<Date> listPaperAttemptDates = new ArrayList<Date>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		try {
			String qry = "select distinct DATE(ATTEMPTDATE) as ATTEMPTDATE from CANDIDATEEXAM where ATTEMPTDATE is not null "
					+ "and FKEXAMEVENTID=? and FKPAPERID=?";
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(qry);
			preparedStatement.setLong(1, examEventId);
			preparedStatement.setLong(2, paperId);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				Date date = resultSet.getDate("ATTEMPTDATE");
				listPaperAttemptDates.add(date);
			}
			return listPaperAttemptDates;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getPaperAttemptedDates : ", e);
			return null;
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set getPaperAttemptedDates : ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement getPaperAttemptedDates : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection getPaperAttemptedDates : ",
						e);
			}
		}
	}
	
	/**
	 * Counts the correct options of one item; 0 when there are none or on failure.
	 */
	@Override
	public int getSubItemCorrectOptionsCount(long itemID) {
		int correctOptCount = 0;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		try {
			String qry = " SELECT COUNT(IO.OPTIONID) AS IOCOUNT FROM ITEMOPTION IO WHERE IO.FKITEMID = ? AND IO.ISCORRECT = ? ";
			
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(qry);
			preparedStatement.setLong(1, itemID);
			preparedStatement.setBoolean(2, true);
			resultSet = preparedStatement.executeQuery();
			if(resultSet.next()){
				correctOptCount = resultSet.getInt("IOCOUNT");
			}
			
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getSubItemCorrectOptionsCount : ", e);
			return correctOptCount;
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing result set getSubItemCorrectOptionsCount : ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement getSubItemCorrectOptionsCount : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing connection getSubItemCorrectOptionsCount : ",
						e);
			}
		}
		
		return correctOptCount;
	} // 128 bit key
	
	/**
	 * Recomputes one association row from itself. It reads that single row's marks and status,
	 * writes the marks back re-encrypted as Double.toString text, and sets Answered, or
	 * PartiallyAnswered when the stored status is anything else. Always returns false, and errors
	 * are rethrown. Example: marks "2" with status Answered are written back as "2.0" and
	 * Answered.
	 */
	private boolean updateParentCandidateItemAssociation(long candidateExamItemID, long parentItemID, ItemType itemType, Connection dbConnection)
			throws Exception {

		PreparedStatement psTotalMarks = null, psUpdateMarks = null;
		ResultSet rs = null;

		try {

			String sqlTotalMarks = " SELECT ITEMSTATUS , MARKSOBTAINED FROM CANDIDATEITEMASSOCIATION WHERE CANDIDATEEXAMITEMID = ? ";

			psTotalMarks = dbConnection.prepareStatement(sqlTotalMarks);

			psTotalMarks.setLong(1, candidateExamItemID);

			rs = psTotalMarks.executeQuery();

			Double marks = 0d;

			ItemStatus isAnswered = ItemStatus.Answered;

			while (rs.next()) {

				if (rs.getString("MARKSOBTAINED") != null) {
					marks = marks
							+ Double.valueOf(AESHelper.decrypt(rs.getString("MARKSOBTAINED").toString(), key));
				}

				// The status column is parsed from text into an ordinal.
				if (ItemStatus.values()[(Integer.parseInt(rs.getString("ITEMSTATUS")))] != ItemStatus.Answered) {
					isAnswered = ItemStatus.PartiallyAnswered;
				}
			}

			String sqlUpdateMarks = "UPDATE CANDIDATEITEMASSOCIATION SET MARKSOBTAINED = ? , ITEMSTATUS = ? WHERE CANDIDATEEXAMITEMID = ? ";

			psUpdateMarks = dbConnection.prepareStatement(sqlUpdateMarks);

			// Stored as Double.toString text, not through ExamHelper.formateMarks as the exam
			// total is.
			psUpdateMarks.setString(1, AESHelper.encrypt(marks.toString(), key));
			psUpdateMarks.setInt(2, isAnswered.ordinal());
			psUpdateMarks.setLong(3, candidateExamItemID);

			psUpdateMarks.executeUpdate();

			return false;
		} catch (Exception e) {
			throw e;
		} finally {
			if (rs != null) {
				rs.close();
				rs = null;
			}
			if (psTotalMarks != null) {
				psTotalMarks.close();
				psTotalMarks = null;
			}
			if (psUpdateMarks != null) {
				psUpdateMarks.close();
				psUpdateMarks = null;
			}
		}
	}
	
	/**
	 * Loads a comprehension item with all its sub-items for every paper language. Each main
	 * language gets one Comprehension holding its SubItems, with options in the candidate's
	 * display order. Runs one query on the caller's connection and closes its own statement.
	 */
	private ExamViewModel loadCMPSMainItemWithSubItem(long paperID, ExamViewModel examViewModel,
			Connection dbConnection, Item mainItem) throws SQLException, Exception {

		PreparedStatement preparedStatementItem = null;
		ResultSet rsItem = null;

		List<Comprehension> comprehensions = new ArrayList<Comprehension>();

		try {

			// Returns one row per main language, sub-item language and option, ordered so each
			// sub-item's options are contiguous within its main language. The language name comes
			// from the main language, because NL joins MIL, so sub-item ItemLanguages carry the
			// main language's name. OPTRNDM orders the options by the candidate's OPTIONSEQ.
			String subItemSQl = " SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,NL.LANGUAGENAME,CMP.ITEMTEXT,CMP.ITEMFILEPATH,CMP.FILETYPEEXTENSION,I.ITEMID,I.ITEMTYPE,I.NOOFOPTIONS,  IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,SI.SUBITEMID,SI.FKITEMLANGUAGEID,  SI.SUBITEMIMAGE,SI.SUBITEMTEXT,IOP.OPTIONID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,  OL.OPTIONLANGUAGEID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE  FROM ITEMLANGUAGE MIL  INNER JOIN COMPREHENSION CMP ON CMP.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID = MIL.FKLANGUAGEID INNER JOIN SUBITEM SI  ON SI.FKITEMLANGUAGEID = CMP.FKITEMLANGUAGEID  INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID  INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID  INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID = IOP.OPTIONID AND OL.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID  INNER JOIN OPTIONSUBITEM OSI ON OSI.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID  INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID  INNER JOIN (SELECT SUBSTRING(seq, SEQUENCE + 1, 1) AS OPTIONSEQUENCENO, (SEQUENCE + 1) DISPLAYSEQ FROM SEQUENCEMASTER,  (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = ?) sel1  WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO  WHERE MIL.FKITEMID = ? AND MIL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?)  ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID , OPTRNDM.DISPLAYSEQ ";

			preparedStatementItem = dbConnection.prepareStatement(subItemSQl);

			preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
			preparedStatementItem.setLong(2, mainItem.getItemID());
			preparedStatementItem.setLong(3, paperID);

			rsItem = preparedStatementItem.executeQuery();

			long itemLanguageId = 0, mainItemLanguageId = 0;
			SubItem subItem = null;
			Comprehension comprehension = null;
			List<SubItem> subItems = new ArrayList<SubItem>();
			List<OptionSubItem> optionSubItems = null;
			// Example: two languages and two sub-items, each with four options, give 16 rows,
			// which become two Comprehensions, each with two SubItems of four options.
			while (rsItem.next()) {

				if (itemLanguageId == rsItem.getLong("IL.ITEMLANGUAGEID")) {
					Option option = new Option();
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
					if (rsItem.getString("OSI.SUBOPTIONTEXT") != null
							&& !rsItem.getString("OSI.SUBOPTIONTEXT").isEmpty()) {
						optionSubItem.setSubOptionText(AESHelper.decrypt(rsItem.getString("OSI.SUBOPTIONTEXT"), key));
					}
					if (rsItem.getString("OSI.SUBOPTIONIMAGE") != null
							&& !rsItem.getString("OSI.SUBOPTIONIMAGE").isEmpty()) {
						optionSubItem.setSubOptionImage(rsItem.getString("OSI.SUBOPTIONIMAGE"));
					}
					optionSubItem.setOptionLanguage(optionLanguage);

					optionSubItems.add(optionSubItem);
				} else {
					// When the sub-item language changes, the finished SubItem is stored. If the
					// main language changes too, the list goes to the current Comprehension and a
					// fresh list starts before the new Comprehension is created below.
					if (subItem != null && optionSubItems != null) {
						subItem.setOptionList(optionSubItems);
						subItems.add(subItem);
						if (mainItemLanguageId != rsItem.getLong("MIL.ITEMLANGUAGEID")) {
							comprehension.setSubItemList(subItems);
							comprehensions.add(comprehension);
							subItems = null;
							subItems = new ArrayList<SubItem>();
						}
					}

					itemLanguageId = rsItem.getLong("IL.ITEMLANGUAGEID");
					optionSubItems = null;
					optionSubItems = new ArrayList<OptionSubItem>();
					subItem = null;
					Item item = new Item();
					item.setItemID(rsItem.getLong("I.ITEMID"));
					item.setItemtype(ItemType.values()[(Integer.parseInt(rsItem.getString("I.ITEMTYPE")))]);
					item.setNoOfOptions(rsItem.getInt("I.NOOFOPTIONS"));

					ItemLanguage itemLanguage = new ItemLanguage();
					itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));

					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);
					itemLanguage.setItem(item);

					subItem = new SubItem();
					subItem.setSubItemID(rsItem.getLong("SI.SUBITEMID"));
					subItem.setFkItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
					if (rsItem.getString("SI.SUBITEMTEXT") != null && !rsItem.getString("SI.SUBITEMTEXT").isEmpty()) {
						subItem.setSubItemText(AESHelper.decrypt(rsItem.getString("SI.SUBITEMTEXT"), key));
					}
					if (rsItem.getString("SI.SUBITEMIMAGE") != null && !rsItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
						subItem.setSubItemImage(rsItem.getString("SI.SUBITEMIMAGE"));
					}
					subItem.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					subItem.setItemLanguage(itemLanguage);

					Option option = new Option();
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
					if (rsItem.getString("OSI.SUBOPTIONTEXT") != null
							&& !rsItem.getString("OSI.SUBOPTIONTEXT").isEmpty()) {
						optionSubItem.setSubOptionText(AESHelper.decrypt(rsItem.getString("OSI.SUBOPTIONTEXT"), key));
					}
					if (rsItem.getString("OSI.SUBOPTIONIMAGE") != null
							&& !rsItem.getString("OSI.SUBOPTIONIMAGE").isEmpty()) {
						optionSubItem.setSubOptionImage(rsItem.getString("OSI.SUBOPTIONIMAGE"));
					}
					optionSubItem.setOptionLanguage(optionLanguage);
					optionSubItems.add(optionSubItem);
				}

				// Runs after the flush above, so the old Comprehension receives its list before it
				// is replaced.
				if (mainItemLanguageId != rsItem.getLong("MIL.ITEMLANGUAGEID")) {
					ItemLanguage itemLanguage = new ItemLanguage();
					itemLanguage.setItemLanguageID(rsItem.getLong("MIL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem.getString("MIL.FKLANGUAGEID"));

					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);
					itemLanguage.setItem(mainItem);

					comprehension = null;

					comprehension = new Comprehension();
					if (rsItem.getString("CMP.ITEMTEXT") != null && !rsItem.getString("CMP.ITEMTEXT").isEmpty()) {
						comprehension.setItemText(AESHelper.decrypt(rsItem.getString("CMP.ITEMTEXT"), key));
					}
					if (rsItem.getString("CMP.ITEMFILEPATH") != null
							&& !rsItem.getString("CMP.ITEMFILEPATH").isEmpty()) {
						comprehension.setItemFilePath(rsItem.getString("CMP.ITEMFILEPATH"));
					}
					if (rsItem.getString("CMP.FILETYPEEXTENSION") != null
							&& !rsItem.getString("CMP.FILETYPEEXTENSION").isEmpty()) {
						comprehension.setFileTypeExtension(FileTypeExtension
								.values()[(Integer.parseInt(rsItem.getString("CMP.FILETYPEEXTENSION")))]);
					}
					comprehension.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					comprehension.setItemLanguage(itemLanguage);

					mainItemLanguageId = rsItem.getLong("MIL.ITEMLANGUAGEID");
				}
			}
			// Stores the last sub-item and comprehension; a query with no rows leaves an empty
			// list.
			if (subItem != null && optionSubItems != null) {
				subItem.setOptionList(optionSubItems);
				subItems.add(subItem);
				comprehension.setSubItemList(subItems);
				comprehensions.add(comprehension);
				subItems = null;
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

	/*
	 * method for retrieving multimedia when main item has sub-items and if sub-item
	 * is a multimedia file like image & video with options
	 */
	private ExamViewModel loadMMMainItemWithSubItem(long paperID, ExamViewModel examViewModel, Connection dbConnection,
			Item mainItem) throws SQLException, Exception {
		// Uses the same row grouping as the comprehension loader, building one Multimedia per main
		// language with its SubItems and options in the candidate's display order.
		PreparedStatement preparedStatementItem = null;
		ResultSet rsItem = null;
		List<Multimedia> multimedias = new ArrayList<Multimedia>();
		try {
			String subItemSQl = " SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,NL.LANGUAGENAME,CMP.ITEMTEXT,CMP.ITEMFILEPATH,CMP.FILETYPEEXTENSION,CMP.MULTIMEDIATYPE,I.ITEMID,I.ITEMTYPE,I.NOOFOPTIONS, "
					+ " IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,SI.SUBITEMID,SI.FKITEMLANGUAGEID, "
					+ " SI.SUBITEMIMAGE,SI.SUBITEMTEXT,IOP.OPTIONID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO, "
					+ " OL.OPTIONLANGUAGEID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE " + " FROM ITEMLANGUAGE MIL "
					+ " INNER JOIN MULTIMEDIA CMP ON CMP.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID " 
					+ "INNER JOIN NATURALLANGUAGE NL ON NL.ID = MIL.FKLANGUAGEID "
					+ "INNER JOIN SUBITEM SI "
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
			long itemLanguageId = 0l;
			long mainItemLanguageId = 0l;
			SubItem subItem = null;
			Multimedia multimedia = null;
			List<SubItem> subItems = new ArrayList<>();
			List<OptionSubItem> optionSubItems = null;
			while (rsItem.next()) {
				if (itemLanguageId == rsItem.getLong("IL.ITEMLANGUAGEID")) {
					// option creation
					Option option = new Option();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					option.setFkItemID(rsItem.getLong("I.ITEMID"));

					// OptionLanguage
					OptionLanguage optionLanguage = new OptionLanguage();
					optionLanguage.setFkItemLanguageID(itemLanguageId);
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					optionLanguage.setOption(option);

					OptionSubItem optionSubItem = new OptionSubItem();
					optionSubItem.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));

					if (rsItem.getString("OSI.SUBOPTIONTEXT") != null
							&& !rsItem.getString("OSI.SUBOPTIONTEXT").isEmpty()) {
						optionSubItem.setSubOptionText(AESHelper.decrypt(rsItem.getString("OSI.SUBOPTIONTEXT"), key));

					}

					if (rsItem.getString("OSI.SUBOPTIONIMAGE") != null
							&& !rsItem.getString("OSI.SUBOPTIONIMAGE").isEmpty()) {
						optionSubItem.setSubOptionImage(rsItem.getString("OSI.SUBOPTIONIMAGE"));
					}
					optionSubItem.setOptionLanguage(optionLanguage);

					optionSubItems.add(optionSubItem);
				} else {
					if (subItem != null) {
						if (optionSubItems != null) {
							subItem.setOptionList(optionSubItems);
							subItems.add(subItem);

							if (mainItemLanguageId != rsItem.getLong("MIL.ITEMLANGUAGEID")) {
								multimedia.setSubItemList(subItems);
								multimedias.add(multimedia);
								subItems = null;
								subItems = new ArrayList<SubItem>();
							}
						}

					}
					itemLanguageId = rsItem.getLong("IL.ITEMLANGUAGEID");
					optionSubItems = null;
					optionSubItems = new ArrayList<OptionSubItem>();
					subItem = null;

					// item creation
					Item item = new Item();
					item.setItemID(rsItem.getLong("I.ITEMID"));
					item.setItemtype(ItemType.values()[Integer.parseInt(rsItem.getString("I.ITEMTYPE"))]);
					item.setNoOfOptions(rsItem.getInt("I.NOOFOPTIONS"));

					// item Language creation
					ItemLanguage itemLanguage = new ItemLanguage();
					itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));

					// NaturalLanguage creation
					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));

					itemLanguage.setLanguage(naturalLanguage);
					itemLanguage.setItem(item);

					// subitem creation
					subItem = new SubItem();
					subItem.setSubItemID(rsItem.getLong("SI.SUBITEMID"));
					subItem.setFkItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
					if (rsItem.getString("SI.SUBITEMTEXT") != null && !rsItem.getString("SI.SUBITEMTEXT").isEmpty()) {
						subItem.setSubItemText(AESHelper.decrypt(rsItem.getString("SI.SUBITEMTEXT"), key));
					}

					if (rsItem.getString("SI.SUBITEMIMAGE") != null && !rsItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
						subItem.setSubItemImage(rsItem.getString("SI.SUBITEMIMAGE"));
					}
					subItem.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					subItem.setItemLanguage(itemLanguage);

					// option creation
					Option option = new Option();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					option.setFkItemID(rsItem.getLong("I.ITEMID"));

					// OptionLanguage
					OptionLanguage optionLanguage = new OptionLanguage();
					optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					optionLanguage.setOption(option);

					OptionSubItem optionSubItem = new OptionSubItem();
					optionSubItem.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));

					if (rsItem.getString("OSI.SUBOPTIONTEXT") != null
							&& !rsItem.getString("OSI.SUBOPTIONTEXT").isEmpty())
						optionSubItem.setSubOptionText(AESHelper.decrypt(rsItem.getString("OSI.SUBOPTIONTEXT"), key));
					

					if (rsItem.getString("OSI.SUBOPTIONIMAGE") != null
							&& !rsItem.getString("OSI.SUBOPTIONIMAGE").isEmpty()) {
						optionSubItem.setSubOptionImage(rsItem.getString("OSI.SUBOPTIONIMAGE"));
					}
					optionSubItem.setOptionLanguage(optionLanguage);

					optionSubItems.add(optionSubItem);
				}

				if (mainItemLanguageId != rsItem.getLong("MIL.ITEMLANGUAGEID")) {
					// item Language creation
					ItemLanguage itemLanguage = new ItemLanguage();
					itemLanguage.setItemLanguageID(rsItem.getLong("MIL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem.getString("MIL.FKLANGUAGEID"));
					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));

					itemLanguage.setLanguage(naturalLanguage);
					itemLanguage.setItem(mainItem);
					// multimedia creation
					multimedia = null;
					multimedia = new Multimedia();
					if (rsItem.getString("CMP.ITEMTEXT") != null && !rsItem.getString("CMP.ITEMTEXT").isEmpty())
						multimedia.setItemText(AESHelper.decrypt(rsItem.getString("CMP.ITEMTEXT"), key));

					if (rsItem.getString("CMP.ITEMFILEPATH") != null && !rsItem.getString("CMP.ITEMFILEPATH").isEmpty())
						multimedia.setItemFilePath(rsItem.getString("CMP.ITEMFILEPATH"));

					if (rsItem.getString("CMP.FILETYPEEXTENSION") != null
							&& !rsItem.getString("CMP.FILETYPEEXTENSION").isEmpty()) {
						multimedia.setFileTypeExtension(FileTypeExtension
								.values()[Integer.parseInt(rsItem.getString("CMP.FILETYPEEXTENSION"))]);
					}

					// A null type column reads as 0 and maps to the first MultimediaType.
					multimedia.setMultimediaType(MultimediaType.values()[rsItem.getInt("CMP.MULTIMEDIATYPE")]);
					multimedia.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					multimedia.setItemLanguage(itemLanguage);

					mainItemLanguageId = rsItem.getLong("MIL.ITEMLANGUAGEID");
				}
			} // while (rsItem.next()) {
			if (subItem != null) {
				if (optionSubItems != null) {
					subItem.setOptionList(optionSubItems);
					subItems.add(subItem);
					multimedia.setSubItemList(subItems);
					multimedias.add(multimedia);
					subItems = null;
				}
			}
			examViewModel.setMultimedias(multimedias);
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

	/**
	 * Attaches the sub-item association rows of a grouped item to the model, each with its count
	 * of correct options as text in the generic object. The inner join on correct options drops
	 * any sub-item that has none. Rows are ordered by association id, which is the insertion order
	 * of pullItemsForCandidateExam.
	 */
	private void subItemWiseCandidateItemAssociations(ExamViewModel examViewModel, Connection dbConnection,
			Item mainItem) throws Exception {
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			String itemSQL = "SELECT CIA.CANDIDATEEXAMITEMID,CIA.FKCANDIDATEEXAMID,CIA.FKCANDIDATEID,CIA.FKITEMID,CIA.ITEMSTATUS,CIA.FKPARENTITEMID,COUNT(IO.OPTIONID) AS OPTCOUNT "
					+ " FROM CANDIDATEITEMASSOCIATION CIA INNER JOIN ITEMOPTION IO ON IO.FKITEMID = CIA.FKITEMID AND IO.ISCORRECT = true"
					+ " WHERE CIA.FKCANDIDATEEXAMID = ? AND CIA.FKPARENTITEMID = ? GROUP BY CIA.FKITEMID ORDER BY CIA.CANDIDATEEXAMITEMID ";
			preparedStatement = dbConnection.prepareStatement(itemSQL);
			preparedStatement.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
			preparedStatement.setLong(2, mainItem.getItemID());

			rs = preparedStatement.executeQuery();

			List<CandidateItemAssociation> candidateItemAssociations = new ArrayList<CandidateItemAssociation>();
			CandidateItemAssociation candidateItemAssociation = null;

			while (rs.next()) {
				candidateItemAssociation = new CandidateItemAssociation();
				candidateItemAssociation.setCandidateExamItemID(rs.getLong("CIA.CANDIDATEEXAMITEMID"));
				candidateItemAssociation.setFkCandidateExamID(rs.getLong("CIA.FKCANDIDATEEXAMID"));
				candidateItemAssociation.setFkCandidateID(rs.getLong("CIA.FKCANDIDATEID"));
				candidateItemAssociation.setFkItemID(rs.getLong("CIA.FKITEMID"));
				candidateItemAssociation.setItemStatus(ItemStatus.values()[rs.getInt("CIA.ITEMSTATUS")]);
				candidateItemAssociation.setFkParentItemID(rs.getLong("CIA.FKPARENTITEMID"));
				// Example: a sub-item with two correct options carries "2".
				candidateItemAssociation.setObject(rs.getString("OPTCOUNT"));
				candidateItemAssociations.add(candidateItemAssociation);
				candidateItemAssociation = null;
			}
			examViewModel.getCandidateItemAssociation().setCandidateSubItemAssociations(candidateItemAssociations);

		} catch (Exception e) {
			throw e;
		} finally {
			if (rs != null) {
				rs.close();
				rs = null;
			}
			if (preparedStatement != null) {
				preparedStatement.close();
				preparedStatement = null;
			}
		}
	}

	/**
	 * Groups the answers to a parent's sub-items in one exam by sub-item id, keeping row order
	 * within each list. Example: answer rows a and b for item 201 and c for item 202 give {201=[a,
	 * b], 202=[c]}. Empty map when there are none, null on failure.
	 */
	@Override
	public Map<Long, List<CandidateAnswer>> getCandidateAnswersBySubItemIdandCandidateExamItemId(long parentItemId,
			long candidateExamID) {
		Map<Long, List<CandidateAnswer>> candidateAnswersMap = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {

			String sql = "SELECT * FROM CANDIDATEANSWER CA WHERE CA.FKCANDIDATEEXAMID=? AND CA.FKPARENTITEMID=? ";
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(sql);
			preparedStatement.setLong(1, candidateExamID);
			preparedStatement.setLong(2, parentItemId);
			rs = preparedStatement.executeQuery();
			candidateAnswersMap = new HashMap<Long, List<CandidateAnswer>>();
			List<CandidateAnswer> candidateAnswers = null;
			while (rs.next()) {
				// Both branches build the same answer; the else branch only starts the list for a
				// new sub-item.
				if (candidateAnswersMap.containsKey(rs.getLong("CA.FKITEMID"))) {
					CandidateAnswer candidateAnswer = new CandidateAnswer();
					candidateAnswer.setCandidateAnswerID(rs.getLong("CA.CANDIDATEANSWERID"));
					candidateAnswer.setCandidateExamItemID(rs.getLong("CA.CANDIDATEEXAMITEMID"));
					candidateAnswer.setFkItemID(rs.getLong("CA.FKITEMID"));
					candidateAnswer.setFkParentItemID(rs.getLong("CA.FKPARENTITEMID"));
					candidateAnswer.setFkcandidateID(rs.getLong("CA.FKCANDIDATEID"));
					candidateAnswer.setOptionID(rs.getLong("CA.OPTIONID"));
					candidateAnswer.setMarksObtained(rs.getString("CA.MARKSOBTAINED") == null ? null
							: AESHelper.decrypt(rs.getString("CA.MARKSOBTAINED"), key));
					candidateAnswer.setAttemptedTime(rs.getDate("CA.ATTEMPTEDTIME"));
					candidateAnswer.setIsCorrect(rs.getBoolean("CA.ISCORRECT"));
					candidateAnswer.setOptionImage(rs.getString("CA.OPTIONIMAGE"));
					candidateAnswer.setTotalSteps(rs.getInt("CA.TOTALSTEPS"));
					candidateAnswer.setRightSteps(rs.getInt("CA.RIGHTSTEPS"));
					candidateAnswer.setWrongSteps(rs.getInt("CA.WRONGSTEPS"));
					candidateAnswer.setMarksInPercentage(rs.getString("CA.MARKSINPERCENTAGE"));
					candidateAnswer.setFkCandidateExamID(rs.getLong("CA.FKCANDIDATEEXAMID"));
					candidateAnswer.setFkExamEventID(rs.getLong("CA.FKEXAMEVENTID"));
					candidateAnswersMap.get(rs.getLong("CA.FKITEMID")).add(candidateAnswer);

				} else {
					CandidateAnswer candidateAnswer = new CandidateAnswer();
					candidateAnswer.setCandidateAnswerID(rs.getLong("CA.CANDIDATEANSWERID"));
					candidateAnswer.setCandidateExamItemID(rs.getLong("CA.CANDIDATEEXAMITEMID"));
					candidateAnswer.setFkItemID(rs.getLong("CA.FKITEMID"));
					candidateAnswer.setFkParentItemID(rs.getLong("CA.FKPARENTITEMID"));
					candidateAnswer.setFkcandidateID(rs.getLong("CA.FKCANDIDATEID"));
					candidateAnswer.setOptionID(rs.getLong("CA.OPTIONID"));
					candidateAnswer.setMarksObtained(rs.getString("CA.MARKSOBTAINED") == null ? null
							: AESHelper.decrypt(rs.getString("CA.MARKSOBTAINED"), key));
					candidateAnswer.setAttemptedTime(rs.getDate("CA.ATTEMPTEDTIME"));
					candidateAnswer.setIsCorrect(rs.getBoolean("CA.ISCORRECT"));
					candidateAnswer.setOptionImage(rs.getString("CA.OPTIONIMAGE"));
					candidateAnswer.setTotalSteps(rs.getInt("CA.TOTALSTEPS"));
					candidateAnswer.setRightSteps(rs.getInt("CA.RIGHTSTEPS"));
					candidateAnswer.setWrongSteps(rs.getInt("CA.WRONGSTEPS"));
					candidateAnswer.setMarksInPercentage(rs.getString("CA.MARKSINPERCENTAGE"));
					candidateAnswer.setFkCandidateExamID(rs.getLong("CA.FKCANDIDATEEXAMID"));
					candidateAnswer.setFkExamEventID(rs.getLong("CA.FKEXAMEVENTID"));

					candidateAnswers = new ArrayList<>();
					candidateAnswers.add(candidateAnswer);
					candidateAnswersMap.put(rs.getLong("CA.FKITEMID"), candidateAnswers);
					candidateAnswers = null;

				}

			}
			rs.close();

		} catch (Exception e) {
			LOGGER.error("Exception Occured in getCandidateAnswersBySubItemIdandCandidateExamItemId : ", e);
			candidateAnswersMap = null;
		} finally {

			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set getCandidateAnswersBySubItemIdandCandidateExamItemId : ",e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement getCandidateAnswersBySubItemIdandCandidateExamItemId : ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getCandidateAnswersBySubItemIdandCandidateExamItemId : ",e);
			}
		}
		return candidateAnswersMap;
	}
	
	/**
	 * Loads a matching-pairs item with its sub-items for every paper language, one MatchingPairs
	 * per main language, with options in the candidate's display order. The grouping follows the
	 * comprehension loader.
	 */
	private ExamViewModel loadMPMainItemWithSubItem(long paperID,
			ExamViewModel examViewModel, Connection dbConnection, Item mainItem)
			throws SQLException, Exception {

		PreparedStatement preparedStatementItem = null;
		ResultSet rsItem = null;
		List<MatchingPairs> matchingPairs = new ArrayList<>();
		try {
			String subItemSQl = " SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,NL.LANGUAGENAME,MP.ITEMTEXT,MP.ITEMIMAGE,I.ITEMID,I.ITEMTYPE,I.NOOFOPTIONS,"
					+ "  IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,SI.SUBITEMID,SI.FKITEMLANGUAGEID,"
					+ "  SI.SUBITEMIMAGE,SI.SUBITEMTEXT,IOP.OPTIONID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,"
					+ "  OL.OPTIONLANGUAGEID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE"
					+ "  FROM ITEMLANGUAGE MIL"
					+ "  INNER JOIN MATCHINGPAIRS MP ON MP.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID"
					+ " INNER JOIN NATURALLANGUAGE NL ON NL.ID = MIL.FKLANGUAGEID"
					+ " INNER JOIN SUBITEM SI "
					+ " ON SI.FKITEMLANGUAGEID = MP.FKITEMLANGUAGEID "
					+ " INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID "
					+ " INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID "
					+ " INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID = IOP.OPTIONID AND OL.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID "
					+ " INNER JOIN OPTIONSUBITEM OSI ON OSI.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID "
					+ " INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID "
					+ " INNER JOIN "
					+ "(SELECT SUBSTRING(seq, SEQUENCE + 1, 1) AS OPTIONSEQUENCENO, (SEQUENCE + 1) DISPLAYSEQ FROM SEQUENCEMASTER, "
					+ " (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = ?) sel1 "
					+ " WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO "
					+ " WHERE MIL.FKITEMID = ? AND MIL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) "
					+ " ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID , OPTRNDM.DISPLAYSEQ ";
			
			preparedStatementItem = dbConnection.prepareStatement(subItemSQl);
			preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
			preparedStatementItem.setLong(2, mainItem.getItemID());
			preparedStatementItem.setLong(3, paperID);
			rsItem = preparedStatementItem.executeQuery();
			long itemLanguageId = 0;
			long mainItemLanguageId = 0;
			SubItem subItem = null;
			MatchingPairs matchingPair = null;
			List<SubItem> subItems = new ArrayList<SubItem>();
			List<OptionSubItem> optionSubItems = null;
			while (rsItem.next()) {
				if (itemLanguageId == rsItem.getLong("IL.ITEMLANGUAGEID")) {
					Option option = new Option();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem
							.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					option.setFkItemID(rsItem.getLong("I.ITEMID"));

					OptionLanguage optionLanguage = new OptionLanguage();
					optionLanguage.setFkItemLanguageID(itemLanguageId);
					optionLanguage.setOptionLanguageID(rsItem
							.getLong("OL.OPTIONLANGUAGEID"));
					optionLanguage.setOption(option);

					OptionSubItem optionSubItem = new OptionSubItem();
					optionSubItem.setOptionLanguageID(rsItem
							.getLong("OL.OPTIONLANGUAGEID"));
					if (rsItem.getString("OSI.SUBOPTIONTEXT") != null
							&& (!rsItem.getString("OSI.SUBOPTIONTEXT")
									.isEmpty() && !rsItem.getString(
									"OSI.SUBOPTIONTEXT").isEmpty())) {
						optionSubItem.setSubOptionText(AESHelper.decrypt(
								rsItem.getString("OSI.SUBOPTIONTEXT"), key));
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
					// The finished sub-item is stored when the sub-item language changes. When the
					// main language changes, the list also goes to the current MatchingPairs
					// before the new one is made below.
					if (subItem != null && optionSubItems != null) {

						subItem.setOptionList(optionSubItems);
						subItems.add(subItem);
						if (mainItemLanguageId != rsItem
								.getLong("MIL.ITEMLANGUAGEID")) {
							matchingPair.setSubItemList(subItems);
							matchingPairs.add(matchingPair);
							subItems = null;
							subItems = new ArrayList<SubItem>();
						}
					}
					itemLanguageId = rsItem.getLong("IL.ITEMLANGUAGEID");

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
					itemLanguage.setFkLanguageID(rsItem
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
							&& !rsItem.getString("SI.SUBITEMTEXT").isEmpty()) {
						subItem.setSubItemText(AESHelper.decrypt(rsItem.getString("SI.SUBITEMTEXT"), key));
					}
					if (rsItem.getString("SI.SUBITEMIMAGE") != null
							&& !rsItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
						subItem.setSubItemImage(rsItem
								.getString("SI.SUBITEMIMAGE"));

					}
					subItem.setFkItemLanguageID(itemLanguage
							.getItemLanguageID());
					subItem.setItemLanguage(itemLanguage);
					
					// option details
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
							&& (!rsItem.getString("OSI.SUBOPTIONTEXT")
									.isEmpty() && !rsItem.getString(
									"OSI.SUBOPTIONTEXT").isEmpty())) {
						optionSubItem.setSubOptionText(AESHelper.decrypt(
								rsItem.getString("OSI.SUBOPTIONTEXT"), key));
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
				if (mainItemLanguageId != rsItem.getLong("MIL.ITEMLANGUAGEID")) {
					ItemLanguage itemLanguage = new ItemLanguage();
					itemLanguage.setItemLanguageID(rsItem
							.getLong("MIL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem
							.getString("MIL.FKLANGUAGEID"));

					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem
							.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);

					itemLanguage.setItem(mainItem);
			
					matchingPair = null;
					matchingPair = new MatchingPairs();
					
					if (rsItem.getString("MP.ITEMTEXT") != null
							&& !rsItem.getString("MP.ITEMTEXT").isEmpty()) {
					
						matchingPair.setItemText(AESHelper.decrypt(rsItem.getString("MP.ITEMTEXT"), key));
					}
					if (rsItem.getString("MP.ITEMIMAGE") != null
							&& !rsItem.getString("MP.ITEMIMAGE").isEmpty()) {
						matchingPair.setItemImage(rsItem
								.getString("MP.ITEMIMAGE"));

					}
					matchingPair.setFkItemLanguageID(itemLanguage
							.getItemLanguageID());
					matchingPair.setItemLanguage(itemLanguage);
					mainItemLanguageId = rsItem.getLong("MIL.ITEMLANGUAGEID");
				}

			}
			// Stores the last sub-item and pair group.
			if (subItem != null && optionSubItems != null) {
				subItem.setOptionList(optionSubItems);
				subItems.add(subItem);
				matchingPair.setSubItemList(subItems);
				matchingPairs.add(matchingPair);
				subItems = null;
			}
			examViewModel.setMatchingPairsList(matchingPairs);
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

	/**
	 * Appends the matching-pairs question view for one language: a main entry with text and image,
	 * holding one sub-entry per sub-item.
	 */
	@SuppressWarnings("null")
	private ExamViewModel loadMPItem(String defaultLanguageID,
			ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection,
			Item item) throws Exception {
		ResultSet rsItem = null;
		try {

			// get values assosiated with item langauge from multiple tables
			String itemSQL = " SELECT MIL.ITEMLANGUAGEID, MIL.FKLANGUAGEID, IL.FKITEMID, MP.ITEMTEXT, MP.ITEMIMAGE, SI.SUBITEMIMAGE, SI.SUBITEMTEXT "
					+ " FROM ITEMLANGUAGE MIL"
					+ " INNER JOIN MATCHINGPAIRS MP ON MP.FKITEMLANGUAGEID = MIL.ITEMLANGUAGEID "
					+ " INNER JOIN SUBITEM SI "
					+ " ON SI.FKITEMLANGUAGEID = MP.FKITEMLANGUAGEID "
					+ " INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID "
					+ " WHERE MIL.FKITEMID = ? AND MIL.FKLANGUAGEID= ? "
					+ " ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID ";
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);
			rsItem = preparedStatementItem.executeQuery();

			List<QuestionPaperPartialViewModel> paperPartialViewModels = null;
			QuestionPaperPartialViewModel partialViewModel = null;

			QuestionPaperPartialViewModel partialSubViewModel = null;
			if (examViewModel.getQuestionPaperViewModels() != null
					&& examViewModel.getQuestionPaperViewModels().size() > 0) {
				paperPartialViewModels = examViewModel
						.getQuestionPaperViewModels();
			} else {
				paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
			}
			List<QuestionPaperPartialViewModel> partialSubViewModels = new ArrayList<QuestionPaperPartialViewModel>();

			// The first row creates the main entry and its first sub-entry; later rows add
			// sub-entries to the same attached list.
			while (rsItem.next()) {
				if (partialViewModel == null) {
					partialViewModel = new QuestionPaperPartialViewModel();
					partialViewModel.setItemid(item.getItemID());
					if (rsItem.getString("MP.ITEMTEXT") != null
							&& !rsItem.getString("MP.ITEMTEXT").isEmpty()) {
						partialViewModel.setItemText(AESHelper.decrypt(
								(rsItem.getString("MP.ITEMTEXT")), key));
					}
					if (rsItem.getString("MP.ITEMIMAGE") != null
							&& !rsItem.getString("MP.ITEMIMAGE").isEmpty()) {
						partialViewModel.setItemImage(rsItem
								.getString("MP.ITEMIMAGE"));
					}

					paperPartialViewModels.add(partialViewModel);
					partialSubViewModel = new QuestionPaperPartialViewModel();

					partialSubViewModel.setItemid(rsItem
							.getLong("IL.FKITEMID"));
					if (rsItem.getString("SI.SUBITEMTEXT") != null
							&& !rsItem.getString("SI.SUBITEMTEXT").isEmpty()) {
						partialSubViewModel.setItemText(AESHelper.decrypt(
								(rsItem.getString("SI.SUBITEMTEXT")), key));
					}
					if (rsItem.getString("SI.SUBITEMIMAGE") != null
							&& !rsItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
						partialSubViewModel.setItemImage(rsItem
								.getString("SI.SUBITEMIMAGE"));
					}
					partialSubViewModels.add(partialSubViewModel);
					partialViewModel
							.setQuestionPaperPartialSubViewModels(partialSubViewModels);

					partialSubViewModel = null;
				} else {
					partialSubViewModel = new QuestionPaperPartialViewModel();
					partialSubViewModel.setItemid(rsItem
							.getLong("IL.FKITEMID"));
					if (rsItem.getString("SI.SUBITEMTEXT") != null
							&& !rsItem.getString("SI.SUBITEMTEXT").isEmpty()) {
						partialSubViewModel.setItemText(AESHelper.decrypt(
								(rsItem.getString("SI.SUBITEMTEXT")), key));
					}
					if (rsItem.getString("SI.SUBITEMIMAGE") != null
							&& !rsItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
						partialSubViewModel.setItemImage(rsItem
								.getString("SI.SUBITEMIMAGE"));
					}
					partialSubViewModels.add(partialSubViewModel);
					partialSubViewModel = null;
				}
			}
			examViewModel.setQuestionPaperViewModels(paperPartialViewModels);

			rsItem.close();
			rsItem = null;
			return examViewModel;
		} catch (Exception e) {
			throw e;
		} finally {
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
		}

	}

	/**
	 * Loads a practical item for every paper language, with decrypted text and file path per
	 * language. No option rows are read.
	 */
	private ExamViewModel loadPRTItemWithOption(
			long paperID,
			ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem,
			PreparedStatement preparedStatementItemOption,
			Connection dbConnection, Item item) throws Exception {

		try {
			List<Practical> practicals = new ArrayList<Practical>();
			String itemSQL = " SELECT NL.LANGUAGENAME,IL.ITEMLANGUAGEID,PRT.ITEMTEXT,PRT.ITEMFILEPATH,IL.FKLANGUAGEID "
					+ " FROM ITEMLANGUAGE IL INNER JOIN PRACTICAL PRT ON IL.ITEMLANGUAGEID = PRT.FKITEMLANGUAGEID "
					+ " INNER JOIN NATURALLANGUAGE NL ON NL.ID = IL.FKLANGUAGEID WHERE IL.FKITEMID = ? "
					+ " and IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) ORDER BY IL.ITEMLANGUAGEID";
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setLong(2, paperID);

			ResultSet rsItem = preparedStatementItem.executeQuery();

			ItemLanguage itemLanguage = null;
			Practical practical = null;

			while (rsItem.next()) {
				itemLanguage = new ItemLanguage();
				practical = new Practical();
				itemLanguage.setItemLanguageID(rsItem
						.getLong("IL.ITEMLANGUAGEID"));
				itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
				NaturalLanguage naturalLanguage = new NaturalLanguage();
				naturalLanguage.setLanguageName(rsItem
						.getString("NL.LANGUAGENAME"));
				itemLanguage.setLanguage(naturalLanguage);
				if (rsItem.getString("PRT.ITEMTEXT") != null
						&& !rsItem.getString("PRT.ITEMTEXT").isEmpty()) {
					practical.setItemText(AESHelper.decrypt(
							(rsItem.getString("PRT.ITEMTEXT")), key));

				}

				if (rsItem.getString("PRT.ITEMFILEPATH") != null
						&& !rsItem.getString("PRT.ITEMFILEPATH").isEmpty()) {
					practical.setItemFilePath(rsItem
							.getString("PRT.ITEMFILEPATH"));
				}

				practical.setFkItemLanguageID(itemLanguage.getItemLanguageID());
				itemLanguage.setItem(item);
				practical.setItemLanguage(itemLanguage);

				practicals.add(practical);
			}

			examViewModel.setPracticals(practicals);

			rsItem.close();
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
		}
	}

	/**
	 * Appends one practical entry per row for the given language, with decrypted text only.
	 */
	private ExamViewModel loadPRTItem(String defaultLanguageID,
			ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection,
			Item item) throws Exception {
		try {
			// get values assosiated with item langauge from multiple table
			String itemSQL = "SELECT IL.ITEMLANGUAGEID,PRT.ITEMTEXT,PRT.ITEMFILEPATH,IL.FKLANGUAGEID FROM ITEMLANGUAGE IL INNER JOIN PRACTICAL PRT ON IL.ITEMLANGUAGEID=PRT.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID WHERE IL.FKITEMID=? and IL.FKLANGUAGEID = ?";
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);

			ResultSet rsItem = preparedStatementItem.executeQuery();

			List<QuestionPaperPartialViewModel> paperPartialViewModels = null;

			if (examViewModel.getQuestionPaperViewModels() != null
					&& examViewModel.getQuestionPaperViewModels().size() > 0) {
				paperPartialViewModels = examViewModel
						.getQuestionPaperViewModels();
			} else {
				paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
			}
			while (rsItem.next()) {
				QuestionPaperPartialViewModel partialViewModel = new QuestionPaperPartialViewModel();
				partialViewModel.setItemid(item.getItemID());
				partialViewModel.setItemText(AESHelper.decrypt(
						(rsItem.getString("PRT.ITEMTEXT")), key));
				paperPartialViewModels.add(partialViewModel);
			}
			examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
			rsItem.close();
			return examViewModel;
		} catch (Exception e) {
			throw e;
		} finally {
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
		}
	}

	/**
	 * True when the candidate has at least one exam row for the paper in the event; false when
	 * there is none or on failure.
	 */
	@Override
	public boolean getPaperAssToCandidate(long examEventId, long paperId,
			long candidateID) {

		Connection dbConnection = null;
		PreparedStatement psCount = null;
		ResultSet rsCount = null;
		boolean isPaperForCandidate = false;

		try {
			dbConnection = icrudCandidate.getConnection();
			int paperCount = 0;
			String getCMPS_MM_CountSql = "select count(ce.CANDIDATEEXAMID) AS COUNT from CANDIDATEEXAM ce where ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=?";
			psCount = dbConnection.prepareStatement(getCMPS_MM_CountSql);
			psCount.setLong(1, examEventId);
			psCount.setLong(2, paperId);
			psCount.setLong(3, candidateID);
			
			rsCount = psCount.executeQuery();
			
			while (rsCount.next()) {
				paperCount = rsCount.getInt("COUNT");
			}
			
			if (paperCount > 0) {
				isPaperForCandidate = true;
			}
			rsCount.close();
			psCount.close();
			rsCount = null;
			psCount = null;
		} catch (Exception e) {
			isPaperForCandidate = false;
			LOGGER.error("Exception Occured in getPaperAssToCandidate : ",
					e);
		} finally {
			try {
				if (rsCount != null) {
					rsCount.close();
					rsCount = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error:", e);
			}
			try {
				if (psCount != null) {
					psCount.close();
					psCount = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error: ", e);
			}
			
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error while closing connection", e);
			}

		}
		return isPaperForCandidate;
	}

	/**
	 * Returns which of MM and RIFORM are configured as item types of the paper, each at most once.
	 * Empty when neither is configured, null on failure. The IN list is built from the two
	 * ordinals.
	 */
	@Override
	public List<ItemType> getIsAnyMMItemForCandidatePaper(long paperid) {
		Connection dbConnection = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<ItemType> itemTypeList = new ArrayList<ItemType>();
		try {
			dbConnection = icrudCandidate.getConnection();
			String getSql = new StringBuilder(
					"SELECT DISTINCT PIT.ITEMTYPE FROM PAPER P INNER JOIN PAPERITEMBANKASSOCIATION PIA ON PIA.FKPAPERID=P.PAPERID INNER JOIN PAPERITEMTYPEASSOCIATION PIT ON PIT.FKPAPERITEMBANKASSOCIATIONID=PIA.PAPERITEMBANKID WHERE PIT.ITEMTYPE in (")
					.append(ItemType.MM.ordinal()).append(",")
					.append(ItemType.RIFORM.ordinal()).append(") AND P.PAPERID=?")
					.toString();

			ps = dbConnection.prepareStatement(getSql);
			ps.setLong(1, paperid);
			rs = ps.executeQuery();
			while (rs.next()) {
				ItemType itemType = ItemType.values()[Integer.parseInt(rs
						.getString("PIT.ITEMTYPE"))];
				itemTypeList.add(itemType);
			}
			rs.close();
			ps.close();
			rs = null;
			ps = null;
		} catch (Exception e) {
			itemTypeList = null;
			LOGGER.error("Exception Occured in getIsAnyMMItemForCandidatePaper : ",
					e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error:", e);
			}
			try {
				if (ps != null) {
					ps.close();
					ps = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error while closing connection", e);
			}
		}
		return itemTypeList;
	}

    /**
     * Collects the paper's instruction, other-instruction and disclaimer templates for an event,
     * plus total items, duration and total marks. Null when no row matches; on failure, whatever
     * was filled so far is returned.
     */
    public InstructionTemplateViewModel getInstructionTemplatsByPaperIDandEventID(
            long fkPaperID, long eventID) {
        Connection dbConnection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        InstructionTemplateViewModel instructionVM = null;

        try {
            // The IN join yields one row per referenced template, up to three. The paper values
            // repeat on each row and are simply set again.
            String fetchOneSQL = "SELECT OT.TEMPLATEID,OT.TEMPLATENAME,OT.TEMPLATETEXT,OT.TEMPLATETYPE, "
                    + "P.TOTALITEM,P.DURATION,PM.TOTALMARKS "
                    + "FROM EXAMEVENTPAPERDETAILS EPD "
                    + "INNER JOIN OESTEMPLATE OT  ON OT.TEMPLATEID IN (EPD.INSTRUCTIONTEMPLATEID,EPD.OTHERINSTRUCTIONTEMPLATEID,EPD.DISCLAIMERTEMPLATEID) "
                    + "INNER JOIN PAPER P ON EPD.FKPAPERID=P.PAPERID "
                    + "INNER JOIN PAPERMARKS PM ON P.PAPERID=PM.FKPAPERID "
                    + "WHERE EPD.FKPAPERID=? AND EPD.EXAMEVENTID=?";

            dbConnection = icrudCandidate.getConnection();
            preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
            preparedStatement.setLong(1, fkPaperID);
            preparedStatement.setLong(2, eventID);

            resultSet = preparedStatement.executeQuery();
            int duration = 0;

            while (resultSet.next()) {
                if (instructionVM == null) {
                    instructionVM = new InstructionTemplateViewModel();
                }
                instructionVM.setPaperMarks(AESHelper.decrypt(
                        resultSet.getString("PM.TOTALMARKS"),
                        EncryptionHelper.encryptDecryptKey));
                instructionVM.setTotalItems(AESHelper.decrypt(
                        resultSet.getString("P.TOTALITEM"),
                        EncryptionHelper.encryptDecryptKey));
                // Duration is divided by 60 with integer division: 5400 becomes "90" and 150
                // becomes "2".
                duration = Integer.parseInt(AESHelper.decrypt(
                        resultSet.getString("P.DURATION"),
                        EncryptionHelper.encryptDecryptKey)) / 60;
                instructionVM.setDuration(String.valueOf(duration));
                // Template texts are decrypted and decompressed, then routed by template type;
                // other template types are ignored.
                if (TemplateType.values()[Integer
                        .valueOf(resultSet.getString("OT.TEMPLATETYPE"))] == TemplateType.Instructions) {
                    instructionVM.setIntructionText(AESHelper
                            .decryptAsdecompress(
                                    resultSet.getString("OT.TEMPLATETEXT"),
                                    EncryptionHelper.encryptDecryptKey));
                } else if (TemplateType.values()[Integer.valueOf(resultSet
                        .getString("OT.TEMPLATETYPE"))] == TemplateType.OtherImportantInstructions) {
                    instructionVM.setImportantInstructions(AESHelper
                            .decryptAsdecompress(resultSet
                                            .getString("OT.TEMPLATETEXT"),
                                    EncryptionHelper.encryptDecryptKey));
                } else if (TemplateType.values()[Integer.valueOf(resultSet
                        .getString("OT.TEMPLATETYPE"))] == TemplateType.Disclaimer) {
                    instructionVM.setDisclaimerText(AESHelper
                            .decryptAsdecompress(resultSet
                                            .getString("OT.TEMPLATETEXT"),
                                    EncryptionHelper.encryptDecryptKey));
                }
            }
            resultSet.close();
            preparedStatement.close();
            dbConnection.close();
        } catch (Exception e) {
            LOGGER.error(
                    "Exception Occured in adding Record getInstructionTemplatsByPaperIDandEventID : ",
                    e);
        } finally {
            try {
                if (resultSet != null) {
                    resultSet.close();
                    resultSet = null;
                }

            } catch (Exception e) {
                LOGGER.error(
                        "Exception Occured in closing result set getInstructionTemplatsByPaperIDandEventID : ",
                        e);
            }
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                    preparedStatement = null;
                }
            } catch (SQLException e) {
                LOGGER.error(
                        "Exception Occured in closing statement getInstructionTemplatsByPaperIDandEventID : ",
                        e);
            }
            try {
                if (dbConnection != null) {
                    dbConnection.close();
                    dbConnection = null;
                }
            } catch (SQLException e) {
                LOGGER.error(
                        "Exception Occured in closing connection getInstructionTemplatsByPaperIDandEventID : ",
                        e);
            }
        }

        return instructionVM;
    }

    /**
     * Loads a recorded-response item for every paper language: text, file path, file type,
     * multimedia type, decrypted answer duration and answering mode. Each is set only when its
     * column is non-empty.
     */
    private ExamViewModel loadRIFORMItem(long paperID,
                                         ExamViewModel examViewModel,
                                         PreparedStatement preparedStatementItem, Connection dbConnection,
                                         Item item) throws Exception {
        ResultSet rsItem = null;
        try {
            List<RIFORM> riformItemList = new ArrayList<RIFORM>();
            String itemSQL = "SELECT NL.LANGUAGENAME, IL.ITEMLANGUAGEID, RI.ITEMTEXT,RI.ITEMFILEPATH, "
                    + "RI.FILETYPEEXTENSION,RI.MULTIMEDIATYPE,RI.ANSWERDURATION,RI.ANSWERINGMODE, "
                    + "IL.FKLANGUAGEID "
                    + "FROM ITEMLANGUAGE IL "
                    + "INNER JOIN RIFORM RI ON IL.ITEMLANGUAGEID = RI.FKITEMLANGUAGEID "
                    + "INNER JOIN NATURALLANGUAGE NL ON NL.ID = IL.FKLANGUAGEID "
                    + "WHERE IL.FKITEMID = ? and IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) "
                    + "ORDER BY IL.ITEMLANGUAGEID ";

            preparedStatementItem = dbConnection.prepareStatement(itemSQL);
            preparedStatementItem.setLong(1, item.getItemID());
            preparedStatementItem.setLong(2, paperID);

            rsItem = preparedStatementItem.executeQuery();

            ItemLanguage itemLanguage = null;
            RIFORM riform = null;

            while (rsItem.next()) {
                itemLanguage = new ItemLanguage();
                itemLanguage.setItemLanguageID(rsItem
                        .getLong("IL.ITEMLANGUAGEID"));
                itemLanguage
                        .setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
                NaturalLanguage naturalLanguage = new NaturalLanguage();
                naturalLanguage
                        .setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
                itemLanguage.setLanguage(naturalLanguage);
                itemLanguage.setItem(item);

                riform = new RIFORM();

                if (rsItem.getString("RI.ITEMTEXT") != null && ! rsItem.getString("RI.ITEMTEXT").isEmpty())
                    riform.setItemText(AESHelper.decrypt(rsItem.getString("RI.ITEMTEXT"), key));

                if (rsItem.getString("RI.ITEMFILEPATH") != null && ! rsItem.getString("RI.ITEMFILEPATH").isEmpty())
                    riform.setItemFilePath(rsItem.getString("RI.ITEMFILEPATH"));

                if (rsItem.getString("RI.FILETYPEEXTENSION") != null && ! rsItem.getString("RI.FILETYPEEXTENSION").isEmpty())
                    riform.setFileTypeExtension(FileTypeExtension.values()[Integer.parseInt(rsItem
                            .getString("RI.FILETYPEEXTENSION"))]);

                if (rsItem.getString("RI.MULTIMEDIATYPE") != null && ! rsItem.getString("RI.MULTIMEDIATYPE").isEmpty())
                    riform.setMultimediaType(MultimediaType.values()[Integer.parseInt(rsItem
                            .getString("RI.MULTIMEDIATYPE"))]);

                if (rsItem.getString("RI.ANSWERDURATION") != null && ! rsItem.getString("RI.ANSWERDURATION").isEmpty())
                    riform.setAnswerDuration(AESHelper.decrypt(rsItem.getString("RI.ANSWERDURATION"), key));

                // The answering mode is mapped onto MultimediaType, the same enum used for the
                // media type.
                if (rsItem.getString("RI.ANSWERINGMODE") != null && ! rsItem.getString("RI.ANSWERINGMODE").isEmpty())
                    riform.setAnsweringMode(MultimediaType.values()[Integer.parseInt(rsItem
                            .getString("RI.ANSWERINGMODE"))]);

                riform.setFkItemLanguageID(itemLanguage.getItemLanguageID());
                riform.setItemLanguage(itemLanguage);

                riformItemList.add(riform);
            }
            examViewModel.setRiformItems(riformItemList);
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

    /**
     * Appends one entry per row for the given language, with text, file type and multimedia type.
     * The file path becomes the image only for the IMAGE media type.
     */
    private ExamViewModel loadRIFORMItemText(String defaultLanguageID,
                                             ExamViewModel examViewModel,
                                             PreparedStatement preparedStatementItem, Connection dbConnection,
                                             Item item) throws Exception {
        ResultSet rsItem = null;
        try {
            String itemSQL = "SELECT IL.ITEMLANGUAGEID,RI.ITEMTEXT,RI.ITEMFILEPATH,RI.MULTIMEDIATYPE,"
                    + "RI.FILETYPEEXTENSION,IL.FKLANGUAGEID "
                    + "FROM ITEMLANGUAGE IL "
                    + "INNER JOIN RIFORM RI ON IL.ITEMLANGUAGEID=RI.FKITEMLANGUAGEID "
                    + "INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID "
                    + "WHERE IL.FKITEMID=? and IL.FKLANGUAGEID = ?";

            preparedStatementItem = dbConnection.prepareStatement(itemSQL);
            preparedStatementItem.setLong(1, item.getItemID());
            preparedStatementItem.setString(2, defaultLanguageID);

            rsItem = preparedStatementItem.executeQuery();
            List<QuestionPaperPartialViewModel> paperPartialViewModels = null;
            if (examViewModel.getQuestionPaperViewModels() != null
                    && examViewModel.getQuestionPaperViewModels().size() > 0) {
                paperPartialViewModels = examViewModel
                        .getQuestionPaperViewModels();
            } else {
                paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
            }

            while (rsItem.next()) {
                QuestionPaperPartialViewModel partialViewModel = new QuestionPaperPartialViewModel();
                partialViewModel.setItemid(item.getItemID());
                if (rsItem.getString("RI.ITEMTEXT") != null && ! rsItem.getString("RI.ITEMTEXT").isEmpty())
                    partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("RI.ITEMTEXT"), key));

                if (rsItem.getString("RI.FILETYPEEXTENSION") != null && ! rsItem.getString("RI.FILETYPEEXTENSION").isEmpty())
                    partialViewModel.setFileTypeExtension(FileTypeExtension.values()[Integer.parseInt(rsItem
                            .getString("RI.FILETYPEEXTENSION"))]);

                if (rsItem.getString("RI.MULTIMEDIATYPE") != null && ! rsItem.getString("RI.MULTIMEDIATYPE").isEmpty())
                    partialViewModel.setMultimediaType(MultimediaType.values()[Integer.parseInt(rsItem
                            .getString("RI.MULTIMEDIATYPE"))]);

                if (partialViewModel.getMultimediaType() == MultimediaType.IMAGE
                        && rsItem.getString("RI.ITEMFILEPATH") != null && ! rsItem.getString("RI.ITEMFILEPATH").isEmpty()) {
                    partialViewModel
                            .setItemImage(rsItem.getString("RI.ITEMFILEPATH"));
                }
                paperPartialViewModels.add(partialViewModel);
            }
            examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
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

    /**
     * Lets a practice exam be retaken. Returns 1 after a committed reset, 2 when the exam is not a
     * practice exam, and 0 when no row matches, the reset did not apply, or anything fails. The
     * reset increments ATTEMPTNO and clears the result columns, then deletes the exam's answers
     * and item associations, all in one transaction.
     */
    @Override
    public int resetCandidateExamIfPracticePaper(long candidateExamId) {
        Connection dbConnection = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;

        int rtn = 0;
        int affectedCount = 0;

        try {
            String UpdateSQL = "UPDATE CANDIDATEEXAM SET ATTEMPTNO=(ATTEMPTNO+1),ISEXAMCOMPLETED=null,MARKSOBTAINED=null,ENDDATE=null,"
                    + "ELAPSEDTIME= null,UPLOADFLAG=0 WHERE CANDIDATEEXAMID=?";
            String deleteCAsql = "DELETE FROM CANDIDATEANSWER where FKCANDIDATEEXAMID =?";
            String deleteCIAsql = "DELETE FROM CANDIDATEITEMASSOCIATION where FKCANDIDATEEXAMID=?";

            dbConnection = icrudCandidate.getConnection();

            preparedStatement = dbConnection
                    .prepareStatement("SELECT EPD.EXAMTYPE FROM EXAMEVENTPAPERDETAILS EPD " +
                            "INNER JOIN CANDIDATEEXAM CE ON EPD.EXAMEVENTID=CE.FKEXAMEVENTID AND " +
                            "EPD.FKPAPERID=CE.FKPAPERID " +
                            "WHERE CE.CANDIDATEEXAMID=? " +
                            "AND EPD.DELETED=0");

            preparedStatement.setLong(1, candidateExamId);
            rs = preparedStatement.executeQuery();
            if (rs.next()) {
                ExamType et;
                et = ExamType.values()[rs.getInt("EPD.EXAMTYPE")];
                // Closing the statement also closes rs.
                preparedStatement.close();
                if (et.equals(ExamType.Practice)) {
                    // Practice paper, hence allowed to retake.
                    dbConnection.setAutoCommit(false);
                    // increment attempt number and clear previous result
                    preparedStatement = dbConnection.prepareStatement(UpdateSQL);
                    preparedStatement.setLong(1, candidateExamId);
                    affectedCount = preparedStatement.executeUpdate();
                    preparedStatement.close();
                    // Exactly one exam row must change before anything is deleted.
                    if (affectedCount == 1) {
                        // remove candidate answers
                        preparedStatement = dbConnection.prepareStatement(deleteCAsql);
                        preparedStatement.setLong(1, candidateExamId);
                        affectedCount = preparedStatement.executeUpdate();
                        preparedStatement.close();
                        // remove candidate item associations
                        preparedStatement = dbConnection.prepareStatement(deleteCIAsql);
                        preparedStatement.setLong(1, candidateExamId);
                        affectedCount = preparedStatement.executeUpdate();
                        preparedStatement.close();

                        // Success needs at least one association deleted, so an exam with no
                        // pulled items rolls back and returns 0. Zero answer rows is allowed.
                        if (affectedCount >= 1) {
                            rtn = 1;
                        }
                    }

                    if (rtn == 1) {
                        dbConnection.commit();
                    } else {
                        try {
                            dbConnection.rollback();
                        } catch (SQLException e1) {
                            LOGGER.error("Exception Occured in ROLLBACK resetCandidateExam : ",
                                    e1);
                            rtn = 0;
                        }
                    }
                } else {
                    // Not a practice paper
                    rtn = 2;
                }
            }
            // Closed here and again in finally; the second close does nothing.
            dbConnection.close();
            return rtn;
        } catch (Exception e) {
            LOGGER.error("Exception Occured in resetCandidateExam : ", e);
            try {
                if (dbConnection != null)
                    dbConnection.rollback();
                return 0;
            } catch (SQLException e1) {
                LOGGER.error("Exception Occured in ROLLBACK resetCandidateExam : ",
                        e1);
                return 0;
            }
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                    preparedStatement = null;
                }
            } catch (SQLException e) {
                LOGGER.error(
                        "Exception Occured in closing statement resetCandidateExam : ",
                        e);
            }
            try {
                if (dbConnection != null) {
                    dbConnection.close();
                    dbConnection = null;
                }
            } catch (SQLException e) {
                LOGGER.error(
                        "Exception Occured in closing connection resetCandidateExam : ",
                        e);
            }
        }
    }

    /**
     * Returns Exam Type by CandidateExamId
     * @param candidateExamId
     * @return ExamType
     */
    @Override
    public ExamType getExamTypeByCandidateExamId(long candidateExamId) {
        Connection dbConnection = null;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        ExamType et = null;

        try {
            dbConnection = icrudCandidate.getConnection();

            // Null when no row matches or the event-paper entry is deleted.
            preparedStatement = dbConnection
                    .prepareStatement("SELECT EPD.EXAMTYPE FROM EXAMEVENTPAPERDETAILS EPD " +
                            "INNER JOIN CANDIDATEEXAM CE ON EPD.EXAMEVENTID=CE.FKEXAMEVENTID " +
                            "AND EPD.FKPAPERID=CE.FKPAPERID WHERE " +
                            "CE.CANDIDATEEXAMID=?" +
                            " AND EPD.DELETED=0");

            preparedStatement.setLong(1, candidateExamId);
            rs = preparedStatement.executeQuery();
            if (rs.next()) {
                et = ExamType.values()[rs.getInt("EPD.EXAMTYPE")];
                preparedStatement.close();
            }
            dbConnection.close();
            return et;
        } catch (Exception e) {
            LOGGER.error("Exception Occured in getExamTypeByCandidateExamId : ", e);
            return null;
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                    preparedStatement = null;
                }
            } catch (SQLException e) {
                LOGGER.error(
                        "Exception Occured in closing statement getExamTypeByCandidateExamId : ",
                        e);
            }
            try {
                if (dbConnection != null) {
                    dbConnection.close();
                    dbConnection = null;
                }
            } catch (SQLException e) {
                LOGGER.error(
                        "Exception Occured in closing connection getExamTypeByCandidateExamId : ",
                        e);
            }
        }
    } // 128 bit key

	
	/**
	 * Loads a SUCCESS-table item for every paper language, with its options in the candidate's
	 * display order. It then stores the number of correct options of the first language group in
	 * the association's generic object, as an Integer.
	 */
	private ExamViewModel loadSUCCESSItemWithOption(long paperID,
			ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem,
			PreparedStatement preparedStatementItemOption,
			Connection dbConnection, Item item) throws Exception {
		try {

			List<Success> successes = new ArrayList<Success>();
			
			String itemSQL = 
				"SELECT NL.LANGUAGENAME,IL.ITEMLANGUAGEID,MCSC.ITEMTEXT,MCSC.ITEMFILEPATH,MCSC.FILETYPEEXTENSION,MCSC.MULTIMEDIATYPE,MCSC.ANSWERINGMODE,MCSC.ANSWERDURATION,IL.FKLANGUAGEID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,OSC.OPTIONTEXT,OSC.OPTIONFILEPATH,OSC.FILETYPEEXTENSION,IOP.OPTIONID,OL.OPTIONLANGUAGEID FROM ITEMLANGUAGE IL INNER JOIN SUCCESS MCSC ON IL.ITEMLANGUAGEID=MCSC.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID=IOP.OPTIONID AND OL.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID INNER JOIN OPTIONSUCCESS OSC ON OSC.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID INNER JOIN (SELECT\tSUBSTRING(seq, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ FROM SEQUENCEMASTER, (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=?) sel1 WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO WHERE IL.FKITEMID=? and IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID=?) ORDER BY IL.ITEMLANGUAGEID,OPTRNDM.DISPLAYSEQ";
			
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			
			preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
			preparedStatementItem.setLong(2, item.getItemID());
			preparedStatementItem.setLong(3, paperID);
			
			ResultSet rsItem = preparedStatementItem.executeQuery();
			
			List<OptionSuccess> optionSuccesses = new ArrayList<OptionSuccess>();
			
			long itemLanguageId = 0;
			ItemLanguage itemLanguage=null;
			Success success = null;
			
			
			
			
			while (rsItem.next()) {
				if (itemLanguageId == rsItem.getLong("IL.ITEMLANGUAGEID")) {
					OptionSuccess optionSuccess = new OptionSuccess();
					Option option = new Option();
					OptionLanguage optionLanguage = new OptionLanguage();
					
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					
					optionLanguage.setFkItemLanguageID(itemLanguageId);
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));

					optionSuccess.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					
					if (rsItem.getString("OSC.OPTIONTEXT") !=null && !rsItem.getString("OSC.OPTIONTEXT").isEmpty())
							optionSuccess.setOptionText(AESHelper.decrypt(rsItem.getString("OSC.OPTIONTEXT"), key));
					// The file type column is parsed only when a file path exists, so a path with
					// an empty type column throws.
					if (rsItem.getString("OSC.OPTIONFILEPATH") != null && !rsItem.getString("OSC.OPTIONFILEPATH").isEmpty()) {
							optionSuccess.setOptionFilePath(rsItem.getString("OSC.OPTIONFILEPATH"));
							optionSuccess.setFileTypeExtension(FileTypeExtension.values()[Integer.parseInt(rsItem.getString("OSC.FILETYPEEXTENSION"))]);
					}

					optionLanguage.setOption(option);
					optionSuccess.setOptionLanguage(optionLanguage);
					
					optionSuccesses.add(optionSuccess);
				} else {
					if (success != null && optionSuccesses != null) {
						success.setOptionList(optionSuccesses);
						successes.add(success);
					}
					itemLanguageId = rsItem.getLong("IL.ITEMLANGUAGEID");
					itemLanguage = new ItemLanguage();
					optionSuccesses = new ArrayList<OptionSuccess>();
					success = new Success();
					itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
				
					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
					
					itemLanguage.setLanguage(naturalLanguage);
					if (rsItem.getString("MCSC.ITEMTEXT") != null && !rsItem.getString("MCSC.ITEMTEXT").isEmpty())
							success.setItemText(AESHelper.decrypt(rsItem.getString("MCSC.ITEMTEXT"), key));
					if (rsItem.getString("MCSC.ITEMFILEPATH")!=null && !rsItem.getString("MCSC.ITEMFILEPATH").isEmpty()) {
							success.setItemFilePath(rsItem.getString("MCSC.ITEMFILEPATH"));
							success.setFileTypeExtension(FileTypeExtension.values()[Integer.parseInt(rsItem.getString("MCSC.FILETYPEEXTENSION"))]);
					}
					
					// The multimedia type and answering mode are parsed without null checks, so
					// both columns must hold numbers. The answer duration is kept as stored, not
					// decrypted.
					success.setMultimediaType(MultimediaType.values()[Integer.parseInt((rsItem.getString("MCSC.MULTIMEDIATYPE")))]);
					success.setAnsweringMode(MultimediaType.values()[Integer.parseInt((rsItem.getString("MCSC.ANSWERINGMODE")))]);
					if( rsItem.getString("MCSC.ANSWERDURATION") != null && !rsItem.getString("MCSC.ANSWERDURATION").isEmpty()) {
						success.setAnswerDuration(rsItem.getString("MCSC.ANSWERDURATION"));
					}
					success.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					itemLanguage.setItem(item);
					
					success.setItemLanguage(itemLanguage);

					OptionSuccess optionSuccess = new OptionSuccess();
					
					Option option = new Option();
					OptionLanguage optionLanguage = new OptionLanguage();
					
					
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					
					optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					
					optionSuccess.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					
					if (rsItem.getString("OSC.OPTIONTEXT") != null && !rsItem.getString("OSC.OPTIONTEXT").isEmpty())
							optionSuccess.setOptionText(AESHelper.decrypt(rsItem.getString("OSC.OPTIONTEXT"), key));
					if (rsItem.getString("OSC.OPTIONFILEPATH") != null && !rsItem.getString("OSC.OPTIONFILEPATH").isEmpty()) {
							optionSuccess.setOptionFilePath(rsItem.getString("OSC.OPTIONFILEPATH"));
							optionSuccess.setFileTypeExtension(FileTypeExtension.values()[Integer.parseInt(rsItem.getString("OSC.FILETYPEEXTENSION"))]);
					}
					optionLanguage.setOption(option);
					optionSuccess.setOptionLanguage(optionLanguage);
					optionSuccesses.add(optionSuccess);

				}
			}
			if (success != null && optionSuccesses != null && optionSuccesses.size() > 0) {
				success.setOptionList(optionSuccesses);
				successes.add(success);
			}
			
			examViewModel.setSuccessList(successes);
			
			rsItem.close();
			preparedStatementItem.close();
			
			// Example: a first language group with four options, two of them correct, stores 2.
			if(examViewModel.getSuccessList()!=null && examViewModel.getSuccessList().size()>0){
				int cnt=0;
				for(OptionSuccess optionSuccess:examViewModel.getSuccessList().get(0).getOptionList()){
					if (optionSuccess.getOptionLanguage().getOption().getIsCorrect()){
						cnt++;
					}
				}
				CandidateItemAssociation candidateItemAssociation = examViewModel.getCandidateItemAssociation();
				candidateItemAssociation.setObject(cnt);
				examViewModel.setCandidateItemAssociation(candidateItemAssociation);
				candidateItemAssociation = null;
			}
			
			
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
		}
	}

		

	/**
	 * Appends one entry per row for the given language, with decrypted text and multimedia type.
	 */
	private ExamViewModel loadSUCCESSItem(String defaultLanguageID,
			ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection,
			Item item) throws Exception {

		try {

			String itemSQL = "SELECT IL.ITEMLANGUAGEID,MCSC.ITEMTEXT,MCSC.ITEMFILEPATH,MCSC.FILETYPEEXTENSION,MCSC.MULTIMEDIATYPE,IL.FKLANGUAGEID FROM ITEMLANGUAGE IL INNER JOIN SUCCESS MCSC ON IL.ITEMLANGUAGEID=MCSC.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID WHERE IL.FKITEMID=? and IL.FKLANGUAGEID = ?";
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);

			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);
			ResultSet rsItem = preparedStatementItem.executeQuery();
			List<QuestionPaperPartialViewModel> paperPartialViewModels = null;
			if(examViewModel.getQuestionPaperViewModels()!=null && examViewModel.getQuestionPaperViewModels().size()>0){
				paperPartialViewModels = examViewModel.getQuestionPaperViewModels();
			}else{
				paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
			}
			
			while (rsItem.next()) {
				QuestionPaperPartialViewModel partialViewModel = new QuestionPaperPartialViewModel();
				partialViewModel.setItemid(item.getItemID());
				partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("MCSC.ITEMTEXT"), key));
				partialViewModel.setMultimediaType(MultimediaType.values()[rsItem.getInt("MCSC.MULTIMEDIATYPE")]);
				paperPartialViewModels.add(partialViewModel);
				
				
			}
			
			examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
			rsItem.close();

			return examViewModel;

		} catch (Exception e) {
			throw e;
		} finally {
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
		}
	}

	

	/**
	 * Scores an SCS answer the same way saveMCMC does: all-or-nothing across the selected options,
	 * perItemMarks or negativeMarks, then commits the caller's transaction.
	 */
	private void saveSCS(
			CandidateItemAssociation candidateItemAssociation,
			double perItemMarks, 
			double negativeMarks, 
			ItemStatus itemStatus,
			Connection dbConnection,
			HashMap<Long, List<Long>> correctOptions,
			PreparedStatement dmlPreparedStatement,
			PreparedStatement dmlPreparedStatementUpdate)
			throws SQLException, Exception {
		boolean isCorrect=true;
		Date dt = new java.util.Date();

		int cnt = 0;
		String query = "INSERT INTO CANDIDATEANSWER (CANDIDATEEXAMITEMID ,FKCANDIDATEID,FKCANDIDATEEXAMID ,FKEXAMEVENTID,FKITEMID,OPTIONID,ATTEMPTEDTIME,ISCORRECT) VALUES (?,?,?,?,?,?,?,?)";
		dmlPreparedStatement = dbConnection.prepareStatement(query);
		for (CandidateAnswer candidateAnswer : candidateItemAssociation.getCandidateAnswers()) {
			if(candidateAnswer.getOptionID()!=null && candidateAnswer.getOptionID()!=0){
			dmlPreparedStatement.setLong(1, candidateAnswer.getCandidateExamItemID());
			dmlPreparedStatement.setLong(2, candidateAnswer.getFkcandidateID());
			dmlPreparedStatement.setLong(3, candidateAnswer.getFkCandidateExamID());
			dmlPreparedStatement.setLong(4, candidateAnswer.getFkExamEventID());
			dmlPreparedStatement.setLong(5, candidateAnswer.getFkItemID());
			dmlPreparedStatement.setLong(6, candidateAnswer.getOptionID());
			dmlPreparedStatement.setObject(7,dt, java.sql.Types.TIMESTAMP, 93);
			
			// Throws when the item has no correct options, since the map then has no entry for it;
			// the caller rolls back.
			if(correctOptions.get(candidateAnswer.getFkItemID()).contains(candidateAnswer.getOptionID())){
				dmlPreparedStatement.setBoolean(8, true);
				cnt++;
			}
			else 
			{
				isCorrect = false;
				dmlPreparedStatement.setBoolean(8, false);
				
			}
			dmlPreparedStatement.addBatch();
			}
		
		}
		dmlPreparedStatement.executeBatch();
		
		//Marks obtained....
		query = "UPDATE CANDIDATEITEMASSOCIATION SET ISCORRECT=?,MARKSOBTAINED=?,ITEMSTATUS=? WHERE CANDIDATEEXAMITEMID=?";
		dmlPreparedStatementUpdate = dbConnection.prepareStatement(query);
		if(isCorrect && correctOptions.get(candidateItemAssociation.getFkItemID()).size()==cnt){
			dmlPreparedStatementUpdate.setBoolean(1, true);
			dmlPreparedStatementUpdate.setString(2, AESHelper.encrypt(String.valueOf(perItemMarks), key));
		}else{
			dmlPreparedStatementUpdate.setBoolean(1, false);
			dmlPreparedStatementUpdate.setString(2, AESHelper.encrypt(String.valueOf(negativeMarks), key));
		}
		dmlPreparedStatementUpdate.setString(3, String.valueOf(itemStatus.ordinal()));
		dmlPreparedStatementUpdate.setLong(4, candidateItemAssociation.getCandidateExamItemID());
		dmlPreparedStatementUpdate.executeUpdate();
		
		dbConnection.commit();
		
		dmlPreparedStatementUpdate.close();
		dmlPreparedStatementUpdate = null;

		dmlPreparedStatement.close();
		dmlPreparedStatement = null;

	}
}
