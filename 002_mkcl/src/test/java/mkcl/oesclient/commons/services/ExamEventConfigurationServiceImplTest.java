/*
 * Tests the read paths of ExamEventConfigurationServiceImpl on a fixture loaded once for the
 * class, which is enough because no test writes. getExamEventConfiguration(event, paper) returns
 * the ExamPaperSetting of an event-paper, or null if none matches. getMarksFromMarkingScheme
 * returns marks keyed by what the scheme varies on. The key is the paper id for paper-wise and no
 * marking, the level for difficulty-level-wise, and "bank|level" for item-bank
 * difficulty-level-wise.
 */
package mkcl.oesclient.commons.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.viewmodel.ExamPaperSetting;
import mkcl.oespcs.model.ExamWindowMode;
import mkcl.oespcs.model.MarkingScheme;

import org.junit.BeforeClass;
import org.junit.Test;

/** Event-paper configuration, marks of each marking scheme, passing marks, locale. */
public class ExamEventConfigurationServiceImplTest {

	private final ExamEventConfigurationServiceImpl configuration = new ExamEventConfigurationServiceImpl();

	@BeforeClass
	public static void loadVenue() throws Exception {
		Fixture.load();
	}

	@Test
	public void configurationOfTheMainPaper() {
		ExamPaperSetting setting = configuration.getExamEventConfiguration(1, 21);
		assertEquals(1, setting.getExamEventPaperID());
		assertEquals(MarkingScheme.PaperWise, setting.getMarkingScheme());
		// Total marks come back as a string, not a number.
		assertEquals("26", setting.getTotalMarks());
		assertEquals(ExamWindowMode.FullScreen, setting.getExamWindowMode());
		assertEquals(Boolean.FALSE, setting.getIsNegativeMarking());
		assertEquals(50, setting.getEndTestEnablePercentage());
		assertEquals(2, setting.getMediaRepeatCount());
		assertEquals(Double.valueOf(8), configuration.getPassingMarksForPaper(1, 21));
		assertEquals("en", configuration.getLocaleforExam("34", "22").getIsoCode());
	}

	@Test
	public void marksOfEachSchemeWithNegativeMarking() {
		Map<String, Double> paperWise = new HashMap<String, Double>();
		paperWise.put("21", 2.0);
		assertEquals(paperWise, configuration.getMarksFromMarkingScheme(21, MarkingScheme.PaperWise));
		// NoMarking yields the same map as PaperWise for paper 21: key "21" maps to 2.0.
		assertEquals(paperWise, configuration.getMarksFromMarkingScheme(21, MarkingScheme.NoMarking));
		Map<String, Double> byLevel = configuration.getMarksFromMarkingScheme(40001, MarkingScheme.DifficultyLevelWise);
		// Paper 40001 has three level keys. Level "0" carries 1 mark and level "2" carries 4.
		assertEquals(3, byLevel.size());
		assertEquals(Double.valueOf(1), byLevel.get("0"));
		assertEquals(Double.valueOf(4), byLevel.get("2"));
		Map<String, Double> byBank = configuration.getMarksFromMarkingScheme(40002, MarkingScheme.ItemBankDifficultyLevelWise);
		assertEquals(6, byBank.size());
		// Keys join the bank and the level with "|". Bank 51 at level 1 carries 2 marks, and bank
		// 52 at level 2 carries 6.
		assertEquals(Double.valueOf(2), byBank.get("51|1"));
		assertEquals(Double.valueOf(6), byBank.get("52|2"));
		// A null scheme gives null, but a scheme with no rows for the paper gives an empty map.
		assertNull(configuration.getMarksFromMarkingScheme(21, null));
		assertTrue(configuration.getMarksFromMarkingScheme(40001, MarkingScheme.PaperWise).isEmpty());

		ExamPaperSetting negative = configuration.getExamEventConfiguration(40001, 40001);
		assertEquals(MarkingScheme.DifficultyLevelWise, negative.getMarkingScheme());
		assertEquals(Boolean.TRUE, negative.getIsNegativeMarking());
		// 25 is a percentage, compared exactly with a delta of 0.
		assertEquals(25.0, negative.getNegativeMarkPercentage(), 0);
		assertEquals("40", negative.getTotalMarks());
	}

	@Test
	public void passingMarksOfLiveRowsOnly() {
		// Only event-paper 40001/40001 has a live passing-marks row, 12.5. The other pairs give
		// null.
		assertEquals(Double.valueOf(12.5), configuration.getPassingMarksForPaper(40001, 40001));
		assertNull(configuration.getPassingMarksForPaper(40001, 40002));
		assertNull(configuration.getPassingMarksForPaper(1, 40001));
		assertNull(configuration.getExamEventConfiguration(1, 40001));
		// With no match, getLocaleforExam still returns an object whose ISO code is null.
		assertNull(configuration.getLocaleforExam("31", "22").getIsoCode());
	}

	@Test
	public void aPaperWithoutMarkingSchemeKeepsItsSettings() {
		// Event-paper 30001 has no marking scheme, yet its setting is returned with total marks
		// "60".
		ExamPaperSetting setting = configuration.getExamEventConfiguration(30001, 30001);
		assertEquals(30001, setting.getExamEventPaperID());
		assertNull(setting.getMarkingScheme());
		assertEquals("60", setting.getTotalMarks());
	}
}
