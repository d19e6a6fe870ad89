/*
 * Read-only report queries for one standard-subject association: its active chapters in display
 * order, a candidate's attempted versus total item counts for a pie chart, and per-skill correct
 * and incorrect counts packed into a string. Each method takes its own connection from the shared
 * ISqlOperation, runs one parameterized query, maps rows into plain objects and closes result set,
 * statement and connection in that order in its finally block. Exceptions are logged and
 * swallowed, so callers get an empty list, a blank view model or an empty string instead of an
 * error.
 */
package mkcl.oesclient.eschool.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.eschool.viewmodel.AnalysisViewModel;
import mkcl.oesserver.model.Chapter;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("resource")
public class ReportService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ReportService.class);
	/**
	 * Shared connection source; no connection or statement outlives a single method call.
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();
	
	
	public ReportService(){
		
	}
	
	/**
	 * Returns an empty list, not null, both when no active chapter exists and when the query
	 * fails; only CHAPTERID and NAME are filled on each Chapter.
	 */
	public List<Chapter> getAllChapter(long fkStandanrdSubjectAssID){
		List<Chapter> chapterList = new ArrayList<Chapter>();
		
		Chapter chapter = null;
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {
			// ISACTIVE=1 drops inactive chapters and DISPLAYORDER fixes the order the caller sees.
			String fetchAllSql = "select * from CHAPTER CH where CH.FKSTANDARDSUBJECTASSOCIATIONID=? and ISACTIVE=1 order by DISPLAYORDER";
			con = icrud.getConnection();
			preparedStatement = con.prepareStatement(fetchAllSql);
			 preparedStatement.setLong(1, fkStandanrdSubjectAssID);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				chapter = new Chapter();
				chapter.setChapterID(rs.getLong("CHAPTERID"));
				chapter.setName(rs.getString("NAME"));
				chapterList.add(chapter);
				
			} // end of a while loop

		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching Standard-getAllChapter: ",e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getAllChapter: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getAllChapter: ",e);
			}

			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-getAllChapter: ",e);
			}

		}

		return chapterList;
	}
	
	
	
	public AnalysisViewModel  getCompletionStatusForPieChart(long fkStandanrdSubjectAssID, String candidateUserName){
		// Starts as an empty model so the method returns a non-null object even when nothing
		// matches or the query fails.
		AnalysisViewModel analysisViewModel= new AnalysisViewModel();
		 
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {
			// ATTEMPTEDITEM counts the candidate's top-level items (FKPARENTITEMID null) with
			// ITEMSTATUS 2 or 3 across exams of this association's events; TOTALITEM comes from a
			// subquery that maps each paper's TOTALITEM through ENCDECMAP and sums the DECC values
			// per association over papers linked to its chapters. Grouping by subject with one
			// association fixed yields at most one row.
			String fetchAllSql = "Select C.CANDIDATEID,C.CANDIDATEUSERNAME,SB.SUBJECTID,SB.NAME,SB.SHORTNAME,SB.SUBJECTICON, SB.SUBJECTSTYLE, SSA.STANDARDSUBJECTASSOCIATIONID,EE.EXAMEVENTID,CE.FKPAPERID, "
								+" COUNT(CIA.CANDIDATEEXAMITEMID) as ATTEMPTEDITEM,TOTALITEM from CANDIDATE C "
								+" inner join  CANDIDATEACADEMICS CA ON CA.FKCANDIDATEID=C.CANDIDATEID AND CA.ISACTIVE=TRUE "
								+" inner join  STANDARDSUBJECTASSOCIATION SSA ON SSA.FKSTANDARDID= CA.FKSTANDARDID "
								+" AND SSA.FKEXAMININGBODYID=CA.FKEXAMININGBODYID  AND SSA.MEDIUMOFLANGUAGEID=CA.MEDIUMOFLANGUAGEID AND SSA.ISACTIVE=TRUE "
								+" INNER JOIN SUBJECT SB ON  SB.SUBJECTID =SSA.FKSUBJECTID "
								+" INNER JOIN STANDARD STD ON STD.STANDARDID=SSA.FKSTANDARDID "
								+" INNER JOIN EXAMEVENT EE on EE.FKSTANDARDSUBJECTASSOCIATIONID=SSA.STANDARDSUBJECTASSOCIATIONID "
								+" INNER JOIN CANDIDATEEXAM CE ON CE.FKEXAMEVENTID=EE.EXAMEVENTID AND CE.FKCANDIDATEID=C.CANDIDATEID "
								+" INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID AND ( CIA.ITEMSTATUS=3  OR CIA.ITEMSTATUS=2) "
								+" AND CIA.FKPARENTITEMID IS NULL "
								+" INNER JOIN (SELECT SUM(ED.DECC) as TOTALITEM,CH.FKSTANDARDSUBJECTASSOCIATIONID "
								+" FROM PAPER P INNER JOIN ENCDECMAP ED ON ED.ENC=P.TOTALITEM INNER JOIN CHAPTERPAPERASSOCIATION CPA "
								+" ON CPA.FKPAPERID=P.PAPERID INNER JOIN CHAPTER CH ON CH.CHAPTERID=CPA.FKCHAPTERID GROUP BY "
								+" CH.FKSTANDARDSUBJECTASSOCIATIONID) AS TEMP ON  TEMP.FKSTANDARDSUBJECTASSOCIATIONID=SSA.STANDARDSUBJECTASSOCIATIONID "
								+" WHERE C.CANDIDATEUSERNAME=? and SSA.STANDARDSUBJECTASSOCIATIONID=? "
								+" GROUP BY SB.SUBJECTID ORDER BY SSA.DISPLAYORDER";
			
						
			con = icrud.getConnection();
			preparedStatement = con.prepareStatement(fetchAllSql);
			// Bind order follows the WHERE clause: user name is the first placeholder, the
			// association id the second.
			preparedStatement.setString(1, candidateUserName);
			preparedStatement.setLong(2, fkStandanrdSubjectAssID);
			
			rs = preparedStatement.executeQuery();
			
			while (rs.next()) {
				// A new model is built per row, so if several rows came back only the last one
				// would be returned.
				analysisViewModel = new AnalysisViewModel();
				analysisViewModel.setAttemptedItemcount(rs.getLong("ATTEMPTEDITEM"));
				analysisViewModel.setTotalItemcount(rs.getLong("TOTALITEM"));
				analysisViewModel.setSubjectName(rs.getString("NAME"));
				
			} // end of a while loop

		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching Standard-getAllChapter: ",e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getAllChapter: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getAllChapter: ",e);
			}

			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-getAllChapter: ",e);
			}

		}

		return analysisViewModel;
	}
	
	
	
	/**
	 * Builds one entry per skill as NAME-CORRECT|INCORRECT joined by commas; for example Algebra
	 * with 4 correct and 1 incorrect and Geometry with 2 and 3 give "Algebra-4|1,Geometry-2|3". No
	 * rows or a failed query give an empty string.
	 */
	public String  getAnalysisViewModel(long candidateId, long fkStandanrdSubjectAssID){
		String passfailCountString = "";
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		try {
			// Counts every item the candidate answered in exams on papers linked to this
			// association's active chapters, grouped per skill; items with no skill link drop out
			// through the inner join, and rows with ISCORRECT null are counted as neither correct
			// nor incorrect.
			String fetchAllSql = "select CE.CANDIDATEEXAMID, SIA.FKSKILLID,S.NAME "
					+" ,count(CASE WHEN CIA.ISCORRECT IS NOT NULL THEN 1 END) as totalQuestionAsked, count( CASE WHEN CIA.ISCORRECT = 1 THEN 1 END) "
					+" as CORRECTCOUNT , count( CASE WHEN CIA.ISCORRECT = 0 THEN 1 END) as INCORRECTCOUNT "
					+" ,P.NAME as PAPERNAME,CH.NAME as CHAPTERNAME,P.PAPERID from PAPER P inner join  CHAPTERPAPERASSOCIATION CPA ON "
					+" CPA.FKPAPERID=P.PAPERID inner join CHAPTER CH ON CH.CHAPTERID=CPA.FKCHAPTERID inner join  CANDIDATEEXAM CE ON CE.FKPAPERID=CPA.FKPAPERID "
					+" inner  join CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID  inner join SKILLITEMASSOCIATION SIA ON "
					+" SIA.FKITEMID=CIA.FKITEMID  inner join SKILL S ON S.SKILLID=SIA.FKSKILLID where CH.FKSTANDARDSUBJECTASSOCIATIONID = ? "
					+" and CE.FKCANDIDATEID=? AND CH.ISACTIVE = TRUE  group by S.SKILLID";
			
			con = icrud.getConnection();
			preparedStatement = con.prepareStatement(fetchAllSql);
			 // Association id binds first and candidate id second, the reverse of the method's
			 // parameter order.
			 preparedStatement.setLong(1, fkStandanrdSubjectAssID);
			 preparedStatement.setLong(2, candidateId);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				 passfailCountString +=rs.getString("NAME");
				 passfailCountString +="-";
				 passfailCountString +=rs.getLong("CORRECTCOUNT");
				 passfailCountString +="|";
				 passfailCountString +=rs.getLong("INCORRECTCOUNT");
				 passfailCountString +=",";
			} // end of a while loop
			// drop the trailing comma
			if (!passfailCountString.isEmpty()) {
				// Removes the comma appended after the last entry; the isEmpty check keeps
				// substring from failing when no rows were read.
				passfailCountString = passfailCountString.substring(0,passfailCountString.length()-1);
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching Standard-getAnalysisViewModel: ",e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getAnalysisViewModel: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getAnalysisViewModel: ",e);
			}

			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-getAnalysisViewModel: ",e);
			}

		}

		
		return passfailCountString;
	}

}
