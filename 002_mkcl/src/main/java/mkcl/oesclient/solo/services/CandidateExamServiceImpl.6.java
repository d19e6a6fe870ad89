package mkcl.oesclient.solo.services;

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
 * Service for reading and updating one candidate's exam items, answers, elapsed time and media
 * play count. Each method opens its own connection from icrudCandidate and closes it in its
 * finally block.
 */
public class CandidateExamServiceImpl implements ICandidateExamService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(CandidateExamServiceImpl.class);

	private ISqlOperation icrudCandidate = new ISqlOperationImpl();

	private String key = "0123456789abcdef";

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

			// Each matching row builds a new view model, so if the joins return several rows for
			// the item, the last row wins.
			while (rsCandItem.next()) {
				String itemType = rsCandItem.getString("I.ITEMTYPE");
				examViewModel = new ExamViewModel();

				Item item = new Item();

				item.setItemID(rsCandItem.getLong("I.itemID"));

				// The item type is stored as an enum ordinal in text form. A non-numeric value or
				// an index past the last ItemType constant throws, and the method returns null.
				// Reordering ItemType constants changes which stored value maps to which type.
				item.setItemtype(ItemType.values()[Integer.parseInt(itemType)]);
				
				item.setNoOfOptions(rsCandItem.getInt("I.noOfOptions"));

				ItemBankItemAssociation itemBankItemAssociation = new ItemBankItemAssociation();

				itemBankItemAssociation.setFkItemBankID(rsCandItem
						.getLong("IBIA.FKITEMBANKID"));

				itemBankItemAssociation.setFkItemID(rsCandItem
						.getLong("I.itemID"));

				// Difficulty level follows the same ordinal rule as the item type, so
				// DifficultyLevel constants must keep their order.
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
				// SQL NULL in ITEMSTATUS reads as 0 and maps to the first ItemStatus constant.
				candidateItemAssociation.setItemStatus(ItemStatus.values()[rsCandItem.getInt("CID.ITEMSTATUS")]);
				candidateItemAssociation.setMediaPlayedCount(rsCandItem.getInt("CID.MEDIAPLAYEDCOUNT"));
				examViewModel.setCandidateItemAssociation(candidateItemAssociation);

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

				if (ItemType.CMPS == ItemType.values()[Integer
						.parseInt(itemType)]) {
					examViewModel = loadCMPSMainItemWithSubItem(paperID,
							examViewModel, dbConnection, item);
					// Composite types (CMPS, MM, MP) load the main item first, because the
					// sub-item associations are then added to that returned view model.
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
			
			// The answered count runs only when the item was found. With no match, null is
			// returned without it.
			if(examViewModel != null)
			{
				preparedStatementCandItem.close();
				rsCandItem.close();
				
				// Count answered items that have no sub-items
				preparedStatementCandItem = dbConnection.prepareStatement("SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION CIA FORCE INDEX(NEWINDEX1) "
					+ "WHERE FKCANDIDATEEXAMID=? AND CIA.ITEMSTATUS=? "
					+ "AND (SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID AND FKPARENTITEMID = CIA.FKITEMID)=0");
				preparedStatementCandItem.setLong(1, cadidateExamID);
				preparedStatementCandItem.setInt(2, ItemStatus.Answered.ordinal());
				
				rsCandItem = preparedStatementCandItem.executeQuery();
				
				// If the count query yields no row, zero is stored.
				examViewModel.setOpenObject(rsCandItem.next() ? rsCandItem.getInt(1) : 0);
			}
				return examViewModel;

		} catch (Exception e) {
			LOGGER.error("Exception Occured in loadItemByItemID : ", e);
			return null;
		} finally {
			// Each resource is closed in its own try, so a failure closing the result set or a
			// statement does not skip closing the connection.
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
	 * Stores elapsed time encrypted with key, and only ever raises it, and only while the exam is
	 * not completed. Returns true even when nothing was written: no open exam row, no stored time,
	 * or a new value that is not larger.
	 */
	@Override
	public boolean setElapsedtimeByCandidateExamId(long candidateExamID,
			String elapsedTime) {

		
		
		PreparedStatement preparedStatement = null;
		PreparedStatement selPreparedStatement = null;
		Connection dbConnection = null;
		ResultSet resultSet = null;

		try {
			
			// Encryption happens before any database access, so an encryption failure returns
			// false without touching the table.
			String dtime = AESHelper.encrypt(elapsedTime, key);
			
			// Getting Connection Object
			dbConnection = icrudCandidate.getConnection();
				

			String query = "SELECT ELAPSEDTIME FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID=? AND ISEXAMCOMPLETED=?";

			selPreparedStatement = dbConnection.prepareStatement(query);
			selPreparedStatement.setLong(1, candidateExamID);
			selPreparedStatement.setBoolean(2, false);

			resultSet = selPreparedStatement.executeQuery();

			if (resultSet.next()) {
				String dbTimeEnc = resultSet.getString("ELAPSEDTIME");
				
				// A row with no stored elapsed time is left as it is; this method never writes the
				// first value.
				if(dbTimeEnc != null){
				String dbTime = AESHelper.decrypt(dbTimeEnc, key);
				
					// Values are compared as numbers after decrypting. Example: stored "120" with
					// incoming "90" is left unchanged, while incoming "150" overwrites it.
					// Non-numeric input throws NumberFormatException and the method returns false.
					if (Long.parseLong(elapsedTime) > Long.parseLong(dbTime)) {

						// The completed flag is checked again in the update, so a row marked
						// completed after the select is not changed.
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
	 * Overwrites the play count with the given value without comparing it to the stored one.
	 * Returns true even if no row has that id.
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
	 * Returns an empty list when no answers match and null on any failure.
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
				// Marks are stored encrypted with the same key as elapsed time. A NULL column
				// stays null rather than being decrypted.
				candidateAnswer.setMarksObtained(rs.getString("CA.MARKSOBTAINED") == null ? null : AESHelper.decrypt(rs.getString("CA.MARKSOBTAINED"), key));
				candidateAnswer.setAttemptedTime(rs.getDate("CA.ATTEMPTEDTIME"));
				candidateAnswer.setIsCorrect(rs.getBoolean("CA.ISCORRECT"));
				candidateAnswer.setOptionImage(rs.getString("CA.OPTIONIMAGE"));
				// The step counts read as 0 when the column is NULL.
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
