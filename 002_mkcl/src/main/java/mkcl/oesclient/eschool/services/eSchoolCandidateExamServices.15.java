package mkcl.oesclient.eschool.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesclient.viewmodel.ExamViewModel;
import mkcl.oesserver.model.Item;
import mkcl.oesserver.model.ItemLanguage;
import mkcl.oesserver.model.ItemType;
import mkcl.oesserver.model.MatchingPairs;
import mkcl.oesserver.model.NaturalLanguage;
import mkcl.oesserver.model.Option;
import mkcl.oesserver.model.OptionLanguage;
import mkcl.oesserver.model.OptionSubItem;
import mkcl.oesserver.model.SubItem;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class eSchoolCandidateExamServices {

	private static final Logger LOGGER = LoggerFactory.getLogger(eSchoolCandidateExamServices.class);
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();
	private String key = "0123456789abcdef";

	/**
	 * Groups the answers of one candidate exam under one parent item, keyed by each answer's
	 * FKITEMID, with answers kept in row order within each list. No rows gives an empty map. Any
	 * failure is logged and gives null, not an empty map.
	 */
	public Map<Long, List<CandidateAnswer>> getCandidateAnswersBySubItemIdandCandidateExamItemId(long parentItemId,
			long candidateExamID) {

		String sql = null;
		Map<Long, List<CandidateAnswer>> candidateAnswersMap = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			sql = "SELECT * FROM CANDIDATEANSWER CA WHERE CA.FKCANDIDATEEXAMID=? AND CA.FKPARENTITEMID=? ";
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(sql);
			preparedStatement.setLong(1, candidateExamID);
			preparedStatement.setLong(2, parentItemId);
			rs = preparedStatement.executeQuery();
			candidateAnswersMap = new HashMap<Long, List<CandidateAnswer>>();
			List<CandidateAnswer> candidateAnswers = null;
			while (rs.next()) {
				// The first row for an item opens a new list for it, and later rows for that item
				// append to that list.
				if (candidateAnswersMap.containsKey(rs.getLong("CA.FKITEMID"))) {
					// Fill the candidate answer data.
					CandidateAnswer candidateAnswer = new CandidateAnswer();
					candidateAnswer.setCandidateAnswerID(rs.getLong("CA.CANDIDATEANSWERID"));
					candidateAnswer.setCandidateExamItemID(rs.getLong("CA.CANDIDATEEXAMITEMID"));
					candidateAnswer.setFkItemID(rs.getLong("CA.FKITEMID"));
					candidateAnswer.setFkParentItemID(rs.getLong("CA.FKPARENTITEMID"));
					candidateAnswer.setFkcandidateID(rs.getLong("CA.FKCANDIDATEID"));
					candidateAnswer.setOptionID(rs.getLong("CA.OPTIONID"));
					// A null MARKSOBTAINED stays null. Any other value is stored encrypted and is
					// decrypted with the class key.
					candidateAnswer.setMarksObtained(rs.getString("CA.MARKSOBTAINED") == null ? null
							: AESHelper.decrypt(rs.getString("CA.MARKSOBTAINED"), key));
					candidateAnswer.setAttemptedTime(rs.getDate("CA.ATTEMPTEDTIME"));
					candidateAnswer.setIsCorrect(rs.getBoolean("CA.ISCORRECT"));
					candidateAnswer.setOptionImage(rs.getString("CA.OPTIONIMAGE"));
					candidateAnswer.setTotalSteps(rs.getInt("CA.TOTALSTEPS"));
					candidateAnswer.setRightSteps(rs.getInt("CA.RIGHTSTEPS"));
					candidateAnswer.setWrongSteps(rs.getInt("CA.WRONGSTEPS"));
					candidateAnswer.setMarksInPercentage(rs.getString("CA.MARKSINPERCENTAGE"));
					candidateAnswer.setFkCandidateExamID(rs.getLong("CA.FKCANDIDATEEXAMID"));
					candidateAnswer.setFkExamEventID(rs.getLong("CA.FKEXAMEVENTID"));

					candidateAnswersMap.get(rs.getLong("CA.FKITEMID")).add(candidateAnswer);

				} else {
					// Fill the candidate answer data.
					CandidateAnswer candidateAnswer = new CandidateAnswer();
					candidateAnswer.setCandidateAnswerID(rs.getLong("CA.CANDIDATEANSWERID"));
					candidateAnswer.setCandidateExamItemID(rs.getLong("CA.CANDIDATEEXAMITEMID"));
					candidateAnswer.setFkItemID(rs.getLong("CA.FKITEMID"));
					candidateAnswer.setFkParentItemID(rs.getLong("CA.FKPARENTITEMID"));
					candidateAnswer.setFkcandidateID(rs.getLong("CA.FKCANDIDATEID"));
					candidateAnswer.setOptionID(rs.getLong("CA.OPTIONID"));
					candidateAnswer.setMarksObtained(rs.getString("CA.MARKSOBTAINED") == null ? null
							: AESHelper.decrypt(rs.getString("CA.MARKSOBTAINED"), key));
					candidateAnswer.setAttemptedTime(rs.getDate("CA.ATTEMPTEDTIME"));
					candidateAnswer.setIsCorrect(rs.getBoolean("CA.ISCORRECT"));
					candidateAnswer.setOptionImage(rs.getString("CA.OPTIONIMAGE"));
					candidateAnswer.setTotalSteps(rs.getInt("CA.TOTALSTEPS"));
					candidateAnswer.setRightSteps(rs.getInt("CA.RIGHTSTEPS"));
					candidateAnswer.setWrongSteps(rs.getInt("CA.WRONGSTEPS"));
					candidateAnswer.setMarksInPercentage(rs.getString("CA.MARKSINPERCENTAGE"));
					candidateAnswer.setFkCandidateExamID(rs.getLong("CA.FKCANDIDATEEXAMID"));
					candidateAnswer.setFkExamEventID(rs.getLong("CA.FKEXAMEVENTID"));

					candidateAnswers = new ArrayList<CandidateAnswer>();
					candidateAnswers.add(candidateAnswer);
					candidateAnswersMap.put(rs.getLong("CA.FKITEMID"), candidateAnswers);
					candidateAnswers = null;
				}
			}
			rs.close();
		} catch (Exception e) {
			// Callers must treat null as failure, which is distinct from an empty map meaning no
			// answers.
			LOGGER.error("Exception Occured in getCandidateAnswersBySubItemIdandCandidateExamItemId : ", e);
			candidateAnswersMap = null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set getCandidateAnswersBySubItemIdandCandidateExamItemId : ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement getCandidateAnswersBySubItemIdandCandidateExamItemId : ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getCandidateAnswersBySubItemIdandCandidateExamItemId : ", e);
			}
		}

		return candidateAnswersMap;
	}

	/**
	 * Builds the matching-pair list for one main item in every paper medium language and stores it
	 * on examViewModel. The caller owns dbConnection, so only the statement and result set are
	 * closed here. Errors propagate to the caller.
	 */
	private ExamViewModel loadMPMainItemWithSubItem(long paperID, ExamViewModel examViewModel, Connection dbConnection,
			Item mainItem) throws SQLException, Exception {
		String subItemSQl = null;
		PreparedStatement preparedStatementItem = null;
		ResultSet rsItem = null;
		List<MatchingPairs> matchingPairs = new ArrayList<MatchingPairs>();
		try {
			// sub options are ordered by the option sequence stored for the candidate exam
			subItemSQl = " SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,NL.LANGUAGENAME,MP.ITEMTEXT,MP.ITEMIMAGE,I.ITEMID,I.ITEMTYPE,I.NOOFOPTIONS, "
					+ " MIL.FEEDBACKCORRECT,MIL.FEEDBACKINCORRECT,MIL.INSTRUCTION, IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,SI.SUBITEMID,SI.FKITEMLANGUAGEID, "
					+ " SI.SUBITEMIMAGE,SI.SUBITEMTEXT,IOP.OPTIONID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO, "
					+ " OL.OPTIONLANGUAGEID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE "
					+ " FROM ITEMLANGUAGE MIL "
					+ " INNER JOIN MATCHINGPAIRS MP ON MP.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID"
					+ " INNER JOIN NATURALLANGUAGE NL ON NL.ID = MIL.FKLANGUAGEID"
					+ " INNER JOIN SUBITEM SI "
					+ " ON SI.FKITEMLANGUAGEID = MP.FKITEMLANGUAGEID "
					+ " INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID "
					+ " INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID "
					+ " INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID = IOP.OPTIONID AND OL.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID "
					+ " INNER JOIN OPTIONSUBITEM OSI ON OSI.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID "
					+ " INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID "
					+ " INNER JOIN (SELECT SUBSTRING(seq, SEQUENCE + 1, 1) AS OPTIONSEQUENCENO, (SEQUENCE + 1) DISPLAYSEQ FROM"
					+ " SEQUENCEMASTER, "
					+ " (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = ?) sel1 "
					+ " WHERE SEQUENCE < char_length(seq)) OPTRNDM "
					+ "ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO "
					+ " WHERE MIL.FKITEMID = ? AND MIL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) "
					+ " ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID "
					+ ", OPTRNDM.DISPLAYSEQ ";

			// OPTRNDM splits CANDIDATEEXAM.OPTIONSEQ into one row per character, using the
			// SEQUENCEMASTER rows with SEQUENCE below its length. Each character becomes an
			// OPTIONSEQUENCENO and its 1-based position becomes DISPLAYSEQ. For example, "312"
			// gives (3,1), (1,2) and (2,3), so options come out in the candidate's stored order.
			// The join is inner, so options whose sequence number is not in that string are
			// dropped, and only single-character sequence numbers can match.
			preparedStatementItem = dbConnection.prepareStatement(subItemSQl);
			// The parameter order follows the placeholders: candidate exam id, main item id, paper
			// id.
			preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
			preparedStatementItem.setLong(2, mainItem.getItemID());
			preparedStatementItem.setLong(3, paperID);
			rsItem = preparedStatementItem.executeQuery();
			long itemLanguageId = 0;
			long mainItemLanguageId = 0;
			SubItem subItem = null;
			MatchingPairs matchingPair = null;
			List<SubItem> subItems = new ArrayList<SubItem>();
			List<OptionSubItem> optionSubItems = null;
			// This grouping only works because the ORDER BY keeps each main item language, and
			// within it each sub-item language, in consecutive rows. Changing that order would
			// split or merge sub-items.
			while (rsItem.next()) {
				// add sub item for rest of the item language of same sub item
				if (itemLanguageId == rsItem.getLong("IL.ITEMLANGUAGEID")) {

					Option option = new Option();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					option.setFkItemID(rsItem.getLong("I.ITEMID"));

					OptionLanguage optionLanguage = new OptionLanguage();
					optionLanguage.setFkItemLanguageID(itemLanguageId);
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					optionLanguage.setOption(option);

					OptionSubItem optionSubItem = new OptionSubItem();
					optionSubItem.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					if (rsItem.getString("OSI.SUBOPTIONTEXT") != null
							&& !rsItem.getString("OSI.SUBOPTIONTEXT").isEmpty())
						optionSubItem.setSubOptionText(
								AESHelper.decrypt(rsItem.getString("OSI.SUBOPTIONTEXT"), key));
					if (rsItem.getString("OSI.SUBOPTIONIMAGE") != null
							&& !rsItem.getString("OSI.SUBOPTIONIMAGE").isEmpty())
						optionSubItem.setSubOptionImage(rsItem.getString("OSI.SUBOPTIONIMAGE"));
					optionSubItem.setOptionLanguage(optionLanguage);

					optionSubItems.add(optionSubItem);
				} else { // add new sub item in list
					// On the first row nothing exists yet to flush. On later rows the finished
					// sub-item is added before its fields are replaced.
					if (subItem != null && optionSubItems != null) {
						subItem.setOptionList(optionSubItems);
						subItems.add(subItem);
						// close the current matching pair when the main item language changes
						if (mainItemLanguageId != rsItem.getLong("MIL.ITEMLANGUAGEID")) {
							matchingPair.setSubItemList(subItems);
							matchingPairs.add(matchingPair);
							subItems = null;
							// A new list is used so that the pair just closed keeps its own
							// sub-items.
							subItems = new ArrayList<SubItem>();
						}
					}
					itemLanguageId = rsItem.getLong("IL.ITEMLANGUAGEID");
					optionSubItems = null;
					optionSubItems = new ArrayList<OptionSubItem>();
					subItem = null;

					Item item = new Item();
					item.setItemID(rsItem.getLong("I.ITEMID"));
					// ITEMTYPE is read as an ItemType ordinal. A non-numeric or out-of-range value
					// throws, and the whole load fails.
					item.setItemtype(ItemType.values()[Integer.parseInt(rsItem.getString("I.ITEMTYPE"))]);
					item.setNoOfOptions(rsItem.getInt("I.NOOFOPTIONS"));

					// fill item language of the sub item
					ItemLanguage itemLanguage = new ItemLanguage();
					itemLanguage.setItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem.getString("IL.FKLANGUAGEID"));
					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);
					itemLanguage.setItem(item);

					// fill Sub item
					subItem = new SubItem();
					subItem.setSubItemID(rsItem.getLong("SI.SUBITEMID"));
					subItem.setFkItemLanguageID(rsItem.getLong("IL.ITEMLANGUAGEID"));
					// Text columns are decrypted, while image columns are copied as they are. Null
					// or empty values leave the field unset.
					if (rsItem.getString("SI.SUBITEMTEXT") != null && !rsItem.getString("SI.SUBITEMTEXT").isEmpty())
						subItem.setSubItemText(AESHelper.decrypt(rsItem.getString("SI.SUBITEMTEXT"), key));
					if (rsItem.getString("SI.SUBITEMIMAGE") != null && !rsItem.getString("SI.SUBITEMIMAGE").isEmpty())
						subItem.setSubItemImage(rsItem.getString("SI.SUBITEMIMAGE"));
					subItem.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					subItem.setItemLanguage(itemLanguage);

					Option option = new Option();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					option.setFkItemID(rsItem.getLong("I.ITEMID"));

					OptionLanguage optionLanguage = new OptionLanguage();
					optionLanguage.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					optionLanguage.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					optionLanguage.setOption(option);

					OptionSubItem optionSubItem = new OptionSubItem();
					optionSubItem.setOptionLanguageID(rsItem.getLong("OL.OPTIONLANGUAGEID"));
					if (rsItem.getString("OSI.SUBOPTIONTEXT") != null
							&& !rsItem.getString("OSI.SUBOPTIONTEXT").isEmpty())
						optionSubItem.setSubOptionText(
								AESHelper.decrypt(rsItem.getString("OSI.SUBOPTIONTEXT"), key));
					if (rsItem.getString("OSI.SUBOPTIONIMAGE") != null
							&& !rsItem.getString("OSI.SUBOPTIONIMAGE").isEmpty())
						optionSubItem.setSubOptionImage(rsItem.getString("OSI.SUBOPTIONIMAGE"));
					optionSubItem.setOptionLanguage(optionLanguage);

					optionSubItems.add(optionSubItem);
				}
				// add new matching pairs in list
				if (mainItemLanguageId != rsItem.getLong("MIL.ITEMLANGUAGEID")) {
					ItemLanguage itemLanguage = new ItemLanguage();
					itemLanguage.setItemLanguageID(rsItem.getLong("MIL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem.getString("MIL.FKLANGUAGEID"));
					itemLanguage.setFeedBackCorrect(rsItem.getString("MIL.FEEDBACKCORRECT"));
					itemLanguage.setFeedBackInCorrect(rsItem.getString("MIL.FEEDBACKINCORRECT"));
					itemLanguage.setInstruction(rsItem.getString("MIL.INSTRUCTION"));
					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);

					itemLanguage.setItem(mainItem);

					matchingPair = null;
					matchingPair = new MatchingPairs();
					if (rsItem.getString("MP.ITEMTEXT") != null && !rsItem.getString("MP.ITEMTEXT").isEmpty())
						matchingPair.setItemText(AESHelper.decrypt(rsItem.getString("MP.ITEMTEXT"), key));
					if (rsItem.getString("MP.ITEMIMAGE") != null && !rsItem.getString("MP.ITEMIMAGE").isEmpty())
						matchingPair.setItemImage(rsItem.getString("MP.ITEMIMAGE"));
					matchingPair.setFkItemLanguageID(itemLanguage.getItemLanguageID());
					matchingPair.setItemLanguage(itemLanguage);

					mainItemLanguageId = rsItem.getLong("MIL.ITEMLANGUAGEID");
				}
			}
			// add the last sub item and its matching pair
			if (subItem != null && optionSubItems != null) {
				subItem.setOptionList(optionSubItems);
				subItems.add(subItem);
				matchingPair.setSubItemList(subItems);
				matchingPairs.add(matchingPair);
				subItems = null;
			}
			examViewModel.setMatchingPairsList(matchingPairs);

			return examViewModel;
		} catch (Exception e) {
			throw e;
		} finally {
			if (rsItem != null) {
				rsItem.close();
				rsItem = null;
			}
			if (preparedStatementItem != null) {
				preparedStatementItem.close();
				preparedStatementItem = null;
			}
		}
	}

}
