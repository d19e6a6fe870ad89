package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesclient.viewmodel.QuestionPaperPartialViewModel;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.ItemType;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.oesserver.model.Practical;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CandidateExamServiceImpl implements ICandidateExamService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(CandidateExamServiceImpl.class);
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	// AES key used to decrypt stored item texts
	private String key = "AES_KEY_16_CHARS";

	/**
	 * Builds one matching-pair view model for the item in the given language and appends it to the
	 * exam's question paper list. The parent text comes from the first row only, and every row
	 * adds one sub item. With no rows nothing is appended, but the list is still written back.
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
			// This replaces the caller's statement reference. Setting it to null in finally
			// affects only this local copy.
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);
			rsItem = preparedStatementItem.executeQuery();

			List<QuestionPaperPartialViewModel> paperPartialViewModels = null;
			QuestionPaperPartialViewModel partialViewModel = null;

			QuestionPaperPartialViewModel partialSubViewModel = null;
			// An existing non-empty list is extended in place. Otherwise a fresh list replaces it,
			// so earlier items are kept.
			if (examViewModel.getQuestionPaperViewModels() != null
					&& examViewModel.getQuestionPaperViewModels().size() > 0) {
				paperPartialViewModels = examViewModel
						.getQuestionPaperViewModels();
			} else {
				paperPartialViewModels = new ArrayList<QuestionPaperPartialViewModel>();
			}
			List<QuestionPaperPartialViewModel> partialSubViewModels = new ArrayList<QuestionPaperPartialViewModel>();

			// The first row creates the parent and its first sub item, and later rows only add sub
			// items. This relies on every row sharing one item and language. The ORDER BY keeps
			// the sub items in ITEMLANGUAGEID order.
			while (rsItem.next()) {
				if (partialViewModel == null) {
					partialViewModel = new QuestionPaperPartialViewModel();
					partialViewModel.setItemid(item.getItemID());
					// Text columns are decrypted only when non-null and non-empty. Image columns
					// are stored as read, without decryption.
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
					// The list is attached by reference, so sub items added by later rows still
					// show up under this parent.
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
			// Closing the statement also closes its current result set, so a result set left open
			// by an exception is released here.
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
		}

	}

	/**
	 * Loads one Practical per language row, covering every medium language linked to the paper.
	 * The result replaces the exam's practicals rather than adding to them. With no rows the
	 * practicals become an empty list.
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

				// Each practical is linked to its language row, and through it to the item, so the
				// caller can tell languages apart.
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
	 * Adds one view model per row for the item in the default language only. Existing non-empty
	 * question paper entries are kept and extended.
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
	 * Returns true only when at least one CANDIDATEEXAM row matches the event, paper and
	 * candidate. Any error is logged and reported as false.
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
			
			// COUNT returns a single row, so this loop runs once.
			while (rsCount.next()) {
				paperCount = rsCount.getInt("COUNT");
			}
			
			if (paperCount > 0) {
				isPaperForCandidate = true;
			}
			// Resources are closed and nulled here so the finally block skips them. The finally
			// block closes them only when an exception left them open.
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
	 * Returns the distinct MM and RIFORM item types found on the paper. The list is empty when
	 * there are none and null when the query fails, so callers can tell the two apart.
	 */
	@Override
	public List<ItemType> getIsAnyMMItemForCandidatePaper(long paperid) {
		Connection dbConnection = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<ItemType> itemTypeList = new ArrayList<ItemType>();
		try {
			dbConnection = icrudCandidate.getConnection();
			// Item types are stored as enum ordinals. Reordering the ItemType constants would
			// change both this filter and the mapping back below.
			String getSql = new StringBuilder(
					"SELECT DISTINCT PIT.ITEMTYPE FROM PAPER P INNER JOIN PAPERITEMBANKASSOCIATION PIA ON PIA.FKPAPERID=P.PAPERID INNER JOIN PAPERITEMTYPEASSOCIATION PIT ON PIT.FKPAPERITEMBANKASSOCIATIONID=PIA.PAPERITEMBANKID WHERE PIT.ITEMTYPE in (")
					.append(ItemType.MM.ordinal()).append(",")
					.append(ItemType.RIFORM.ordinal()).append(") AND P.PAPERID=?")
					.toString();

			ps = dbConnection.prepareStatement(getSql);
			ps.setLong(1, paperid);
			rs = ps.executeQuery();
			while (rs.next()) {
				// The stored value is read as a string and parsed before indexing values(). A
				// value outside the enum range throws and makes the method return null.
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
}
