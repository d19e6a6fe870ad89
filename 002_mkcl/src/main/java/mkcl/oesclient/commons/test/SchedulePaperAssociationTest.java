/*
 * JUnit test that fetches a candidate's history papers through
 * SchedulePaperAssociationServicesImpl with fixed ids and prints how many came back.
 */
package mkcl.oesclient.commons.test;

import java.util.ArrayList;
import java.util.List;

import mkcl.oesclient.solo.services.SchedulePaperAssociationServicesImpl;
import mkcl.oesclient.viewmodel.ExamDisplayCategoryPaperViewModel;

import org.junit.Test;

public class SchedulePaperAssociationTest {

	@Test
	public void test() {
		SchedulePaperAssociationServicesImpl servicesImpl = new SchedulePaperAssociationServicesImpl();
		// The next line replaces this empty list with the service's result. A null result would
		// throw at size().
		List<ExamDisplayCategoryPaperViewModel> listExamDisplayCategoryPaperViewModels = new ArrayList<ExamDisplayCategoryPaperViewModel>();
		listExamDisplayCategoryPaperViewModels = servicesImpl.getHistoryPapersFromCandidateID(579749, 11252, 504, 500);
		System.out.println(listExamDisplayCategoryPaperViewModels.size());
	}

}
