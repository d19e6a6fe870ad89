/*
 * Builds the answer-review data for one candidate's paper from the local database. It returns one
 * view model per item of the candidate's exam that belongs to an item bank. A public entry method
 * first resolves the CANDIDATEEXAM id and lists the item ids.
 * getItemAndAnswersDetailsUsingItemList then dispatches each item by its stored type to a details
 * method, which loads the item text and image, the options with their correctness, and the
 * candidate's chosen options in the candidate's paper language. Every query opens and closes its
 * own connection from one shared ISqlOperation. Failures are logged and swallowed, so callers get
 * empty or partly filled results rather than exceptions.
 */
package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesclient.viewmodel.ItemAnswersViewModel;
import mkcl.oesserver.model.DifficultyLevel;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.ItemType;
import mkcl.oesserver.model.MultipleChoiceMultipleCorrect;
import mkcl.oesserver.model.MultipleChoiceSingleCorrect;
import mkcl.oesserver.model.Option;
import mkcl.oesserver.model.OptionLanguage;
import mkcl.oesserver.model.OptionMultipleCorrect;
import mkcl.oesserver.model.OptionPictureIdentification;
import mkcl.oesserver.model.OptionSingleCorrect;
import mkcl.oesserver.model.PictureIdentification;
import mkcl.oesserver.model.PictureIdentificatonImg;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ItemAnswersServicesImpl implements IItemAnswersServices {
	private static final Logger LOGGER = LoggerFactory.getLogger(ItemAnswersServicesImpl.class);
	/**
	 * Source of every connection in this class. Each method asks it for a fresh connection and
	 * closes that connection in its own finally block. While a details method still holds its
	 * connection open, the helpers it calls open further connections of their own.
	 */
	private ISqlOperation icrudItemAnswersServices = new ISqlOperationImpl();

	/**
	 * Prefixes for the log lines written when closing a result set, statement or connection fails.
	 * The method name is appended to each one.
	 */
	private final static String CONNECTIONCLOSEEXCEPTION = "Exception Occured while closing connection: ";
	private final static String RESULTSETCLOSEEXCEPTION = "Exception Occured while Closing result set: ";
	private final static String STATEMENTCLOSEEXCEPTION = "Exception Occured while Closing statement: ";

	/**
	 * Column labels read back from the result sets. They must match the "as" aliases in the SQL
	 * strings. JDBC looks up labels without regard to case, so "Itemtext" matches the alias
	 * written the same way, and would also match ITEMTEXT.
	 */
	private final static String FKITEMID = "FKITEMID";
	private final static String ITEMTEXT = "Itemtext";
	private final static String ITEMLANGUAGEID = "ITEMLANGUAGEID";
	private final static String ITEMIMAGE = "ITEMIMAGE";

	private final static String JUSTIFICATION = "JUSTIFICATION";
	private final static String JUSTIFICATIONIMAGE = "JUSTIFICATIONIMAGE";
	private final static String OPTIONLANGUAGEID = "OPTIONLANGUAGEID";
	private final static String FKOPTIONID = "FKOPTIONID";
	private final static String OPTIONID = "OPTIONID";
	private final static String OPTIONSEQUENCENO = "OPTIONSEQUENCENO";
	private final static String OPTIONTEXT = "OPTIONTEXT";
	private final static String OPTIONIMAGE = "OPTIONIMAGE";
	private final static String FKOPTIONLANGUAGEID = "FKOPTIONLANGUAGEID";
	private final static String ISCORRECT = "ISCORRECT";

	/**
	 * Aliases used only by the three candidate-answer queries. COPTIONID is the option the
	 * candidate chose, and USERANSWER is CANDIDATEANSWER.ISCORRECT for that choice.
	 */
	private final static String COPTIONID = "COPTIONID";
	private final static String USERANSWER = "USERANSWER";
	private final static int THREE = 3;
	private final static int FOUR = 4;
	private final static int FIVE = 5;

	/**
	 * Resolves the candidate exam id first, because both the item-list query and every per-item
	 * lookup filter on it. If no CANDIDATEEXAM row matches, the id is 0 and the item query finds
	 * nothing, so an empty list comes back. Any exception is logged, and whatever list exists at
	 * that point is returned.
	 */
	@Override
	public List<ItemAnswersViewModel> getItemAndAnswersDetails(long itemBankId, long examEventId, long paperId,
			long candidateId) {
		List<ItemAnswersViewModel> listItemAnswersViewModels = new ArrayList<ItemAnswersViewModel>();
		List<Item> listItem = new ArrayList<Item>();

		try {
			long candidateExamId = getCandidateExamId(candidateId, paperId, examEventId);
			listItem = getItemListByItemBankId(itemBankId, examEventId, paperId, candidateId, candidateExamId);
			// The list from getItemListByItemBankId is never null, so in practice this only skips
			// the per-item work when no item qualified.
			if (null!=listItem && listItem.size() > 0) {
				listItemAnswersViewModels = getItemAndAnswersDetailsUsingItemList(listItem, itemBankId, examEventId, candidateExamId,
						candidateId, paperId);
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching records-getItemAndAnswersDetails: ",e);
		}
		return listItemAnswersViewModels;
	}

	/**
	 * Lists the ids of the items from one bank that this candidate exam holds. Only items whose
	 * association row has ITEMSTATUS 2 or 3 and a non-null ISCORRECT are included, in the order of
	 * CANDIDATEEXAMITEMID. Each returned Item carries only its id.
	 */
	private List<Item> getItemListByItemBankId(long itemBankId, long examEventId, long paperId, long candidateId,
			long candidateExamId) {
		List<Item> listItem = new ArrayList<Item>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// The four long ids are written straight into the query text, so the prepared
			// statement has no parameters to bind. The subquery narrows the items to those of the
			// matching CANDIDATEEXAM rows with the status and ISCORRECT filter. The outer join to
			// CANDIDATEITEMASSOCIATION, restricted to candidateExamId, supplies the ordering
			// column.
			String fetchOneSQL = (new StringBuilder()
					.append(
							"SELECT distinct ibia.FKITEMBANKID,ib.NAME, ibia.FKITEMID "
									+ " FROM ITEMBANKITEMASSOCIATION ibia "
									+ "inner join ITEMBANK ib on ib.ITEMBANKID=ibia.FKITEMBANKID "
									+ "inner join CANDIDATEITEMASSOCIATION cia on cia.FKITEMID=ibia.FKITEMID "
									+ "where ibia.FKITEMBANKID=")
					.append(itemBankId)
					.append(" and ibia.FKITEMID in(select distinct cia.FKITEMID from CANDIDATEEXAM ce "
							+ "inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
							+ "where cia.ITEMSTATUS in (2,3) and (cia.ISCORRECT IS NOT NULL) and ce.FKEXAMEVENTID=")
					.append(examEventId).append(" and ce.FKPAPERID=").append(paperId).append(" and ce.FKCANDIDATEID=")
					.append(candidateId).append(") and cia.FKCANDIDATEEXAMID= ").append(candidateExamId)
					.append(" order by cia.CANDIDATEEXAMITEMID ").toString());
			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				
				Item item = new Item();
				item.setItemID(rs.getLong(FKITEMID));
				listItem.add(item);
			}
			
		} catch (Exception e) {
			// On failure, the list keeps the items read before the error and is returned as is.
			LOGGER.error("Exception Occured while fetching list of item id by item bank id-getItemListByItemBankId: ", e);
		} finally {
			// Closes in the reverse order of opening. Each close sits in its own try, so a failure
			// closing the result set still lets the statement and the connection be closed.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing result set: -getItemListByItemBankId: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: -getItemListByItemBankId: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection: -getItemListByItemBankId: ", e);
			}
		}
		return listItem;
	}

	/**
	 * Turns each item into a view model by type. A failing item is logged and keeps the model
	 * built so far, and the loop goes on with the next item.
	 */
	@Override
	public List<ItemAnswersViewModel> getItemAndAnswersDetailsUsingItemList(List<Item> listItem, long itemBankId,
			long examEventId, long candidateExamId, long candidateId, long paperId) {
		List<ItemAnswersViewModel> listItemAnswersViewModel = new ArrayList<ItemAnswersViewModel>();
		// A new analysis-service instance is made per call. It is used only to read each item's
		// type.
		QuestionByQusetionAnalysisServicesImpl questionByQusetionAnalysisServicesImplObj= new QuestionByQusetionAnalysisServicesImpl();
		try {
			
			if (null!=listItem && listItem.size() > 0) {
				for (Item item : listItem) {
					
					// A fresh, empty model per item. If the type matches none of the three
					// branches, this empty model is still added to the result.
					ItemAnswersViewModel objItemAnswersViewModel = new ItemAnswersViewModel();
					try {
					// The item type comes back as a numeric string and is used as an ordinal. For
					// example, "1" selects ItemType.values()[1]. This depends on the enum
					// declaration order matching the stored numbers. A non-numeric or out-of-range
					// value throws and is logged for this item only.
					String itemType = questionByQusetionAnalysisServicesImplObj.getItemType(item.getItemID());
					if (ItemType.MCSC == ItemType.values()[Integer.parseInt(itemType)]) {
						objItemAnswersViewModel = getMultipleChoiceSingleCorrectItemDetails(item.getItemID(),
								examEventId, candidateExamId, candidateId);
						// getdifficultyLevel returns "" when the item has no
						// ITEMBANKITEMASSOCIATION row for this bank. Integer.parseInt("") then
						// throws for this item only. The stored value is also used as a
						// DifficultyLevel ordinal.
						String difficultyLevel = getdifficultyLevel(itemBankId, item.getItemID());
						objItemAnswersViewModel
								.setDifficultyLevel(DifficultyLevel.values()[Integer.parseInt(difficultyLevel)]);
						// Correctness comes from CANDIDATEITEMASSOCIATION.ISCORRECT, looked up by
						// candidate, exam event and paper rather than by candidateExamId.
						objItemAnswersViewModel.setIsCorrectAnswer(getitemAnswer(candidateId, item.getItemID(), examEventId, paperId));
					} else if (ItemType.MCMC == ItemType.values()[Integer.parseInt(itemType)]) {
						objItemAnswersViewModel = getMultipleChoiceMultipleCorrectItemDetails(item.getItemID(),
								examEventId, candidateExamId, candidateId);
						String difficultyLevel = getdifficultyLevel(itemBankId, item.getItemID());
						objItemAnswersViewModel
								.setDifficultyLevel(DifficultyLevel.values()[Integer.parseInt(difficultyLevel)]);
						objItemAnswersViewModel.setIsCorrectAnswer(getitemAnswer(candidateId, item.getItemID(), examEventId, paperId));
					} else if (ItemType.PI == ItemType.values()[Integer.parseInt(itemType)]) {
						objItemAnswersViewModel = getPictureIdentificationItemDetails(item.getItemID(), examEventId,
								candidateExamId, candidateId);
						String difficultyLevel = getdifficultyLevel(itemBankId, item.getItemID());
						objItemAnswersViewModel
								.setDifficultyLevel(DifficultyLevel.values()[Integer.parseInt(difficultyLevel)]);
						objItemAnswersViewModel.setIsCorrectAnswer(getitemAnswer(candidateId, item.getItemID(), examEventId, paperId));
					}
					} catch (Exception e) {
						LOGGER.error("Exception Occured while fetching item details-getItemAndAnswersDetailsUsingItemList: ", e);
					}

					// The add sits outside the inner try, so each input item adds exactly one
					// model, in input order. With three items and one failing lookup, the result
					// still has three entries.
					listItemAnswersViewModel.add(objItemAnswersViewModel);
				}
				// Returns the same list as the final return below. The fall-through path is taken
				// only for a null or empty input, or when an exception escapes the loop.
				return listItemAnswersViewModel;
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching ItemAnsersDetails record-getItemAndAnswersDetailsUsingItemList ",		e);
		}
		return listItemAnswersViewModel;
	}

	/**
	 * Loads one item of the MultipleChoiceSingleCorrect kind in the candidate's paper language.
	 * That is the item text (decrypted) and image, its options, and the options the candidate
	 * chose. examEventID is not used by the query.
	 */
	public ItemAnswersViewModel getMultipleChoiceSingleCorrectItemDetails(long itemId, long examEventID,
			long candidateExamId, long candidateId) {
		ItemAnswersViewModel itemAnswersViewModel = new ItemAnswersViewModel();
		MultipleChoiceSingleCorrect multipleChoiceSingleCorrect = new MultipleChoiceSingleCorrect();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		long itemLanguageID = 0;
		String decryptedItemText ="";
		String itemImage ="";
		try {
			// Joining CANDIDATEEXAM on CANDIDATEPAPERLANGUAGE = ITL.FKLANGUAGEID picks the
			// ITEMLANGUAGE row in the language this candidate exam was taken in. Deleted items and
			// deleted language rows are excluded.
			String fetchOneSQL = "select "
					+ " MCSC.ITEMTEXT as Itemtext,MCSC.ITEMIMAGE as ITEMIMAGE, ITL.ITEMLANGUAGEID " + " from  ITEM IT "
					+ "INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID " + " INNER JOIN "
					+ " MULTIPLECHOICESINGLECORRECT MCSC ON "
					+ " MCSC.FKITEMLANGUAGEID = ITL.ITEMLANGUAGEID" + " INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE=ITL.FKLANGUAGEID"
					+" where "
					+ "  CE.CANDIDATEEXAMID=? and  IT.ITEMID = ? and IT.DELETED=0 and ITL.DELETED=0 ";
			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setLong(2, itemId);
			rs = preparedStatement.executeQuery();
			// If several rows match, the values of the last row win. If none match, itemLanguageID
			// stays 0, the text stays "", and the option and answer queries below run with
			// language id 0.
			while (rs.next()) {
				String itemText = rs.getString(ITEMTEXT);
				decryptedItemText = getDecryptedText(itemText);
				itemLanguageID = rs.getLong(ITEMLANGUAGEID);
				itemImage = rs.getString(ITEMIMAGE);
			}
			// getMCSCOptionList returns a new object that replaces the one created above. The item
			// language, text and image must therefore be set after this call, or they would be
			// lost with the discarded object.
			multipleChoiceSingleCorrect = getMCSCOptionList(itemId, itemLanguageID);
			ItemLanguage itemlang = new ItemLanguage();
			itemlang.setFkItemID(itemId);
			multipleChoiceSingleCorrect.setItemLanguage(itemlang);
			multipleChoiceSingleCorrect.setItemText(decryptedItemText);
			multipleChoiceSingleCorrect.setItemImage(itemImage);
			itemAnswersViewModel.setMultipleChoiceSingleCorrect(multipleChoiceSingleCorrect);
			// The candidate's answers are filtered by the same itemLanguageID, so they line up
			// with the options just loaded.
			itemAnswersViewModel.setCandidateAnswersList(
					getMCSCUserAnswerOptionList(itemId, candidateExamId, candidateId, itemLanguageID));
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All record: MCSC item details-getMultipleChoiceSingleCorrectItemDetails: ",
					e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error(RESULTSETCLOSEEXCEPTION+"-getMultipleChoiceSingleCorrectItemDetails: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error( STATEMENTCLOSEEXCEPTION+"-getMultipleChoiceSingleCorrectItemDetails: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION+"-getMultipleChoiceSingleCorrectItemDetails: ", e);
			}
		}
		return itemAnswersViewModel;
	}

	/**
	 * Reads every non-deleted option of the item in one item language, joined to its
	 * single-correct option text and image. There is no ORDER BY, so the list order is whatever
	 * the database returns. OPTIONSEQUENCENO is kept on each Option for ordering.
	 */
	public MultipleChoiceSingleCorrect getMCSCOptionList(long itemID, long itemLangaugeId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		MultipleChoiceSingleCorrect multipleChoiceSingleCorrect = new MultipleChoiceSingleCorrect();
		List<OptionSingleCorrect> optionSingleCorrectList = new ArrayList<OptionSingleCorrect>();
		try {
			// OPTIONLANGUAGE supplies the justification and its ids, OPTIONSINGLECORRECT the
			// encrypted text and image, and ITEMOPTION the correctness flag and sequence number.
			String fetchOneSQL = "select  OPL.JUSTIFICATION as JUSTIFICATION, OPL.JUSTIFICATIONIMAGE as JUSTIFICATIONIMAGE, OSC.OPTIONIMAGE as OPTIONIMAGE, ITO.OPTIONSEQUENCENO as OPTIONSEQUENCENO, ITO.OPTIONID as OPTIONID, OPL.FKOPTIONID as FKOPTIONID, OPL.OPTIONLANGUAGEID as OPTIONLANGUAGEID, OSC.OPTIONLANGUAGEID as FKOPTIONLANGUAGEID, OSC.OPTIONTEXT as OPTIONTEXT, ITO.ISCORRECT as ISCORRECT from  OPTIONLANGUAGE OPL "
					+ "INNER JOIN OPTIONSINGLECORRECT OSC ON OSC.OPTIONLANGUAGEID = OPL.OPTIONLANGUAGEID "
					+ "INNER JOIN  ITEMOPTION ITO ON ITO.OPTIONID = OPL.FKOPTIONID where  ITO.FKITEMID = ?  and OPL.FKITEMLANGUAGEID = ? and ITO.DELETED=0 and OPL.DELETED= 0";
			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, itemID);
			preparedStatement.setLong(2, itemLangaugeId);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				OptionSingleCorrect optionSingleCorrect = new OptionSingleCorrect();
				OptionLanguage optionLanguage = new OptionLanguage();
				Option option = new Option();
				
				optionLanguage.setJustification(rs.getString(JUSTIFICATION));
				optionLanguage.setJustificationImage(rs.getString(JUSTIFICATIONIMAGE));
				// OPTIONLANGUAGEID comes from OPTIONLANGUAGE, and FKOPTIONLANGUAGEID is
				// OSC.OPTIONLANGUAGEID under an alias. The join makes the two equal on every row.
				optionLanguage.setOptionLanguageID(rs.getLong(OPTIONLANGUAGEID));
				optionLanguage.setFkOptionID(rs.getLong(FKOPTIONID));
				// JDBC getBoolean returns false for SQL NULL, so an option with no stored
				// ISCORRECT reads as incorrect.
				option.setIsCorrect(rs.getBoolean(ISCORRECT));
				option.setOptionID(rs.getLong(OPTIONID));
				option.setOptionSequenceNo(rs.getInt(OPTIONSEQUENCENO));
				optionLanguage.setOption(option);
				// A null OPTIONTEXT becomes "" through getDecryptedText, and so does text that
				// fails to decrypt.
				optionSingleCorrect.setOptionText(getDecryptedText(rs.getString(OPTIONTEXT)));
				optionSingleCorrect.setOptionImage(rs.getString(OPTIONIMAGE));
				optionSingleCorrect.setOptionLanguage(optionLanguage);
				optionSingleCorrect.setOptionLanguageID(rs.getLong(FKOPTIONLANGUAGEID));
				optionSingleCorrectList.add(optionSingleCorrect);
				

				// The same list reference is set again on every row, which ends with the same
				// result as setting it once. When no row comes back it is never set, and the
				// option list stays as the model's constructor leaves it.
				multipleChoiceSingleCorrect.setOptionList(optionSingleCorrectList);
				
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All record:MCSC option list-getMCSCOptionList: ",e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error(RESULTSETCLOSEEXCEPTION+"-getMCSCOptionList: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(STATEMENTCLOSEEXCEPTION+"-getMCSCOptionList: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION+"-getMCSCOptionList: ", e);
			}
		}
		return multipleChoiceSingleCorrect;
	}

	/**
	 * Lists the options this candidate chose for one item, limited to options that exist in the
	 * given item language and have a single-correct option row. One CandidateAnswer is made per
	 * joined row.
	 */
	public List<CandidateAnswer> getMCSCUserAnswerOptionList(long itemID, long candidateExamId, long candidateId,
			long itemLangaugeId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		List<CandidateAnswer> candidateAnswerList = new ArrayList<CandidateAnswer>();
		try {
			// CANDIDATEANSWER is tied to the candidate's exam through CANDIDATEEXAMITEMID. The CIA
			// filters on exam, item and candidate keep answers from other exams or candidates out.
			String fetchOneSQL = "select "
					+ " CANS.OPTIONID as COPTIONID, CANS.ISCORRECT as USERANSWER,CANS.FKITEMID as FKITEMID,CANS.OPTIONIMAGE as OPTIONIMAGE from "
					+ "  CANDIDATEANSWER CANS INNER JOIN "
					+ "  ITEMOPTION ITO ON CANS.FKITEMID = ITO.FKITEMID and CANS.OPTIONID = ITO.OPTIONID "
					+ "INNER JOIN  CANDIDATEITEMASSOCIATION CIA ON  CIA.CANDIDATEEXAMITEMID = CANS.CANDIDATEEXAMITEMID "
					+ "INNER JOIN  OPTIONLANGUAGE OPL ON  ITO.OPTIONID = OPL.FKOPTIONID "
					+ "INNER JOIN   OPTIONSINGLECORRECT OSC ON OSC.OPTIONLANGUAGEID = OPL.OPTIONLANGUAGEID "
					+ " where "
					+ "ITO.FKITEMID = ? and OPL.FKITEMLANGUAGEID = ? and CIA.FKCANDIDATEEXAMID = ? and CIA.FKITEMID = ? and CIA.FKCANDIDATEID = ? and ITO.DELETED=0 and OPL.DELETED= 0";
			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, itemID);
			preparedStatement.setLong(2, itemLangaugeId);
			preparedStatement.setLong(3, candidateExamId);
			// The item id is bound twice: once for ITEMOPTION and once for
			// CANDIDATEITEMASSOCIATION.
			preparedStatement.setLong(4, itemID);
			preparedStatement.setLong(	5, candidateId);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				CandidateAnswer candidateAnswer = new CandidateAnswer();
				candidateAnswer.setOptionID(rs.getLong(COPTIONID));
				// USERANSWER is CANDIDATEANSWER.ISCORRECT for the chosen option, and a NULL reads
				// as false.
				candidateAnswer.setIsCorrect(rs.getBoolean(USERANSWER));
				candidateAnswer.setFkItemID(rs.getLong(FKITEMID));
				candidateAnswer.setOptionImage(rs.getString(OPTIONIMAGE));
				candidateAnswerList.add(candidateAnswer);
			}
		} catch (Exception e) {

			LOGGER.error("Exception Occured while fetching All record:MCSC answer option list-getMCSCUserAnswerOptionList:  ",e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error(RESULTSETCLOSEEXCEPTION+"-getMCSCUserAnswerOptionList: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(STATEMENTCLOSEEXCEPTION+"-getMCSCUserAnswerOptionList: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION+"-getMCSCUserAnswerOptionList: ", e);
			}
		}
		return candidateAnswerList;
	}

	
	/**
	 * Same flow as the single-correct details method, over MULTIPLECHOICEMULTIPLECORRECT. The item
	 * row is picked in the candidate's paper language, then the options and the candidate's
	 * choices for that language id are added. examEventID is not used.
	 */
	public ItemAnswersViewModel getMultipleChoiceMultipleCorrectItemDetails(long itemId, long examEventID,
			long candidateExamId, long candidateId) {
		ItemAnswersViewModel itemAnswersViewModel = new ItemAnswersViewModel();
		MultipleChoiceMultipleCorrect multipleChoiceMultipleCorrect = new MultipleChoiceMultipleCorrect();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		long itemLanguageID = 0l;
		String itemImage ="";
		String decryptedItemText="";
		try {
			// Only non-deleted ITEM and ITEMLANGUAGE rows whose language equals the candidate
			// exam's CANDIDATEPAPERLANGUAGE match.
			String fetchOneSQL = "select "
					+ "MCMC.ITEMTEXT as Itemtext,MCMC.ITEMIMAGE as  ITEMIMAGE, ITL.ITEMLANGUAGEID from ITEM IT "
					+ " INNER JOIN  ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID "
					+ " INNER JOIN  MULTIPLECHOICEMULTIPLECORRECT MCMC ON  MCMC.FKITEMLANGUAGEID=ITL.ITEMLANGUAGEID "
					+ " INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE=ITL.FKLANGUAGEID "
					+" where  "
					+ "CE.CANDIDATEEXAMID=? and IT.ITEMID = ? "
					+ " and IT.DELETED=0 and ITL.DELETED=0 ";
			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setLong(2, itemId);
			rs = preparedStatement.executeQuery();
			// Last matching row wins. With no row, the language id 0 and the empty text are passed
			// on to the option queries.
			while (rs.next()) {
				String itemText = rs.getString(ITEMTEXT);
				decryptedItemText = getDecryptedText(itemText);
				itemLanguageID = rs.getLong(ITEMLANGUAGEID);
				itemImage = rs.getString(ITEMIMAGE);
			
			}
			// The option call builds the returned object, so the item fields are filled in only
			// after it.
			multipleChoiceMultipleCorrect = getMCMCOptionList(itemId, itemLanguageID);
			ItemLanguage itemlang = new ItemLanguage();
			itemlang.setFkItemID(itemId);
			multipleChoiceMultipleCorrect.setItemLanguage(itemlang);
			multipleChoiceMultipleCorrect.setItemText(decryptedItemText);
			multipleChoiceMultipleCorrect.setItemImage(itemImage);
			itemAnswersViewModel.setMultipleChoiceMultipleCorrect(multipleChoiceMultipleCorrect);
			itemAnswersViewModel.setCandidateAnswersList(
					getMCMCUserAnswerOptionList(itemId, candidateExamId, candidateId, itemLanguageID));
		} catch (Exception e) {

			LOGGER.error("Exception Occured while fetching All record: MCMC item details-getMultipleChoiceMultipleCorrectItemDetails: ",		e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error(RESULTSETCLOSEEXCEPTION+"-getMultipleChoiceMultipleCorrectItemDetails: ",	e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error( STATEMENTCLOSEEXCEPTION+"-getMultipleChoiceMultipleCorrectItemDetails: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION+"-getMultipleChoiceMultipleCorrectItemDetails: ",e);
			}
		}
		return itemAnswersViewModel;
	}

	/**
	 * Reads the item's non-deleted options in one language from OPTIONMULTIPLECORRECT. Several
	 * options may carry a true ISCORRECT here. The row shape is the same as getMCSCOptionList and
	 * has no ORDER BY.
	 */
	public MultipleChoiceMultipleCorrect getMCMCOptionList(long itemID, long itemLangaugeId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		MultipleChoiceMultipleCorrect multipleChoiceMultipleCorrect = new MultipleChoiceMultipleCorrect();
		List<OptionMultipleCorrect> optionMultipleCorrectList = new ArrayList<OptionMultipleCorrect>();
		try {
			// Column aliases match the label constants above. OMC.OPTIONLANGUAGEID is exposed as
			// FKOPTIONLANGUAGEID.
			String fetchOneSQL = "select  OPL.JUSTIFICATION as JUSTIFICATION, OPL.JUSTIFICATIONIMAGE as JUSTIFICATIONIMAGE, OMC.OPTIONIMAGE as OPTIONIMAGE, ITO.OPTIONID as OPTIONID, ITO.OPTIONSEQUENCENO as OPTIONSEQUENCENO, OPL.FKOPTIONID as FKOPTIONID, OPL.OPTIONLANGUAGEID as OPTIONLANGUAGEID, OMC.OPTIONLANGUAGEID as FKOPTIONLANGUAGEID, OMC.OPTIONTEXT as OPTIONTEXT, ITO.ISCORRECT as ISCORRECT from  OPTIONLANGUAGE OPL "
					+ "INNER JOIN OPTIONMULTIPLECORRECT OMC ON  OMC.OPTIONLANGUAGEID = OPL.OPTIONLANGUAGEID "
					+ " INNER JOIN  ITEMOPTION ITO ON ITO.OPTIONID = OPL.FKOPTIONID "
					+ " where ITO.FKITEMID = ?  and OPL.FKITEMLANGUAGEID = ? "
					+ " and ITO.DELETED=0 and OPL.DELETED= 0";
			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, itemID);
			preparedStatement.setLong(2, itemLangaugeId);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				OptionMultipleCorrect optionMultipleCorrect = new OptionMultipleCorrect();
				OptionLanguage optionLanguage = new OptionLanguage();
				Option option = new Option();
				optionLanguage.setJustification(rs.getString(JUSTIFICATION));
				optionLanguage.setJustificationImage(rs.getString(JUSTIFICATIONIMAGE));
				optionLanguage.setOptionLanguageID(rs.getLong(OPTIONLANGUAGEID));
				optionLanguage.setFkOptionID(rs.getLong(FKOPTIONID));
				option.setIsCorrect(rs.getBoolean(ISCORRECT));
				option.setOptionID(rs.getLong(OPTIONID));
				option.setOptionSequenceNo(rs.getInt(	OPTIONSEQUENCENO));
				optionLanguage.setOption(option);
				optionMultipleCorrect.setOptionText(getDecryptedText(rs.getString(	OPTIONTEXT)));
				optionMultipleCorrect.setOptionImage(rs.getString(OPTIONIMAGE));
				optionMultipleCorrect.setOptionLanguage(optionLanguage);
				optionMultipleCorrect.setOptionLanguageID(rs.getLong(FKOPTIONLANGUAGEID));
				optionMultipleCorrectList.add(optionMultipleCorrect);
				// Set on each row with the same list, and never set when the query returns
				// nothing.
				multipleChoiceMultipleCorrect.setOptionList(optionMultipleCorrectList);
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All record:MCMC optionlist-getMCMCOptionList", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error(RESULTSETCLOSEEXCEPTION+"-getMCMCOptionList: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(STATEMENTCLOSEEXCEPTION+"-getMCMCOptionList: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION+"-getMCMCOptionList: ",e);
			}
		}
		return multipleChoiceMultipleCorrect;
	}

	/**
	 * Returns every option the candidate chose for one item of the multiple-correct kind, so
	 * several answers per item are expected. Rows are limited to the given language and to this
	 * candidate's exam.
	 */
	public List<CandidateAnswer> getMCMCUserAnswerOptionList(long itemID, long candidateExamId, long candidateId,
			long itemLangaugeId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		List<CandidateAnswer> candidateAnswerList = new ArrayList<CandidateAnswer>();
		try {
			// Same join chain as the single-correct answer query, with OPTIONMULTIPLECORRECT as
			// the last join.
			String fetchOneSQL = "select "
					+ " CANS.OPTIONID as COPTIONID, CANS.ISCORRECT as USERANSWER,CANS.FKITEMID  as FKITEMID,CANS.OPTIONIMAGE as OPTIONIMAGE from  "
					+ "CANDIDATEANSWER CANS INNER JOIN "
					+ " ITEMOPTION ITO ON CANS.FKITEMID = ITO.FKITEMID and CANS.OPTIONID = ITO.OPTIONID "
					+ "INNER JOIN  CANDIDATEITEMASSOCIATION CIA ON  CIA.CANDIDATEEXAMITEMID = CANS.CANDIDATEEXAMITEMID "
					+ " INNER JOIN  OPTIONLANGUAGE OPL ON  ITO.OPTIONID = OPL.FKOPTIONID "
					+ " INNER JOIN   OPTIONMULTIPLECORRECT OMC ON OMC.OPTIONLANGUAGEID = OPL.OPTIONLANGUAGEID "
					+" where "
					+ "ITO.FKITEMID = ? and OPL.FKITEMLANGUAGEID = ? "
					+ " and CIA.FKCANDIDATEEXAMID = ? "
					+ " and CIA.FKITEMID = ? and CIA.FKCANDIDATEID = ? and ITO.DELETED=0 and OPL.DELETED= 0";
			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, itemID);
			preparedStatement.setLong(2, itemLangaugeId);
			preparedStatement.setLong(3, candidateExamId);
			preparedStatement.setLong(4, itemID);
			preparedStatement.setLong(5, candidateId);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				CandidateAnswer candidateAnswer = new CandidateAnswer();
				candidateAnswer.setOptionID(rs.getLong(COPTIONID));
				// A NULL CANDIDATEANSWER.ISCORRECT reads as false.
				candidateAnswer.setIsCorrect(rs.getBoolean(USERANSWER));
				candidateAnswer.setOptionImage(rs.getString(OPTIONIMAGE));
				candidateAnswerList.add(candidateAnswer);
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All record:MCMC answer optionlist-getMCMCUserAnswerOptionList: ",e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error(RESULTSETCLOSEEXCEPTION+"-getMCMCUserAnswerOptionList: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(STATEMENTCLOSEEXCEPTION+"-getMCMCUserAnswerOptionList: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION+"-getMCMCUserAnswerOptionList: ",e);
			}
		}
		return candidateAnswerList;
	}

	/**
	 * Loads a picture-identification item in the candidate's paper language: decrypted text, the
	 * list of item images, options, and the candidate's choices. Unlike the other two kinds, the
	 * images come from a separate table, not from an ITEMIMAGE column. examEventID is not used.
	 */
	public ItemAnswersViewModel getPictureIdentificationItemDetails(long itemId, long examEventID,
			long candidateExamId, long candidateId) {

		ItemAnswersViewModel itemAnswersViewModel = new ItemAnswersViewModel();
		PictureIdentification pictureIdentification = new PictureIdentification();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String decryptedItemText ="";
		long itemLanguageID = 0;
		try {
			// Only the text and the language id are selected. The images are fetched next by
			// language id.
			String fetchOneSQL = "select "
					+ " PI.ITEMTEXT as Itemtext, ITL.ITEMLANGUAGEID  from  "
					+ " ITEM IT INNER JOIN "
					+ " ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID " + " INNER JOIN "
					+ " PICTUREIDENTIFICATION PI ON " 
					+ " PI.FKITEMLANGUAGEID=ITL.ITEMLANGUAGEID"
					+" INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE=ITL.FKLANGUAGEID "
					+" where "
					+ " CE.CANDIDATEEXAMID=? and IT.ITEMID = ? " + " and IT.DELETED=0 and ITL.DELETED=0 ";
			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setLong(2, itemId);
			rs = preparedStatement.executeQuery();
			// Last row wins. With no match, itemLanguageID stays 0 and the image, option and
			// answer lookups run with 0.
			while (rs.next()) {
				String itemText = rs.getString(ITEMTEXT);
				decryptedItemText = getDecryptedText(itemText);
				itemLanguageID = rs.getLong(ITEMLANGUAGEID);
			}
			List<PictureIdentificatonImg> pictureIdentificatonImgList = new ArrayList<PictureIdentificatonImg>();
			// Must run before getPIOptionList replaces pictureIdentification. The images are
			// attached to the replacement afterwards.
			pictureIdentificatonImgList = getPictureImgList(itemLanguageID);
			// Returns a new PictureIdentification carrying the options. The language, text and
			// image list are set on it only after this call.
			pictureIdentification = getPIOptionList(itemId, itemLanguageID);
			ItemLanguage itemlang = new ItemLanguage();
			itemlang.setFkItemID(itemId);
			pictureIdentification.setItemLanguage(itemlang);
			pictureIdentification.setItemText(decryptedItemText);
			pictureIdentification.setPictureIdentificatonImgList(pictureIdentificatonImgList);
			itemAnswersViewModel.setPictureIdentification(pictureIdentification);
			itemAnswersViewModel.setCandidateAnswersList(
					getPIUserAnswerOptionList(itemId, candidateExamId, candidateId, itemLanguageID));
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All record: PI item Details-getPictureIdentificationItemDetails: ",	e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error(RESULTSETCLOSEEXCEPTION+"-getPictureIdentificationItemDetails: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(STATEMENTCLOSEEXCEPTION+"-getPictureIdentificationItemDetails: ",	e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION+"-getPictureIdentificationItemDetails: ",e);
			}
		}
		return itemAnswersViewModel;
	}

	/**
	 * Returns one PictureIdentificatonImg per row of PICTUREIDENTIFICATONIMG for the item
	 * language. Only the image field is filled. The list is empty when nothing matches or the
	 * query fails.
	 */
	private List<PictureIdentificatonImg> getPictureImgList(long itemLanguageID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String itemImage = "";
		List<PictureIdentificatonImg> pictureIdentificatonImgList = new ArrayList<PictureIdentificatonImg>();
		try {
			String sqlForImage = "select "
					+ "ITEMIMAGE as itemImage from  PICTUREIDENTIFICATONIMG  " + " where FKITEMLANGUAGEID= ?";
			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatement = dbConnection.prepareStatement(sqlForImage);
			preparedStatement.setLong(1, itemLanguageID);
			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				PictureIdentificatonImg pictureIdentificatonImg = new PictureIdentificatonImg();
				// The lower-case label matches the alias "itemImage" in the query.
				itemImage = rs.getString("itemImage");
				pictureIdentificatonImg.setItemImage(itemImage);
				pictureIdentificatonImgList.add(pictureIdentificatonImg);
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All record: PI item image List-getPictureImgList: ",	e);
		} finally {

			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error(RESULTSETCLOSEEXCEPTION+"-getPictureImgList: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(STATEMENTCLOSEEXCEPTION+"-getPictureImgList: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION+"-getPictureImgList: ",e);
			}
		}
		return pictureIdentificatonImgList;

	}

	/**
	 * Reads the item's non-deleted options in one language from OPTIONPICTUREIDENTIFICATION. It
	 * builds the same Option and OptionLanguage pair as the other option lists, with no ORDER BY.
	 */
	public PictureIdentification getPIOptionList(long itemID, long itemLangaugeId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		PictureIdentification pictureIdentification = new PictureIdentification();
		List<OptionPictureIdentification> optionPictureIdentificationList = new ArrayList<OptionPictureIdentification>();
		try {
			String fetchOneSQL = "select  OPL.JUSTIFICATION as JUSTIFICATION, OPL.JUSTIFICATIONIMAGE as JUSTIFICATIONIMAGE, OPI.OPTIONIMAGE as OPTIONIMAGE, ITO.OPTIONID as OPTIONID, ITO.OPTIONSEQUENCENO as OPTIONSEQUENCENO, OPL.FKOPTIONID as FKOPTIONID, OPL.OPTIONLANGUAGEID as OPTIONLANGUAGEID, OPI.OPTIONLANGUAGEID as FKOPTIONLANGUAGEID,OPI.OPTIONTEXT as OPTIONTEXT, ITO.ISCORRECT as ISCORRECT  from  OPTIONLANGUAGE OPL "
					+ "INNER JOIN OPTIONPICTUREIDENTIFICATION OPI ON OPI.OPTIONLANGUAGEID = OPL.OPTIONLANGUAGEID  "
					+ "INNER JOIN  ITEMOPTION ITO ON ITO.OPTIONID = OPL.FKOPTIONID "
					+" where ITO.FKITEMID = ?  and  OPL.FKITEMLANGUAGEID = ? and ITO.DELETED=0 and OPL.DELETED= 0";
			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, itemID);
			preparedStatement.setLong(2, itemLangaugeId);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				OptionPictureIdentification optionPictureIdentification = new OptionPictureIdentification();
				OptionLanguage optionLanguage = new OptionLanguage();
				Option option = new Option();
				optionLanguage.setJustification(rs.getString(JUSTIFICATION));
				optionLanguage.setJustificationImage(rs.getString(JUSTIFICATIONIMAGE));
				optionLanguage.setOptionLanguageID(rs.getLong(OPTIONLANGUAGEID));
				optionLanguage.setFkOptionID(rs.getLong(FKOPTIONID));
				option.setIsCorrect(rs.getBoolean(ISCORRECT));
				option.setOptionID(rs.getLong(OPTIONID));
				option.setOptionSequenceNo(rs.getInt(	OPTIONSEQUENCENO));
				optionLanguage.setOption(option);
				// Option text is stored encrypted and decrypted here. A null or undecryptable
				// value becomes "".
				optionPictureIdentification.setOptionText(getDecryptedText(rs.getString(OPTIONTEXT)));
				optionPictureIdentification.setOptionimage(rs.getString(OPTIONIMAGE));
				optionPictureIdentification.setOptionLanguage(optionLanguage);
				optionPictureIdentification.setOptionLanguageID(rs.getLong(FKOPTIONLANGUAGEID));
				optionPictureIdentificationList.add(optionPictureIdentification);
				// The list is only attached once a row exists.
				pictureIdentification.setOptionList(optionPictureIdentificationList);
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All record:PI option list-getPIOptionList ",e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error(RESULTSETCLOSEEXCEPTION+"-getPIOptionList: ",e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(STATEMENTCLOSEEXCEPTION+"-getPIOptionList: ",e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION+"-getPIOptionList: ",e);
			}
		}
		return pictureIdentification;
	}

	/**
	 * Lists the candidate's chosen options for a picture-identification item, limited to the given
	 * language, this candidate exam and this candidate.
	 */
	public List<CandidateAnswer> getPIUserAnswerOptionList(long itemID, long candidateExamId, long candidateId,
			long itemLangaugeId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		List<CandidateAnswer> candidateAnswerList = new ArrayList<CandidateAnswer>();
		try {
			// Joins through OPTIONPICTUREIDENTIFICATION so that only options of this item kind in
			// that language produce rows.
			String fetchOneSQL = "select  CANS.OPTIONID as COPTIONID, CANS.ISCORRECT as USERANSWER,CANS.FKITEMID as FKITEMID,CANS.OPTIONIMAGE as OPTIONIMAGE from  "
					+ "CANDIDATEANSWER CANS INNER JOIN  ITEMOPTION ITO ON CANS.FKITEMID = ITO.FKITEMID and CANS.OPTIONID = ITO.OPTIONID "
					+ "INNER JOIN  CANDIDATEITEMASSOCIATION CIA ON  CIA.CANDIDATEEXAMITEMID = CANS.CANDIDATEEXAMITEMID "
					+ "INNER JOIN  OPTIONLANGUAGE OPL ON  ITO.OPTIONID = OPL.FKOPTIONID "
					+ "INNER JOIN   OPTIONPICTUREIDENTIFICATION OPI ON  OPI.OPTIONLANGUAGEID = OPL.OPTIONLANGUAGEID "
					+" where ITO.FKITEMID = ?  and OPL.FKITEMLANGUAGEID = ? "
					+ "and CIA.FKCANDIDATEEXAMID = ?  and CIA.FKITEMID = ? and CIA.FKCANDIDATEID = ? and ITO.DELETED=0 and OPL.DELETED= 0";
			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, itemID);
			preparedStatement.setLong(2, itemLangaugeId);
			preparedStatement.setLong(3, candidateExamId);
			preparedStatement.setLong(4, itemID);
			// Parameters 1 and 4 both take the item id, and 3 and 5 pin the candidate exam and the
			// candidate.
			preparedStatement.setLong(5, candidateId);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				CandidateAnswer candidateAnswer = new CandidateAnswer();
				candidateAnswer.setOptionID(rs.getLong(COPTIONID));
				candidateAnswer.setIsCorrect(rs.getBoolean(USERANSWER));
				candidateAnswer.setOptionImage(rs.getString(OPTIONIMAGE));
				candidateAnswerList.add(candidateAnswer);
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All record:PI user answer option list-getPIUserAnswerOptionList:  ",e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error(RESULTSETCLOSEEXCEPTION+"-getPIUserAnswerOptionList: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(STATEMENTCLOSEEXCEPTION+"-getPIUserAnswerOptionList: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION+"-getPIUserAnswerOptionList: ",e);
			}
		}
		return candidateAnswerList;
	}

	
	/**
	 * Returns the stored correctness of the candidate's response to one item. It is looked up by
	 * candidate, exam event and paper, not by CANDIDATEEXAM id.
	 */
	public boolean getitemAnswer(long candidateId, long itemId, long exanEventId, long paperId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		boolean answer = false;
		try {
			String fetchOneSQL = "select CIA.ISCORRECT as ANSWER from CANDIDATEEXAM CXAM " + "INNER JOIN "
					+ "CANDIDATEITEMASSOCIATION CIA ON CXAM.CANDIDATEEXAMID =CIA.FKCANDIDATEEXAMID "
					+ "where CXAM.FKCANDIDATEID= ? and CXAM.FKEXAMEVENTID= ? and CXAM.FKPAPERID= ? and CIA.FKITEMID= ?";
			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, candidateId);
			preparedStatement.setLong(2, exanEventId);
			preparedStatement.setLong(3, paperId);
			preparedStatement.setLong(4, itemId);
			rs = preparedStatement.executeQuery();
			// If several CANDIDATEEXAM rows match, the last row read decides. No row, a NULL
			// ISCORRECT or a failed query all give false.
			while (rs.next()) {
				answer = rs.getBoolean("ANSWER");
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching item answer-getitemAnswer: ",e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error(RESULTSETCLOSEEXCEPTION+"-getitemAnswer: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(STATEMENTCLOSEEXCEPTION+"-getitemAnswer: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION+"-getitemAnswer: ",e);
			}
		}
		return answer;
	}

	/**
	 * Returns the item's DIFFICULTYLEVEL in the given bank as a string. The caller parses it as a
	 * DifficultyLevel ordinal. No row or a failed query gives "", and a NULL column gives null.
	 */
	public String getdifficultyLevel(long itemBankId, long itemId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String difficultyLevel = "";
		try {
			String fetchOneSQL = "select " + " IBA.DIFFICULTYLEVEL as DIFFICULTYLEVEL from " + " ITEMBANKITEMASSOCIATION IBA "
					+ " where IBA.FKITEMBANKID=? and IBA.FKITEMID=?";
			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, itemBankId);
			preparedStatement.setLong(2, itemId);
			rs = preparedStatement.executeQuery();
			// With several association rows for the same bank and item, the last one read is
			// returned.
			while (rs.next()) {

				difficultyLevel = rs.getString("DIFFICULTYLEVEL");

			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching candidate exam id-getdifficultyLevel: ",e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error(RESULTSETCLOSEEXCEPTION+"-getdifficultyLevel: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(STATEMENTCLOSEEXCEPTION+"-getdifficultyLevel: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION+"-getdifficultyLevel: ",e);
			}
		}
		return difficultyLevel;
	}

	/**
	 * Finds the CANDIDATEEXAM id for a candidate, paper and exam event. The result is 0 when no
	 * row matches or the query fails.
	 */
	public long getCandidateExamId(long candidateId, long paperId, long exanEventId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		long candidateExamId = 0l;
		try {
			String fetchOneSQL = "select CEXAM.CANDIDATEEXAMID as  CANDIDATEEXAMID from CANDIDATEEXAM CEXAM"
					+ " where CEXAM.FKCANDIDATEID= ? and CEXAM.FKEXAMEVENTID= ? and CEXAM.FKPAPERID= ?";
			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, candidateId);
			preparedStatement.setLong(2, exanEventId);
			preparedStatement.setLong(3, paperId);
			rs = preparedStatement.executeQuery();
			// With more than one matching row, the last row read wins.
			while (rs.next()) {

				candidateExamId = rs.getLong("CANDIDATEEXAMID");
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching candidate exam id-getCandidateExamId: ",	e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error(RESULTSETCLOSEEXCEPTION+"-getCandidateExamId: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(STATEMENTCLOSEEXCEPTION+"-getCandidateExamId: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION+"-getCandidateExamId: ",e);
			}
		}
		return candidateExamId;
		
	}
	
	/**
	 * Same result as getItemAndAnswersDetails, but the item list is built inline. The inner query
	 * has no ITEMSTATUS or ISCORRECT filter, so every item of this candidate exam from the bank is
	 * included. The items are still ordered by CANDIDATEEXAMITEMID.
	 */
	@Override
	public List<ItemAnswersViewModel> getItemAndAnswersDetailsForPDF(long itemBankId, long examEventId, long paperId,
			long candidateId) {
		List<ItemAnswersViewModel> listItemAnswersViewModels = new ArrayList<ItemAnswersViewModel>();
		List<Item> listItem = new ArrayList<Item>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			long candidateExamId = getCandidateExamId(candidateId, paperId, examEventId);
			// The ids are written into the query text, so the statement has no parameters. Only
			// the subquery's WHERE clause differs from getItemListByItemBankId.
			String fetchOneSQL = (new StringBuilder()
					.append(
							"SELECT distinct ibia.FKITEMBANKID,ib.NAME, ibia.FKITEMID "
									+ " FROM ITEMBANKITEMASSOCIATION ibia "
									+ "inner join ITEMBANK ib on ib.ITEMBANKID=ibia.FKITEMBANKID "
									+ "inner join CANDIDATEITEMASSOCIATION cia on cia.FKITEMID=ibia.FKITEMID "
									+ "where ibia.FKITEMBANKID=")
					.append(itemBankId)
					.append(" and ibia.FKITEMID in(select distinct cia.FKITEMID from CANDIDATEEXAM ce "
							+ "inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
							+ "where ce.FKEXAMEVENTID=")
					.append(examEventId).append(" and ce.FKPAPERID=").append(paperId).append(" and ce.FKCANDIDATEID=")
					.append(candidateId).append(") and cia.FKCANDIDATEEXAMID= ").append(candidateExamId)
					.append(" order by cia.CANDIDATEEXAMITEMID ").toString());
			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {

				Item item = new Item();
				item.setItemID(rs.getLong(FKITEMID));
				listItem.add(item);
			}
			// The per-item work runs while this method's own connection is still open. Each helper
			// opens a further connection of its own.
			if (null!=listItem && listItem.size() > 0) {
				listItemAnswersViewModels = getItemAndAnswersDetailsUsingItemList(listItem, itemBankId, examEventId,
						candidateExamId, candidateId, paperId);
			}
			// Resources are closed here once the models are built. Setting the variables to null
			// below then makes the finally block skip them, so nothing is closed twice.
			if(rs!=null) {
				rs.close(); 
			}
			if(preparedStatement!=null) {
				preparedStatement.close();
			}
			
			if(dbConnection!=null) {
				dbConnection.close();
			}
			
			rs=null;
			preparedStatement=null;
			dbConnection=null;
		} catch (Exception e) {
			// The exception is appended to the message text rather than passed as the throwable.
			// Whatever model list exists at that point is returned.
			LOGGER.error("Exception Occured while fetching All record:"
					+ "Item details start method -getItemAndAnswersDetailsForPDF: "+e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error(RESULTSETCLOSEEXCEPTION+"-getItemAndAnswersDetailsForPDF: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error(STATEMENTCLOSEEXCEPTION+"-getItemAndAnswersDetailsForPDF: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION+"-getItemAndAnswersDetailsForPDF: ",e);
			}
		}
		
		return listItemAnswersViewModels;
	}
	
	/**
	 * Decrypts stored item and option text with AESHelper and the shared key held by
	 * EncryptionHelper. A null input returns "" without calling decrypt. A decryption failure is
	 * logged and also returns "", so callers never get null from here.
	 */
	private String getDecryptedText(String encryptedText) {
		String key = EncryptionHelper.encryptDecryptKey;
		String decryptedText = "";
		if (null!=encryptedText) {
			try {
					decryptedText = AESHelper.decrypt(encryptedText, key);
			} catch (Exception e) {
				LOGGER.error("Exception Occured while decryption-getDecryptedText: ",e);
			}
		}
		return decryptedText;
	}
}
