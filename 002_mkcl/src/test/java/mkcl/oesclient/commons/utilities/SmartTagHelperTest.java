/*
 * Exercises SmartTagHelper in two ways. It fills result and certificate templates from exam rows
 * that Fixture.load puts in the database. It also checks the plain tag-replacement routines on
 * their own. Template texts are built from database rows, so a test that inserts an extra exam
 * deletes it in finally. That keeps the shared fixture as the other tests expect it.
 */
package mkcl.oesclient.commons.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mkcl.oesclient.Fixture;
import mkcl.oespcs.model.PaperType;
import mkcl.oespcs.model.TemplateType;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** Smart-tag template filling from the exams of fixture/utils.sql. */
public class SmartTagHelperTest {

	/**
	 * A MockHttpServletRequest reports localhost on port 80, so the photo links in the expected
	 * texts start with this base, doubled slash included.
	 */
	private static final String IMAGES = "http://localhost:80//resources/WebFiles/UserImages/";

	/**
	 * The fixture is loaded once for the whole class, so each test has to undo its own inserts.
	 */
	@BeforeClass
	public static void loadVenue() throws Exception {
		Fixture.load();
	}

	@Test
	public void resultTemplateIsFilledFromTheExam() {
		assertEquals(Collections.singletonList("Asha Patil (C30001) 45/60 75.0% PASS in Utils Paper of Utils Event on 05-Mar-2024 : 02:30 PM,"
				+ " 3 questions in 90 min, 3 attempted, 2 right, 1 wrong, at Centre Hall V30002 411002 of Utils Venue V30001 411001 [[LANG_ID]]"
				+ " <img src='" + IMAGES + "defaultCandidate.jpg' alt='defaultCandidate.jpg' style=\"border: 1pt black solid;\" > "),
				SmartTagHelper.getListOfReplacedTemplateText("30001", TemplateType.Result, new MockHttpServletRequest()));
	}

	@Test
	public void anExamWithoutMarksOrAnsweredItemsStillGetsItsTemplate() throws Exception {
		// Exam 30003 has no marks and no answered items. Its text is still expected to carry the
		// paper details, with NA for the result and zero for each count.
		new ISqlOperationImpl().executeDMLQuery("INSERT INTO CANDIDATEEXAM (CANDIDATEEXAMID, FKCANDIDATEID, FKEXAMEVENTID, FKEXAMVENUEID, FKPAPERID,"
				+ " ATTEMPTDATE, ISEXAMCOMPLETED) VALUES (30003, 30001, 30001, 30001, 30001, '2024-03-06 10:00:00', 1)");
		try {
			// The ids go in as one comma-separated string, and one text comes back per id in the
			// order given.
			List<String> texts = SmartTagHelper.getListOfReplacedTemplateText("30001,30003", TemplateType.Result, new MockHttpServletRequest());
			assertEquals(2, texts.size());
			assertTrue(texts.get(0).startsWith("Asha Patil (C30001) 45/60 75.0% PASS in Utils Paper"));
			assertTrue(texts.get(1).contains("NA in Utils Paper of Utils Event on 06-Mar-2024 : 10:00 AM, 3 questions in 90 min, 0 attempted, 0 right, 0 wrong"));
		} finally {
			new ISqlOperationImpl().executeDMLQuery("DELETE FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID = 30003");
		}
	}

	@Test
	public void typingCertificateTakesTheFailTemplateAndTheTypingValues() {
		// The LinkedHashMap keeps the F entry ahead of the P entry. For a Typing paper the F entry
		// is expected to pick the fail template and fill in the net, gross and accuracy figures
		// and the typed text.
		Map<String, String> track = new LinkedHashMap<String, String>();
		track.put("F", "30002");
		track.put("P", "30001");
		assertEquals(Collections.singletonList("Failed: Ravi Kale FAIL net 25 gross 25 accuracy 96 typed the quick brown fox"
				+ " <img src='https://photos/c2.jpg' alt='https://photos/c2.jpg' style=\"border: 1pt black solid;\" > "),
				SmartTagHelper.getListOfReplacedTemplateTextForCertificate(TemplateType.Certificate, track, new MockHttpServletRequest(), PaperType.Typing));
		// For a non-typing paper type the pass template yields only the name and the result, with
		// no typing values and no photo.
		assertEquals(Arrays.asList("Passed: Asha Patil PASS"), SmartTagHelper.getListOfReplacedTemplateTextForCertificate(TemplateType.Certificate,
				Collections.singletonMap("P", "30001"), new MockHttpServletRequest(), PaperType.ChapterWise));
	}

	@Test
	public void everyKnownTagIsReplacedAndOthersAreLeft() {
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("[[A]]", "x[[B]]");
		values.put("[[B]]", "y");
		values.put("[[C]]", null);
		// Replacement runs one pass per key in map order. The [[A]] pass leaves x[[B]] twice, and
		// the later [[B]] pass turns both into xy. A null value leaves [[C]] in place, and the
		// unknown [[D]] is never touched.
		assertEquals("xy xy [[C]] [[D]]", SmartTagHelper.replaceTagWithValue(values, "[[A]] [[A]] [[C]] [[D]]"));
		values.put("[[A]]", "x[[A]]");
		values.remove("[[C]]");
		// replaceTagWithValueSecond also inserts a value that contains its own tag only once per
		// occurrence. Removing [[C]] first keeps a null value out of this call.
		assertEquals("x[[A]]x[[A]] [[D]]", SmartTagHelper.replaceTagWithValueSecond(values, "[[A]][[A]] [[D]]"));
	}

	/**
	 * The timeout ends the test if replacement keeps finding the tag again inside the value it
	 * just inserted.
	 */
	@Test(timeout = 5000)
	public void aValueHoldingItsOwnTagIsInsertedOncePerTag() {
		assertEquals("x[[A]] x[[A]]", SmartTagHelper.replaceTagWithValue(Collections.singletonMap("[[A]]", "x[[A]]"), "[[A]] [[A]]"));
	}
}
