package mkcl.oesclient.solo.services;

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

public class CandidateExamServiceImpl implements ICandidateExamService{

	private static final Logger LOGGER = LoggerFactory.getLogger(CandidateExamServiceImpl.class);
	private ISqlOperation icrudCandidate = new ISqlOperationImpl();

	private String key = "0123456789abcdef";

	@Override
	public Map<Long, List<CandidateAnswer>> getCandidateAnswersBySubItemIdandCandidateExamItemId(long parentItemId,
			long candidateExamID) {
		Map<Long, List<CandidateAnswer>> candidateAnswersMap = null;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {

			String sql = "SELECT * FROM CANDIDATEANSWER CA WHERE CA.FKCANDIDATEEXAMID=? AND CA.FKPARENTITEMID=? ";
			dbConnection = icrudCandidate.getConnection();
			preparedStatement = dbConnection.prepareStatement(sql);
			preparedStatement.setLong(1, candidateExamID);
			preparedStatement.setLong(2, parentItemId);
			rs = preparedStatement.executeQuery();
			candidateAnswersMap = new HashMap<Long, List<CandidateAnswer>>();
			List<CandidateAnswer> candidateAnswers = null;
			while (rs.next()) {
				// Answers are grouped by FKITEMID; each list keeps the order in which the database
				// returned the rows, since the query has no ORDER BY.
				if (candidateAnswersMap.containsKey(rs.getLong("CA.FKITEMID"))) {
					CandidateAnswer candidateAnswer = new CandidateAnswer();
					candidateAnswer.setCandidateAnswerID(rs.getLong("CA.CANDIDATEANSWERID"));
					candidateAnswer.setCandidateExamItemID(rs.getLong("CA.CANDIDATEEXAMITEMID"));
					candidateAnswer.setFkItemID(rs.getLong("CA.FKITEMID"));
					candidateAnswer.setFkParentItemID(rs.getLong("CA.FKPARENTITEMID"));
					candidateAnswer.setFkcandidateID(rs.getLong("CA.FKCANDIDATEID"));
					candidateAnswer.setOptionID(rs.getLong("CA.OPTIONID"));
					// MARKSOBTAINED is stored encrypted; a null column stays null instead of being
					// passed to decrypt.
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

					candidateAnswers = new ArrayList<>();
					candidateAnswers.add(candidateAnswer);
					candidateAnswersMap.put(rs.getLong("CA.FKITEMID"), candidateAnswers);
					candidateAnswers = null;

				}

			}
			rs.close();

		} catch (Exception e) {
			LOGGER.error("Exception Occured in getCandidateAnswersBySubItemIdandCandidateExamItemId : ", e);
			// Null tells the caller the read failed, unlike an empty map, which means no answers
			// were stored for this exam and parent item.
			candidateAnswersMap = null;
		} finally {

			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in closing result set getCandidateAnswersBySubItemIdandCandidateExamItemId : ",e);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing statement getCandidateAnswersBySubItemIdandCandidateExamItemId : ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection getCandidateAnswersBySubItemIdandCandidateExamItemId : ",e);
			}
		}
		return candidateAnswersMap;
	}
	
	/**
	 * Builds the matching-pair list for one main item in every medium of the paper. Each pair
	 * holds its sub-items, and each sub-item holds its options in the candidate's own option
	 * order. The connection is used but never closed here.
	 */
	private ExamViewModel loadMPMainItemWithSubItem(long paperID,
			ExamViewModel examViewModel, Connection dbConnection, Item mainItem)
			throws SQLException, Exception {

		PreparedStatement preparedStatementItem = null;
		ResultSet rsItem = null;
		List<MatchingPairs> matchingPairs = new ArrayList<>();
		try {
			// Rows come ordered by main item language, then sub-item language, then the
			// candidate's display position, so the loop below can group them by watching for
			// changes in those ids.
			String subItemSQl = " SELECT MIL.FKITEMID,MIL.ITEMLANGUAGEID,MIL.FKLANGUAGEID,NL.LANGUAGENAME,MP.ITEMTEXT,MP.ITEMIMAGE,I.ITEMID,I.ITEMTYPE,I.NOOFOPTIONS,"
					+ "  IL.ITEMLANGUAGEID,IL.FKLANGUAGEID,SI.SUBITEMID,SI.FKITEMLANGUAGEID,"
					+ "  SI.SUBITEMIMAGE,SI.SUBITEMTEXT,IOP.OPTIONID,IOP.ISCORRECT,IOP.OPTIONSEQUENCENO,"
					+ "  OL.OPTIONLANGUAGEID,OSI.SUBOPTIONTEXT,OSI.SUBOPTIONIMAGE"
					+ "  FROM ITEMLANGUAGE MIL"
					+ "  INNER JOIN MATCHINGPAIRS MP ON MP.FKITEMLANGUAGEID=MIL.ITEMLANGUAGEID"
					+ " INNER JOIN NATURALLANGUAGE NL ON NL.ID = MIL.FKLANGUAGEID"
					+ " INNER JOIN SUBITEM SI "
					+ " ON SI.FKITEMLANGUAGEID = MP.FKITEMLANGUAGEID "
					+ " INNER JOIN ITEMLANGUAGE IL ON IL.ITEMLANGUAGEID = SI.SUBITEMID "
					+ " INNER JOIN ITEMOPTION IOP ON IOP.FKITEMID = IL.FKITEMID "
					+ " INNER JOIN OPTIONLANGUAGE OL ON OL.FKOPTIONID = IOP.OPTIONID AND OL.FKITEMLANGUAGEID = IL.ITEMLANGUAGEID "
					+ " INNER JOIN OPTIONSUBITEM OSI ON OSI.OPTIONLANGUAGEID = OL.OPTIONLANGUAGEID "
					+ " INNER JOIN ITEM I ON I.ITEMID = IL.FKITEMID "
					+ " INNER JOIN "
					+ "(SELECT SUBSTRING(seq, SEQUENCE + 1, 1) AS OPTIONSEQUENCENO, (SEQUENCE + 1) DISPLAYSEQ FROM SEQUENCEMASTER, "
					+ " (SELECT OPTIONSEQ AS seq FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = ?) sel1 "
					+ " WHERE SEQUENCE < char_length(seq)) OPTRNDM ON IOP.OPTIONSEQUENCENO = OPTRNDM.OPTIONSEQUENCENO "
					+ " WHERE MIL.FKITEMID = ? AND MIL.FKLANGUAGEID IN (SELECT FKLANGUAGEID FROM MEDIUMOFPAPER MP WHERE MP.FKPAPERID = ?) "
					+ " ORDER BY MIL.ITEMLANGUAGEID, IL.ITEMLANGUAGEID , OPTRNDM.DISPLAYSEQ ";
			
			preparedStatementItem = dbConnection.prepareStatement(subItemSQl);
			// Parameter 1 binds the candidate exam id because the OPTIONSEQ subquery comes before
			// the WHERE clause in the SQL text; keep this order in step with the query.
			preparedStatementItem.setLong(1, examViewModel.getCandidateItemAssociation().getFkCandidateExamID());
			preparedStatementItem.setLong(2, mainItem.getItemID());
			preparedStatementItem.setLong(3, paperID);
			rsItem = preparedStatementItem.executeQuery();
			// Zero marks "no group seen yet", so the first row always starts a new sub-item and a
			// new matching pair. This relies on stored language ids never being zero.
			long itemLanguageId = 0;
			long mainItemLanguageId = 0;
			SubItem subItem = null;
			MatchingPairs matchingPair = null;
			List<SubItem> subItems = new ArrayList<SubItem>();
			List<OptionSubItem> optionSubItems = null;
			while (rsItem.next()) {
				// Same sub-item language as the previous row: the row only adds one more option to
				// the current sub-item.
				if (itemLanguageId == rsItem.getLong("IL.ITEMLANGUAGEID")) {
					Option option = new Option();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem
							.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					option.setFkItemID(rsItem.getLong("I.ITEMID"));

					OptionLanguage optionLanguage = new OptionLanguage();
					optionLanguage.setFkItemLanguageID(itemLanguageId);
					optionLanguage.setOptionLanguageID(rsItem
							.getLong("OL.OPTIONLANGUAGEID"));
					optionLanguage.setOption(option);

					OptionSubItem optionSubItem = new OptionSubItem();
					optionSubItem.setOptionLanguageID(rsItem
							.getLong("OL.OPTIONLANGUAGEID"));
					// Only non-empty text is decrypted; a null or empty value leaves the field
					// unset.
					if (rsItem.getString("OSI.SUBOPTIONTEXT") != null
							&& (!rsItem.getString("OSI.SUBOPTIONTEXT")
									.isEmpty() && !rsItem.getString(
									"OSI.SUBOPTIONTEXT").isEmpty())) {
						optionSubItem.setSubOptionText(AESHelper.decrypt(
								rsItem.getString("OSI.SUBOPTIONTEXT"), key));
					}
					if (rsItem.getString("OSI.SUBOPTIONIMAGE") != null
							&& !rsItem.getString("OSI.SUBOPTIONIMAGE")
									.isEmpty()) {
						optionSubItem.setSubOptionImage(rsItem
								.getString("OSI.SUBOPTIONIMAGE"));

					}
					optionSubItem.setOptionLanguage(optionLanguage);
					optionSubItems.add(optionSubItem);
				} else {
					// Null on the first row, so there is nothing to flush yet; afterwards the
					// finished sub-item is stored before a new one starts.
					if (subItem != null && optionSubItems != null) {

						subItem.setOptionList(optionSubItems);
						subItems.add(subItem);
						// This must run before mainItemLanguageId is updated below, so it compares
						// the previous main language with this row's and closes the old pair only
						// when the main language changes.
						if (mainItemLanguageId != rsItem
								.getLong("MIL.ITEMLANGUAGEID")) {
							matchingPair.setSubItemList(subItems);
							matchingPairs.add(matchingPair);
							// A fresh list keeps the closed pair from sharing sub-items with the
							// next pair.
							subItems = null;
							subItems = new ArrayList<SubItem>();
						}
					}
					itemLanguageId = rsItem.getLong("IL.ITEMLANGUAGEID");

					optionSubItems = null;
					optionSubItems = new ArrayList<OptionSubItem>();

					subItem = null;

					Item item = new Item();
					item.setItemID(rsItem.getLong("I.ITEMID"));
					// ITEMTYPE is stored as an enum ordinal in text. A non-numeric or out-of-range
					// value throws, and the exception reaches the caller.
					item.setItemtype(ItemType.values()[Integer
							.parseInt(rsItem.getString("I.ITEMTYPE"))]);
					item.setNoOfOptions(rsItem.getInt("I.NOOFOPTIONS"));

					ItemLanguage itemLanguage = new ItemLanguage();
					itemLanguage.setItemLanguageID(rsItem
							.getLong("IL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem
							.getString("IL.FKLANGUAGEID"));

					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem
							.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);

					itemLanguage.setItem(item);
					
					subItem = new SubItem();
					subItem.setSubItemID(rsItem.getLong("SI.SUBITEMID"));
					subItem.setFkItemLanguageID(rsItem
							.getLong("IL.ITEMLANGUAGEID"));
				
					// Empty or null sub-item text is skipped, so decrypt only ever receives stored
					// ciphertext.
					if (rsItem.getString("SI.SUBITEMTEXT") != null
							&& !rsItem.getString("SI.SUBITEMTEXT").isEmpty()) {
						subItem.setSubItemText(AESHelper.decrypt(rsItem.getString("SI.SUBITEMTEXT"), key));
					}
					if (rsItem.getString("SI.SUBITEMIMAGE") != null
							&& !rsItem.getString("SI.SUBITEMIMAGE").isEmpty()) {
						subItem.setSubItemImage(rsItem
								.getString("SI.SUBITEMIMAGE"));

					}
					subItem.setFkItemLanguageID(itemLanguage
							.getItemLanguageID());
					subItem.setItemLanguage(itemLanguage);
					
					// option details
					Option option = new Option();
					option.setIsCorrect(rsItem.getBoolean("IOP.ISCORRECT"));
					option.setOptionSequenceNo(rsItem
							.getInt("IOP.OPTIONSEQUENCENO"));
					option.setOptionID(rsItem.getInt("IOP.OPTIONID"));
					option.setFkItemID(rsItem.getLong("I.ITEMID"));

					OptionLanguage optionLanguage = new OptionLanguage();
					optionLanguage.setFkItemLanguageID(itemLanguage
							.getItemLanguageID());
					optionLanguage.setOptionLanguageID(rsItem
							.getLong("OL.OPTIONLANGUAGEID"));
					optionLanguage.setOption(option);

					OptionSubItem optionSubItem = new OptionSubItem();
					optionSubItem.setOptionLanguageID(rsItem
							.getLong("OL.OPTIONLANGUAGEID"));
					if (rsItem.getString("OSI.SUBOPTIONTEXT") != null
							&& (!rsItem.getString("OSI.SUBOPTIONTEXT")
									.isEmpty() && !rsItem.getString(
									"OSI.SUBOPTIONTEXT").isEmpty())) {
						optionSubItem.setSubOptionText(AESHelper.decrypt(
								rsItem.getString("OSI.SUBOPTIONTEXT"), key));
					}
					if (rsItem.getString("OSI.SUBOPTIONIMAGE") != null
							&& !rsItem.getString("OSI.SUBOPTIONIMAGE")
									.isEmpty()) {
						optionSubItem.setSubOptionImage(rsItem
								.getString("OSI.SUBOPTIONIMAGE"));

					}
					optionSubItem.setOptionLanguage(optionLanguage);
					optionSubItems.add(optionSubItem);
				}
				// The new pair is created after any flush above, so the old pair is stored before
				// being replaced.
				if (mainItemLanguageId != rsItem.getLong("MIL.ITEMLANGUAGEID")) {
					ItemLanguage itemLanguage = new ItemLanguage();
					itemLanguage.setItemLanguageID(rsItem
							.getLong("MIL.ITEMLANGUAGEID"));
					itemLanguage.setFkLanguageID(rsItem
							.getString("MIL.FKLANGUAGEID"));

					NaturalLanguage naturalLanguage = new NaturalLanguage();
					naturalLanguage.setLanguageName(rsItem
							.getString("NL.LANGUAGENAME"));
					itemLanguage.setLanguage(naturalLanguage);

					itemLanguage.setItem(mainItem);
			
					matchingPair = null;
					matchingPair = new MatchingPairs();
					
					if (rsItem.getString("MP.ITEMTEXT") != null
							&& !rsItem.getString("MP.ITEMTEXT").isEmpty()) {
					
						matchingPair.setItemText(AESHelper.decrypt(rsItem.getString("MP.ITEMTEXT"), key));
					}
					if (rsItem.getString("MP.ITEMIMAGE") != null
							&& !rsItem.getString("MP.ITEMIMAGE").isEmpty()) {
						matchingPair.setItemImage(rsItem
								.getString("MP.ITEMIMAGE"));

					}
					matchingPair.setFkItemLanguageID(itemLanguage
							.getItemLanguageID());
					matchingPair.setItemLanguage(itemLanguage);
					mainItemLanguageId = rsItem.getLong("MIL.ITEMLANGUAGEID");
				}

			}
			// The last sub-item and pair never see a following row that changes the ids, so they
			// are flushed here. With no rows nothing is added and the list stays empty.
			if (subItem != null && optionSubItems != null) {
				subItem.setOptionList(optionSubItems);
				subItems.add(subItem);
				matchingPair.setSubItemList(subItems);
				matchingPairs.add(matchingPair);
				subItems = null;
			}
			// The model's matching pair list is always replaced, even by an empty list.
			examViewModel.setMatchingPairsList(matchingPairs);
			return examViewModel;
		} catch (Exception e) {

			// The exception is passed on to the caller; the connection is not closed here because
			// it belongs to the caller.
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
