package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mkcl.oesclient.commons.utilities.ExamHelper;
import mkcl.oesclient.commons.utilities.Pagination;
import mkcl.oesclient.commons.utilities.PaginationHelper;
import mkcl.oesclient.model.Candidate;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.model.CandidateType;
import mkcl.oesclient.viewmodel.PaperSectionMarksViewModel;
import mkcl.oesclient.viewmodel.ResultAnalysisViewModel;
import mkcl.oespcs.model.ExamVenue;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ui.Model;

public class ResultAnalysisServicesImpl extends PaginationHelper implements
IResultAnalysisServices {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ResultAnalysisServicesImpl.class);

	private ISqlOperation icrudResultAnalysis = new ISqlOperationImpl();

	public List<PaperSectionMarksViewModel> getPaperSectionMarks(
			long examEventId, long paperId, int start, int end,
			String searchText) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Connection con = null;
		List<PaperSectionMarksViewModel> paperSectionMarksViewModelList = new ArrayList<PaperSectionMarksViewModel>();
		PaperSectionMarksViewModel paperSectionMarksViewModel = null;
		String decriptedTotMarks = "";
		try {
			con = icrudResultAnalysis.getConnection();
			String paperSql = new StringBuilder(
					"SELECT TOTALITEM FROM PAPER WHERE PAPERID=").append(
							paperId).toString();
			ps = con.prepareStatement(paperSql);
			rs = ps.executeQuery();
			int paperItems = 0;
			// If several rows match, the last one decides the item count.
			while (rs.next()) {
				paperItems = Integer.parseInt(AESHelper.decrypt(rs.getString(1),
						"0123456789abcdef"));
			}
			// one row per item, so the page bounds are scaled by the item count
			start = start * paperItems;
			// LIMIT takes an offset and a row count. For example, with start 2, a page size of 5
			// and 10 items, this gives LIMIT 20,50. If no PAPER row is found, paperItems stays 0,
			// the query gets LIMIT 0,0, and the list comes back empty.
			end = end * paperItems;
			rs.close();
			ps.close();
			String fetchSQL = "";
			boolean hasSearchText = searchText != null && !searchText.isEmpty();
			if (hasSearchText) {
				fetchSQL = new StringBuilder(
						"SELECT C.CANDIDATEUSERNAME,S.SECTIONNAME,CIA.MARKSOBTAINED,CE.ISEXAMCOMPLETED,C.CANDIDATECODE,CE.MARKSOBTAINED FROM CANDIDATEEXAM CE  INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID INNER JOIN SECTION S ON S.FKPAPERID=P.PAPERID INNER JOIN CANDIDATE C ON C.CANDIDATEID=CE.FKCANDIDATEID INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID= CE.CANDIDATEEXAMID AND CIA.FKSECTIONID=S.SECTIONID AND CIA.FKPARENTITEMID IS NULL WHERE CE.FKEXAMEVENTID=? AND CE.FKPAPERID=? AND CE.ATTEMPTNO=1 AND ATTEMPTDATE IS NOT NULL AND C.CANDIDATECODE LIKE ?")
						.append(" AND C.CANDIDATETYPE=")
						.append(CandidateType.Actual.ordinal())
						.append(" ORDER BY C.CANDIDATEUSERNAME,S.SEQUENCENO LIMIT ")
						.append(start).append(",")
						.append(end).toString();
			} else {
				fetchSQL = new StringBuilder(
						"SELECT C.CANDIDATEUSERNAME,S.SECTIONNAME,CIA.MARKSOBTAINED,CE.ISEXAMCOMPLETED,C.CANDIDATECODE,CE.MARKSOBTAINED FROM CANDIDATEEXAM CE  INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID INNER JOIN SECTION S ON S.FKPAPERID=P.PAPERID INNER JOIN CANDIDATE C ON C.CANDIDATEID=CE.FKCANDIDATEID INNER JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID= CE.CANDIDATEEXAMID AND CIA.FKSECTIONID=S.SECTIONID AND CIA.FKPARENTITEMID IS NULL WHERE CE.FKEXAMEVENTID=? AND CE.FKPAPERID=? AND CE.ATTEMPTNO=1 AND ATTEMPTDATE IS NOT NULL AND C.CANDIDATETYPE=")
						.append(CandidateType.Actual.ordinal())
						.append(" ORDER BY C.CANDIDATEUSERNAME,S.SEQUENCENO LIMIT ")
						.append(start).append(",")
						.append(end).toString();
			}
			ps = con.prepareStatement(fetchSQL);
			ps.setLong(1, examEventId);
			ps.setLong(2, paperId);
			if (hasSearchText) {
				// Wrapping in % matches the search text anywhere in the candidate code.
				ps.setString(3, "%" + searchText + "%");
			}
			rs = ps.executeQuery();

			String candUserName = "";
			String sectionName = "";
			Double totalMarks = 0.0;
			List<String> sectionNamelist = null;
			List<String> marksList = null;

			String finalSecName = null;
			Double finalTotalMarks = null;

			while (rs.next()) {

				// Rows arrive sorted by user name and then section order, so each candidate's rows
				// are contiguous. A change of user name closes the previous candidate's view model
				// before a new one is started.
				if (!candUserName.equals(rs.getString(1))) {
					if (paperSectionMarksViewModel != null) {
						// Appends the previous candidate's last section, which the section-change
						// branch below has not yet added. The contains check stops that section
						// from being added twice.
						if (finalSecName != null
								&& !sectionNamelist.contains(finalSecName)) {
							sectionNamelist.add(finalSecName);
							marksList.add(ExamHelper
									.formateMarks(finalTotalMarks.toString()));

							finalSecName = null;
							finalTotalMarks = null;
						}
						paperSectionMarksViewModel
								.setSectionNameList(sectionNamelist);
						paperSectionMarksViewModel
								.setSectionMarksList(marksList);
						paperSectionMarksViewModelList
								.add(paperSectionMarksViewModel);

						// Clearing the lists makes the section branch below create fresh lists for
						// the new candidate instead of appending to the previous candidate's.
						sectionNamelist = null;
						marksList = null;
						paperSectionMarksViewModel = null;

					}
					paperSectionMarksViewModel = new PaperSectionMarksViewModel();
					// The candidate-level marks are read only from the candidate's first row. A
					// null value leaves the section total unset.
					if (rs.getString(6) != null) {
						decriptedTotMarks = AESHelper.decrypt(rs.getString(6),
								"0123456789abcdef");
						paperSectionMarksViewModel
								.setSectionTotalMarks(decriptedTotMarks);
					}
					paperSectionMarksViewModel.setCandidateCode(rs.getString(5));
					paperSectionMarksViewModel.setExamCompleted(rs
							.getBoolean(4));
				}
				// A new section starts when either the candidate or the section name changes. The
				// previous section is appended only within the same candidate, because a candidate
				// change has already cleared the lists.
				if (!candUserName.equals(rs.getString(1))
						|| !sectionName.equals(rs.getString(2))) {
					if (sectionNamelist != null) {
						sectionNamelist.add(finalSecName);
						marksList.add(ExamHelper.formateMarks(finalTotalMarks
								.toString()));
					}
					if (sectionNamelist == null) {
						sectionNamelist = new ArrayList<String>();
						marksList = new ArrayList<String>();
					}

					totalMarks = 0.0;
				}
				// Item rows with null marks add nothing, so a section with no marked items totals
				// 0.0.
				if (rs.getString(3) != null) {
					totalMarks = totalMarks
							+ Double.valueOf(AESHelper.decrypt(
									rs.getString(3), "0123456789abcdef"));
				}

				// Holds the current section's running name and total so that the next change, or
				// the end of the rows, can append them.
				finalSecName = rs.getString(2);
				finalTotalMarks = totalMarks;

				sectionName = rs.getString(2);
				candUserName = rs.getString(1);
			}
			// The last section of the last candidate is never followed by a change, so it is
			// appended here.
			if (paperSectionMarksViewModel != null && finalSecName != null
					&& !sectionNamelist.contains(finalSecName)) {
				sectionNamelist.add(finalSecName);
				marksList.add(ExamHelper.formateMarks(finalTotalMarks
						.toString()));
			}

			if (paperSectionMarksViewModel != null && sectionNamelist != null) {
				paperSectionMarksViewModel.setSectionNameList(sectionNamelist);
				paperSectionMarksViewModel.setSectionMarksList(marksList);
				paperSectionMarksViewModelList.add(paperSectionMarksViewModel);
			}

			rs.close();
			ps.close();
			rs = null;
			ps = null;

		} catch (Exception e) {
			LOGGER.error("Exception in getPaperSectionMarks: ", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error in getPaperSectionMarks: ", e);

			}
			try {
				if (ps != null) {
					ps.close();
					ps = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Exception in getPaperSectionMarks: ", e);
			}
		}
		return paperSectionMarksViewModelList;
	}

	/**
	 * Returns null if the model lacks examEventId or paperId, or either one fails to parse.
	 */
	@Override
	public List<PaperSectionMarksViewModel> getObjectList(int start,
			Pagination pagination, Model model) {

		List<PaperSectionMarksViewModel> paperSectionMarksViewModelList = null;
		try {
			Map<String, Object> modelAttribute = new HashMap<String, Object>();
			modelAttribute = model.asMap();
			Long examEventId = Long.parseLong(modelAttribute.get("examEventId")
					.toString());
			Long paperID = Long.parseLong(modelAttribute.get("paperId")
					.toString());
			paperSectionMarksViewModelList = getPaperSectionMarks(examEventId,
					paperID, start, pagination.getRecordsPerPage(), null);
		} catch (Exception e) {
			LOGGER.error("Error occure in getObjectList", e);
		}

		return paperSectionMarksViewModelList;
	}

	/**
	 * Failures are logged and null is returned rather than thrown. A null searchText also ends up
	 * here.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T, E> List<T> getObjectListForSearchString(int start,
			Pagination pagination, E searchText, Model model) throws Exception {
		List<PaperSectionMarksViewModel> paperSectionMarksViewModelList = null;
		try {
			Map<String, Object> modelAttribute = new HashMap<String, Object>();
			modelAttribute = model.asMap();
			Long examEventId = Long.parseLong(modelAttribute.get("examEventId")
					.toString());
			Long paperID = Long.parseLong(modelAttribute.get("paperId")
					.toString());
			paperSectionMarksViewModelList = getPaperSectionMarks(examEventId,
					paperID, start, pagination.getRecordsPerPage(),
					searchText.toString());
			return (List<T>) paperSectionMarksViewModelList;
		} catch (Exception e) {
			LOGGER.error("Error in getObjectListForSearchString : ", e);
		}

		return null;
	}
	/**
	 * Returns an empty view model when no row matches, for example when the exam is not completed.
	 * If the joins give several rows, the last row's values are the ones kept.
	 */
	public ResultAnalysisViewModel getScoreCardDetailsForKlick(long ceid){
		ResultAnalysisViewModel resultAnalysisViewModelObj= new ResultAnalysisViewModel();
		Connection dbConnection = null;
		PreparedStatement preparedStatementForMarks = null;
		ResultSet rsForMarks = null;
		String key = "0123456789abcdef";
		try {
			dbConnection=icrudResultAnalysis.getConnection();
			String getPaperMarksSql=" select pm.TOTALMARKS, ce.MARKSOBTAINED, eepd.PASSINGMARKS ,ce.ENDDATE,c.CANDIDATECODE, " +
										"concat_ws(' ',c.CANDIDATEFIRSTNAME,c.CANDIDATEMIDDLENAME,c.CANDIDATELASTNAME) as CANDIDATENAME, " +
										"ecsa.EXAMVENUENAME ,ecsa.EXAMVENUECODE from PAPERMARKS pm " +
										"inner join CANDIDATEEXAM ce " +
										"on pm.FKPAPERID=ce.FKPAPERID  " +
										"inner join  EXAMEVENTPAPERDETAILS eepd " +
										"on eepd.EXAMEVENTID=ce.FKEXAMEVENTID and eepd.FKPAPERID=ce.FKPAPERID and eepd.DELETED=0 " +
										"and  ce.CANDIDATEEXAMID=?  " +
										"and ce.ISEXAMCOMPLETED=1 " +
										"inner join CANDIDATE c " +
										"ON  c.CANDIDATEID=ce.FKCANDIDATEID " +
										"inner join CANDIDATEEXAMCENTERASSOCIATION ceca " +
										"on ceca.FKCANDIDATEID=c.CANDIDATEID and ceca.FKEXAMEVENTID=ce.FKEXAMEVENTID " +
										"inner join EXAMCENTERSUPERVISORASSOCIATION ecsa " +
										"ON ecsa.FKEXAMVENUEID=ceca.FKEXAMVENUEID";
			preparedStatementForMarks=dbConnection.prepareStatement(getPaperMarksSql);
			preparedStatementForMarks.setLong(1, ceid);
			rsForMarks=preparedStatementForMarks.executeQuery();
			while(rsForMarks.next()){
				String totalMarks=rsForMarks.getString("TOTALMARKS");
				Double dTotalMarks=0.0;
				// Missing or empty encrypted marks are treated as 0.0.
				if(totalMarks!=null&&!totalMarks.isEmpty()){
					String decryptedtotalMarks=AESHelper.decrypt(totalMarks, key);
					dTotalMarks=Double.parseDouble(decryptedtotalMarks);
				}
				resultAnalysisViewModelObj.setTotalMarks(dTotalMarks);
				String marksObtained=rsForMarks.getString("MARKSOBTAINED");
				Double dMarksObtained=0.0;
				if(marksObtained!=null&&!marksObtained.isEmpty()){
					String decryptedmarksObtained=AESHelper.decrypt(marksObtained, key);
					dMarksObtained=Double.parseDouble(decryptedmarksObtained);
				}
				resultAnalysisViewModelObj.setTotalObtainedMarks(dMarksObtained);
				Object object= rsForMarks.getObject("PASSINGMARKS");
				// The cast needs the driver to return PASSINGMARKS as a Double. A
				// ClassCastException is caught below, and every field after this point is left
				// unset.
				resultAnalysisViewModelObj.setMinimumPassingMarks((Double)object);
				CandidateExam candidateExam= new CandidateExam();
				candidateExam.setEndDate((Date)rsForMarks.getObject("ENDDATE"));
				resultAnalysisViewModelObj.setCandidateExam(candidateExam);
				Candidate candidate= new Candidate();
				candidate.setCandidateCode(rsForMarks.getString("CANDIDATECODE"));
				// The full name, joined with single spaces, is stored in the first-name field.
				candidate.setCandidateFirstName(rsForMarks.getString("CANDIDATENAME"));
				resultAnalysisViewModelObj.setCandidate(candidate);
				ExamVenue examVenue= new ExamVenue();
				examVenue.setExamVenueCode(rsForMarks.getString("EXAMVENUECODE"));
				examVenue.setExamVenueName(rsForMarks.getString("EXAMVENUENAME"));
				resultAnalysisViewModelObj.setExamVenue(examVenue);
			}
			rsForMarks.close();
			preparedStatementForMarks.close();
			rsForMarks=null;
			preparedStatementForMarks=null;
			
		} catch (Exception e) {
			LOGGER.error("Exception Occured while getScoreCardDetailsForKlick: ",e);
		}finally {
			try {
				if (preparedStatementForMarks != null) {
					preparedStatementForMarks.close();
					preparedStatementForMarks = null;
				}
			} catch(SQLException e){
				LOGGER.error("Exception Occured while Closing statement: -getScoreCardDetailsForKlick: ",e);
			}
			try{
				if(rsForMarks!=null){
					rsForMarks.close();
					rsForMarks=null;
				}
			}catch(SQLException e){
				LOGGER.error("Exception Occured while Closing result set: -getScoreCardDetailsForKlick: ",e);
			}
			try{
				if(dbConnection!=null){
					dbConnection.close();
					dbConnection=null;
				}
			}catch(SQLException e){
				LOGGER.error("Exception Occured while closing connection: -getScoreCardDetailsForKlick: ",e);
			}
		}
		return resultAnalysisViewModelObj;
	}
}
