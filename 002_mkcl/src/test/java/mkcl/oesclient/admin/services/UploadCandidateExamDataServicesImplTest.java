/*
 * Tests UploadCandidateExamDataServicesImpl from end to end: it gathers exams, items and answers
 * for upload, serialises them compressed and encrypted, and posts them to an EsbStandIn HTTP
 * server. The reply is parsed with CandidateUploadDataParser and the exams it lists are flagged as
 * uploaded. flags() condenses UPLOADFLAG for the chosen exams into one "id:flag" string, with 'n'
 * for null, so each step's effect can be checked at once. The order is gather, send, parse,
 * updateUploadedDataStatus, then setNotUploadStatus to close exams that are still pending.
 */
package mkcl.oesclient.admin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mkcl.oesclient.Fixture;
import mkcl.oesclient.model.CandidateAnswer;
import mkcl.oesclient.model.CandidateExam;
import mkcl.oesclient.viewmodel.CandidateExamItemAnswerViewModel;
import mkcl.os.apps.MKCLHttpClient;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;

import stubs.esb.EsbStandIn;

/** The web app's upload data preparation, sent to the ESB stand-in and marked with its answer. */
public class UploadCandidateExamDataServicesImplTest {

	private final UploadCandidateExamDataServicesImpl upload = new UploadCandidateExamDataServicesImpl();

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
	}

	private static List<Long> ids(List<CandidateExam> exams) {
		List<Long> ids = new ArrayList<Long>();
		for (CandidateExam exam : exams) {
			ids.add(exam.getCandidateExamID());
		}
		return ids;
	}

	private static String flags() throws Exception {
		// MySQL GROUP_CONCAT gives one row covering exams below 1000 and 10001 to 10012, in id
		// order.
		try (Connection connection = new ISqlOperationImpl().getConnection();
				ResultSet rs = connection.createStatement().executeQuery("SELECT GROUP_CONCAT(CANDIDATEEXAMID, ':', IFNULL(UPLOADFLAG, 'n') "
						+ "ORDER BY CANDIDATEEXAMID) FROM CANDIDATEEXAM WHERE CANDIDATEEXAMID < 1000 OR CANDIDATEEXAMID BETWEEN 10001 AND 10012")) {
			// The aggregate always returns exactly one row, so next() is not checked.
			rs.next();
			return rs.getString(1);
		}
	}

	@Test
	public void completedExamsAreSentToTheEsbAndMarkedUploaded() throws Exception {
		// With 50, four exams come back as full data and 10003 as marks only; with 1 (second test)
		// only exam 31 comes back.
		CandidateExamItemAnswerViewModel data = upload.getCandidateExamData(50);
		assertEquals("[31, 34, 10001, 10002]", ids(data.getCandidateExamsData()).toString());
		assertEquals("[10003]", ids(data.getCandidateExamsMarksOnlyData()).toString());
		assertEquals(22, data.getCandidateItemsData().size());
		Map<Long, CandidateAnswer> answers = new HashMap<Long, CandidateAnswer>();
		for (CandidateAnswer answer : data.getCandidateAnswersData()) {
			answers.put(answer.getCandidateAnswerID(), answer);
		}
		// Answers are keyed by id, so 16 means 16 distinct answers.
		assertEquals(16, answers.size());
		assertEquals("answers/31_110.mp3", answers.get(811L).getOptionFilePath());
		assertEquals("1", answers.get(10001L).getMarksObtained());

		// The server is given port 0, a temporary directory, the "/esb" path and DEFAULT_KEY; the
		// request URL uses esb.port().
		EsbStandIn esb = new EsbStandIn(0, Files.createTempDirectory("esb"), "/esb", EsbStandIn.DEFAULT_KEY);
		esb.start();
		String reply;
		// The finally block stops the server even when an assertion inside fails.
		try {
			Map<String, String> form = new HashMap<String, String>();
			// The form field candidateData carries the compressed, encrypted JSON, built with the
			// same key the server was started with.
			form.put("candidateData", upload.getCandidateExamItemAnswerViewModelJsonStrCompressed(data, EsbStandIn.DEFAULT_KEY));
			HttpPost post = new HttpPost("http://127.0.0.1:" + esb.port() + "/esb/transformer/executeTransformerJsonSecure/baseOESUploadCandidate");
			// The reply comes back encrypted and compressed with that same key and is decoded
			// here.
			reply = AESHelper.decryptAsdecompress(EntityUtils.toString(MKCLHttpClient.sendRequest(
					MKCLHttpClient.addParametersToPost(post, form)).getEntity()), EsbStandIn.DEFAULT_KEY);
			// The server counts 22 items and 16 answers, matching the prepared data.
			assertEquals(22, esb.receivedItemCount());
			assertEquals(16, esb.receivedAnswerCount());
		} finally {
			esb.stop();
		}
		CandidateUploadDataParser parser = new CandidateUploadDataParser();
		assertEquals(Boolean.TRUE, parser.getIsSuccessfullStatus(reply));
		List<CandidateExam> taken = parser.parseCandidateExamList(reply);
		// The reply lists all five exams sent, including the marks-only exam 10003.
		assertEquals("[31, 34, 10001, 10002, 10003]", ids(taken).toString());

		// Those five are flagged 1; the other exams keep 0.
		assertTrue(upload.updateUploadedDataStatus(taken));
		assertEquals("31:1,32:0,33:0,34:1,10001:1,10002:1,10003:1,10004:0,10005:0", flags());
		// 10005 is completed on a paper that uploads nothing: pending until closed with flag 2.
		assertTrue(upload.checkForDataToBeUploadForCompleteExams(10003, 10001));
		assertTrue(upload.setNotUploadStatus());
		assertFalse(upload.checkForDataToBeUploadForCompleteExams(10003, 10001));
		assertEquals("31:1,32:0,33:0,34:1,10001:1,10002:1,10003:1,10004:0,10005:2", flags());
	}

	@Test
	public void batchesIncompleteExamsAndPaperWiseSelections() throws Exception {
		CandidateExamItemAnswerViewModel first = upload.getCandidateExamData(1);
		assertEquals("[31]", ids(first.getCandidateExamsData()).toString());
		assertEquals(16, first.getCandidateItemsData().size());
		assertEquals(11, first.getCandidateAnswersData().size());

		// The no-argument call returns incomplete exams such as 32 and 10004, but not 31 or 33.
		List<Long> incomplete = ids(upload.getCandidateExamData().getCandidateExamsIncompleteData());
		assertTrue(incomplete.containsAll(Arrays.asList(32L, 10004L)));
		assertFalse(incomplete.contains(31L) || incomplete.contains(33L));
		assertTrue(upload.checkForDataToBeUploadforInCompleteExams());
		assertTrue(upload.checkForDataToBeUpload());

		// The paper-wise call for paper 21 of event 1 returns only incomplete exam 32.
		assertEquals("[32]", ids(upload.getCandidateExamDataPaperWise(21, 1).getCandidateExamsIncompleteData()).toString());
		CandidateExamItemAnswerViewModel paper = upload.getCandidateExamDataPaperWise(10001, 1, 10001);
		assertEquals("[10001]", ids(paper.getCandidateExamsData()).toString());
		assertEquals(2, paper.getCandidateAnswersData().size());
		assertEquals("[10003]", ids(upload.getCandidateExamDataPaperWise(10002, 50, 10001).getCandidateExamsMarksOnlyData()).toString());
		assertTrue(upload.checkForDataToBeUploadForCompleteExams(22, 1));
		assertFalse(upload.checkForDataToBeUploadforInCompleteExams(22, 1));

		// Afterwards most flags read 0, 10002 is null and 10005 stays at 2, as the string shows.
		assertTrue(upload.setNotUploadStatus(10003, 10001));
		assertEquals("31:0,32:0,33:0,34:0,10001:0,10002:n,10003:0,10004:0,10005:2", flags());
	}

	@Test
	public void parserAndJsonTextsOfEmptyOrMissingData() {
		CandidateUploadDataParser parser = new CandidateUploadDataParser();
		// An empty reply gives an empty list, whereas an unsuccessful reply with a null
		// returnObject gives null.
		assertTrue(parser.parseCandidateExamList("").isEmpty());
		assertNull(parser.parseCandidateExamList("{\"isSuccessful\":false,\"returnObject\":null}"));
		assertEquals("LC10011", parser.parseCandidateExamListLocal(
				"{\"returnObject\":[{\"candidateExamID\":10011,\"candidateCode\":\"LC10011\"}]}").get(0).getCandidateCode());
		// With no isSuccessful field the status is null, not false.
		assertNull(parser.getIsSuccessfullStatus("{\"message\":\"none\"}"));
		// A null view model gives "" from both JSON methods.
		assertEquals("", upload.getCandidateExamsJsonStr(null));
		assertEquals("", upload.getCandidateExamItemAnswerViewModelJsonStrCompressed(null, EsbStandIn.DEFAULT_KEY));
		// An empty exam list updates nothing and returns true.
		assertTrue(upload.updateUploadedDataStatus(new ArrayList<CandidateExam>()));
	}
}
