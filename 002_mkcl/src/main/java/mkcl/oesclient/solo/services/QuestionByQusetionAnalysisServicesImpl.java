/*
 * Reads one candidate's exam attempt back from the local database for question-by-question
 * analysis: getQuestionCount builds a marker code for every top-level question, and
 * getItemDetailsFromID loads a single question with its options, the candidate's answers and marks
 * into an ExamViewModel. getItemDetailsFromID looks up the item's stored type and the candidate
 * exam ID, then dispatches to a per-type loader (MCSC, MCMC, PI, CMPS, MP, TSR, SML, MM, PRT,
 * RIFORM), and the two-stage reasoning loader chains several helpers that must run in a fixed
 * order. Every method that queries takes its own connection from the shared ISqlOperation, closes
 * result set, statement and connection in finally, and logs exceptions instead of rethrowing,
 * returning an empty, partial, zero or null result. Options are listed in the per-attempt order
 * held in CANDIDATEEXAM.OPTIONSEQ, and encrypted texts and marks are decrypted with AESHelper and
 * the key from EncryptionHelper.
 */
package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesclient.model.CandidateItemAssociation;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesserver.model.Comprehension;
import mkcl.oesserver.model.FileTypeExtension;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.ItemType;
import mkcl.oesserver.model.MatchingPairs;
import mkcl.oesserver.model.Multimedia;
import mkcl.oesserver.model.MultimediaType;
import mkcl.oesserver.model.MultipleChoiceMultipleCorrect;
import mkcl.oesserver.model.MultipleChoiceSingleCorrect;
import mkcl.oesserver.model.Option;
import mkcl.oesserver.model.OptionLanguage;
import mkcl.oesserver.model.OptionMultipleCorrect;
import mkcl.oesserver.model.OptionPictureIdentification;
import mkcl.oesserver.model.OptionSingleCorrect;
import mkcl.oesserver.model.OptionSubItem;
import mkcl.oesserver.model.OptionTwoStageReasoning;
import mkcl.oesserver.model.PictureIdentification;
import mkcl.oesserver.model.PictureIdentificatonImg;
import mkcl.oesserver.model.Practical;
import mkcl.oesserver.model.PracticalCategory;
import mkcl.oesserver.model.PracticalSubject;
import mkcl.oesserver.model.RIFORM;
import mkcl.oesserver.model.Simulation;
import mkcl.oesserver.model.SubItem;
import mkcl.oesserver.model.TwoStageReasoning;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is to Implement Question By Question Analysis Methods.
 */

