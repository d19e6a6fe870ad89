package mkcl.oesclient.eschool.services;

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
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads exam item content from the local database into view models, decrypting the stored question
 * and sub-item text as it goes.
 */
public class eSchoolCandidateExamServices {

	private final static Logger LOGGER = LoggerFactory
			.getLogger(eSchoolCandidateExamServices.class);

	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	/**
	 * Key passed to AESHelper.decrypt for every encrypted text column read in this class. It has
	 * to match the key the rows were encrypted with.
	 */
	private String key = "0123456789abcdef";

	/**
	 * Builds one matching-pairs entry for the item in the given language and appends it to the
	 * exam's question list. If no rows match, nothing is appended, but the list is still set on
	 * the model.
	 */
	private ExamViewModel loadMPItem(String defaultLanguageID,
			ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection,
			Item item,
			QuestionPaperPartialViewModel questionPaperPartialViewModel)
			throws Exception {
		ResultSet rsItem = null;
		try {
			String itemSQL = " SELECT MIL.ITEMLANGUAGEID, MIL.FKLANGUAGEID, IL.FKITEMID, MP.ITEMTEXT, MP.ITEMIMAGE, SI.SUBITEMIMAGE, SI.SUBITEMTEXT "
					+ " FROM ITEMLANGUAGE MIL"
					+ " INNER JOIN MATCHINGPAIRS MP ON MP.FKITEMLANGUAGEID = MIL.ITEMLANGUAGEID "
					+ " INNER JOIN SUBITEM SI "
					+ " ON SI.FKITEMLANGUAGEID = MP.FKITEMLANGUAGEID "
					+ " INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID "
					+ " WHERE MIL.FKITEMID = ?" + " AND MIL.FKLANGUAGEID= ? "
					+ " ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID ";

			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);
			rsItem = preparedStatementItem.executeQuery();

			List<QuestionPaperPartialViewModel> parameterListPapers = null;
			QuestionPaperPartialViewModel objParameterPapers = null;
			QuestionPaperPartialViewModel objParameterSubPapers = null;
			// An existing non-empty list is appended to rather than replaced, so entries loaded
			// earlier for this exam are kept.
			if (examViewModel.getQuestionPaperViewModels() != null
					&& examViewModel.getQuestionPaperViewModels().size() > 0) {
				parameterListPapers = examViewModel
						.getQuestionPaperViewModels();
			} else {
				parameterListPapers = new ArrayList<QuestionPaperPartialViewModel>();
			}

			List<QuestionPaperPartialViewModel> parameterSubList = new ArrayList<QuestionPaperPartialViewModel>();
			while (rsItem.next()) {
				/*
				 * Set Matching pairs information first.
				 */

				if (objParameterPapers == null) {
					objParameterPapers = new QuestionPaperPartialViewModel();
					objParameterPapers.setItemid(item.getItemID());
					// Null or empty text is skipped so that decrypt is only called on stored
					// values. Images are kept as stored, without decryption.
					if(rsItem.getString("MP.ITEMTEXT")!=null && !rsItem.getString("MP.ITEMTEXT").isEmpty()){
						objParameterPapers.setItemText(AESHelper.decrypt(
								rsItem.getString("MP.ITEMTEXT"), key));
					}
					if(rsItem.getString("MP.ITEMIMAGE")!=null && !rsItem.getString("MP.ITEMIMAGE").isEmpty()){
						objParameterPapers.setItemImage(rsItem
								.getString("MP.ITEMIMAGE"));
					}
					parameterListPapers.add(objParameterPapers);

					objParameterSubPapers = new QuestionPaperPartialViewModel();
					objParameterSubPapers.setItemid(rsItem.getLong("IL.FKITEMID"));
					if(rsItem.getString("SI.SUBITEMTEXT")!=null && !rsItem.getString("SI.SUBITEMTEXT").isEmpty()){
						objParameterSubPapers.setItemText(AESHelper.decrypt(
								rsItem.getString("SI.SUBITEMTEXT"), key));
					}
					if(rsItem.getString("SI.SUBITEMIMAGE")!=null && !rsItem.getString("SI.SUBITEMIMAGE").isEmpty()){
						objParameterSubPapers.setItemImage(rsItem
								.getString("SI.SUBITEMIMAGE"));
					}
					parameterSubList.add(objParameterSubPapers);
					// The sub-item list is attached by reference. Rows handled by the else branch
					// are added to this same list and so still appear under the parent.
					objParameterPapers
							.setQuestionPaperPartialSubViewModels(parameterSubList);
					objParameterSubPapers = null;
				} else {
					objParameterSubPapers = new QuestionPaperPartialViewModel();
					objParameterSubPapers.setItemid(rsItem.getLong("IL.FKITEMID"));
					if(rsItem.getString("SI.SUBITEMTEXT")!=null && !rsItem.getString("SI.SUBITEMTEXT").isEmpty()){

						objParameterSubPapers.setItemText(AESHelper.decrypt(
								rsItem.getString("SI.SUBITEMTEXT"), key));
					}
					if(rsItem.getString("SI.SUBITEMIMAGE")!=null && !rsItem.getString("SI.SUBITEMIMAGE").isEmpty()){
						objParameterSubPapers.setItemImage(rsItem
								.getString("SI.SUBITEMIMAGE"));
					}
					parameterSubList.add(objParameterSubPapers);
					objParameterSubPapers = null;
				}
			}
			examViewModel.setQuestionPaperViewModels(parameterListPapers);
			rsItem.close();
			rsItem = null;
		} catch (Exception e) {
			throw e;
		} finally {
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
		}
		return examViewModel;

	}
	
	/**
	 * Builds one Practical per language of the item, limited to the languages listed for the paper
	 * in MEDIUMOFPAPER. The exam's practical list is replaced, and it is empty when no rows match.
	 */
	private ExamViewModel loadPRTItemWithOption(long paperID,
			ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem,
			PreparedStatement preparedStatementItemOption,
			Connection dbConnection, Item item) throws Exception {
		ResultSet rsItem = null;
		try {
			List<mkcl.oesserver.model.Practical> lstPractical = new ArrayList<mkcl.oesserver.model.Practical>();
			
			String itemSQL = " SELECT NL.LANGUAGENAME,IL.ITEMLANGUAGEID,PRT.ITEMTEXT,PRT.ITEMFILEPATH,IL.FKLANGUAGEID " 
			+ " ,IL.FEEDBACKCORRECT,IL.FEEDBACKINCORRECT,IL.INSTRUCTION FROM ITEMLANGUAGE IL"
			+ " INNER JOIN PRACTICAL PRT ON IL.ITEMLANGUAGEID = PRT.FKITEMLANGUAGEID "
			+ " INNER JOIN NATURALLANGUAGE NL ON NL.ID = IL.FKLANGUAGEID"
			+ " WHERE IL.FKITEMID = ?  and IL.FKLANGUAGEID in (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP" 
			+ " WHERE MP.FKPAPERID = ?) ORDER BY IL.ITEMLANGUAGEID";
			
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setLong(2, paperID);
			rsItem = preparedStatementItem.executeQuery();

			ItemLanguage itemLanguage = null;
			mkcl.oesserver.model.Practical practical = null;
			
			while (rsItem.next()) {
				itemLanguage = new ItemLanguage();
				practical = new mkcl.oesserver.model.Practical();					
				itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
				itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
				
				NaturalLanguage naturalLanguage = new NaturalLanguage();
				naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
				itemLanguage.setLanguage(naturalLanguage);
				
				itemLanguage.setFeedBackCorrect(rsItem.getString("IL.FEEDBACKCORRECT"));
				itemLanguage
						.setFeedBackInCorrect(rsItem.getString("IL.FEEDBACKINCORRECT"));
				itemLanguage
						.setInstruction(rsItem.getString("IL.INSTRUCTION"));
				
				if(rsItem.getString("PRT.ITEMTEXT")!=null && !rsItem.getString("PRT.ITEMTEXT").isEmpty()){
					practical.setItemText(AESHelper.decrypt(
							rsItem.getString("PRT.ITEMTEXT"), key));
				}
				if(rsItem.getString("PRT.ITEMFILEPATH")!=null && !rsItem.getString("PRT.ITEMFILEPATH").isEmpty()){
					practical.setItemFilePath(rsItem
							.getString("PRT.ITEMFILEPATH"));
				}
				practical.setFkItemLanguageID(itemLanguage.getItemLanguageID());
				itemLanguage.setItem(item);
				practical.setItemLanguage(itemLanguage);
				
				lstPractical.add(practical);
			}
			
			examViewModel.setPracticals(lstPractical);
			rsItem.close();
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
		return examViewModel;
	}

	/**
	 * Appends one question entry per practical row for the item in the given language. The text is
	 * decrypted for each row.
	 */
	private ExamViewModel loadPRTItem(String defaultLanguageID,
			ExamViewModel examViewModel,
			PreparedStatement preparedStatementItem, Connection dbConnection,
			Item item,
			QuestionPaperPartialViewModel questionPaperPartialViewModel)
			throws Exception {
		ResultSet rsItem = null;
		try {
			String itemSQL = "SELECT IL.ITEMLANGUAGEID,PRT.ITEMTEXT,PRT.ITEMFILEPATH,IL.FKLANGUAGEID FROM ITEMLANGUAGE IL INNER JOIN PRACTICAL PRT ON IL.ITEMLANGUAGEID=PRT.FKITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=IL.FKLANGUAGEID WHERE IL.FKITEMID=? and IL.FKLANGUAGEID = ?";
			preparedStatementItem = dbConnection.prepareStatement(itemSQL);
			preparedStatementItem.setLong(1, item.getItemID());
			preparedStatementItem.setString(2, defaultLanguageID);
			rsItem = preparedStatementItem.executeQuery();

			List<QuestionPaperPartialViewModel> parameterListPapers = null;

			if (examViewModel.getQuestionPaperViewModels() != null
					&& examViewModel.getQuestionPaperViewModels().size() > 0) {
				parameterListPapers = examViewModel
						.getQuestionPaperViewModels();
			} else {
				parameterListPapers = new ArrayList<QuestionPaperPartialViewModel>();
			}

			while (rsItem.next()) {
				QuestionPaperPartialViewModel objParameterPapers = new QuestionPaperPartialViewModel();
				objParameterPapers.setItemid(item.getItemID());
				objParameterPapers.setItemText(AESHelper.decrypt(
						rsItem.getString("PRT.ITEMTEXT"), key));
				parameterListPapers.add(objParameterPapers);
			}

			examViewModel.setQuestionPaperViewModels(parameterListPapers);
			rsItem.close();
		} catch (Exception e) {
			throw e;
		} finally {
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
		}
		return examViewModel;

	}

	/**
	 * Returns true when at least one CANDIDATEEXAM row links the candidate to this paper in this
	 * exam event. Any exception is logged and gives false.
	 */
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
			// COUNT always yields exactly one row, so this loop reads a single value.
			while (rsCount.next()) {
				paperCount = rsCount.getInt("COUNT");
			}
			if (paperCount > 0)
				isPaperForCandidate = true;
			rsCount.close();
			psCount.close();
			rsCount = null;
			psCount = null;
		} catch (Exception e) {
			isPaperForCandidate = false;
			LOGGER.error("Exception Occured in getPaperAssToCandidate : ", e);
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
	 * Lists which of the MM and RIFORM item types occur in the paper. An empty list means neither
	 * occurs, and null means the query failed, so callers must tell the two apart.
	 */
	public List<ItemType> getIsAnyMMItemForCandidatePaper(long paperid) {
		Connection dbConnection = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<ItemType> lstItemType = new ArrayList<ItemType>();
		try {
			dbConnection = icrudCandidate.getConnection();
			String getSql = "SELECT DISTINCT PIT.ITEMTYPE FROM PAPER P INNER JOIN PAPERITEMBANKASSOCIATION PIA ON PIA.FKPAPERID=P.PAPERID INNER JOIN PAPERITEMTYPEASSOCIATION PIT ON PIT.FKPAPERITEMBANKASSOCIATIONID=PIA.PAPERITEMBANKID WHERE PIT.ITEMTYPE in ("
					+ ItemType.MM.ordinal()
					+ ","
					+ ItemType.RIFORM.ordinal() + ") AND P.PAPERID=?";
			ps = dbConnection.prepareStatement(getSql);
			ps.setLong(1, paperid);
			rs = ps.executeQuery();

			while (rs.next()) {
				// DISTINCT in the query means each type appears at most once. The stored ordinal
				// is used to index ItemType.values().
				ItemType itemType = ItemType.values()[Integer
						.parseInt(rs.getString("PIT.ITEMTYPE"))];
				lstItemType.add(itemType);
			}
			rs.close();
			ps.close();
			rs = null;
			ps = null;
		} catch (Exception e) {
			lstItemType = null;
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
		return lstItemType;
	}
}
