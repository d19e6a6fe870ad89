/*
 * Builds the data for a visual art inclination certificate from the local exam database, using
 * connections from an ISqlOperationImpl. getArtInclinationCertDetails first resolves a candidate
 * exam id through getCandidateExamID, then runs one aggregate query that scores each indicator
 * from the candidate's answers. It keeps the two highest-scoring indicators and maps them into
 * view models. Each method opens its own connection and closes it in its finally block, so the
 * lookup's connection is already closed before the detail query opens one.
 */
package mkcl.oesclient.visualArtInclination.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.viewmodel.VisualArtInclinationCertViewModel;
import mkcl.oesserver.model.ItemType;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VisualArtInclinationServiceImpl {

	private static final Logger LOGGER = LoggerFactory.getLogger(VisualArtInclinationServiceImpl.class);

	/**
	 * Source of JDBC connections for both methods; a new connection is requested on each call
	 * rather than held by the object.
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();

	/**
	 * This method is used to get the artInclinationCertDetails
	 * 
	 * @param eventID
	 * @param userName
	 * @param paperID
	 * @param attemptNo
	 * @return visualArtInclinationCertViewModelList
	 */
	public List<VisualArtInclinationCertViewModel> getArtInclinationCertDetails(long eventID, String userName,
			long paperID, int attemptNo) {
		Connection dbConnection = null;
		ResultSet rs = null;
		PreparedStatement preparedStatement = null;
		// Starts at zero so that a failed or empty lookup falls through the positive-id check
		// below.
		Long candidateExamId = 0L;
		// Null when no exam id is found or when any failure happens. An exam with no scored
		// rows gives an empty list instead.
		List<VisualArtInclinationCertViewModel> visualArtInclinationCertViewModelList = null;
		try {
			// Only a positive id leads to the detail query; otherwise the method returns null
			// without opening a connection.
			candidateExamId = getCandidateExamID(eventID, userName, paperID, attemptNo);
			if (candidateExamId != null && candidateExamId > 0) {
				// The inner union collects per-indicator scores from three sources: option
				// percentages of chosen MCSC options, the marks percentage of SML answers that
				// have no option, and every mapped option percentage of MCMC items flagged
				// correct. These are summed per indicator, joined to indicator and course data
				// with distinct course names concatenated, and cut to the top two. For example,
				// with sums A=70, B=50 and C=20, only A then B come back. Item types are compared
				// against enum ordinals, so reordering ItemType constants changes what matches.
				StringBuilder query = new StringBuilder(
						"SELECT C.CANDIDATEPHOTO,C.CANDIDATEFIRSTNAME,C.CANDIDATEMIDDLENAME,C.CANDIDATELASTNAME,C.CANDIDATECODE, CE.ATTEMPTDATE,")
						.append("ECSA.EXAMVENUENAME,ECSA.EXAMVENUECODE,IM.INDICATORNAME,IM.DESCRIPTION,")
						.append("GROUP_CONCAT(DISTINCT CM.COURSENAME) AS COURSES, ")
						.append("MAINTMP.FKINDICATORID,MAINTMP.OPTIONPERCENTAGE AS PERCENTAGESUM ")
						.append("FROM CANDIDATE C ")
						.append(" INNER JOIN CANDIDATEEXAM CE ON CE.FKCANDIDATEID=C.CANDIDATEID ")
						.append("INNER JOIN CANDIDATEEXAMCENTERASSOCIATION CECA ON ")
						.append("CECA.FKEXAMEVENTID=CE.FKEXAMEVENTID AND CECA.FKCANDIDATEID=CE.FKCANDIDATEID ")
						.append("INNER JOIN EXAMCENTERSUPERVISORASSOCIATION ECSA ON ")
						.append("ECSA.FKEXAMVENUEID=CECA.FKEXAMVENUEID ")
						.append("INNER JOIN( ")
						.append("SELECT SUM(OPTIONPERCENTAGE) AS OPTIONPERCENTAGE,FKINDICATORID FROM ")
						.append("(SELECT IIOA.OPTIONPERCENTAGE AS OPTIONPERCENTAGE,IIOA.FKINDICATORID AS ")
						.append("FKINDICATORID FROM CANDIDATEANSWER CA INNER JOIN ITEM I ON ")
						.append("CA.FKITEMID=I.ITEMID AND I.ITEMTYPE=").append(ItemType.MCSC.ordinal())
						.append(" INNER JOIN VAIT_INDICATORITEMOPTIONASSOCIATION IIOA")
						.append(" ON CA.FKITEMID=IIOA.FKITEMID AND CA.OPTIONID=IIOA.FKOPTIONID")
						.append(" WHERE CA.FKCANDIDATEEXAMID=?")
						.append(" UNION ALL")
						.append(" SELECT CA.MARKSINPERCENTAGE AS OPTIONPERCENTAGE,IIOA.FKINDICATORID AS FKINDICATORID")
						.append(" FROM CANDIDATEANSWER CA")
						.append(" INNER JOIN ITEM I ON CA.FKITEMID=I.ITEMID AND I.ITEMTYPE=")
						.append(ItemType.SML.ordinal())
						.append(" INNER JOIN VAIT_INDICATORITEMOPTIONASSOCIATION IIOA")
						.append(" ON CA.FKITEMID=IIOA.FKITEMID AND CA.OPTIONID IS NULL AND CA.MARKSINPERCENTAGE IS NOT NULL")
						.append(" WHERE CA.FKCANDIDATEEXAMID=?")
						.append(" UNION ALL")
						.append(" SELECT IIOA.OPTIONPERCENTAGE AS OPTIONPERCENTAGE,IIOA.FKINDICATORID AS FKINDICATORID")
						.append(" FROM CANDIDATEITEMASSOCIATION CIA")
						.append(" INNER JOIN ITEM I ON CIA.FKITEMID=I.ITEMID AND I.ITEMTYPE=")
						.append(ItemType.MCMC.ordinal())
						.append(" INNER JOIN VAIT_INDICATORITEMOPTIONASSOCIATION IIOA ON I.ITEMID=IIOA.FKITEMID")
						.append(" WHERE CIA.ISCORRECT=TRUE AND CIA.FKCANDIDATEEXAMID=?")
						.append(" ) TMP GROUP BY TMP.FKINDICATORID").append(" ) MAINTMP")
						.append(" INNER JOIN VAIT_INDICATORMASTER IM ")
						.append(" ON IM.INDICATORID=MAINTMP.FKINDICATORID")
						.append(" INNER JOIN VAIT_INDICATORCOURSEASSOCIATION ICA ")
						.append(" ON ICA.FKINDICATORID=MAINTMP.FKINDICATORID")
						.append(" INNER JOIN VAIT_COURSEMASTER CM ").append(" ON CM.COURSEID=ICA.FKCOURSEID")
						.append(" WHERE CE.CANDIDATEEXAMID=?").append(" GROUP BY MAINTMP.FKINDICATORID")
						.append(" ORDER BY PERCENTAGESUM DESC LIMIT 2");

				dbConnection = icrud.getConnection();
				preparedStatement = dbConnection.prepareStatement(query.toString());
				// All four placeholders take the same id: one in each of the three union branches
				// and one in the outer WHERE.
				preparedStatement.setLong(1, candidateExamId);
				preparedStatement.setLong(2, candidateExamId);
				preparedStatement.setLong(3, candidateExamId);
				preparedStatement.setLong(4, candidateExamId);

				// The list is created before execution, so a found exam with no scored indicators
				// yields an empty list rather than null.
				visualArtInclinationCertViewModelList = new ArrayList<>();
				VisualArtInclinationCertViewModel visualArtInclinationCertViewModel = null;
				rs = preparedStatement.executeQuery();

				while (rs.next()) {
					// One view model per row, that is per indicator; candidate and venue fields
					// repeat on each row.
					visualArtInclinationCertViewModel = new VisualArtInclinationCertViewModel();
					visualArtInclinationCertViewModel.setCandidateFirstName(rs.getString("C.CANDIDATEFIRSTNAME"));
					visualArtInclinationCertViewModel.setCandidateMiddleName(rs.getString("C.CANDIDATEMIDDLENAME"));
					visualArtInclinationCertViewModel.setCandidateLastName(rs.getString("C.CANDIDATELASTNAME"));
					visualArtInclinationCertViewModel.setCandidatePhoto(rs.getString("C.CANDIDATEPHOTO"));
					visualArtInclinationCertViewModel.setCandidateCode(rs.getString("C.CANDIDATECODE"));
					visualArtInclinationCertViewModel.setAttemptDate(rs.getDate("CE.ATTEMPTDATE"));
					visualArtInclinationCertViewModel.setExamVenueCode(rs.getString("ECSA.EXAMVENUECODE"));
					visualArtInclinationCertViewModel.setExamVenueName(rs.getString("ECSA.EXAMVENUENAME"));
					visualArtInclinationCertViewModel.setIndicatorId(rs.getLong("MAINTMP.FKINDICATORID"));
					visualArtInclinationCertViewModel.setIndicatorName(rs.getString("IM.INDICATORNAME"));
					visualArtInclinationCertViewModel.setIndicatorDescription((rs.getString("IM.DESCRIPTION")));
					visualArtInclinationCertViewModel.setCourseName((rs.getString("COURSES")));
					// The summed percentage is read as a string, so the view model holds it
					// exactly as the driver formats it.
					visualArtInclinationCertViewModel.setPercentSum((rs.getString("PERCENTAGESUM")));
					visualArtInclinationCertViewModelList.add(visualArtInclinationCertViewModel);
				}
			}
		} catch (Exception e) {
			LOGGER.error("Error in visualArtInclinationCertViewModelList...", e);
			// Discards any rows already added, so callers see either a complete list or null.
			visualArtInclinationCertViewModelList = null;
		} finally{
				// Resources are closed in reverse order of opening; a failure while closing is
				// only logged and does not change the returned list.
				try{
						if (rs != null) {
							rs.close();rs = null;
						}
						if (preparedStatement != null) {
							preparedStatement.close(); preparedStatement = null;
		         	}
						if (dbConnection != null) {
							dbConnection.close(); dbConnection = null;
		           }
		         }
				catch (Exception e){
				   LOGGER.error("Exception in visualArtInclinationCertViewModelList...", e);
				}
			}
	      return visualArtInclinationCertViewModelList;
	   }

	/**
	 * This method is used to get the candidate exam id
	 * 
	 * @param eventID
	 * @param userName
	 * @param paperID
	 * @param attemptNo
	 * @return candidateExamID
	 */
	public Long getCandidateExamID(long eventID, String userName, long paperID, int attemptNo) {
		Connection dbConnection = null;
		ResultSet rs = null;
		PreparedStatement preparedStatement = null;
		// Stays zero when no row matches, which getArtInclinationCertDetails treats as not found.
		Long candidateExamID = 0L;
		try {
			final String query = "SELECT CE.CANDIDATEEXAMID FROM CANDIDATE C INNER JOIN CANDIDATEEXAM CE"
					+ " ON C.CANDIDATEID=CE.FKCANDIDATEID WHERE C.CANDIDATEUSERNAME=? AND"
					+ " CE.FKEXAMEVENTID=? AND CE.FKPAPERID=? AND CE.ATTEMPTNO=?";
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection.prepareStatement(query.toString());
			preparedStatement.setString(1, userName);
			preparedStatement.setLong(2, eventID);
			preparedStatement.setLong(3, paperID);
			preparedStatement.setInt(4, attemptNo);
			rs = preparedStatement.executeQuery();
			// If several rows match, each overwrites the previous one, so the last row read is the
			// one returned.
			while (rs.next()) {
				candidateExamID = rs.getLong("CE.CANDIDATEEXAMID");
			}
		} catch (Exception e) {
			// After a failure the method still returns whatever id had been read so far, which is
			// zero if no row was read.
			LOGGER.error("Error in getCandidateExamID...", e);
		} finally{
				try{
						if (rs != null) {
							rs.close();rs = null;
						}
						if (preparedStatement != null) {
							preparedStatement.close(); preparedStatement = null;
		         	}
						if (dbConnection != null) {
							dbConnection.close(); dbConnection = null;
		           }
		         }
				catch (Exception e){
				   LOGGER.error("Exception in getCandidateExamID...", e);
				}
			}
	      // Never returns null; zero signals that no exam was found.
	      return candidateExamID;
	   }
}
