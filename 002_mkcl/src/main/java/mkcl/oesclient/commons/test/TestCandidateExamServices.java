/*
 * JUnit tests for candidate exam code. One prints the enum constants that EnumHelper.fromValue
 * returns for value 2 of ItemType and value 0 of ExamWindowMode, and the other has an empty body
 * and always passes.
 */
package mkcl.oesclient.commons.test;

import mkcl.oesclient.commons.utilities.EnumHelper;
import mkcl.oesclient.solo.services.CandidateExamServiceImpl;
import mkcl.oesclient.solo.services.ICandidateExamService;
import mkcl.oespcs.model.ExamWindowMode;
import mkcl.oesserver.model.ItemType;

import org.junit.Test;

public class TestCandidateExamServices 
{
	private ICandidateExamService candidateExamService = new CandidateExamServiceImpl();
	

	@Test
	public void testPullItemsForCandidateExam() 
	{
		boolean success = false;
		System.out.println(EnumHelper.fromValue(ItemType.class, 2));
		System.out.println(EnumHelper.fromValue(ExamWindowMode.class, 0));
	}

	@Test
	public void loadNotAttemptedItemByCandidateExamID() 
	{
		
	}

}
