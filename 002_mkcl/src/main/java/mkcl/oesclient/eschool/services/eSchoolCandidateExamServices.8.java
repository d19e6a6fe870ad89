package mkcl.oesclient.eschool.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesclient.viewmodel.QuestionPaperPartialViewModel;
import mkcl.oespcs.model.Instructions;
import mkcl.oespcs.model.MediumOfPaper;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemType;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each public method opens its own connection from icrudCandidate and closes its result set,
 * statement and connection in a finally block, so no JDBC resource outlives a call.
 */
public class eSchoolCandidateExamServices {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(eSchoolCandidateExamServices.class);
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();

	/**
	 * This method is used to get instruction by PaperID
	 * 
	 * @return <code>Instructions</code> object
	 */
	public Instructions getInstructionByPaperID(long fkPaperID) {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		// Starts as an empty Instructions so callers get a non-null object when the paper has no
		// instructions or the query fails.
		Instructions instructions = new Instructions();
		try {

			// The argument is matched against EXAMEVENTPAPERDETAILS.FKPAPERID, while instructions
			// are keyed by the exam event paper ID, hence the join.
			String fetchOneSQL = "SELECT I.FKEXAMPAPERID AS FKEXAMPAPERID,I.INSTRUCTIONID AS INSTRUCTIONID , I.INTRUCTIONTEXT AS INTRUCTIONTEXT, I.DISCLAIMERTEXT AS DISCLAIMERTEXT,I.IMPORTANTINSTRUCTIONS AS IMPORTANTINSTRUCTIONS FROM INSTRUCTIONS I INNER JOIN EXAMEVENTPAPERDETAILS EVD ON I.FKEXAMPAPERID=EVD.EXAMEVENTPAPERID WHERE EVD.FKPAPERID=?";

			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);

			preparedStatement.setLong(1, fkPaperID);
			resultSet = preparedStatement.executeQuery();

			// If several exam event papers share this paper ID, each row replaces the previous
			// object and only the last row read is returned.
			while (resultSet.next()) {
				instructions = new Instructions();
				instructions.setFkExamPaperID(resultSet.getLong("FKEXAMPAPERID"));
				instructions.setInstructionID(resultSet.getLong("INSTRUCTIONID"));
				instructions.setIntructionText(resultSet.getString("INTRUCTIONTEXT"));
				instructions.setDisclaimerText(resultSet.getString("DISCLAIMERTEXT"));
				instructions.setImportantInstructions(resultSet.getString("IMPORTANTINSTRUCTIONS"));
			}

			// These closes cover the normal path; the finally block closes again, which JDBC
			// treats as a no-op on an already closed object.
			resultSet.close();
			preparedStatement.close();
			dbConnection.close();

		} catch (Exception e) {
			LOGGER.error("Exception Occured in adding Record getInstructionByPaperID : ", e);
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set getInstructionByPaperID : ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement getInstructionByPaperID : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getInstructionByPaperID : ", e);
			}
		}
		return instructions;
	}

	/**
	 * This method is used to get naturallanguage list by PaperID
	 * 
	 * @return <code>List</code> of <code>MediumOfPaper</code> objects
	 */
	public List<MediumOfPaper> getLanguageListByPaperID(long fkExamPaperID) {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		// An empty list is returned when the paper has no mediums or the query fails; rows read
		// before a failure stay in the list.
		List<MediumOfPaper> mediumOfPapersList = new ArrayList<MediumOfPaper>();
		MediumOfPaper mediumOfPaper = new MediumOfPaper();
		NaturalLanguage language = new NaturalLanguage();
		try {

			String fetchOneSQL = "SELECT M.MEDIUMOFPAPERID AS MEDIUMOFPAPERID," + "M.FKLANGUAGEID AS FKLANGUAGEID , " + "M.FKPAPERID AS FKPAPERID, " + "N.ID AS ID ,"
					+ "N.LANGUAGENAME AS LANGUAGENAME ," + "N.NATIVENAME AS NATIVENAME,N.ISOCODE AS ISOCODE " + "FROM MEDIUMOFPAPER M INNER JOIN NATURALLANGUAGE N ON M.FKLANGUAGEID=N.ID "
					+ "WHERE M.FKPAPERID=? ";
			
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);

			preparedStatement.setLong(1, fkExamPaperID);
			resultSet = preparedStatement.executeQuery();

			while (resultSet.next()) {

				mediumOfPaper = new MediumOfPaper();
				mediumOfPaper.setMediumOfPaperID(resultSet.getLong("MEDIUMOFPAPERID"));
				mediumOfPaper.setFkPaperID(resultSet.getLong("FKPAPERID"));
				// The language key is read as a string, matching NaturalLanguage.setId below.
				mediumOfPaper.setFklanguageID(resultSet.getString("FKLANGUAGEID"));

				language = new NaturalLanguage();

				language.setId(resultSet.getString("ID"));
				language.setLanguageName(resultSet.getString("LANGUAGENAME"));
				language.setNativeName(resultSet.getString("NATIVENAME"));

				mediumOfPaper.setLanguage(language);

				mediumOfPapersList.add(mediumOfPaper);
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured in adding Record getLanguageListByPaperID : ", e);
		} finally {
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set getLanguageListByPaperID : ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement getLanguageListByPaperID : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getLanguageListByPaperID : ", e);
			}
		}
		return mediumOfPapersList;
	}

	/**
	 * This method is used to update CandidateExam object with provided languageID
	 * 
	 * @return <code>boolean</code> value
	 */
	public boolean updateLanguageInCandidateExam(CandidateExam candidateExam) {

		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		try {

			// A null argument skips the update. The method still returns true here, as it does
			// when the update fails or matches no row, so the result does not show whether a row
			// changed.
			if (candidateExam != null) {

				// The row is identified by candidate, exam event and paper together.
				String updateSQL = "UPDATE CANDIDATEEXAM SET CANDIDATEPAPERLANGUAGE = ? WHERE FKCANDIDATEID = ? AND FKEXAMEVENTID=? AND FKPAPERID=? ";
				dbConnection = icrudCandidate.getConnection();
				preparedStatement = dbConnection.prepareStatement(updateSQL);

				preparedStatement.setString(1, candidateExam.getCandidatePaperLanguage());
				preparedStatement.setLong(2, candidateExam.getFkCandidateID());
				preparedStatement.setLong(3, candidateExam.getFkExamEventID());
				preparedStatement.setLong(4, candidateExam.getFkPaperID());

				preparedStatement.executeUpdate();

			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in updating record updateLanguageInCandidateExam : ", e);
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement updateLanguageInCandidateExam : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection updateLanguageInCandidateExam : ", e);
			}
		}
		return true;
	}

	/**
	 * Loads each top-level item of the candidate exam into the view model,
	 * dispatching on the item type.
	 * 
	 * @return <code>ExamViewModel</code> object, or null on error
	 */
	public ExamViewModel getAllItemByCandidateExamIDandCandidateID(long cadidateExamID, long candidateid, String defaultLanguageID, long paperID) {
		ExamViewModel examViewModel = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatementItem = null;
		PreparedStatement preparedStatementCandItem = null;

		ResultSet rsCandItem = null;
		try {
			// Only top-level items are read, ordered by sequence number, so the view model
			// receives them in paper order. The inner joins drop an item with no activity type
			// association and repeat an item that has several.
			String candItemSQL = "SELECT CID.ITEMSTATUS,ATT.ACTIVITYTYPEICON,CID.FKITEMID,I.ITEMTYPE FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID "
					+ "INNER JOIN ACTIVITYTYPEITEMASSOCIATION ATIA ON ATIA.FKITEMID=CID.FKITEMID "
					+ "INNER JOIN ACTIVITYTYPE ATT ON ATT.ACTIVITYTYPEID=ATIA.FKACTIVITYTYPEID "
					+ "WHERE CID.FKCANDIDATEEXAMID=? AND CID.FKPARENTITEMID IS NULL ORDER BY CID.ITEMSEQUENCENUMBER";
			dbConnection = icrudCandidate.getConnection();
			preparedStatementCandItem = dbConnection.prepareStatement(candItemSQL);

			preparedStatementCandItem.setLong(1, cadidateExamID);
			rsCandItem = preparedStatementCandItem.executeQuery();
			// Created only after the query runs, so a failure before this point also leads to the
			// null return.
			examViewModel = new ExamViewModel();
			Item item = null;
			QuestionPaperPartialViewModel questionPaperPartialViewModel = null;
			Collection<QuestionPaperPartialViewModel> questionPaperPartialViewModelCollection = new ArrayList<QuestionPaperPartialViewModel>();
			while (rsCandItem.next()) {

				String itemType = rsCandItem.getString("I.ITEMTYPE");
				item = new Item();
				questionPaperPartialViewModel = new QuestionPaperPartialViewModel();
				item.setItemID(rsCandItem.getLong("CID.FKITEMID"));
				// ITEMTYPE holds the enum ordinal as text, so reordering the ItemType constants
				// changes the mapping. A non-numeric or out-of-range value throws, and the whole
				// method then returns null.
				item.setItemtype(ItemType.values()[Integer.parseInt(itemType)]);
				// ITEMSTATUS is likewise an ItemStatus ordinal.
				questionPaperPartialViewModel.setItemStatus(ItemStatus.values()[rsCandItem.getInt("CID.ITEMSTATUS")]);
				questionPaperPartialViewModel.setActivityTypeIcon(rsCandItem.getString("ATT.ACTIVITYTYPEICON"));
				if (ItemType.MCSC == (ItemType.values()[Integer.parseInt(itemType)])) {
					
					// Each loader receives the shared connection, so it must stay open until the
					// loop ends; the loader returns the view model to carry forward.
					examViewModel = loadMCSCItem(defaultLanguageID, examViewModel, preparedStatementItem, dbConnection, item, questionPaperPartialViewModel);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed()) {
						preparedStatementItem.close();
					}

				}		if (ItemType.MCMC == (ItemType.values()[Integer.parseInt(itemType)])) {
					examViewModel = loadMCMCItem(defaultLanguageID, examViewModel, preparedStatementItem, dbConnection, item, questionPaperPartialViewModel);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed()) {
						preparedStatementItem.close();
					}

				}
				if (ItemType.PI == (ItemType.values()[Integer.parseInt(itemType)])) {
					examViewModel = loadPIItem(defaultLanguageID, examViewModel, preparedStatementItem, dbConnection, item, questionPaperPartialViewModel);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed()) {
						preparedStatementItem.close();
					}

				}
				if (ItemType.SML == (ItemType.values()[Integer.parseInt(itemType)])) {
					examViewModel = loadSMLItem(defaultLanguageID, examViewModel, preparedStatementItem, dbConnection, item, questionPaperPartialViewModel);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed()) {
						preparedStatementItem.close();
					}

				}
				if (ItemType.CMPS == (ItemType.values()[Integer.parseInt(itemType)])) {
					examViewModel = loadCMPSItem(defaultLanguageID, examViewModel, preparedStatementItem, dbConnection, item, questionPaperPartialViewModel);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed()) {
						preparedStatementItem.close();
					}

				}
				if (ItemType.MM == (ItemType.values()[Integer.parseInt(itemType)])) {
					examViewModel = loadMMItem(defaultLanguageID, examViewModel, preparedStatementItem, dbConnection, item, questionPaperPartialViewModel);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed()) {
						preparedStatementItem.close();
					}

				}
				if (ItemType.MP == (ItemType.values()[Integer.parseInt(itemType)])) {
					examViewModel = loadMPItem(defaultLanguageID, examViewModel, preparedStatementItem, dbConnection, item, questionPaperPartialViewModel);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed()) {
						preparedStatementItem.close();
					}

				}
				if (ItemType.PRT == (ItemType.values()[Integer.parseInt(itemType)])) {
					examViewModel = loadPRTItem(defaultLanguageID, examViewModel, preparedStatementItem, dbConnection, item, questionPaperPartialViewModel);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed()) {
						preparedStatementItem.close();
					}

				}
				if (ItemType.RIFORM == (ItemType.values()[Integer.parseInt(itemType)])) {

					examViewModel = loadRIFORMItemText(defaultLanguageID, examViewModel, preparedStatementItem, dbConnection, item, questionPaperPartialViewModel);
					if (preparedStatementItem != null && !preparedStatementItem.isClosed()) {
						preparedStatementItem.close();
					}

				}
				
				
			}
			rsCandItem.close();
			// The finally block still runs after this return and closes the result set, statements
			// and connection.
			return examViewModel;
		} catch (Exception e) {
			LOGGER.error("Exception Occured in getAllItemByCandidateExamIDandCandidateID : ", e);
		}

		finally {
			try {
				if (rsCandItem != null) {
					rsCandItem.close();
					rsCandItem = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set getAllItemByCandidateExamIDandCandidateID : ", e);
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
				LOGGER.error("Exception Occured in closing statement getAllItemByCandidateExamIDandCandidateID : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getAllItemByCandidateExamIDandCandidateID : ", e);
			}
		}
		// Reached only when an exception was caught above.
		return null;
	}

}
