package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.commons.utilities.EnumHelper;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesclient.viewmodel.QuestionPaperPartialViewModel;
import mkcl.oespcs.model.ExamWindowMode;
import mkcl.oesserver.model.FileTypeExtension;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.MultimediaType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads per-type question content for one item into an ExamViewModel, and reads the exam window
 * mode for an event and paper. The item loaders add to the model's existing question list, so
 * repeated calls build up one list across items.
 */
public class CandidateExamServiceImpl implements ICandidateExamService {
	// Logger object creation
	private static final Logger LOGGER = LoggerFactory.getLogger(CandidateExamServiceImpl.class);
	/**
	 * Used only by getExamWindowModeByEventandPaperID, which opens and closes its own connection.
	 * The item loaders use the caller's connection and never close it.
	 */
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	/**
	 * Key passed to AESHelper.decrypt for item and sub-item text read by every loader.
	 */
	private String key = "0123456789abcdef";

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

			// This replaces the statement passed in, so that statement is neither used nor closed
			// here. Only the one prepared here is closed in finally.
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);

			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);
			rsItem = preparedStatementItem.executeQuery();
			List<QuestionPaperPartialViewModel> paperPartialViewModels = null;
			// A non-empty list is reused so earlier items stay in the model. A null or empty list
			// is replaced by a new list.
			if (examViewModel.getQuestionPaperViewModels() != null
					&& examViewModel.getQuestionPaperViewModels().size() > 0) {
				paperPartialViewModels = examViewModel.getQuestionPaperViewModels();
			} else {
				paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
			}
			// make Query
			String piImgs = "SELECT PII.ITEMIMAGE FROM PICTUREIDENTIFICATONIMG PII "
					+ "WHERE PII.FKITEMLANGUAGEID=?";
			// Prepared once and re-run for each language row. Re-executing it closes the previous
			// ResultSet, so finally only needs to close the last one.
			itempicImgs = dbConnection.prepareStatement(piImgs);
			while (rsItem.next()) {
				QuestionPaperPartialViewModel partialViewModel = new QuestionPaperPartialViewModel();
				partialViewModel.setItemid(item.getItemID());
				partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("PI.ITEMTEXT"), key));

				ItemLanguage itemLanguage = new ItemLanguage();
				itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
				itempicImgs.setLong(1, itemLanguage.getItemLanguageID());
				pi = itempicImgs.executeQuery();
				// Only the first image row is used. A language row with no image row is dropped
				// and never added to the list.
				if (pi.next()) {
					partialViewModel.setItemImage(pi.getString("PII.ITEMIMAGE"));
					paperPartialViewModels.add(partialViewModel);

				}
				// This is set only inside the loop. With no matching rows the model's list is left
				// as it was, unlike the other loaders.
				examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
			}

			return examViewModel;
		} catch (Exception e) {
			throw e;
		} finally {
			// Closing a statement also closes its ResultSet under JDBC, so this order still
			// releases both.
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

			while (rsItem.next()) {
				QuestionPaperPartialViewModel partialViewModel = new QuestionPaperPartialViewModel();

				partialViewModel.setItemid(item.getItemID());
				partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("MCMC.ITEMTEXT"), key));
				partialViewModel.setItemImage(rsItem.getString("MCMC.ITEMIMAGE"));
				paperPartialViewModels.add(partialViewModel);

			}
			// Called even when no rows match, so a null list becomes an empty one.
			examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
			// This close runs only on success. On an exception, closing the statement in finally
			// releases the ResultSet.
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

			// Only one parent entry is made per call: the first row builds it and every later row
			// adds a sub-item. If several ITEMLANGUAGEID rows match, all their sub-items attach to
			// that single parent. The ORDER BY keeps sub-items in IL.ITEMLANGUAGEID order.
			while (rsItem.next()) {
				if (partialViewModel == null) {
					partialViewModel = new QuestionPaperPartialViewModel();
					partialViewModel.setItemid(item.getItemID());

					// Null or empty text leaves the field unset instead of being passed to
					// decrypt.
					if (rsItem.getString("CMPS.ITEMTEXT") != null && !rsItem.getString("CMPS.ITEMTEXT").isEmpty()) {
						partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("CMPS.ITEMTEXT"), key));
					}
					if (rsItem.getString("CMPS.ITEMFILEPATH") != null
							&& !rsItem.getString("CMPS.ITEMFILEPATH").isEmpty()) {
						partialViewModel.setItemImage(rsItem.getString("CMPS.ITEMFILEPATH"));
					}
					if (rsItem.getString("CMPS.FILETYPEEXTENSION") != null
							&& !rsItem.getString("CMPS.FILETYPEEXTENSION").isEmpty()) {
						// The column holds an enum ordinal as text. For example, "2" selects the
						// third FileTypeExtension constant. Non-numeric text throws
						// NumberFormatException, and an out-of-range number throws
						// ArrayIndexOutOfBoundsException; both reach the caller.
						partialViewModel.setFileTypeExtension(
								FileTypeExtension.values()[Integer.parseInt(rsItem.getString("CMPS.FILETYPEEXTENSION"))]);
					}

					paperPartialViewModels.add(partialViewModel);
					partialSubViewModel = new QuestionPaperPartialViewModel();
					// The sub-item id comes from the sub-item's own ITEMLANGUAGE row, not from the
					// parent item.
					partialSubViewModel.setItemid(rsItem.getLong("IL.FKITEMID"));

					if (rsItem.getString("SI.SUBITEMTEXT") != null && !rsItem.getString("SI.SUBITEMTEXT").isEmpty()) {
						partialSubViewModel.setItemText(AESHelper.decrypt(rsItem.getString("SI.SUBITEMTEXT"), key));
					}
					if (rsItem.getString("SI.SUBITEMIMAGE") != null && !rsItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
						partialSubViewModel.setItemImage(rsItem.getString("SI.SUBITEMIMAGE"));
					}
					partialSubViewModels.add(partialSubViewModel);
					// The parent holds a reference to this same list, so sub-items added in the
					// else branch also show up under the parent.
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
					// getInt returns 0 for SQL NULL, which selects the first MultimediaType
					// constant. A value past the last constant throws
					// ArrayIndexOutOfBoundsException.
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
					// Shares the list reference, so later sub-items reach the parent without
					// another set call.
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

			while (rsItem.next()) {

				// One entry is added per matching language row. Text is decrypted without an empty
				// check, unlike the comprehension and multimedia loaders.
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
	 * Returns the mode from the first matching row. Returns null when no row matches or when any
	 * exception occurs, including a NULL or non-numeric EXAMWINDOWMODE that makes Integer.valueOf
	 * fail.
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

			// Each close has its own try so that a failure closing one resource still lets the
			// connection be closed.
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
		// Reached only when the query returns no row.
		return null;

	}

}
