/*
 * Builds a per-skill performance summary for one candidate's attempt at one paper in one exam
 * event. A single grouped query counts, for each skill, the answered, correct and incorrect items.
 * Each result row adds a "name-correct|incorrect" entry to a text summary. Each row also puts the
 * skill in the strong list when more than half of its answered items are correct, and in the weak
 * list otherwise. Errors are logged, not thrown, so a caller may get a partly filled view model.
 * The result set, statement and connection are each closed in their own try block in the finally
 * clause, so one failed close does not skip the others.
 */
package mkcl.oesclient.eschool.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.eschool.viewmodel.AnalysisViewModel;
import mkcl.os.localdal.model.ISqlOperation;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class ResultAnalysisServices.
 */
public class ResultAnalysisServices {

	/** The Constant LOGGER. */
	private static final Logger LOGGER = LoggerFactory
			.getLogger(ResultAnalysisServices.class);
	/** The CRUD instance */
	private ISqlOperation icrud = new ISqlOperationImpl();

	// Analysis Display Section

	public AnalysisViewModel getAnalysisViewModel(long exameventId,
			long candidateId, long paperId) {
		// Common Declaration
		List<String> strongSkillList = new ArrayList<String>();
		List<String> weakSkillList = new ArrayList<String>();
		String passfailCountString = "";
		AnalysisViewModel analysisViewModel = new AnalysisViewModel();
		// Standard statement section
		Connection con = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;

		double perc = 0.0;
		try {

			// Rows are grouped per skill; totalQuestionAsked counts only items whose ISCORRECT is
			// set, so items with a null ISCORRECT lower neither the total nor the percentage.
			String fetchAllSql = "select SIA.FKSKILLID,S.NAME ,count(CASE WHEN CIA.ISCORRECT IS NOT NULL THEN 1 END) as totalQuestionAsked, "
					+ "count( CASE WHEN CIA.ISCORRECT = 1 THEN 1 END) as CORRECTCOUNT , "
					+ "count( CASE WHEN CIA.ISCORRECT = 0 THEN 1 END) as INCORRECTCOUNT , P.NAME as PAPERNAME,CH.NAME as CHAPTERNAME from PAPER P "
					+ "inner join CANDIDATEEXAM CE ON CE.FKPAPERID=P.PAPERID "
					+ "inner join CANDIDATEITEMASSOCIATION CIA  ON CIA.FKCANDIDATEEXAMID=CE.CANDIDATEEXAMID "
					+ " inner join SKILLITEMASSOCIATION SIA ON SIA.FKITEMID=CIA.FKITEMID  inner join SKILL S ON S.SKILLID=SIA.FKSKILLID"
					+ " inner join CHAPTERPAPERASSOCIATION CPA ON CPA.FKPAPERID=P.PAPERID  inner join CHAPTER CH ON CH.CHAPTERID=CPA.FKCHAPTERID "
					+ "where CE.FKEXAMEVENTID=? and CE.FKPAPERID=? "
					+ " and CE.FKCANDIDATEID=?  group by SIA.FKSKILLID";
			con = this.icrud.getConnection();
			preparedStatement = con.prepareStatement(fetchAllSql);
			// Bind order follows the placeholders (event, paper, candidate), not the order of the
			// method's parameters.
			preparedStatement.setLong(1, exameventId);
			preparedStatement.setLong(2, paperId);
			preparedStatement.setLong(3, candidateId);
			rs = preparedStatement.executeQuery();
			while (rs.next()) {
				// Overwritten on every row, so the names from the last row returned are the ones
				// kept.
				analysisViewModel.setPaperName(rs.getString("PAPERNAME"));
				analysisViewModel.setChapterName(rs.getString("CHAPTERNAME"));

				// For example, a skill "Algebra" with 3 correct and 1 incorrect appends
				// "Algebra-3|1,".
				passfailCountString = passfailCountString
						+ rs.getString("NAME") + "-"
						+ rs.getLong("CORRECTCOUNT") + "|"
						+ rs.getLong("INCORRECTCOUNT") + ",";
				// Guards against division by zero: a skill with no answered items stays at 0.
				perc = 0.0;
				if (rs.getLong("totalQuestionAsked") != 0) {
					perc = ((double) rs.getLong("CORRECTCOUNT") / rs
							.getLong("totalQuestionAsked")) * 100;
				}

				// Strictly greater than 50, so 3 of 4 correct (75) is strong, while 2 of 4
				// (exactly 50) or no answered items (0) is weak.
				if (perc > 50) {
					strongSkillList.add(rs.getString("NAME"));
				} else {
					weakSkillList.add(rs.getString("NAME"));
				}

			}

			// Drops the trailing comma; the guard matters because with no rows the text is empty
			// and substring(0, -1) would throw.
			if (passfailCountString.length() != 0) {
				passfailCountString = passfailCountString.substring(0,
						passfailCountString.length() - 1);
			}
			analysisViewModel.setPassFailCountString(passfailCountString);
			analysisViewModel.setStrongSkillList(strongSkillList);
			analysisViewModel.setWeakSkillList(weakSkillList);

		} catch (Exception ex) {
			// Once the exception is logged, the model is still returned; if the failure came
			// before the setters below, its lists and summary text stay unset.
			LOGGER.error("Exception Occured while fetching Standard-getAnalysisViewModel: ",
					ex);
		} finally {
			// release the resources
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				LOGGER.error("Exception Occured while Closing result set getAnalysisViewModel: ",
						e);
			}
			/* Close Prepared Statement */
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
					preparedStatement = null;
				}

			} catch (SQLException e) {
				LOGGER.error("Exception Occured while Closing statement-getAnalysisViewModel: ",
						e);
			}

			/* Close Connections */
			try {
				if (con != null) {
					con.close();
					con = null;

				}
			} catch (SQLException e) {
				LOGGER.error("Exception Occured while closing connection-getAnalysisViewModel: ",
						e);
			}
		}

		// Never null; with no matching rows it holds an empty summary and empty lists.
		return analysisViewModel;

	}
}
