package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import mkcl.oesclient.commons.utilities.ExamHelper;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemBankItemAssociation;
import mkcl.oesserver.model.ItemType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads and updates a candidate's exam rows. Each method takes its own connection from
 * icrudCandidate and closes it before returning. Failures are logged and reported as null or false
 * rather than thrown.
 */
public class CandidateExamServiceImpl implements ICandidateExamService {

	private static final Logger LOGGER = LoggerFactory.getLogger(CandidateExamServiceImpl.class);

	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	/**
	 * The same key encrypts ELAPSEDTIME and both MARKSOBTAINED columns. Changing it leaves every
	 * value already stored undecryptable.
	 */
	private String key = "0123456789abcdef";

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
			String query = "SELECT CE.ISEXAMCOMPLETED,EPD.ISRANDOMOPTION FROM CANDIDATEEXAM CE INNER JOIN EXAMEVENTPAPERDETAILS EPD ON EPD.FKPAPERID=CE.FKPAPERID AND EPD.EXAMEVENTID=CE.FKEXAMEVENTID WHERE CE.CANDIDATEEXAMID=? AND EPD.DELETED=0";
			dbConnection = icrudCandidate.getConnection();
			selectpreparedStatement = dbConnection.prepareStatement(query);
			selectpreparedStatement.setLong(1, candidateExamID);
			rs = selectpreparedStatement.executeQuery();
			// No row is returned when the exam is missing or its EXAMEVENTPAPERDETAILS row is
			// deleted. Both cases give null.
			if (!rs.next()) {
				return null;
			}
			Object result = rs.getObject("CE.ISEXAMCOMPLETED");
			// Only a null ISEXAMCOMPLETED (exam never opened) triggers the first-attempt update.
			// For 0 or 1, language, attempt date, option sequence and elapsed time stay as they
			// are, and the stored record is returned.
			if (result == null){
				// Elapsed time starts at an encrypted "0", with the same key used when it is read
				// back.
				String elapsedTime = AESHelper.encrypt("0", key);

				// Query to change status of exam.
				query = new StringBuilder(
						"UPDATE CANDIDATEEXAM SET CANDIDATEPAPERLANGUAGE=?,ATTEMPTDATE=?,ISEXAMCOMPLETED=0,OPTIONSEQ=?,ELAPSEDTIME='").append(elapsedTime).append("' WHERE CANDIDATEEXAMID=?").toString();

				preparedStatement = dbConnection.prepareStatement(query);
				Date dt = new java.util.Date();

				preparedStatement.setString(1, languageID);
				preparedStatement.setObject(2, dt, Types.TIMESTAMP, Types.TIMESTAMP);

				
				CandidateExam c = new CandidateExam();
				// The paper's ISRANDOMOPTION flag is passed to generateOptionSeq, and the
				// resulting sequence is stored in OPTIONSEQ.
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

				// Zero rows updated means the exam row vanished between the select and the update,
				// so no record is returned.
				if (updateCount == 0)
					return null;
			}
			// return candidate exam details
			return this.getCandidateExamBycandidateExamID(candidateExamID);
		} catch (Exception e) {
			// Any failure, including encryption, returns null, the same as a missing exam.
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
			// The connection is closed in its own try so it is released even when closing a
			// statement fails.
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

			// Rows with a parent item are excluded, so only top-level items add to the score.
			String fetchOneSQL = "SELECT CID.MARKSOBTAINED FROM CANDIDATEITEMASSOCIATION CID where CID.FKCANDIDATEEXAMID=? AND IFNULL(CID.FKPARENTITEMID,0)=0";
			dbConnection = icrudCandidate.getConnection();
			// Auto-commit is off so the score, the completion flag and the end date are committed
			// together or rolled back together.
			dbConnection.setAutoCommit(false);
			calculateScorePreparedStatement = dbConnection
					.prepareStatement(fetchOneSQL);
			calculateScorePreparedStatement.setLong(1, cadidateExamID);
			resultSet = calculateScorePreparedStatement.executeQuery();
			while (resultSet.next()) {
				// Items with no stored marks add nothing. For example, decrypted marks "2.5" and
				// "1" plus one null give 3.5. With no rows at all, the exam is still completed
				// with a score of 0.
				if (resultSet.getString("CID.MARKSOBTAINED") != null) {
					marks = marks
							+ Double.valueOf(AESHelper.decrypt(resultSet
									.getString("CID.MARKSOBTAINED")
									.toString(), key));
				}
			}
			resultSet.close();
			// The total is formatted by ExamHelper.formateMarks before encryption, so the stored
			// form follows that helper rather than Double.toString.
			String encryptMark = AESHelper.encrypt(
					ExamHelper.formateMarks(marks.toString()), key);

			// This also marks the exam completed and stamps ENDDATE with the current time. Calling
			// it again overwrites both the score and the end date.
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
				dbConnection.rollback();
				return false;
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured in getMarksObtainedandUpdateExamScore rollback : ", e1);
				return false;
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getMarksObtainedandUpdateExamScore : ", e);
			try {
				dbConnection.rollback();
				return false;
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured while rollback in getMarksObtainedandUpdateExamScore  : ", e);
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
			// The status is stored as its enum ordinal and read back with ItemStatus.values(), so
			// reordering ItemStatus constants changes the meaning of stored rows. A null status
			// fails here and returns false.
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
		// True is returned even when no row matched the exam and item.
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

			// Takes the first item not yet attempted (ISCORRECT null and ITEMSTATUS ordinal 0),
			// ordered by section and then sequence within the section.
			String candItemSQL = "SELECT * FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID where CID.FKCANDIDATEEXAMID=? and CID.ISCORRECT is null and CID.ITEMSTATUS = 0 order by CID.FKSECTIONID,CID.ITEMSEQUENCENUMBER limit 1";
			dbConnection = icrudCandidate.getConnection();
			preparedStatementCandItem = dbConnection
					.prepareStatement(candItemSQL);
			preparedStatementCandItem.setLong(1, cadidateExamID);

			rsCandItem = preparedStatementCandItem.executeQuery();
			
			// next() always runs first. If nothing is unattempted and a current item is given,
			// this takes the next item after it by CANDIDATEEXAMITEMID. When none follows, it
			// wraps to the exam's lowest CANDIDATEEXAMITEMID.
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
				rsCandItem.beforeFirst();
				// If nothing is unattempted and no current item is given, the first item of the
				// exam is used. A current item of 0 or less matches neither branch, so the result
				// stays empty and null is returned.
				if(!rsCandItem.next() && itemID == null){
					rsCandItem.close();
					candItemSQL = "SELECT * FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID where CID.FKCANDIDATEEXAMID=? order by CID.FKSECTIONID,CID.ITEMSEQUENCENUMBER limit 1";
					preparedStatementCandItem = dbConnection.prepareStatement(candItemSQL);
					preparedStatementCandItem.setLong(1, cadidateExamID);
					rsCandItem = preparedStatementCandItem.executeQuery();
				}
			}

			// Rewinds past the next() calls made above so the loop sees the row they found.
			rsCandItem.beforeFirst();
			// Every query is limited to one row, so this runs at most once. examViewModel stays
			// null when no row is found.
			while (rsCandItem.next()) {
				String itemType = rsCandItem.getString("I.ITEMTYPE");
				examViewModel = new ExamViewModel();
				Item item = new Item();
				item.setItemID(rsCandItem.getLong("I.itemID"));
				// ITEMTYPE holds an ItemType ordinal as text. A value out of range throws, is
				// caught, and yields null.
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
				// getBoolean returns false for SQL NULL, so an unattempted item shows false here.
				candidateItemAssociation.setIsCorrect(rsCandItem.getBoolean("CID.ISCORRECT"));
				candidateItemAssociation.setItemStatus(ItemStatus.values()[rsCandItem.getInt("CID.ITEMSTATUS")]);
				examViewModel.setCandidateItemAssociation(candidateItemAssociation);

				// Options are loaded only for MCSC, MCMC, PI and SML. Other types return the model
				// with just the bank and candidate associations set.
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

}
