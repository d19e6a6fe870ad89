/*
 * Builds a report of one candidate's attempts within one exam event, with one view model per
 * attempt. A single SQL query joins a per-attempt summary (A) to a per-item multimedia list (B).
 * Rows come back ordered so that all rows of one attempt are contiguous, and the loop groups them
 * by CANDIDATEEXAMID. Encrypted elapsed time and item text are decrypted with AES using the shared
 * key from EncryptionHelper. Each call opens its own connection from the local data layer and
 * closes it in the finally block.
 */
package mkcl.oesclient.admin.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.ItemStatus;
import mkcl.oesclient.viewmodel.CandidateInformationReportViewModel;
import mkcl.oesclient.viewmodel.SectionWiseMediaPlayCountViewModel;
import mkcl.oespcs.model.Paper;
import mkcl.oesserver.model.ItemType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CandidateInformationReportServicesImpl implements
		ICandidateInformationReportServices {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(CandidateInformationReportServicesImpl.class);
	/**
	 * Data access helper created in the constructor; it supplies the connection for each call.
	 */
	private ISqlOperation icrud;

	public CandidateInformationReportServicesImpl() {
		icrud = new ISqlOperationImpl();
	}

	@Override
	public List<CandidateInformationReportViewModel> getCandidateInformation(
			long fkExamEventId, String userName) {
		List<CandidateInformationReportViewModel> listCandidateInformationReportViewModels = new ArrayList<CandidateInformationReportViewModel>();
		CandidateInformationReportViewModel candidateInformationReportViewModel = null;
		Candidate candidate = null;
		CandidateExam candidateExam = null;
		Paper paper = null;
		SectionWiseMediaPlayCountViewModel sectionWiseMediaPlayCount = null;
		List<SectionWiseMediaPlayCountViewModel> listSectionWiseMediaPlayCount = null;
		// Exam id of the group now being built; 0 means no group has been started yet.
		long candidateExamID = 0;
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		PreparedStatement ps = null;
		try {
			String SQL="";
			SQL = "SELECT * FROM (SELECT C.CANDIDATEFIRSTNAME,C.CANDIDATELASTNAME ,C.CANDIDATEPASSWORD,C.CANDIDATEUSERNAME,P.PAPERID, P.NAME,";
			SQL += "CE.ISEXAMCOMPLETED,CE.ENDDATE,CE.ELAPSEDTIME,CE.CANDIDATEEXAMID,CE.ATTEMPTNO, ";
			// TOTALQUESTIONCOUNT leaves out items that are parents of other items. For example,
			// one standalone item plus a parent with two sub-items gives four association rows,
			// but the parent is excluded, so the count is 3.
			SQL += "(SELECT COUNT(CIA.FKITEMID) FROM CANDIDATEITEMASSOCIATION CIA ";
			SQL += "WHERE CIA.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID AND CIA.FKITEMID ";
			SQL += "NOT IN (SELECT DISTINCT CIA.FKPARENTITEMID FROM CANDIDATEITEMASSOCIATION CIA ";
			SQL += "WHERE  CIA.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID AND CIA.FKPARENTITEMID IS NOT NULL)) AS TOTALQUESTIONCOUNT, ";
	
			// MAINITEMCOUNT counts distinct top-level items that are answered or marked for review
			// and have marks set. The three item types bound to parameters 1 to 3 are left out.
			SQL += "(SELECT COUNT(DISTINCT cia.FKITEMID) ";
			SQL += "FROM CANDIDATEITEMASSOCIATION cia ";
			SQL += "INNER JOIN ITEM i ON i.ITEMID=cia.FKITEMID ";
			SQL += "AND i.ITEMTYPE<> ? AND i.ITEMTYPE<> ? AND i.ITEMTYPE<> ? ";
			SQL += "WHERE cia.ITEMSTATUS IN (" + ItemStatus.MarkedForReview.ordinal() + "," + ItemStatus.Answered.ordinal()+")" ;
			SQL += " AND (cia.FKPARENTITEMID IS NULL) ";
			SQL += "AND (cia.MARKSOBTAINED IS NOT NULL) ";
			SQL += "AND cia.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID ) AS MAINITEMCOUNT, ";
			
			// SUBITEMCOUNT counts answered or marked sub-items with ISCORRECT set. Together with
			// MAINITEMCOUNT it gives the attempted-question count.
			SQL += "(SELECT COUNT(DISTINCT cia.FKITEMID) ";
			SQL += "FROM  CANDIDATEITEMASSOCIATION cia ";
			SQL += "WHERE cia.ITEMSTATUS IN ("+ItemStatus.MarkedForReview.ordinal()+","+ItemStatus.Answered.ordinal()+") "; // marked for review and answered;
			SQL += "AND (cia.ISCORRECT IS NOT NULL) "; // It should be marked as true or false.
			SQL += "AND (cia.FKPARENTITEMID IS NOT NULL) "; //Check only for Sub Item.
			SQL += "AND cia.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID ) AS SUBITEMCOUNT ";
			SQL += "FROM CANDIDATEEXAM CE INNER JOIN PAPER P ON CE.FKPAPERID=P.PAPERID ";
			SQL += "INNER JOIN CANDIDATE C ON CE.FKCANDIDATEID=C.CANDIDATEID ";
			SQL += "WHERE CE.FKEXAMEVENTID=? ";
			SQL += "AND C.CANDIDATEUSERNAME=? ";
			// Grouping by CANDIDATEEXAMID makes A return one row per attempt.
			SQL += "GROUP BY CE.CANDIDATEEXAMID ORDER BY CE.FKPAPERID, CE.ATTEMPTNO) AS A "; 
			
			// The LEFT JOIN keeps attempts that have no multimedia rows. For those attempts the B
			// columns come back as SQL NULL.
			SQL += " LEFT JOIN ";
			SQL += "( SELECT S.SEQUENCENO,CIA.ITEMSEQUENCENUMBER, CIA.MEDIAPLAYEDCOUNT,CE.CANDIDATEEXAMID, MM.ITEMTEXT ";
			SQL += "FROM CANDIDATEEXAM CE INNER JOIN PAPER P ON CE.FKPAPERID=P.PAPERID ";
			SQL += "INNER JOIN CANDIDATE C ON CE.FKCANDIDATEID=C.CANDIDATEID ";
			SQL += "INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID ";
			SQL += "INNER JOIN ITEM I ON I.ITEMID=CIA.FKITEMID  INNER JOIN ITEMLANGUAGE IL ON IL.FKITEMID=I.ITEMID ";
			SQL += "INNER JOIN MULTIMEDIA MM ON MM.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID ";
			SQL += "INNER JOIN SECTION S ON S.SECTIONID=CIA.FKSECTIONID ";
			SQL += "WHERE CE.FKEXAMEVENTID=? AND C.CANDIDATEUSERNAME=? ";
			SQL += "ORDER BY  CE.FKPAPERID, CE.ATTEMPTNO,S.SEQUENCENO,CIA.ITEMSEQUENCENUMBER )AS B ";
			SQL += "ON A.CANDIDATEEXAMID=B.CANDIDATEEXAMID ";
			// This ordering keeps the rows of one attempt together and sorts media items by
			// section and item sequence. The grouping loop depends on this order.
			SQL += "ORDER BY A.PAPERID, A.ATTEMPTNO, A.CANDIDATEEXAMID, B.SEQUENCENO, B.ITEMSEQUENCENUMBER";
			
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(SQL);
			// Parameter order must match the placeholders: 1 to 3 are the item types for
			// MAINITEMCOUNT, 4 and 5 filter A, and 6 and 7 filter B. Enum ordinals are bound, so
			// they must match the values stored in ITEM.ITEMTYPE.
			preparedStatement.setLong(1, ItemType.CMPS.ordinal());
			preparedStatement.setLong(2, ItemType.MM.ordinal());
			preparedStatement.setLong(3, ItemType.MP.ordinal());
			preparedStatement.setLong(4, fkExamEventId);
			preparedStatement.setString(5, userName);
			preparedStatement.setLong(6, fkExamEventId);
			preparedStatement.setString(7, userName);			
			resultSet = preparedStatement.executeQuery();
			int elapsedTime = 0;
			while (resultSet.next()) {
				// A new exam id closes the previous group. Its media list is attached only if
				// non-empty, the model is added to the result, and fresh objects are created for
				// the new attempt.
				if (resultSet.getLong("CANDIDATEEXAMID") != candidateExamID) {					
					candidateExamID = resultSet.getLong("CANDIDATEEXAMID");									
					if(candidateInformationReportViewModel != null){
						if (listSectionWiseMediaPlayCount != null && listSectionWiseMediaPlayCount.size() > 0) {							
							candidateInformationReportViewModel
									.setListSectionWiseMediaPlayCount(listSectionWiseMediaPlayCount);							
						}
						listCandidateInformationReportViewModels
						.add(candidateInformationReportViewModel);
					}					
					candidateInformationReportViewModel = new CandidateInformationReportViewModel();
					candidate = new Candidate();
					candidateExam = new CandidateExam();
					paper = new Paper();
					listSectionWiseMediaPlayCount = new ArrayList<SectionWiseMediaPlayCountViewModel>();
				}
				// The A columns repeat on every B row of an attempt, so these setters run again
				// per row with the same values.
				candidateExam.setCandidateExamID(resultSet.getLong("CANDIDATEEXAMID"));
				candidateExam.setAttemptNo(resultSet.getLong("ATTEMPTNO"));
				if (resultSet.getObject("ISEXAMCOMPLETED") != null) {
					candidateExam.setIsExamCompleted(resultSet.getBoolean("ISEXAMCOMPLETED"));
				}
				candidateExam.setEndDate(resultSet.getTimestamp("ENDDATE"));
				if (resultSet.getString("ELAPSEDTIME") != null){
					// The stored elapsed time is encrypted; after decryption it is parsed as whole
					// seconds. For example, 45 gives "45 sec" and 125 gives "2:05 mins". A parse
					// failure is caught below and rethrown.
					elapsedTime = Integer.parseInt(AESHelper.decrypt(resultSet.getString("ELAPSEDTIME"), EncryptionHelper.encryptDecryptKey));
					String timeInMin = "";
					String min = "";
					String sec = "";					
					if(elapsedTime < 60)
					{
						timeInMin = elapsedTime + " sec";
					}
					else
					{
						min = String.valueOf((elapsedTime/60));
						sec = String.format("%02d", elapsedTime % 60);
						timeInMin = min+":"+sec+" mins";
					}						
					candidateExam.setElapsedTime(timeInMin);
				}
				paper.setPaperID(resultSet.getLong("PAPERID"));
				paper.setName(resultSet.getString("NAME"));
				candidate.setCandidateFirstName(resultSet.getString("CANDIDATEFIRSTNAME"));
				candidate.setCandidateLastName(resultSet.getString("CANDIDATELASTNAME"));
				candidate.setCandidatePassword(resultSet.getString("CANDIDATEPASSWORD"));
				candidate.setCandidateUserName(resultSet.getString("CANDIDATEUSERNAME"));
				candidateInformationReportViewModel.setCandidate(candidate);				
				candidateInformationReportViewModel.setCandidateExam(candidateExam);
				candidateInformationReportViewModel.setPaper(paper);
				// The counts are read as strings and then parsed to long. The attempted count is
				// MAINITEMCOUNT plus SUBITEMCOUNT, so 3 and 2 give 5.
				candidateInformationReportViewModel.setTotalQue(Long.parseLong(resultSet.getString("TOTALQUESTIONCOUNT")));
				candidateInformationReportViewModel.setAttemptedQueCount(Long.parseLong(resultSet.getString("MAINITEMCOUNT")) + Long.parseLong(resultSet.getString("SUBITEMCOUNT")));
				// JDBC getInt returns 0 for SQL NULL, so a row without a joined media item (from
				// the LEFT JOIN) adds no entry. Only rows with a positive sequence number do.
				if(resultSet.getInt("ITEMSEQUENCENUMBER") > 0)
				{				
					sectionWiseMediaPlayCount = new SectionWiseMediaPlayCountViewModel();
					sectionWiseMediaPlayCount.setSectionNumber(resultSet.getInt("SEQUENCENO"));
					sectionWiseMediaPlayCount.setItemSequenceNumber(resultSet.getInt("ITEMSEQUENCENUMBER"));
					sectionWiseMediaPlayCount.setMediaPlayCount(resultSet.getInt("MEDIAPLAYEDCOUNT"));
					// Item text is stored encrypted and is decrypted only when present.
					if (resultSet.getString("ITEMTEXT") != null) {
						sectionWiseMediaPlayCount
								.setItemText(AESHelper.decrypt(resultSet.getString("ITEMTEXT"),
										EncryptionHelper.encryptDecryptKey));
					}
					listSectionWiseMediaPlayCount.add(sectionWiseMediaPlayCount);
				}				
			}			
			// The last attempt is never closed by an id change inside the loop, so it is flushed
			// here. If the query returned no rows, the model stays null and an empty list is
			// returned.
			if ( listSectionWiseMediaPlayCount != null && listSectionWiseMediaPlayCount.size() > 0) {				
				candidateInformationReportViewModel
						.setListSectionWiseMediaPlayCount(listSectionWiseMediaPlayCount);
				
			}
			if(candidateInformationReportViewModel != null){
				listCandidateInformationReportViewModels
				.add(candidateInformationReportViewModel);
			}
			// The resources are closed on the success path and then set to null, so the finally
			// block does not close them a second time.
			resultSet.close();
			preparedStatement.close();
			resultSet = null;
			preparedStatement = null;

		} catch (Exception e) {
			// Any failure, including a decryption or parse error, is logged and rethrown
			// unchecked. The finally block still runs.
			LOGGER.error("Exception Occured in getCandidateInformation:" , e);
			throw new RuntimeException("Exception Occured in getCandidateInformation", e);
		} finally {

			// Each close sits in its own try, so a failure closing the result set or a statement
			// does not stop the connection from being closed.
			try {

				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}

			} catch (Exception exception) {
				LOGGER.error("Exception Occured in getCandidateInformation", exception);
			}

			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

				if (ps != null) {
					ps.close();
					ps = null;
				}
			} catch (SQLException exception) {
				LOGGER.error("Exception Occured in getCandidateInformation ", exception);
			}

			try {

				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}

			} catch (SQLException exception) {
				LOGGER.error("Exception Occured in getCandidateInformation ", exception);
			}
		}
		// The list holds one model per attempt, in paper, attempt number and exam id order.
		return listCandidateInformationReportViewModels;
	}
}
