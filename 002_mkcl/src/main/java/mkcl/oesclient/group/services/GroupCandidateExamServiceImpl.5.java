package mkcl.oesclient.group.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oespcs.model.Instructions;
import mkcl.oespcs.model.MediumOfPaper;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Saves a candidate's answers and marks for grouped items and reads paper settings: marks per
 * item, negative marking, instructions and languages. Marks are kept encrypted in the database.
 */
public class GroupCandidateExamServiceImpl implements
		IGroupCandidateExamService {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(GroupCandidateExamServiceImpl.class);
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	/**
	 * Every mark this class writes or reads goes through this key, so values encrypted here can
	 * only be read back with the same key.
	 */
	private String key = "0123456789abcdef";

	/**
	 * Saves the sub-items of a chat-window item with no option chosen and a file path per answer,
	 * then updates the parent item with the full perItemMarks.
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
			// Each sub-item must carry at least one answer, or get(0) throws and nothing is saved
			// for the whole item.
			CandidateAnswer candidateAnswer = subItemAssociation
					.getCandidateAnswers().get(0);

			dmlPreparedStatement.setLong(1,
					candidateAnswer.getCandidateExamItemID());
			dmlPreparedStatement.setLong(2, candidateAnswer.getFkcandidateID());
			dmlPreparedStatement.setLong(3,
					candidateAnswer.getFkCandidateExamID());
			dmlPreparedStatement.setLong(4, candidateAnswer.getFkExamEventID());
			dmlPreparedStatement.setLong(5, candidateAnswer.getFkItemID());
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

			// Each sub-item gets zero marks and a null ISCORRECT. Only the parent row, updated
			// below, receives perItemMarks.
			dmlPreparedStatement1.setString(2,
					AESHelper.encrypt(
							String.valueOf(0.0), key));
			// Item status and confidence level are stored as enum ordinals, so reordering those
			// enum constants changes the meaning of rows already saved.
			dmlPreparedStatement1.setString(3,
					String.valueOf(subItemStatus.ordinal()));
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

		dmlPreparedStatement1.setString(2,
				AESHelper.encrypt(
						String.valueOf(perItemMarks), key));
		dmlPreparedStatement1.setString(3,
				String.valueOf(itemStatus.ordinal()));
		// A missing confidence level is stored as SQL NULL.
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
		// The answer rows and both updates are committed together here. The caller owns the
		// connection, which is not closed here.
		dbConnection.commit();
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		dmlPreparedStatement.close();
		dmlPreparedStatement = null;

	}

	/**
	 * Saves the chosen options of a multiple-correct item and scores it all-or-nothing: full marks
	 * only for the exact correct set, otherwise negativeMarks.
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
			// A null or zero option ID means the option was not chosen. It gets no answer row and
			// does not count toward cnt or clear isCorrect.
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
			// correctOptions must hold an entry for every answered item ID, or this lookup throws
			// before the batch runs.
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

		// Answer inserts and the item update are committed as one unit. The connection stays open
		// for the caller.
		dbConnection.commit();
		dmlPreparedStatement1.close();
		dmlPreparedStatement1 = null;
		dmlPreparedStatement.close();
		dmlPreparedStatement = null;

	}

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
			// If several scheme rows match, the last one wins. With no rows the result stays 0.
			while (rs.next()) {
				// MARKSPERITEM is stored encrypted and parsed as a whole number, so a fractional
				// value such as "2.5" throws and the method returns 0.
				itemMarks = Long.valueOf(AESHelper
						.decrypt(rs.getString("PWS.MARKSPERITEM"), key));
			}
			rs.close();

		} catch (Exception e) {
			// Failure is logged and reported as 0 marks rather than thrown.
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

	@Override
	public Double getNagetiveMarksPerItemByPaperIdAndEventID(long eventID,
			long paperID, long perItemMarks) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		// Stays null when no row matches, negative marking is off, or any step fails. Callers must
		// handle null.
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

					double negativepercent = Double.valueOf(AESHelper.decrypt(
							rs.getString("EPD.NEGATIVEMARKPERCENTAGE"), key));
					// Example: a 25 percent penalty on 4 marks per item gives 1.0.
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

	@Override
	public Instructions getInstructionByPaperID(long fkPaperID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		// Returns an empty Instructions object, never null, when no row matches or a query fails.
		// If several rows match, the last one wins.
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

	@Override
	public List<MediumOfPaper> getLanguageListByPaperID(long fkExamPaperID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		// Returns an empty list, never null, when the paper has no medium or the query fails.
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
				// A new object is built for each row so list entries never share state.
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
}
