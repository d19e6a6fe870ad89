/*
 * Builds a per-candidate report for one exam event and paper, listing each section's
 * attempted-question count, the total question count, time taken and attempt number, plus media
 * play counts where a section has multimedia items. getPaperSectionQuestCntList first counts the
 * paper's sections to turn a page of candidate exams into a page of rows. It then runs one joined
 * query and folds the rows, ordered by candidate, attempt, exam and section, into view models. The
 * two overridden pagination methods read examEventId and paperId from the Spring model and call
 * it, with or without a candidate-code filter.
 */
package mkcl.oesclient.solo.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mkcl.oesclient.commons.utilities.EncryptionHelper;
import mkcl.oesclient.commons.utilities.Pagination;
import mkcl.oesclient.commons.utilities.PaginationHelper;
import mkcl.oesclient.viewmodel.PaperSectionMarksViewModel;
import mkcl.oesclient.viewmodel.SectionWiseMediaPlayCountViewModel;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ui.Model;

/**
 * Supplies report pages to PaginationHelper through getObjectList and
 * getObjectListForSearchString, both of which need examEventId and paperId in the model.
 */
public class QuestAtmptCntRptServiceImpl extends PaginationHelper {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(QuestAtmptCntRptServiceImpl.class);

	/**
	 * Each call to getPaperSectionQuestCntList opens its own connection from this object and
	 * closes it in the finally block.
	 */
	private ISqlOperation icrudQuestAtmptCntRpt = new ISqlOperationImpl();

