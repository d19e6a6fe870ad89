/*
 * Holds one schedule-paper association service, built from its implementation class but typed by
 * its interface; no tests are declared.
 */
package mkcl.oesclient.commons.test;

import mkcl.oesclient.solo.services.ISchedulePaperAssociationServices;
import mkcl.oesclient.solo.services.SchedulePaperAssociationServicesImpl;

public class TestWeekPaperDivisionAssociationServices {

	private ISchedulePaperAssociationServices weekPaperDivisionAssociationServices=new SchedulePaperAssociationServicesImpl();
	
}
