/*
 * Lists the completed exam attempts of a candidate and lets a venue user either reopen a completed
 * attempt or wipe it so it can be taken again. Both write paths first call saveResetExamLog, which
 * copies the attempt's exam, answer and item-association rows into reset log tables in its own
 * transaction. Only when that returns true do setIncomplete and resetAttempt open a second
 * connection and change the live rows in a transaction that is rolled back on any exception.
 * Because the log transaction has already been committed by then, a later failure leaves the log
 * rows in place. Errors are logged and reported as a partial list or false, never thrown.
 */
package mkcl.oesclient.admin.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.ResetExamType;
import mkcl.oesclient.model.VenueUser;
import mkcl.oesclient.viewmodel.ViewModelCandidateAcademicSummaryReport;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.Paper;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * This class is for exam status change & reset attempt
 */
public class ResetExamStatusServices {

	private final static Logger LOGGER = LoggerFactory
			.getLogger(ResetExamStatusServices.class);
	
	/**
	 * Shared source of connections for every method here; each method calls getConnection once and
	 * closes that connection in its own finally block.
	 */
	private ISqlOperation icrudResetExamStatus = new ISqlOperationImpl();
	
	/**
	 * Builds one view model per completed attempt of an active exam event for the given username,
	 * with paper name, decrypted duration, formatted elapsed time, upload flag, attempt details
	 * and the candidate's name and code. On any exception it logs the error and returns the rows
	 * built so far, so the result is never null but may be empty or partial.
	 */
	public List<ViewModelCandidateAcademicSummaryReport> getExamstatusDetails(String username) {
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		ViewModelCandidateAcademicSummaryReport viewModel = null;
		List<ViewModelCandidateAcademicSummaryReport> viewModelList = new ArrayList<ViewModelCandidateAcademicSummaryReport>();
		ExamEvent examEvent = null;
		Paper paper = null;
		CandidateExam candidateExam = null;
		Candidate candidate = null;
		long timeTakenInMins = 0;
		long remainingSeconds = 0;
		String elapsesTimeStr = "";
		try{
			StringBuilder sb = new StringBuilder();
			// Only rows with CE.ISEXAMCOMPLETED=1 and EE.ISACTIVEEVENT=1 are returned. The full
			// name has no middle name, so first "A" and last "B" give "A" followed by three spaces
			// and "B".
			sb.append(" select EE.NAME as EXAMEVENTNAME,P.NAME as PAPERNAME,P.DURATION,CE.ELAPSEDTIME,CE.CANDIDATEEXAMID,CE.UPLOADFLAG,CE.ATTEMPTNO,");
			sb.append(" CE.ATTEMPTDATE, C.CANDIDATEUSERNAME,CONCAT(C.CANDIDATEFIRSTNAME ,' ', IFNULL(C.CANDIDATEMIDDLENAME ,' '),' ',IFNULL(C.CANDIDATELASTNAME ,'')) as CANDIDDATENAME, ");
			sb.append(" C.CANDIDATECODE from CANDIDATE C");
			sb.append(" inner join CANDIDATEEXAM CE ON C.CANDIDATEID=CE.FKCANDIDATEID");
			sb.append(" inner join EXAMEVENT EE ON EE.EXAMEVENTID=CE.FKEXAMEVENTID and ");
			sb.append(" EE.ISACTIVEEVENT=1 inner join  PAPER P ON P.PAPERID =CE.FKPAPERID");
			sb.append(" where C.CANDIDATEUSERNAME =?  and  CE.ISEXAMCOMPLETED=1 ");
			dbConnection = icrudResetExamStatus.getConnection();
			preparedStatement = dbConnection.prepareStatement(sb.toString());
			preparedStatement.setString(1, username);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				viewModel = new ViewModelCandidateAcademicSummaryReport();
				examEvent = new ExamEvent();
				examEvent.setName(rs.getString("EXAMEVENTNAME"));
				viewModel.setExamEvent(examEvent);
				paper = new Paper();
				paper.setName(rs.getString("PAPERNAME"));  
				// DURATION is stored encrypted; the decrypted text is put on the Paper unchanged.
				paper.setDuration(AESHelper.decrypt(rs.getString("DURATION"), EncryptionHelper.encryptDecryptKey));
				viewModel.setPaper(paper);           
				candidateExam = new CandidateExam();  
				// A null ELAPSEDTIME leaves the elapsed time on the CandidateExam unset. The
				// shared minutes and seconds variables are reassigned on both branches, so no
				// value carries over from the previous row.
				if (rs.getString("ELAPSEDTIME") != null) {
					elapsesTimeStr = AESHelper.decrypt(rs
							.getString("ELAPSEDTIME"), EncryptionHelper.encryptDecryptKey);
					if(!elapsesTimeStr.equals("0")){
						// The decrypted value is a count of seconds: "3725" gives 62 minutes and 5
						// seconds. Text that is not a number makes parseLong throw, which ends the
						// loop through the outer catch, so the list returned holds only the rows
						// before it.
						timeTakenInMins = Long.parseLong(elapsesTimeStr) / 60;
						remainingSeconds = Long.parseLong(elapsesTimeStr) % 60;
					} else {
						timeTakenInMins = 0;
						remainingSeconds = 0;
					}
					// Seconds are zero-padded, so 125 seconds becomes "2.05" (2 min 5 s) and 170
					// seconds "2.50".
					candidateExam.setElapsedTime(String.valueOf(timeTakenInMins
							+ "." + String.format("%02d", remainingSeconds)));
				}
				// JDBC getByte and getLong return 0 for a SQL NULL, so missing values show up as 0
				// rather than null.
				candidateExam.setUploadFlag(rs.getByte("UPLOADFLAG"));
				candidateExam.setCandidateExamID(rs.getLong("CANDIDATEEXAMID"));
				candidateExam.setAttemptNo(rs.getLong("ATTEMPTNO"));
				candidateExam.setAttemptDate(rs.getTimestamp("ATTEMPTDATE"));
				viewModel.setCandidateExam(candidateExam);
				candidate = new Candidate();
				candidate.setCandidateUserName(rs.getString("CANDIDATEUSERNAME"));
				// The concatenated full name is stored in the first-name field, and the other name
				// fields are left unset.
				candidate.setCandidateFirstName(rs.getString("CANDIDDATENAME"));
				candidate.setCandidateCode(rs.getString("CANDIDATECODE"));
				viewModel.setCandidate(candidate);
				viewModelList.add(viewModel);
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in fetching All record-getExamstatusDetails : ",e);
		} finally {
			
			// Result set, statement and connection are each closed in their own try, so a failure
			// closing one does not stop the others from closing.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured in Closing result set getExamstatusDetails : ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement :getExamstatusDetails ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection :getExamstatusDetails ",e);
			}
		}
		return viewModelList;
	}
	
	/**
	 * Reopens a completed attempt: sets ISEXAMCOMPLETED to 0, clears marks and end date, stores a
	 * new encrypted elapsed time and records who changed it. The log is written first, and if it
	 * fails nothing else is touched and false is returned. A non-numeric elapsedTime throws before
	 * a connection is opened, so the method returns false while the log row already written stays
	 * committed.
	 */
	public boolean setIncomplete(long ceid,VenueUser venueUser,String userIpAddress,String elapsedTime,int uploadFlagValue) {
		Connection dbConnection = null;
		PreparedStatement updatepreparedStatement = null;
		java.util.Date dt = new java.util.Date();
		try{ 
			if (!saveResetExamLog(ceid,ResetExamType.MarkIncomplete,venueUser, userIpAddress))
			{
				return false;
			}
			long newelapsedTime = 0;
			// The parsed value is written back through String.valueOf, so "0125" is stored,
			// encrypted, as "125".
			newelapsedTime = Long.valueOf(elapsedTime);
			dbConnection = icrudResetExamStatus.getConnection();
			// With auto-commit off, the update becomes visible only at the commit below, and the
			// catch block can roll it back.
			dbConnection.setAutoCommit(false);
			// When uploadFlagValue is 2, the stored UPLOADFLAG is kept. Any other value also
			// resets UPLOADFLAG to 0.
			if (uploadFlagValue == 2) {
				updatepreparedStatement = dbConnection.prepareStatement("Update CANDIDATEEXAM CE SET CE.ISEXAMCOMPLETED=0,CE.MARKSOBTAINED=null,CE.ENDDATE=null,CE.MODIFIEDBY=?,CE.DATEMODIFIED= ?,CE.ELAPSEDTIME= ? where CE.CANDIDATEEXAMID=? ");
			} else {
				updatepreparedStatement = dbConnection.prepareStatement("Update CANDIDATEEXAM CE SET CE.ISEXAMCOMPLETED=0,CE.MARKSOBTAINED=null,CE.ENDDATE=null,CE.MODIFIEDBY=?,CE.DATEMODIFIED= ?,CE.ELAPSEDTIME= ?, CE.UPLOADFLAG=0 where CE.CANDIDATEEXAMID=? ");
			}
			updatepreparedStatement.setString(1, venueUser.getUserName());
			
			// The java.util.Date is bound as a SQL TIMESTAMP. The fourth argument is the scale,
			// which JDBC uses only for numeric types.
			updatepreparedStatement.setObject(2, dt,java.sql.Types.TIMESTAMP,java.sql.Types.TIMESTAMP);
			updatepreparedStatement.setString(3, AESHelper.encrypt(String.valueOf(newelapsedTime), EncryptionHelper.encryptDecryptKey));
			updatepreparedStatement.setLong(4, ceid);
			updatepreparedStatement.executeUpdate();
			dbConnection.commit();
		} catch (Exception e) {
			LOGGER.error("Exception Occured in setIncomplete : ",e);
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
				}
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured in rollback setIncomplete : ",e1);
			}
			// The finally block still runs after this return and closes the statement and
			// connection.
			return false;
		}finally {
			try {
				if(updatepreparedStatement!=null){
					updatepreparedStatement.close();
					updatepreparedStatement=null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement :setIncomplete ",e);
			}
			try {
				if(dbConnection!=null){
					dbConnection.close();
					dbConnection=null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection :setIncomplete ",e);
			}
		}
		return true;
	}
	
	/**
	 * Wipes an attempt so it can be taken again. In one transaction it deletes the attempt's
	 * answers and item associations, and adjusts or deletes the candidate's attempt-details row.
	 * For a local-scheduler event it also deletes the schedule-paper link. It then clears the
	 * CANDIDATEEXAM result columns. Returns true only after the commit, and false if logging fails
	 * or any step throws, in which case the live changes are rolled back.
	 */
	public boolean resetAttempt(long ceid,VenueUser venueUser, String userIpAddress) {
		Connection dbConnection = null;
		PreparedStatement selectpreparedStatement = null;
		PreparedStatement updatepreparedStatement = null;
		PreparedStatement updateCADpreparedStatement = null;
		PreparedStatement deleteCIApreparedStatement = null;
		PreparedStatement deleteCApreparedStatement = null;
		PreparedStatement deleteSPApreparedStatement = null;
		PreparedStatement deleteCADpreparedStatement = null;
		
		ResultSet rs = null;
		StringBuilder updateqry = new StringBuilder();
		StringBuilder selectqry = new StringBuilder();
		int localschedulerValue = 0;
		long candidateId = 0;
		long fkScheduleId = 0;
		long fkDisplayCategoryId = 0;
		long examEventId = 0;
		long attemptNo = 0;
		long noOfpaperAttempted = 0;
		long fkschedulPaperAssociationID = 0;
		java.util.Date dt = new java.util.Date();
		try {
			// saveResetExamLog has already committed copies of the rows deleted below, so they
			// stay in the reset log tables after this reset.
			if (saveResetExamLog(ceid,ResetExamType.ResetAttempt,venueUser, userIpAddress) == true)
			{
				dbConnection = icrudResetExamStatus.getConnection();
				dbConnection.setAutoCommit(false);

				// code for deleting data from candidateanswer table
				deleteCApreparedStatement = dbConnection.prepareStatement("DELETE FROM CANDIDATEANSWER where FKCANDIDATEEXAMID =?");
				// These deletes run before the lookup query, but in the same transaction, so a
				// later failure rolls them back too.
				deleteCApreparedStatement.setLong(1,ceid);
				deleteCApreparedStatement.executeUpdate();
				
				// code for the deleting data from candidateitemassociation
				deleteCIApreparedStatement = dbConnection.prepareStatement("DELETE FROM CANDIDATEITEMASSOCIATION where FKCANDIDATEEXAMID=? ");
				deleteCIApreparedStatement.setLong(1,ceid);
				deleteCIApreparedStatement.executeUpdate();
				
				// fetch schedule and candidate attempt details
				
				selectqry.append(" select EE.LOCALSCHEDULAR,EE.EXAMEVENTID,CE.FKCANDIDATEID as FKCANDIDATEID ,CE.FKSCHEDULEPAPERASSOCIATIONID,");
				selectqry.append(" PDA.FKDISPLAYCATEGORYID as DISPLAYCATEGORYID,P.PAPERID,SPA.FKSCHEDULEID ,CE.ATTEMPTNO,");
				selectqry.append(" CAD.NOOFPAPERSATTEMPTED from CANDIDATEEXAM CE inner join EXAMEVENT EE ON CE.FKEXAMEVENTID=EE.EXAMEVENTID");
				selectqry.append(" inner join SCHEDULEPAPERASSOCIATION SPA ON ");
				selectqry.append(" SPA.SCHEDULEPAPERASSOCIATIONID= CE.FKSCHEDULEPAPERASSOCIATIONID");
				selectqry.append(" inner join PAPER P ON P.PAPERID=CE.FKPAPERID");
				selectqry.append(" inner join PAPERDISPLAYCATEGORYASSOCIATION PDA ON PDA.FKPAPERID=P.PAPERID");
				selectqry.append(" inner join DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID=PDA.FKDISPLAYCATEGORYID");
				selectqry.append(" and DC.FKEXAMEVENTID=CE.FKEXAMEVENTID ");
				selectqry.append(" inner join CANDIDATEATTEMPTDETAILS CAD ON CAD.FKCANDIDATEID = CE.FKCANDIDATEID and ");
				selectqry.append(" CAD.FKEXAMEVENTID =CE.FKEXAMEVENTID and CAD.FKSCHEDULEID =SPA.FKSCHEDULEID and");
				selectqry.append(" CAD.FKDISPLAYCATEGORYID= PDA.FKDISPLAYCATEGORYID");
				selectqry.append(" where CE.CANDIDATEEXAMID=?");
				
				selectpreparedStatement = dbConnection.prepareStatement(selectqry.toString());
				selectpreparedStatement.setLong(1,ceid);
				rs = selectpreparedStatement.executeQuery();
				while (rs.next()) {
					localschedulerValue = rs.getInt("LOCALSCHEDULAR");
					candidateId = rs.getLong("FKCANDIDATEID");
					examEventId = rs.getLong("EXAMEVENTID");
					fkDisplayCategoryId =  rs.getLong("DISPLAYCATEGORYID");
					fkScheduleId = rs.getLong("FKSCHEDULEID");
					fkschedulPaperAssociationID = rs.getLong("FKSCHEDULEPAPERASSOCIATIONID");
					attemptNo = rs.getLong("ATTEMPTNO");
					noOfpaperAttempted = rs.getLong("NOOFPAPERSATTEMPTED");
				}
				//If the given exam is localSchedular
				if(localschedulerValue==1){
					//If attempt no is 1
					if(attemptNo==1){
						//If noofPapersattempted is 1 delete candidateattemptdetails records
						if(noOfpaperAttempted==1){
							String deleteCADQry = "DELETE FROM CANDIDATEATTEMPTDETAILS   where FKCANDIDATEID=? AND FKEXAMEVENTID=? AND  FKSCHEDULEID=? AND FKDISPLAYCATEGORYID=? ";
							deleteCADpreparedStatement = dbConnection.prepareStatement(deleteCADQry);
							deleteCADpreparedStatement.setLong(1, candidateId);
							deleteCADpreparedStatement.setLong(2, examEventId);
							deleteCADpreparedStatement.setLong(3, fkScheduleId);
							deleteCADpreparedStatement.setLong(4, fkDisplayCategoryId);
							deleteCADpreparedStatement.executeUpdate();
						}else{
							//If noofPapersattempted is not 1 Update candidateattemptdetails records
							String updateCADQry = "UPDATE CANDIDATEATTEMPTDETAILS CAD SET CAD.NOOFPAPERSATTEMPTED= CAD.NOOFPAPERSATTEMPTED-1  , CAD.MODIFIEDBY = ? , CAD.DATEMODIFIED= ?  where CAD.FKCANDIDATEID=? AND CAD.FKEXAMEVENTID=? AND CAD.FKSCHEDULEID=? AND CAD.FKDISPLAYCATEGORYID=? ";
							updateCADpreparedStatement = dbConnection.prepareStatement(updateCADQry);
							updateCADpreparedStatement.setString(1, venueUser.getUserName());
							updateCADpreparedStatement.setObject(2, dt,java.sql.Types.TIMESTAMP,java.sql.Types.TIMESTAMP);
							updateCADpreparedStatement.setLong(3, candidateId);
							updateCADpreparedStatement.setLong(4, examEventId);
							updateCADpreparedStatement.setLong(5, fkScheduleId);
							updateCADpreparedStatement.setLong(6, fkDisplayCategoryId);
							updateCADpreparedStatement.executeUpdate();
						}
					}
					//Delete data from Scheduled Paper 
					deleteSPApreparedStatement = dbConnection.prepareStatement("DELETE FROM SCHEDULEPAPERASSOCIATION  where SCHEDULEPAPERASSOCIATIONID=?");
					deleteSPApreparedStatement.setLong(1, fkschedulPaperAssociationID);
					deleteSPApreparedStatement.executeUpdate();
					updateqry.append(" UPDATE CANDIDATEEXAM CE SET  CE.ATTEMPTDATE = null, CE.CANDIDATEPAPERLANGUAGE = null,");
					updateqry.append(" CE.MARKSOBTAINED = null,CE.ISEXAMCOMPLETED=null,CE.ELAPSEDTIME = null,CE.ENDDATE=null,");
					updateqry.append(" CE.OPTIONSEQ=null,CE.FKSCHEDULEPAPERASSOCIATIONID=null,CE.UPLOADFLAG=0 ,CE.MODIFIEDBY=?,CE.DATEMODIFIED= ? where CE.CANDIDATEEXAMID=?");
					updatepreparedStatement = dbConnection.prepareStatement(updateqry.toString());
					updatepreparedStatement.setString(1,venueUser.getUserName());
					updatepreparedStatement.setObject(2, dt,java.sql.Types.TIMESTAMP,java.sql.Types.TIMESTAMP);
					updatepreparedStatement.setLong(3,ceid);
					updatepreparedStatement.executeUpdate();
				}else{
					// if given exam is not local schedular
					updateqry.append(" UPDATE CANDIDATEEXAM CE SET  CE.ATTEMPTDATE = null, CE.CANDIDATEPAPERLANGUAGE = null,");
					updateqry.append(" CE.MARKSOBTAINED = null,CE.ISEXAMCOMPLETED=null,CE.ELAPSEDTIME = null,CE.ENDDATE=null,");
					updateqry.append(" CE.OPTIONSEQ=null,CE.UPLOADFLAG=0,CE.MODIFIEDBY=?,CE.DATEMODIFIED= ? where CE.CANDIDATEEXAMID=?");
					updatepreparedStatement = dbConnection.prepareStatement(updateqry.toString());
					updatepreparedStatement.setString(1,venueUser.getUserName());
					updatepreparedStatement.setObject(2, dt,java.sql.Types.TIMESTAMP,java.sql.Types.TIMESTAMP);
					updatepreparedStatement.setLong(3,ceid);
					updatepreparedStatement.executeUpdate();
				}
				// A single commit makes all deletes and updates of the reset visible together.
				dbConnection.commit();
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured in resetAttempt : ",e);
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
				}
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured in rollback resetAttempt : ",e1);
			}
			return false;
		}finally {
			// All statements are closed inside one try, so if one close throws, the statements
			// after it in this block are not closed. The connection is still closed by the
			// separate try below.
			try {
				
				if(selectpreparedStatement!=null){
					selectpreparedStatement.close();
					selectpreparedStatement=null;
				}
				if (updatepreparedStatement != null) {
					updatepreparedStatement.close();
					updatepreparedStatement = null;
				}
				if(updateCADpreparedStatement!=null){
					updateCADpreparedStatement.close();
					updateCADpreparedStatement =null;
				}
				if(deleteCApreparedStatement!=null){
					deleteCApreparedStatement.close();
					deleteCApreparedStatement = null ;
				}
				if(deleteCIApreparedStatement!=null){
					deleteCIApreparedStatement.close();
					deleteCIApreparedStatement = null ;
				}
				if(deleteCADpreparedStatement!=null){
					deleteCADpreparedStatement.close();
					deleteCADpreparedStatement = null ;
				}
				if(deleteSPApreparedStatement!=null){
					deleteSPApreparedStatement.close();
					deleteSPApreparedStatement = null ;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement :resetAttempt ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection :resetAttempt ",e);
				}
			}
	}
	/**
	 * Records a reset in its own connection and transaction. It inserts a RESETEXAMLOG row for the
	 * attempt, the reset type, the user, the time and the IP address. It then copies the attempt's
	 * CANDIDATEEXAM row and all of its CANDIDATEANSWER and CANDIDATEITEMASSOCIATION rows into the
	 * matching _RESETLOG tables, each tagged with the new log id. It returns true after commit,
	 * and false after rollback on any exception, which makes both callers stop before changing
	 * live data.
	 */
	public boolean saveResetExamLog(long fkCandidateExamId,ResetExamType resetExamType,VenueUser venueUser, String userIpAddress) {
		Connection dbConnection = null;
		PreparedStatement insertRLpreparedStatement = null;
		PreparedStatement insertCE_RLpreparedStatement = null;
		PreparedStatement insertCA_RLpreparedStatement = null;
		PreparedStatement insertCIA_RLpreparedStatement = null;
		java.util.Date dt = new java.util.Date();
		ResultSet rs = null;
		long fkResetexamLogID= 0;
		StringBuilder sb = new StringBuilder();
		try {

			//  insert into RESETEXAMLOG
			dbConnection = icrudResetExamStatus.getConnection();
			dbConnection.setAutoCommit(false);
			sb.append("INSERT INTO RESETEXAMLOG(FKCANDIDATEEXAMID,RESETTYPE,");
			sb.append("RESETBY,RESETDATE,RESETFROMIP)VALUES (?,?,?,?,?)");
			// RETURN_GENERATED_KEYS lets getGeneratedKeys below return the id of the new log row,
			// which links all the copies to it.
			insertRLpreparedStatement = dbConnection.prepareStatement(sb.toString(), Statement.RETURN_GENERATED_KEYS);
			insertRLpreparedStatement.setLong(1,fkCandidateExamId);
			// The reset type is stored as the enum's ordinal, so reordering the ResetExamType
			// constants changes what existing log values mean.
			insertRLpreparedStatement.setLong(2,resetExamType.ordinal());
			insertRLpreparedStatement.setString(3,venueUser.getUserName());
			insertRLpreparedStatement.setObject(4, dt,java.sql.Types.TIMESTAMP,java.sql.Types.TIMESTAMP);
			insertRLpreparedStatement.setString(5,userIpAddress);
			insertRLpreparedStatement.executeUpdate();
			rs = insertRLpreparedStatement.getGeneratedKeys();
			if (rs.next()){
				fkResetexamLogID = rs.getLong(1);
			}
			// Candidate Exam Reset Log Entry
			if(fkResetexamLogID != 0){
				sb.setLength(0);
				sb.append(" INSERT INTO CANDIDATEEXAM_RESETLOG (FKRESETEXAMLOGID,CANDIDATEEXAMID,FKCANDIDATEID,");
				sb.append(" FKEXAMVENUEID,FKEXAMEVENTID,FKPAPERID,ATTEMPTDATE,CANDIDATEPAPERLANGUAGE,ATTEMPTNO,");
				sb.append(" MARKSOBTAINED,ISEXAMCOMPLETED,ELAPSEDTIME,CREATEDBY,DATECREATED,MODIFIEDBY,");
				sb.append(" DATEMODIFIED,UPLOADFLAG,FKSCHEDULEPAPERASSOCIATIONID,OPTIONSEQ,ENDDATE)");
				// INSERT ... SELECT binds the log id as a constant first column. When no
				// CANDIDATEEXAM row matches, zero rows are inserted and no error is raised.
				sb.append(" SELECT ?,CE.CANDIDATEEXAMID,CE.FKCANDIDATEID,");
				sb.append(" CE.FKEXAMVENUEID,CE.FKEXAMEVENTID,CE.FKPAPERID,CE.ATTEMPTDATE,CE.CANDIDATEPAPERLANGUAGE,");
				sb.append(" CE.ATTEMPTNO,CE.MARKSOBTAINED,CE.ISEXAMCOMPLETED,CE.ELAPSEDTIME,CE.CREATEDBY,");
				sb.append(" CE.DATECREATED,CE.MODIFIEDBY,CE.DATEMODIFIED,CE.UPLOADFLAG,");
				sb.append(" CE.FKSCHEDULEPAPERASSOCIATIONID,CE.OPTIONSEQ,CE.ENDDATE ");
				sb.append(" FROM CANDIDATEEXAM CE where  CE.CANDIDATEEXAMID=?");
				insertCE_RLpreparedStatement = dbConnection.prepareStatement(sb.toString());
				insertCE_RLpreparedStatement.setLong(1,fkResetexamLogID);
				insertCE_RLpreparedStatement.setLong(2,fkCandidateExamId);
				insertCE_RLpreparedStatement.executeUpdate();
				
				/* Candidate Answer Reset Log Entry*/
				sb.setLength(0);
				// Copies every answer row of the attempt. An attempt with no answers inserts
				// nothing, which is not treated as a failure.
				sb.append(" INSERT INTO CANDIDATEANSWER_RESETLOG(FKRESETEXAMLOGID,CANDIDATEANSWERID,");
				sb.append(" CANDIDATEEXAMITEMID,FKCANDIDATEID,FKCANDIDATEEXAMID,FKEXAMEVENTID,FKITEMID, SUBITEMID,OPTIONID,MARKSOBTAINED,");
				sb.append(" ATTEMPTEDTIME,ISCORRECT,OPTIONIMAGE,JROW,JCOLUMN,ISCASESENSITIVE, ");
				sb.append(" CANDIDATETOPLEFTCOORDINATE,CANDIDATETOPRIGHTCOORDINATE, ");
				sb.append(" CANDIDATEBOTTOMLEFTCOORDINATE,CANDIDATEBOTTOMRIGHTCOORDINATE,BLANKTYPE,");
				sb.append(" CREATEDBY,DATECREATED,MODIFIEDBY,DATEMODIFIED,TOTALSTEPS,RIGHTSTEPS,WRONGSTEPS,");
				sb.append(" MARKSINPERCENTAGE,FKPARENTITEMID,TOTALCHARSDELETED,WRONGWORDSCOUNT,ACCURACY,");
				sb.append(" TYPEDTEXT,TOTALKEYPRESSED,TOTALCHARSTYPED,TOTALINCORRECTCHARS,TOTALSECONDS )");
				sb.append("	SELECT  ?,CANDIDATEANSWERID, ");
				sb.append(" CANDIDATEEXAMITEMID,FKCANDIDATEID,FKCANDIDATEEXAMID,FKEXAMEVENTID,FKITEMID,SUBITEMID,OPTIONID,MARKSOBTAINED,");
				sb.append("	ATTEMPTEDTIME,ISCORRECT,OPTIONIMAGE,JROW,JCOLUMN,ISCASESENSITIVE,");
				sb.append("	CANDIDATETOPLEFTCOORDINATE,CANDIDATETOPRIGHTCOORDINATE, ");
				sb.append(" CANDIDATEBOTTOMLEFTCOORDINATE,CANDIDATEBOTTOMRIGHTCOORDINATE,BLANKTYPE,");
				sb.append(" CREATEDBY,DATECREATED,MODIFIEDBY,DATEMODIFIED,TOTALSTEPS,RIGHTSTEPS,WRONGSTEPS,");
				sb.append(" MARKSINPERCENTAGE,FKPARENTITEMID,TOTALCHARSDELETED,WRONGWORDSCOUNT,ACCURACY,");
				sb.append(" TYPEDTEXT,TOTALKEYPRESSED,TOTALCHARSTYPED,TOTALINCORRECTCHARS,TOTALSECONDS ");
				sb.append(" FROM CANDIDATEANSWER WHERE FKCANDIDATEEXAMID=?");
				insertCA_RLpreparedStatement = dbConnection.prepareStatement(sb.toString());
				insertCA_RLpreparedStatement.setLong(1,fkResetexamLogID);
				insertCA_RLpreparedStatement.setLong(2,fkCandidateExamId);
				insertCA_RLpreparedStatement.executeUpdate();
				
				/*Candidate Item Association Reset Log Entry*/
				sb.setLength(0);
				// Copies every item-association row of the attempt in the same way, tagged with
				// the same log id.
				sb.append(" INSERT INTO CANDIDATEITEMASSOCIATION_RESETLOG(FKRESETEXAMLOGID,CANDIDATEEXAMITEMID, ");
				sb.append(" FKITEMID,FKCANDIDATEEXAMID,FKCANDIDATEID,ISCORRECT,MARKSOBTAINED,ITEMSTATUS,CREATEDDATE,");
				sb.append(" TIMETAKENINSECONDS,CREATEDBY,DATECREATED,MODIFIEDBY,DATEMODIFIED,CONFIDENCELEVEL, ");
				sb.append(" ISEXAMINEE,FKSECTIONID,ITEMSEQUENCENUMBER,FKPARENTITEMID,MEDIAPLAYEDCOUNT)");
				sb.append(" SELECT ?,CANDIDATEEXAMITEMID,");
				sb.append(" FKITEMID,FKCANDIDATEEXAMID,FKCANDIDATEID,ISCORRECT,MARKSOBTAINED,ITEMSTATUS,CREATEDDATE,");
				sb.append(" TIMETAKENINSECONDS,CREATEDBY,DATECREATED,MODIFIEDBY,DATEMODIFIED,CONFIDENCELEVEL,");
				sb.append(" ISEXAMINEE,FKSECTIONID,ITEMSEQUENCENUMBER,FKPARENTITEMID,MEDIAPLAYEDCOUNT FROM CANDIDATEITEMASSOCIATION ");
				sb.append(" WHERE FKCANDIDATEEXAMID=?");
				insertCIA_RLpreparedStatement = dbConnection.prepareStatement(sb.toString());
				insertCIA_RLpreparedStatement.setLong(1,fkResetexamLogID);
				insertCIA_RLpreparedStatement.setLong(2,fkCandidateExamId);
				insertCIA_RLpreparedStatement.executeUpdate();
			}
			// This commit covers the log row and all three copies, so they are saved together or
			// not at all.
			dbConnection.commit();
		} catch (Exception e) {
			LOGGER.error("Exception Occured in saveResetExamLog : ",e);
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
				}
			} catch (SQLException e1) {
				LOGGER.error("Exception Occured in rollback saveResetExamLog : ",e1);
			}
			return false;
		}finally{
			// Each resource is closed in its own try, so one failed close does not keep the others
			// or the connection open.
			try {
				if(rs!=null){
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing result set saveResetExamLog : ",e);
			}
			try {
				if (insertRLpreparedStatement != null) {
					insertRLpreparedStatement.close();
					insertRLpreparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement :saveResetExamLog ",e);
			}
			try {
				if (insertCA_RLpreparedStatement != null) {
					insertCA_RLpreparedStatement.close();
					insertCA_RLpreparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement :saveResetExamLog ",e);
			}
			try {
				if (insertCE_RLpreparedStatement != null) {
					insertCE_RLpreparedStatement.close();
					insertCE_RLpreparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement :saveResetExamLog ",e);
			}
			try {
				if (insertCIA_RLpreparedStatement != null) {
					insertCIA_RLpreparedStatement.close();
					insertCIA_RLpreparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement :saveResetExamLog ",e);
			}
			
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection :saveResetExamLog ",e);
			}
		}
		return true;
	}
}