	/**
	 * Returns a flat list with one entry per candidate exam, or one per media row when that exam
	 * has media rows. Each entry's section names and attempted counts sit in matching order. Any
	 * failure is logged and rethrown as a RuntimeException after the resources are closed.
	 */
	public List<PaperSectionMarksViewModel> getPaperSectionQuestCntList(
			long examEventId, long paperId, int start, int end,
			String searchText) {
		/*
		 * This method is used to get the section-wise attempted question
		 * count and media play count of each candidate exam of a paper.
		 */
		PreparedStatement ps = null;
		ResultSet rs = null;
		Connection con = null;
		List<PaperSectionMarksViewModel> paperSectionMarksViewModelList = new ArrayList<PaperSectionMarksViewModel>();
		PaperSectionMarksViewModel paperSectionMarksViewModel = null;
		SectionWiseMediaPlayCountViewModel sectionWiseMediaPlayCount = null;

		List<SectionWiseMediaPlayCountViewModel> listSectionWiseMediaPlayCount = new ArrayList<SectionWiseMediaPlayCountViewModel>();
		try {
			con = icrudQuestAtmptCntRpt.getConnection();
			/*
			 * For counting the no of sections in the paper
			 */
			String paperSql = "SELECT COUNT(SECTIONID) FROM SECTION WHERE FKPAPERID="
					+ paperId;
			ps = con.prepareStatement(paperSql);
			rs = ps.executeQuery();
			int noOfSection = 0;
			// COUNT returns a single row, so the loop just keeps that value; a paper with no
			// sections leaves it at 0.
			while (rs.next()) {
				noOfSection = rs.getInt(1);
			}
			// The inner query yields one row per section per candidate exam, so the bounds are
			// scaled from exams to rows. With 3 sections, start 2 and end 10 become LIMIT 6,30,
			// and MySQL reads the second value as a row count. With 0 sections both become 0 and
			// the result is empty.
			start = start * noOfSection;
			end = (end) * noOfSection;
			rs.close();
			ps.close();
			String fetchSQL = "";
			// The two queries differ only in the candidate-code LIKE filter, which adds a third
			// placeholder; the binding further down must follow the same condition.
			if (searchText != null && !searchText.isEmpty()) {

				// Per section and exam, ATTEMPTEDCNT counts items with status 2 or 3 and non-null
				// marks, skipping any item that is the parent of another item in the same exam.
				// TotalQuestion counts all such non-parent items for the exam. The LEFT JOIN keeps
				// sections with no attempts at a count of 0. The outer LEFT JOIN adds one row per
				// multimedia item in that section, so a section can repeat over several rows.
				fetchSQL = "SELECT * FROM ("
						+ "SELECT C.CANDIDATEUSERNAME,C.CANDIDATECODE,CONCAT(IFNULL(C.CANDIDATEFIRSTNAME,''),' ',IFNULL(C.CANDIDATEMIDDLENAME,'')"
						+ ",' ',IFNULL(C.CANDIDATELASTNAME,'')) AS CANDIDATENAME, S.SECTIONNAME,COUNT(CIA.FKITEMID) AS ATTEMPTEDCNT, "
						+ "(select count(CIA.FKITEMID) as TotalQuestion from CANDIDATEITEMASSOCIATION CIA "
						+ "where CIA.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID "
						+ "and CIA.FKITEMID not in "
						+ "(select CIA.FKPARENTITEMID from CANDIDATEITEMASSOCIATION CIA "
						+ "where  CIA.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID and CIA.FKPARENTITEMID is not null)) as TotalQuestion , "
						+ "CE.ELAPSEDTIME,CE.ATTEMPTNO,CE.CANDIDATEEXAMID,S.SEQUENCENO "
						+ "FROM CANDIDATEEXAM CE "
						+ " INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID  "
						+ "INNER JOIN SECTION S ON S.FKPAPERID=P.PAPERID  "
						+ "INNER JOIN CANDIDATE C ON C.CANDIDATEID=CE.FKCANDIDATEID "
						+ "LEFT JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID= CE.CANDIDATEEXAMID AND CIA.FKSECTIONID=S.SECTIONID AND CIA.ITEMSTATUS IN (2,3)  "
						+ "AND CIA.FKITEMID not in  "
						+ "(select CIA.FKPARENTITEMID from CANDIDATEITEMASSOCIATION CIA "
						+ "where  CIA.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID and CIA.FKPARENTITEMID is not null) "
						+ " AND CIA.MARKSOBTAINED IS NOT NULL "
						+ "WHERE CE.FKEXAMEVENTID=? AND CE.FKPAPERID=? AND ATTEMPTDATE IS NOT NULL AND C.CANDIDATETYPE=0 AND C.CANDIDATECODE LIKE ?"
						+ " GROUP BY S.SECTIONID,CE.CANDIDATEEXAMID"
						+ " ORDER BY C.CANDIDATEUSERNAME,CE.ATTEMPTNO,S.SEQUENCENO LIMIT "
						+ start
						+ ","
						+ end
						+ ") as TMR "
						+ "LEFT JOIN ( SELECT S.SEQUENCENO,CIA.ITEMSEQUENCENUMBER, CIA.MEDIAPLAYEDCOUNT,CE.CANDIDATEEXAMID, MM.ITEMTEXT FROM CANDIDATEEXAM CE INNER JOIN CANDIDATEITEMASSOCIATION CIA "
						+ "ON CIA.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID INNER JOIN ITEM I ON I.ITEMID=CIA.FKITEMID  "
						+ "INNER JOIN ITEMLANGUAGE IL ON IL.FKITEMID=I.ITEMID INNER JOIN MULTIMEDIA MM ON MM.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID "
						+ "INNER JOIN SECTION S ON S.SECTIONID=CIA.FKSECTIONID ORDER BY CE.FKPAPERID, CE.ATTEMPTNO,S.SEQUENCENO,CIA.ITEMSEQUENCENUMBER ) AS MMC ON TMR.CANDIDATEEXAMID=MMC.CANDIDATEEXAMID "
						+ "AND TMR.SEQUENCENO=MMC.SEQUENCENO"
						+ " ORDER BY TMR.CANDIDATEUSERNAME,TMR.ATTEMPTNO,TMR.CANDIDATEEXAMID,TMR.SEQUENCENO,MMC.ITEMSEQUENCENUMBER";
			}

			else {

				fetchSQL = "SELECT * FROM ("
						+ "SELECT C.CANDIDATEUSERNAME,C.CANDIDATECODE,CONCAT(IFNULL(C.CANDIDATEFIRSTNAME,''),' ',IFNULL(C.CANDIDATEMIDDLENAME,'')"
						+ ",' ',IFNULL(C.CANDIDATELASTNAME,'')) AS CANDIDATENAME, S.SECTIONNAME,COUNT(CIA.FKITEMID) AS ATTEMPTEDCNT, "
						+ "(select count(CIA.FKITEMID) as TotalQuestion from CANDIDATEITEMASSOCIATION CIA "
						+ "where CIA.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID "
						+ "and CIA.FKITEMID not in "
						+ "(select CIA.FKPARENTITEMID from CANDIDATEITEMASSOCIATION CIA "
						+ "where  CIA.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID and CIA.FKPARENTITEMID is not null)) as TotalQuestion , "
						+ "CE.ELAPSEDTIME,CE.ATTEMPTNO,CE.CANDIDATEEXAMID,S.SEQUENCENO "
						+ "FROM CANDIDATEEXAM CE "
						+ " INNER JOIN PAPER P ON P.PAPERID=CE.FKPAPERID  "
						+ "INNER JOIN SECTION S ON S.FKPAPERID=P.PAPERID  "
						+ "INNER JOIN CANDIDATE C ON C.CANDIDATEID=CE.FKCANDIDATEID "
						+ "LEFT JOIN CANDIDATEITEMASSOCIATION CIA ON CIA.FKCANDIDATEEXAMID= CE.CANDIDATEEXAMID AND CIA.FKSECTIONID=S.SECTIONID AND CIA.ITEMSTATUS IN (2,3)  "
						+ "AND CIA.FKITEMID not in  "
						+ "(select CIA.FKPARENTITEMID from CANDIDATEITEMASSOCIATION CIA "
						+ "where  CIA.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID and CIA.FKPARENTITEMID is not null) "
						+ " AND CIA.MARKSOBTAINED IS NOT NULL "
						+ "WHERE CE.FKEXAMEVENTID=? AND CE.FKPAPERID=? AND ATTEMPTDATE IS NOT NULL AND C.CANDIDATETYPE=0"
						+ " GROUP BY S.SECTIONID,CE.CANDIDATEEXAMID"
						+ " ORDER BY C.CANDIDATEUSERNAME,CE.ATTEMPTNO,S.SEQUENCENO LIMIT "
						+ start
						+ ","
						+ end
						+ ") as TMR "
						+ "LEFT JOIN ( SELECT S.SEQUENCENO,CIA.ITEMSEQUENCENUMBER, CIA.MEDIAPLAYEDCOUNT,CE.CANDIDATEEXAMID, MM.ITEMTEXT FROM CANDIDATEEXAM CE INNER JOIN CANDIDATEITEMASSOCIATION CIA "
						+ "ON CIA.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID INNER JOIN ITEM I ON I.ITEMID=CIA.FKITEMID  "
						+ "INNER JOIN ITEMLANGUAGE IL ON IL.FKITEMID=I.ITEMID INNER JOIN MULTIMEDIA MM ON MM.FKITEMLANGUAGEID=IL.ITEMLANGUAGEID "
						+ "INNER JOIN SECTION S ON S.SECTIONID=CIA.FKSECTIONID ORDER BY CE.FKPAPERID, CE.ATTEMPTNO,S.SEQUENCENO,CIA.ITEMSEQUENCENUMBER ) AS MMC ON TMR.CANDIDATEEXAMID=MMC.CANDIDATEEXAMID "
						+ "AND TMR.SEQUENCENO=MMC.SEQUENCENO"
						+ " ORDER BY TMR.CANDIDATEUSERNAME,TMR.ATTEMPTNO,TMR.CANDIDATEEXAMID,TMR.SEQUENCENO,MMC.ITEMSEQUENCENUMBER";
			}
			// Only exam event, paper and search text are bound; start and end are already part of
			// the SQL text.
			ps = con.prepareStatement(fetchSQL);
			ps.setLong(1, examEventId);
			ps.setLong(2, paperId);
			if (searchText != null && !searchText.isEmpty()) {
				// Wrapping in % matches the search text anywhere in the candidate code.
				ps.setString(3, "%" + searchText + "%");
			}
			rs = ps.executeQuery();
			String candidateUserName = "";
			long candidateExamId = 0;
			String sectionName = "";
			List<String> sectionNamelist = null;
			List<Integer> attemptedQuestCntList = null;
			Integer atmptQuestCnt = null;
			String finalSecName = null;
			// candidateExamId and sectionName hold the previous row's values. Because
			// candidateExamId starts at 0, the first row opens a model unless its exam id is 0.
			while (rs.next()) {
				if (candidateExamId != rs.getLong(9)) {
					if (paperSectionMarksViewModel != null) {
						// A section's name and count are appended only when the next section
						// starts, so the previous exam's last section is still pending here; the
						// contains check skips it if that name is already listed.
						if (finalSecName != null
								&& !sectionNamelist.contains(finalSecName)) {
							sectionNamelist.add(finalSecName);
							attemptedQuestCntList.add(atmptQuestCnt);
							finalSecName = null;
							atmptQuestCnt = null;

						}

						paperSectionMarksViewModel
								.setSectionNameList(sectionNamelist);
						paperSectionMarksViewModel
								.setAttemptedQuestCntList(attemptedQuestCntList);
						// Fans out one copy per media entry through the copy constructor. An exam
						// with 2 media rows becomes 2 entries that share the section lists, each
						// holding one media entry.
						if (listSectionWiseMediaPlayCount != null
								&& listSectionWiseMediaPlayCount.size() > 0) {
							for (SectionWiseMediaPlayCountViewModel sectionWiseMediaPlayCountViewModel : listSectionWiseMediaPlayCount) {
								PaperSectionMarksViewModel objPaperSectionMarksViewModel = new PaperSectionMarksViewModel(
										paperSectionMarksViewModel);
								objPaperSectionMarksViewModel
										.setSectionWiseMediaPlayCountViewModel(sectionWiseMediaPlayCountViewModel);
								paperSectionMarksViewModelList
										.add(objPaperSectionMarksViewModel);
							}
						} else {
							paperSectionMarksViewModelList
									.add(paperSectionMarksViewModel);
						}
						// A fresh media list keeps this exam's media entries off the next exam's
						// model.
						sectionNamelist = null;
						attemptedQuestCntList = null;
						paperSectionMarksViewModel = null;
						listSectionWiseMediaPlayCount = new ArrayList<SectionWiseMediaPlayCountViewModel>();

					}
					// Column positions follow the SELECT * order: 2 code, 3 full name, 6
					// TotalQuestion, 7 elapsed time stored encrypted, 8 attempt number.
					paperSectionMarksViewModel = new PaperSectionMarksViewModel();
					paperSectionMarksViewModel
							.setCandidateCode(rs.getString(2));
					paperSectionMarksViewModel.setCandidateFullName(rs
							.getString(3));
					if (rs.getString(6) != null && !rs.getString(6).isEmpty()) {
						paperSectionMarksViewModel.setTotalQuestion(rs
								.getString(6));
					}
					if (rs.getString(7) != null && !rs.getString(7).isEmpty()) {

						paperSectionMarksViewModel.setTimeTaken(AESHelper
								.decrypt(rs.getString(7), EncryptionHelper.encryptDecryptKey));
					}
					paperSectionMarksViewModel.setAttemptNo(rs.getLong(8));

				}

				// Sections are compared by name, so rows repeated by the media join for one
				// section add nothing. On an exam change the lists were just nulled, so new lists
				// are created and nothing is appended.
				if (candidateExamId != rs.getLong(9)
						|| !sectionName.equals(rs.getString(4))) {
					if (sectionNamelist != null) {
						sectionNamelist.add(finalSecName);
						attemptedQuestCntList.add(atmptQuestCnt);
					}

					if (sectionNamelist == null) {
						sectionNamelist = new ArrayList<String>();
						attemptedQuestCntList = new ArrayList<Integer>();
					}

				}
				// These current-row values drive the next row's change checks and supply the
				// pending section appended at the next section change.
				atmptQuestCnt = rs.getInt("ATTEMPTEDCNT");
				candidateUserName = rs.getString(1);
				finalSecName = rs.getString(4);
				sectionName = rs.getString(4);
				candidateExamId = rs.getLong(9);

				// Column 11 is the media subquery's SEQUENCENO. getInt gives 0 for SQL NULL, which
				// happens when no media item matched, so only matched rows create a media entry.
				if (rs.getInt(11) > 0) {
					sectionWiseMediaPlayCount = new SectionWiseMediaPlayCountViewModel();
					sectionWiseMediaPlayCount.setSectionNumber(rs.getInt(11));
					sectionWiseMediaPlayCount.setItemSequenceNumber(rs
							.getInt("ITEMSEQUENCENUMBER"));
					sectionWiseMediaPlayCount.setMediaPlayCount(rs
							.getInt("MEDIAPLAYEDCOUNT"));
					// Item text is decrypted with the same shared key as the elapsed time.
					if (rs.getString("ITEMTEXT") != null) {
						sectionWiseMediaPlayCount.setItemText(AESHelper
								.decrypt(rs.getString("ITEMTEXT"),
										EncryptionHelper.encryptDecryptKey));
					}

					listSectionWiseMediaPlayCount
							.add(sectionWiseMediaPlayCount);

				}

			}

			/*
			 * Add the last candidate exam read
			 */
			if (paperSectionMarksViewModel != null && finalSecName != null
					&& !sectionNamelist.contains(finalSecName)) {
				sectionNamelist.add(finalSecName);
				attemptedQuestCntList.add(atmptQuestCnt);
			}
			// With no rows, the model is still null, so the method returns an empty list.
			if (paperSectionMarksViewModel != null && sectionNamelist != null) {
				paperSectionMarksViewModel
						.setSectionNameList(sectionNamelist);
				paperSectionMarksViewModel
						.setAttemptedQuestCntList(attemptedQuestCntList);
				if (listSectionWiseMediaPlayCount != null
						&& listSectionWiseMediaPlayCount.size() > 0) {
					for (SectionWiseMediaPlayCountViewModel sectionWiseMediaPlayCountViewModel : listSectionWiseMediaPlayCount) {
						PaperSectionMarksViewModel objPaperSectionMarksViewModel = new PaperSectionMarksViewModel(
								paperSectionMarksViewModel);
						objPaperSectionMarksViewModel
								.setSectionWiseMediaPlayCountViewModel(sectionWiseMediaPlayCountViewModel);
						paperSectionMarksViewModelList
								.add(objPaperSectionMarksViewModel);
					}
				} else {
					paperSectionMarksViewModelList
							.add(paperSectionMarksViewModel);
				}
			}
			rs.close();
			ps.close();
			rs = null;
			ps = null;

		} catch (Exception e) {
			LOGGER.error("Exception in getPaperSectionQuestCntList: ", e);
			throw new RuntimeException(e);

		} finally {
			// The body already closed rs and ps and set them to null, so the finally block closes
			// only what an exception left open.
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (SQLException e) {
				LOGGER.error("Error in getPaperSectionQuestCntList: ", e);
			}

			try {
				if (ps != null) {
					ps.close();
					ps = null;
				}

				if (con != null) {
					con.close();
					con = null;
				}

			} catch (SQLException e) {
				LOGGER.error("Exception in getPaperSectionQuestCntList: ", e);
			}
		}

		return paperSectionMarksViewModelList;

	}

	/**
	 * A null search text selects the unfiltered query. A missing model attribute or any other
	 * exception is logged, and the method returns null instead of throwing.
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

			paperSectionMarksViewModelList = getPaperSectionQuestCntList(
					examEventId, paperID, start, pagination.getRecordsPerPage(),
					null);

		} catch (Exception e) {
			LOGGER.error("Error occure in getObjectList", e);
		}
		return paperSectionMarksViewModelList;
	}

	/**
	 * searchText.toString() needs a non-null value; a null search text or any failure is logged
	 * and yields null. The cast to List<T> is unchecked.
	 */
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

			paperSectionMarksViewModelList = getPaperSectionQuestCntList(
					examEventId, paperID, start, pagination.getRecordsPerPage(),
					searchText.toString());
			return (List<T>) paperSectionMarksViewModelList;

		} catch (Exception e) {
			LOGGER.error("Error in getObjectListForSearchString : ", e);
			return null;
		}
	}
}
