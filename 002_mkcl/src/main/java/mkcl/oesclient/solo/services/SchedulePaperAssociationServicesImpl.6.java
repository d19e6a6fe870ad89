package mkcl.oesclient.solo.services;

public class SchedulePaperAssociationServicesImpl implements
		ISchedulePaperAssociationServices {

	// Builds the query for incomplete re-attempt papers of a candidate, keeping only
	// papers whose schedule currently permits the test.
	private String getReAttemptScheduledAndFreePapersSQLQuery() {
		StringBuilder testPermissionQuery = new StringBuilder();

		testPermissionQuery
				.append(" CASE WHEN SM.SCHEDULESTART IS NULL THEN 'YES' ");
		testPermissionQuery
				.append(" WHEN ((NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND, INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) AND (ADDDATE(SM.SCHEDULEEND, INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) <= ExEv.ENDDATE)) THEN 'YES' ");
		testPermissionQuery.append(" ELSE 'NO'  END AS TESTPERMISSION ");

		StringBuilder expiryDateQuery = new StringBuilder();
		// The allowed end is the schedule end plus the extension in days, capped at the event end.
		// For example, an end on the 10th with a 2-day extension gives the 12th.
		expiryDateQuery
				.append(" CASE WHEN (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) AND (ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) <= ExEv.ENDDATE)");
		expiryDateQuery
				.append(" THEN ADDDATE((SM.SCHEDULEEND),INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) ");
		expiryDateQuery
				.append(" WHEN (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) AND (ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY) > ExEv.ENDDATE)");
		expiryDateQuery
				.append(" THEN ExEv.ENDDATE ELSE ADDDATE(0, INTERVAL 0 DAY) ");
		expiryDateQuery.append(" END AS EXPIRYDATE ");

		String reattemptPaperQuery = " CASE WHEN IFNULL(ExEvPD.NOOFATTEMPTS, 0) > 1 THEN 'YES' ELSE 'NO' END AS REATTEMPTPAPER ";

		String freePaperCheckQuery = " CASE WHEN ExEvPD.SCHEDULELOCATION = 1 AND ExEv.LOCALSCHEDULAR = 1 THEN 'YES' ELSE 'NO' END AS FREEPAPER ";

		String scheduleCompareForTests = " (NOW() BETWEEN SM.SCHEDULESTART AND ADDDATE(SM.SCHEDULEEND,INTERVAL IFNULL(SPA.SCHEDULEEXTENSION, 0) DAY)) ";

		StringBuilder activePaperAndFreeQuery = new StringBuilder();

		activePaperAndFreeQuery
				.append(" SELECT DISTINCT CE.CANDIDATEEXAMID AS CANDIDATEEXAMID, CE.ATTEMPTNO AS ATTEMTPNO, CE.ISEXAMCOMPLETED AS ISCOMPLETED, CE.ATTEMPTDATE AS ATTEMPTDATE, SM.SCHEDULEID AS SCHEDULEID, SM.SCHEDULENAME AS SCHEDULENAME, SM.SCHEDULESTART AS SCHEDULESTART, SM.SCHEDULEEND AS SCHEDULEEND, SM.SCHEDULETYPE AS SCHEDULETYPE, ExEv.NAME AS EVENTNAME, DC.DISPLAYORDER, PDCA.PAPERDISPLAYCATEGORYORDER,");
		activePaperAndFreeQuery
				.append(" ExEv.EXAMEVENTID AS EXAMEVENTID, PDCA.FKDISPLAYCATEGORYID AS DISPLAYCATEGORYID, SL.DISPLAYCATEGORYNAME AS DISPLAYCATEGORYNAME, ExEvPD.EXAMWINDOWMODE AS EXAMWINMODE, ExEvPD.SHOWANALYSIS AS SHOWANALYSIS, P.NAME AS PAPERNAME, P.PAPERID AS PAPERID, P.PAPERTYPE AS PAPERTYPE,");
		activePaperAndFreeQuery
				.append(" SPA.ASSESSMENTTYPE AS ASSESSMENTTYPE, ExEvPD.ASSESSMENTTYPE AS ASSESSMENTTYPEPD, NULL AS GROUPID,");
		// testPermissionQuery comes last because it is the only fragment appended without a
		// trailing comma before FROM.
		activePaperAndFreeQuery.append(expiryDateQuery).append(",");
		activePaperAndFreeQuery.append(reattemptPaperQuery).append(",");
		activePaperAndFreeQuery.append(freePaperCheckQuery).append(",");
		activePaperAndFreeQuery.append(testPermissionQuery);

		activePaperAndFreeQuery.append(" FROM CANDIDATEEXAM CE ");
		
		// Placeholders bind in text order: candidate id, exam event id, exam type (line 60), exam
		// event id (line 74), collection id, candidate id (line 80).
		activePaperAndFreeQuery.append(" INNER JOIN EXAMEVENT ExEv ON ExEv.EXAMEVENTID = CE.FKEXAMEVENTID AND CE.FKCANDIDATEID = ? AND ExEv.EXAMEVENTID = ?");

		activePaperAndFreeQuery
				.append(" INNER JOIN PAPERDISPLAYCATEGORYASSOCIATION PDCA ON PDCA.FKPAPERID = CE.FKPAPERID");
		activePaperAndFreeQuery
				.append(" INNER JOIN DISPLAYCATEGORYLANGUAGE SL ON SL.FKDISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND SL.FKNATURALLANGUAGEID = ExEv.DEFAULTLANGUAGEID");

		activePaperAndFreeQuery
				.append(" INNER JOIN DISPLAYCATEGORY DC ON DC.DISPLAYCATEGORYID = PDCA.FKDISPLAYCATEGORYID AND DC.FKEXAMEVENTID = ExEv.EXAMEVENTID");

		activePaperAndFreeQuery
				.append(" INNER JOIN EXAMEVENTPAPERDETAILS ExEvPD ON ExEvPD.FKPAPERID = CE.FKPAPERID AND ExEvPD.EXAMEVENTID = CE.FKEXAMEVENTID AND ExEvPD.NOOFATTEMPTS > 1 AND IFNULL(ExEvPD.PAPERDELIVEREDTHROUGH,0)=0 AND ExEvPD.EXAMTYPE=? ");

		activePaperAndFreeQuery.append(" INNER JOIN PAPER P ON P.PAPERID = CE.FKPAPERID");
		
		// These are in an inner join's ON clause, so they filter rows as a WHERE clause would.
		activePaperAndFreeQuery
				.append(" AND IFNULL(CE.ISEXAMCOMPLETED, 0) = 0 AND IFNULL(P.DELETED, 0) = 0 AND ExEv.ISACTIVEEVENT = 1 ");

		activePaperAndFreeQuery
				.append(" AND (NOW() BETWEEN ExEv.STARTDATE AND ExEv.ENDDATE)");

		activePaperAndFreeQuery.append(" LEFT OUTER JOIN");
		// The parentheses make SPA and SM one unit, so a schedule that is inactive or not type 1
		// leaves both sides NULL together.
		activePaperAndFreeQuery
				.append(" (SCHEDULEPAPERASSOCIATION SPA INNER JOIN SCHEDULEMASTER SM ON SM.SCHEDULEID = SPA.FKSCHEDULEID");
		activePaperAndFreeQuery
				.append(" AND SPA.FKEXAMEVENTID = ? AND SM.FKEXAMEVENTID = SPA.FKEXAMEVENTID AND SM.SCHEDULETYPE = 1 AND SM.ISACTIVESCHEDULE=1)");
		activePaperAndFreeQuery
				.append(" ON SPA.SCHEDULEPAPERASSOCIATIONID = CE.FKSCHEDULEPAPERASSOCIATIONID");

		// These conditions sit in the LEFT JOIN's ON clause, so a failed match leaves the SPA and
		// SM columns NULL instead of dropping the row. The NULL SCHEDULESTART then makes
		// TESTPERMISSION 'YES'.
		activePaperAndFreeQuery

		.append(" AND SPA.FKCOLLECTIONID = ? AND (IFNULL(SPA.FKCANDIDATEID, 0) = 0 OR SPA.FKCANDIDATEID = ?) AND SPA.ISACTIVE = 1 ");

		String externalselectQuery = "SELECT * FROM (";

		// Only permitted rows survive, one per paper. HAVING MIN(ATTEMTPNO) drops any paper whose
		// smallest attempt number is 0 or NULL.
		String externalfilterQuery = ") Tab1 "
				+ " WHERE Tab1.TESTPERMISSION = 'YES' "
				+ " GROUP BY Tab1.PAPERID HAVING MIN(Tab1.ATTEMTPNO) "
				+ " ORDER BY Tab1.DISPLAYORDER ASC, "
				+ " Tab1.PAPERDISPLAYCATEGORYORDER ASC, "
				+ " Tab1.ATTEMTPNO ASC, "
				+ " Tab1.PAPERNAME ASC";

		StringBuilder reattempQuery = new StringBuilder();
		reattempQuery.append(externalselectQuery);
		reattempQuery.append(activePaperAndFreeQuery.toString());
		reattempQuery.append(externalfilterQuery);

		return reattempQuery.toString();
	}

}
