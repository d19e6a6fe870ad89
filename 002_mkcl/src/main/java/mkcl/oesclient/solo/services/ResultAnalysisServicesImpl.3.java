package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import mkcl.oesclient.commons.utilities.PaginationHelper;
import mkcl.oesclient.viewmodel.ResultAnalysisViewModel;
import mkcl.oesclient.viewmodel.SectionwiseMarkViewModel;
import mkcl.oesserver.model.ItemType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultAnalysisServicesImpl extends PaginationHelper implements
		IResultAnalysisServices {
private static final Logger LOGGER = LoggerFactory
			.getLogger(ResultAnalysisServicesImpl.class);
	private ISqlOperation icrudResultAnalysis=new ISqlOperationImpl();

	
	/**
	 * Builds the result summary for one attempt of one candidate on one paper in an exam event:
	 * item counts, summed marks for correct and incorrect answers and, when candidateExamID is
	 * positive, per-section mark totals. The model is always returned and never null; on any
	 * failure it holds only the fields set before the exception.
	 */
	@Deprecated
	@Override
	public ResultAnalysisViewModel getBriefResultDetails(
			long examEventId, long paperId, long candidateId, long attemptNo, long candidateExamID) {
		// Created before the try so that a model exists to return on every path.
		ResultAnalysisViewModel resultAnalysisViewModelObj = new ResultAnalysisViewModel();
		Connection dbConnection = null;
		PreparedStatement preparedStatementForQueCount = null;
		PreparedStatement preparedStatementForAttemptedQueCount = null;
		PreparedStatement preparedStatementForCorrectItemCount = null;
		PreparedStatement preparedStatementForSectionMarks = null;
		ResultSet rsForQueCount = null;
		ResultSet rsForAttemptedQueCount = null;
		ResultSet rsForCorrectItemCount = null;
		ResultSet rsForSectionMarks = null;
		
		ResultSet rsForCMPS_MM_MP_Count=null;
		PreparedStatement psForCMPS_MM_MP_Count=null;
		
		//For Marks Obtained 
		PreparedStatement prepareStamentTotalMarksObtainedForCorrect = null;
		ResultSet rsMarksCorrectStmt=null;
		PreparedStatement prepareStamentTotalMarksObtainedForInCorrect=null;
		ResultSet rsMarksInCorrectStmt=null;
		
		String key = "0123456789abcdef";
		try {
			dbConnection = icrudResultAnalysis.getConnection();
			
			int cmps_mm_mp_ItmCount = 0;
			String getCMPS_MM_CountSql="select count(cia.FKITEMID) AS CMPS_MM_MP_COUNT "
					+ "from CANDIDATEEXAM ce INNER JOIN CANDIDATEITEMASSOCIATION cia "
					+ "on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID " 
					+ "INNER JOIN ITEM i "
					+ "ON i.ITEMID=cia.FKITEMID "
					+ "and (i.ITEMTYPE=? or i.ITEMTYPE=? or i.ITEMTYPE=?)"
					+ " where ce.FKEXAMEVENTID=? and ce.FKPAPERID=? and ce.FKCANDIDATEID=? and ce.ATTEMPTNO=?";
			psForCMPS_MM_MP_Count=dbConnection.prepareStatement(getCMPS_MM_CountSql);
			// Item types are matched by enum ordinal, so reordering the ItemType constants changes
			// which stored items count here.
			psForCMPS_MM_MP_Count.setLong(1, ItemType.CMPS.ordinal());
			psForCMPS_MM_MP_Count.setLong(2, ItemType.MM.ordinal());
			psForCMPS_MM_MP_Count.setLong(3, ItemType.MP.ordinal());
			psForCMPS_MM_MP_Count.setLong(4, examEventId);
			psForCMPS_MM_MP_Count.setLong(5, paperId);
			psForCMPS_MM_MP_Count.setLong(6, candidateId);
			psForCMPS_MM_MP_Count.setLong(7, attemptNo);
			rsForCMPS_MM_MP_Count=psForCMPS_MM_MP_Count.executeQuery();
			while (rsForCMPS_MM_MP_Count.next()) {
				cmps_mm_mp_ItmCount = rsForCMPS_MM_MP_Count.getInt("CMPS_MM_MP_COUNT");
			}	
			rsForCMPS_MM_MP_Count.close();
			psForCMPS_MM_MP_Count.close();
			rsForCMPS_MM_MP_Count = null;
			psForCMPS_MM_MP_Count = null;
			// With no CMPS, MM or MP items the counts come from the queries below. Otherwise both
			// helpers fill the model on this same connection, and the model they return replaces
			// the current one.
			if(cmps_mm_mp_ItmCount <= 0){
				String fetchOneSQL = "select p.TOTALITEM "
						+ "from PAPER p where p.PAPERID=?";
				preparedStatementForQueCount = dbConnection
						.prepareStatement(fetchOneSQL);
				preparedStatementForQueCount.setLong(1, paperId);
				rsForQueCount = preparedStatementForQueCount.executeQuery();
				while (rsForQueCount.next()) {
					// A null or empty TOTALITEM leaves the total at 0. Decrypted text that is not
					// an integer throws, and the outer catch then returns the model as far as it
					// was filled.
					int decryptTotalItem = 0;
					if (rsForQueCount.getString("TOTALITEM") != null
							&& !rsForQueCount.getString("TOTALITEM").isEmpty()) {
						decryptTotalItem = Integer.parseInt(AESHelper.decrypt(
								rsForQueCount.getString("TOTALITEM"), key));
					}
					resultAnalysisViewModelObj.setTotalItem(decryptTotalItem);
				}
				rsForQueCount.close();
				preparedStatementForQueCount.close();
				rsForQueCount = null;
				preparedStatementForQueCount = null;
	
					// Attempted items are counted once each, and only with status 2 or 3 and a
					// non-null ISCORRECT.
					String selectSql = "select count(distinct cia.FKITEMID) as ATTEMPTEDITEMCOUNT "
							+ "from CANDIDATEEXAM ce "
							+ "inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
							+ "where cia.ITEMSTATUS in (2,3) and (cia.ISCORRECT IS NOT NULL) "
							+ "and ce.FKEXAMEVENTID=? "
							+ "and ce.FKPAPERID=? "
							+ "and ce.FKCANDIDATEID=? "
							+ "and  ce.ATTEMPTNO=?";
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
	
					// Unlike the attempted count this is not DISTINCT, so an item with several
					// matching rows counts more than once.
					String selectCorrectSql = "select count(cia.FKITEMID) as CORRECTITEMCOUNT "
							+ "from CANDIDATEEXAM ce "
							+ "inner join CANDIDATEITEMASSOCIATION cia on ce.CANDIDATEEXAMID=cia.FKCANDIDATEEXAMID "
							+ "and ce.FKEXAMEVENTID=? "
							+ "and ce.FKPAPERID=? "
							+ "and ce.FKCANDIDATEID=? and cia.ISCORRECT=1 and  ce.ATTEMPTNO=?";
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
			}else{
				
				resultAnalysisViewModelObj.setPaperContainCMPSItem(true);
				resultAnalysisViewModelObj = getMainItemsCountDetails(examEventId, paperId, candidateId, attemptNo, resultAnalysisViewModelObj, dbConnection);
				resultAnalysisViewModelObj = getSubItemsCountDetails(examEventId, paperId, candidateId, attemptNo, resultAnalysisViewModelObj, dbConnection);
			}		
			// Marks are stored encrypted, so they are fetched row by row and summed in Java rather
			// than with SQL SUM. For example, decrypted values "2" and "1.5" give 3.5. Null or
			// empty values add nothing.
			String totalMarksObtainesCorrectQuesSQL = "SELECT CIA.MARKSOBTAINED FROM CANDIDATEEXAM CE "
					+ "INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CE.CANDIDATEEXAMID = CIA.FKCANDIDATEEXAMID "
					+ "AND CE.FKEXAMEVENTID = ? "
					+ "AND CE.FKPAPERID = ? "
					+ "AND CE.FKCANDIDATEID = ? "
					+ "AND CIA.ISCORRECT = 1 "
					+ "and  CE.ATTEMPTNO=?";
			prepareStamentTotalMarksObtainedForCorrect = dbConnection.prepareStatement(totalMarksObtainesCorrectQuesSQL);
			prepareStamentTotalMarksObtainedForCorrect.setLong(1, examEventId);
			prepareStamentTotalMarksObtainedForCorrect.setLong(2, paperId);
			prepareStamentTotalMarksObtainedForCorrect.setLong(3, candidateId);
			prepareStamentTotalMarksObtainedForCorrect.setLong(4, attemptNo);
			rsMarksCorrectStmt=prepareStamentTotalMarksObtainedForCorrect.executeQuery();
			
			double marksObtainedForCorrect=0;
			while(rsMarksCorrectStmt.next()){
				String marksObtainedCorrectStr = rsMarksCorrectStmt.getString("CIA.MARKSOBTAINED");
				if(marksObtainedCorrectStr!=null && !marksObtainedCorrectStr.isEmpty()){
					String decryptedmarksObtainedCorrect = AESHelper.decrypt(marksObtainedCorrectStr, key);
					marksObtainedForCorrect = marksObtainedForCorrect + Double.parseDouble(decryptedmarksObtainedCorrect);
				}
			}
			resultAnalysisViewModelObj.setTotalMarksObtainedForCorrect(marksObtainedForCorrect);
			
			// A failure while closing is only logged, so the remaining totals are still computed.
			try{
				rsMarksCorrectStmt.close();
				prepareStamentTotalMarksObtainedForCorrect.close();
				rsMarksCorrectStmt = null;
				prepareStamentTotalMarksObtainedForCorrect = null;
			}catch(Exception e){
				LOGGER.error(
						"Exception Occured while Closing result set: -getBriefResultDetails: ",
						e);
			}
			
			String totalMarksObtainesInCorrectQuesSQL = "SELECT CIA.MARKSOBTAINED FROM CANDIDATEEXAM CE "
					+ "INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CE.CANDIDATEEXAMID = CIA.FKCANDIDATEEXAMID "
					+ "AND CE.FKEXAMEVENTID = ? "
					+ "AND CE.FKPAPERID = ? "
					+ "AND CE.FKCANDIDATEID = ? "
					+ "AND CIA.ISCORRECT = 0 "
					+ "and  CE.ATTEMPTNO=?";
			prepareStamentTotalMarksObtainedForInCorrect = dbConnection.prepareStatement(totalMarksObtainesInCorrectQuesSQL);
			prepareStamentTotalMarksObtainedForInCorrect.setLong(1, examEventId);
			prepareStamentTotalMarksObtainedForInCorrect.setLong(2, paperId);
			prepareStamentTotalMarksObtainedForInCorrect.setLong(3, candidateId);
			prepareStamentTotalMarksObtainedForInCorrect.setLong(4, attemptNo);
			rsMarksInCorrectStmt=prepareStamentTotalMarksObtainedForInCorrect.executeQuery();
			double marksObtainedForInCorrect=0;
			while(rsMarksInCorrectStmt.next()){
				String marksObtainedForInCorrectStr = rsMarksInCorrectStmt.getString("CIA.MARKSOBTAINED");
				if(marksObtainedForInCorrectStr!=null && !marksObtainedForInCorrectStr.isEmpty()){
					String decryptedmarksObtainedCorrect = AESHelper.decrypt(marksObtainedForInCorrectStr, key);
					marksObtainedForInCorrect = marksObtainedForInCorrect + Double.parseDouble(decryptedmarksObtainedCorrect);
				}
			}
			resultAnalysisViewModelObj.setTotalMarksObtainedForInCorrect(marksObtainedForInCorrect);
			
			try{
				rsMarksInCorrectStmt.close();
				prepareStamentTotalMarksObtainedForInCorrect.close();
				rsMarksInCorrectStmt = null;
				prepareStamentTotalMarksObtainedForInCorrect = null;
			}catch(Exception e){
				LOGGER.error(
						"Exception Occured while Closing result set: -getBriefResultDetails: ",
						e);
			}
			
			//Getting Section Wise mark
			if(candidateExamID>0){
				Double sectionTotObtmarks = 0D;
				// Zero means no section seen yet, so the first row always opens an entry, unless
				// its section id is itself zero.
				Long preSctionID = 0l;
				// This query selects by candidateExamID alone, not by the event, paper, candidate
				// and attempt used above. Both must refer to the same exam, or section totals will
				// not match the overall figures.
				String getSectionwiseMarksSql = "SELECT S.SECTIONID,S.SECTIONNAME,CIA.MARKSOBTAINED "
						+ "FROM CANDIDATEITEMASSOCIATION CIA  "
						+ "INNER JOIN SECTION S ON S.SECTIONID=CIA.FKSECTIONID "
						+ "WHERE CIA.FKCANDIDATEEXAMID=? "
						+ "ORDER BY S.SEQUENCENO";
				preparedStatementForSectionMarks = dbConnection.prepareStatement(getSectionwiseMarksSql);
				preparedStatementForSectionMarks.setLong(1, candidateExamID);
				rsForSectionMarks = preparedStatementForSectionMarks.executeQuery();
				SectionwiseMarkViewModel sectionwiseMarkViewModel = null;
				List<SectionwiseMarkViewModel> sectionwiseMarkViewModelList = new ArrayList<SectionwiseMarkViewModel>();
				String totalMarks = null;
				while (rsForSectionMarks.next()) {
					// A change of section id closes the running total and opens a new entry. This
					// needs all rows of a section to arrive together, which ORDER BY S.SEQUENCENO
					// gives only while each section has its own sequence number.
					if(preSctionID != rsForSectionMarks.getLong("S.SECTIONID")){
						if(sectionwiseMarkViewModel != null){
							sectionwiseMarkViewModel.setSectionObtMarks(sectionTotObtmarks);
							sectionwiseMarkViewModelList.add(sectionwiseMarkViewModel);
							sectionwiseMarkViewModel = null;
						}
						sectionTotObtmarks = 0D;
						preSctionID = rsForSectionMarks.getLong("S.SECTIONID");
						sectionwiseMarkViewModel = new SectionwiseMarkViewModel();
						sectionwiseMarkViewModel.setSectionName(rsForSectionMarks.getString("S.SECTIONNAME"));
					}
					totalMarks = rsForSectionMarks.getString("CIA.MARKSOBTAINED");
					if(totalMarks != null && !totalMarks.isEmpty()){
						totalMarks = AESHelper.decrypt(totalMarks, key);
						sectionTotObtmarks = sectionTotObtmarks + Double.parseDouble(totalMarks);
						totalMarks = null;
					}
				}
				// Entries are added only when the id changes, so the last section is added here.
				// No rows gives an empty list.
				if(sectionwiseMarkViewModel != null){
					sectionwiseMarkViewModel.setSectionObtMarks(sectionTotObtmarks);
					sectionwiseMarkViewModelList.add(sectionwiseMarkViewModel);
				}
				resultAnalysisViewModelObj.setSectionwiseMarkViewModelList(sectionwiseMarkViewModelList);
				rsForSectionMarks.close();
				preparedStatementForSectionMarks.close();
				rsForSectionMarks = null;
				preparedStatementForSectionMarks = null;
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while getBriefResultDetails: ", e);
		}finally {
			try {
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
				if (preparedStatementForSectionMarks != null) {
					preparedStatementForSectionMarks.close();
					preparedStatementForSectionMarks = null;
				}
				if(prepareStamentTotalMarksObtainedForCorrect != null){
					prepareStamentTotalMarksObtainedForCorrect.close();
					prepareStamentTotalMarksObtainedForCorrect = null;
				}
				if(prepareStamentTotalMarksObtainedForInCorrect != null){
					prepareStamentTotalMarksObtainedForInCorrect.close();
					prepareStamentTotalMarksObtainedForInCorrect = null;
				}
				if(rsForCMPS_MM_MP_Count != null){
					rsForCMPS_MM_MP_Count.close();
					rsForCMPS_MM_MP_Count = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing statement: -getBriefResultDetails: ",
						e);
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
				if (rsForSectionMarks != null) {
					rsForSectionMarks.close();
					rsForSectionMarks = null;
				}
				
				if(psForCMPS_MM_MP_Count != null){
					psForCMPS_MM_MP_Count.close();
					psForCMPS_MM_MP_Count = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while Closing result set: -getBriefResultDetails: ",
						e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error(
						"Exception Occured while closing connection: -getBriefResultDetails: ",
						e);
			}
		}
		return resultAnalysisViewModelObj;
	}
	
	
}
