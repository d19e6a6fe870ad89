/*
 * Builds a confidence-level report for group-enabled exam events. It lists the exam events and
 * papers a user can pick from. For a chosen event and paper, it counts each candidate exam's item
 * associations by confidence level (0, 1 or 2) and by correctness. The counts go either into
 * view-model lists, whole or one page at a time through an offset,count limit clause, or into an
 * .xlsx workbook that is streamed to the HTTP response. Each query method gets its own connection
 * from icrud, builds its SQL by appending the numeric ids, maps the rows, and closes the result
 * set, statement and connection in finally, logging failures instead of throwing them.
 * getObjectList reads the event and paper ids from the Spring model and calls the paged query.
 */
package mkcl.oesclient.group.services;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mkcl.oesclient.commons.utilities.Pagination;
import mkcl.oesclient.commons.utilities.PaginationHelper;
import mkcl.oesclient.viewmodel.PeerAssessmentRptViewModel;
import mkcl.oespcs.model.ExamEvent;
import mkcl.oespcs.model.Paper;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ui.Model;

/**
 * Keeps no per-request state: the only instance field is the data-access helper, and every query
 * method opens and closes its own connection through it.
 */
public class PeerAssessmentReportServiceImpl extends PaginationHelper implements IPeerAssessmentReportService {

	private static final Logger LOGGER = LoggerFactory.getLogger(PeerAssessmentReportServiceImpl.class);
	/**
	 * Used only for getConnection; each method closes the connection it receives in its own
	 * finally block.
	 */
	private ISqlOperation icrud = new ISqlOperationImpl();

