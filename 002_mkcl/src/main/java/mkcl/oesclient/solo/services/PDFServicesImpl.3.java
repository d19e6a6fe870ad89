package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import mkcl.oesclient.viewmodel.ItemAnswersViewModel;
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.ItemType;
import mkcl.oesserver.model.MultipleChoiceSingleCorrect;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.oesserver.model.Option;
import mkcl.oesserver.model.OptionLanguage;
import mkcl.oesserver.model.OptionSingleCorrect;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PDFServicesImpl implements IpdfServices {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(CandidateExamServiceImpl.class);
	private ISqlOperation icrudItemAnswersServices = new ISqlOperationImpl();
	private String key = "0123456789abcdef";

	@Override
	public List<ItemAnswersViewModel> getItemAndAnswersListMCSC(ItemType itemType, long examEventId,
            long candidateExamId, long candidateId,long paperId) {
		List<ItemAnswersViewModel> listItemAnswersViewModel = new ArrayList<ItemAnswersViewModel>();
		ItemAnswersViewModel itemAnswersViewModel = new ItemAnswersViewModel();
		MultipleChoiceSingleCorrect multipleChoiceSingleCorrect = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatementItem = null;
		ResultSet rsItem = null;
		try {
			// Get Item and option related information for specific
			// candidateexamid
		    StringBuilder query = new StringBuilder();
			query.append("SELECT  IB.ITEMBANKID,IBIA.DIFFICULTYLEVEL AS DIFFICULTYLEVEL,MCSC.ITEMTEXT AS ITEMTEXT,MCSC.ITEMIMAGE AS ITEMIMAGE, ITL.ITEMLANGUAGEID,");
			query.append("ITL.FKLANGUAGEID,OL.OPTIONLANGUAGEID,OL.JUSTIFICATION,OL.JUSTIFICATIONIMAGE,OSC.OPTIONTEXT,OSC.OPTIONIMAGE,NL.*,IOP.*");
			query.append(" FROM ITEM IT INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID  INNER JOIN  MULTIPLECHOICESINGLECORRECT MCSC ON  MCSC.FKITEMLANGUAGEID = ITL.ITEMLANGUAGEID");
			query.append(" INNER JOIN NATURALLANGUAGE NL ON NL.ID=ITL.FKLANGUAGEID INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE=ITL.FKLANGUAGEID");
			query.append(" INNER JOIN OPTIONLANGUAGE OL ON OL.FKITEMLANGUAGEID = ITL.ITEMLANGUAGEID");
			query.append(" INNER JOIN OPTIONSINGLECORRECT OSC ON OSC.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID  INNER JOIN  ITEMOPTION IOP ON IOP.OPTIONID = OL.FKOPTIONID");
			query.append(" INNER JOIN ITEMBANKITEMASSOCIATION IBIA ON IBIA.FKITEMID = IT.ITEMID INNER JOIN ITEMBANK IB ON IB.ITEMBANKID = IBIA.FKITEMBANKID");
			// Expands CANDIDATEEXAM.OPTIONSEQ into one row per character. SEQUENCEMASTER supplies
			// SEQUENCE values, and each picks the character at SEQUENCE+1. For OPTIONSEQ "3142"
			// this gives (OPTIONSEQUENCENO, DISPLAYSEQ) pairs ('3',1), ('1',2), ('4',3) and
			// ('2',4), so the option numbered 3 is listed first. The join compares
			// IOP.OPTIONSEQUENCENO with a single character, so only options whose sequence number
			// matches a character of OPTIONSEQ are returned.
			query.append(" INNER JOIN (SELECT \tSUBSTRING(s, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ  FROM SEQUENCEMASTER,");
			query.append(" (SELECT CE.OPTIONSEQ as s from CANDIDATEEXAM  CE where CE.CANDIDATEEXAMID=?) sel1  WHERE SEQUENCE < char_length(s)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO");
			query.append(" WHERE   CE.CANDIDATEEXAMID=? AND  EXISTS (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID");
			// ITEMTYPE is compared with the enum ordinal, so the column must hold ordinals in the
			// same order as ItemType.
			query.append(new StringBuilder(" WHERE CID.FKCANDIDATEEXAMID=?  AND I.ITEMTYPE=")
					.append(itemType.ordinal()).append(" AND I.ITEMID=IT.ITEMID) AND IT.DELETED=0 AND ITL.DELETED=0 ORDER BY IT.ITEMID,OPTRNDM.DISPLAYSEQ").toString());
			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatementItem = dbConnection.prepareStatement(query.toString());
			// All three placeholders take the same id: the OPTIONSEQ subquery, the CANDIDATEEXAM
			// filter and the CANDIDATEITEMASSOCIATION check, in that order.
			preparedStatementItem.setLong(1, candidateExamId);
			preparedStatementItem.setLong(2, candidateExamId);
			preparedStatementItem.setLong(3, candidateExamId);

			rsItem = preparedStatementItem.executeQuery();
			OptionSingleCorrect optionSingleCorrect;
			Option option;
			List<OptionSingleCorrect> optionSingleCorrects = null;
			OptionLanguage optionLanguage;
			long itemLanguageId = 0;
			long itemBankID =0;
			ItemLanguage itemLanguage = null;
			// Rows arrive ordered by item and then display position. Consecutive rows with the
			// same ITEMLANGUAGEID are therefore the options of one item, and a change of id starts
			// a new item. The first row always opens an item unless its id is 0.
			while (rsItem.next()) {
				if (itemLanguageId == rsItem.getLong("ITL.ITEMLANGUAGEID")) {
					optionSingleCorrect = new OptionSingleCorrect();
					option = new Option();
					optionLanguage = new OptionLanguage();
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

					optionSingleCorrect.setOptionLanguageID(rsItem
							.getLong("OL.OPTIONLANGUAGEID"));

					if (rsItem.getString("OSC.OPTIONTEXT") != null
							&& !rsItem.getString("OSC.OPTIONTEXT").isEmpty()) {
						optionSingleCorrect
								.setOptionText(StringEscapeUtils
										.unescapeHtml(AESHelper
												.decrypt(rsItem
														.getString("OSC.OPTIONTEXT"),
														key)));
					}

					if (rsItem.getString("OSC.OPTIONIMAGE") != null
							&& !rsItem.getString("OSC.OPTIONIMAGE").isEmpty()) {
						optionSingleCorrect.setOptionImage(rsItem
								.getString("OSC.OPTIONIMAGE"));
					}

					optionLanguage.setOption(option);
					optionSingleCorrect.setOptionLanguage(optionLanguage);

					optionSingleCorrects.add(optionSingleCorrect);

				} else {
					// Closes the item collected so far before starting the next one. This is
					// skipped on the first row, when nothing has been started yet.
					if (multipleChoiceSingleCorrect != null
							&& optionSingleCorrects != null
							&& (itemLanguageId != rsItem
									.getLong("ITL.ITEMLANGUAGEID"))) {
						multipleChoiceSingleCorrect
								.setOptionList((optionSingleCorrects));
						itemAnswersViewModel
								.setMultipleChoiceSingleCorrect(multipleChoiceSingleCorrect);
						itemAnswersViewModel.setItemType(ItemType.MCSC);
						listItemAnswersViewModel.add(itemAnswersViewModel);
					}

					itemLanguageId = rsItem.getLong("ITL.ITEMLANGUAGEID");
					itemLanguage = new ItemLanguage();
					optionSingleCorrects = new ArrayList<OptionSingleCorrect>();
					multipleChoiceSingleCorrect = new MultipleChoiceSingleCorrect();
					// A fresh view model is needed per item because the list keeps references to
					// the ones already added.
					itemAnswersViewModel = new ItemAnswersViewModel();
					itemAnswersViewModel
							.setMultipleChoiceSingleCorrect(multipleChoiceSingleCorrect);
					itemBankID =rsItem.getLong("IB." +"itembankid");
					itemAnswersViewModel
							.setItemBankID(itemBankID);
					String difficultyLevel =rsItem.getString("DIFFICULTYLEVEL");
					// DIFFICULTYLEVEL holds an enum ordinal as text, e.g. "0" maps to
					// DifficultyLevel.values()[0].
					itemAnswersViewModel.setDifficultyLevel(DifficultyLevel.values()[Integer.parseInt(difficultyLevel)]);
					itemAnswersViewModel.setFkItemLanguageID(itemLanguageId);
					itemLanguage.setItemLanguageID(rsItem
							.getLong("ITL.ITEMLANGUAGEID"));

					itemLanguage.setFkLanguageID(rsItem
							.getString("ITL.FKLANGUAGEID"));
					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem
							.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);

					if (rsItem.getString("MCSC.ITEMTEXT") != null
							&& !rsItem.getString("MCSC.ITEMTEXT").isEmpty()) {
						// Text is stored encrypted and HTML-escaped, so it is decrypted first and
						// then unescaped. Images are passed through as stored.
						multipleChoiceSingleCorrect
								.setItemText(StringEscapeUtils
										.unescapeHtml(AESHelper
												.decrypt(rsItem
														.getString("MCSC.ITEMTEXT"),
														key)));
					}

					if (rsItem.getString("MCSC.ITEMIMAGE") != null
							&& !rsItem.getString("MCSC.ITEMIMAGE").isEmpty()) {
						multipleChoiceSingleCorrect.setItemImage(rsItem
								.getString("MCSC.ITEMIMAGE"));
					}

					multipleChoiceSingleCorrect
							.setFkItemLanguageID(itemLanguage
									.getItemLanguageID());
					multipleChoiceSingleCorrect.setItemLanguage(itemLanguage);

					// The row that opens a new item also carries that item's first option.
					optionSingleCorrect = new OptionSingleCorrect();
					option = new Option();
					optionLanguage = new OptionLanguage();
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

					optionSingleCorrect.setOptionLanguageID(rsItem
							.getLong("OL.OPTIONLANGUAGEID"));

					if (rsItem.getString("OSC.OPTIONTEXT") != null
							&& !rsItem.getString("OSC.OPTIONTEXT").isEmpty()) {
						optionSingleCorrect
								.setOptionText(StringEscapeUtils
										.unescapeHtml(AESHelper
												.decrypt(rsItem
														.getString("OSC.OPTIONTEXT"),
														key)));
					}

					if (rsItem.getString("OSC.OPTIONIMAGE") != null
							&& !rsItem.getString("OSC.OPTIONIMAGE").isEmpty()) {
						optionSingleCorrect.setOptionImage(rsItem
								.getString("OSC.OPTIONIMAGE"));
					}

					optionLanguage.setOption(option);
					optionSingleCorrect.setOptionLanguage(optionLanguage);

					optionSingleCorrects.add(optionSingleCorrect);

				}

			}
			// No later row triggers the close for the last item, so it is added here.
			multipleChoiceSingleCorrect.setOptionList((optionSingleCorrects));
			itemAnswersViewModel
					.setMultipleChoiceSingleCorrect(multipleChoiceSingleCorrect);
			itemAnswersViewModel.setItemType(ItemType.MCSC);
			listItemAnswersViewModel.add(itemAnswersViewModel);
			// Drops entries that ItemAnswersViewModel equality treats as duplicates, keeping
			// first-seen order.
			Set<ItemAnswersViewModel> setOfItemAnsViewModel = new LinkedHashSet<ItemAnswersViewModel>(listItemAnswersViewModel);
			List<ItemAnswersViewModel> finalListOfItemAnsViewModel = new ArrayList<ItemAnswersViewModel>(setOfItemAnsViewModel);
			return finalListOfItemAnsViewModel;

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured while fetching ItemAnsersDetails record-getItemAndAnswersDetailsUsingItemList ",
					e);
			// Any failure yields null rather than an empty list.
			return null;
		} finally {
			// Each close has its own try so that a failure closing one resource still lets the
			// later ones close. They are released in reverse order of opening.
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

}
