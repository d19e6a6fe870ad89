package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import mkcl.oesclient.commons.utilities.PaginationHelper;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.viewmodel.ExamDisplayCategoryPaperViewModel;
import mkcl.oespcs.model.AssessmentType;
import mkcl.oespcs.model.DisplayCategoryLanguage;
import mkcl.oespcs.model.ExamEventPaperDetails;
import mkcl.oespcs.model.Paper;
import mkcl.oesserver.model.ItemBank;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads result-analysis data for one candidate attempt through a connection from
 * ISqlOperationImpl, which this class opens and closes per call.
 */
public class ResultAnalysisServicesImpl  extends PaginationHelper implements IResultAnalysisServices {
	
	private static final Logger LOGGER = LoggerFactory
			.getLogger(ResultAnalysisServicesImpl.class);
	
	private ISqlOperation icrudResultAnalysis;
	
	private static final String CONNECTIONCLOSEEXCEPTION = "Exception Occured while closing connection: ";

	private static final String RESULTSETCLOSEEXCEPTION = "Exception Occured while Closing result set: ";

	private static final String STATEMENTCLOSEEXCEPTION = "Exception Occured while Closing statement: ";
	
	private static final String NAME="NAME";
	private static final String DURATION="DURATION";
	private static final String TOTALITEM="TOTALITEM";
	private static final String MARKSOBTAINED="MARKSOBTAINED";
	private static final String FKITEMBANKID="FKITEMBANKID";
	private static final String ITEMCOUNT="ITEMCOUNT";
	private static final String CORRECTITEMCOUNT="CORRECTITEMCOUNT";
	private static final String DIFFICULTYLEVEL="DIFFICULTYLEVEL";
	private static final String ATTEMPTITEMCOUNT="ATTEMPTITEMCOUNT";
	private static final String EVAL_PENDNG_COUNT = "EVAL_PENDNG_COUNT";
	
	private static final int SIXTY = 60;
	
	public ResultAnalysisServicesImpl() {		
		this.icrudResultAnalysis = new ISqlOperationImpl();		
	}
	
