/*
 * Reads the candidates linked to an exam event, and optionally to one collection, from the local
 * database, and wraps each one in a report view model for a paged admin screen. The paging entry
 * points, getObjectList and getObjectListForSearchString, read examEventId and collectionID from
 * the Spring model and call pagination. pagination then calls getCandidateTestReport, which runs a
 * query limited by a "limit offset,count" clause. When a page comes back empty, the entry points
 * set model attributes that show a "Record not found" message.
 * getCandidateTestReportWithoutPagination runs the same query with no limit and no search filter.
 * Each query method opens its own connection through icrud and closes the result set, statement
 * and connection in its finally block.
 */
package mkcl.oesclient.admin.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mkcl.oesclient.commons.utilities.Pagination;
import mkcl.oesclient.commons.utilities.PaginationHelper;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.viewmodel.CandidateTestReportViewModel;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ui.Model;

public class CandidateLoginReportServicesImpl extends PaginationHelper
		implements ICandidateLoginReportServices {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(CandidateLoginReportServicesImpl.class);
	
	/**
	 * Supplies a connection for each query. Every query method obtains a fresh connection here and
	 * closes it itself before returning.
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();
	
	private static final String CONNECTIONCLOSEEXCEPTION="Exception Occured while closing connection: ";
	private static final String STATEMENTCLOSEEXCEPTION="Exception Occured while Closing statement: ";
	
	/**
	 * Chooses one of four SQL texts. A non-null searchText adds a username LIKE placeholder. A
	 * collectionId of 0 filters on the exam event only; any other value also filters on the
	 * collection. For example, examEventId 5, collectionId 0, start 20, recordsPerPage 10 and no
	 * search gives "...WHERE CDA.FKEXAMEVENTID=5 limit 20,10", which returns rows 21 to 30. Any
	 * exception is logged, and the rows read so far are returned, so callers get a possibly empty
	 * list rather than an exception.
	 */
	@Override
	public List<CandidateTestReportViewModel> getCandidateTestReport(
			long examEventId, long collectionId, int start, int recordsPerPage,String searchText) {
		List<CandidateTestReportViewModel> listCandidateTestReportViewModels = new ArrayList<CandidateTestReportViewModel>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs=null;
		String fetchCandidateByuserRoleSQL = "";
		try {
			if(searchText!=null){
				if (collectionId == 0) {
					fetchCandidateByuserRoleSQL = 
							new StringBuilder("SELECT C.CANDIDATEID, C.CANDIDATEFIRSTNAME, C.CANDIDATELASTNAME, C.CANDIDATEUSERNAME, C.CANDIDATECODE  ,C.CANDIDATEPASSWORD, C.CANDIDATEPHOTO  from CANDIDATE C INNER JOIN CANDIDATECOLLECTIONASSOCIATION CDA ON CDA.FKCANDIDATEID = C.CANDIDATEID WHERE  CDA.FKEXAMEVENTID=")
								.append(examEventId)
								.append(" and C.CANDIDATEUSERNAME like ? limit ")
								.append(start)
								.append(",")
								.append(recordsPerPage).toString();
				} else {
					fetchCandidateByuserRoleSQL = 
							new StringBuilder("SELECT C.CANDIDATEID, C.CANDIDATEFIRSTNAME, C.CANDIDATELASTNAME, C.CANDIDATEUSERNAME, C.CANDIDATECODE  ,C.CANDIDATEPASSWORD, C.CANDIDATEPHOTO   from CANDIDATE C INNER JOIN CANDIDATECOLLECTIONASSOCIATION CDA ON CDA.FKCANDIDATEID = C.CANDIDATEID WHERE  CDA.FKCOLLECTIONID=")
							
							.append(collectionId)
							.append(" AND CDA.FKEXAMEVENTID=").
									append(examEventId)
									.append(" and C.CANDIDATEUSERNAME like ? limit ")
							.append(start).append(",")
									.append(recordsPerPage).toString();
				}
			}else{	
			if (collectionId == 0) {
				fetchCandidateByuserRoleSQL = 
						new StringBuilder(
								"SELECT C.CANDIDATEID, C.CANDIDATEFIRSTNAME, C.CANDIDATELASTNAME, C.CANDIDATEUSERNAME, C.CANDIDATECODE  ,C.CANDIDATEPASSWORD, C.CANDIDATEPHOTO   from CANDIDATE C INNER JOIN CANDIDATECOLLECTIONASSOCIATION CDA ON CDA.FKCANDIDATEID = C.CANDIDATEID WHERE  CDA.FKEXAMEVENTID=")
								.append(examEventId).append(" limit ")
								.append(start)
								.append(",")
								.append(recordsPerPage).toString();
			} else {
				fetchCandidateByuserRoleSQL = 
						new StringBuilder(
							 	"SELECT C.CANDIDATEID, C.CANDIDATEFIRSTNAME, C.CANDIDATELASTNAME, C.CANDIDATEUSERNAME, C.CANDIDATECODE  ,C.CANDIDATEPASSWORD, C.CANDIDATEPHOTO from CANDIDATE C INNER JOIN CANDIDATECOLLECTIONASSOCIATION CDA ON CDA.FKCANDIDATEID = C.CANDIDATEID WHERE  CDA.FKCOLLECTIONID=")
						.append(collectionId).append(" AND CDA.FKEXAMEVENTID=")
								.append(examEventId).append(" limit ")
								.append(start)
								.append(",").append(recordsPerPage)
								.toString();
			}
			}
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(fetchCandidateByuserRoleSQL);
			// The placeholder exists only when searchText is non-null, so the binding must follow
			// the same test used to build the SQL. Wrapping the text in % makes it a substring
			// match, so "abc" matches "xabcy".
			if (searchText != null) {
				preparedStatement.setString(1, "%" + searchText + "%");
			}
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				CandidateTestReportViewModel objCandidateTestReportViewModel = new CandidateTestReportViewModel();
				Candidate objCandidate = new Candidate();
				// Each column is read by the same "C."-qualified label used in the select list, so
				// renaming a column means changing both places.
				objCandidate.setCandidateID(rs
						.getLong("C.CANDIDATEID"));
				objCandidate.setCandidateFirstName(rs
						.getString("C.CANDIDATEFIRSTNAME"));
				objCandidate.setCandidateLastName(rs
						.getString("C.CANDIDATELASTNAME"));
				objCandidate.setCandidateUserName(rs
						.getString("C.CANDIDATEUSERNAME"));
				objCandidate.setCandidateCode(rs
						.getString("C.CANDIDATECODE"));
				objCandidate.setCandidatePassword(rs
						.getString("C.CANDIDATEPASSWORD"));
				objCandidate.setCandidatePhoto(rs
						.getString("C.CANDIDATEPHOTO"));
				objCandidateTestReportViewModel
						.setCandidate(objCandidate);
				listCandidateTestReportViewModels
						.add(objCandidateTestReportViewModel);
			}
		} catch (Exception e) {
			LOGGER.error(CONNECTIONCLOSEEXCEPTION +  " -getCandidateTestReport: ",e);
		} finally {
			// Each close sits in its own try, so a failure closing one resource does not skip the
			// others. Resources close in the reverse of the order they were opened.
			try {
				if (rs != null) {
					rs.close();
					rs=null;
				}				
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getCandidateTestReport: ",e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement=null;
				}
			} catch (SQLException e) {
				LOGGER.error(STATEMENTCLOSEEXCEPTION +" -getCandidateTestReport: "  ,e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection=null;
				}
			} catch (SQLException e) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION +" -getCandidateTestReport: "  ,e);
			}

		}
		return listCandidateTestReportViewModels;
	}

	/**
	 * Requires the model to hold examEventId and collectionID, each with a toString that parses as
	 * a long. A missing key or a non-numeric value throws inside the try; the error is logged and
	 * null is returned with no message attributes set. No search text is passed, so the query is
	 * unfiltered.
	 */
	@Override
	public List<CandidateTestReportViewModel> getObjectList(final int start,
			Pagination pagination, Model model) {

		List<CandidateTestReportViewModel> listCandidateTestReportViewModel = null;
		try {
			Map<String, Object> modelAttribute = new HashMap<String, Object>();
			modelAttribute = model.asMap();
			long examEventId = Long.parseLong(modelAttribute.get("examEventId")
					.toString());
			long collectionId = Long.parseLong(modelAttribute
					.get("collectionID").toString());
			listCandidateTestReportViewModel = pagination(start, pagination
					.getRecordsPerPage(), examEventId, collectionId,null);

			// Both null and empty results set the three attributes the view uses to show its info
			// message instead of a table.
			if (listCandidateTestReportViewModel == null
					|| listCandidateTestReportViewModel.size() == 0) {
				model.addAttribute("errorclass", "notDisplayInfo");
				model.addAttribute("message", "info");
				model.addAttribute("messageText", "<b>Record not found</b>");
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while getObjectList: ",e);
		}

		return listCandidateTestReportViewModel;
	}

	/**
	 * Works like getObjectList but passes searchText.toString() as the username filter. A null
	 * searchText throws inside the try, so the method returns null. The unchecked cast succeeds
	 * because the elements are always CandidateTestReportViewModel, so callers must choose T to
	 * match.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T, E> List<T> getObjectListForSearchString(final int start,
			Pagination pagination, final E searchText, Model model)
			throws Exception {
		List<CandidateTestReportViewModel> listCandidateTestReportViewModel = null;
		try {
			Map<String, Object> modelAttribute = new HashMap<String, Object>();
			modelAttribute = model.asMap();
			long examEventId = Long.parseLong(modelAttribute.get("examEventId")
					.toString());
			long collectionId = Long.parseLong(modelAttribute
					.get("collectionID").toString());
			listCandidateTestReportViewModel = pagination(start, pagination
					.getRecordsPerPage(), examEventId, collectionId,searchText.toString());

			if (listCandidateTestReportViewModel == null
					|| listCandidateTestReportViewModel.size() == 0) {
				model.addAttribute("errorclass", "notDisplayInfo");
				model.addAttribute("message", "info");
				model.addAttribute("messageText", "<b>Record not found</b>");
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while getObjectList: ",e);
		}

		return (List<T>) listCandidateTestReportViewModel;
	}

	/**
	 * Takes start and recordsPerPage first, unlike getCandidateTestReport, and reorders the
	 * arguments when it passes them on. Because getCandidateTestReport already catches its own
	 * errors, the result here is the list it returns.
	 */
	@Override
	public List<CandidateTestReportViewModel> pagination(int start,
			int recordsPerPage, long examEventId, long collectionID,String searchText) {

		List<CandidateTestReportViewModel> listCandidateTestReportViewModels = new ArrayList<CandidateTestReportViewModel>();
		try {

			listCandidateTestReportViewModels = getCandidateTestReport(
					examEventId, collectionID, start, recordsPerPage,searchText);

		} catch (Exception e) {
			LOGGER.error("Exception Occured while pagination CandidateTestReportViewModel: ",e);
		}
		return listCandidateTestReportViewModels;
	}

	/**
	 * Uses the same join and row mapping as getCandidateTestReport but has no limit and no search
	 * filter, so it returns every matching candidate. A collectionid of 0 again means the query
	 * filters on the exam event only. Errors are logged, and the rows read so far are returned.
	 */
	@Override
	public List<CandidateTestReportViewModel> getCandidateTestReportWithoutPagination(
			long examEventId, long collectionid) {
		List<CandidateTestReportViewModel> listCandidateTestReportViewModels = new ArrayList<CandidateTestReportViewModel>();
		Connection dbConnection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String fetchCandidateByuserRoleSQL = "";
		try {

			if (collectionid == 0) {
				fetchCandidateByuserRoleSQL =
						new StringBuilder(
								"SELECT C.CANDIDATEID, C.CANDIDATEFIRSTNAME, C.CANDIDATELASTNAME,  C.CANDIDATEUSERNAME, C.CANDIDATECODE  ,C.CANDIDATEPASSWORD ,C.CANDIDATEPHOTO from CANDIDATE C INNER JOIN CANDIDATECOLLECTIONASSOCIATION CDA ON CDA.FKCANDIDATEID = C.CANDIDATEID WHERE  CDA.FKEXAMEVENTID=")
								.append(examEventId).toString();
			} else {
				fetchCandidateByuserRoleSQL =
						new StringBuilder(
								"SELECT C.CANDIDATEID, C.CANDIDATEFIRSTNAME, C.CANDIDATELASTNAME,  C.CANDIDATEUSERNAME, C.CANDIDATECODE  ,C.CANDIDATEPASSWORD ,C.CANDIDATEPHOTO from CANDIDATE C  INNER JOIN CANDIDATECOLLECTIONASSOCIATION CDA ON CDA.FKCANDIDATEID = C.CANDIDATEID WHERE  CDA.FKCOLLECTIONID=")
								.append(collectionid)
								.append(" AND CDA.FKEXAMEVENTID=")
								.append(examEventId).toString();
			}
			dbConnection = icrud.getConnection();
			preparedStatement = dbConnection
					.prepareStatement(fetchCandidateByuserRoleSQL);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				CandidateTestReportViewModel objCandidateTestReportViewModel = new CandidateTestReportViewModel();
				Candidate objCandidate = new Candidate();
				objCandidate.setCandidateID(rs.getLong("C.CANDIDATEID"));
				objCandidate.setCandidateFirstName(rs
						.getString("C.CANDIDATEFIRSTNAME"));
				objCandidate.setCandidateLastName(rs
						.getString("C.CANDIDATELASTNAME"));
				objCandidate.setCandidateUserName(rs
						.getString("C.CANDIDATEUSERNAME"));
				objCandidate.setCandidateCode(rs.getString("C.CANDIDATECODE"));
				objCandidate.setCandidatePassword(rs
						.getString("C.CANDIDATEPASSWORD"));
				objCandidate.setCandidatePhoto(rs.getString("C.CANDIDATEPHOTO"));
				objCandidateTestReportViewModel.setCandidate(objCandidate);
				listCandidateTestReportViewModels
						.add(objCandidateTestReportViewModel);
			}
		} catch (Exception e) {
			LOGGER.error(CONNECTIONCLOSEEXCEPTION +" -getCandidateTestReportWithoutPagination: " ,e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs=null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getCandidateTestReport: " ,e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement=null;
				}
			} catch (SQLException e) {
				LOGGER.error(STATEMENTCLOSEEXCEPTION +" -getCandidateTestReportWithoutPagination: " ,e);
			}
			try {
				if (dbConnection != null) {
					dbConnection.close();
					dbConnection=null;
				}
			} catch (SQLException e) {
				LOGGER.error(CONNECTIONCLOSEEXCEPTION +" -getCandidateTestReportWithoutPagination: " ,e);
			}

		}
		return listCandidateTestReportViewModels;
	}

}
