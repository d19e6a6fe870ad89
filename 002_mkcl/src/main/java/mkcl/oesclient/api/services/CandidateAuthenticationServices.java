/*
 * Checks whether a candidate code belongs to an exam that is active right now. The exam is found
 * either through an exam event paper id or, when that id is 0, through a program course id.
 * validateCandidateByEventpaperID picks the identifier and gets matching SQL text from
 * getQueryToValidateCandidateID. It then binds the chosen id as parameter 1 and the candidate code
 * as parameter 2, and reads the single EXISTS column. Every caught failure returns false, and the
 * result set, statement and connection are closed in that order in the finally block.
 */
package mkcl.oesclient.api.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.localdal.model.LocalDALException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CandidateAuthenticationServices {
	/**
	 * Supplies a fresh connection for each call, and the method closes that connection itself when
	 * it finishes.
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();
	private static final Logger LOGGER = LoggerFactory.getLogger(CandidateAuthenticationServices.class);
	/**
	 * Returns true only when the EXISTS subquery finds at least one candidate exam row. A nonzero
	 * epID takes priority over pcid, so passing both uses only the paper path.
	 */
	public boolean validateCandidateByEventpaperID(String cCode, long epID, Long pcid)
	{
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		boolean isValidCandidate = false;
		try {
			// With neither identifier no query can be chosen, so the method returns false before a
			// connection is opened.
			if (epID == 0 && pcid == null)
				return false;
			con = this.icrud.getConnection();
			// The SQL text and the first bind must agree. Both branch on epID != 0, so the query
			// compares EEPD.EXAMEVENTPAPERID or ECPA.PROGRAMCOURSEID with the same value bound
			// here.
			preparedStatement = con.prepareStatement(getQueryToValidateCandidateID(epID, pcid));
			if(epID != 0)
			preparedStatement.setLong(1, epID);
			else
			preparedStatement.setLong(1, pcid);
			preparedStatement.setString(2, cCode);			
			rs = preparedStatement.executeQuery();
			// SELECT EXISTS yields one row holding 0 or 1. If no row came back, the default false
			// stands.
			if(rs.first())
				isValidCandidate = rs.getBoolean("isValidCandiate");
		} catch (LocalDALException e) {
			LOGGER.error("LocalDALException Occured while Closing result set validateCandidateByEventpaperID: " , e);
			// The query text is rebuilt only for logging, so the bound id and code do not appear
			// in it.
			LOGGER.error(new StringBuilder("query executed to authenticate :\n")
			.append(getQueryToValidateCandidateID(epID, pcid)).toString());
			return false;	
		} catch (SQLException e) {
			LOGGER.error("SQLException Occured while Closing result set validateCandidateByEventpaperID: " , e);
			LOGGER.error(new StringBuilder("query executed to authenticate :\n")
			.append(getQueryToValidateCandidateID(epID, pcid)).toString());
			return false;	
		}
		catch(NumberFormatException ne)
		{
			LOGGER.error("number format exception in validateCandidateByEventpaperID", ne);
			LOGGER.error(new StringBuilder("info :: cCode :").append(cCode).append(" | epID : ").append(epID).append(" | cCode :").append(cCode).toString());
			return false;			
		}
		finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set validateCandidateByEventpaperID: " , e);	
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement validateCandidateByEventpaperID: " , e);	
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection validateCandidateByEventpaperID: " , e);	
			}
		}
		return isValidCandidate;
	}

	/**
	 * Builds the SQL for whichever identifier is set. Both variants require an active event whose
	 * start/end window contains NOW(), and a collection association between the candidate and that
	 * event.
	 */
	private String getQueryToValidateCandidateID(long examEventPaperID,
			Long pcid) {
		StringBuilder queryToValidateCandiate = new StringBuilder();
		if(examEventPaperID != 0)
		{
			queryToValidateCandiate.append("SELECT EXISTS (SELECT CE.CANDIDATEEXAMID FROM CANDIDATEEXAM CE");
			queryToValidateCandiate.append(" INNER JOIN EXAMEVENTPAPERDETAILS EEPD ON EEPD.EXAMEVENTID = CE.FKEXAMEVENTID  AND EEPD.FKPAPERID = CE.FKPAPERID");
			queryToValidateCandiate.append(" INNER JOIN EXAMEVENT EV on EV.EXAMEVENTID = CE.FKEXAMEVENTID AND EV.ISACTIVEEVENT = 1 AND  NOW() BETWEEN EV.STARTDATE AND EV.ENDDATE");
			queryToValidateCandiate.append(" INNER JOIN CANDIDATE CAND ON CAND.CANDIDATEID = CE.FKCANDIDATEID");
			queryToValidateCandiate.append(" INNER JOIN CANDIDATECOLLECTIONASSOCIATION CCA ON CCA.FKEXAMEVENTID = CE.FKEXAMEVENTID AND CCA.FKCANDIDATEID = CE.FKCANDIDATEID");
			queryToValidateCandiate.append(" WHERE EEPD.EXAMEVENTPAPERID=? and CAND.CANDIDATECODE=?) AS isValidCandiate");
		}
		else if(pcid != null && pcid != 0){
			queryToValidateCandiate.append("SELECT EXISTS (SELECT CE.CANDIDATEEXAMID FROM ERACOURSEPAPERASSOCIATION  ECPA");
			queryToValidateCandiate.append(" INNER JOIN CANDIDATEEXAM CE ON CE.FKPAPERID = ECPA.FKPAPERID");
			queryToValidateCandiate.append(" INNER JOIN EXAMEVENT EV on EV.EXAMEVENTID = CE.FKEXAMEVENTID AND EV.ISACTIVEEVENT = 1 AND  NOW() BETWEEN EV.STARTDATE AND EV.ENDDATE");
			queryToValidateCandiate.append(" INNER JOIN CANDIDATE CAND ON CAND.CANDIDATEID = CE.FKCANDIDATEID");
			queryToValidateCandiate.append(" INNER JOIN CANDIDATECOLLECTIONASSOCIATION CCA ON CCA.FKEXAMEVENTID = CE.FKEXAMEVENTID AND CCA.FKCANDIDATEID = CE.FKCANDIDATEID");
			queryToValidateCandiate.append(" WHERE ECPA.PROGRAMCOURSEID=? AND CAND.CANDIDATECODE=?) AS isValidCandiate");
		}
		return queryToValidateCandiate.toString();
	}

}
