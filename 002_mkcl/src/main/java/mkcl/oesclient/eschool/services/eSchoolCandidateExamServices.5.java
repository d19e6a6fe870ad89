package mkcl.oesclient.eschool.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import mkcl.oesclient.model.CandidateAnswer;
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
 * Reads and updates a candidate's exam state in the local database. Each method opens its own
 * connection and closes it before returning.
 */
public class eSchoolCandidateExamServices {

	/** The Constant LOGGER. */
	private static final Logger LOGGER = LoggerFactory.getLogger(eSchoolCandidateExamServices.class);

	/** The icrud candidate. */
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();

	/** The key. */
	private String key = "0123456789abcdef";

	/**
	 * Loads one item of a candidate's exam with its type-specific content and the count of
	 * answered items. Returns null when the item is not in that exam or when any step fails.
	 */
	public ExamViewModel loadItemByItemID(long paperID, long cadidateExamID, long itemID) {

		ExamViewModel examViewModel = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatementItem = null;
		PreparedStatement preparedStatementItemOption = null;
		PreparedStatement preparedStatementCandItem = null;
		PreparedStatement preparedStatementSubItem = null;
		ResultSet rsCandItem = null;

		try {

			String candItemSQL = "SELECT * FROM CANDIDATEITEMASSOCIATION CID "
					+ "INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID "
					+ "INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID "
					+ "where CID.FKCANDIDATEEXAMID=? and CID.FKITEMID=?";

			dbConnection = icrudCandidate.getConnection();
			preparedStatementCandItem = dbConnection.prepareStatement(candItemSQL);
			preparedStatementCandItem.setLong(1, cadidateExamID);
			preparedStatementCandItem.setLong(2, itemID);
			rsCandItem = preparedStatementCandItem.executeQuery();

			// The ITEMBANKITEMASSOCIATION join can give one row per item bank. Each row builds a
			// fresh view model, so the last row read is the one returned.
			while (rsCandItem.next()) {

				String itemType = rsCandItem.getString("I.ITEMTYPE");

				// Load Candidate Item Association
				examViewModel = new ExamViewModel();
				Item item = new Item();
				item.setItemID(rsCandItem.getLong("I.itemID"));
				// ITEMTYPE holds the enum ordinal as text. Reordering ItemType constants changes
				// every stored mapping. A non-numeric or out-of-range value throws, and the catch
				// below turns that into a null result.
				item.setItemtype(ItemType.values()[Integer.parseInt(itemType)]);
				item.setNoOfOptions(rsCandItem.getInt("I.noOfOptions"));

				ItemBankItemAssociation itemBankItemAssociation = new ItemBankItemAssociation();
				itemBankItemAssociation.setFkItemBankID(rsCandItem.getLong("IBIA.FKITEMBANKID"));
				itemBankItemAssociation.setFkItemID(rsCandItem.getLong("I.itemID"));
				// DIFFICULTYLEVEL holds the DifficultyLevel ordinal as text, with the same
				// ordering rule as ITEMTYPE.
				itemBankItemAssociation.setDifficultyLevel(DifficultyLevel.values()[Integer.parseInt(rsCandItem.getString("IBIA.DIFFICULTYLEVEL"))]);
				examViewModel.setItemBankItemAssociation(itemBankItemAssociation); 

				CandidateItemAssociation candidateItemAssociation = new CandidateItemAssociation();
				candidateItemAssociation.setCandidateExamItemID(rsCandItem.getLong("CID.CANDIDATEEXAMITEMID"));
				candidateItemAssociation.setFkItemID(rsCandItem.getLong("CID.FKITEMID"));
				candidateItemAssociation.setFkCandidateExamID(rsCandItem.getLong("CID.FKCANDIDATEEXAMID"));
				candidateItemAssociation.setFkCandidateID(rsCandItem.getLong("CID.FKCANDIDATEID"));
				candidateItemAssociation.setIsCorrect(rsCandItem.getBoolean("CID.ISCORRECT"));
				// ITEMSTATUS holds the ItemStatus ordinal as an integer.
				candidateItemAssociation.setItemStatus(ItemStatus.values()[rsCandItem.getInt("CID.ITEMSTATUS")]);
				candidateItemAssociation.setMediaPlayedCount(rsCandItem.getInt("CID.MEDIAPLAYEDCOUNT"));
				examViewModel.setCandidateItemAssociation(candidateItemAssociation);

				// The types are distinct enum constants, so at most one branch runs. Each loader
				// returns the view model that replaces the current one.
				if (ItemType.MCSC == ItemType.values()[Integer.parseInt(itemType)]) {
					// Load MCSC Item With Options
					examViewModel = loadMCSCItemWithOption(paperID, examViewModel, preparedStatementItem, preparedStatementItemOption, dbConnection, item);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed())
						preparedStatementItem.close();
				}
				if (ItemType.MCMC == ItemType.values()[Integer.parseInt(itemType)]) {
					// Load MCMC Item With Options
					examViewModel = loadMCMCItemWithOption(paperID, examViewModel, preparedStatementItem, preparedStatementItemOption, dbConnection, item);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed())
						preparedStatementItem.close();
				}
				if (ItemType.PI == ItemType.values()[Integer.parseInt(itemType)]) {
					// Load PI Item With Options
					examViewModel = loadPIItemWithOption(paperID, examViewModel, preparedStatementItem, preparedStatementItemOption, dbConnection, item);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed())
						preparedStatementItem.close();
				}
				if (ItemType.SML == ItemType.values()[Integer.parseInt(itemType)]) {
					// Load SML Item With Options
					examViewModel = loadSMLItemWithOption(paperID, examViewModel, preparedStatementItem, dbConnection, item);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed())
						preparedStatementItem.close();
				}
				// Sub-item associations are loaded after the main item, on the view model that the
				// loader returned.
				if (ItemType.CMPS == ItemType.values()[Integer.parseInt(itemType)]) {
					// Load CMPS Item With sub Items
					examViewModel = loadCMPSMainItemWithSubItem(paperID, examViewModel, dbConnection, item);
					// Load candidate item associations of the CMPS Item's sub items
					subItemWiseCandidateItemAssociations(examViewModel, dbConnection, item);
				}
				if (ItemType.MM == ItemType.values()[Integer.parseInt(itemType)]) {
					// Load MM Item With sub Items
					examViewModel = loadMMMainItemWithSubItem(paperID, examViewModel, dbConnection, item);
					// Load candidate item associations of the MM Item's sub items
					subItemWiseCandidateItemAssociations(examViewModel, dbConnection, item);
				}
				if (ItemType.MP == ItemType.values()[Integer.parseInt(itemType)]) {
					// Load MP Item With sub Items
					examViewModel = loadMPMainItemWithSubItem(paperID, examViewModel, dbConnection, item);
					// Load candidate item associations of the MP Item's sub items
					subItemWiseCandidateItemAssociations(examViewModel, dbConnection, item);
				}
				if(ItemType.PRT==ItemType.values()[Integer.parseInt(itemType)]) {
					// Load PRT Item With Options
					examViewModel = loadPRTItemWithOption(paperID, examViewModel, preparedStatementItem, preparedStatementItemOption, dbConnection, item);
				}
				if (ItemType.RIFORM == ItemType.values()[Integer.parseInt(itemType)]) {
					// Load RIFORM Item
					examViewModel = loadRIFORMItem(paperID, examViewModel, preparedStatementItem, dbConnection, item);
				}
				if ((ItemType.MTC == ItemType.values()[Integer.parseInt(itemType)])
						|| (ItemType.SQ == ItemType.values()[Integer.parseInt(itemType)])) {
					// Load MTC or SQ Item
					examViewModel = loadMTCItem(paperID, examViewModel, preparedStatementItem, dbConnection, item);
				}
			}
				// Reached with null only when no association row matched; the answered count is
				// then skipped and null is returned.
				if (examViewModel != null) {
				// The first statement and result set are closed here because their variables are
				// reused below, and the finally block closes only what each variable holds at the
				// end.
				preparedStatementCandItem.close();
				rsCandItem.close();
				// Counts the exam's answered items that are not a parent of any sub item, so a
				// composite item's sub items are counted but the composite itself is not. FORCE
				// INDEX is MySQL syntax and needs the NEWINDEX1 index to exist.
				preparedStatementCandItem = dbConnection.prepareStatement(
						"SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION CIA FORCE INDEX(NEWINDEX1) WHERE FKCANDIDATEEXAMID=? AND CIA.ITEMSTATUS=? AND (SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID AND FKPARENTITEMID = CIA.FKITEMID)=0");
				preparedStatementCandItem.setLong(1, cadidateExamID);
				preparedStatementCandItem.setInt(2, ItemStatus.Answered.ordinal());
				rsCandItem = preparedStatementCandItem.executeQuery();
				examViewModel.setOpenObject(rsCandItem.next() ? rsCandItem.getInt(1) : 0);
				}
			return examViewModel;

		} catch (Exception e) {
			// The exception is logged here and not rethrown, so callers see only the null.
			LOGGER.error("Exception Occured in loadItemByItemID : ", e);
			return null;
		} finally {
			// Closes the result set, then the statements, then the connection, each in its own try
			// so that a failure closing one still closes the rest.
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
				if (preparedStatementSubItem != null) {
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
	 * Stores the elapsed time encrypted, and only for an exam that is not completed. The value
	 * only grows: with 120 stored, 90 is ignored and 150 is written. When no time is stored yet,
	 * nothing is written. Returns true even when nothing changed; returns false on a database
	 * error or when either value is not a decimal long.
	 */
	public boolean setElapsedtimeByCandidateExamId(long candidateExamID, String elapsedTime) {

		PreparedStatement preparedStatement = null;
		PreparedStatement selPreparedStatement = null;
		Connection dbConnection = null;
		ResultSet resultSet = null;
		try {
			String dbTime;
			// Encrypted with the same key that decrypts the stored value below, so the two stay
			// comparable after a round trip.
			String dtime = AESHelper.encrypt(elapsedTime, key);
			 dbConnection = icrudCandidate.getConnection();
			// ISEXAMCOMPLETED is bound as false, so a completed exam yields no row and keeps its
			// stored time.
			String query = "SELECT ELAPSEDTIME FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=? AND ISEXAMCOMPLETED=?";
			selPreparedStatement = dbConnection.prepareStatement(query);
			selPreparedStatement.setLong(1, candidateExamID);
			selPreparedStatement.setBoolean(2, false);
			resultSet = selPreparedStatement.executeQuery();
			if (resultSet.next()) {
				String dbTimeEnc = resultSet.getString("ELAPSEDTIME");
				if (dbTimeEnc != null) {
					dbTime = AESHelper.decrypt(dbTimeEnc, key);
					if (Long.parseLong(elapsedTime) > Long.parseLong(dbTime)) {
						// ISEXAMCOMPLETED is checked again in the update, so an exam completed
						// after the read is left unchanged.
						query = "UPDATE CANDIDATEEXAM SET ELAPSEDTIME=? WHERE CANDIDATEEXAMID=? AND ISEXAMCOMPLETED=?";
						preparedStatement = dbConnection.prepareStatement(query);
						preparedStatement.setString(1, dtime);
						preparedStatement.setLong(2, candidateExamID);
						preparedStatement.setBoolean(3, false);
						preparedStatement.executeUpdate();
					}

				}
				
			}
			// Closing here and again in finally is harmless, because JDBC treats closing a closed
			// result set as a no-op.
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
	 * Overwrites the count with the given value instead of incrementing it. Returns true even when
	 * no row has this id.
	 */
	public boolean setMediaPlayedCountByCandidateExamItemId(long candidateExamItemID, int mediaPlayedCount) {

		PreparedStatement preparedStatement = null;
		Connection dbConnection = null;
		ResultSet resultSet = null;
		try {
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
	 * Returns an empty list when the item has no answers, and null on any failure, so callers can
	 * tell the two apart.
	 */
	public List<CandidateAnswer> getCandidateAnswersByItemIdandCandidateExamItemId(long itemId, long candidateExamItemId){
		List<CandidateAnswer> candidateAnswers = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			String fetchOneSQL = "SELECT * FROM CANDIDATEANSWER CA WHERE CA.CANDIDATEEXAMITEMID=? AND CA.FKITEMID=?";
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, candidateExamItemId);
			preparedStatement.setLong(2, itemId);
			rs = preparedStatement.executeQuery();
			candidateAnswers = new ArrayList<CandidateAnswer>();
			while (rs.next()) {
				CandidateAnswer candidateAnswer = new CandidateAnswer();
				candidateAnswer.setCandidateAnswerID(rs.getLong("CA.CANDIDATEANSWERID"));
				candidateAnswer.setCandidateExamItemID(rs.getLong("CA.CANDIDATEEXAMITEMID"));
				candidateAnswer.setFkItemID(rs.getLong("CA.FKITEMID"));
				candidateAnswer.setFkcandidateID(rs.getLong("CA.FKCANDIDATEID"));
				candidateAnswer.setOptionID(rs.getLong("CA.OPTIONID"));
				// MARKSOBTAINED is stored encrypted with the class key. A null column stays null
				// instead of being passed to decrypt.
				candidateAnswer.setMarksObtained(
						rs.getString("CA.MARKSOBTAINED") == null ? null : (AESHelper.decrypt(rs.getString("CA.MARKSOBTAINED"), key)));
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
}
