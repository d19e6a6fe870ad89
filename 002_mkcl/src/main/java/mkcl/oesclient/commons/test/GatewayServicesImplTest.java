/*
 * JUnit tests that ask GatewayServicesImpl for result-transfer records, first for one candidate by
 * fixed ids and then as a whole list, and print the EPID, learner code, end date and marks of each
 * record. Neither test asserts anything, so each passes unless a call throws.
 */
package mkcl.oesclient.commons.test;

import java.util.List;

import mkcl.baseoesclient.model.EraResultTransferLog;
import mkcl.oesclient.commons.services.GatewayServicesImpl;

import org.junit.Test;

public class GatewayServicesImplTest {

	@Test
	public void testgetCanToSentToEra() {
		long partnerId = 1;
		long candid = 438181;
		long eventid = 11245;
		long paperid = 1339;
		int attemptno = 1;
		EraResultTransferLog transferLog = null;
		// If this call returns null, the first getter call below throws a NullPointerException and
		// the test fails.
		transferLog = new GatewayServicesImpl().getCanToSentToEra(partnerId,candid,eventid,paperid,attemptno);
		
		System.out.println("################# Candidate Result Data #################");
		System.out.println("EPID : "+transferLog.getEpid());
		System.out.println("LearnerCode : "+transferLog.getLc());
		System.out.println("EndDate : "+transferLog.getEd());
		System.out.println("mraksObtained : "+transferLog.getM());
	}
	
	
	@Test
	public void testgetCanListToSentToEra() {
		
		List<EraResultTransferLog> eraResultTransferLogs = null;
		eraResultTransferLogs = new GatewayServicesImpl().getCanListToSentToEra();
		
		System.out.println("################# Bulk Candidate Result Data #################");
		// An empty list prints only the header, while a null list throws as soon as the loop
		// starts.
		for (EraResultTransferLog eraResultTransferLog : eraResultTransferLogs) {
			System.out.println("EPID : "+eraResultTransferLog.getEpid());
			System.out.println("LearnerCode : "+eraResultTransferLog.getLc());
			System.out.println("EndDate : "+eraResultTransferLog.getEd());
			System.out.println("mraksObtained : "+eraResultTransferLog.getM());
		}
		
	}

}
