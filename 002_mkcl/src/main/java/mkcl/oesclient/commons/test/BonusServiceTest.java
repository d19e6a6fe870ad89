/*
 * JUnit tests that call a bonus-week service object, held in a field, with fixed ids and print
 * what comes back. Only the first test checks its result, and it requires a map that is non-null
 * and non-empty.
 */
package mkcl.oesclient.commons.test;

import java.util.Map;

import junit.framework.Assert;

import mkcl.oesclient.solo.services.BonusWeekServiceImpl;

import org.junit.Test;

public class BonusServiceTest {

	BonusWeekServiceImpl bonusWeekServiceImpl = new BonusWeekServiceImpl();
	
	@Test
	public void testGetCandidateDisplayCategoryAttemptDetails() {
		Map<Long,Long> map = bonusWeekServiceImpl.getCandidateDisplayCategoryAttemptDetails(1, 1, 1);
		
		Assert.assertNotNull(map);
		Assert.assertTrue(!map.isEmpty());
		System.out.println(map.keySet());
	}

	@Test
	public void testGetAvailedNumberOfBonusWeeksByCandidateId() {
		long cnt = bonusWeekServiceImpl.getAvailedNumberOfBonusWeeksByCandidateId(1, 1, 2);
		
		Assert.assertNotNull(cnt);
		System.out.println(cnt);
	}

	@Test
	public void testIsScheduleIsBonusWeek() {
		// This test has no assertion, so it passes whenever isBonusWeek returns without throwing.
		boolean cnt = bonusWeekServiceImpl.isBonusWeek(1, 1,  2, 2);
		System.out.println(cnt);
	}

}
