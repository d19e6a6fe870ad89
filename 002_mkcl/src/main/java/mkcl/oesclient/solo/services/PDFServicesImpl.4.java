package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import mkcl.oesclient.viewmodel.ItemAnswersViewModel;
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.ItemType;
import mkcl.oesserver.model.MultipleChoiceMultipleCorrect;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.oesserver.model.Option;
import mkcl.oesserver.model.OptionLanguage;
import mkcl.oesserver.model.OptionMultipleCorrect;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PDFServicesImpl implements IpdfServices {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(CandidateExamServiceImpl.class);

	/**
	 * Each method opens its own connection from here and closes it in its finally block.
	 */
	private ISqlOperation icrudItemAnswersServices = new ISqlOperationImpl();

	private String key = "0123456789abcdef";

	@Override
	public List<ItemAnswersViewModel> getItemAndAnswersDetailsUsingItemListForMCMCPDF(
			ItemType itemtype, long examEventId, long candidateExamId,
			long candidateId, long paperId) {
		List<ItemAnswersViewModel> listItemAnswersViewModel = new ArrayList<ItemAnswersViewModel>();
		ItemAnswersViewModel itemAnswersViewModel = new ItemAnswersViewModel();
		MultipleChoiceMultipleCorrect multipleChoiceMultpleCorrect = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatementItem = null;
		ResultSet rsItem = null;

		try {
			StringBuilder query = new StringBuilder();

			query.append("SELECT  IB.ITEMBANKID,IBIA.DIFFICULTYLEVEL AS DIFFICULTYLEVEL,MCMC.ITEMTEXT AS ITEMTEXT,MCMC.ITEMIMAGE AS ITEMIMAGE,ITL.ITEMLANGUAGEID ,ITL.FKLANGUAGEID,OL.OPTIONLANGUAGEID,OL.JUSTIFICATION");
			query.append(",OL.JUSTIFICATIONIMAGE,OMC.OPTIONTEXT,OMC.OPTIONIMAGE,NL.*,IOP.* FROM ITEM IT INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID ");
			query.append(" INNER JOIN MULTIPLECHOICEMULTIPLECORRECT MCMC ON  MCMC.FKITEMLANGUAGEID = ITL.ITEMLANGUAGEID INNER JOIN NATURALLANGUAGE NL ON NL.ID=ITL.FKLANGUAGEID");
			query.append(" INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE=ITL.FKLANGUAGEID  INNER JOIN OPTIONLANGUAGE OL ON OL.FKITEMLANGUAGEID = ITL.ITEMLANGUAGEID");
			query.append(" INNER JOIN OPTIONMULTIPLECORRECT OMC ON OMC.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID  INNER JOIN  ITEMOPTION IOP ON IOP.OPTIONID = OL.FKOPTIONID");
			query.append(" INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = IT.ITEMID INNER JOIN ITEMBANK IB ON IB.ITEMBANKID = IBIA.FKITEMBANKID");
			// Derived table OPTRNDM turns CANDIDATEEXAM.OPTIONSEQ into one row per character by
			// pairing it with SEQUENCEMASTER rows 0 to length-1. For example, "3142" gives
			// ('3',1), ('1',2), ('4',3), ('2',4). Options whose sequence number does not appear as
			// a single character in that string are dropped by the join.
			query.append(" INNER JOIN (SELECT \tSUBSTRING(s, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ  FROM SEQUENCEMASTER,");
			query.append(" (SELECT CE.OPTIONSEQ as s from CANDIDATEEXAM  CE where CE.CANDIDATEEXAMID=?) sel1");
			query.append(" WHERE SEQUENCE < char_length(s)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO WHERE CE.CANDIDATEEXAMID=? AND  EXISTS ");
			query.append(" (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID  WHERE CID.FKCANDIDATEEXAMID=?");
			// The item type is inlined as an enum ordinal, so reordering ItemType changes which
			// stored ITEMTYPE value matches.
			query.append(" AND I.ITEMTYPE="
					+ ItemType.MCMC.ordinal()
					+ " AND I.ITEMID=IT.ITEMID) AND IT.DELETED=0 AND ITL.DELETED=0 ORDER BY IT.ITEMID,IOP.OPTIONSEQUENCENO");

			dbConnection = this.icrudItemAnswersServices.getConnection();

			preparedStatementItem = dbConnection
					.prepareStatement(query.toString());
			// All three placeholders take the same candidate exam id: the OPTRNDM subquery, the
			// outer WHERE and the EXISTS subquery.
			preparedStatementItem.setLong(1, candidateExamId);
			preparedStatementItem.setLong(2, candidateExamId);
			preparedStatementItem.setLong(3, candidateExamId);
			rsItem = preparedStatementItem.executeQuery();

			List<OptionMultipleCorrect> optionMultipleCorrects = null;
			long itemLanguageId = 0;
			long itemBankID = 0;
			ItemLanguage itemLanguage = null;

			// With no matching rows the result is null, not an empty list.
			if (!rsItem.next()) {
				return null;
			}

			// Rows come ordered by item; a new item language id starts a new item,
			// otherwise the row adds one more option to the current item.
			do {
				// itemLanguageId starts at 0, so the first row always takes the else branch and
				// opens a new item. A row with the same item language id as the previous one only
				// adds an option.
				if (itemLanguageId == rsItem.getLong("ITL.ITEMLANGUAGEID")) {

					OptionMultipleCorrect optionMultpleCorrect = new OptionMultipleCorrect();
					Option option = new Option();
					OptionLanguage optionLanguage = new OptionLanguage();

					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem
							.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));

					optionLanguage.setFkItemLanguageID(itemLanguageId);
					optionLanguage.setOptionLanguageID(rsItem
							.getLong("OL.OPTIONLANGUAGEID"));
					optionLanguage.setJustification(rsItem
							.getString("OL.JUSTIFICATION"));
					optionLanguage.setJustificationImage(rsItem
							.getString("OL.JUSTIFICATIONIMAGE"));

					optionMultpleCorrect.setOptionLanguageID(rsItem
							.getLong("OL.OPTIONLANGUAGEID"));

					if (rsItem.getString("OMC.OPTIONTEXT") != null) {
						if (!(rsItem.getString("OMC.OPTIONTEXT").isEmpty())) {
							String optionText = rsItem
									.getString("OMC.OPTIONTEXT");

							// Stored option text is decrypted first and then HTML-unescaped;
							// swapping the two would unescape ciphertext. Null or empty text
							// leaves the option text unset.
							optionText = AESHelper.decrypt(optionText, key);
							optionText = StringEscapeUtils
									.unescapeHtml(optionText);

							optionMultpleCorrect.setOptionText(optionText);
						}
					}

					if (rsItem.getString("OMC.OPTIONIMAGE") != null) {
						if (!(rsItem.getString("OMC.OPTIONIMAGE").isEmpty())) {
							optionMultpleCorrect.setOptionImage(rsItem
									.getString("OMC.OPTIONIMAGE"));
						}
					}

					optionLanguage.setOption(option);

					optionMultpleCorrect.setOptionLanguage(optionLanguage);

					optionMultipleCorrects.add(optionMultpleCorrect);

				} else {
					// Adds the finished previous item before state is reset for the new one. On
					// the first row there is no previous item, so nothing is added.
					if (multipleChoiceMultpleCorrect != null
							&& optionMultipleCorrects != null
							&& itemLanguageId != rsItem
									.getLong("ITL.ITEMLANGUAGEID")) {

						multipleChoiceMultpleCorrect
								.setOptionList(optionMultipleCorrects);
						itemAnswersViewModel
								.setMultipleChoiceMultipleCorrect(multipleChoiceMultpleCorrect);
						itemAnswersViewModel.setItemType(ItemType.MCMC);
						listItemAnswersViewModel.add(itemAnswersViewModel);

					}

					itemLanguageId = rsItem.getLong("ITL.ITEMLANGUAGEID");
					itemLanguage = new ItemLanguage();
					optionMultipleCorrects = new ArrayList<OptionMultipleCorrect>();
					multipleChoiceMultpleCorrect = new MultipleChoiceMultipleCorrect();
					itemAnswersViewModel = new ItemAnswersViewModel();
					itemAnswersViewModel
							.setMultipleChoiceMultipleCorrect(multipleChoiceMultpleCorrect);
					itemBankID = rsItem.getLong("IB.itembankid");
					itemAnswersViewModel.setItemBankID(itemBankID);

					String difficultyLevel = rsItem
							.getString("DIFFICULTYLEVEL");

					// DIFFICULTYLEVEL holds a DifficultyLevel ordinal as text. A non-numeric or
					// out-of-range value throws, and the whole method then returns null.
					itemAnswersViewModel.setDifficultyLevel(DifficultyLevel
							.values()[Integer.parseInt(difficultyLevel)]);
					itemAnswersViewModel.setFkItemLanguageID(itemLanguageId);
					itemLanguage.setItemLanguageID(rsItem
							.getLong("ITL.ITEMLANGUAGEID"));
					itemLanguage
							.setFkLanguageID(rsItem.getString("ITL.FKLANGUAGEID"));
					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem
							.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);

					if (rsItem.getString("MCMC.ITEMTEXT") != null) {
						if (!(rsItem.getString("MCMC.ITEMTEXT").isEmpty())) {
							String itemText = rsItem
									.getString("MCMC.ITEMTEXT");
							// Same decrypt-then-unescape order as the option text. Null or empty
							// item text leaves it unset.
							itemText = AESHelper.decrypt(itemText, key);
							itemText = StringEscapeUtils.unescapeHtml(itemText);
							multipleChoiceMultpleCorrect.setItemText(itemText);
						}
					}

					if (rsItem.getString("MCMC.ITEMIMAGE") != null) {
						if (!(rsItem.getString("MCMC.ITEMIMAGE").isEmpty())) {
							multipleChoiceMultpleCorrect.setItemImage(rsItem
									.getString("MCMC.ITEMIMAGE"));
						}
					}

					multipleChoiceMultpleCorrect
							.setFkItemLanguageID(itemLanguage
									.getItemLanguageID());

					multipleChoiceMultpleCorrect.setItemLanguage(itemLanguage);
					OptionMultipleCorrect optionMultipleCorrect = new OptionMultipleCorrect();
					Option option = new Option();
					OptionLanguage optionLanguage = new OptionLanguage();

					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem
							.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));

					optionLanguage.setFkItemLanguageID(itemLanguage
							.getItemLanguageID());
					optionLanguage.setOptionLanguageID(rsItem
							.getLong("OL.OPTIONLANGUAGEID"));
					optionLanguage.setJustification(rsItem
							.getString("OL.JUSTIFICATION"));
					optionLanguage.setJustificationImage(rsItem
							.getString("OL.JUSTIFICATIONIMAGE"));
					optionMultipleCorrect.setOptionLanguageID(rsItem
							.getLong("OL.OPTIONLANGUAGEID"));

					if (rsItem.getString("OMC.OPTIONTEXT") != null) {
						if (!(rsItem.getString("OMC.OPTIONTEXT").isEmpty())) {
							String optionText = rsItem
									.getString("OMC.OPTIONTEXT");

							optionText = AESHelper.decrypt(optionText, key);
							optionText = StringEscapeUtils
									.unescapeHtml(optionText);

							optionMultipleCorrect.setOptionText(optionText);
						}
					}

					if (rsItem.getString("OMC.OPTIONIMAGE") != null) {
						if (!(rsItem.getString("OMC.OPTIONIMAGE").isEmpty())) {
							optionMultipleCorrect.setOptionImage(rsItem
									.getString("OMC.OPTIONIMAGE"));
						}
					}

					optionLanguage.setOption(option);
					optionMultipleCorrect.setOptionLanguage(optionLanguage);

					optionMultipleCorrects.add(optionMultipleCorrect);

				}
			} while (rsItem.next());
			// Items are only added when the next one starts, so the last item is added here after
			// the loop.
			multipleChoiceMultpleCorrect.setOptionList(optionMultipleCorrects);
			itemAnswersViewModel
					.setMultipleChoiceMultipleCorrect(multipleChoiceMultpleCorrect);
			itemAnswersViewModel.setItemType(ItemType.MCMC);
			listItemAnswersViewModel.add(itemAnswersViewModel);

			// Drops entries that are equal under ItemAnswersViewModel's equals, keeping first-seen
			// order.
			Set<ItemAnswersViewModel> setOfItemAnsViewModel = new LinkedHashSet<ItemAnswersViewModel>(
					listItemAnswersViewModel);
			List<ItemAnswersViewModel> finalListOfItemAnsViewModel = new ArrayList<ItemAnswersViewModel>(
					setOfItemAnsViewModel);

			return finalListOfItemAnsViewModel;

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while fetching ItemAnsersDetails record-getItemAndAnswersDetailsUsingItemList ",
					e);
			return null;
		} finally {
			// Each resource is closed in its own try, so a failure closing one still lets the
			// others close.
			try {
				if (rsItem != null) {
					rsItem.close();
					rsItem = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing result set: -getMCSCUserAnswerOptionList: ",
						e);
			}
			try {
				if (preparedStatementItem != null) {
					preparedStatementItem.close();
					preparedStatementItem = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement: -getMCSCUserAnswerOptionList: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection: -getMCSCUserAnswerOptionList: ",
						e);
			}
		}

	}

	/**
	 * Maps item language id to a two-element list: the decrypted marks obtained and CIA.ISCORRECT
	 * as a string. Rows sharing an item language id overwrite earlier ones, so the last row in
	 * FKITEMID order wins. On an exception the map is returned with whatever was filled before the
	 * failure, and it is never null.
	 */
	public Map<Long, List<Object>> getUserAnswerMapForSMLPDF(
			ItemType itemType, long candidateExamId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Map<Long, List<Object>> parentmap = new HashMap<Long, List<Object>>();
		List<Object> listOfMarksAndUserAnsMap = null;

		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT CIA.MARKSOBTAINED,CIA.ISCORRECT,IT.ITEMTYPE,ITL.ITEMLANGUAGEID AS ITEMLANGUAGEID,CANS.OPTIONID AS COPTIONID, ");
			query.append("CANS.ISCORRECT AS USERANSWER FROM CANDIDATEANSWER CANS ");
			query.append("INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.CANDIDATEEXAMITEMID = CANS.CANDIDATEEXAMITEMID ");
			query.append("INNER JOIN ITEM IT ON CANS.FKITEMID = IT.ITEMID ");
			query.append("INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID ");
			// The item type ordinal is inlined, and a null itemType throws here, which ends in an
			// empty map.
			query.append("WHERE IT.ITEMTYPE = " + itemType.ordinal()
					+ " AND CIA.FKCANDIDATEEXAMID = ? ");
			query.append("ORDER BY CANS.FKITEMID ");

			String queryForLog = query.toString();
			// The logged text holds the placeholder, not the candidate exam id.
			LOGGER.info("query :: " + queryForLog);

			dbConnection = this.icrudItemAnswersServices.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(query.toString());

			preparedStatement.setLong(1, candidateExamId);

			rs = preparedStatement.executeQuery();
			String marksObtained = null;

			while (rs.next()) {

				listOfMarksAndUserAnsMap = new ArrayList<Object>();
				marksObtained = rs.getString("CIA.MARKSOBTAINED");

				if (marksObtained != null) {
					if (!marksObtained.isEmpty()) {

						// Uses the same key literal as the key field. Null or empty marks are
						// stored unchanged.
						marksObtained = AESHelper.decrypt(marksObtained, "0123456789abcdef");
					}

				}

				listOfMarksAndUserAnsMap.add(marksObtained);

				listOfMarksAndUserAnsMap.add(rs.getString("CIA.ISCORRECT"));

				parentmap.put(rs.getLong("ITEMLANGUAGEID"),
						listOfMarksAndUserAnsMap);

			}

		} catch (Exception ex) {

			LOGGER.error("Exception in getUserAnswerMapForSMLPDF:  ", ex);
		} finally {

			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing result set: -getMCSCUserAnswerOptionList: ",
						e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement: -getMCSCUserAnswerOptionList: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection: -getMCSCUserAnswerOptionList: ",
						e);
			}
		}
		return parentmap;
	}
}
