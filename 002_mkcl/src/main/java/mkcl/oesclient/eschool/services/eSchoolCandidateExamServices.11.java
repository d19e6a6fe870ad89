package mkcl.oesclient.eschool.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import mkcl.oesclient.commons.utilities.ExamHelper;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesclient.viewmodel.QuestionPaperPartialViewModel;
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemBankItemAssociation;
import mkcl.oesserver.model.ItemType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class eSchoolCandidateExamServices {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(eSchoolCandidateExamServices.class);
	/**
	 * Each public method opens its own connection from here and closes it in its finally block.
	 */
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	/**
	 * Every AESHelper call in this class uses this key, so values written here can only be read
	 * back with the same key.
	 */
	private String key = "AES_KEY_16_BYTES";
	private static int[] $SWITCH_TABLE$mkcl$oesserver$model$ItemType;

	private ExamViewModel findNextItem(long cadidateExamID, long paperID,
			Long itemID, long sectionID, Connection dbConnection)
			throws Exception {

		PreparedStatement preparedStatementCandItem = null;
		ResultSet rsCandItem = null;

		try {
			// Picks the first top-level item in this section, by sequence number, that is still
			// unseen or unanswered. Statuses are bound by ordinal, so the ItemStatus order must
			// match the stored values.
			String candItemSQL = "SELECT CID.CANDIDATEEXAMITEMID  "
					+ "FROM CANDIDATEITEMASSOCIATION CID "
					+ "WHERE CID.FKCANDIDATEEXAMID = ? "
					+ "AND CID.FKSECTIONID = ? "
					+ "AND (ITEMSTATUS = ? OR ITEMSTATUS = ?) "
					+ "AND FKPARENTITEMID IS NULL "
					+ "ORDER BY ITEMSEQUENCENUMBER LIMIT 1";

			preparedStatementCandItem = dbConnection
					.prepareStatement(candItemSQL);
			preparedStatementCandItem.setLong(1, cadidateExamID);
			preparedStatementCandItem.setLong(2, sectionID);
			preparedStatementCandItem.setInt(3, ItemStatus.NoStatus.ordinal());
			preparedStatementCandItem.setInt(4, ItemStatus.NotAnswered.ordinal());

			rsCandItem = preparedStatementCandItem.executeQuery();
			if (rsCandItem.next()) {

				long candidateexamItemID = rsCandItem.getLong(1);
				// The first statement and result set are closed here because both variables are
				// reused for the detail query. The finally block closes only the statement it
				// holds at the end.
				preparedStatementCandItem.close();
				rsCandItem.close();

				candItemSQL = "SELECT * FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID "
						+ "INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = I.ITEMID "
						+ "where CID.CANDIDATEEXAMITEMID=?";

				preparedStatementCandItem = dbConnection
						.prepareStatement(candItemSQL);
				preparedStatementCandItem.setLong(1, candidateexamItemID);
				rsCandItem = preparedStatementCandItem.executeQuery();

				if (rsCandItem.next()) {
					return genrateExamViewModel(rsCandItem);
				} else {
					return null;
				}

			} else {
				return null;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (preparedStatementCandItem != null) {
				preparedStatementCandItem.close();
				preparedStatementCandItem = null;
			}
		}
	}

	private ExamViewModel genrateExamViewModel(ResultSet rsCandItem)
			throws SQLException {

		String itemType = rsCandItem.getString("I.ITEMTYPE");
		ExamViewModel examViewModel = new ExamViewModel();
		Item item = new Item();
		item.setItemID(rsCandItem.getLong("I.itemID"));
		// ITEMTYPE is read as text and used as an ordinal. Non-numeric text throws
		// NumberFormatException, and an out-of-range number throws ArrayIndexOutOfBoundsException.
		item.setItemtype(ItemType.values()[Integer.parseInt(itemType)]);
		item.setNoOfOptions(rsCandItem.getInt("I.noOfOptions"));

		ItemBankItemAssociation itemBankItemAssociation = new ItemBankItemAssociation();
		itemBankItemAssociation.setFkItemBankID(rsCandItem
				.getLong("IBIA.FKITEMBANKID"));
		itemBankItemAssociation.setFkItemID(rsCandItem.getLong("I.itemID"));
		itemBankItemAssociation.setDifficultyLevel(DifficultyLevel.values()[Integer.parseInt(rsCandItem
				.getString("IBIA.DIFFICULTYLEVEL"))]);
		itemBankItemAssociation.setItemID(item);
		examViewModel.setItemBankItemAssociation(itemBankItemAssociation);

		// CandidateItemAssociation instance for ExamViewModel
		CandidateItemAssociation candidateItemAssociation = new CandidateItemAssociation();
		candidateItemAssociation
				.setCandidateExamItemID(rsCandItem
						.getLong("CID.CANDIDATEEXAMITEMID"));
		candidateItemAssociation.setFkItemID(rsCandItem.getLong("CID.FKITEMID"));
		candidateItemAssociation.setFkCandidateExamID(rsCandItem
				.getLong("CID.FKCANDIDATEEXAMID"));
		candidateItemAssociation.setFkCandidateID(rsCandItem
				.getLong("CID.FKCANDIDATEID"));
		candidateItemAssociation.setIsCorrect(rsCandItem
				.getBoolean("CID.ISCORRECT"));
		candidateItemAssociation.setItemStatus(ItemStatus.values()[rsCandItem
				.getInt("CID.ITEMSTATUS")]);
		candidateItemAssociation.setMediaPlayedCount(rsCandItem
				.getInt("CID.MEDIAPLAYEDCOUNT"));
		examViewModel.setCandidateItemAssociation(candidateItemAssociation);

		return examViewModel;

	}

	public ExamViewModel loadNotAttemptedItemByCandidateExamID(
			long cadidateExamID, long paperID, Long itemID, long sectionID) {
		ExamViewModel examViewModel = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatementItem = null;
		PreparedStatement preparedStatementItemOption = null;
		PreparedStatement preparedStatementCandItem = null;
		ResultSet rsCandItem = null;

		try {

			dbConnection = icrudCandidate.getConnection();
			examViewModel = findNextItem(cadidateExamID, paperID, itemID, sectionID, dbConnection);

			if (examViewModel != null
					&& examViewModel.getItemBankItemAssociation().getItemID()
							.getItemtype() != null) {

				// The case labels are values from this lookup table, indexed by the item type's
				// ordinal. They are not the ordinals themselves, so the table and the cases must
				// change together.
				switch ($SWITCH_TABLE$mkcl$oesserver$model$ItemType()[examViewModel
						.getItemBankItemAssociation().getItemID()
						.getItemtype().ordinal()]) {
				case 1:
					examViewModel = loadMCSCItemWithOption(paperID,
							examViewModel, preparedStatementItem,
							preparedStatementItemOption, dbConnection,examViewModel
									.getItemBankItemAssociation().getItemID());
					break;
				case 2:
					examViewModel = loadMCMCItemWithOption(paperID,
							examViewModel, preparedStatementItem,
							preparedStatementItemOption, dbConnection,
							examViewModel.getItemBankItemAssociation()
									.getItemID());
					break;
				case 3:
					examViewModel = loadPIItemWithOption(paperID,
							examViewModel, preparedStatementItem,
							preparedStatementItemOption, dbConnection,
							examViewModel.getItemBankItemAssociation()
									.getItemID());
					break;
				case 4:
					examViewModel = loadCMPSMainItemWithSubItem(paperID,
							examViewModel, dbConnection, examViewModel
									.getItemBankItemAssociation().getItemID());
					// Composite item types also load the per-sub-item candidate associations,
					// after the main item and its sub-items are in place.
					subItemWiseCandidateItemAssociations(examViewModel,
							dbConnection, examViewModel
									.getItemBankItemAssociation().getItemID());
					break;
				case 5:
					examViewModel = loadMPMainItemWithSubItem(paperID,
							examViewModel, dbConnection, examViewModel
									.getItemBankItemAssociation().getItemID());
					subItemWiseCandidateItemAssociations(examViewModel,
							dbConnection, examViewModel
									.getItemBankItemAssociation().getItemID());
					break;
				case 7:
					examViewModel = loadSMLItemWithOption(paperID,
							examViewModel, preparedStatementItem, dbConnection,
							examViewModel.getItemBankItemAssociation()
									.getItemID());
					break;
				case 9:
					examViewModel = loadMMMainItemWithSubItem(paperID,
							examViewModel, dbConnection, examViewModel
									.getItemBankItemAssociation().getItemID());
					subItemWiseCandidateItemAssociations(examViewModel,
							dbConnection, examViewModel
									.getItemBankItemAssociation().getItemID());
					break;
				case 10:
					examViewModel = loadPRTItemWithOption(paperID,
							examViewModel, preparedStatementItem,
							preparedStatementItemOption, dbConnection,
							examViewModel.getItemBankItemAssociation()
									.getItemID());
					break;
				case 11:
					examViewModel = loadRIFORMItem(paperID, examViewModel,
							preparedStatementItem, dbConnection,
							examViewModel.getItemBankItemAssociation()
									.getItemID());
					break;
				// Types 13 and 14 share one loader.
				case 13:
				case 14:
					examViewModel = loadMTCItem(paperID, examViewModel,
							preparedStatementItem, dbConnection,
							examViewModel.getItemBankItemAssociation()
									.getItemID());
					break;
				// Other item types keep only the data built by findNextItem.
				default:
					break;
				}

				// Counts answered rows of this exam that have no sub-items of their own, so parent
				// items of composite questions are left out and their sub-items are counted
				// instead. FORCE INDEX is MySQL syntax, and the query fails if index NEWINDEX1 is
				// missing.
				preparedStatementCandItem = dbConnection
						.prepareStatement("SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION CIA FORCE INDEX(NEWINDEX1) WHERE FKCANDIDATEEXAMID=? AND CIA.ITEMSTATUS=? AND (SELECT COUNT(CANDIDATEEXAMITEMID) FROM CANDIDATEITEMASSOCIATION WHERE FKCANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID AND FKPARENTITEMID = CIA.FKITEMID)=0");
				preparedStatementCandItem.setLong(1, cadidateExamID);
				preparedStatementCandItem.setInt(2,
						ItemStatus.Answered.ordinal());
				rsCandItem = preparedStatementCandItem.executeQuery();
				// Stored as 0 when the count query returns no row.
				examViewModel
						.setOpenObject(rsCandItem.next() ? rsCandItem.getInt(1)
								: 0);
			}

			// Null means either that no unanswered item is left in the section or that an error
			// was logged.
			return examViewModel;
		} catch (SQLException e) {
			LOGGER.error(
					"SQL Exception Occured in loadNotAttemptedItemByCandidateExamID : ",
					e);
			return null;
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in loadNotAttemptedItemByCandidateExamID : ",
					e);
			return null;
		} finally {
			try {
				try {
					if (rsCandItem != null) {
						rsCandItem.close();
						rsCandItem = null;
					}
				} catch (Exception e) {
					LOGGER.error(
							"Exception Occured in closing result set loadNotAttemptedItemByCandidateExamID : ",
							e);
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
				LOGGER.error(
						"Exception Occured in closing statement loadNotAttemptedItemByCandidateExamID : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection loadNotAttemptedItemByCandidateExamID : ",
						e);
			}
		}
	}

	public boolean getMarksObtainedandUpdateExamScore(long cadidateExamID, String endTime) {
		Connection dbConnection = null;
		PreparedStatement updatePreparedStatement = null;
		PreparedStatement calculateScorePreparedStatement = null;
		ResultSet resultSet = null;
		Double marks = 0.0;

		try {

			// IFNULL treats a parent ID of NULL or 0 as a top-level item. Sub-item marks are
			// therefore left out of the total, so each composite question is counted once.
			String fetchOneSQL ="SELECT CID.MARKSOBTAINED FROM CANDIDATEITEMASSOCIATION CID where CID.FKCANDIDATEEXAMID=? AND IFNULL(CID.FKPARENTITEMID,0)=0";
			dbConnection = icrudCandidate.getConnection();
			// The score read and the CANDIDATEEXAM update are committed together. Any failure,
			// including a decrypt or parse error, rolls back and returns false.
			dbConnection.setAutoCommit(false);
			calculateScorePreparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			calculateScorePreparedStatement.setLong(1, cadidateExamID);
			resultSet = calculateScorePreparedStatement.executeQuery();
			while (resultSet.next()) 
			{
				if(resultSet.getString("CID.MARKSOBTAINED")!=null)
				{
					// Each stored mark is encrypted with the class key. Rows with a NULL mark are
					// skipped; for example, rows holding 1.5, NULL and 2 sum to 3.5 before
					// formatting.
					marks = marks + Double.valueOf(AESHelper.decrypt(resultSet.getString("CID.MARKSOBTAINED")
							.toString(), key));
				}
			}
			resultSet.close();
			// Despite its name, this variable holds the encrypted, formatted total that is written
			// back.
			String decryptMark = AESHelper.encrypt(
					ExamHelper.formateMarks(marks.toString()), key);
			fetchOneSQL = "UPDATE CANDIDATEEXAM SET MARKSOBTAINED=?,ISEXAMCOMPLETED=1,ELAPSEDTIME=?,ENDDATE=? WHERE CANDIDATEEXAMID=?";
			updatePreparedStatement = dbConnection
					.prepareStatement(fetchOneSQL);
			updatePreparedStatement.setString(1, decryptMark);
			updatePreparedStatement.setString(2,AESHelper.encrypt(endTime, key));
			// ENDDATE is this machine's current time, while ELAPSEDTIME stores the caller's
			// endTime string in encrypted form.
			updatePreparedStatement.setObject(3, new Date(),
					java.sql.Types.TIMESTAMP, java.sql.Types.TIMESTAMP);
			updatePreparedStatement.setLong(4, cadidateExamID);
			updatePreparedStatement.executeUpdate();
			dbConnection.commit();
			return true;
		} catch (SQLException e) {
			LOGGER.error(
					"Exception Occured in getMarksObtainedandUpdateExamScore : ",
					e);
			try {
				dbConnection.rollback();
				return false;
			} catch (SQLException e1) {
				LOGGER.error(
						"Exception Occured in getMarksObtainedandUpdateExamScore rollback : ",
						e1);
				return false;
			}
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in getMarksObtainedandUpdateExamScore : ",
					e);
			try {
				dbConnection.rollback();
				return false;
			} catch (SQLException e1) {
				LOGGER.error(
						"Exception Occured while rollback in getMarksObtainedandUpdateExamScore  : ",
						e);
				return false;
			}
		} finally {
			try {
				try {
					if (resultSet != null) {
						resultSet.close();
						resultSet = null;
					}
				} catch (Exception e) {
					LOGGER.error(
							"Exception Occured in closing result set getMarksObtainedandUpdateExamScore : ",
							e);
				}

				if (updatePreparedStatement != null) {
					updatePreparedStatement.close();
					updatePreparedStatement = null;
				}
				if (calculateScorePreparedStatement != null) {
					calculateScorePreparedStatement.close();
					calculateScorePreparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing statement getMarksObtainedandUpdateExamScore : ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection getMarksObtainedandUpdateExamScore : ",
						e);
			}
		}

	}

	private ExamViewModel loadSMLItem(String defaultLanguageID, ExamViewModel examViewModel, PreparedStatement preparedStatementItem, Connection dbConnection, Item item, QuestionPaperPartialViewModel questionPaperPartialViewModel)
	throws Exception
	{

		ResultSet rsItem = null;
		try {
			String itemSQL = "SELECT IL.ITEMLANGUAGEID,SML.ITEMTEXT,SML.ITEMIMAGE,IL.FKLANGUAGEID "
							+ "FROM ITEMLANGUAGE IL "
							+ "INNER JOIN SIMULATION SML ON IL.ITEMLANGUAGEID=SML.FKITEMLANGUAGEID "
							+ "INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID "
							+ "WHERE IL.FKITEMID=? and IL.FKLANGUAGEID = ?";

		preparedStatementItem = dbConnection.prepareStatement(itemSQL);
		preparedStatementItem.setLong(1, item.getItemID());
		preparedStatementItem.setString(2, defaultLanguageID);
		rsItem = preparedStatementItem.executeQuery();

		List<QuestionPaperPartialViewModel> paperPartialViewModels = null;

		// New language rows are appended to any existing list on the view model; a fresh list is
		// made only when there is none or it is empty.
		if (examViewModel.getQuestionPaperViewModels() != null
				&& examViewModel.getQuestionPaperViewModels().size() > 0)
			paperPartialViewModels = examViewModel
					.getQuestionPaperViewModels();
		else
		{
			paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
		}

			while (rsItem.next()) {
			QuestionPaperPartialViewModel partialViewModel = new QuestionPaperPartialViewModel();
			partialViewModel.setItemid(item.getItemID());
			// Text is decrypted only when present and non-empty; the image value is stored as
			// read.
			if (rsItem.getString("SML.ITEMTEXT") != null){
				if (!rsItem.getString("SML.ITEMTEXT").isEmpty())
					partialViewModel.setItemText(AESHelper.decrypt(rsItem.getString("SML.ITEMTEXT"), key));
			}
			if (rsItem.getString("SML.ITEMIMAGE") != null){
				if (!rsItem.getString("SML.ITEMIMAGE").isEmpty())
					partialViewModel.setItemImage(rsItem
							.getString("SML.ITEMIMAGE"));
			}
			paperPartialViewModels.add(partialViewModel);
			
		}

		examViewModel.setQuestionPaperViewModels(paperPartialViewModels);
		return examViewModel;
	}
		
	catch (Exception e) {
		throw e;
	} finally {

		if (rsItem != null) {
			rsItem.close();
			rsItem = null;
		}
		// This closes the statement the caller passed in, so the caller must not reuse it
		// afterwards.
		if (preparedStatementItem != null) {
			preparedStatementItem.close();
			preparedStatementItem = null;
		}
	}
	}
	
}