public class QuestionByQusetionAnalysisServicesImpl implements
		IQuestionByQuestionAnalysisServices {

	/**
	 * Shared by every method for exception logging; because failures are logged here and swallowed
	 * rather than rethrown, the log is the only trace a failed query leaves.
	 */
	private static final Logger LOGGER = LoggerFactory
			.getLogger(QuestionByQusetionAnalysisServicesImpl.class);

	/**
	 * Source of connections for every query; each method takes a fresh Connection from it and
	 * closes it in its own finally block, so nothing is held between calls.
	 * getTwoStagReasoningItemandOptions keeps its own connection open while its helpers open
	 * further ones from here.
	 */
	private ISqlOperation icrudQuestionByQuestion = new ISqlOperationImpl();

	private static final int THREE = 3;
	private static final int FOUR = 4;
	private static final int FIVE = 5;
	
	/**
	 * Returns one marker code per top-level question of the candidate's attempt, keyed by item ID
	 * in CANDIDATEEXAMITEMID order. sectionId 0 selects all sections; any other value keeps only
	 * that section. CMPS items get 3, MP items 4, audio and video MM items 81 and 82, an answered
	 * RIFORM 9, and other items 0, 1 or 2 from addStatus. If anything fails the map collected up
	 * to that point is returned.
	 */
	@Override
	public Map<Long, Long> getQuestionCount(long candidateId,long examEventId,long papaerID,long attemptNo,long sectionId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		// These three hold the current row's values; they are reassigned on every row, so nothing
		// carries over from one question to the next.
		long itemType = 0;
		long itemID = 0;
		long mediaType =0l;

		 // LinkedHashMap keeps the query's question order for the caller; when one item joins to
		 // several ITEMLANGUAGE or MULTIMEDIA rows, later rows overwrite the value under the same
		 // key while the key keeps its first position.
		 Map<Long, Long> itemStatus = new LinkedHashMap<>();
	
		try {

			// Sub-items are excluded by FKPARENTITEMID IS NULL and deleted items by IT.DELETED=0.
			// MULTIMEDIA is a LEFT JOIN so items of other types still return a row, with
			// MULTIMEDIATYPE null.
			String fetchOneSQL = "select CIA.FKITEMID as itemID,CIA.ISCORRECT as itemAnswer, CIA.ITEMSTATUS as ITEMSTATUS,IT.ITEMTYPE , MM.MULTIMEDIATYPE as MULTIMEDIATYPE "
					+ "from CANDIDATEEXAM CEXAM INNER JOIN CANDIDATEITEMASSOCIATION CIA ON  CEXAM.CANDIDATEEXAMID=CIA.FKCANDIDATEEXAMID "
					+ " INNER JOIN ITEM IT  ON CIA.FKITEMID=IT.ITEMID  "
					+ " INNER JOIN ITEMLANGUAGE ITL ON  ITL.FKITEMID=IT.ITEMID and ITL.FKITEMID=IT.ITEMID "
					+ " LEFT JOIN MULTIMEDIA MM on MM.FKITEMLANGUAGEID=ITL.ITEMLANGUAGEID  "

					+ " where CEXAM.FKCANDIDATEID= ? " +  " and CEXAM.FKEXAMEVENTID=?"
					+ " and CEXAM.FKPAPERID= ? and  CEXAM.ATTEMPTNO= ?"
					+ " and IT.DELETED=0 and CIA.FKPARENTITEMID IS NULL and CIA.FKSECTIONID= case ? when 0 then CIA.FKSECTIONID else ? end "
					+ "order by CIA.CANDIDATEEXAMITEMID";

			dbConnection = icrudQuestionByQuestion.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			// The six placeholders are bound in SQL order: candidate, event, paper, attempt, then
			// the section ID twice for the CASE expression.
			preparedStatement.setLong(1, candidateId);
			preparedStatement.setLong(2, examEventId);
			preparedStatement.setLong(3, papaerID);
			preparedStatement.setLong(4, attemptNo);
			// With sectionId 0 the CASE yields CIA.FKSECTIONID itself, so the condition compares
			// the column with itself; with, say, 5 it becomes FKSECTIONID = 5.
			preparedStatement.setLong(5, sectionId);
			preparedStatement.setLong(6, sectionId);
			rs = preparedStatement.executeQuery();

			while (rs.next()) {
					
					itemID = rs.getLong("itemID");
					// ISCORRECT and ITEMSTATUS are read as strings because addStatus parses them
					// and tests for null.
					String answer = rs.getString("itemAnswer");
					String status = rs.getString("ITEMSTATUS");
					itemType = rs.getLong("ITEMTYPE");
					// getLong returns 0 for SQL NULL, so an item with no MULTIMEDIA row reads as
					// media type 0 here.
					mediaType = rs.getLong("MULTIMEDIATYPE");
					
				// Item types are stored as ItemType ordinals, so each branch compares the column
				// with ordinal() rather than with the enum constant.
				if(itemType == ItemType.CMPS.ordinal()){
					
					itemStatus.put(itemID,3l);
				}
				else if(itemType == ItemType.MP.ordinal()){
					
					itemStatus.put(itemID,4l); // matching Pairs
				}
				else if(itemType  == ItemType.MM.ordinal()){
					
					// An MM item whose media type is neither 0 nor 1 gets no entry in the map at
					// all.
					if(mediaType == 0l){
					  itemStatus.put(itemID,81l); // Audio MM Question Marker Colour
					}else if(mediaType == 1l){
					  itemStatus.put(itemID,82l); // Video MM 
					}

				}
				else if(itemType  == ItemType.RIFORM.ordinal()){
					
					 // ITEMSTATUS is parsed from text and compared with the Answered ordinal; only
					 // that status gives the RIFORM marker 9.
					 if (Integer.valueOf(status).intValue() == ItemStatus.Answered.ordinal()) {
			                        
						 itemStatus.put(itemID,9l); //Riform Viewed colour Marker Colour
						 
					 }else {
					 
						 // Other RIFORM statuses go through addStatus with answer "0": status 2 or
						 // 3 then yields 0, any other non-null status yields 2.
						 addStatus(itemStatus,"0",status,itemID); // not viewed
					 }
				}else{
					
					// Every remaining type, such as MCSC, MCMC, PI or TSR, has its code decided
					// from ISCORRECT and ITEMSTATUS in addStatus.
					addStatus(itemStatus,answer,status,itemID); // Other Type of Items
				}
			}
			
		} catch (Exception e) {
			// Parse failures from addStatus or Integer.valueOf land here too, ending the loop at
			// the failing row while the entries already added are still returned below.
			LOGGER.error(
					"Exception Occured in fetching All record-getQuestionCount : ",
					e);
		

		} finally {
			// Each resource is closed in its own try so that a failure closing the result set
			// still lets the statement and connection close; the same pattern repeats in every
			// query method below.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing result set getQuestionCount : ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in Closing statement :getQuestionCount ",
						e);
			}

			try {
				if (dbConnection != null) {

					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection :getQuestionCount ",
						e);
			}
		}
		return itemStatus;
	}

	/**
	 * Maps an item's stored correctness and status strings to a marker code and puts it under
	 * itemID. Answer "1" stores 1. Answer "0" stores 0 when status is null, 2 or 3, else 2. A null
	 * answer stores 2 whenever status is non-null and adds nothing when both are null. Examples:
	 * ("0","1") gives 2, ("0","3") gives 0, (null,"0") gives 2. Non-numeric strings throw
	 * NumberFormatException to the caller.
	 */
	public void addStatus(Map<Long, Long> itemStatus, String answer,
			String status, long itemID) {

		if ( answer != null ) {

			// The answer is parsed at each comparison; a value other than 1 or 0, such as "2",
			// matches neither branch and leaves itemID without an entry.
			if (Long.parseLong(answer) == 1 ) {
				itemStatus.put(itemID, Long.parseLong(answer));

			}else if (Long.parseLong(answer) == 0) {

				if (status != null) {

					if(Long.parseLong(status) == 2 || Long.parseLong(status) == 3 ){
						itemStatus.put(itemID, Long.parseLong(answer));

					}else {
						itemStatus.put(itemID,2l);	
					}


				}else {
					itemStatus.put(itemID, Long.parseLong(answer));
				}

			}
		}else {

			if (status != null ) {

				if (Long.parseLong(status) == 1) {
					itemStatus.put(itemID,2l);

				} else {

					itemStatus.put(itemID,2l);
				}

			} 

		}
	}
	
	/**
	 * Returns the distinct item IDs of one item bank that appear as top-level questions in the
	 * candidate's attempt, further limited to candidateExamId and, unless sectionId is 0, to one
	 * section, ordered by CANDIDATEEXAMITEMID. Each returned Item carries only its ID. On an
	 * exception the list built so far is returned.
	 */
	public List<Item> getItemListByItemBankId(long itemBankId,long examEventId,
			long paperId,long candidateId,long candidateExamId,long attemptNo ,long sectionId) {
		List<Item> listItem = new ArrayList<Item>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;

		ResultSet rs = null;

		try {

			// All values are long parameters appended into the SQL text as numbers, so the
			// prepared statement below needs no bound parameters. The inner subquery restricts
			// items to those the candidate met in this event, paper and attempt; the outer
			// condition adds the candidateExamId and the section CASE, which works as in
			// getQuestionCount.
			String fetchOneSQL = new StringBuilder()
					.append("SELECT distinct ibia.FKITEMBANKID,ib.NAME, ibia.FKITEMID  ")
					.append(" FROM ITEMBANKITEMASSOCIATION ibia ")
					.append("inner join ITEMBANK ib on ib.ITEMBANKID=ibia.FKITEMBANKID ")
					.append("inner join CANDIDATEITEMASSOCIATION cia on cia.FKITEMID=ibia.FKITEMID ")
					.append("where ibia.FKITEMBANKID=")
					.append(itemBankId)
					.append(" and ibia.FKITEMID in(select distinct cia.FKITEMID ")
					.append("from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia ")
					.append("on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID ")
					.append("where ce.FKEXAMEVENTID=")
					.append(examEventId).append(" and ce.FKPAPERID=").append(paperId).append(" and ce.FKCANDIDATEID=")
					.append(candidateId)
					.append(" and ce.ATTEMPTNO=").append(attemptNo).append(" and cia.FKPARENTITEMID IS NULL) "+
							" and cia.FKCANDIDATEEXAMID= ")
					.append(candidateExamId).append(" and cia.FKSECTIONID= case ").append(sectionId)
					.append(" when 0 then cia.FKSECTIONID else ").append(sectionId).append(" end ").append("order by cia.CANDIDATEEXAMITEMID ")
					.toString();

			// The statement is executed directly after preparing because every value is already in
			// the SQL text.
			dbConnection = icrudQuestionByQuestion.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);

			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				Item item = new Item();
				item.setItemID(rs.getLong("FKITEMID"));

				listItem.add(item);

			}

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in fetching list of item id by item bank id-getItemListByItemBankId : ",
					e);

		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in Closing result set-getItemListByItemBankId : ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in Closing statement-getItemListByItemBankId : ",
						e);
			}

			try {
				if (dbConnection != null) {

					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection-getItemListByItemBankId : ",
						e);
			}
		}
		return listItem;
	}

	/**
	 * Returns the ITEMTYPE column of one item as a string holding an ItemType ordinal, or "" when
	 * no row matches or the query fails. getItemDetailsFromID parses this string, so "" there
	 * raises NumberFormatException in the caller.
	 */
	public String getItemType(long itemId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;

		ResultSet rs = null;
		String itemType = "";

		try {

			String fetchOneSQL = "select IT.ITEMTYPE as ITEMTYPE from ITEM IT  where IT.ITEMID=?";

			dbConnection = icrudQuestionByQuestion.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, itemId);

			rs = preparedStatement.executeQuery();

			// If more than one row came back, the last value read is the one returned.
			while (rs.next()) {
				itemType = rs.getString("ITEMTYPE");
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured in fetching item type-getItemType ",
					e);

		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing result set :getItemType ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in Closing statement :getItemType ",
						e);
			}

			try {
				if (dbConnection != null) {

					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection :getItemType ",
						e);
			}
		}
		return itemType;
	}

	/**
	 * Returns the CANDIDATEEXAM ID for one candidate, paper, event and attempt, or 0 when no row
	 * matches or the query fails. The per-type loaders use this ID to pick the paper language and
	 * the option order.
	 */
	public long getCandidateExamId(long candidateId, long paperId,
			long examEventId,long attemptNo) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;

		ResultSet rs = null;
		long candidateExamId = 0;

		try {

			String fetchOneSQL = "select CEXAM.CANDIDATEEXAMID as  CANDIDATEEXAMID"

					+ " from CANDIDATEEXAM CEXAM where CEXAM.FKCANDIDATEID= ? " +" and CEXAM.FKEXAMEVENTID= ? and "
					+ " CEXAM.FKPAPERID= ?  and CEXAM.ATTEMPTNO=?";

			dbConnection = icrudQuestionByQuestion.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, candidateId);
			preparedStatement.setLong(2, examEventId);
			preparedStatement.setLong(3, paperId);
			preparedStatement.setLong(4, attemptNo);

			rs = preparedStatement.executeQuery();

			// If several rows match, the ID of the last row read is returned.
			while (rs.next()) {

				candidateExamId = rs.getLong("CANDIDATEEXAMID");

			}

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in fetching candidate exam id-getCandidateExamId : ",
					e);

		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing result set :getCandidateExamId ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in Closing statement : getCandidateExamId",
						e);
			}

			try {
				if (dbConnection != null) {

					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection :getCandidateExamId",
						e);
			}
		}
		return candidateExamId;

	}

	
	/**
	 * Loads one question for analysis. It first resolves the stored item type and the candidate
	 * exam ID, each on its own connection, because the loaders query by candidateExamId rather
	 * than by candidate, paper, event and attempt. Only the MCSC, MCMC and PI loaders take
	 * itemstatus and userAnswerMap, which they fill for the caller; TSR takes itemstatus and puts
	 * answers on the model instead. No exception handling wraps this method, so parse errors reach
	 * the caller.
	 */
	@Override
	public ExamViewModel getItemDetailsFromID(long itemId,long examEventID,long candidateId,long paperId,long itemstatus,
												Map<Long, Boolean> userAnswerMap, long attemptNo) {
		// This empty model is what the caller receives for a type with no case in the switch.
		ExamViewModel examViewModel = new ExamViewModel();
		String itemType = getItemType(itemId);
		// 0 when no attempt matches; the loaders then run their queries with exam ID 0.
		long candidateExamId = getCandidateExamId(candidateId, paperId, examEventID,attemptNo);

		// ItemType.values() is indexed by the parsed ordinal, so the stored type must be a valid
		// ordinal; an empty or out-of-range value throws here and propagates.
		switch (ItemType.values()[Integer.parseInt(itemType)]) {
		case MCSC:
			examViewModel = getMCSCDetails(itemId, examEventID,candidateExamId,candidateId,itemstatus,userAnswerMap);
			break;
		case MCMC:
			examViewModel = getMCMCDetails(itemId, examEventID,candidateExamId,candidateId,itemstatus,userAnswerMap);
			break;
		case PI:
			examViewModel = getPIDetails(itemId, examEventID,candidateExamId,candidateId,itemstatus,userAnswerMap);
			break;
		case CMPS:
			examViewModel = getCOMPDetails(candidateExamId, itemId, candidateId);
			break;
		case MP:
			examViewModel = getMPDetails(candidateExamId, itemId, candidateId);
			break;
		case TSR:
			examViewModel = getTwoStageReasoningItemDetails(itemId,examEventID,candidateExamId,candidateId,itemstatus);
			break;
		case SML:
			// SML, MM, PRT and RIFORM loaders take the item ID first, unlike the CMPS and MP
			// loaders, which take candidateExamId first.
			examViewModel = getSMLDetails(itemId, candidateExamId, candidateId);
			break;
		case MM:
			examViewModel = getMMDetails(itemId, candidateExamId, candidateId);
			break;
		case PRT:
			examViewModel = getPRTDetails(itemId, candidateExamId, candidateId);
			break;
		case RIFORM:
			examViewModel = getRIFORMDetails(itemId, candidateExamId, candidateId);
			break;
		default:
			break;
		}
		// CMPS, MM, MP, SML and RIFORM are excluded; for every other type a new
		// CandidateItemAssociation holding only the decrypted item mark is set, replacing whatever
		// association the loader put on the model, including the one getPRTDetails sets for PRT.
		if (!(ItemType.CMPS == ItemType.values()[Integer.parseInt(itemType)])
				&& !(ItemType.MM == ItemType.values()[Integer
						.parseInt(itemType)])
				&& !(ItemType.MP == ItemType.values()[Integer
						.parseInt(itemType)])
				&& !(ItemType.SML == ItemType.values()[Integer
						.parseInt(itemType)])
				&& !(ItemType.RIFORM == ItemType.values()[Integer
						.parseInt(itemType)])) {
			CandidateItemAssociation candidateItemAssoc = new CandidateItemAssociation();
			// The mark query repeats the event, paper, candidate and attempt lookup instead of
			// using candidateExamId.
			candidateItemAssoc.setMarksObtained(getMarkObtainedForItem(itemId,
					examEventID, candidateId, paperId,attemptNo));

			examViewModel.setCandidateItemAssociation(candidateItemAssoc);
		}

		return examViewModel;
	}

	/**
	 * Builds a MultipleChoiceSingleCorrect for one item in the candidate's paper language, with
	 * its options in the order the candidate saw them, and sets it on the model as a one-element
	 * list. For itemstatus 0, 1, 10 or 11 it also fills userAnswerMap with the candidate's answer
	 * rows. On an exception the model is returned as far as it was filled, possibly with no list
	 * set.
	 */
	public ExamViewModel getMCSCDetails(long itemId, long examEventID,long candidateExamId,long candidateId,long itemstatus, Map<Long, Boolean> userAnswerMap) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		ExamViewModel examViewModel = new ExamViewModel();
		List<MultipleChoiceSingleCorrect> multipleChoiceSingleCorrectList = new ArrayList<>();
		MultipleChoiceSingleCorrect multipleChoiceSingleCorrect = new MultipleChoiceSingleCorrect();
		
		try {
			
            StringBuilder stringBuilder = new StringBuilder();
			
			stringBuilder.append(" SELECT MCSC.ITEMTEXT as Itemtext,MCSC.ITEMIMAGE as ITEMIAMGE,IL.ITEMLANGUAGEID,");
			stringBuilder.append(" OPL.JUSTIFICATION,OPL.JUSTIFICATIONIMAGE,OSC.OPTIONIMAGE,ITO.OPTIONID,OPL.FKOPTIONID,OSC.OPTIONLANGUAGEID,OSC.OPTIONTEXT,ITO.ISCORRECT");
			stringBuilder.append(" FROM MULTIPLECHOICESINGLECORRECT MCSC INNER JOIN");
			stringBuilder.append(" ITEMLANGUAGE IL ON MCSC.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID");
			stringBuilder.append(" INNER JOIN   ITEMOPTION ITO ON ITO.FKITEMID = IL.FKITEMID");
			stringBuilder.append(" INNER JOIN   OPTIONLANGUAGE OPL ON OPL.FKOPTIONID = ITO.OPTIONID");
			stringBuilder.append(" AND OPL.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID ");
			stringBuilder.append(" INNER JOIN  OPTIONSINGLECORRECT OSC ON OSC.OPTIONLANGUAGEID = OPL.OPTIONLANGUAGEID");
			stringBuilder.append(" INNER JOIN  ITEM I ON I.ITEMID = IL.FKITEMID");
			// Joining CANDIDATEEXAM on CANDIDATEPAPERLANGUAGE selects the ITEMLANGUAGE row in the
			// language the candidate took the paper in, so each option appears once.
			stringBuilder.append(" INNER join  CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE = IL.FKLANGUAGEID");
			stringBuilder.append(" and CE.CANDIDATEEXAMID = ?");
			// The derived table OPTRNDM spreads the attempt's OPTIONSEQ string into rows: for each
			// SEQUENCEMASTER value below the string length, SUBSTRING takes the character at
			// position SEQUENCE+1 as an option sequence number and SEQUENCE+1 as its display slot.
			// With OPTIONSEQ "3142", SEQUENCE 0 gives ('3', 1) and SEQUENCE 1 gives ('1', 2), so
			// the option whose OPTIONSEQUENCENO is 3 is listed first. Each position holds one
			// character, so only one-character sequence numbers can match.
			stringBuilder.append(" INNER JOIN     (SELECT  SUBSTRING(seq, SEQUENCE + 1, 1) AS OPTIONSEQUENCENO,");
			stringBuilder.append(" (SEQUENCE + 1) DISPLAYSEQ  FROM   SEQUENCEMASTER, (SELECT  OPTIONSEQ AS seq");
			stringBuilder.append(" FROM  CANDIDATEEXAM  WHERE  CANDIDATEEXAMID = ?) sel1");
			stringBuilder.append(" WHERE  SEQUENCE < CHAR_LENGTH(seq)) OPTRNDM ON ITO.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO WHERE  IL.FKITEMID = ?");
			stringBuilder.append(" ORDER BY  OPTRNDM.DISPLAYSEQ");

			dbConnection = icrudQuestionByQuestion.getConnection();
			preparedStatement = dbConnection.prepareStatement(stringBuilder.toString());
			// candidateExamId fills both the language join and the OPTIONSEQ subquery, in that
			// order, before the item ID in the outer WHERE.
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setLong(2, candidateExamId);
			preparedStatement.setLong(3, itemId);

			rs = preparedStatement.executeQuery();
			List<OptionSingleCorrect> optionSingleCorrectList = new ArrayList<OptionSingleCorrect>();
			while (rs.next()) {
				
				// Item-level columns repeat on every option row, so they are taken only from the
				// first row, while the option list is still empty.
				if (optionSingleCorrectList.size() == 0) {
					multipleChoiceSingleCorrect.setItemImage(rs.getString("ITEMIAMGE"));
	                // Item and option texts are stored encrypted; getDecryptedText turns null or
	                // undecryptable text into "".
	                multipleChoiceSingleCorrect.setItemText(getDecryptedText(rs.getString("Itemtext")));
	                multipleChoiceSingleCorrect.setFkItemLanguageID(rs.getLong("ITEMLANGUAGEID"));
	            }
	            OptionSingleCorrect optionSingleCorrect = new OptionSingleCorrect();
	            OptionLanguage optionLanguage = new OptionLanguage();
	            Option option = new Option();
	            optionLanguage.setJustification(rs.getString("JUSTIFICATION"));
	            optionLanguage.setJustificationImage(rs.getString("JUSTIFICATIONIMAGE"));
	            optionLanguage.setOptionLanguageID(rs.getLong("OPTIONLANGUAGEID"));
	            optionLanguage.setFkOptionID(rs.getLong("FKOPTIONID"));
	            // ITEMOPTION.ISCORRECT marks the item's correct option, not the candidate's
	            // choice; the candidate's choices go into userAnswerMap.
	            option.setIsCorrect(rs.getBoolean("ISCORRECT"));
	            option.setOptionID(rs.getLong("OPTIONID"));

	            optionLanguage.setOption(option);

	            optionSingleCorrect.setOptionText(getDecryptedText(rs.getString("OPTIONTEXT")));
	            optionSingleCorrect.setOptionImage(rs.getString("OPTIONIMAGE"));
	            optionSingleCorrect.setOptionLanguage(optionLanguage);
	            optionSingleCorrect.setOptionLanguageID(rs.getLong("OPTIONLANGUAGEID"));
	            // Options are appended in DISPLAYSEQ order, so list position matches what the
	            // candidate saw.
	            optionSingleCorrectList.add(optionSingleCorrect);
        
				
			}
			   multipleChoiceSingleCorrect.setOptionList(optionSingleCorrectList);
	            
	            // Candidate answers are loaded only for these itemstatus codes; for any other code
	            // userAnswerMap is left as the caller passed it. The item language ID read from
	            // the first row is passed so answers are matched against options in the same
	            // language.
	            if ((itemstatus == 0) || (itemstatus == 1) || (itemstatus == 11)
						|| (itemstatus == 10)) {
					getuserMCSCAnswerList(itemId,candidateExamId,candidateId, multipleChoiceSingleCorrect.getFkItemLanguageID(),userAnswerMap);
				}
	            
	            // The model expects a list even though this loader produces exactly one item.
	            multipleChoiceSingleCorrectList.add(multipleChoiceSingleCorrect);
	            examViewModel.setMultipleChoiceSingleCorrects(multipleChoiceSingleCorrectList);

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in fetching All record-getMCSCDetails : ",
					e);

		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing result set getMCSCDetails : ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in Closing statement :getMCSCDetails ",
						e);
			}

			try {
				if (dbConnection != null) {

					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection :getMCSCDetails ",
						e);
			}
		}
		return examViewModel;
	}

	
	/**
	 * Same flow as getMCSCDetails, reading MULTIPLECHOICEMULTIPLECORRECT and OPTIONMULTIPLECORRECT
	 * instead: item fields from the first row, options in the candidate's OPTIONSEQ order, answers
	 * into userAnswerMap for itemstatus 0, 1, 10 or 11, and a one-element list on the model. On an
	 * exception the model is returned as far as it was filled.
	 */
	public ExamViewModel getMCMCDetails(long itemId, long examEventID,long candidateExamId,long candidateId,long itemstatus, Map<Long, Boolean> userAnswerMap) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		ExamViewModel examViewModel = new ExamViewModel();
		List<MultipleChoiceMultipleCorrect> multipleChoiceMultipleCorrectsList = new ArrayList<>();
		MultipleChoiceMultipleCorrect multipleChoiceMultipleCorrect = new MultipleChoiceMultipleCorrect();
		
		try {

			
			StringBuilder stringBuilder = new StringBuilder();
			
			stringBuilder.append(" SELECT MCMC.ITEMTEXT as Itemtext,MCMC.ITEMIMAGE as ITEMIAMGE,IL.ITEMLANGUAGEID,");
			stringBuilder.append(" OPL.JUSTIFICATION,OPL.JUSTIFICATIONIMAGE,OMC.OPTIONIMAGE,ITO.OPTIONID,OPL.FKOPTIONID,OMC.OPTIONLANGUAGEID,OMC.OPTIONTEXT,ITO.ISCORRECT");
			stringBuilder.append(" FROM MULTIPLECHOICEMULTIPLECORRECT MCMC INNER JOIN");
			stringBuilder.append(" ITEMLANGUAGE IL ON MCMC.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID");
			stringBuilder.append(" INNER JOIN   ITEMOPTION ITO ON ITO.FKITEMID = IL.FKITEMID");
			stringBuilder.append(" INNER JOIN   OPTIONLANGUAGE OPL ON OPL.FKOPTIONID = ITO.OPTIONID");
			stringBuilder.append(" AND OPL.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID ");
			stringBuilder.append(" INNER JOIN  OPTIONMULTIPLECORRECT OMC ON OMC.OPTIONLANGUAGEID = OPL.OPTIONLANGUAGEID");
			stringBuilder.append(" INNER JOIN  ITEM I ON I.ITEMID = IL.FKITEMID");
			stringBuilder.append(" INNER join  CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE = IL.FKLANGUAGEID");
			stringBuilder.append(" and CE.CANDIDATEEXAMID = ?");
			// Same OPTIONSEQ expansion as in getMCSCDetails: each character of the attempt's
			// sequence string becomes one display slot.
			stringBuilder.append(" INNER JOIN     (SELECT  SUBSTRING(seq, SEQUENCE + 1, 1) AS OPTIONSEQUENCENO,");
			stringBuilder.append(" (SEQUENCE + 1) DISPLAYSEQ  FROM   SEQUENCEMASTER, (SELECT  OPTIONSEQ AS seq");
			stringBuilder.append(" FROM  CANDIDATEEXAM  WHERE  CANDIDATEEXAMID = ?) sel1");
			stringBuilder.append(" WHERE  SEQUENCE < CHAR_LENGTH(seq)) OPTRNDM ON ITO.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO WHERE  IL.FKITEMID = ?");
			stringBuilder.append(" ORDER BY  OPTRNDM.DISPLAYSEQ");

			dbConnection = icrudQuestionByQuestion.getConnection();
			preparedStatement = dbConnection.prepareStatement(stringBuilder.toString());
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setLong(2, candidateExamId);
			preparedStatement.setLong(3, itemId);

			rs = preparedStatement.executeQuery();
			List<OptionMultipleCorrect> optionMultipleCorrectList = new ArrayList<OptionMultipleCorrect>();
			while (rs.next()) {
				
				// Only the first row supplies item text, image and language ID, because they
				// repeat on each option row.
				if (optionMultipleCorrectList.size() == 0) {
					multipleChoiceMultipleCorrect.setItemImage(rs.getString("ITEMIAMGE"));
	                multipleChoiceMultipleCorrect.setItemText(getDecryptedText(rs.getString("Itemtext")));
	                multipleChoiceMultipleCorrect.setFkItemLanguageID(rs.getLong("ITEMLANGUAGEID"));
	            }
	            OptionMultipleCorrect optionMultipleCorrect= new OptionMultipleCorrect();
	            OptionLanguage optionLanguage = new OptionLanguage();
	            Option option = new Option();
	            optionLanguage.setJustification(rs.getString("JUSTIFICATION"));
	            optionLanguage.setJustificationImage(rs.getString("JUSTIFICATIONIMAGE"));
	            optionLanguage.setOptionLanguageID(rs.getLong("OPTIONLANGUAGEID"));
	            optionLanguage.setFkOptionID(rs.getLong("FKOPTIONID"));
	            option.setIsCorrect(rs.getBoolean("ISCORRECT"));
	            option.setOptionID(rs.getLong("OPTIONID"));

	            optionLanguage.setOption(option);

	            optionMultipleCorrect.setOptionText(getDecryptedText(rs.getString("OPTIONTEXT")));
	            optionMultipleCorrect.setOptionImage(rs.getString("OPTIONIMAGE"));
	            optionMultipleCorrect.setOptionLanguage(optionLanguage);
	            optionMultipleCorrect.setOptionLanguageID(rs.getLong("OPTIONLANGUAGEID"));
	            optionMultipleCorrectList.add(optionMultipleCorrect);
  }
			
			multipleChoiceMultipleCorrect.setOptionList(optionMultipleCorrectList);
            
            // getuserMCMCAnswerList runs on its own connection while this method's connection is
            // still open.
            if ((itemstatus == 0) || (itemstatus == 1) || (itemstatus == 11)
					|| (itemstatus == 10)) {
				getuserMCMCAnswerList(itemId,candidateExamId,candidateId, multipleChoiceMultipleCorrect.getFkItemLanguageID(),userAnswerMap);
			}
            
            multipleChoiceMultipleCorrectsList.add(multipleChoiceMultipleCorrect);
            examViewModel.setMultipleChoiceMultipleCorrects(multipleChoiceMultipleCorrectsList);
	            
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in fetching All record-getMCMCDetails : ",
					e);

		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing result set getMCMCDetails : ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in Closing statement :getMCMCDetails ",
						e);
			}

			try {
				if (dbConnection != null) {

					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection :getMCMCDetails ",
						e);
			}
		}
		return examViewModel;
	}

	/**
	 * Loads a picture identification item like getMCSCDetails, then runs a second query on the
	 * same connection for the item's images, keyed by the item language ID from the first query,
	 * so the option query has to run first. Answers go into userAnswerMap for itemstatus 0, 1, 10
	 * or 11. Both statements and result sets are closed in finally.
	 */
	public ExamViewModel getPIDetails(long itemId, long examEventID,long candidateExamId,long candidateId,long itemstatus, Map<Long, Boolean> userAnswerMap) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		PreparedStatement preparedStatementImg = null;
		ResultSet rs = null;
		ResultSet rsImg = null;
		ExamViewModel examViewModel = new ExamViewModel();
		List<PictureIdentification> pictureIdentificationList = new ArrayList<>();
		PictureIdentification pictureIdentification = new PictureIdentification();
		
		try {

			StringBuilder stringBuilder = new StringBuilder();

			stringBuilder.append(" SELECT PI.ITEMTEXT as Itemtext,IL.ITEMLANGUAGEID,");
			stringBuilder.append(" OPL.JUSTIFICATION,OPL.JUSTIFICATIONIMAGE,OPC.OPTIONIMAGE,ITO.OPTIONID,OPL.FKOPTIONID,OPC.OPTIONLANGUAGEID,OPC.OPTIONTEXT,ITO.ISCORRECT");
			stringBuilder.append(" FROM PICTUREIDENTIFICATION PI INNER JOIN");
			stringBuilder.append(" ITEMLANGUAGE IL ON PI.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID");
			stringBuilder.append(" INNER JOIN   ITEMOPTION ITO ON ITO.FKITEMID = IL.FKITEMID");
			stringBuilder.append(" INNER JOIN   OPTIONLANGUAGE OPL ON OPL.FKOPTIONID = ITO.OPTIONID");
			stringBuilder.append(" AND OPL.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID ");
			stringBuilder.append(" INNER JOIN  OPTIONPICTUREIDENTIFICATION OPC ON OPC.OPTIONLANGUAGEID = OPL.OPTIONLANGUAGEID");
			stringBuilder.append(" INNER JOIN  ITEM I ON I.ITEMID = IL.FKITEMID");
			stringBuilder.append(" INNER join  CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE = IL.FKLANGUAGEID");
			stringBuilder.append(" and CE.CANDIDATEEXAMID = ?");
			stringBuilder.append(" INNER JOIN     (SELECT  SUBSTRING(seq, SEQUENCE + 1, 1) AS OPTIONSEQUENCENO,");
			stringBuilder.append(" (SEQUENCE + 1) DISPLAYSEQ  FROM   SEQUENCEMASTER, (SELECT  OPTIONSEQ AS seq");
			stringBuilder.append(" FROM  CANDIDATEEXAM  WHERE  CANDIDATEEXAMID = ?) sel1");
			stringBuilder.append(" WHERE  SEQUENCE < CHAR_LENGTH(seq)) OPTRNDM ON ITO.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO WHERE  IL.FKITEMID = ?");
			stringBuilder.append(" ORDER BY  OPTRNDM.DISPLAYSEQ");

			dbConnection = icrudQuestionByQuestion.getConnection();
			preparedStatement = dbConnection.prepareStatement(stringBuilder
					.toString());
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setLong(2, candidateExamId);
			preparedStatement.setLong(3, itemId);

			rs = preparedStatement.executeQuery();
			List<OptionPictureIdentification> optionPictureIdentificationList = new ArrayList<OptionPictureIdentification>();
			
			while (rs.next()) {
				
				// No item image is selected in the option query; the pictures come from
				// PICTUREIDENTIFICATONIMG below.
				if (optionPictureIdentificationList.size() == 0) {
	                
	                pictureIdentification.setItemText(getDecryptedText(rs.getString("Itemtext")));
	                pictureIdentification.setFkItemLanguageID(rs.getLong("ITEMLANGUAGEID"));
	            }
	            OptionPictureIdentification optionPictureIdentification= new OptionPictureIdentification();
	            OptionLanguage optionLanguage = new OptionLanguage();
	            Option option = new Option();
	            optionLanguage.setJustification(rs.getString("JUSTIFICATION"));
	            optionLanguage.setJustificationImage(rs.getString("JUSTIFICATIONIMAGE"));
	            optionLanguage.setOptionLanguageID(rs.getLong("OPTIONLANGUAGEID"));
	            optionLanguage.setFkOptionID(rs.getLong("FKOPTIONID"));
	            option.setIsCorrect(rs.getBoolean("ISCORRECT"));
	            option.setOptionID(rs.getLong("OPTIONID"));

	            optionLanguage.setOption(option);

	            optionPictureIdentification.setOptionText(getDecryptedText(rs.getString("OPTIONTEXT")));
	            // The setter on this type is spelled setOptionimage, unlike the other option
	            // types.
	            optionPictureIdentification.setOptionimage(rs.getString("OPTIONIMAGE"));
	            optionPictureIdentification.setOptionLanguage(optionLanguage);
	            optionPictureIdentification.setOptionLanguageID(rs.getLong("OPTIONLANGUAGEID"));
	            optionPictureIdentificationList.add(optionPictureIdentification);
			}
			

			pictureIdentification.setOptionList(optionPictureIdentificationList);
			
			List<PictureIdentificatonImg> pictureIdentificatonImgList = new ArrayList<>();
			// The image rows are tied to the language row chosen above; if the option query
			// returned no rows, the ID bound here is whatever the new PictureIdentification held
			// and the image list may come back empty.
			String sqlForImage ="select ITEMIMAGE from  PICTUREIDENTIFICATONIMG   where FKITEMLANGUAGEID= ?";
			preparedStatementImg = dbConnection.prepareStatement(sqlForImage);
			preparedStatementImg.setLong(1, pictureIdentification.getFkItemLanguageID());
			rsImg = preparedStatementImg.executeQuery();
			// Every image row becomes one PictureIdentificatonImg, in the order the database
			// returns them, since this query has no ORDER BY.
			while (rsImg.next()) {
				PictureIdentificatonImg pictureIdentificatonImg = new PictureIdentificatonImg();
				pictureIdentificatonImg.setItemImage(rsImg.getString("ITEMIMAGE"));
				pictureIdentificatonImgList.add(pictureIdentificatonImg);
			}

			pictureIdentification.setPictureIdentificatonImgList(pictureIdentificatonImgList);
			
			if ((itemstatus == 0) || (itemstatus == 1) || (itemstatus == 11) || (itemstatus == 10)) {
				getuserPIAnswerList(itemId,candidateExamId, candidateId, pictureIdentification.getFkItemLanguageID(),userAnswerMap);
			}
            
			pictureIdentificationList.add(pictureIdentification);
			examViewModel.setPictureIdentifications(pictureIdentificationList);
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in fetching All record-getPIDetails : ",
					e);

		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				
				if (rsImg != null) {
					rsImg.close();
					rsImg = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing result set getPIDetails : ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
				if (preparedStatementImg != null) {
					preparedStatementImg.close();
					preparedStatementImg = null;
				}
				
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in Closing statement :getPIDetails ",
						e);
			}

			try {
				if (dbConnection != null) {

					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection :getPIDetails ",
						e);
			}
		}
		return examViewModel;
	}

	/**
	 * Adds one entry per stored candidate answer row to userAnswerMap, keyed by option ID with
	 * CANDIDATEANSWER.ISCORRECT as the value. itemID is bound to both ITO.FKITEMID and
	 * CIA.FKITEMID, and the language ID keeps one OPTIONLANGUAGE row per option so options are not
	 * repeated per language. Deleted options and option languages are skipped. An existing entry
	 * for the same option ID is overwritten; after an exception the map keeps what was added
	 * before it.
	 */
	public void getuserMCSCAnswerList(long itemID,long candidateExamId,long candidateId,long itemLangaugeId ,  Map<Long, Boolean> userAnswerMap) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {

			// The join to OPTIONSINGLECORRECT keeps only options that have a single-correct row in
			// that language.
			String fetchOneSQL = "select\t CANS.OPTIONID as COPTIONID, CANS.ISCORRECT as USERANSWER "
					+ "from  CANDIDATEANSWER CANS " +"INNER JOIN  ITEMOPTION ITO ON  CANS.FKITEMID = ITO.FKITEMID  and CANS.OPTIONID = ITO.OPTIONID "
					+ "INNER JOIN  CANDIDATEITEMASSOCIATION CIA ON CIA.CANDIDATEEXAMITEMID = CANS.CANDIDATEEXAMITEMID "
					+ "INNER JOIN  OPTIONLANGUAGE OPL ON  ITO.OPTIONID = OPL.FKOPTIONID "
					+ "INNER JOIN  OPTIONSINGLECORRECT OSC ON OSC.OPTIONLANGUAGEID = OPL.OPTIONLANGUAGEID  where ITO.FKITEMID = ?"
					+ " and  OPL.FKITEMLANGUAGEID = ?\t and CIA.FKCANDIDATEEXAMID = ? and CIA.FKITEMID = ?  and CIA.FKCANDIDATEID = ?\t and ITO.DELETED=0 and OPL.DELETED= 0";

			dbConnection = icrudQuestionByQuestion.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, itemID);
			preparedStatement.setLong(2, itemLangaugeId);
			preparedStatement.setLong(3, candidateExamId);
			preparedStatement.setLong(4, itemID);
			preparedStatement.setLong(5, candidateId);

			rs = preparedStatement.executeQuery();

			// getBoolean reads a NULL ISCORRECT as false, so such a row is stored with value
			// false.
			while (rs.next()) {
				userAnswerMap.put(rs.getLong("COPTIONID"),
						rs.getBoolean("USERANSWER"));

			}

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in fetching All record :MCSC answer-getuserMCSCAnswerList  ",
					e);

		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing result set :getuserMCSCAnswerList ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in Closing statement :getuserMCSCAnswerList ",
						e);
			}

			try {
				if (dbConnection != null) {

					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection : getuserMCSCAnswerList",
						e);
			}
		}

	}

	/**
	 * Same query shape and map contract as getuserMCSCAnswerList, with the join going through
	 * OPTIONMULTIPLECORRECT so only multiple-correct option rows count. Several rows can add
	 * several entries, one per answered option ID.
	 */
	public void getuserMCMCAnswerList(long itemID,long candidateExamId,long candidateId,long itemLangaugeId ,  Map<Long, Boolean> userAnswerMap) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {

			String fetchOneSQL = "select\t CANS.OPTIONID as COPTIONID, CANS.ISCORRECT as USERANSWER "
					+ "from  CANDIDATEANSWER CANS " +"INNER JOIN  ITEMOPTION ITO ON  CANS.FKITEMID = ITO.FKITEMID  and CANS.OPTIONID = ITO.OPTIONID "
					+ "INNER JOIN  CANDIDATEITEMASSOCIATION CIA ON CIA.CANDIDATEEXAMITEMID = CANS.CANDIDATEEXAMITEMID "
					+ "INNER JOIN  OPTIONLANGUAGE OPL ON  ITO.OPTIONID = OPL.FKOPTIONID "
					+ "INNER JOIN  OPTIONMULTIPLECORRECT OMC ON OMC.OPTIONLANGUAGEID = OPL.OPTIONLANGUAGEID "
					+"where ITO.FKITEMID = ? and  OPL.FKITEMLANGUAGEID = ?\t and CIA.FKCANDIDATEEXAMID = ? "
					+ "and CIA.FKITEMID = ?  and CIA.FKCANDIDATEID = ?\t and ITO.DELETED=0 and OPL.DELETED= 0";

			dbConnection = icrudQuestionByQuestion.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, itemID);
			preparedStatement.setLong(2, itemLangaugeId);
			preparedStatement.setLong(3, candidateExamId);
			preparedStatement.setLong(4, itemID);
			preparedStatement.setLong(5, candidateId);

			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				userAnswerMap.put(rs.getLong("COPTIONID"),
						rs.getBoolean("USERANSWER"));

			}

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in fetching All record :MCMC answer-getuserMCMCAnswerList  ",
					e);

		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing result set :getuserMCMCAnswerList ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in Closing statement :getuserMCMCAnswerList ",
						e);
			}

			try {
				if (dbConnection != null) {

					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection :getuserMCMCAnswerList ",
						e);
			}
		}

	}

	/**
	 * Same query shape and map contract as getuserMCSCAnswerList, joined through
	 * OPTIONPICTUREIDENTIFICATION so only picture identification option rows count.
	 */
	public void getuserPIAnswerList(long itemID,long candidateExamId,long candidateId,long itemLangaugeId ,  Map<Long, Boolean> userAnswerMap) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {

			String fetchOneSQL = "select\t CANS.OPTIONID as COPTIONID, CANS.ISCORRECT as USERANSWER "
					+ "from  CANDIDATEANSWER CANS " +"INNER JOIN  ITEMOPTION ITO ON  CANS.FKITEMID = ITO.FKITEMID  and CANS.OPTIONID = ITO.OPTIONID "
					+ "INNER JOIN  CANDIDATEITEMASSOCIATION CIA ON CIA.CANDIDATEEXAMITEMID = CANS.CANDIDATEEXAMITEMID "
					+ "INNER JOIN  OPTIONLANGUAGE OPL ON  ITO.OPTIONID = OPL.FKOPTIONID "
					+ "INNER JOIN  OPTIONPICTUREIDENTIFICATION OPI ON OPI.OPTIONLANGUAGEID = OPL.OPTIONLANGUAGEID "
					+"where ITO.FKITEMID = ? and  OPL.FKITEMLANGUAGEID = ?\t and CIA.FKCANDIDATEEXAMID = ? "
					+ "and CIA.FKITEMID = ?  and CIA.FKCANDIDATEID = ?\t and ITO.DELETED=0 and OPL.DELETED= 0";

			dbConnection = icrudQuestionByQuestion.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, itemID);
			preparedStatement.setLong(2, itemLangaugeId);
			preparedStatement.setLong(3, candidateExamId);
			preparedStatement.setLong(4, itemID);
			preparedStatement.setLong(5, candidateId);

			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				userAnswerMap.put(rs.getLong("COPTIONID"),
						rs.getBoolean("USERANSWER"));

			}

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in fetching All record :getuserPIAnswerList  ",
					e);

		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing result set :getuserPIAnswerList",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in Closing statement :getuserPIAnswerList ",
						e);
			}

			try {
				if (dbConnection != null) {

					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection :getuserPIAnswerList ",
						e);
			}
		}

	}

	/**
	 * Decrypts AES ciphertext with the shared key from EncryptionHelper. Null input returns ""
	 * without calling AESHelper, and a decryption failure is logged and also returns "", so
	 * callers cannot tell an empty value from a missing or undecryptable one.
	 */
	private String getDecryptedText(String encryptedText) {
		String key = EncryptionHelper.encryptDecryptKey;
		String decryptedText = "";
		if (encryptedText != null) {
			try {
				decryptedText = AESHelper.decrypt(encryptedText, key);
			} catch (Exception e) {
				LOGGER.error("Exception Occured in decryption ", e);
			}
		}

		return decryptedText;
	}

	/**
	 * Returns the decrypted mark for one item of the attempt identified by event, paper, candidate
	 * and attempt number, or null when no row matches. DISTINCT collapses identical stored values;
	 * if several distinct values remain, the last one read is returned. Unlike getDecryptedText,
	 * null stays null and an empty string is returned as read.
	 */
	public String getMarkObtainedForItem(long itemID, long examEventID,long candidateID, long paperID,long attemptNo) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String marksObtained = null;
		
		try {

			// The filters sit in the join's ON clause; with an inner join they restrict rows the
			// same way a WHERE clause would.
			String fetchMarksObtainedForItemSQL = "SELECT DISTINCT CIA.MARKSOBTAINED FROM CANDIDATEEXAM CE INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CE.CANDIDATEEXAMID = CIA.FKCANDIDATEEXAMID AND CE.FKEXAMEVENTID = ? AND CE.FKPAPERID = ? AND CE.FKCANDIDATEID = ? AND CE.ATTEMPTNO=?  AND CIA.FKITEMID=?  ";
			dbConnection = icrudQuestionByQuestion.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(fetchMarksObtainedForItemSQL);
			preparedStatement.setLong(1, examEventID);
			preparedStatement.setLong(2, paperID);
			preparedStatement.setLong(3, candidateID);
			preparedStatement.setLong(4, attemptNo);
			preparedStatement.setLong(5, itemID);
			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				marksObtained = rs.getString("CIA.MARKSOBTAINED");

				// Marks are stored encrypted
				if (!(marksObtained == null) && !(marksObtained.isEmpty())) {
					// Decryption runs per row, so each row read replaces the previous value with
					// its own decrypted mark.
					marksObtained = AESHelper.decrypt(marksObtained, EncryptionHelper.encryptDecryptKey);
				}

			}

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in fetching Marks Obtained-getMarkObtainedForItem : ",
					e);

		} finally {

			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing result set -getMarkObtainedForItem : ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing statement-getMarkObtainedForItem  : ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing connection-getMarkObtainedForItem  : ",
						e);
			}
		}

		return marksObtained;

	}

	/**
	 * Lists the sub-item rows of one parent item in a candidate exam, each with item ID, status,
	 * correctness and decrypted mark; the CMPS, MP and MM loaders put this list on the model. On
	 * an exception the rows read so far are returned.
	 */
	public List<CandidateItemAssociation> getMarkObtainedForSubItems(
			long parentitemID, long candidateExamId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		List<CandidateItemAssociation> candidateItemAssociationList = new ArrayList<CandidateItemAssociation>();
		CandidateItemAssociation candidateItemAssociation = null;
		try {

			String fetchMarksObtainedForItemSQL = "SELECT DISTINCT CIA.MARKSOBTAINED,CIA.FKITEMID,CIA.ITEMSTATUS ,CIA.ISCORRECT  FROM CANDIDATEEXAM CE INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CE.CANDIDATEEXAMID = CIA.FKCANDIDATEEXAMID AND  CE.CANDIDATEEXAMID = ? AND CIA.FKPARENTITEMID=? ";
			dbConnection = icrudQuestionByQuestion.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(fetchMarksObtainedForItemSQL);

			// candidateExamId binds the exam filter and parentitemID the FKPARENTITEMID filter, in
			// SQL order.
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setLong(2, parentitemID);
			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				candidateItemAssociation = new CandidateItemAssociation();
				candidateItemAssociation.setFkItemID(rs.getLong("FKITEMID"));

			    // getObject is checked first because getBoolean would turn a NULL ISCORRECT into
			    // false; an unmarked sub-item keeps the association's own default.
			    if	(rs.getObject("ISCORRECT") != null) {
					candidateItemAssociation.setIsCorrect(rs.getBoolean("ISCORRECT"));
				}
				
				// ITEMSTATUS is an ItemStatus ordinal; a value outside the enum range throws and
				// ends the loop through the catch below.
				candidateItemAssociation.setItemStatus(ItemStatus
						.values()[rs.getInt("ITEMSTATUS")]);
				// A NULL mark decrypts to "" rather than null.
				candidateItemAssociation
						.setMarksObtained(getDecryptedText(rs
								.getString("CIA.MARKSOBTAINED")));

				candidateItemAssociationList.add(candidateItemAssociation);

			}

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in fetching Marks Obtained-getMarkObtainedForSubItems : ",
					e);

		} finally {

			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing result set -getMarkObtainedForSubItems : ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing statement-getMarkObtainedForSubItems  : ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing connection-getMarkObtainedForSubItems  : ",
						e);
			}
		}

		return candidateItemAssociationList;

	}

	
	/**
	 * Loads a two-stage reasoning item with its options and sub-items via
	 * getTwoStagReasoningItemandOptions, then, for itemstatus 0, 1, 10 or 11, sets a candidate
	 * answer list built from the sub-item answers with the main-item answer appended last. No
	 * connection is opened here; the helpers open their own. The item mark is added afterwards by
	 * getItemDetailsFromID.
	 */
	public ExamViewModel getTwoStageReasoningItemDetails(long itemId,long examEventID,long candidateExamId,long candidateId,long itemstatus) {
		ExamViewModel examViewModel = new ExamViewModel();
		TwoStageReasoning twoStageReasoning = new TwoStageReasoning();
		
		// The object created on the line above is replaced by this result, which is null when no
		// row matches the item in the candidate's paper language; the model then holds null and
		// the answer step is skipped.
		twoStageReasoning = getTwoStagReasoningItemandOptions(itemId,candidateExamId);
		examViewModel.setTwoStageReasoning(twoStageReasoning);
		
		

			if (twoStageReasoning != null && ((itemstatus == 0) || (itemstatus == 1) || (itemstatus == 11)
					|| (itemstatus == 10))) {
				List<CandidateAnswer> candidateAnswerList = null;
				CandidateAnswer candidateAnswer = new CandidateAnswer();
				// The main-item answer comes from rows whose option is a two-stage option linked
				// to a sub-item under this item language.
				candidateAnswer = getCandidateAnswerOFTwoStageMainItem(itemId,candidateExamId,candidateId,twoStageReasoning.getFkItemLanguageID());
				candidateAnswerList = getCandidateAnswerListForSubItem(itemId,candidateExamId,candidateId,twoStageReasoning.getFkItemLanguageID());
				// Appending after the sub-item answers puts the main-item answer at the last index
				// of the list.
				candidateAnswerList.add(candidateAnswer);
				examViewModel.setCandidateAnswerList(candidateAnswerList);
				
			}

		return examViewModel;
	}
	
	/**
	 * Builds a TwoStageReasoning in four ordered steps: the item row in the candidate's paper
	 * language, the main options with their sub-item IDs, the sub-items linked to those options,
	 * then each linked sub-item's own options. Each step reads what the previous one set, so the
	 * order cannot change: linking needs the option list, and the last step needs every option's
	 * linked SubItem. Failures are logged and the object is returned as far as it was built, or
	 * null.
	 */
	public TwoStageReasoning getTwoStagReasoningItemandOptions(long itemId,long candidateExamId) {
		
		TwoStageReasoning twoStageReasoning = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
	
			try {
				
				// Only non-deleted items and item languages qualify, and the CANDIDATEEXAM join
				// keeps just the language the candidate took the paper in.
				String itemQurey = "SELECT TSR.FKITEMLANGUAGEID as FKITEMLANGUAGEID,TSR.ITEMTEXT as ITEMTEXT,TSR.ITEMIMAGE ITEMIMAGE,TSR.ALLOWPARTIALCREDIT ALLOWPARTIALCREDIT"
						+ " FROM ITEM I INNER JOIN ITEMLANGUAGE IL ON IL.FKITEMID=I.ITEMID  AND IL.DELETED=0"	+ " AND I.DELETED=0"
						+ " INNER JOIN TWOSTAGEREASONING TSR  ON TSR.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID"
						+  " INNER JOIN CANDIDATEEXAM CE ON CE.CANDIDATEPAPERLANGUAGE=IL.FKLANGUAGEID "
						+ " where  CE.CANDIDATEEXAMID=? "
						+ "and I.ITEMID=? ";
				dbConnection = icrudQuestionByQuestion.getConnection();
				preparedStatement = dbConnection
						.prepareStatement(itemQurey);
				
				preparedStatement.setLong(1, candidateExamId);
				preparedStatement.setLong(2, itemId);

				rs = preparedStatement.executeQuery();
				

				while (rs.next()) {
					
					// Only the first matching row fills the object; any further rows are read and
					// ignored.
					if (twoStageReasoning == null) {
						twoStageReasoning = new TwoStageReasoning();
						twoStageReasoning.setItemText(getDecryptedText(rs.getString("ITEMTEXT")));
						twoStageReasoning.setItemImage(rs.getString("ITEMIMAGE"));
						twoStageReasoning.setFkItemLanguageID(rs.getLong("FKITEMLANGUAGEID"));
						twoStageReasoning.setAllowPartialCredit(rs.getBoolean("ALLOWPARTIALCREDIT"));
					}
					
				}
				
				// The helper runs on its own connection while this method's connection and result
				// set stay open until finally.
				getTwoStageMainItemOptionList(itemId,twoStageReasoning.getFkItemLanguageID(),twoStageReasoning, candidateExamId);
				
				if (twoStageReasoning != null) {
					// Linking runs only when an item row was found, since it reads the item
					// language ID and option list from this object.
					getSubItemDetailWithOptionTwoStageList(twoStageReasoning);
				}
				
				// This step must follow the linking above because it reads each option's linked
				// SubItem to get the sub-item ID it queries.
				getSubItemListWithOptionForTwoStage(twoStageReasoning, candidateExamId);
				
		

			} catch (Exception e) {
				LOGGER.error("Error ocured in getTwoStagReasoningItemandOptions  : ",
						e);

			} finally {
				try {
					if (rs != null) {
						rs.close();
						rs = null;
					}
				} catch (Exception e) {
					LOGGER.error(
							"Exception Occured in Closing result set :getTwoStagReasoningItemandOptions ",
							e);
				}

				try {
					if (preparedStatement != null) {
						preparedStatement.close();
						preparedStatement = null;
					}

				} catch (SQLException e) {
					LOGGER.error(
							"Exception Occured in Closing statement :getTwoStagReasoningItemandOptions",
							e);
				}

				try {
					if (dbConnection != null) {

						dbConnection.close();
						dbConnection = null;
					}

				} catch (SQLException e) {
					LOGGER.error(
							"Exception Occured in closing connection : getTwoStagReasoningItemandOptions ",
							e);
				}
			}


		return twoStageReasoning;

	}
	
	/**
	 * Reads the main item's options in one language, in the candidate's OPTIONSEQ display order,
	 * and sets the list on twoStageReasoning. Each option keeps FKSUBITEMID so
	 * getSubItemDetailWithOptionTwoStageList can link it to a SubItem. The same list object is set
	 * after each row, so with no rows the option list on twoStageReasoning is left unchanged.
	 */
	private void getTwoStageMainItemOptionList(long itemID,long itemLanguageID,TwoStageReasoning twoStageReasoning, long candidateExamId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		List<OptionTwoStageReasoning> optionTwoStageReasoningList = new ArrayList<OptionTwoStageReasoning>();
		try {


			// OPL.OPTIONLANGUAGEID and OTR.OPTIONLANGUAGEID are equal through the join; the first
			// goes onto the OptionLanguage and the second, aliased FKOPTIONLANGUAGEID, onto the
			// option itself.
			String fetchOneSQL = "select OPL.JUSTIFICATION as JUSTIFICATION, OPL.JUSTIFICATIONIMAGE as JUSTIFICATIONIMAGE, "
					+ "OTR.OPTIONIMAGE as OPTIONIMAGE, ITO.OPTIONID as OPTIONID,  OPL.FKOPTIONID as FKOPTIONID, "
					+ "OPL.OPTIONLANGUAGEID as OPTIONLANGUAGEID, OTR.OPTIONLANGUAGEID as FKOPTIONLANGUAGEID,"
					+ "OTR.FKSUBITEMID FKSUBITEMID, OTR.OPTIONTEXT as OPTIONTEXT, ITO.ISCORRECT as ISCORRECT "
					+ " from  OPTIONLANGUAGE OPL INNER JOIN OPTIONTWOSTAGEREASONING OTR ON  OTR.OPTIONLANGUAGEID = OPL.OPTIONLANGUAGEID "
					+ "INNER JOIN  ITEMOPTION ITO ON ITO.OPTIONID = OPL.FKOPTIONID " + "INNER JOIN (SELECT "
					+ "\tSUBSTRING(s, SEQUENCE+1, 1) AS OPTIONSEQUENCENO, (SEQUENCE+1) DISPLAYSEQ  "
					+ "FROM SEQUENCEMASTER, (SELECT CE.OPTIONSEQ as s from CANDIDATEEXAM  CE where CE.CANDIDATEEXAMID=?) sel1 "
					+ "  WHERE SEQUENCE < char_length(s)) OPTRNDM ON ITO.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO "
					+ " where ITO.FKITEMID = ? and  OPL.FKITEMLANGUAGEID = ? "
					+ " and ITO.DELETED=0 and OPL.DELETED= 0 order by OPTRNDM.DISPLAYSEQ";

			dbConnection = icrudQuestionByQuestion.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			// Parameter order follows the SQL: the OPTIONSEQ subquery comes first, then item and
			// language in the WHERE clause.
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setLong(2, itemID);
			preparedStatement.setLong(3, itemLanguageID);

			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				OptionTwoStageReasoning optionTwoStageReasoning =new OptionTwoStageReasoning();
				OptionLanguage optionLanguage = new OptionLanguage();
                Option option = new Option();
                
                optionLanguage.setJustification(rs.getString("JUSTIFICATION"));
                optionLanguage.setJustificationImage(rs.getString("JUSTIFICATIONIMAGE"));
                optionLanguage.setOptionLanguageID(rs.getLong("OPTIONLANGUAGEID"));
                optionLanguage.setFkOptionID(rs.getLong("FKOPTIONID"));
                option.setIsCorrect(rs.getBoolean("ISCORRECT"));
                option.setOptionID(rs.getLong("OPTIONID"));

                optionLanguage.setOption(option);
                
                String optionText = rs.getString("OPTIONTEXT");
                optionTwoStageReasoning.setOptionText(getDecryptedText(optionText));
                optionTwoStageReasoning.setOptionImage(rs.getString("OPTIONIMAGE"));
                optionTwoStageReasoning.setOptionLanguage(optionLanguage);
                optionTwoStageReasoning.setOptionLanguageID(rs.getLong("FKOPTIONLANGUAGEID"));
                // FKSUBITEMID is the link used by the next step to attach the matching SubItem
                // object.
                optionTwoStageReasoning.setFkSubItemID(rs.getLong("FKSUBITEMID"));
                optionTwoStageReasoningList.add(optionTwoStageReasoning);
                twoStageReasoning.setOptionList(optionTwoStageReasoningList);
			
			}

		} catch (Exception e) {
			LOGGER.error("Exception Occured in fetching All record : getTwoStageMainItemOptionList ",
					e);

		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing result set :getTwoStageMainItemOptionList ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in Closing statement :getTwoStageMainItemOptionList",
						e);
			}

			try {
				if (dbConnection != null) {

					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection : getTwoStageMainItemOptionList ",
						e);
			}
		}

		
	}
	
	/**
	 * Returns the sub-items stored under an item language ID, each with decrypted text, partial
	 * credit, image and the item ID found through ITEMLANGUAGE. The list is returned from inside
	 * try, after finally runs; the trailing return null is reached only after an exception, so
	 * callers get an empty list when there are no rows and null on failure.
	 */
	public List<SubItem> getSubItemDetailList(long fkItemLanguageID) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Item item = null;
		SubItem subItem = null;
		ItemLanguage itemLanguage = null;
		List<SubItem> subItemList = new ArrayList<SubItem>();
		
		try {

			String fetchMarksObtainedForItemSQL = " select IL.FKITEMID,S.SUBITEMID SUBITEMID ,S.SUBITEMTEXT SUBITEMTEXT,S.PARTIALCREDIT PARTIALCREDIT,"
			 +" S.SUBITEMIMAGE SUBITEMIMAGE from SUBITEM S inner join ITEMLANGUAGE IL on IL.ITEMLANGUAGEID=S.SUBITEMID "
			 + " where S.FKITEMLANGUAGEID=?";
			dbConnection = icrudQuestionByQuestion.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(fetchMarksObtainedForItemSQL);

			preparedStatement.setLong(1, fkItemLanguageID);
			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				subItem = new SubItem();
				subItem.setSubItemText(getDecryptedText(rs.getString("SUBITEMTEXT")));
				subItem.setSubItemID(rs.getLong("SUBITEMID"));
				subItem.setPartialCredit(rs.getLong("PARTIALCREDIT"));
				subItem.setSubItemImage(rs.getString("SUBITEMIMAGE"));
				// The item ID is wrapped in Item and ItemLanguage objects because SubItem exposes
				// it only through its item language.
				item = new Item();
				item.setItemID(rs.getLong("FKITEMID"));
				
				itemLanguage = new ItemLanguage();
				itemLanguage.setItem(item);
				
				subItem.setItemLanguage(itemLanguage);
				
				subItemList.add(subItem);
	           
			}
            return subItemList;
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in getSubItemDetailList : ",
					e);

		} finally {

			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing result set - getSubItemDetailList : ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing statement-getSubItemDetailList  : ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing connection-getSubItemDetailList  : ",
						e);
			}
		}

		return null;
		
	
	}
	
	
	
	/**
	 * Lists every stored candidate answer row for the sub-items of one parent item in a candidate
	 * exam, matching answers to association rows by both exam-item ID and item ID. Each column is
	 * copied only when its text is non-null and non-empty, so absent values stay at the
	 * CandidateAnswer defaults instead of becoming 0 or false. Marks are decrypted. Returns an
	 * empty list when no rows match and null on exception.
	 */
	public List<CandidateAnswer> getCandidateAnswerListForSubItem(long parentitemID, long candidateExamId,
			long candidateId,long itemLangaugeId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		CandidateAnswer candidateAnswer=null;
		List<CandidateAnswer> candidateAnswerList = new ArrayList<CandidateAnswer>();

		try {

			String fetchOneSQL = "select\tCANS.FKITEMID as FKITEMID,CANS.FKPARENTITEMID  as FKPARENTITEMID,CANS.OPTIONID as  COPTIONID, CANS.ISCORRECT as USERANSWER,CANS.MARKSOBTAINED, CANS.OPTIONFILEPATH"
					+ " from  CANDIDATEANSWER CANS " +"INNER JOIN  CANDIDATEITEMASSOCIATION CIA ON CIA.CANDIDATEEXAMITEMID = CANS.CANDIDATEEXAMITEMID "
					+ "and CIA.FKITEMID=CANS.FKITEMID"
					+ " where CIA.FKCANDIDATEEXAMID = ?  and CIA.FKPARENTITEMID = ? "+
					 "and CIA.FKCANDIDATEID = ? ";

			dbConnection = icrudQuestionByQuestion.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			preparedStatement.setLong(1, candidateExamId);
	        preparedStatement.setLong(2, parentitemID);
	        preparedStatement.setLong(3, candidateId);

			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				candidateAnswer = new CandidateAnswer();
				
				candidateAnswer.setFkItemID(rs.getLong("FKITEMID"));
				candidateAnswer.setFkParentItemID(rs.getLong("FKPARENTITEMID"));
				
                 // getString serves as the null test because getLong and getBoolean would return 0
                 // and false for SQL NULL.
                 if(rs.getString("COPTIONID") != null && !(rs.getString("COPTIONID").isEmpty())){
                	 candidateAnswer.setOptionID(rs.getLong("COPTIONID"));
                 }
                 if(rs.getString("USERANSWER") != null &&  !(rs.getString("USERANSWER").isEmpty())){
                	 candidateAnswer.setIsCorrect(rs.getBoolean("USERANSWER"));
                 }
                 if(rs.getString("MARKSOBTAINED") != null && !(rs.getString("MARKSOBTAINED").isEmpty())){
                	 candidateAnswer.setMarksObtained(getDecryptedText(rs.getString("MARKSOBTAINED")));
                 }
				
                 if(rs.getString("OPTIONFILEPATH") != null && !(rs.getString("OPTIONFILEPATH").isEmpty())){
                	 candidateAnswer.setOptionFilePath(rs.getString("OPTIONFILEPATH"));
                 }
			    
				candidateAnswerList.add(candidateAnswer);
			}

			return candidateAnswerList;
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in fetching getCandidateAnswerListForCOMPAndMP  ",
					e);
			// The null return reaches the CMPS, MP, MM and TSR loaders, which place it on the
			// model or append to it.
			return null;

		} finally {

			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing result set :getCandidateAnswerListForCOMPAndMP",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in Closing statement :getCandidateAnswerListForCOMPAndMP ",
						e);
			}

			try {
				if (dbConnection != null) {

					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection :getCandidateAnswerListForCOMPAndMP ",
						e);
			}
		}
	
	
	
	}
	
	/**
	 * Loads the sub-items under the TSR item language and attaches to each main option the SubItem
	 * whose ID equals the option's FKSUBITEMID. getTwoStageMainItemOptionList must have filled the
	 * option list first, since the loop below walks it. An option whose FKSUBITEMID matches none
	 * of the sub-items keeps no SubItem.
	 */
	public void getSubItemDetailWithOptionTwoStageList(TwoStageReasoning twoStageReasoning) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		List<SubItem> subItemList = new ArrayList<SubItem>();
		
		
		try {

			String sqlString = " select S.SUBITEMID SUBITEMID ,S.SUBITEMTEXT SUBITEMTEXT,S.PARTIALCREDIT PARTIALCREDIT ,S.SUBITEMIMAGE SUBITEMIMAGE from SUBITEM S "
			 + " where S.FKITEMLANGUAGEID=?";
			dbConnection = icrudQuestionByQuestion.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(sqlString);

			// The item language ID set from the first item row selects the sub-items.
			preparedStatement.setLong(1, twoStageReasoning.getFkItemLanguageID());
			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				SubItem subItem = new SubItem();
				subItem.setSubItemText(getDecryptedText(rs.getString("SUBITEMTEXT")));
				subItem.setSubItemID(rs.getLong("SUBITEMID"));
				subItem.setPartialCredit(rs.getLong("PARTIALCREDIT"));
				subItem.setSubItemImage(rs.getString("SUBITEMIMAGE"));
				subItemList.add(subItem);
	           
			}
            
			// link each option to the sub item it refers to
			for (OptionTwoStageReasoning optionTwoStageReasoning : twoStageReasoning.getOptionList()) {
				// Every option is compared with every sub-item: 4 options and 3 sub-items take 12
				// comparisons. Options pointing at the same sub-item all receive the same SubItem
				// object, so later changes to it are seen through each of them.
				for (SubItem subItem : subItemList) {
				   if (optionTwoStageReasoning.getFkSubItemID() == subItem.getSubItemID()) {
					   optionTwoStageReasoning.setSubItemID(subItem);
				}
				  
			}
				
		}
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in getSubItemDetailWithOptionTwoStageList : ",
					e);

		} finally {

			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing result set - getSubItemDetailWithOptionTwoStageList : ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing statement-getSubItemDetailWithOptionTwoStageList  : ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing connection-getSubItemDetailWithOptionTwoStageList  : ",
						e);
			}
		}

		
	
	}
	
	/**
	 * For each main option, queries the options of the sub-item linked to it, in the candidate's
	 * OPTIONSEQ order, and stores them on that SubItem. One connection serves every iteration.
	 * Options that share a SubItem run the same query again, and because they hold the same object
	 * each run sets its option list once more from the same rows.
	 */
	private void  getSubItemListWithOptionForTwoStage(TwoStageReasoning twoStageReasoning,long candidateExamId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		List<OptionTwoStageReasoning> optionTwoStageReasoningWithOptionList =new ArrayList<>();
		
		try {

			dbConnection = icrudQuestionByQuestion.getConnection();
			for (OptionTwoStageReasoning optionTwoStageReasoning : twoStageReasoning.getOptionList()) {
				
				String subitemQurey = "SELECT OT.SUBOPTIONTEXT SUBOPTIONTEXT,OT.FKSUBITEMID FKSUBITEMID,O.OPTIONID OPTIONID, O.ISCORRECT ISCORRECT,OL.REFERENCE REFERENCE,"
						   +" OL.JUSTIFICATION JUSTIFICATION,OL.JUSTIFICATIONIMAGE JUSTIFICATIONIMAGE,OL.FKOPTIONID FKOPTIONID FROM SUBITEM SI INNER JOIN"
						   +" OPTIONLANGUAGE OL ON  OL.FKITEMLANGUAGEID=SI.SUBITEMID "
						   +" INNER JOIN OPTIONSUBITEM OT  ON OT.OPTIONLANGUAGEID=OL.OPTIONLANGUAGEID INNER JOIN ITEMOPTION O ON " 
					       +" O.OPTIONID=OL.FKOPTIONID INNER JOIN (SELECT \tSUBSTRING(s, SEQUENCE+1, 1) AS OPTIONSEQUENCENO,"
					       +" (SEQUENCE+1) DISPLAYSEQ  FROM SEQUENCEMASTER, (SELECT CE.OPTIONSEQ as s from CANDIDATEEXAM  CE where CE.CANDIDATEEXAMID=?) sel1" 
					       +"   WHERE SEQUENCE < char_length(s)) OPTRNDM ON O.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO " +
					        " where  SI.SUBITEMID=? AND O.DELETED=0 "
					       +" AND OL.DELETED=0 ORDER BY OPTRNDM.DISPLAYSEQ";
				
              // Closing the previous iteration's result set and statement here keeps only one pair
              // open on the connection at a time; finally closes the last pair.
              if (rs != null) {
                  rs.close();
              }
              if (preparedStatement != null) {
                  preparedStatement.close();
              }
              preparedStatement = dbConnection.prepareStatement(subitemQurey);
              preparedStatement.setLong(1,candidateExamId);
              // getSubItemID() returns the SubItem linked in the previous step, and its own
              // getSubItemID() gives the numeric ID bound here.
              preparedStatement.setLong(2,optionTwoStageReasoning.getSubItemID().getSubItemID());

			  rs = preparedStatement.executeQuery();
			  List<OptionSubItem> optionSubItemList = new ArrayList<>();
			  // The option list is written onto this shared SubItem, so the change is visible
			  // through every option that links to it.
			  SubItem subItem = optionTwoStageReasoning.getSubItemID();
			  while (rs.next()) {
                  Option option = new Option();
     			  OptionLanguage optionLanguage = new OptionLanguage();
    			  OptionSubItem optionSubItem = new OptionSubItem();
    
     			  option.setOptionID(rs.getLong("OPTIONID"));
                  option.setIsCorrect(rs.getBoolean("ISCORRECT"));

                  optionLanguage.setReference(rs.getString("REFERENCE"));
                  optionLanguage.setJustification(rs.getString("JUSTIFICATION"));
                  optionLanguage.setJustificationImage(rs.getString("JUSTIFICATIONIMAGE"));
                  optionLanguage.setFkOptionID(rs.getLong("FKOPTIONID"));
                  optionLanguage.setOption(option);
                  optionSubItem.setSubOptionText(getDecryptedText(rs.getString("SUBOPTIONTEXT")));
                  optionSubItem.setFkSubItemID(rs.getLong("FKSUBITEMID"));
                  optionSubItem.setOptionLanguage(optionLanguage);
                  optionSubItemList.add(optionSubItem);
			     }
               
              
              // A sub-item with no option rows keeps whatever option list it already had.
              if (optionSubItemList.size() > 0) {
            	  subItem.setOptionList(optionSubItemList);
            	  optionTwoStageReasoning.setSubItemID(subItem);
			     }
              optionTwoStageReasoningWithOptionList.add(optionTwoStageReasoning);
              
		   }
			
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in fetching getSubItemListWithOptionForTwoStage : ",
					e);

		} finally {

			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing result set - getSubItemListWithOptionForTwoStage : ",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing statement- getSubItemListWithOptionForTwoStage  : ",
						e);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in closing connection-getSubItemListWithOptionForTwoStage  : ",
						e);
			}
		}

		
	}
	
	/**
	 * Returns the candidate's answer to the TSR main question: answer rows for children of
	 * parentItemID whose chosen option is a two-stage option pointing to a sub-item under
	 * itemLangaugeId. Fields are overwritten on every row, so the last row read wins. An empty
	 * CandidateAnswer comes back when nothing matches, and null on exception.
	 */
	public CandidateAnswer  getCandidateAnswerOFTwoStageMainItem(long parentItemID, long candidateExamId,
			long candidateId,long itemLangaugeId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		CandidateAnswer candidateAnswer=new CandidateAnswer();

		try {

			String fetchOneSQL = "select\tCANS.FKITEMID as FKITEMID,CANS.FKPARENTITEMID  as FKPARENTITEMID,CANS.OPTIONID as COPTIONID, CANS.ISCORRECT as USERANSWER"
					+ " from  CANDIDATEANSWER CANS " +"INNER JOIN  ITEMOPTION ITO ON CANS.OPTIONID = ITO.OPTIONID "
					+ "INNER JOIN  CANDIDATEITEMASSOCIATION CIA ON CIA.CANDIDATEEXAMITEMID = CANS.CANDIDATEEXAMITEMID "
					+ "and CIA.FKITEMID=CANS.FKITEMID "
					+ "INNER JOIN  OPTIONLANGUAGE OPL ON  ITO.OPTIONID = OPL.FKOPTIONID "
					+ " INNER JOIN  OPTIONTWOSTAGEREASONING OTSG ON OTSG.OPTIONLANGUAGEID = OPL.OPTIONLANGUAGEID "
				+ " INNER JOIN SUBITEM SI ON "	+ " SI.SUBITEMID=OTSG.FKSUBITEMID"
					+ " where CIA.FKCANDIDATEEXAMID = ? " +" and CIA.FKPARENTITEMID = ? and SI.FKITEMLANGUAGEID=? "
					+ " and CIA.FKCANDIDATEID = ? " +" and ITO.DELETED=0 and OPL.DELETED= 0";

			dbConnection = icrudQuestionByQuestion.getConnection();
			preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
			// Bound in SQL order: exam, parent item, sub-item language, then candidate.
			preparedStatement.setLong(1, candidateExamId);
	        preparedStatement.setLong(2, parentItemID);
	        preparedStatement.setLong(3, itemLangaugeId);
	        preparedStatement.setLong(4, candidateId);

			rs = preparedStatement.executeQuery();
                
			while (rs.next()) {
			
				candidateAnswer.setFkItemID(rs.getLong("FKITEMID"));
				candidateAnswer.setFkParentItemID(rs.getLong("FKPARENTITEMID"));
				candidateAnswer.setOptionID(rs.getLong("COPTIONID"));
				candidateAnswer.setIsCorrect(rs.getBoolean("USERANSWER"));
				
			}

			return candidateAnswer;
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in fetching getCandidateAnswerOFTwoStageMainItem  ",
					e);
			return null;

		} finally {

			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing result set :getCandidateAnswerOFTwoStageMainItem",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in Closing statement :getCandidateAnswerOFTwoStageMainItem ",
						e);
			}

			try {
				if (dbConnection != null) {

					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection :getCandidateAnswerOFTwoStageMainItem",
						e);
			}
		}
	}
	
	/**
	 * Builds a Comprehension with its passage, sub-items and their options from one joined query,
	 * then adds the candidate's sub-item answers and per-sub-item marks. Rows arrive ordered by
	 * sub-item language ID and then display slot, so each sub-item's options come as a consecutive
	 * run that the loop groups by SUBITEMID. Returns null on any exception.
	 */
	public ExamViewModel getCOMPDetails(long candidateExamId, long itemId, long candidateId) {
		ExamViewModel examViewModel = new ExamViewModel();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Comprehension comprehension = null;
		Item item = null;
        StringBuilder stringBuilder = new StringBuilder();
        SubItem subItem = null;
		ItemLanguage itemLanguage = null;
		long subItemId = 0;
		List<SubItem> subItemList = new ArrayList<SubItem>();
		List<OptionSubItem> optionSubItemList = null;
		try {
			stringBuilder.append("SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,CMP.ITEMTEXT,CMP.ITEMFILEPATH,CMP.FILETYPEEXTENSION,CMP.ALLOWPARTIALCREDIT,I.ITEMID,");
			stringBuilder.append("IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,SI.SUBITEMID,SI.FKITEMLANGUAGEID,");
			stringBuilder.append("SI.SUBITEMIMAGE,SI.SUBITEMTEXT,SI.PARTIALCREDIT,IOP.OPTIONID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,");
			stringBuilder.append("OL.OPTIONLANGUAGEID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE,OL.JUSTIFICATION ,OL.JUSTIFICATIONIMAGE,OL.REFERENCE REFERENCE,I.NOOFOPTIONS ");
			stringBuilder.append(" FROM ITEMLANGUAGE MIL");
			stringBuilder.append(" INNER JOIN COMPREHENSION CMP ON CMP.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID");
			stringBuilder.append(" INNER JOIN SUBITEM SI  ON SI.FKITEMLANGUAGEID = CMP.FKITEMLANGUAGEID");
			stringBuilder.append(" INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID");
			stringBuilder.append(" INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID");
			stringBuilder.append(" INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID = IOP.OPTIONID AND OL.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID");
			stringBuilder.append(" INNER JOIN OPTIONSUBITEM OSI ON OSI.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID");
			stringBuilder.append(" INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID");
			stringBuilder.append(" INNER join  CANDIDATEEXAM CE ");
			// The candidate's paper language selects the main ITEMLANGUAGE row (MIL); sub-items
			// are reached through SUBITEM and the ITEMLANGUAGE row whose ID equals SUBITEMID,
			// whose options then join to OPTIONLANGUAGE in that same language.
			stringBuilder.append(" on CE.CANDIDATEPAPERLANGUAGE=MIL.FKLANGUAGEID and CE.CANDIDATEEXAMID =?");
			stringBuilder.append(" INNER JOIN (SELECT SUBSTRING(seq, SEQUENCE + 1, 1) AS OPTIONSEQUENCENO, (SEQUENCE + 1) DISPLAYSEQ FROM SEQUENCEMASTER,");
			stringBuilder.append(" (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = ? ) sel1");
			stringBuilder.append(" WHERE SEQUENCE < CHAR_LENGTH(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO");
			stringBuilder.append(" WHERE MIL.FKITEMID =  ? ");
			stringBuilder.append(" ORDER BY  IL.ITEMLANGUAGEID , OPTRNDM.DISPLAYSEQ ");

			dbConnection = icrudQuestionByQuestion.getConnection();
			preparedStatement = dbConnection.prepareStatement(stringBuilder
					.toString());
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setLong(2, candidateExamId);
			// candidateExamId fills the language join and the OPTIONSEQ subquery; itemId selects
			// the main item.
			preparedStatement.setLong(3, itemId);

			rs = preparedStatement.executeQuery();
			
			while (rs.next()) {
				// Passage fields repeat on every row, so they are read only from the first one.
				if (comprehension == null) {
					comprehension= new Comprehension();
					
					if (!(rs.getString("ITEMFILEPATH") == null) && !(rs.getString("ITEMFILEPATH").isEmpty())) {
						 comprehension.setItemFilePath(rs.getString("ITEMFILEPATH"));
					}
					
					comprehension.setItemText(getDecryptedText(rs.getString("ITEMTEXT")));
					comprehension.setFkItemLanguageID(rs.getLong("FKITEMLANGUAGEID"));
					comprehension.setAllowPartialCredit(rs.getBoolean("ALLOWPARTIALCREDIT"));
					
					
					if (!(rs.getString("FILETYPEEXTENSION") == null) && !(rs.getString("FILETYPEEXTENSION").isEmpty())) {
						// FILETYPEEXTENSION is a FileTypeExtension ordinal stored as text; it is
						// set only when present, otherwise the field keeps its default.
						comprehension.setFileTypeExtension(FileTypeExtension.values()[Integer.parseInt(rs.getString("FILETYPEEXTENSION"))]);
					}
				}
				
				// A change of SUBITEMID starts a new SubItem and a fresh option list. subItemId
				// starts at 0, so the first row starts one unless its SUBITEMID is 0.
				if (subItemId != rs.getLong("SUBITEMID")) {
					 subItem = new SubItem();
					subItem.setSubItemText(getDecryptedText(rs.getString("SUBITEMTEXT")));
					subItem.setSubItemID(rs.getLong("SUBITEMID"));
					subItem.setPartialCredit(rs.getLong("PARTIALCREDIT"));
					subItem.setSubItemImage(rs.getString("SUBITEMIMAGE"));
					item = new Item();
					item.setItemID(rs.getLong("ITEMID"));
					// NOOFOPTIONS is the count the loop waits for before treating this sub-item as
					// complete.
					item.setNoOfOptions(rs.getInt("NOOFOPTIONS"));
					itemLanguage = new ItemLanguage();
					itemLanguage.setItem(item);
					subItem.setItemLanguage(itemLanguage);
					optionSubItemList = new ArrayList<OptionSubItem>();
					
				}
				
				Option option = new Option();
				OptionLanguage optionLanguage = new OptionLanguage();
				OptionSubItem optionSubItem = new OptionSubItem();
				
				option.setOptionID(rs.getLong("OPTIONID"));
                option.setIsCorrect(rs.getBoolean("ISCORRECT"));

                optionLanguage.setReference(rs.getString("REFERENCE"));
                optionLanguage.setJustification(rs.getString("JUSTIFICATION"));
                optionLanguage.setJustificationImage(rs.getString("JUSTIFICATIONIMAGE"));
                // The option ID is used as the foreign key too, since the join makes OL.FKOPTIONID
                // equal to IOP.OPTIONID.
                optionLanguage.setFkOptionID(rs.getLong("OPTIONID"));
                optionLanguage.setOption(option);
                optionSubItem.setSubOptionText(getDecryptedText(rs.getString("SUBOPTIONTEXT")));
                optionSubItem.setSubOptionImage(rs.getString("SUBOPTIONIMAGE"));
                optionSubItem.setFkSubItemID(rs.getLong("SUBITEMID"));
                optionSubItem.setOptionLanguage(optionLanguage);

                optionSubItemList.add(optionSubItem);
                
                
                // A sub-item is added only when its option count reaches NOOFOPTIONS: with
                // NOOFOPTIONS 4 it is added on its fourth row, and further rows for it do not add
                // it again. A sub-item with fewer option rows than NOOFOPTIONS never reaches the
                // list.
                if ( item.getNoOfOptions() == optionSubItemList.size()) {
                	subItem.setOptionList(optionSubItemList);
                	subItemList.add(subItem);
				}
                
                // Recorded after the row is handled so the next row can tell whether it belongs to
                // the same sub-item.
                subItemId = rs.getLong("SUBITEMID");
            
			}
			
			comprehension.setSubItemList(subItemList);
			examViewModel.setComprehension(comprehension);
			
			List<CandidateAnswer> candidateAnswerList = null;
            
            // The language ID passed is the one read from the first row; the answers themselves
            // are selected by exam, parent item and candidate.
            candidateAnswerList = getCandidateAnswerListForSubItem(itemId,candidateExamId,candidateId,examViewModel.getComprehension().getFkItemLanguageID());
            
            examViewModel.setCandidateAnswerList(candidateAnswerList);
			
			// Marks come from a separate query, so the model carries answers and marks as two
			// lists that both refer to sub-item IDs.
			examViewModel.setCandidateItemAssociationList(getMarkObtainedForSubItems(itemId, candidateExamId));
			
            return examViewModel;
        
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in fetching getCompItemWithSubItemOtion  ",
					e);
			return null;

		} finally {

			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing result set :getCompItemWithSubItemOtion",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in Closing statement :getCompItemWithSubItemOtion ",
						e);
			}

			try {
				if (dbConnection != null) {

					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection :getCompItemWithSubItemOtion",
						e);
			}
		}
	}

	/**
	 * Matching-pairs counterpart of getCOMPDetails: the same joined query over MATCHINGPAIRS
	 * instead of COMPREHENSION, reading the item image in place of a file path and extension, the
	 * same NOOFOPTIONS completion rule per sub-item, and the same answer and mark lists. Returns
	 * null on exception.
	 */
	public ExamViewModel getMPDetails(long candidateExamId, long itemId,
			long candidateId) {
		ExamViewModel examViewModel = new ExamViewModel();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		MatchingPairs matchingPairs = null;
		Item item = null;
		StringBuilder stringBuilder = new StringBuilder();
		SubItem subItem = null;
		ItemLanguage itemLanguage = null;
		long subItemId = 0;
		List<SubItem> subItemList = new ArrayList<SubItem>();
		List<OptionSubItem> optionSubItemList = null;
		try {
			stringBuilder.append("SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,MP.ITEMTEXT,MP.ALLOWPARTIALCREDIT,MP.ITEMIMAGE,I.ITEMID,");
			stringBuilder.append("IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,SI.SUBITEMID,SI.FKITEMLANGUAGEID,");
			stringBuilder.append("SI.SUBITEMIMAGE,SI.SUBITEMTEXT,SI.PARTIALCREDIT,IOP.OPTIONID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,");
			stringBuilder.append("OL.OPTIONLANGUAGEID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE,OL.JUSTIFICATION ,OL.JUSTIFICATIONIMAGE,OL.REFERENCE REFERENCE,I.NOOFOPTIONS ");
			stringBuilder.append(" FROM ITEMLANGUAGE MIL");
			stringBuilder.append(" INNER JOIN MATCHINGPAIRS MP ON MP.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID");
			stringBuilder.append(" INNER JOIN SUBITEM SI  ON SI.FKITEMLANGUAGEID = MP.FKITEMLANGUAGEID");
			stringBuilder.append(" INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID");
			stringBuilder.append(" INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID");
			stringBuilder.append(" INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID = IOP.OPTIONID AND OL.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID");
			stringBuilder.append(" INNER JOIN OPTIONSUBITEM OSI ON OSI.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID");
			stringBuilder.append(" INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID");
			stringBuilder.append(" INNER join  CANDIDATEEXAM CE ");
			stringBuilder.append(" on CE.CANDIDATEPAPERLANGUAGE=MIL.FKLANGUAGEID and CE.CANDIDATEEXAMID =?");
			stringBuilder.append(" INNER JOIN (SELECT SUBSTRING(seq, SEQUENCE + 1, 1) AS OPTIONSEQUENCENO, (SEQUENCE + 1) DISPLAYSEQ FROM SEQUENCEMASTER,");
			stringBuilder.append(" (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = ? ) sel1");
			stringBuilder.append(" WHERE SEQUENCE < CHAR_LENGTH(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO");
			stringBuilder.append(" WHERE MIL.FKITEMID =  ? ");
			stringBuilder.append(" ORDER BY  IL.ITEMLANGUAGEID , OPTRNDM.DISPLAYSEQ ");

			dbConnection = icrudQuestionByQuestion.getConnection();
			preparedStatement = dbConnection.prepareStatement(stringBuilder
					.toString());
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setLong(2, candidateExamId);
			preparedStatement.setLong(3, itemId);

			rs = preparedStatement.executeQuery();
			
			while (rs.next()) {
				// The header fields come from the first row only, since they repeat on every row.
				if (matchingPairs == null) {
					matchingPairs= new MatchingPairs();
					matchingPairs.setItemText(getDecryptedText(rs.getString("ITEMTEXT")));
					matchingPairs.setFkItemLanguageID(rs.getLong("FKITEMLANGUAGEID"));
					matchingPairs.setAllowPartialCredit(rs.getBoolean("ALLOWPARTIALCREDIT"));
					matchingPairs.setItemImage(rs.getString("ITEMIMAGE"));
				}
				
				// As in getCOMPDetails, a new SUBITEMID starts a new SubItem and option list.
				if (subItemId != rs.getLong("SUBITEMID")) {
					 subItem = new SubItem();
					subItem.setSubItemText(getDecryptedText(rs.getString("SUBITEMTEXT")));
					subItem.setSubItemID(rs.getLong("SUBITEMID"));
					subItem.setPartialCredit(rs.getLong("PARTIALCREDIT"));
					subItem.setSubItemImage(rs.getString("SUBITEMIMAGE"));
					item = new Item();
					item.setItemID(rs.getLong("ITEMID"));
					item.setNoOfOptions(rs.getInt("NOOFOPTIONS"));
					itemLanguage = new ItemLanguage();
					itemLanguage.setItem(item);
					subItem.setItemLanguage(itemLanguage);
					optionSubItemList = new ArrayList<OptionSubItem>();
					
				}
				
				Option option = new Option();
				OptionLanguage optionLanguage = new OptionLanguage();
				OptionSubItem optionSubItem = new OptionSubItem();
				
				option.setOptionID(rs.getLong("OPTIONID"));
                option.setIsCorrect(rs.getBoolean("ISCORRECT"));

                optionLanguage.setReference(rs.getString("REFERENCE"));
                optionLanguage.setJustification(rs.getString("JUSTIFICATION"));
                optionLanguage.setJustificationImage(rs.getString("JUSTIFICATIONIMAGE"));
                optionLanguage.setFkOptionID(rs.getLong("OPTIONID"));
                optionLanguage.setOption(option);
                optionSubItem.setSubOptionText(getDecryptedText(rs.getString("SUBOPTIONTEXT")));
                optionSubItem.setSubOptionImage(rs.getString("SUBOPTIONIMAGE"));
                optionSubItem.setFkSubItemID(rs.getLong("SUBITEMID"));
                optionSubItem.setOptionLanguage(optionLanguage);

                optionSubItemList.add(optionSubItem);
                
                
                // With NOOFOPTIONS 3 a sub-item joins the list on its third option row; one with
                // fewer option rows is left out.
                if ( item.getNoOfOptions() == optionSubItemList.size()) {
                	subItem.setOptionList(optionSubItemList);
                	subItemList.add(subItem);
				}
                
                subItemId = rs.getLong("SUBITEMID");
            
			}
			
			matchingPairs.setSubItemList(subItemList);
			examViewModel.setMatchingPairs(matchingPairs);
			
			List<CandidateAnswer> candidateAnswerList = null;
            
            // The language ID read from the first row is passed along with exam, item and
            // candidate.
            candidateAnswerList = getCandidateAnswerListForSubItem(itemId,candidateExamId,candidateId,examViewModel.getMatchingPairs().getFkItemLanguageID());
            
            examViewModel.setCandidateAnswerList(candidateAnswerList);
			
			examViewModel.setCandidateItemAssociationList(getMarkObtainedForSubItems(itemId, candidateExamId));
            
            return examViewModel;
        
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in fetching getMPDetails  ",
					e);
			return null;

		} finally {

			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing result set :getMPDetails",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in Closing statement :getMPDetails ",
						e);
			}

			try {
				if (dbConnection != null) {

					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection :getMPDetails",
						e);
			}
		}
	}
	
	
	/**
	 * Multimedia counterpart of getCOMPDetails. Options are joined with LEFT OUTER JOIN so a
	 * sub-item without options still yields one row, with null option columns. Options are
	 * collected only when the item's SUBITEMTYPE is MCMC; for other sub-item types the list stays
	 * empty, so such a sub-item is added only when its NOOFOPTIONS is 0. Returns null on
	 * exception.
	 */
	public ExamViewModel getMMDetails(long itemId,long candidateExamId,long candidateId) {
		ExamViewModel examViewModel = new ExamViewModel();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Multimedia multimedia = null;
		Item item = null;
		StringBuilder stringBuilder = new StringBuilder();
		SubItem subItem = null;
		ItemLanguage itemLanguage = null;
		long subItemId = 0;
		List<SubItem> subItemList = new ArrayList<SubItem>();
		List<OptionSubItem> optionSubItemList = null;
		try {
			stringBuilder.append("SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,MM.ITEMTEXT,MM.ITEMFILEPATH,MM.FILETYPEEXTENSION,MM.ALLOWPARTIALCREDIT,MM.MULTIMEDIATYPE,I.ITEMID,");
			stringBuilder.append("IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,SI.SUBITEMID,SI.FKITEMLANGUAGEID,");
			stringBuilder.append("SI.SUBITEMIMAGE,SI.SUBITEMTEXT,SI.PARTIALCREDIT,IOP.OPTIONID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,");
			stringBuilder.append("OL.OPTIONLANGUAGEID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE,OL.JUSTIFICATION ,OL.JUSTIFICATIONIMAGE,OL.REFERENCE REFERENCE,I.NOOFOPTIONS,MM.SUBITEMTYPE ");
			stringBuilder.append(" FROM ITEMLANGUAGE MIL");
			stringBuilder.append(" INNER JOIN MULTIMEDIA MM ON MM.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID");
			stringBuilder.append(" INNER JOIN SUBITEM SI  ON SI.FKITEMLANGUAGEID = MM.FKITEMLANGUAGEID");
			stringBuilder.append(" INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID");
			stringBuilder.append(" INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID");
			stringBuilder.append(" INNER join  CANDIDATEEXAM CE ");
			stringBuilder.append(" on CE.CANDIDATEPAPERLANGUAGE=MIL.FKLANGUAGEID and CE.CANDIDATEEXAMID =?");
			// The parenthesised group is joined as one unit: an option row appears only when
			// ITEMOPTION, OPTIONLANGUAGE, OPTIONSUBITEM and the display slot all match, and the
			// sub-item row survives with nulls when none do.
			stringBuilder.append(" LEFT OUTER JOIN (ITEMOPTION IOP");
			stringBuilder.append(" INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID = IOP.OPTIONID");
			stringBuilder.append(" INNER JOIN OPTIONSUBITEM OSI ON OSI.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID");
			stringBuilder.append(" INNER JOIN (SELECT SUBSTRING(seq, SEQUENCE + 1, 1) AS OPTIONSEQUENCENO, (SEQUENCE + 1) DISPLAYSEQ FROM SEQUENCEMASTER,");
			stringBuilder.append(" (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = ? ) sel1");
			stringBuilder.append(" WHERE SEQUENCE < CHAR_LENGTH(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO)");
			// The outer ON condition ties the option group to the sub-item's item and language,
			// the same conditions the inner joins use in getCOMPDetails.
			stringBuilder.append(" ON IOP.FKITEMID = IL.FKITEMID AND OL.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID");
			stringBuilder.append(" WHERE MIL.FKITEMID =  ? ");
			stringBuilder.append(" ORDER BY IL.ITEMLANGUAGEID , OPTRNDM.DISPLAYSEQ ");

			dbConnection = icrudQuestionByQuestion.getConnection();
			preparedStatement = dbConnection.prepareStatement(stringBuilder
					.toString());
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setLong(2, candidateExamId);
			preparedStatement.setLong(3, itemId);

			rs = preparedStatement.executeQuery();
			
			while (rs.next()) {
				if (multimedia == null) {
					multimedia= new Multimedia();
					if (!(rs.getString("ITEMFILEPATH") == null) && !(rs.getString("ITEMFILEPATH").isEmpty())) {
						multimedia.setItemFilePath(rs.getString("ITEMFILEPATH"));
					}
					
					multimedia.setItemText(getDecryptedText(rs.getString("ITEMTEXT")));
					multimedia.setFkItemLanguageID(rs.getLong("FKITEMLANGUAGEID"));
					multimedia.setAllowPartialCredit(rs.getBoolean("ALLOWPARTIALCREDIT"));
					if (!(rs.getString("FILETYPEEXTENSION") == null) && !(rs.getString("FILETYPEEXTENSION").isEmpty())) {
						multimedia.setFileTypeExtension(FileTypeExtension.values()[Integer.parseInt(rs.getString("FILETYPEEXTENSION"))]);
					}
					
					// MULTIMEDIATYPE and SUBITEMTYPE are ordinals of MultimediaType and ItemType;
					// SUBITEMTYPE decides below whether option columns are read at all.
					if (!(rs.getString("MULTIMEDIATYPE") == null) && !(rs.getString("MULTIMEDIATYPE").isEmpty())) {
						multimedia.setMultimediaType(MultimediaType.values()[Integer.parseInt(rs.getString("MULTIMEDIATYPE"))]);
					}
					
					if (!(rs.getString("SUBITEMTYPE") == null) && !(rs.getString("SUBITEMTYPE").isEmpty())) {
						multimedia.setSubItemType(ItemType.values()[Integer.parseInt(rs.getString("SUBITEMTYPE"))]);
					}
			
				}
				
				// Same sub-item grouping as getCOMPDetails: a new SUBITEMID starts a new SubItem
				// and option list.
				if (subItemId != rs.getLong("SUBITEMID")) {
					 subItem = new SubItem();
					subItem.setSubItemText(getDecryptedText(rs.getString("SUBITEMTEXT")));
					subItem.setSubItemID(rs.getLong("SUBITEMID"));
					subItem.setPartialCredit(rs.getLong("PARTIALCREDIT"));
					subItem.setSubItemImage(rs.getString("SUBITEMIMAGE"));
					item = new Item();
					item.setItemID(rs.getLong("ITEMID"));
					item.setNoOfOptions(rs.getInt("NOOFOPTIONS"));
					itemLanguage = new ItemLanguage();
					itemLanguage.setItem(item);
					subItem.setItemLanguage(itemLanguage);
					optionSubItemList = new ArrayList<OptionSubItem>();
					
				}
				

				// For any sub-item type other than MCMC the option columns on the row are ignored.
				if (multimedia != null && multimedia.getSubItemType().equals(ItemType.MCMC)) {
					Option option = new Option();
                    OptionLanguage optionLanguage = new OptionLanguage();
                    OptionSubItem optionSubItem = new OptionSubItem();

                    option.setOptionID(rs.getLong("OPTIONID"));
                    option.setIsCorrect(rs.getBoolean("ISCORRECT"));

                    optionLanguage.setReference(rs.getString("REFERENCE"));
                    optionLanguage.setJustification(rs.getString("JUSTIFICATION"));
                    optionLanguage.setJustificationImage(rs.getString("JUSTIFICATIONIMAGE"));
                    optionLanguage.setFkOptionID(rs.getLong("OPTIONID"));
                    optionLanguage.setOption(option);
                    optionSubItem.setSubOptionText(getDecryptedText(rs.getString("SUBOPTIONTEXT")));
                    optionSubItem.setSubOptionImage(rs.getString("SUBOPTIONIMAGE"));
                    optionSubItem.setFkSubItemID(rs.getLong("SUBITEMID"));
                    optionSubItem.setOptionLanguage(optionLanguage);

                    optionSubItemList.add(optionSubItem);
				}
                
                // An MCMC sub-item with NOOFOPTIONS 4 is added on its fourth option row; a
                // non-MCMC sub-item with NOOFOPTIONS 0 matches the empty list size on its first
                // row and is added there.
                if ( item.getNoOfOptions() == optionSubItemList.size()) {
                	subItem.setOptionList(optionSubItemList);
                	subItemList.add(subItem);
				}
                
                subItemId = rs.getLong("SUBITEMID");
            
			}
			
			multimedia.setSubItemList(subItemList);
			examViewModel.setMultimedia(multimedia);
			
			List<CandidateAnswer> candidateAnswerList = null;
            
            // The language ID comes from the multimedia header read on the first row.
            candidateAnswerList = getCandidateAnswerListForSubItem(itemId,candidateExamId,candidateId,examViewModel.getMultimedia().getFkItemLanguageID());
            
            examViewModel.setCandidateAnswerList(candidateAnswerList);
			
			examViewModel.setCandidateItemAssociationList(getMarkObtainedForSubItems(itemId, candidateExamId));
			
            return examViewModel;
        
		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in fetching getMultimediaItemDetails  ",
					e);
			return null;

		} finally {

			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing result set :getMultimediaItemDetails",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in Closing statement :getMultimediaItemDetails ",
						e);
			}

			try {
				if (dbConnection != null) {

					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection :getMultimediaItemDetails",
						e);
			}
		}
		
	}
	
	/**
	 * Loads the practical question text with its subject and category in the candidate's paper
	 * language, plus the candidate's correctness flag and decrypted mark. CANDIDATEANSWER is LEFT
	 * JOINed so an unanswered item still returns a row, and getBoolean reads the missing ISCORRECT
	 * as false. Each row replaces the previous objects, so the last row wins; with no rows both
	 * are null on the model. Returns null on exception.
	 */
	public ExamViewModel getPRTDetails(long itemId,long candidateExamId,long candidateId) {
		
		ExamViewModel examViewModel = new ExamViewModel();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Practical practical = null;
		PracticalSubject practicalSubject = null;
		PracticalCategory practicalCategory = null;
		CandidateItemAssociation candidateItemAssociation = null;
		StringBuilder sb = new StringBuilder();
		try {

			sb.append(" select PR.ITEMTEXT,PC.CATEGORYID,PC.CATEGORYNAME,PS.SUBJECTNAME,CANS.ISCORRECT,CIA.MARKSOBTAINED from CANDIDATEEXAM CEXAM  inner join  ");
			sb.append(" CANDIDATEITEMASSOCIATION CIA on  CIA.FKCANDIDATEEXAMID=CEXAM.CANDIDATEEXAMID ");
			// The candidate exam and item filters sit in the first join's ON clause, which
			// restricts rows the same way a WHERE clause would for an inner join.
			sb.append(" and CEXAM.CANDIDATEEXAMID=? and CIA.FKITEMID=? left join ");
			sb.append(" CANDIDATEANSWER CANS on CANS.CANDIDATEEXAMITEMID=CIA.CANDIDATEEXAMITEMID ");
			// The ITEMLANGUAGE join on CANDIDATEPAPERLANGUAGE picks the practical text in the
			// candidate's paper language.
			sb.append(" inner join ITEMLANGUAGE IL on IL.FKITEMID=CIA.FKITEMID and IL.FKLANGUAGEID=CEXAM.CANDIDATEPAPERLANGUAGE");
			sb.append(" inner join PRACTICAL PR on IL.ITEMLANGUAGEID=PR.FKITEMLANGUAGEID ");
			sb.append(" inner join PRACTICALSUBJECT PS on PR.FKPRACTICALSUBJECTID= PS.SUBJECTID");
			sb.append(" inner join PRACTICALCATEGORY PC on PS.CATEGORYID=PC.CATEGORYID");	

			dbConnection = icrudQuestionByQuestion.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(sb.toString());
			
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setLong(2, itemId);
			
			rs = preparedStatement.executeQuery();

		
			while (rs.next()) {
				
				// New objects are built on every row, so only the last row's values end up on the
				// model.
				practical = new Practical();
				practical.setItemText(getDecryptedText(rs.getString("PR.ITEMTEXT")));
				practicalCategory = new PracticalCategory();
				practicalCategory.setCategoryID(rs.getLong("PC.CATEGORYID"));
				practicalCategory.setCategoryName(rs.getString("PC.CATEGORYNAME"));
				practicalSubject= new PracticalSubject();
				practicalSubject.setSubjectName(rs.getString("PS.SUBJECTNAME"));
				practicalSubject.setPracticalCategory(practicalCategory);
				practical.setPracticalSubject(practicalSubject);
				
				candidateItemAssociation = new CandidateItemAssociation();
				candidateItemAssociation.setIsCorrect(rs.getBoolean("CANS.ISCORRECT"));
				// The mark is decrypted, with a NULL mark becoming "".
				candidateItemAssociation.setMarksObtained(getDecryptedText(rs.getString("CIA.MARKSOBTAINED")));

			}
			
			examViewModel.setPractical(practical);
			examViewModel.setCandidateItemAssociation(candidateItemAssociation);
			return examViewModel;

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in fetching getPRTDetails  ",
					e);
			return null;

		} finally {
                
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing result set :getPRTDetails",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in Closing statement :getPRTDetails ",
						e);
			}

			try {
				if (dbConnection != null) {

					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection :getPRTDetails",
						e);
			}
		}

	
	}
	
	/**
	 * Loads the simulation item in the candidate's paper language with the candidate's correctness
	 * flag and decrypted mark, following the same LEFT JOIN and last-row-wins pattern as
	 * getPRTDetails. Returns null on exception.
	 */
	public ExamViewModel getSMLDetails(long itemId,long candidateExamId,long candidateId) {
		ExamViewModel examViewModel = new ExamViewModel();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Simulation simulation = null;
		CandidateItemAssociation candidateItemAssociation = null;
		StringBuilder sb = new StringBuilder();
		
		
		try {

			sb.append(" select SML.ITEMTEXT,SML.ITEMIMAGE,SML.NUMBEROFSTEPS,SML.ITEMFILEPATH,  ");
			sb.append(" SML.FILETYPEEXTENSION,SML.PASSWORD,CANS.ISCORRECT,CIA.MARKSOBTAINED ");
			sb.append(" from CANDIDATEEXAM CEXAM  inner join");
			sb.append(" CANDIDATEITEMASSOCIATION CIA on  CIA.FKCANDIDATEEXAMID=CEXAM.CANDIDATEEXAMID");
			sb.append(" and CEXAM.CANDIDATEEXAMID=? and CIA.FKITEMID=? left join ");
			sb.append(" CANDIDATEANSWER CANS on CANS.CANDIDATEEXAMITEMID=CIA.CANDIDATEEXAMITEMID ");
			sb.append(" inner join ITEMLANGUAGE IL on IL.FKITEMID=CIA.FKITEMID and ");
			sb.append(" IL.FKLANGUAGEID=CEXAM.CANDIDATEPAPERLANGUAGE inner join ");
			sb.append(" SIMULATION SML ON SML.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID ");

			dbConnection = icrudQuestionByQuestion.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(sb.toString());
			
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setLong(2, itemId);
			
			rs = preparedStatement.executeQuery();

		
			while (rs.next()) {
				
				simulation = new Simulation();
				simulation.setItemText(getDecryptedText(rs.getString("ITEMTEXT")));
				simulation.setItemImage(rs.getString("ITEMIMAGE"));
				simulation.setNumberOfSteps(rs.getInt("NUMBEROFSTEPS"));
				simulation.setItemFilePath(rs.getString("ITEMFILEPATH"));
				// PASSWORD is stored encrypted and decrypted like the item text; a NULL gives "".
				simulation.setPassword(getDecryptedText(rs.getString("PASSWORD")));
				// FILETYPEEXTENSION is read with getInt, so a NULL reads as 0 and picks the first
				// FileTypeExtension constant.
				simulation.setFileTypeExtension(FileTypeExtension.values()[rs.getInt("FILETYPEEXTENSION")]);
				
				candidateItemAssociation = new CandidateItemAssociation();
				candidateItemAssociation.setIsCorrect(rs.getBoolean("CANS.ISCORRECT"));
				candidateItemAssociation.setMarksObtained(getDecryptedText(rs.getString("CIA.MARKSOBTAINED")));

			}
			
			examViewModel.setSimulation(simulation);
			examViewModel.setCandidateItemAssociation(candidateItemAssociation);
			return examViewModel;

		} catch (Exception e) {
			LOGGER.error(
					"Exception Occured in fetching getSMLDetails  ",
					e);
			return null;

		} finally {
                
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing result set :getSMLDetails",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in Closing statement :getSMLDetails ",
						e);
			}

			try {
				if (dbConnection != null) {

					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection :getSMLDetails",
						e);
			}
		}

	
	}
	
	/**
	 * Loads the RIFORM item in the candidate's paper language with its display duration, answering
	 * mode, the candidate's time taken and the recorded answer file path. The answer row is LEFT
	 * JOINed so an unanswered item still returns a row. The last row read wins; null is returned
	 * on exception.
	 */
	public ExamViewModel getRIFORMDetails(long itemId,long candidateExamId,long candidateId) {
		ExamViewModel examViewModel = new ExamViewModel();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		CandidateItemAssociation candidateItemAssociation = null;
		CandidateAnswer candidateAnswer = null;
		ResultSet rs = null;
		RIFORM riform = null;
		long duration =0l;
		StringBuilder stringBuilder =new StringBuilder();
		try {
			stringBuilder.append("select RI.FKITEMLANGUAGEID,RI.ITEMFILEPATH,RI.ITEMTEXT,RI.FILETYPEEXTENSION,RI.MULTIMEDIATYPE,RI.ANSWERDURATION,");
			stringBuilder.append(" RI.ANSWERINGMODE, CANS.OPTIONFILEPATH,CIA.TIMETAKENINSECONDS from CANDIDATEEXAM CEXAM  inner join");
			stringBuilder.append(" CANDIDATEITEMASSOCIATION CIA on  CIA.FKCANDIDATEEXAMID=CEXAM.CANDIDATEEXAMID ");
			stringBuilder.append(" and CEXAM.CANDIDATEEXAMID=? and CIA.FKITEMID=? left join ");
			stringBuilder.append(" CANDIDATEANSWER CANS on CANS.CANDIDATEEXAMITEMID=CIA.CANDIDATEEXAMITEMID ");
			stringBuilder.append(" inner join ITEMLANGUAGE IL on IL.FKITEMID=CIA.FKITEMID and IL.FKLANGUAGEID=CEXAM.CANDIDATEPAPERLANGUAGE");
			stringBuilder.append(" inner join RIFORM RI ON RI.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID");
			
			dbConnection = icrudQuestionByQuestion.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(stringBuilder.toString());
			
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setLong(2, itemId);
			
			rs = preparedStatement.executeQuery();

		
			while (rs.next()) {
				riform = new RIFORM();
				riform.setFkItemLanguageID(rs.getLong("FKITEMLANGUAGEID"));
				// ITEMFILEPATH, FILETYPEEXTENSION and MULTIMEDIATYPE are set only when present and
				// non-empty; the two type columns are enum ordinals stored as text.
				if (!(rs.getString("ITEMFILEPATH") == null) && !(rs.getString("ITEMFILEPATH").isEmpty())) {
					riform.setItemFilePath(rs.getString("ITEMFILEPATH"));
				}
				
				riform.setItemText(getDecryptedText(rs.getString("ITEMTEXT")));
				
				if (!(rs.getString("FILETYPEEXTENSION") == null) && !(rs.getString("FILETYPEEXTENSION").isEmpty())) {
					riform.setFileTypeExtension(FileTypeExtension.values()[Integer.parseInt(rs.getString("FILETYPEEXTENSION"))]);
				}
				
				if (!(rs.getString("MULTIMEDIATYPE") == null) && !(rs.getString("MULTIMEDIATYPE").isEmpty())) {
					riform.setMultimediaType(MultimediaType.values()[Integer.parseInt(rs.getString("MULTIMEDIATYPE"))]);
				}
				
				// ANSWERDURATION is encrypted and must decrypt to a decimal number for
				// Long.valueOf; any other text, including the "" from a NULL column, throws into
				// the catch.
				duration = Long.valueOf(getDecryptedText(rs.getString("ANSWERDURATION")));
				
				// durations of a minute or more are shown in minutes
				if (duration >= 60) {
					// Integer division truncates: 90 becomes 1, 150 becomes 2, while 45 stays 45;
					// the stored string carries no unit.
					duration /= 60;
				}
				
				riform.setAnswerDuration(String.valueOf(duration));
				
				if (!(rs.getString("ANSWERINGMODE") == null) && !(rs.getString("ANSWERINGMODE").isEmpty())) {
					// ANSWERINGMODE is parsed as a MultimediaType ordinal, the same enum as
					// MULTIMEDIATYPE.
					riform.setAnsweringMode(MultimediaType.values()[Integer.parseInt(rs.getString("ANSWERINGMODE"))]);
				}
				
				candidateItemAssociation = new CandidateItemAssociation();
				// duration is reused for the candidate's time taken, which is read as stored, not
				// decrypted, with NULL reading as 0.
				duration = rs.getLong("CIA.TIMETAKENINSECONDS");
				candidateItemAssociation.setTimeTakenInSeconds(duration);
				candidateAnswer = new CandidateAnswer();
				// OPTIONFILEPATH comes from the LEFT JOINed answer row and is null when the
				// candidate has no answer row.
				candidateAnswer.setOptionFilePath(rs.getString("CANS.OPTIONFILEPATH"));

			}
		
			// Each of the three is null when the query returned no rows.
			examViewModel.setRiform(riform);
			examViewModel.setCandidateItemAssociation(candidateItemAssociation);
			examViewModel.setCandidateAnswer(candidateAnswer);
			return examViewModel;
			
		}catch (Exception e) {
			LOGGER.error(
					"Exception Occured in fetching getRIFORMDetails  ",
					e);
			return null;

		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error(
						"Exception Occured in Closing result set :getRIFORMDetails",
						e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in Closing statement :getRIFORMDetails ",
						e);
			}

			try {
				if (dbConnection != null) {

					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured in closing connection :getRIFORMDetails",
						e);
			}
		}
	
	}
	
}
