package mkcl.oesclient.solo.services;

public class SchedulePaperAssociationServicesImpl implements ISchedulePaperAssociationServices {

	/**
	 * Builds the union of free, scheduled, scheduled practice and completed
	 * practice papers of a candidate whose schedules have already ended.
	 */
	private String getPreviousScheduledAndFreePapersSQLQuery() {

		// TESTPERMISSION is 'YES' only while NOW() lies between SCHEDULESTART and SCHEDULEEND plus
		// SCHEDULEEXTENSION days, and that extended end is not after the event's ENDDATE. A null
		// extension counts as 0 days. Every branch also requires SCHEDULEEND < NOW(), so 'YES' can
		// only come from the extension days. Example: end on the 10th with 2 extension days allows
		// the 11th and 12th, but only if ENDDATE is on or after the 12th.
		final String testPermissionQuery = " IF(((NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND, INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) AND (ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) <= ExEv.ENDDATE) ),'YES','NO') AS TESTPERMISSION ";

		final StringBuilder sbExpiryDate = new StringBuilder();
		// EXPIRYDATE uses the same window as TESTPERMISSION. Inside it, the extended end is
		// returned when it fits within ENDDATE. When the extended end runs past ENDDATE, ENDDATE
		// itself is returned, even though TESTPERMISSION is then 'NO'. Outside the window the
		// ADDDATE(0, ...) fallback is returned.
		sbExpiryDate.append(" CASE WHEN (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) AND (ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) <= ExEv.ENDDATE)");
		sbExpiryDate.append(" THEN ADDDATE((SM.SCHEDULEEND),INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) ");
		sbExpiryDate.append(" WHEN (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) AND (ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) > ExEv.ENDDATE)");
		sbExpiryDate.append(" THEN ExEv.ENDDATE ELSE ADDDATE(0, INTERVAL 0 DAY) ");
		sbExpiryDate.append(" END AS EXPIRYDATE ");

		// A null NOOFATTEMPTS counts as 0, so only a limit of 2 or more gives 'YES'.
		final String reattemptPaperQuery = " CASE WHEN IFNULL(ExEvPD.NOOFATTEMPTS, 0) > 1 THEN 'YES' ELSE 'NO' END AS REATTEMPTPAPER ";

		// This filter is shared by all four branches, so the union holds only schedules whose
		// unextended end has already passed.
		final String scheduleCompareForTests = " (SM.SCHEDULEEND < NOW()) ";

		final StringBuilder sbCommonThirdPartPapersQueryPart = new StringBuilder();
		// The four branches are joined by UNION ALL, which matches columns by position. This
		// column list, and the practice lists copied from it, must keep the same count and order.
		// The outer ORDER BY refers to the ATTEMTPNO alias exactly as it is spelled here.
		sbCommonThirdPartPapersQueryPart
				.append(" SELECT DISTINCT CE.CANDIDATEEXAMID AS CANDIDATEEXAMID, CE.ATTEMPTNO AS ATTEMTPNO, CE.ISEXAMCOMPLETED AS ISCOMPLETED, CE.ATTEMPTDATE AS ATTEMPTDATE, DC.DISPLAYORDER AS DISPLAYCATEGORYORDER, PDCA.PAPERDISPLAYCATEGORYORDER AS PAPERORDER, SM.SCHEDULEID AS SCHEDULEID, SM.SCHEDULENAME AS SCHEDULENAME, SM.SCHEDULESTART AS SCHEDULESTART, SM.SCHEDULEEND AS SCHEDULEEND, SM.SCHEDULETYPE AS SCHEDULETYPE, ExEv.NAME AS EVENTNAME,");
		sbCommonThirdPartPapersQueryPart
				.append(" ExEv.EXAMEVENTID AS EXAMEVENTID, PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, ExEvPD.EXAMWINDOWMODE AS EXAMWINMODE, ExEvPD.SHOWANALYSIS AS SHOWANALYSIS, P.NAME AS PAPERNAME, P.PAPERID AS PAPERID, P.PAPERTYPE AS PAPERTYPE,");
		sbCommonThirdPartPapersQueryPart.append(" SPA.ASSESSMENTTYPE AS ASSESSMENTTYPE, ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD,");
		sbCommonThirdPartPapersQueryPart.append(sbExpiryDate);
		sbCommonThirdPartPapersQueryPart.append(",");
		sbCommonThirdPartPapersQueryPart.append(testPermissionQuery);
		sbCommonThirdPartPapersQueryPart.append(",");
		sbCommonThirdPartPapersQueryPart.append(reattemptPaperQuery);
		sbCommonThirdPartPapersQueryPart.append(",");
		// GROUPID is always NULL here. Each branch appends FREEPAPER after it as the last column.
		sbCommonThirdPartPapersQueryPart.append(" NULL AS GROUPID ");

		// Free papers assigned to the candidate
		final StringBuilder sbFreePaperQuery = new StringBuilder();
		sbFreePaperQuery.append(sbCommonThirdPartPapersQueryPart);
		sbFreePaperQuery.append(",");
		sbFreePaperQuery.append(" 'YES' AS FREEPAPER ");
		sbFreePaperQuery.append(" FROM CANDIDATEEXAM CE");
		sbFreePaperQuery
				.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ?");
		sbFreePaperQuery
				.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID");
		sbFreePaperQuery
				.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
		sbFreePaperQuery
				.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID");
		sbFreePaperQuery
				.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID AND ExEvPD.SCHEDULELOCATION = 1 AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 AND ExEvPD.EXAMTYPE=? ");
		sbFreePaperQuery.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID");
		sbFreePaperQuery
				.append(" AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1 AND ExEv.LOCALSCHEDULAR = 1");
		sbFreePaperQuery
				.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID ");
		// Free papers are associations tied to this candidate. The other three branches take only
		// associations whose FKCANDIDATEID is null or 0, so a given association feeds either this
		// branch or those.
		sbFreePaperQuery
				.append(" AND SPA.FKCOLLECTIONID = ? AND SPA.FKCANDIDATEID = ? AND SPA.ISACTIVE = 1 ");
		// Only this branch binds SPA.FKEXAMEVENTID to a parameter and restricts SCHEDULETYPE to 1.
		sbFreePaperQuery
				.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID AND SPA.FKEXAMEVENTID = ? AND SM.FKEXAMEVENTID = SPA.FKEXAMEVENTID AND SM.SCHEDULETYPE = 1 AND SM.ISACTIVESCHEDULE=1 ");
		sbFreePaperQuery.append(" AND");
		sbFreePaperQuery.append(scheduleCompareForTests);
		// Rows inside a derived table are not guaranteed to keep this order. The ORDER BY on the
		// union result decides the final order.
		sbFreePaperQuery
				.append(" ORDER BY SM.SCHEDULESTART ASC, DC.DISPLAYORDER , PDCA.PAPERDISPLAYCATEGORYORDER ASC, CE.ATTEMPTNO ASC , P.NAME ASC ");

		// Scheduled papers common to the collection
		final StringBuilder sbScheduledPaperQuery = new StringBuilder();
		sbScheduledPaperQuery.append(sbCommonThirdPartPapersQueryPart);
		sbScheduledPaperQuery.append(",");
		sbScheduledPaperQuery.append(" 'NO' AS FREEPAPER ");
		sbScheduledPaperQuery.append(" FROM CANDIDATEEXAM CE");
		sbScheduledPaperQuery
				.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ?");
		sbScheduledPaperQuery
				.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID");
		sbScheduledPaperQuery
				.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
		sbScheduledPaperQuery
				.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID");
		sbScheduledPaperQuery
				.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 AND ExEvPD.EXAMTYPE=? ");
		sbScheduledPaperQuery.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID");
		sbScheduledPaperQuery
				.append(" AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1 ");
		sbScheduledPaperQuery
				.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID ");
		sbScheduledPaperQuery
				.append(" AND SPA.FKCOLLECTIONID = ? AND IFNULL(SPA.FKCANDIDATEID, 0) = 0 AND SPA.ISACTIVE = 1 ");
		sbScheduledPaperQuery
				.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID AND SM.FKEXAMEVENTID = ExEv.EXAMEVENTID AND SM.ISACTIVESCHEDULE=1");
		sbScheduledPaperQuery.append(" AND");
		sbScheduledPaperQuery.append(scheduleCompareForTests);
		// All unfinished attempts of a paper fall into one group under the NULL key, while each
		// completed attempt keeps its own row. Example: attempts 1 and 2 completed plus attempt 3
		// in progress give three rows.
		sbScheduledPaperQuery
				.append(" GROUP BY CE.FKPAPERID ,CASE WHEN IFNULL(CE.ISEXAMCOMPLETED,0) = 1 THEN CE.ATTEMPTNO ELSE NULL END ");
		sbScheduledPaperQuery
				.append(" ORDER BY SM.SCHEDULESTART ASC, DC.DISPLAYORDER , PDCA.PAPERDISPLAYCATEGORYORDER ASC, CE.ATTEMPTNO ASC , P.NAME ASC ");

		// For practice papers a completed attempt is shown as the next attempt
		final StringBuilder sbSelectPracticeQuery = new StringBuilder();
		// A completed attempt is turned into the next, not yet started, attempt. It shows
		// ATTEMPTNO + 1, ISCOMPLETED 0 and no ATTEMPTDATE. Example: completed attempt 2 appears as
		// attempt 3. An unfinished attempt keeps its own number and date. REATTEMPTPAPER is always
		// 'YES' in this branch.
		sbSelectPracticeQuery
				.append(" SELECT DISTINCT CE.CANDIDATEEXAMID AS CANDIDATEEXAMID, CASE WHEN IFNULL(CE.ISEXAMCOMPLETED, 0) <> 1 THEN CE.ATTEMPTNO ELSE (CE.ATTEMPTNO+1) END AS ATTEMTPNO, 0 AS ISCOMPLETED, CASE WHEN IFNULL(CE.ISEXAMCOMPLETED, 0) = 1 THEN NULL ELSE CE.ATTEMPTDATE END AS ATTEMPTDATE, DC.DISPLAYORDER AS DISPLAYCATEGORYORDER, PDCA.PAPERDISPLAYCATEGORYORDER AS PAPERORDER, SM.SCHEDULEID AS SCHEDULEID, SM.SCHEDULENAME AS SCHEDULENAME, SM.SCHEDULESTART AS SCHEDULESTART, SM.SCHEDULEEND AS SCHEDULEEND, SM.SCHEDULETYPE AS SCHEDULETYPE, ExEv.NAME AS EVENTNAME,");
		sbSelectPracticeQuery
				.append(" ExEv.EXAMEVENTID AS EXAMEVENTID, PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, ExEvPD.EXAMWINDOWMODE AS EXAMWINMODE, ExEvPD.SHOWANALYSIS AS SHOWANALYSIS, P.NAME AS PAPERNAME, P.PAPERID AS PAPERID, P.PAPERTYPE AS PAPERTYPE,");
		sbSelectPracticeQuery.append(" SPA.ASSESSMENTTYPE AS ASSESSMENTTYPE, ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD,");
		sbSelectPracticeQuery.append(sbExpiryDate);
		sbSelectPracticeQuery.append(",");
		sbSelectPracticeQuery.append(testPermissionQuery);
		sbSelectPracticeQuery.append(",");
		sbSelectPracticeQuery.append("'YES' AS REATTEMPTPAPER");
		sbSelectPracticeQuery.append(",");
		sbSelectPracticeQuery.append(" NULL AS GROUPID ");

		final StringBuilder sbScheduledPracticePaperQuery = new StringBuilder();
		sbScheduledPracticePaperQuery.append(sbSelectPracticeQuery);
		sbScheduledPracticePaperQuery.append(",");
		sbScheduledPracticePaperQuery.append(" 'NO' AS FREEPAPER ");
		sbScheduledPracticePaperQuery.append(" FROM CANDIDATEEXAM CE");
		sbScheduledPracticePaperQuery
				.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ?");
		sbScheduledPracticePaperQuery
				.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID");
		sbScheduledPracticePaperQuery
				.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
		sbScheduledPracticePaperQuery
				.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID");
		// The attempt-limit condition appended to this join works as follows. NOOFATTEMPTS =
		// NOOFATTEMPTS is true for any non-null count, so an unfinished attempt is kept unless the
		// count is null. A completed attempt is kept only if ATTEMPTNO is below a positive limit.
		// Example: with a limit of 3, completed attempt 2 stays and completed attempt 3 is
		// dropped. With a limit of 0 or less, every completed attempt stays.
		sbScheduledPracticePaperQuery
				.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 AND ExEvPD.EXAMTYPE=? ");
		// Completed attempts stay only while the attempt limit is not reached
		sbScheduledPracticePaperQuery
				.append(" AND CASE WHEN IFNULL(CE.ISEXAMCOMPLETED, 0) <> 1 THEN ExEvPD.NOOFATTEMPTS=ExEvPD.NOOFATTEMPTS WHEN ExEvPD.NOOFATTEMPTS>0 THEN CE.ATTEMPTNO<ExEvPD.NOOFATTEMPTS ELSE ExEvPD.NOOFATTEMPTS=ExEvPD.NOOFATTEMPTS END");
		sbScheduledPracticePaperQuery.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID");
		sbScheduledPracticePaperQuery
				.append(" AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1 ");
		sbScheduledPracticePaperQuery
				.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID ");
		sbScheduledPracticePaperQuery
				.append(" AND SPA.FKCOLLECTIONID = ? AND IFNULL(SPA.FKCANDIDATEID, 0) = 0 AND SPA.ISACTIVE = 1 ");
		sbScheduledPracticePaperQuery
				.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID AND SM.FKEXAMEVENTID = ExEv.EXAMEVENTID AND SM.ISACTIVESCHEDULE=1");
		sbScheduledPracticePaperQuery.append(" AND");
		sbScheduledPracticePaperQuery.append(scheduleCompareForTests);
		sbScheduledPracticePaperQuery
				.append(" GROUP BY CE.FKPAPERID ,CASE WHEN IFNULL(CE.ISEXAMCOMPLETED,0) = 1 THEN CE.ATTEMPTNO ELSE NULL END ");
		sbScheduledPracticePaperQuery
				.append(" ORDER BY SM.SCHEDULESTART ASC, DC.DISPLAYORDER , PDCA.PAPERDISPLAYCATEGORYORDER ASC, CE.ATTEMPTNO ASC , P.NAME ASC ");

		final StringBuilder sbSelectCompletedPracticeQuery = new StringBuilder();
		sbSelectCompletedPracticeQuery
				.append(" SELECT DISTINCT CE.CANDIDATEEXAMID AS CANDIDATEEXAMID, CE.ATTEMPTNO AS ATTEMTPNO, CE.ISEXAMCOMPLETED AS ISCOMPLETED, CE.ATTEMPTDATE AS ATTEMPTDATE, DC.DISPLAYORDER AS DISPLAYCATEGORYORDER, PDCA.PAPERDISPLAYCATEGORYORDER AS PAPERORDER, SM.SCHEDULEID AS SCHEDULEID, SM.SCHEDULENAME AS SCHEDULENAME, SM.SCHEDULESTART AS SCHEDULESTART, SM.SCHEDULEEND AS SCHEDULEEND, SM.SCHEDULETYPE AS SCHEDULETYPE, ExEv.NAME AS EVENTNAME,");
		sbSelectCompletedPracticeQuery
				.append(" ExEv.EXAMEVENTID AS EXAMEVENTID, PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, ExEvPD.EXAMWINDOWMODE AS EXAMWINMODE, ExEvPD.SHOWANALYSIS AS SHOWANALYSIS, P.NAME AS PAPERNAME, P.PAPERID AS PAPERID, P.PAPERTYPE AS PAPERTYPE,");
		sbSelectCompletedPracticeQuery.append(" SPA.ASSESSMENTTYPE AS ASSESSMENTTYPE, ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD,");
		sbSelectCompletedPracticeQuery.append(sbExpiryDate);
		sbSelectCompletedPracticeQuery.append(",");
		sbSelectCompletedPracticeQuery.append(testPermissionQuery);
		sbSelectCompletedPracticeQuery.append(",");
		sbSelectCompletedPracticeQuery.append("'YES' AS REATTEMPTPAPER");
		sbSelectCompletedPracticeQuery.append(",");
		sbSelectCompletedPracticeQuery.append(" NULL AS GROUPID ");

		final StringBuilder sbCompletedPracticePaperQuery = new StringBuilder();
		sbCompletedPracticePaperQuery.append(sbSelectCompletedPracticeQuery);
		sbCompletedPracticePaperQuery.append(",");
		sbCompletedPracticePaperQuery.append(" 'NO' AS FREEPAPER ");
		sbCompletedPracticePaperQuery.append(" FROM CANDIDATEEXAM CE");
		sbCompletedPracticePaperQuery
				.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ?");
		sbCompletedPracticePaperQuery
				.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID");
		sbCompletedPracticePaperQuery
				.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");
		sbCompletedPracticePaperQuery
				.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID");
		sbCompletedPracticePaperQuery
				.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 AND ExEvPD.EXAMTYPE=? ");
		sbCompletedPracticePaperQuery.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID");
		// Because every join is INNER, this completion filter in the ON clause acts like a WHERE
		// condition. This branch returns completed attempts with their real number and date.
		sbCompletedPracticePaperQuery
				.append(" AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1 AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 1 ");
		sbCompletedPracticePaperQuery
				.append(" INNER JOIN SCHEDULEPAPERASSOCIATION SPA ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID ");
		sbCompletedPracticePaperQuery
				.append(" AND SPA.FKCOLLECTIONID = ? AND IFNULL(SPA.FKCANDIDATEID, 0) = 0 AND SPA.ISACTIVE = 1 ");
		sbCompletedPracticePaperQuery
				.append(" INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID AND SM.FKEXAMEVENTID = ExEv.EXAMEVENTID AND SM.ISACTIVESCHEDULE=1");
		sbCompletedPracticePaperQuery.append(" AND");
		sbCompletedPracticePaperQuery.append(scheduleCompareForTests);
		sbCompletedPracticePaperQuery
				.append(" GROUP BY CE.FKPAPERID ,CASE WHEN IFNULL(CE.ISEXAMCOMPLETED,0) = 1 THEN CE.ATTEMPTNO ELSE NULL END ");
		sbCompletedPracticePaperQuery
				.append(" ORDER BY SM.SCHEDULESTART ASC, DC.DISPLAYORDER , PDCA.PAPERDISPLAYCATEGORYORDER ASC, CE.ATTEMPTNO ASC , P.NAME ASC ");

		// Parameters bind in this order. The free branch takes candidate, event, exam type,
		// collection, candidate, event. The scheduled, practice and completed branches each take
		// candidate, event, exam type, collection. That is 18 in all.
		final StringBuilder activePaperAndFreeQuery = new StringBuilder();
		// UNION ALL keeps rows that appear in several branches. The A to D aliases are needed
		// because each derived table must be named.
		activePaperAndFreeQuery.append(" SELECT * FROM (");
		activePaperAndFreeQuery.append(sbFreePaperQuery);
		activePaperAndFreeQuery.append(" ) AS A");
		activePaperAndFreeQuery.append(" UNION ALL ");
		activePaperAndFreeQuery.append(" SELECT * FROM (");
		activePaperAndFreeQuery.append(sbScheduledPaperQuery);
		activePaperAndFreeQuery.append(" ) AS B");
		activePaperAndFreeQuery.append(" UNION ALL ");
		activePaperAndFreeQuery.append(" SELECT * FROM (");
		activePaperAndFreeQuery.append(sbScheduledPracticePaperQuery);
		activePaperAndFreeQuery.append(" ) AS C");
		activePaperAndFreeQuery.append(" UNION ALL ");
		activePaperAndFreeQuery.append(" SELECT * FROM (");
		activePaperAndFreeQuery.append(sbCompletedPracticePaperQuery);
		activePaperAndFreeQuery.append(" ) AS D");
		// This ORDER BY uses the column aliases from the first branch. In the practice branch
		// ATTEMTPNO is the shifted number, so a next-attempt row sorts after the completed attempt
		// it follows.
		activePaperAndFreeQuery
				.append(" ORDER BY SCHEDULESTART ASC, DISPLAYCATEGORYORDER ASC , PAPERORDER ASC, ATTEMTPNO ASC , PAPERNAME ASC ");

		return activePaperAndFreeQuery.toString();
	}
}
