package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oespcs.model.Instructions;
import mkcl.oespcs.model.MediumOfPaper;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemType;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads exam setup data for a candidate from the local database. Every method takes its own
 * connection from icrudCandidate and closes it in finally. Errors are logged, never thrown, so
 * callers only see a fallback value.
 */
public class CandidateExamServiceImpl implements ICandidateExamService {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(CandidateExamServiceImpl.class);
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
    private String key="0123456789abcdef";

	/**
	 * Returns the negative marks for one item of this paper in this event, as the configured
	 * percentage of perItemMarks.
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
			// If several rows match, the last row with negative marking switched on sets the
			// result. A later row with marking off does not reset it.
			while (rs.next()) {
				if (rs.getBoolean("EPD.ISNEGATIVEMARKING")) {
					// The stored percentage is decrypted with key before parsing. A decrypt or
					// parse failure goes to the catch block, so the method returns null.
					double negativepercent = Double.valueOf(AESHelper.decrypt(rs.getString("EPD.NEGATIVEMARKPERCENTAGE"),key));
					// Worked example: a 25 percent rate on a 4 mark item gives 25 * 4 / 100 = 1.0.
					// The percentage is a double, so the division keeps the fraction.
					negativeMark = (negativepercent*perItemMarks) / 100;
				}
			}
			rs.close();
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in getNagetiveMarksPerItemByPaperIdAndEventID : ",
					e);
			// Null means either no negative marking or a failure, and callers cannot tell which.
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

	@Override
	public Instructions getInstructionByPaperID(long fkPaperID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		// The caller always gets an Instructions object, never null. It stays empty when no row
		// matches or the query fails. When several rows match, the last one wins.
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
			// These are closed early. The finally block closes them again, and closing an already
			// closed JDBC object has no effect.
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
	 * Lists the languages the paper is offered in, one entry per MEDIUMOFPAPER row, each with its
	 * language details joined in.
	 */
	@Override
	public List<MediumOfPaper> getLanguageListByPaperID(long fkExamPaperID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		// The result is an empty list when nothing matches. If reading fails partway, the rows
		// read before the failure are still returned.
		List<MediumOfPaper> mediumOfPapersList = new ArrayList<MediumOfPaper>();
		MediumOfPaper mediumOfPaper = new MediumOfPaper();
		NaturalLanguage language = new NaturalLanguage();
		try {
			String fetchOneSQL = "SELECT M.MEDIUMOFPAPERID AS MEDIUMOFPAPERID,M.FKLANGUAGEID AS FKLANGUAGEID , M.FKPAPERID AS FKPAPERID, N.ID AS ID ,N.LANGUAGENAME AS LANGUAGENAME ,N.NATIVENAME AS NATIVENAME,N.ISOCODE AS ISOCODE FROM MEDIUMOFPAPER M INNER JOIN NATURALLANGUAGE N ON M.FKLANGUAGEID=N.ID WHERE M.FKPAPERID=? ";
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, fkExamPaperID);
			resultSet = preparedStatement.executeQuery();
			// A new MediumOfPaper and NaturalLanguage are built for each row, so list entries
			// never share an object.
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
	 * Returns true on every path: a null argument, a failed update, or an update that matched no
	 * row. The result cannot be used to detect failure.
	 */
	public boolean updateLanguageInCandidateExam(CandidateExam candidateExam) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		try {
			// A null argument opens no connection and updates nothing.
			if (candidateExam != null) {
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
	 * Builds the candidate's item list for one paper. Each item's content is loaded by the loader
	 * for its type, in defaultLanguageID.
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
		// Only top-level items are read, meaning those whose parent id is null or 0, and only from
		// sections of this paper. Rows are ordered by section sequence, then by item sequence
		// within the section. Each loader appends to the model, so this order is the order the
		// candidate sees.
		String candItemSQL = "SELECT I.itemID,I.ITEMTYPE FROM CANDIDATEITEMASSOCIATION CID INNER JOIN SECTION SEC ON SEC.SECTIONID=CID.FKSECTIONID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID where CID.FKCANDIDATEEXAMID=? AND IFNULL(CID.FKPARENTITEMID,0)=0 AND SEC.FKPAPERID=? order by SEC.SEQUENCENO,CID.ITEMSEQUENCENUMBER";
        dbConnection = icrudCandidate.getConnection();
	    preparedStatementCandItem = dbConnection
				.prepareStatement(candItemSQL);
	    preparedStatementCandItem.setLong(1, cadidateExamID);
	    preparedStatementCandItem.setLong(2, paperID);
	    rsCandItem = preparedStatementCandItem.executeQuery();
	    // The model is created only after the query succeeds. Each loader receives it and returns
	    // it, and the result is assigned back each time.
	    examViewModel = new ExamViewModel();
		while (rsCandItem.next()) {
			String itemType = rsCandItem.getString("I.ITEMTYPE");
			Item item = new Item();
			item.setItemID(rsCandItem.getLong("I.itemID"));
			// ITEMTYPE holds the ItemType ordinal as text. Reordering the enum constants changes
			// how stored rows are read. A non-numeric or out-of-range value throws, and the whole
			// method then returns null.
			item.setItemtype(ItemType.values()[Integer.parseInt(itemType)]);

			// An item type that matches none of the branches below is skipped and never reaches
			// the model.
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

		}
		rsCandItem.close();
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getAllItemByCandidateExamIDandCandidateID : ",
					e);
			// Any failure discards the items loaded so far. The finally block still closes the
			// result set, both statements and the connection.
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
}
