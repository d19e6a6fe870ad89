/*
 * Reads candidate records, their exam links and their collection links from a relational database
 * through JDBC, and maps each row onto Candidate, CandidateExam or CandidateCollectionAssociation
 * objects. Every method gets a connection from the shared ISqlOperation field and runs one
 * prepared statement, which the list-based lookups re-execute once per input element. Each method
 * closes its statement and connection in a finally block. Exceptions are caught and logged rather
 * than thrown, so callers see null, an empty list or a partly built result instead. The methods
 * are independent of each other and need no calling order.
 */
package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateCollectionAssociation;
import mkcl.oesclient.model.CandidateExam;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-call state in fields: every JDBC object is local to its method, and the only
 * instance field is the SQL helper below.
 */
public class CandidateServiceImpl implements ICandidateService{

	private static final Logger LOGGER = LoggerFactory.getLogger(CandidateServiceImpl.class);
	
	/**
	 * Source of connections for every query in this class; each method calls getConnection once
	 * and closes what it gets before returning.
	 */
	private ISqlOperation icrudCandidateService = new ISqlOperationImpl();
	
	/**
	 * @param username: A String parameter.
	 * @return a Candidate Object.
	 * @description : fetch single candidate by candidate username
	 */
	@Override
	public Candidate getCandidateByCandidateUsername(String username) {
		// Stays null when no active row matches, and also when the query fails before the first
		// row is mapped; callers read null as "not found".
		Candidate candidate = null;
		Connection con=null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {				
			// Rows flagged deleted are excluded by the ISDELETED='0' condition, so a deleted
			// candidate's username returns null.
			String fetchOneSql="SELECT * FROM CANDIDATE WHERE CANDIDATEUSERNAME= ? and ISDELETED='0'";
			con=icrudCandidateService.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			// A null username binds SQL NULL, which an = comparison never matches, so the method
			// then returns null.
			preparedStatement.setString(1,username);
			rs = preparedStatement.executeQuery();
			// Each row overwrites candidate, so if two active rows A then B share the username, B
			// is returned.
			while (rs.next()){
				candidate = new Candidate();
				candidate.setCandidateID(rs.getLong("CANDIDATEID"));
				candidate.setClientID(rs.getLong("CLIENTID"));
				candidate.setCandidateUserName(rs.getString("CANDIDATEUSERNAME"));
				candidate.setCandidateCode(rs.getString("CANDIDATECODE"));
				candidate.setCandidatePassword(rs.getString("CANDIDATEPASSWORD"));
				candidate.setCandidateFirstName(rs.getString("CANDIDATEFIRSTNAME"));
				candidate.setCandidateLastName(rs.getString("CANDIDATELASTNAME"));
				candidate.setCandidateMiddleName(rs.getString("CANDIDATEMIDDLENAME"));
				candidate.setCandidateQualification(rs.getString("CANDIDATEQUALIFICATION"));
				candidate.setCandidateGender(rs.getString("CANDIDATEGENDER"));
				candidate.setCandidateDOB(rs.getDate("CANDIDATEDOB"));
				candidate.setCandidateAddress(rs.getString("CANDIDATEADDRESS"));
				candidate.setCandidateMobile(rs.getString("CANDIDATEMOBILE"));
				candidate.setCandidateEmail(rs.getString("CANDIDATEEMAIL"));
				candidate.setCandidatePhoto(rs.getString("CANDIDATEPHOTO"));
				candidate.setCandidateSignature(rs.getString("CANDIDATESIGNATURE"));
				// The stored flag is read as text and its first character is kept, so '0' stays '0'.
				candidate.setIsDeleted(rs.getString("ISDELETED").charAt(0));
			}
		} catch(Exception e){
			// Failures are only logged; if ISDELETED is null, charAt throws after candidate was
			// assigned, so the returned object lacks its deleted flag.
			LOGGER.error("Exception Occured in fetching Candidate-getCandidateByCandidateUsername ",e);
		} finally {
			// Resources are closed in reverse order of opening, each in its own try, so a failure
			// closing one still lets the others close.
			try{
				if(rs!=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e){
				LOGGER.error("Exception Occured in Closing result set getCandidateByCandidateUsername: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement=null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement-getCandidateByCandidateUsername: ",e);
			}
			try {
				if (con != null) {
					con.close();
					con=null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection-getCandidateByCandidateUsername: ",e);
			}
		}
		return (candidate);
	}

	/**
	 * @return a list of all Candidate Objects.
	 * @description : This will return all the candidates from the database.
	 */
	@Override
	public List<Candidate> getCandidateList() {
		Candidate candidate = null;
		// Created up front and returned even when the query fails, so callers get an empty or
		// partly filled list, never null.
		List<Candidate> candidateList = new ArrayList<Candidate>();
		Connection con=null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {				
			// Has no ISDELETED filter, unlike the single lookups, so deleted candidates are listed
			// too, with their flag copied from the row.
			String fetchOneSql="SELECT * FROM CANDIDATE";
			con=icrudCandidateService.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			rs = preparedStatement.executeQuery();
			while (rs.next()){
				candidate = new Candidate();
				candidate.setCandidateID(rs.getLong("CANDIDATEID"));
				candidate.setClientID(rs.getLong("CLIENTID"));
				candidate.setCandidateUserName(rs.getString("CANDIDATEUSERNAME"));
				candidate.setCandidateCode(rs.getString("CANDIDATECODE"));
				candidate.setCandidatePassword(rs.getString("CANDIDATEPASSWORD"));
				candidate.setCandidateFirstName(rs.getString("CANDIDATEFIRSTNAME"));
				candidate.setCandidateLastName(rs.getString("CANDIDATELASTNAME"));
				candidate.setCandidateMiddleName(rs.getString("CANDIDATEMIDDLENAME"));
				candidate.setCandidateQualification(rs.getString("CANDIDATEQUALIFICATION"));
				candidate.setCandidateGender(rs.getString("CANDIDATEGENDER"));
				candidate.setCandidateDOB(rs.getDate("CANDIDATEDOB"));
				candidate.setCandidateAddress(rs.getString("CANDIDATEADDRESS"));
				candidate.setCandidateMobile(rs.getString("CANDIDATEMOBILE"));
				candidate.setCandidateEmail(rs.getString("CANDIDATEEMAIL"));
				candidate.setCandidatePhoto(rs.getString("CANDIDATEPHOTO"));
				candidate.setCandidateSignature(rs.getString("CANDIDATESIGNATURE"));
				candidate.setIsDeleted(rs.getString("ISDELETED").charAt(0));
				// Rows are added in the order the database returns them; no ORDER BY is given.
				candidateList.add(candidate);
			}
		} catch(Exception e){
			LOGGER.error("Exception Occured in fetching Candidate-getCandidateList: ",e);
		} finally {
			try{
				if(rs!=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e){
				LOGGER.error("Exception Occured in Closing result set getCandidateList: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement=null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement-getCandidateList: ",e);
			}
			try {
				if (con != null) {
					con.close();
					con=null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection-getCandidateList: ",e);
			}
		}
		return (candidateList);
	}

	/**
	 * @param candidateId: A Long parameter
	 * @return A Candidate Object
	 * @description :fetch single candidate by candidateID.
	 */
	@Override
	public Candidate getCandidateByCandidateID(Long candidateId) {
		Candidate candidate = null;
		Connection con=null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {				
			// Same column mapping as the username lookup, but keyed by the candidate ID.
			String fetchOneSql="SELECT * FROM CANDIDATE WHERE CANDIDATEID = ? and ISDELETED='0'";
			con=icrudCandidateService.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			// setLong unboxes candidateId, so a null argument throws before the query runs; the
			// catch logs it and the method returns null.
			preparedStatement.setLong(1,candidateId);
			rs = preparedStatement.executeQuery();
			while (rs.next()){
				candidate = new Candidate();
				candidate.setCandidateID(rs.getLong("CANDIDATEID"));
				candidate.setClientID(rs.getLong("CLIENTID"));
				candidate.setCandidateUserName(rs.getString("CANDIDATEUSERNAME"));
				candidate.setCandidateCode(rs.getString("CANDIDATECODE"));
				candidate.setCandidatePassword(rs.getString("CANDIDATEPASSWORD"));
				candidate.setCandidateFirstName(rs.getString("CANDIDATEFIRSTNAME"));
				candidate.setCandidateLastName(rs.getString("CANDIDATELASTNAME"));
				candidate.setCandidateMiddleName(rs.getString("CANDIDATEMIDDLENAME"));
				candidate.setCandidateQualification(rs.getString("CANDIDATEQUALIFICATION"));
				candidate.setCandidateGender(rs.getString("CANDIDATEGENDER"));
				candidate.setCandidateDOB(rs.getDate("CANDIDATEDOB"));
				candidate.setCandidateAddress(rs.getString("CANDIDATEADDRESS"));
				candidate.setCandidateMobile(rs.getString("CANDIDATEMOBILE"));
				candidate.setCandidateEmail(rs.getString("CANDIDATEEMAIL"));
				candidate.setCandidatePhoto(rs.getString("CANDIDATEPHOTO"));
				candidate.setCandidateSignature(rs.getString("CANDIDATESIGNATURE"));
				candidate.setIsDeleted(rs.getString("ISDELETED").charAt(0));
			}
		} catch(Exception e){
			LOGGER.error("Exception Occured in fetching Candidate-getCandidateByCandidateID: ",e);
		} finally {
			try{
				if(rs!=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e){
				LOGGER.error("Exception Occured in Closing result set getCandidateByCandidateID: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement=null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement-getCandidateByCandidateID: ",e);
			}
			try {
				if (con != null) {
					con.close();
					con=null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection-getCandidateByCandidateID: ",e);
			}
		}
		return (candidate);
	}

	/**
	 * @param lisCandidates: A List<Candidate> parameter.
	 * @return A List<Candidate> Object list.
	 * @description : fetch List of candidates by passing list of candidate IDs and return list of candidates.
	 */
	@Override
	public List<Candidate> getCandidateList(List<Candidate> lisCandidates) {
		Candidate candidate = null;
		List<Candidate> candidatesList = new ArrayList<Candidate>();
		Connection con=null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {	
			// A null or empty input skips the database entirely and returns the empty list.
			if(lisCandidates!=null && lisCandidates.size()>0){
				con=icrudCandidateService.getConnection();
				// Only identity and name columns are selected, so password, contact details, photo
				// and the deleted flag stay unset on the returned objects.
				String fetchOneSql="SELECT CANDIDATEID,CLIENTID,CANDIDATEUSERNAME,CANDIDATECODE,CANDIDATEFIRSTNAME,CANDIDATELASTNAME,CANDIDATEMIDDLENAME FROM CANDIDATE WHERE CANDIDATEID = ? and ISDELETED='0'";
				// One statement is prepared once and re-executed for each element, with its single
				// parameter rebound each time.
				preparedStatement = con.prepareStatement(fetchOneSql);
				for(Candidate candidateObj : lisCandidates){
					// Reset for each element, so an ID with no active row adds null instead of
					// repeating the previous candidate. The result keeps the input's size and
					// order; for example, IDs [5, 9] with 9 deleted give [candidate 5, null].
					candidate = null;
					preparedStatement.setLong(1,candidateObj.getCandidateID());
					rs = preparedStatement.executeQuery();
					while (rs.next()){
						candidate = new Candidate();
						candidate.setCandidateID(rs.getLong("CANDIDATEID"));
						candidate.setClientID(rs.getLong("CLIENTID"));
						candidate.setCandidateUserName(rs.getString("CANDIDATEUSERNAME"));
						candidate.setCandidateCode(rs.getString("CANDIDATECODE"));
						candidate.setCandidateFirstName(rs.getString("CANDIDATEFIRSTNAME"));
						candidate.setCandidateLastName(rs.getString("CANDIDATELASTNAME"));
						candidate.setCandidateMiddleName(rs.getString("CANDIDATEMIDDLENAME"));
					}
					// Closed before the next execution so each iteration's result set is released;
					// nulling it keeps the finally block from closing it again.
					rs.close();
					rs = null;
					candidatesList.add(candidate);
				}
				
			}
		} catch(Exception e){
			// A failure mid-loop leaves the list holding only the elements handled before it, and
			// that partial list is returned.
			LOGGER.error("Exception Occured in fetching Candidate-getCandidateList: ",e);
		} finally {
			try{
				if(rs!=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e){
				LOGGER.error("Exception Occured in Closing result set getCandidateList: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement=null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement-getCandidateList: ",e);
			}
			try {
				if (con != null) {
					con.close();
					con=null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection-getCandidateList: ",e);
			}
		}
		return (candidatesList);
	}

	/**
	 * @param listCandidates: A List<Candidate> parameter.
	 * @param examEventID: A long parameter.
	 * @param paperID: A long parameter.
	 * @param attemptNo: A long parameter.
	 * @return A List<CandidateExam> object list.
	 * @description : fetch List of candidates exam data for paper by passing list of candidate IDs and paper info and return list of candidates exam data.
	 */
	@Override
	public List<CandidateExam> getCandidateExamListFromCandidateID(List<Candidate> listCandidates, long examEventID, long paperID, long attemptNo) {
		Candidate candidate = null;
		// Stays null for null or empty input, unlike the other list methods, which return an empty
		// list in that case.
		List<CandidateExam> candidatesExamList = null;
		Connection con=null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {	
			if(listCandidates!=null && listCandidates.size()>0){
				candidatesExamList = new ArrayList<CandidateExam>();
				// Exam event, paper, attempt and candidate are all join conditions, and DISTINCT
				// removes repeated joined rows; only the first remaining row is read below.
				String fetchOneSql="SELECT DISTINCT CE.CANDIDATEEXAMID, C.CANDIDATEID,C.CLIENTID,C.CANDIDATEUSERNAME,C.CANDIDATECODE,C.CANDIDATEFIRSTNAME,C.CANDIDATELASTNAME,C.CANDIDATEMIDDLENAME "+
								   " FROM CANDIDATE C INNER JOIN CANDIDATEEXAM CE ON CE.FKCANDIDATEID = C.CANDIDATEID"+
								   " AND CE.FKEXAMEVENTID=? AND CE.FKPAPERID=? AND CE.ATTEMPTNO=? AND C.CANDIDATEID = ? and C.ISDELETED = '0'";
				con=icrudCandidateService.getConnection();
				preparedStatement = con.prepareStatement(fetchOneSql);
				// Four parameters are rebound for every element, although only the fourth changes
				// between iterations.
				for(Candidate candidateObj : listCandidates){
					preparedStatement.setLong(1,examEventID);
					preparedStatement.setLong(2,paperID);
					preparedStatement.setLong(3,attemptNo);
					preparedStatement.setLong(4,candidateObj.getCandidateID());
					rs = preparedStatement.executeQuery();
					// Created for every input element even without a match, so an element with no
					// exam row yields a CandidateExam with no exam ID and no candidate set,
					// keeping positions aligned with the input.
					CandidateExam candidateExam = new CandidateExam();
					// Uses if rather than while: when several exam rows exist for one candidate,
					// only the first is mapped.
					if (rs.next()){
						// Columns are read by table-qualified labels that match the C and CE
						// aliases in the select list.
						candidateExam.setCandidateExamID(rs.getLong("CE.CANDIDATEEXAMID"));
						candidate = new Candidate();
						candidate.setCandidateID(rs.getLong("C.CANDIDATEID"));
						candidate.setClientID(rs.getLong("C.CLIENTID"));
						candidate.setCandidateUserName(rs.getString("C.CANDIDATEUSERNAME"));
						candidate.setCandidateCode(rs.getString("C.CANDIDATECODE"));
						candidate.setCandidateFirstName(rs.getString("C.CANDIDATEFIRSTNAME"));
						candidate.setCandidateLastName(rs.getString("C.CANDIDATELASTNAME"));
						candidate.setCandidateMiddleName(rs.getString("C.CANDIDATEMIDDLENAME"));
						candidateExam.setCandidate(candidate);
					}
					// Released per iteration, as in the candidate list lookup, so only the last
					// result set can reach the finally block.
					rs.close();
					rs = null;
					candidatesExamList.add(candidateExam);
				}
				
			}
		} catch(Exception e){
			LOGGER.error("Exception Occured in fetching getCandidateExamListFromCandidateID: ",e);
			// Any failure discards the partial list, so callers get null both for empty input and
			// for errors and cannot tell the two apart.
			candidatesExamList = null;
		} finally {
			try{
				if(rs!=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e){
				LOGGER.error("Exception Occured in Closing result set getCandidateExamListFromCandidateID: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement=null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement-getCandidateExamListFromCandidateID: ",e);
			}
			try {
				if (con != null) {
					con.close();
					con=null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection-getCandidateExamListFromCandidateID: ",e);
			}
		}
		return (candidatesExamList);
	}
	
	/**
	 * Collects every association row for the candidate and exam event into a list and returns the
	 * first, or null. With several matches and no ORDER BY, which row comes first is left to the
	 * database.
	 */
	public CandidateCollectionAssociation getCandidateCollectionAssociationByEventAndCandidateID(long fkExamEventId,long candidateID){
		List<CandidateCollectionAssociation> candidateCollectionAssociationList=new ArrayList<CandidateCollectionAssociation>();
		CandidateCollectionAssociation candidateCollectionAssociation = null;
		CandidateCollectionAssociation candidateCollectionAssociationMain = null;
		Connection dbConnection=null;
    	PreparedStatement preparedStatement = null;
    	ResultSet rs = null;
    	try
    	{
    		// Unlike the candidate queries, this table has no deleted-flag filter, so every
    		// association row for the pair is read.
    		String fetchOneSQL = "SELECT * FROM CANDIDATECOLLECTIONASSOCIATION WHERE FKCANDIDATEID=? AND FKEXAMEVENTID=?";
    		dbConnection = icrudCandidateService.getConnection();
        	preparedStatement = dbConnection.prepareStatement(fetchOneSQL);
        	// The parameter order differs from the method's argument order: candidateID fills the
        	// first placeholder and fkExamEventId the second.
        	preparedStatement.setLong(1, candidateID);
        	preparedStatement.setLong(2, fkExamEventId);
			rs = preparedStatement.executeQuery();
			while(rs.next()){
				candidateCollectionAssociation = new CandidateCollectionAssociation();
				candidateCollectionAssociation.setCandidateCollectionAssociationID(rs.getLong("CANDIDATECOLLECTIONASSOCIATIONID"));
				candidateCollectionAssociation.setFkCandidateID(rs.getLong("FKCANDIDATEID"));
				candidateCollectionAssociation.setFkExamEventID(rs.getLong("FKEXAMEVENTID"));
				candidateCollectionAssociation.setFkCollectionID(rs.getLong("FKCOLLECTIONID"));
				candidateCollectionAssociationList.add(candidateCollectionAssociation);
			}
			// On the success path the resources are closed here; the finally block covers the
			// statement and connection when an exception skips these lines.
			rs.close();
			preparedStatement.close();
			dbConnection.close();
    	}
    	catch(Exception e){
    		LOGGER.error("Exception Occured in getCandidateCollectionAssociationByEventAndCandidateID: ",e);
    	}finally{
    		try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement=null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getCandidateCollectionAssociationByEventAndCandidateID: ",e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection=null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in getCandidateCollectionAssociationByEventAndCandidateID: ",e);
			}
    	}
    	// An empty list, from no matching rows or from a failure before the first row, leaves the
    	// result null.
    	if(candidateCollectionAssociationList!=null && candidateCollectionAssociationList.size()>0){
    		candidateCollectionAssociationMain = candidateCollectionAssociationList.get(0);
    	}
		return (candidateCollectionAssociationMain);
	}

	/**
	 *   fetch single candidate by candidateCode
	 * @param candidateCode: A String parameter.
	 * @param examEventID: A long parameter.
	 * @return a Candidate Object.
	 */
	@Override
	public Candidate getCandidate(String candidateCode, long examEventID) {
		Candidate candidate = null;
		Connection con=null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {	
			// Joins through the association table, so a candidate code matches only when that
			// candidate is linked to the given exam event; the unqualified ISDELETED limits
			// results to active candidates.
			String fetchOneSql="SELECT c.* FROM CANDIDATE c INNER JOIN `CANDIDATECOLLECTIONASSOCIATION` cc ON c.`CANDIDATEID`=cc.`FKCANDIDATEID`"+
							   " WHERE c.`CANDIDATECODE`=? AND cc.`FKEXAMEVENTID`=? AND ISDELETED='0'";
			
			con=icrudCandidateService.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			preparedStatement.setString(1,candidateCode);
			preparedStatement.setLong(2,examEventID);
			rs = preparedStatement.executeQuery();
			// Several association rows for the same candidate and event produce repeated joined
			// rows; each overwrites candidate, and the last one read is returned.
			while (rs.next()){
				candidate = new Candidate();
				candidate.setCandidateID(rs.getLong("CANDIDATEID"));
				candidate.setClientID(rs.getLong("CLIENTID"));
				candidate.setCandidateUserName(rs.getString("CANDIDATEUSERNAME"));
				candidate.setCandidateCode(rs.getString("CANDIDATECODE"));
				candidate.setCandidatePassword(rs.getString("CANDIDATEPASSWORD"));
				candidate.setCandidateFirstName(rs.getString("CANDIDATEFIRSTNAME"));
				candidate.setCandidateLastName(rs.getString("CANDIDATELASTNAME"));
				candidate.setCandidateMiddleName(rs.getString("CANDIDATEMIDDLENAME"));
				candidate.setCandidateQualification(rs.getString("CANDIDATEQUALIFICATION"));
				candidate.setCandidateGender(rs.getString("CANDIDATEGENDER"));
				candidate.setCandidateDOB(rs.getDate("CANDIDATEDOB"));
				candidate.setCandidateAddress(rs.getString("CANDIDATEADDRESS"));
				candidate.setCandidateMobile(rs.getString("CANDIDATEMOBILE"));
				candidate.setCandidateEmail(rs.getString("CANDIDATEEMAIL"));
				candidate.setCandidatePhoto(rs.getString("CANDIDATEPHOTO"));
				candidate.setCandidateSignature(rs.getString("CANDIDATESIGNATURE"));
				candidate.setIsDeleted(rs.getString("ISDELETED").charAt(0));
			}
		} catch(Exception e){
			// As in the other single lookups, a null ISDELETED ends mapping here after candidate
			// was assigned, so a partly filled candidate can be returned.
			LOGGER.error("Exception Occured in fetching Candidate-getCandidate ",e);
		} finally {
			try{
				if(rs!=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e){
				LOGGER.error("Exception Occured in Closing result set getCandidate: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement=null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in Closing statement-getCandidate: ",e);
			}
			try {
				if (con != null) {
					con.close();
					con=null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured in closing connection-getCandidate: ",e);
			}
		}
		return (candidate);
	}

}
