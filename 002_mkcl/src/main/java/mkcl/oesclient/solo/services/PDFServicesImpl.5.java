package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import mkcl.oesserver.model.ItemType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds per-question answer data for PDF output, keyed by ITEMLANGUAGEID. Each method returns an
 * empty or partly filled map, never null, when the query fails.
 */
public class PDFServicesImpl implements IpdfServices {

	private static final Logger LOGGER = LoggerFactory.getLogger(CandidateExamServiceImpl.class);
	private ISqlOperation icrudItemAnswersServices = new ISqlOperationImpl();

	/**
	 * Returns ITEMLANGUAGEID mapped to [decrypted marks, optionId to answer flag, ISCORRECT] for
	 * the given item type and candidate exam.
	 */
	public Map<Long, List<Object>> getUserAnswerMapForPI(ItemType itemType, long candidateExamId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Map<Long, List<Object>> parentmap = new HashMap<Long, List<Object>>();
		List<Object> listOfMarksAndUserAnsMap = null;
		Map<Long, Boolean> userAnswerMap = null;
		try {

			StringBuilder query = new StringBuilder();

			query.append(
					"SELECT CIA.MARKSOBTAINED,CIA.ISCORRECT,ITL.ITEMLANGUAGEID AS ITEMLANGUAGEID,CANS.OPTIONID AS COPTIONID, CANS.ISCORRECT AS USERANSWER");
			query.append(" FROM CANDIDATEANSWER CANS INNER JOIN  ITEMOPTION ITO ON CANS.FKITEMID = ITO.FKITEMID AND CANS.OPTIONID = ITO.OPTIONID");
			query.append(" INNER JOIN  CANDIDATEITEMASSOCIATION CIA ON CIA.CANDIDATEEXAMITEMID = CANS.CANDIDATEEXAMITEMID INNER JOIN  OPTIONLANGUAGE OPL");
			query.append(" ON  ITO.OPTIONID = OPL.FKOPTIONID INNER JOIN   OPTIONPICTUREIDENTIFICATION OSC ON OSC.OPTIONLANGUAGEID = OPL.OPTIONLANGUAGEID");
			query.append(" INNER JOIN ITEM IT ON CANS.FKITEMID = IT.ITEMID INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID ");
			query.append(" WHERE EXISTS (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID  WHERE CID.FKCANDIDATEEXAMID=?");
			// The item type is written into the SQL as its enum ordinal, so reordering the
			// ItemType constants changes which items match.
			query.append(new StringBuilder(" AND I.ITEMTYPE=").append(itemType.ordinal()).toString());
			query.append(" AND I.ITEMID=ITO.FKITEMID) AND CIA.FKCANDIDATEEXAMID = ?  AND ITO.DELETED=0");

			query.append(" AND OPL.DELETED= 0 ORDER BY CANS.FKITEMID");

			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatement = dbConnection.prepareStatement(query.toString());
			// Both placeholders take the exam id, the first for the EXISTS subquery and the second
			// for the outer CIA filter.
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setLong(2, candidateExamId);
			
			rs = preparedStatement.executeQuery();
			long fkitemLangID = 0;
			String marksObtained = null;			
			while (rs.next()) {				
				// One option map is shared by consecutive rows with the same ITEMLANGUAGEID, and a
				// new map starts when the id changes. Rows for one item language must therefore
				// arrive together, which the ORDER BY is relied on to give.
				if (fkitemLangID == rs.getLong("itemlanguageid")) {
					userAnswerMap.put(rs.getLong("COPTIONID"), rs.getBoolean("USERANSWER"));
				} else {
					userAnswerMap = new HashMap<Long, Boolean>();
					userAnswerMap.put(rs.getLong("COPTIONID"), rs.getBoolean("USERANSWER"));
				}
				// A new list is built for every row, and parentmap.put replaces the earlier entry.
				// The last row wins, but it holds the same shared option map. For example, rows
				// (5, opt 11, true) and (5, opt 12, false) give {5: [marks, {11=true, 12=false},
				// isCorrect]}.
				listOfMarksAndUserAnsMap = new ArrayList<>();
				marksObtained = rs.getString("CIA.MARKSOBTAINED");
				// Only non-empty marks are decrypted, and a null or empty value is stored as it
				// is.
				if (marksObtained != null && !marksObtained.isEmpty()) {					

					marksObtained = AESHelper.decrypt(marksObtained,
							"0123456789abcdef");
				}

				listOfMarksAndUserAnsMap.add(marksObtained);// marksObtained
				listOfMarksAndUserAnsMap.add(userAnswerMap);// map(itemOptionId,UserAnswer)
				listOfMarksAndUserAnsMap.add(rs.getString("CIA.ISCORRECT"));
				parentmap.put(rs.getLong("ITEMLANGUAGEID"), listOfMarksAndUserAnsMap);// Mapping
																						// =>
																						// ItemLanguageID
																						// :
																						// MarksObtained,UserAnswersMap,isCorrect
				fkitemLangID = rs.getLong("ITEMLANGUAGEID");
			}
			// The finally block still closes the resources after this return.
			return parentmap;
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All record:MCSC answer option list-getMCSCUserAnswerOptionList:  ", e);
		} finally {
			// Close resources
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing result set: -getMCSCUserAnswerOptionList: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: -getMCSCUserAnswerOptionList: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection: -getMCSCUserAnswerOptionList: ", e);
			}
		}
		// This is reached only after an exception and returns the rows gathered before it.
		return parentmap;
	}

	

	/**
	 * Returns ITEMLANGUAGEID mapped to [OPTIONFILEPATH, TIMETAKENINSECONDS]. It covers only items
	 * with status 2 or 3 and non-null marks.
	 */
	public Map<Long, List<Object>> getUserAnswerMapForRIFORMPDF(ItemType itemType, long candidateExamId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Map<Long, List<Object>> parentmap = new HashMap<Long, List<Object>>();
		List<Object> listOfMarksAndUserAnsMap = null;
		try {

			StringBuilder query = new StringBuilder();

			query.append("SELECT CIA.TIMETAKENINSECONDS,ITL.ITEMLANGUAGEID AS ITEMLANGUAGEID,CANS.OPTIONFILEPATH ");
			query.append(" FROM CANDIDATEANSWER CANS ");
			query.append("INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.CANDIDATEEXAMITEMID = CANS.CANDIDATEEXAMITEMID ");
			query.append("INNER JOIN ITEM IT ON CANS.FKITEMID = IT.ITEMID ");
			query.append("INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID ");
			// The item type is inlined as its ordinal, and only the exam id is a bound parameter.
			query.append(new StringBuilder("WHERE IT.ITEMTYPE = ").append(itemType.ordinal()).append(" AND CIA.FKCANDIDATEEXAMID = ? AND CIA.ITEMSTATUS in (2,3) and (CIA.MARKSOBTAINED IS NOT NULL) ").toString());
			query.append("ORDER BY CANS.FKITEMID ");
			
			LOGGER.info(new StringBuilder("query :: ").append(query.toString()).toString());
			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatement = dbConnection.prepareStatement(query.toString());
			preparedStatement.setLong(1, candidateExamId);
			
			

			rs = preparedStatement.executeQuery();

			String marksObtained = null;
			while (rs.next()) {

				listOfMarksAndUserAnsMap = new ArrayList<>(); 								
			
				listOfMarksAndUserAnsMap.add(rs.getString("CANS.OPTIONFILEPATH"));				
				// getInt gives 0 when TIMETAKENINSECONDS is SQL NULL.
				listOfMarksAndUserAnsMap.add(rs.getInt("CIA.TIMETAKENINSECONDS"));
				// If several answer rows share an ITEMLANGUAGEID, the last row read replaces the
				// earlier ones.
				parentmap.put(rs.getLong("ITEMLANGUAGEID"), listOfMarksAndUserAnsMap);

			}

		} catch (Exception e) {
			LOGGER.error("Exception in getUserAnswerMapForSMLPDF:  ", e);
		} finally {
			// Close resources
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing result set: -getMCSCUserAnswerOptionList: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: -getMCSCUserAnswerOptionList: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection: -getMCSCUserAnswerOptionList: ", e);
			}
		}

		return parentmap;
	}

	/**
	 * Same layout as getUserAnswerMapForPI, with results further limited to one candidate.
	 */
	@Override
	public Map<Long, List<Object>> getUserAnswerMapForMCSCPDF(ItemType itemType, long candidateExamId,
			long candidateId) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Map<Long, List<Object>> parentmap = new HashMap<Long, List<Object>>();
		List<Object> listOfMarksAndUserAnsMap = null;
		Map<Long, Boolean> userAnswerMap = null;
		try {

			StringBuilder query = new StringBuilder();

			query.append("SELECT CIA.MARKSOBTAINED,CIA.ISCORRECT,ITL.ITEMLANGUAGEID AS ITEMLANGUAGEID,CANS.OPTIONID AS COPTIONID, CANS.ISCORRECT AS USERANSWER");
			query.append(" FROM CANDIDATEANSWER CANS INNER JOIN  ITEMOPTION ITO ON CANS.FKITEMID = ITO.FKITEMID AND CANS.OPTIONID = ITO.OPTIONID");
			query.append(" INNER JOIN  CANDIDATEITEMASSOCIATION CIA ON CIA.CANDIDATEEXAMITEMID = CANS.CANDIDATEEXAMITEMID INNER JOIN  OPTIONLANGUAGE OPL");
			query.append(" ON  ITO.OPTIONID = OPL.FKOPTIONID INNER JOIN   OPTIONSINGLECORRECT OSC ON OSC.OPTIONLANGUAGEID = OPL.OPTIONLANGUAGEID");
			query.append(" INNER JOIN ITEM IT ON CANS.FKITEMID = IT.ITEMID INNER JOIN ITEMLANGUAGE ITL ON ITL.FKITEMID = IT.ITEMID ");
			query.append(" WHERE EXISTS (SELECT I.ITEMID FROM CANDIDATEITEMASSOCIATION CID INNER JOIN ITEM I ON CID.FKITEMID=I.ITEMID  WHERE CID.FKCANDIDATEEXAMID=?");
			// The subquery always filters on MCSC, so the itemType argument is not used in this
			// query.
			query.append(new StringBuilder(" AND I.ITEMTYPE=").append(ItemType.MCSC.ordinal()).toString());
			query.append(" AND I.ITEMID=ITO.FKITEMID) AND CIA.FKCANDIDATEEXAMID = ? AND CIA.FKCANDIDATEID = ? AND ITO.DELETED=0");

			query.append(" AND OPL.DELETED= 0 ORDER BY CANS.FKITEMID");
			
			dbConnection = icrudItemAnswersServices.getConnection();
			preparedStatement = dbConnection.prepareStatement(query.toString());
			// Parameter order is subquery exam id, outer exam id, then candidate id.
			preparedStatement.setLong(1, candidateExamId);
			preparedStatement.setLong(2, candidateExamId);
			preparedStatement.setLong(3, candidateId);
			
			rs = preparedStatement.executeQuery();
			long fkitemLangID = 0;
			String marksObtained = null;

			while (rs.next()) {				

				if (fkitemLangID == rs.getLong("itemlanguageid")) {
					userAnswerMap.put(rs.getLong("COPTIONID"), rs.getBoolean("USERANSWER"));
				} else {
					userAnswerMap = new HashMap<Long, Boolean>();
					userAnswerMap.put(rs.getLong("COPTIONID"), rs.getBoolean("USERANSWER"));
				}				
				
				listOfMarksAndUserAnsMap = new ArrayList<>();

				
				marksObtained = rs.getString("CIA.MARKSOBTAINED");
				if (marksObtained != null && !marksObtained.isEmpty()) {
					
					marksObtained = AESHelper.decrypt(marksObtained,
							"0123456789abcdef");
				}

				listOfMarksAndUserAnsMap.add(marksObtained);// marksObtained
				listOfMarksAndUserAnsMap.add(userAnswerMap);// map(itemOptionId,UserAnswer)
				listOfMarksAndUserAnsMap.add(rs.getString("CIA.ISCORRECT"));
				parentmap.put(rs.getLong("ITEMLANGUAGEID"), listOfMarksAndUserAnsMap);// Mapping
																						// =>
																						// ItemLanguageID
																						// :
																						// MarksObtained,UserAnswersMap,isCorrect
				fkitemLangID = rs.getLong("ITEMLANGUAGEID");
			}
			// The finally block closes resources after this return, and line 279 is reached only
			// after an exception.
			return parentmap;
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching All record:MCSC answer option list-getMCSCUserAnswerOptionList:  ", e);
		} finally {
			// Close resources
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing result set: -getMCSCUserAnswerOptionList: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement: -getMCSCUserAnswerOptionList: ", e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection: -getMCSCUserAnswerOptionList: ", e);
			}
		}
		return parentmap;
	}	
}