	/**
	 * @name : getPaperDetails
	 * @param paperId
	 * @param examEventId
	 * @param candidateId
	 * @param attemptNo
	 * @param sectionId 0 for all sections
	 * @purpose : get paper name, duration, display category name, attempt details, item banks and exam event paper details for that paper and exameventID.
	 * @return the filled view model; left partly empty when loading fails
	 */
	@Override
	public ExamDisplayCategoryPaperViewModel getPaperDetails(long paperId,
			long examEventId, long candidateId, long attemptNo,long sectionId) {

		ExamDisplayCategoryPaperViewModel examDisplayCategoryPaperViewModelObj = new ExamDisplayCategoryPaperViewModel();
		List<ItemBank> listItemBanks = new ArrayList<>();		
		PreparedStatement preparedStatementForPaper = null, preparedStatementForItemBank = null, preparedStatementEvpid = null;
		ResultSet rsForPaper = null, rsForItemBank = null, rsEvpid = null;
		Connection dbConnection = null;
		String key = "0123456789abcdef";
		ExamEventPaperDetails eventPaperDetails =null;

		try {
			String fetchOneSQL = "SELECT P.NAME, P.DURATION,P.ISSECTIONREQUIRED, DCL.DISPLAYCATEGORYNAME,CE.ATTEMPTDATE,CE.ATTEMPTNO, "
					+ "SPA.ASSESSMENTTYPE FROM PAPER P INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PSA ON P.PAPERID=PSA.FKPAPERID INNER JOIN DISPLAYCATEGORY DC ON PSA.FKDISPLAYCATEGORYID=DC.DISPLAYCATEGORYID "
					+ "INNER JOIN DISPLAYCATEGORYLANGUAGE DCL ON DC.DISPLAYCATEGORYID=DCL.FKDISPLAYCATEGORYID "
					+ "INNER JOIN CANDIDATEEXAM CE ON CE.FKPAPERID=P.PAPERID AND CE.FKEXAMEVENTID=DC.FKEXAMEVENTID "
					+ "INNER JOIN EXAMEVENT EE ON EE.EXAMEVENTID=CE.FKEXAMEVENTID AND DCL.FKNATURALLANGUAGEID=EE.DEFAULTLANGUAGEID "
					+ "INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON CE.FKSCHEDULEPAPERASSOCIATIONID=SPA.SCHEDULEPAPERASSOCIATIONID "
					+ "WHERE CE.FKEXAMEVENTID=? AND P.PAPERID=? AND CE.FKCANDIDATEID=? AND CE.ATTEMPTNO=?";
			dbConnection = this.icrudResultAnalysis.getConnection();
			preparedStatementForPaper = dbConnection
					.prepareStatement(fetchOneSQL);
			preparedStatementForPaper.setLong(1, examEventId);
			preparedStatementForPaper.setLong(2, paperId);
			preparedStatementForPaper.setLong(3, candidateId);
			preparedStatementForPaper.setLong(4, attemptNo);

			rsForPaper = preparedStatementForPaper.executeQuery();

			// When several rows match, each pass overwrites the view model, so the values from the
			// last row are the ones returned. With no matching row, paper, category, attempt and
			// assessment type stay unset.
			while (rsForPaper.next()) {
				Paper paper = new Paper();
				paper.setName(rsForPaper.getString(NAME));
				paper.setIsSectionRequired(rsForPaper.getBoolean("ISSECTIONREQUIRED"));
				// Stays "0" when the DURATION column is null or empty, so decryption is skipped
				// for those rows.
				String decryptedPaperDuration="0";
				if( (rsForPaper.getString(DURATION)!=null) && (!rsForPaper.getString(DURATION).isEmpty()) )
				{
					// The decrypted duration must parse as an int. Otherwise the
					// NumberFormatException lands in the catch below, and the view model comes
					// back with no paper set.
					decryptedPaperDuration = AESHelper.decrypt(rsForPaper.getString(DURATION),key);
					int iDuration = Integer.parseInt(decryptedPaperDuration);
					if(iDuration > 0)
					{
						// Integer division converts seconds to whole minutes and drops the
						// remainder: 5430 becomes 90. A zero or negative value keeps its decrypted
						// text unchanged.
						int iDurationInMin = (iDuration/SIXTY);
						decryptedPaperDuration = Integer.toString(iDurationInMin);
					}
				}
				paper.setDuration(decryptedPaperDuration);
				examDisplayCategoryPaperViewModelObj.setPaper(paper);
				DisplayCategoryLanguage displayCategoryLanguage = new DisplayCategoryLanguage();
				displayCategoryLanguage.setDisplayCategoryName(rsForPaper
						.getString("DISPLAYCATEGORYNAME"));
				examDisplayCategoryPaperViewModelObj
						.setDisplayCategoryLanguage(displayCategoryLanguage);

				CandidateExam candidateExam = new CandidateExam();
				candidateExam.setAttemptDate(rsForPaper
						.getDate("ATTEMPTDATE"));
				candidateExam.setAttemptNo(rsForPaper.getLong("ATTEMPTNO"));
				examDisplayCategoryPaperViewModelObj
						.setCandidateExam(candidateExam);
				
				if ((rsForPaper.getString("ASSESSMENTTYPE") != null)
						&& (!rsForPaper.getString("ASSESSMENTTYPE").isEmpty())) {
					// ASSESSMENTTYPE holds an ordinal into AssessmentType.values(). Reordering
					// that enum changes which type each stored number maps to. An out-of-range
					// number throws and is caught below.
					examDisplayCategoryPaperViewModelObj
							.setAssessmentType(AssessmentType.values()[Integer
									.parseInt(rsForPaper
											.getString("ASSESSMENTTYPE"))]);
				}
		

			}
			// The first result set and statement are released before the next queries on the same
			// connection. They are nulled so the finally block does not close them again.
			rsForPaper.close();
			preparedStatementForPaper.close();
			rsForPaper = null;
			preparedStatementForPaper = null;

			// A sectionId of 0 makes the CASE compare fkSectionID with itself, so every section of
			// the paper matches. sectionId is therefore bound to both the second and third
			// parameters.
			String getListSql = "select ib.NAME,ib.ITEMBANKID from ITEMBANK ib "
					+ "inner join PAPERITEMBANKASSOCIATION piba on ib.ITEMBANKID=piba.FKITEMBANKID "
					+ "and piba.FKPAPERID=? and piba.fkSectionID= case ? when 0 then piba.fkSectionID else ? end ";				
			preparedStatementForItemBank = dbConnection.prepareStatement(getListSql);
			preparedStatementForItemBank.setLong(1, paperId);
			preparedStatementForItemBank.setLong(2, sectionId);
			preparedStatementForItemBank.setLong(3, sectionId);
						

			rsForItemBank = preparedStatementForItemBank.executeQuery();

			while (rsForItemBank.next()) {
				ItemBank itemBankObj = new ItemBank();
				itemBankObj.setName(rsForItemBank.getString(NAME));
				itemBankObj.setItemBankID(rsForItemBank.getLong("ITEMBANKID"));
				listItemBanks.add(itemBankObj);
			}
			examDisplayCategoryPaperViewModelObj
					.setListItemBanks(listItemBanks);
			//for get evpid				
			String getEvpSql = "select EXAMEVENTPAPERID, EXAMEVENTID, FKPAPERID, PAPERDELIVEREDTHROUGH FROM EXAMEVENTPAPERDETAILS WHERE EXAMEVENTID=? AND FKPAPERID=?";
			preparedStatementEvpid = dbConnection.prepareStatement(getEvpSql);
			preparedStatementEvpid.setLong(1, examEventId);
			preparedStatementEvpid.setLong(2, paperId);
						

			rsEvpid = preparedStatementEvpid.executeQuery();

			// The last matching row wins. If none matches, null is stored as the exam event paper
			// details.
			while (rsEvpid.next()) {
				eventPaperDetails = new ExamEventPaperDetails();
				eventPaperDetails.setExamEventPaperID(rsEvpid.getLong(1));
				eventPaperDetails.setExamEventID(rsEvpid.getLong(2));
				eventPaperDetails.setFkPaperID(rsEvpid.getLong(3));
				eventPaperDetails.setPaperDeliveredThrough(rsEvpid.getLong(4));
			}
			examDisplayCategoryPaperViewModelObj.setExamEventPaperDetails(eventPaperDetails);
			// rsEvpid and preparedStatementEvpid are not closed here; the finally block releases
			// them.
			rsForItemBank.close();
			preparedStatementForItemBank.close();
			dbConnection.close();

			rsForItemBank = null;
			preparedStatementForItemBank = null;
			dbConnection = null;

		} catch (Exception e) {
			LOGGER.error("Exception Occured while getPaperDetails: ", e);
		}finally {
			// Result sets, statements and the connection each get their own try. A failure closing
			// one group still lets the later groups close.
			try {
				if (rsForPaper != null)
				{
					rsForPaper.close();
					rsForPaper=null;
				}
				if (rsForItemBank != null)
				{
					rsForItemBank.close();
					rsForItemBank=null;
				}
				if (rsEvpid != null)
				{
					rsEvpid.close();
					rsEvpid=null;
				}
			} catch (SQLException e) {
				LOGGER.error(RESULTSETCLOSEEXCEPTION + "-getPaperDetails: ", e);
			}
			try {
				if (preparedStatementForPaper != null)
				{
					preparedStatementForPaper.close();
					preparedStatementForPaper=null;
				}
				if (preparedStatementForItemBank != null)
				{
					preparedStatementForItemBank.close();
					preparedStatementForItemBank=null;
				}
				if (preparedStatementEvpid != null)
				{
					preparedStatementEvpid.close();
					preparedStatementEvpid=null;
				}
			} catch (SQLException e) {
				LOGGER.error(STATEMENTCLOSEEXCEPTION + "-getPaperDetails: ", e);
			}
			try {
				if (dbConnection != null)
				{
					dbConnection.close();
					dbConnection=null;
				}
					
			} catch (SQLException e) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION + "-getPaperDetails: ", e);
			}		
		}
		return examDisplayCategoryPaperViewModelObj;
	}	
	
}