	/**
	 * Returns non-deleted, group-enabled events with only id, code, name, description and start
	 * and end dates filled in. Any exception is logged and the list is returned as built so far,
	 * so callers get an empty or partial list and never null.
	 */
	@Override
	public List<ExamEvent> getgroupEnabledExamEventList() {
		ExamEvent examEvent = null;
		List<ExamEvent> examEventList = new ArrayList<ExamEvent>();
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// Both flags are compared as quoted strings, so the columns are matched against the
			// text values '0' and '1'.
			String fetchOneSql = "SELECT * FROM EXAMEVENT WHERE DELETED='0'"
					+ " AND ISGROUPENABLED='1'";
			con = icrud.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			rs = preparedStatement.executeQuery();
			// Makes one new ExamEvent per row; date columns are read with getDate, so only the
			// date part is kept.
			while (rs.next()) {
				examEvent = new ExamEvent();
				examEvent.setExamEventID(rs.getLong("EXAMEVENTID"));
				examEvent.setExamEventCode(rs.getString("EXAMEVENTCODE"));
				examEvent.setName(rs.getString("NAME"));
				examEvent.setDescription(rs.getString("DESCRIPTION"));
				examEvent.setStartDate(rs.getDate("STARTDATE"));
				examEvent.setEndDate(rs.getDate("ENDDATE"));
				examEventList.add(examEvent);
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching getgroupEnabledExamEventList: ", e);
		} finally {
			// Each close has its own try so that a failure closing the result set still lets the
			// statement and then the connection be closed, in that order.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getgroupEnabledExamEventList: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getgroupEnabledExamEventList: ", e);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-getgroupEnabledExamEventList: ", e);
			}
		}
		return examEventList;
	}

	/**
	 * Returns the papers linked to the event through a non-deleted EXAMEVENTPAPERDETAILS row whose
	 * ASSESSMENTTYPE is 1 or 2. Only the id and name are set on each Paper. Failures are logged
	 * and give an empty or partial list.
	 */
	@Override
	public List<Paper> getPaperList(long examEventID) {
		Paper paper = null;
		List<Paper> paperList = new ArrayList<Paper>();
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// examEventID is a long, so only its digits go into the SQL; for example, 42 yields
			// "... AND EXAMEVENTID=42 AND ASSESSMENTTYPE IN (1,2) AND EVPD.DELETED =0".
			String fetchOneSql = new StringBuilder("SELECT * FROM PAPER P ")
					.append("INNER JOIN EXAMEVENTPAPERDETAILS EVPD ON EVPD.FKPAPERID=P.PAPERID AND ")
					.append(" EXAMEVENTID=").append(examEventID)
					.append(" AND ASSESSMENTTYPE IN (1,2)").append(" AND EVPD.DELETED =0").toString();
			con = icrud.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			rs = preparedStatement.executeQuery();
			// A paper linked more than once to the event through several detail rows would appear
			// once per link, because there is no DISTINCT here.
			while (rs.next()) {
				paper = new Paper();
				paper.setPaperID(rs.getLong("PAPERID"));
				paper.setName(rs.getString("NAME"));
				paperList.add(paper);
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching getPaperList: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getPaperList: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getPaperList: ", e);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-getPaperList: ", e);
			}
		}
		return paperList;
	}

	/**
	 * Unpaged report without event or paper names: one row per candidate exam in the given event
	 * and paper, with six counts split by CONFIDENCELEVEL 0, 1 and 2 and by ISCORRECT 1 and 0,
	 * plus a total. Errors are logged and give an empty or partial list.
	 */
	@Override
	public List<PeerAssessmentRptViewModel> getPeerAssessmentReport(long examEventID, long paperID) {
		List<PeerAssessmentRptViewModel> peerAssessmentRptViewModelList = new ArrayList<PeerAssessmentRptViewModel>();
		PeerAssessmentRptViewModel peerAssessmentRptViewModel = null;
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			// The join to CANDIDATEITEMASSOCIATION yields one row per associated item, and every
			// selected column is the same for a given candidate exam, so DISTINCT reduces the
			// result to one row per candidate exam; candidate exams with no associations are not
			// returned at all.
			String fetchOneSql = new StringBuilder("SELECT DISTINCT CE.CANDIDATEEXAMID, C.CANDIDATEFIRSTNAME,")
					.append("C.CANDIDATEMIDDLENAME, C.CANDIDATELASTNAME ,C.CANDIDATEUSERNAME,")
					.append("(SELECT COUNT(*) FROM    CANDIDATEITEMASSOCIATION CIAI WHERE CIAI.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID ")
					.append("AND CONFIDENCELEVEL =0 AND ISCORRECT =1) FULL_R_ITEM, ")
					.append("(SELECT COUNT(*) FROM    CANDIDATEITEMASSOCIATION CIAI WHERE CIAI.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID ")
					.append("AND ISCORRECT =0 AND CONFIDENCELEVEL =0)FULL_W_ITEM, ")
					.append("(SELECT COUNT(*) FROM    CANDIDATEITEMASSOCIATION CIAI WHERE CIAI.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID ")
					.append("AND CONFIDENCELEVEL =1 AND ISCORRECT =1) PARTIAL_R_ITEM,")
					.append("(SELECT COUNT(*) FROM    CANDIDATEITEMASSOCIATION CIAI WHERE CIAI.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID ")
					.append("AND ISCORRECT =0 AND CONFIDENCELEVEL =1) PARTIAL_W_ITEM,")
					.append("(SELECT COUNT(*) FROM    CANDIDATEITEMASSOCIATION CIAI WHERE CIAI.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID ")
					.append("AND CONFIDENCELEVEL =2 AND ISCORRECT =1) LOW_R_ITEM, ")
					.append("(SELECT COUNT(*) FROM    CANDIDATEITEMASSOCIATION CIAI WHERE CIAI.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID ")
					.append("AND ISCORRECT =0 AND CONFIDENCELEVEL =2 )LOW_W_ITEM,")
					.append("(SELECT COUNT(*) FROM    CANDIDATEITEMASSOCIATION CIAI WHERE CIAI.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID) ")
					.append("TOTLE_ITEM FROM CANDIDATEEXAM CE ")
					.append("INNER JOIN CANDIDATE C ON CE.FKCANDIDATEID=C.CANDIDATEID ")
					.append("INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID ")
					.append("WHERE FKEXAMEVENTID=").append(examEventID)
					.append(" AND ").append("FKPAPERID=").append(paperID).toString();
			// The query text is complete before prepareStatement, and no parameters are bound; the
			// statement only runs the built string.
			con = icrud.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			rs = preparedStatement.executeQuery();

			// Worked example: an exam with three items at level 0 correct, one at level 0 wrong
			// and one at level 2 correct gives FULL_R_ITEM 3, FULL_W_ITEM 1, LOW_R_ITEM 1, the
			// other counts 0 and TOTLE_ITEM 5. The total has no filter, so the six counts sum to
			// it only when every association has one of those level and correctness values.
			while (rs.next()) {
				peerAssessmentRptViewModel = new PeerAssessmentRptViewModel();
				peerAssessmentRptViewModel.setCandidateExamID(rs.getLong("CANDIDATEEXAMID"));
				peerAssessmentRptViewModel.setCandidateFirstName(rs.getString("CANDIDATEFIRSTNAME"));
				peerAssessmentRptViewModel.setCandidateMiddleName(rs.getString("CANDIDATEMIDDLENAME"));
				peerAssessmentRptViewModel.setCandidateLastName(rs.getString("CANDIDATELASTNAME"));
				peerAssessmentRptViewModel.setCandidateUserName(rs.getString("CANDIDATEUSERNAME"));
				// The column labels read here must match the aliases in the query above; renaming
				// an alias without changing its getInt call would throw and end the loop early.
				peerAssessmentRptViewModel.setFullConf_RightAttps(rs.getInt("FULL_R_ITEM"));
				peerAssessmentRptViewModel.setFullConf_WrongAttps(rs.getInt("FULL_W_ITEM"));
				peerAssessmentRptViewModel.setPartialConf_RightAttps(rs.getInt("PARTIAL_R_ITEM"));
				peerAssessmentRptViewModel.setPartialConf_WrongAttps(rs.getInt("PARTIAL_W_ITEM"));
				peerAssessmentRptViewModel.setLowConf_RightAttps(rs.getInt("LOW_R_ITEM"));
				peerAssessmentRptViewModel.setLowConf_WrongAttps(rs.getInt("LOW_W_ITEM"));
				peerAssessmentRptViewModel.setTotleItems(rs.getInt("TOTLE_ITEM"));
				peerAssessmentRptViewModelList.add(peerAssessmentRptViewModel);
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while fetching getPeerAssessmentReport: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getPeerAssessmentReport: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getPeerAssessmentReport: ", e);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-getPaperList: ", e);
			}
		}
		return peerAssessmentRptViewModelList;
	}

	/**
	 * Same per-candidate counts as getPeerAssessmentReport, plus paper and event names from two
	 * extra joins, limited to one page. start is a row offset and recordsPerPage a row count; for
	 * example, start 20 and recordsPerPage 10 return the 21st to 30th rows.
	 */
	public List<PeerAssessmentRptViewModel> getPeerAssessmentList(long examEventID, long paperID, int start,
			int recordsPerPage) {
		List<PeerAssessmentRptViewModel> peerAssessmentRptViewModelList = new ArrayList<PeerAssessmentRptViewModel>();
		PeerAssessmentRptViewModel peerAssessmentRptViewModel = null;
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		
		// The query is built before the try, from primitives only, so building it cannot raise a
		// checked exception; the limit clause is appended last, after the WHERE filters.
		StringBuffer queryStr=new StringBuffer("SELECT DISTINCT P.NAME AS PAPERNAME, E.NAME AS EXAMEVENTNAME,CE.CANDIDATEEXAMID, ")
																		.append("C.CANDIDATEFIRSTNAME,C.CANDIDATEMIDDLENAME, C.CANDIDATELASTNAME ,")
																		.append("C.CANDIDATEUSERNAME,(SELECT COUNT(*) FROM    CANDIDATEITEMASSOCIATION CIAI ")
																		.append("WHERE CIAI.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID AND CONFIDENCELEVEL =0 ")
																		.append("AND ISCORRECT =1) FULL_R_ITEM, ")
																		.append("(SELECT COUNT(*) FROM    CANDIDATEITEMASSOCIATION CIAI WHERE CIAI.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID ")
																		.append("AND ISCORRECT =0 AND CONFIDENCELEVEL =0)FULL_W_ITEM, ")
																		.append("(SELECT COUNT(*) FROM    CANDIDATEITEMASSOCIATION CIAI WHERE CIAI.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID ")
																		.append("AND CONFIDENCELEVEL =1 AND ISCORRECT =1) PARTIAL_R_ITEM,")
																		.append("(SELECT COUNT(*) FROM    CANDIDATEITEMASSOCIATION CIAI WHERE CIAI.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID ")
																		.append("AND ISCORRECT =0 AND CONFIDENCELEVEL =1) PARTIAL_W_ITEM,")
																		.append("(SELECT COUNT(*) FROM    CANDIDATEITEMASSOCIATION CIAI WHERE CIAI.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID ")
																		.append("AND CONFIDENCELEVEL =2 AND ISCORRECT =1) LOW_R_ITEM, ")
																		.append("(SELECT COUNT(*) FROM    CANDIDATEITEMASSOCIATION CIAI WHERE CIAI.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID ")
																		.append("AND ISCORRECT =0 AND CONFIDENCELEVEL =2 )LOW_W_ITEM,")
																		.append("(SELECT COUNT(*) FROM    CANDIDATEITEMASSOCIATION CIAI WHERE CIAI.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID) ")
																		.append("TOTLE_ITEM FROM CANDIDATEEXAM CE ")
																		.append("INNER JOIN CANDIDATE C ON CE.FKCANDIDATEID=C.CANDIDATEID ")
																		.append("INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID ")
																		.append("INNER JOIN PAPER P ON P.PAPERID=FKPAPERID  INNER JOIN EXAMEVENT E ON E.EXAMEVENTID=CE.FKEXAMEVENTID ")
																		.append("WHERE FKEXAMEVENTID=").append(examEventID).append(" AND ").append("FKPAPERID=")
																		.append(paperID)
																		.append(" limit ")
																		.append(start)
																		.append(",")
																		.append(recordsPerPage);
		try {
			// From here on the method matches getPeerAssessmentReport, except that the result also
			// includes the paper and event names.
			String fetchOneSql = queryStr.toString();
			con = icrud.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			rs = preparedStatement.executeQuery();

			// Every row carries the same paper and event names, because the WHERE clause fixes
			// both ids.
			while (rs.next()) {
				peerAssessmentRptViewModel = new PeerAssessmentRptViewModel();
				peerAssessmentRptViewModel.setPaperName(rs.getString("PAPERNAME"));
				peerAssessmentRptViewModel.setExamEventName(rs.getString("EXAMEVENTNAME"));
				peerAssessmentRptViewModel.setCandidateExamID(rs.getLong("CANDIDATEEXAMID"));
				peerAssessmentRptViewModel.setCandidateFirstName(rs.getString("CANDIDATEFIRSTNAME"));
				peerAssessmentRptViewModel.setCandidateMiddleName(rs.getString("CANDIDATEMIDDLENAME"));
				peerAssessmentRptViewModel.setCandidateLastName(rs.getString("CANDIDATELASTNAME"));
				peerAssessmentRptViewModel.setCandidateUserName(rs.getString("CANDIDATEUSERNAME"));
				peerAssessmentRptViewModel.setFullConf_RightAttps(rs.getInt("FULL_R_ITEM"));
				peerAssessmentRptViewModel.setFullConf_WrongAttps(rs.getInt("FULL_W_ITEM"));
				peerAssessmentRptViewModel.setPartialConf_RightAttps(rs.getInt("PARTIAL_R_ITEM"));
				peerAssessmentRptViewModel.setPartialConf_WrongAttps(rs.getInt("PARTIAL_W_ITEM"));
				peerAssessmentRptViewModel.setLowConf_RightAttps(rs.getInt("LOW_R_ITEM"));
				peerAssessmentRptViewModel.setLowConf_WrongAttps(rs.getInt("LOW_W_ITEM"));
				peerAssessmentRptViewModel.setTotleItems(rs.getInt("TOTLE_ITEM"));
				peerAssessmentRptViewModelList.add(peerAssessmentRptViewModel);
			}
		} catch (Exception e) {
			LOGGER.error("Error occured in getExcelForConfidenceReport: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getExcelForConfidenceReport: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getExcelForConfidenceReport: ", e);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-getExcelForConfidenceReport: ", e);
			}
		}
		return peerAssessmentRptViewModelList;
	}

	/**
	 * Builds the full unpaged report as a spreadsheet and writes it to the response as an
	 * attachment. Returns false only when an exception is caught. When the query finds no rows it
	 * still returns true and writes nothing to the response, so callers must handle that case
	 * themselves.
	 */
	public boolean getExcelForConfidenceReport(long examEventID, long paperID, HttpServletRequest request,
			HttpServletResponse response) {

		List<PeerAssessmentRptViewModel> peerAssessmentRptViewModelList = new ArrayList<PeerAssessmentRptViewModel>();
		PeerAssessmentRptViewModel peerAssessmentRptViewModel = null;
		ResultSet rs = null;
		String candidateName = null;
		String candidateUserName = null;
		String candidateMiddleName = null;
		String candidateLastName = null;
		int fullConfi_Right = 0;
		int fullConfi_Wrong = 0;
		int partialConfi_Right = 0;
		int partialConfi_Wrong = 0;
		int lowConfi_Right = 0;
		int lowConfi_Wrong = 0;
		int totleItem = 0;
		// The whole workbook is first written into this in-memory buffer, and the bytes are copied
		// to the response only afterwards.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Current sheet row index; for data rows it is the record's row, and while the header is
		// written it moves between the two header rows.
		int k = 0;
		Connection con = null;
		PreparedStatement preparedStatement = null;
		try {
			String fetchOneSql = new StringBuilder("SELECT DISTINCT P.NAME AS PAPERNAME, E.NAME AS EXAMEVENTNAME,")
					.append("CE.CANDIDATEEXAMID, C.CANDIDATEFIRSTNAME,C.CANDIDATEMIDDLENAME, C.CANDIDATELASTNAME ,")
					.append("C.CANDIDATEUSERNAME,(SELECT COUNT(*) FROM    CANDIDATEITEMASSOCIATION CIAI ")
					.append("WHERE CIAI.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID AND CONFIDENCELEVEL =0 ")
					.append("AND ISCORRECT =1) FULL_R_ITEM, ")
					.append("(SELECT COUNT(*) FROM    CANDIDATEITEMASSOCIATION CIAI WHERE CIAI.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID ")
					.append("AND ISCORRECT =0 AND CONFIDENCELEVEL =0)FULL_W_ITEM, ")
					.append("(SELECT COUNT(*) FROM    CANDIDATEITEMASSOCIATION CIAI WHERE CIAI.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID ")
					.append("AND CONFIDENCELEVEL =1 AND ISCORRECT =1) PARTIAL_R_ITEM,")
					.append("(SELECT COUNT(*) FROM    CANDIDATEITEMASSOCIATION CIAI WHERE CIAI.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID ")
					.append("AND ISCORRECT =0 AND CONFIDENCELEVEL =1) PARTIAL_W_ITEM,")
					.append("(SELECT COUNT(*) FROM    CANDIDATEITEMASSOCIATION CIAI WHERE CIAI.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID ")
					.append("AND CONFIDENCELEVEL =2 AND ISCORRECT =1) LOW_R_ITEM, ")
					.append("(SELECT COUNT(*) FROM    CANDIDATEITEMASSOCIATION CIAI WHERE CIAI.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID ")
					.append("AND ISCORRECT =0 AND CONFIDENCELEVEL =2 )LOW_W_ITEM,")
					.append("(SELECT COUNT(*) FROM    CANDIDATEITEMASSOCIATION CIAI WHERE CIAI.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID) ")
					.append("TOTAL_ITEM FROM CANDIDATEEXAM CE ")
					.append("INNER JOIN CANDIDATE C ON CE.FKCANDIDATEID=C.CANDIDATEID ")
					.append("INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID ")
					.append("INNER JOIN PAPER P ON P.PAPERID=FKPAPERID  ")
					.append("INNER JOIN EXAMEVENT E ON E.EXAMEVENTID=CE.FKEXAMEVENTID ")
					.append("WHERE FKEXAMEVENTID=").append(examEventID).append(" AND ").append("FKPAPERID=")
					.append(paperID).toString();
			con = icrud.getConnection();
			preparedStatement = con.prepareStatement(fetchOneSql);
			rs = preparedStatement.executeQuery();

			while (rs.next()) {
				peerAssessmentRptViewModel = new PeerAssessmentRptViewModel();
				peerAssessmentRptViewModel.setPaperName(rs.getString("PAPERNAME"));
				peerAssessmentRptViewModel.setExamEventName(rs.getString("EXAMEVENTNAME"));
				peerAssessmentRptViewModel.setCandidateExamID(rs.getLong("CANDIDATEEXAMID"));
				peerAssessmentRptViewModel.setCandidateFirstName(rs.getString("CANDIDATEFIRSTNAME"));
				peerAssessmentRptViewModel.setCandidateMiddleName(rs.getString("CANDIDATEMIDDLENAME"));
				peerAssessmentRptViewModel.setCandidateLastName(rs.getString("CANDIDATELASTNAME"));
				peerAssessmentRptViewModel.setCandidateUserName(rs.getString("CANDIDATEUSERNAME"));
				peerAssessmentRptViewModel.setFullConf_RightAttps(rs.getInt("FULL_R_ITEM"));
				peerAssessmentRptViewModel.setFullConf_WrongAttps(rs.getInt("FULL_W_ITEM"));
				peerAssessmentRptViewModel.setPartialConf_RightAttps(rs.getInt("PARTIAL_R_ITEM"));
				peerAssessmentRptViewModel.setPartialConf_WrongAttps(rs.getInt("PARTIAL_W_ITEM"));
				peerAssessmentRptViewModel.setLowConf_RightAttps(rs.getInt("LOW_R_ITEM"));
				peerAssessmentRptViewModel.setLowConf_WrongAttps(rs.getInt("LOW_W_ITEM"));
				// This query aliases the total as TOTAL_ITEM, unlike the other queries, so this
				// label must stay in step with this query's alias.
				peerAssessmentRptViewModel.setTotleItems(rs.getInt("TOTAL_ITEM"));
				peerAssessmentRptViewModelList.add(peerAssessmentRptViewModel);
			}
			// The spreadsheet is built only when there is at least one record. The event and paper
			// names come from the first record, since the WHERE filters make them the same on
			// every row.
			if (peerAssessmentRptViewModelList.size() > 0) {
				String examEventName = peerAssessmentRptViewModelList.get(0).getExamEventName();
				String paperName = peerAssessmentRptViewModelList.get(0).getPaperName();
				// A streaming workbook that keeps 100 rows in memory and flushes older rows to
				// temporary files; dispose below removes those files.
				SXSSFWorkbook workbook = new SXSSFWorkbook(100);
				Sheet sh = workbook.createSheet();
				sh.createRow(0);
				Cell cell0 = null;
				Cell cell1 = null;
				Cell cell2 = null;
				Cell cell3 = null;
				Cell cell4 = null;
				Cell cell5 = null;
				Cell cell6 = null;
				Cell cell7 = null;
				Cell cell8 = null;
				CellStyle cellStyle = workbook.createCellStyle();
				cellStyle.setFont(getFontWithBlackColorForMainHeader(workbook));
				cellStyle.setAlignment(CellStyle.ALIGN_LEFT);
				cellStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
				// Creates title-styled cells in columns 0 to 7 of row 0. Only cell 0 receives the
				// title text, and the sheet is renamed to the same text on that pass.
				for (int i = 0; i < 8; i++) {
					cell0 = sh.getRow(0).createCell(i);
					cell0.setCellStyle(cellStyle);
					if (i == 0) {
						workbook.setSheetName(0, "Confidence Level Report");
						cell0.setCellValue("Confidence Level Report");
					}
				}
				// Merges rows 0 to 1 across columns 0 to 8 into a single title block above the
				// event and paper lines.
				sh.addMergedRegion(new CellRangeAddress(0, 1, 0, 8));
				CellStyle cellStyle1 = workbook.createCellStyle();
				cellStyle1.setFont(getFontWithBlackColor(workbook));
				// Row 2 holds "Exam Event : " plus the name and row 3 holds "Paper : " plus the
				// name, each merged across columns 0 to 8.
				sh.createRow(2).createCell(0).setCellValue(new StringBuilder("Exam Event : ").append(examEventName).toString());
				sh.getRow(2).getCell(0).setCellStyle(cellStyle1);
				sh.addMergedRegion(new CellRangeAddress(2, 2, 0, 8));
				CellStyle cellStyle2 = workbook.createCellStyle();
				cellStyle2.setFont(getFontWithBlackColor(workbook));
				sh.createRow(3).createCell(0).setCellValue(new StringBuilder("Paper : ").append(paperName).toString());
				sh.getRow(3).getCell(0).setCellStyle(cellStyle2);
				sh.addMergedRegion(new CellRangeAddress(3, 3, 0, 8));
				// Bordered bold style for the header cells. It is also set on the empty companion
				// cells inside each merged header region, so the merged area shows borders on all
				// its sides.
				CellStyle cellStyleSubHeader = workbook.createCellStyle();
				cellStyleSubHeader.setBorderLeft(CellStyle.BORDER_THIN);
				cellStyleSubHeader.setBorderRight(CellStyle.BORDER_THIN);
				cellStyleSubHeader.setBorderTop(CellStyle.BORDER_THIN);
				cellStyleSubHeader.setBorderBottom(CellStyle.BORDER_THIN);
				cellStyleSubHeader.setFont(getFontWithBlackColor(workbook));
				XSSFDataFormat df = (XSSFDataFormat) workbook.createDataFormat();
				CellStyle dfcs = workbook.createCellStyle();
				dfcs.setDataFormat(df.getFormat("dd-mmm-yy"));
				PeerAssessmentRptViewModel assessmentRptViewModel = null;
				// The loop runs one step past the list size: j equal to 0 writes the two-row
				// column header, and each j from 1 up writes record j-1.
				for (int j = 0; j <= peerAssessmentRptViewModelList.size(); j++) {
					if (j != 0) {
						assessmentRptViewModel = new PeerAssessmentRptViewModel();
						assessmentRptViewModel = peerAssessmentRptViewModelList.get(j - 1);
					}
					// Row arithmetic: j=0 gives k=4, and the header takes rows 4 and 5; j=1 gives
					// 4+1+1=6; in general record j-1 lands on row j+5. The extra +1 skips the
					// second header row.
					k = j + 4;
					if (j != 0) {
						k = k + 1;
					}
					// The following code is used for create row and cell start from 4
					sh.createRow(k);
					// The second header row must exist before the code below creates cells in it
					// for the vertical merges and the sub-labels.
					if (j == 0) {
						sh.createRow(k + 1);
					}
					cell0 = sh.getRow(k).createCell(0);
					if (j == 0) {
						cell0.setCellValue("Candidate Name");
						cell0.setCellStyle(cellStyleSubHeader);
						Cell cellFull0 = sh.getRow(k + 1).createCell(0);
						cellFull0.setCellStyle(cellStyleSubHeader);
						// Columns 0 and 1 of the header span rows 4 and 5 vertically, because they
						// have no Right/Wrong sub-labels.
						sh.addMergedRegion(new CellRangeAddress(k, k + 1, 0, 0));
						cell0.setCellStyle(cellStyleSubHeader);
					} else {
						// The name is first, then middle, then last, joined by spaces, with the
						// middle part left out when it is null; for example, "Asha", null and
						// "Rao" give "Asha Rao". Java string concatenation writes a null first or
						// last name as the text "null".
						candidateName = assessmentRptViewModel.getCandidateFirstName();
						candidateMiddleName = assessmentRptViewModel.getCandidateMiddleName();
						candidateLastName = assessmentRptViewModel.getCandidateLastName();
						if (candidateMiddleName != null) {
							candidateName = candidateName + " " + candidateMiddleName;
						}
						candidateName = candidateName + " " + candidateLastName;
						cell0.setCellValue(candidateName);
					}
					cell1 = sh.getRow(k).createCell(1);
					if (j == 0) {
						cell1.setCellValue("User Name");
						cell1.setCellStyle(cellStyleSubHeader);
						Cell cellFull0 = sh.getRow(k + 1).createCell(1);
						cellFull0.setCellStyle(cellStyleSubHeader);
						sh.addMergedRegion(new CellRangeAddress(k, k + 1, 1, 1));
					} else {
						candidateUserName = assessmentRptViewModel.getCandidateUserName();
						cell1.setCellValue(candidateUserName);
					}
					// Header only: the "Full Confidence" group title goes on row 4 and is merged
					// over columns 2 and 3. k is then raised to 5, so the Right and Wrong labels
					// below land on the second header row.
					if (j == 0) {
						Cell cellFullC = sh.getRow(k).createCell(2);
						cellFullC.setCellValue("Full Confidence");
						cellFullC.setCellStyle(cellStyleSubHeader);
						Cell cellFull0 = sh.getRow(k).createCell(3);
						cellFull0.setCellStyle(cellStyleSubHeader);
						sh.addMergedRegion(new CellRangeAddress(k, k, 2, 3));
						k = k + 1;
					}
					// For data rows k was not changed above, so every count is written on the
					// record's own row.
					cell2 = sh.getRow(k).createCell(2);
					if (j == 0) {
						cell2.setCellValue("Right");
						cell2.setCellStyle(cellStyleSubHeader);
					} else {
						fullConfi_Right = assessmentRptViewModel.getFullConf_RightAttps();
						cell2.setCellValue(fullConfi_Right);
					}
					cell3 = sh.getRow(k).createCell(3);
					if (j == 0) {
						cell3.setCellValue("Wrong");
						cell3.setCellStyle(cellStyleSubHeader);
					} else {
						fullConfi_Wrong = assessmentRptViewModel.getFullConf_WrongAttps();
						cell3.setCellValue(fullConfi_Wrong);
					}
					if (j == 0) {
						// k goes back to row 4 for the next group title and then up to 5 again for
						// its sub-labels. The low-confidence group repeats the same steps for
						// columns 6 and 7.
						k = k - 1;
						Cell cellFullC = sh.getRow(k).createCell(4);
						cellFullC.setCellValue("Partial Confidence");
						cellFullC.setCellStyle(cellStyleSubHeader);
						Cell cellFull0 = sh.getRow(k).createCell(5);
						cellFull0.setCellStyle(cellStyleSubHeader);
						sh.addMergedRegion(new CellRangeAddress(k, k, 4, 5));
						k = k + 1;
					}

					cell4 = sh.getRow(k).createCell(4);
					if (j == 0) {
						cell4.setCellValue("Right");
						cell4.setCellStyle(cellStyleSubHeader);
					} else {
						partialConfi_Right = assessmentRptViewModel.getPartialConf_RightAttps();
						cell4.setCellValue(partialConfi_Right);
					}
					cell5 = sh.getRow(k).createCell(5);
					if (j == 0) {
						cell5.setCellValue("Wrong");
						cell5.setCellStyle(cellStyleSubHeader);
					} else {
						partialConfi_Wrong = assessmentRptViewModel.getPartialConf_WrongAttps();
						cell5.setCellValue(partialConfi_Wrong);
					}
					if (j == 0) {
						k = k - 1;
						Cell cellFullC = sh.getRow(k).createCell(6);
						cellFullC.setCellValue("Low Confidence");
						cellFullC.setCellStyle(cellStyleSubHeader);
						Cell cellFull0 = sh.getRow(k).createCell(7);
						cellFull0.setCellStyle(cellStyleSubHeader);
						sh.addMergedRegion(new CellRangeAddress(k, k, 6, 7));
						k = k + 1;
					}
					cell6 = sh.getRow(k).createCell(6);
					if (j == 0) {
						cell6.setCellValue("Right");
						cell6.setCellStyle(cellStyleSubHeader);
					} else {
						lowConfi_Right = assessmentRptViewModel.getLowConf_RightAttps();
						cell6.setCellValue(lowConfi_Right);
					}
					cell7 = sh.getRow(k).createCell(7);
					if (j == 0) {
						cell7.setCellValue("Wrong");
						cell7.setCellStyle(cellStyleSubHeader);
					} else {
						lowConfi_Wrong = assessmentRptViewModel.getLowConf_WrongAttps();
						cell7.setCellValue(lowConfi_Wrong);
					}
					if (j == 0) {
						// k returns to row 4 so that "Total Question" starts on the first header
						// row and can be merged down over rows 4 and 5 in column 8.
						k = k - 1;
					}
					cell8 = sh.getRow(k).createCell(8);
					if (j == 0) {
						cell8.setCellValue("Total Question");
						cell8.setCellStyle(cellStyleSubHeader);
						Cell cellFull0 = sh.getRow(k + 1).createCell(8);
						cellFull0.setCellStyle(cellStyleSubHeader);
						sh.addMergedRegion(new CellRangeAddress(k, k + 1, 8, 8));
					} else {
						totleItem = assessmentRptViewModel.getTotleItems();
						cell8.setCellValue(totleItem);
					}

				} // for loop end;
				// The workbook is written before the response headers are set, so a failure while
				// writing leaves the response unchanged; dispose must come after write.
				workbook.write(bos);
				workbook.dispose();
				byte[] bytes = bos.toByteArray();
				// For example, paperID 7 gives the download name ConfidenceLevelReport_7.xlsx.
				response.setContentType("application/vnd.ms-excel");
				response.setHeader("Content-Disposition",
						new StringBuilder("attachment; filename=\"ConfidenceLevelReport_").append(paperID).append(".xlsx\"")
								.toString());
				// The buffered bytes are written in one call and the stream is closed, which ends
				// the response body.
				ServletOutputStream servletOutputStream = response.getOutputStream();
				servletOutputStream.write(bytes);
				servletOutputStream.close();
			}
		} catch (Exception e) {
			LOGGER.error("Error occured in getExcelForConfidenceReport: ", e);
			// Any failure, whether in the query, in building the sheet or in writing the response,
			// returns false after being logged. The finally block below still closes the database
			// resources.
			return false;
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getExcelForConfidenceReport: ", e);
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getExcelForConfidenceReport: ", e);
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-getExcelForConfidenceReport: ", e);
			}
		}
		return true;
	}

	/**
	 * Bold 11-point Calibri used for the event and paper lines and for the column header. Each
	 * call creates a new Font in the workbook, so the three callers add three fonts.
	 */
	private Font getFontWithBlackColor(SXSSFWorkbook workbook) {
		Font font = workbook.createFont();
		font.setFontHeightInPoints((short) 11);
		font.setFontName("Calibri");
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		return font;
	}

	/**
	 * Bold 13-point Calibri, used only for the report title in row 0.
	 */
	private Font getFontWithBlackColorForMainHeader(SXSSFWorkbook workbook) {
		Font font = workbook.createFont();
		font.setFontHeightInPoints((short) 13);
		font.setFontName("Calibri");
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		return font;
	}

	/**
	 * Page loader that reads the ids from the model and runs the paged query. A missing
	 * examEventID or paperID attribute makes toString throw, and a non-numeric value makes
	 * parseLong throw. Either exception is logged and null is returned, because the list starts as
	 * null.
	 */
	@Override
	public List<PeerAssessmentRptViewModel> getObjectList(int start, Pagination pagination, Model model) {
		List<PeerAssessmentRptViewModel> peerAssessmentRptViewModelList = null;
		try {
			Map<String, Object> modelAttribute = new HashMap<String, Object>();
			modelAttribute = model.asMap();
			// Model attributes may be strings or numbers; going through toString and parseLong
			// accepts both, as long as the text is a plain integer.
			long examEventId = Long.parseLong(modelAttribute.get("examEventID").toString());
			long paperID = Long.parseLong(modelAttribute.get("paperID").toString());
			peerAssessmentRptViewModelList = getPeerAssessmentList(examEventId, paperID, start, pagination.getRecordsPerPage());
			// getPeerAssessmentList always returns a list, so in practice only the empty check
			// applies. In that case the model gets the attributes that the view uses to show
			// "Record not found".
			if (peerAssessmentRptViewModelList == null || peerAssessmentRptViewModelList.size() == 0) {
				model.addAttribute("errorclass", "notDisplayInfo");
				model.addAttribute("message", "info");
				model.addAttribute("messageText", "<b>Record not found</b>");
			}
		} catch (Exception e) {
			LOGGER.error("Exception Occured while getObjectList: ", e);
		}
		return peerAssessmentRptViewModelList;
	}

	/**
	 * Pagination variant that takes the offset from pagination.getStart() instead of a separate
	 * argument. Query failures are already logged inside getPeerAssessmentList. The catch here
	 * covers only failures in the pagination getters, which leave the initial empty list to be
	 * returned.
	 */
	public List<PeerAssessmentRptViewModel> getPaginationList(Pagination pagination, long examEventId, long paperID) {
		List<PeerAssessmentRptViewModel> peerAssessmentRptViewModelList = new ArrayList<PeerAssessmentRptViewModel>();
		try {
			peerAssessmentRptViewModelList = getPeerAssessmentList(examEventId, paperID,
					pagination.getStart(), pagination.getRecordsPerPage());
		} catch (Exception e) {
			LOGGER.error("Exception Occured while pagination confedenceReport: ", e);
		}
		return peerAssessmentRptViewModelList;
	}

}
