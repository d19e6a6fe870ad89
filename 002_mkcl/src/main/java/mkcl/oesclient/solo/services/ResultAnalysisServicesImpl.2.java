package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mkcl.oesclient.commons.utilities.ExamHelper;
import mkcl.oesclient.commons.utilities.PaginationHelper;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.ResultAnalysisViewModel;
import mkcl.oesserver.model.ItemType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the result-analysis summary for one candidate's attempt at one paper in one exam event.
 * Every query is filtered by event, paper, candidate and attempt number.
 */
public class ResultAnalysisServicesImpl extends PaginationHelper implements IResultAnalysisServices {

	private static final Logger LOGGER = LoggerFactory.getLogger(ResultAnalysisServicesImpl.class);

	/**
	 * Supplies the JDBC connection. Each call to getBriefResultDetails opens one connection and
	 * uses it for every query, including those run by the helper methods.
	 */
	private ISqlOperation icrudResultAnalysis = new ISqlOperationImpl();

	// ---------------Methods To Display Brief Details Of Result-----------------------------------------------------------
	@Override
	public ResultAnalysisViewModel getBriefResultDetails(long examEventId,long paperId, long candidateId, long attemptNo) {

		// Fields that cannot be read keep the model's defaults. Any exception is logged and the
		// partly filled model is still returned.
		ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
		Connection dbConnection = null;
		PreparedStatement preparedStatementForQueCount = null;
		PreparedStatement preparedStatementForAttemptedQueCount=null;
		PreparedStatement preparedStatementForCorrectItemCount=null;
		PreparedStatement preparedStatementForMarks = null;
		PreparedStatement preparedStatementForRank = null;
		PreparedStatement preparedStatementForRankOutOf = null;
		PreparedStatement psForCMPS_MM_MP_Count = null;
		PreparedStatement psEvalPendCount = null;

		ResultSet rsForQueCount = null;
		ResultSet rsForAttemptedQueCount=null;
		ResultSet rsForCorrectItemCount=null;
		ResultSet rsForMarks = null;
		ResultSet rsForRank = null;
		ResultSet rsForRankOutOf = null;
		ResultSet rsForCMPS_MM_MP_Count = null;
		ResultSet rsForEvalPendCount = null;

		/* Obtained marks are read in two parts: for correct and for incorrect questions */
		PreparedStatement prepareStamentTotalMarksObtainedForCorrect=null;
		ResultSet rsMarksCorrectStmt=null; // for CORRECT Question
		PreparedStatement prepareStamentTotalMarksObtainedForInCorrect=null;
		ResultSet rsMarksInCorrectStmt=null;// for IN-CORRECT Question
		// Every encrypted column read below is decrypted with this same key.
		String key = "REPLACE_WITH_KEY";
		
		try {
			// This connection is passed to the CMPS/MM/MP helpers, so it must stay open until the
			// last query finishes.
			dbConnection = icrudResultAnalysis.getConnection();				
			// Count the CMPS, MM and MP items of this attempt
			int cmps_mm_mp_ItmCount=0;
			String getCMPS_MM_CountSql="select count(cia.FKITEMID) AS CMPS_MM_MP_COUNT "
			+ "from CANDIDATEEXAM ce INNER JOIN CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
			+ "INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and (i.ITEMTYPE=? or i.ITEMTYPE=? or i.ITEMTYPE=?) where ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=?";
			psForCMPS_MM_MP_Count=dbConnection.prepareStatement(getCMPS_MM_CountSql);
			// Item types are stored as enum ordinals. Reordering the ItemType constants changes
			// the values bound here and in the evaluation-pending query.
			psForCMPS_MM_MP_Count.setLong(1, ItemType.CMPS.ordinal());
			psForCMPS_MM_MP_Count.setLong(2, ItemType.MM.ordinal());
			psForCMPS_MM_MP_Count.setLong(3, ItemType.MP.ordinal());
			psForCMPS_MM_MP_Count.setLong(4, examEventId);
			psForCMPS_MM_MP_Count.setLong(5, paperId);
			psForCMPS_MM_MP_Count.setLong(6, candidateId);
			psForCMPS_MM_MP_Count.setLong(7, attemptNo);		
			rsForCMPS_MM_MP_Count=psForCMPS_MM_MP_Count.executeQuery();			
			
			// A count query returns exactly one row, so the loop assigns once. If no item matches,
			// the count is 0.
			while(rsForCMPS_MM_MP_Count.next()){
				cmps_mm_mp_ItmCount=rsForCMPS_MM_MP_Count.getInt("CMPS_MM_MP_COUNT");
			}
			// Closing statement and resultset.
			rsForCMPS_MM_MP_Count.close();
			psForCMPS_MM_MP_Count.close();
			// Nulled after closing so the finally block does not close them a second time.
			rsForCMPS_MM_MP_Count = null;
			psForCMPS_MM_MP_Count = null;
			// No CMPS, MM or MP items: counts are read directly
			if (cmps_mm_mp_ItmCount <= 0) {				
				// Get the Total Item
				String fetchOneSQL ="select p.TOTALITEM from PAPER p where p.PAPERID=?";
				preparedStatementForQueCount = dbConnection
						.prepareStatement(fetchOneSQL);
				preparedStatementForQueCount.setLong(1, paperId);
				rsForQueCount = preparedStatementForQueCount
						.executeQuery();
				while (rsForQueCount.next()) {
					int decryptTotalItem = 0;
					// TOTALITEM is stored encrypted. A null or empty value gives 0 items, and
					// decrypted text that is not an integer throws into the outer catch.
					if(rsForQueCount.getString("TOTALITEM") != null && !rsForQueCount.getString("TOTALITEM").isEmpty()){
						decryptTotalItem = Integer.parseInt(AESHelper.
								decrypt(rsForQueCount.getString("TOTALITEM"),key));
					}
					resultAnalysisViewModelObj
							.setTotalItem(decryptTotalItem);
				}
				rsForQueCount.close();
				preparedStatementForQueCount.close();
				
				rsForQueCount = null;
				preparedStatementForQueCount = null;
				

				// Get the Total Attempted Question
				String selectSql="select count(distinct cia.FKITEMID) as ATTEMPTEDITEMCOUNT from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
						+ "where cia.ITEMSTATUS in (2,3) and (cia.MARKSOBTAINED IS NOT NULL) and ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=?"
				+ " and  ce.ATTEMPTNO=?";
				// An item counts as attempted only if its status is in the listed set and it has a
				// MARKSOBTAINED value. DISTINCT makes an item associated more than once count
				// once.
				preparedStatementForAttemptedQueCount = dbConnection
						.prepareStatement(selectSql);
				preparedStatementForAttemptedQueCount.setLong(1, examEventId);
				preparedStatementForAttemptedQueCount.setLong(2, paperId);
				preparedStatementForAttemptedQueCount.setLong(3, candidateId);
				preparedStatementForAttemptedQueCount.setLong(4, attemptNo);
				rsForAttemptedQueCount = preparedStatementForAttemptedQueCount
						.executeQuery();
				while (rsForAttemptedQueCount.next()) {
					resultAnalysisViewModelObj
							.setTotalAttemptedItem(rsForAttemptedQueCount
									.getInt("ATTEMPTEDITEMCOUNT"));
				}

				rsForAttemptedQueCount.close();
				preparedStatementForAttemptedQueCount.close();
				
				rsForAttemptedQueCount = null;
				preparedStatementForAttemptedQueCount = null;

				// Get the Correct Question
				String selectCorrectSql="select count(cia.FKITEMID) as CORRECTITEMCOUNT from CANDIDATEEXAM ce inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID and "
				+ "ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=? and cia.ISCORRECT=1 and "
						+ " ce.ATTEMPTNO=?";
				// Counts only rows with ISCORRECT=1. Rows where ISCORRECT is null fall into
				// neither this count nor the incorrect-marks sum.
				preparedStatementForCorrectItemCount = dbConnection
						.prepareStatement(selectCorrectSql);
				preparedStatementForCorrectItemCount.setLong(1, examEventId);
				preparedStatementForCorrectItemCount.setLong(2, paperId);
				preparedStatementForCorrectItemCount.setLong(3, candidateId);
				preparedStatementForCorrectItemCount.setLong(4, attemptNo);
				
				rsForCorrectItemCount = preparedStatementForCorrectItemCount
						.executeQuery();
				while (rsForCorrectItemCount.next()) {
					resultAnalysisViewModelObj
							.setTotalCorrectAnswer(rsForCorrectItemCount
									.getInt("CORRECTITEMCOUNT"));
				}

				rsForCorrectItemCount.close();
				preparedStatementForCorrectItemCount.close();
				
				rsForCorrectItemCount = null;
				preparedStatementForCorrectItemCount = null;

				// Get the Evaluation Pending item count
				String evalPendingCountSql = new StringBuilder("select count(cia.FKITEMID) AS EVAL_PEND_COUNT "
						+ "from CANDIDATEEXAM ce INNER JOIN CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
						+ "INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID and i.ITEMTYPE=? where cia.ITEMSTATUS=")
								.append(ItemStatus.Answered.ordinal())
								.append(" and ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=?").toString();
				// The Answered ordinal is concatenated into the SQL as an int literal while the
				// other values are bound. Only RIFORM items in that status count as pending
				// evaluation.
				psEvalPendCount=dbConnection.prepareStatement(evalPendingCountSql);

				psEvalPendCount.setLong(1, ItemType.RIFORM.ordinal());
				psEvalPendCount.setLong(2, examEventId);
				psEvalPendCount.setLong(3, paperId);
				psEvalPendCount.setLong(4, candidateId);
				psEvalPendCount.setLong(5, attemptNo);
				rsForEvalPendCount=psEvalPendCount.executeQuery();			
				
				while(rsForEvalPendCount.next()){
					resultAnalysisViewModelObj.setTotalEvaluationPendingItem(rsForEvalPendCount.getInt("EVAL_PEND_COUNT"));
				}
				
				rsForEvalPendCount.close();
				psEvalPendCount.close();
				rsForEvalPendCount = null;
				psEvalPendCount = null;

			} else {				
				// Paper contains CMPS, MM or MP items
				resultAnalysisViewModelObj.setPaperContainCMPSItem(true);
				
				// The helpers receive the open connection and return the model, which replaces the
				// local reference.
				resultAnalysisViewModelObj=getMainItemsCountDetails(examEventId, paperId, candidateId, attemptNo, resultAnalysisViewModelObj, dbConnection);				
				
				resultAnalysisViewModelObj=getSubItemsCountDetails(examEventId, paperId, candidateId, attemptNo, resultAnalysisViewModelObj, dbConnection);
			}

	// 	Get the sum of marks obtained for correct answers
			
			String totalMarksObtainesCorrectQuesSQL = "SELECT CIA.MARKSOBTAINED FROM CANDIDATEEXAM CE INNER JOIN CANDIDATEITEMASSOCIATION CIA " +
					"ON CE.CANDIDATEEXAMID = CIA.FKCANDIDATEEXAMID AND CE.FKEXAMEVENTID = ? AND CE.FKPAPERID = ? " +
					"AND CE.FKCANDIDATEID = ? AND CIA.ISCORRECT = 1 and  CE.ATTEMPTNO=?";
					
			// Marks are stored encrypted per item, so the sum is built in Java instead of SQL.
			prepareStamentTotalMarksObtainedForCorrect = dbConnection.prepareStatement(totalMarksObtainesCorrectQuesSQL);
			prepareStamentTotalMarksObtainedForCorrect.setLong(1, examEventId);
			prepareStamentTotalMarksObtainedForCorrect.setLong(2, paperId);
			prepareStamentTotalMarksObtainedForCorrect.setLong(3, candidateId);
			prepareStamentTotalMarksObtainedForCorrect.setLong(4, attemptNo);
			rsMarksCorrectStmt = prepareStamentTotalMarksObtainedForCorrect.executeQuery();
			double marksObtainedForCorrect = 0.0; 
			while(rsMarksCorrectStmt.next())
			{
				String marksObtainedForCorrectStr = rsMarksCorrectStmt.getString("CIA.MARKSOBTAINED");
				// Null or empty marks are skipped. Rows "2", null and "1.5" give 3.5.
				if(marksObtainedForCorrectStr != null && !marksObtainedForCorrectStr.isEmpty()){
					String decryptedmarksObtainedCorrect = AESHelper.decrypt(marksObtainedForCorrectStr,key);
					marksObtainedForCorrect += Double.parseDouble(decryptedmarksObtainedCorrect); 
				}
			}
			// The formatted string is parsed back to a double, so formateMarks must return plain
			// numeric text.
			String formatedMarks = ExamHelper.formateMarks(String.valueOf(marksObtainedForCorrect));
			resultAnalysisViewModelObj.setTotalMarksObtainedForCorrect(Double.parseDouble(formatedMarks));
			// A failure while closing is logged here and does not stop the later queries.
			try{
				rsMarksCorrectStmt.close();
				prepareStamentTotalMarksObtainedForCorrect.close();
				rsMarksCorrectStmt=null;
				prepareStamentTotalMarksObtainedForCorrect=null;
			}catch(Exception e){
				LOGGER.error("Exception Occured while Closing result set: -getBriefResultDetails: ",e);
			}
	// Get the sum of marks obtained for in-correct answers
			
			String totalMarksObtainesInCorrectQuesSQL = "SELECT CIA.MARKSOBTAINED FROM CANDIDATEEXAM CE INNER JOIN CANDIDATEITEMASSOCIATION CIA " +
			"ON CE.CANDIDATEEXAMID = CIA.FKCANDIDATEEXAMID AND CE.FKEXAMEVENTID = ? AND CE.FKPAPERID = ? " +
			"AND CE.FKCANDIDATEID = ? AND CIA.ISCORRECT = 0 and  CE.ATTEMPTNO=?";
			
			// Same as the correct-answer sum, but for ISCORRECT=0.
			prepareStamentTotalMarksObtainedForInCorrect = dbConnection.prepareStatement(totalMarksObtainesInCorrectQuesSQL);
			prepareStamentTotalMarksObtainedForInCorrect.setLong(1, examEventId);
			prepareStamentTotalMarksObtainedForInCorrect.setLong(2, paperId);
			prepareStamentTotalMarksObtainedForInCorrect.setLong(3, candidateId);
			prepareStamentTotalMarksObtainedForInCorrect.setLong(4, attemptNo);
			rsMarksInCorrectStmt = prepareStamentTotalMarksObtainedForInCorrect.executeQuery();
			double marksObtainedForInCorrect = 0.0;
			
			while(rsMarksInCorrectStmt.next())
			{
				String marksObtainedForInCorrectStr = rsMarksInCorrectStmt.getString("CIA.MARKSOBTAINED");
				if(marksObtainedForInCorrectStr != null && !marksObtainedForInCorrectStr.isEmpty()){
					String decryptedmarksObtainedCorrect = AESHelper.decrypt(marksObtainedForInCorrectStr,key);
					marksObtainedForInCorrect += Double.parseDouble(decryptedmarksObtainedCorrect); 
				}
			}			
			String formatedMarksIncorrect = ExamHelper.formateMarks(String.valueOf(marksObtainedForInCorrect));
			resultAnalysisViewModelObj.setTotalMarksObtainedForInCorrect(Double.parseDouble(formatedMarksIncorrect));
			try{
				rsMarksInCorrectStmt.close();
				prepareStamentTotalMarksObtainedForInCorrect.close();
				rsMarksInCorrectStmt=null;
				prepareStamentTotalMarksObtainedForInCorrect=null;
			}catch(Exception e){
				LOGGER.error("Exception Occured while Closing result set: -getBriefResultDetails: ",e);
			}
			
	// Get Marks Detail	
			String getPaperMarksSql="select pm.TOTALMARKS, ce.MARKSOBTAINED, eepd.PASSINGMARKS from PAPERMARKS pm "
					+ "inner join CANDIDATEEXAM ce on pm.FKPAPERID=ce.FKPAPERID "
					+ "inner join  EXAMEVENTPAPERDETAILS eepd on eepd.EXAMEVENTID=ce.FKEXAMEVENTID and eepd.FKPAPERID=ce.FKPAPERID "
					+ "and eepd.DELETED=? and ce.FKCANDIDATEID=? and ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.ISEXAMCOMPLETED=? and "
					+ " ce.ATTEMPTNO=?";
			// Returns a row only when the attempt is marked complete (ISEXAMCOMPLETED=1). With no
			// row, total, obtained and passing marks keep their defaults.
			preparedStatementForMarks = dbConnection
					.prepareStatement(getPaperMarksSql);
			// DELETED is compared as the CHAR value "0", so only non-deleted event-paper rows
			// match.
			preparedStatementForMarks.setObject(1, "0",java.sql.Types.CHAR);
			preparedStatementForMarks.setLong(2, candidateId);
			preparedStatementForMarks.setLong(3, examEventId);
			preparedStatementForMarks.setLong(4, paperId);
			preparedStatementForMarks.setInt(5, 1);
			preparedStatementForMarks.setLong(6, attemptNo);
			rsForMarks = preparedStatementForMarks.executeQuery();
			while (rsForMarks.next()) {
				// Get total marks
				String totalMarks = rsForMarks.getString("TOTALMARKS");
				Double dTotalMarks = 0.0;
				if(totalMarks != null && !totalMarks.isEmpty()){
					String decryptedtotalMarks = AESHelper.decrypt(totalMarks,key);
					dTotalMarks = Double.parseDouble(decryptedtotalMarks); 
				}
				resultAnalysisViewModelObj.setTotalMarks(dTotalMarks);
				

				// Get obtained marks
				String marksObtained = rsForMarks.getString("MARKSOBTAINED");
				Double dMarksObtained = 0.0;
				if(marksObtained != null && !marksObtained.isEmpty()){
					String decryptedmarksObtained = AESHelper.decrypt(marksObtained,key);
					dMarksObtained = Double.parseDouble(decryptedmarksObtained); 
				}
				resultAnalysisViewModelObj.setTotalObtainedMarks(dMarksObtained);

				// Get Min passing marks
				Object object = rsForMarks.getObject("PASSINGMARKS");
				// The driver must return PASSINGMARKS as a Double. Any other type throws a
				// ClassCastException into the outer catch, and rank and rank-out-of are then left
				// unset.
				resultAnalysisViewModelObj.setMinimumPassingMarks((Double) object);
			}
			rsForMarks.close();			
			preparedStatementForMarks.close();			
			rsForMarks = null;
			preparedStatementForMarks = null;
		
			// Get Rank Detail
			if(resultAnalysisViewModelObj.getTotalObtainedMarks()>=0)
			{
			String getRankSql="select distinct ce.MARKSOBTAINED from CANDIDATEEXAM ce where "
					+ "ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.ISEXAMCOMPLETED=? and ce.ATTEMPTNO=?";
			preparedStatementForRank = dbConnection
					.prepareStatement(getRankSql);
			preparedStatementForRank.setLong(1, examEventId);
			preparedStatementForRank.setLong(2, paperId);
			preparedStatementForRank.setInt(3, 1);
			preparedStatementForRank.setLong(4, attemptNo);
			rsForRank = preparedStatementForRank.executeQuery();
			// Holds each distinct mark at or above this candidate's, giving a dense rank where
			// ties share a place and leave no gap. Marks 90, 85, 85 and 70 give rank 2 for a
			// candidate with 85 and rank 3 for one with 70.
			Set<Double> setMarksObtained=new HashSet<Double>();
			while (rsForRank.next()) {
				Double markObtained =0.0;
				// A null or empty mark counts as 0.0 here, so it can tie with a candidate who
				// scored 0.
				if(rsForRank.getString("MARKSOBTAINED") != null && !rsForRank.getString("MARKSOBTAINED").isEmpty()){
					String decryptedmarksObtained = AESHelper.decrypt(rsForRank.getString("MARKSOBTAINED"),key);
					markObtained = Double.parseDouble(decryptedmarksObtained); 
				}
				if(resultAnalysisViewModelObj.getTotalObtainedMarks()>=0 && markObtained>=resultAnalysisViewModelObj.getTotalObtainedMarks()){
					setMarksObtained.add(markObtained);				
				}					
			}
			resultAnalysisViewModelObj.setRank(setMarksObtained.size());
			rsForRank.close();			
			preparedStatementForRank.close();			
			rsForRank = null;
			preparedStatementForRank = null;
			}
		else
		{
			resultAnalysisViewModelObj.setRank(0L);
		}
			// Counts every completed attempt row without DISTINCT. Null or empty marks count as 0
			// and are included, and negative marks are left out.
			String getRankOutOfSql="select ce.MARKSOBTAINED from CANDIDATEEXAM ce where "
					+ "ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.ISEXAMCOMPLETED=? and ce.ATTEMPTNO=?";
			preparedStatementForRankOutOf = dbConnection
					.prepareStatement(getRankOutOfSql);
			preparedStatementForRankOutOf.setLong(1, examEventId);
			preparedStatementForRankOutOf.setLong(2, paperId);
			preparedStatementForRankOutOf.setInt(3, 1);
			preparedStatementForRankOutOf.setLong(4, attemptNo);
			rsForRankOutOf = preparedStatementForRankOutOf.executeQuery();
			List<Double> listMarksObtained=new ArrayList<Double>();
			while (rsForRankOutOf.next()) {
				
				
				Double markObtained =0.0;
				if(rsForRankOutOf.getString("MARKSOBTAINED") != null && !rsForRankOutOf.getString("MARKSOBTAINED").isEmpty()){
					String decryptedmarksObtained = AESHelper.decrypt(rsForRankOutOf.getString("MARKSOBTAINED"),key);
					markObtained = Double.parseDouble(decryptedmarksObtained); 
				}
				
				if(markObtained>=0)
				{
					listMarksObtained.add(markObtained);
				}
			}
			resultAnalysisViewModelObj.setRankOutOf(listMarksObtained.size());
			rsForRankOutOf.close();			
			preparedStatementForRankOutOf.close();
			// Closed here on success and closed again in finally. Closing an already closed JDBC
			// Connection has no effect.
			dbConnection.close();			
			rsForRankOutOf = null;
			preparedStatementForRankOutOf = null;
			rsForRankOutOf=null;
		
		} catch (Exception e) {
			// Exceptions are not rethrown, so callers cannot tell a failed read from real zero
			// values.
			LOGGER.error("Exception Occured while getBriefResultDetails: ",e);
		} finally {
			// Statements, result sets and the connection are closed in separate try blocks, so a
			// failure in one group does not skip the others. Within a group, the first failure
			// skips the remaining closes.
			try {
				// Closing a Statement also closes its current ResultSet under JDBC, so the
				// result-set closes below may find them already closed.
				if (preparedStatementForQueCount != null) {
					preparedStatementForQueCount.close();
					preparedStatementForQueCount = null;
				}
				if (preparedStatementForAttemptedQueCount != null) {
					preparedStatementForAttemptedQueCount.close();
					preparedStatementForAttemptedQueCount = null;
				}
				if (preparedStatementForCorrectItemCount != null) {
					preparedStatementForCorrectItemCount.close();
					preparedStatementForCorrectItemCount = null;
				}
				if (preparedStatementForMarks != null) {
					preparedStatementForMarks.close();
					preparedStatementForMarks = null;
				}
				if (preparedStatementForRank != null) {
					preparedStatementForRank.close();
					preparedStatementForRank = null;
				}
				if (preparedStatementForRankOutOf != null) {
					preparedStatementForRankOutOf.close();
					preparedStatementForRankOutOf = null;
				}
				if (prepareStamentTotalMarksObtainedForCorrect != null) {
					prepareStamentTotalMarksObtainedForCorrect.close();
					prepareStamentTotalMarksObtainedForCorrect = null;
				}
				if (prepareStamentTotalMarksObtainedForInCorrect != null) {
					prepareStamentTotalMarksObtainedForInCorrect.close();
					prepareStamentTotalMarksObtainedForInCorrect = null;
				}
				if(psForCMPS_MM_MP_Count != null){
					psForCMPS_MM_MP_Count.close();
					psForCMPS_MM_MP_Count = null;
				}
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured while Closing statement: -getBriefResultDetails: ",e1);
			}

			try {
				if (rsForQueCount != null) {
					rsForQueCount.close();
					rsForQueCount = null;
				}
				if (rsForAttemptedQueCount != null) {
					rsForAttemptedQueCount.close();
					rsForAttemptedQueCount = null;
				}
				if (rsForCorrectItemCount != null) {
					rsForCorrectItemCount.close();
					rsForCorrectItemCount = null;
				}
				if (rsForMarks != null) {
					rsForMarks.close();
					rsForMarks = null;
				}
				if (rsForRank != null) {
					rsForRank.close();
					rsForRank = null;
				}
				if (rsForRankOutOf != null) {
					rsForRankOutOf.close();
					rsForRankOutOf = null;
				}
				if(rsForCMPS_MM_MP_Count!=null){ // ResultSet For CMPS
					rsForCMPS_MM_MP_Count.close();
					rsForCMPS_MM_MP_Count=null;
				}
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured while Closing result set: -getBriefResultDetails: ",e1);
			}

			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection: -getBriefResultDetails: ",e);
			}
		}
		return resultAnalysisViewModelObj;
	}
}
