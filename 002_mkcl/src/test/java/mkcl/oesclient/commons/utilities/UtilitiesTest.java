/*
 * Covers several utilities: message and settings loading in MKCLUtility and
 * LoadPropertiesFileHelper, and PaginationHelper's page window driven through a small subclass. It
 * also covers ExamHelper's mark and time texts, TransformerService's ESB reply parser,
 * BaseModelValidator's skip list and the shared upload executor. Some state is static. Message
 * files read by loadFileList stay in effect after the call, and the upload executor is one
 * instance reused across calls.
 */
package mkcl.oesclient.commons.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import mkcl.oesclient.Fixture;
import mkcl.os.localdal.model.ISqlOperationImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.ui.ExtendedModelMap;
import org.springframework.validation.Errors;
import org.springframework.validation.MapBindingResult;

/** Settings and messages, pagination, marks and time texts, ESB replies, validation, the upload thread. */
public class UtilitiesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void messagesAndSettingsAreLoadedAndShown() throws Exception {
		Fixture.load();
		// The venue is given client 30001 before the client properties load. The client note
		// checked below is expected to be present only after both loads.
		new ISqlOperationImpl().executeDMLQuery("UPDATE EXAMVENUE SET CLIENTID = 30001");
		LoadPropertiesFileHelper helper = new LoadPropertiesFileHelper();
		helper.loadPropertiesFileMethod();
		helper.loadClientProperties();
		assertEquals("defaultCandidate.jpg", MKCLUtility.getMessagefromKey(new Locale("en", "IN"), "instruction.defaultPhoto"));
		assertEquals("Client note", MKCLUtility.getMessageMap(Locale.ENGLISH).get("instruction.clientNote"));
		// A locale with no loaded messages gives null rather than falling back to English.
		assertNull(MKCLUtility.getMessagefromKey(Locale.FRENCH, "instruction.defaultPhoto"));
		assertEquals("50", MKCLUtility.loadMKCLPropertiesFile().getProperty("uploadBatchSize"));
		// For English the locale properties are expected to be the very same object as the MKCL
		// properties.
		assertSame(MKCLUtility.loadMKCLPropertiesFile(), MKCLUtility.loadPropertiesFile(Locale.ENGLISH));
		assertTrue(MKCLUtility.loadConnectionPropertiesFile().getProperty("ESBURL").matches("http://127\\.0\\.0\\.1:\\d+/esb"));

		// addMessage: the text and its kind go into the model
		Files.write(new File(folder.getRoot(), "messages_mr.properties").toPath(),
				Arrays.asList("# venue messages", "", "login.12.failure=Wrong password", "a=b.7.info=Note"));
		// The comment line and the empty line are skipped. The line a=b.7.info=Note is still
		// expected to give message 7 of kind info with the text Note.
		MKCLUtility.loadFileList(folder.getRoot().getPath());
		ExtendedModelMap model = new ExtendedModelMap();
		// Number 12 is matched to the key login.12.failure. Its text goes into messageText and the
		// key's last part, failure, goes under MESSAGE.
		MKCLUtility.addMessage(12, model, new Locale("mr"));
		assertEquals("Wrong password", model.get("messageText"));
		assertEquals("failure", model.get(MKCLUtility.MESSAGE));
		MKCLUtility.addMessage(7, model, new Locale("mr"));
		assertEquals("Note", model.get("messageText"));
		assertEquals("info", model.get(MKCLUtility.MESSAGE));
		model.clear();
		// With no key for the number and a cleared model, the number itself ends up in
		// messageText.
		MKCLUtility.addMessage(1, model, new Locale("mr"));
		assertEquals(Integer.valueOf(1), model.get("messageText"));
	}

	@Test
	public void aLineWithoutAnEqualsSignDoesNotStopTheMessagesLoading() throws Exception {
		Files.write(new File(folder.getRoot(), "messages_mr.properties").toPath(),
				Arrays.asList("login.12.failure=Wrong password", " ", "login.13.info=Saved"));
		// The line holding only a space has no equals sign. Loading is expected to carry on to the
		// line after it.
		MKCLUtility.loadFileList(folder.getRoot().getPath());
		assertEquals("Saved", MKCLUtility.getMessagefromKey(new Locale("mr"), "login.13.info"));
	}

	/** Pages over the numbers 0 to 11, or over those containing the search text. */
	static class Numbers extends PaginationHelper {
		/**
		 * The twelve rows are the numbers 0 to 11 as strings, filled by the constructor.
		 */
		private final List<String> rows = new ArrayList<String>();

		Numbers() {
			for (int i = 0; i < 12; i++) {
				rows.add(String.valueOf(i));
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T> List<T> getObjectList(int start, Pagination pagination, org.springframework.ui.Model model) {
			return (List<T>) page(rows, start, pagination);
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T, E> List<T> getObjectListForSearchString(int start, Pagination pagination, E searchText, org.springframework.ui.Model model) {
			List<String> found = new ArrayList<String>();
			for (String row : rows) {
				// Search matches by substring, so "1" finds 1, 10 and 11.
				if (row.contains(searchText.toString())) {
					found.add(row);
				}
			}
			return (List<T>) page(found, start, pagination);
		}

		private static List<String> page(List<String> list, int start, Pagination pagination) {
			// Both ends are clamped to the list size, so a start past the end gives an empty list
			// instead of throwing. For example, start 10 with 5 per page over 12 rows gives
			// subList(10, 12), that is [10, 11].
			return new ArrayList<String>(list.subList(Math.min(start, list.size()), Math.min(start + pagination.getRecordsPerPage(), list.size())));
		}
	}

	/**
	 * Joins start-end, the page stored in the model under the list name, and flags for disabled
	 * buttons. One string then compares the whole paging state.
	 */
	private static String window(Pagination p, ExtendedModelMap model) {
		return p.getStart() + "-" + p.getEnd() + " " + model.get("numbers") + (model.containsKey("disablePrev") ? " noPrev" : "")
				+ (model.containsKey("disableNext") ? " noNext" : "");
	}

	@Test
	public void nextAndPrevStopAtTheEdges() throws Exception {
		Numbers numbers = new Numbers();
		Pagination p = new Pagination();
		p.setListName("numbers");
		ExtendedModelMap model = new ExtendedModelMap();
		// A new Pagination is expected to show 5 rows per page, so the first window is 0-5.
		numbers.pagination(null, p, null, model);
		assertEquals("0-5 [0, 1, 2, 3, 4]", window(p, model));
		numbers.paginationNext(null, p, "", model = new ExtendedModelMap());
		assertEquals("5-10 [5, 6, 7, 8, 9]", window(p, model));
		numbers.paginationNext(null, p, null, model = new ExtendedModelMap());
		assertEquals("10-12 [10, 11] noNext", window(p, model));
		// Next on the last page still moves the end to 15 while the start stays 10. The rows stay
		// [10, 11] because page clamps them.
		numbers.paginationNext(null, p, null, model = new ExtendedModelMap());
		assertEquals("10-15 [10, 11] noNext", window(p, model));
		numbers.paginationPrev(null, p, null, model = new ExtendedModelMap());
		assertEquals("5-10 [5, 6, 7, 8, 9]", window(p, model));
		numbers.paginationPrev(null, p, null, model = new ExtendedModelMap());
		assertEquals("0-5 [0, 1, 2, 3, 4] noPrev", window(p, model));
		// Prev on the first page leaves the window at 0-5 and keeps the previous button disabled.
		numbers.paginationPrev(null, p, null, model = new ExtendedModelMap());
		assertEquals("0-5 [0, 1, 2, 3, 4] noPrev", window(p, model));
		assertSame(p, model.get("pagination"));
	}

	@Test
	public void searchPagesAndPageSizeFromTheSettings() throws Exception {
		Pagination p = new Pagination();
		p.setListName("numbers");
		// A page size of 0 is expected to be replaced by 10 from the settings.
		p.setRecordsPerPage(0);
		ExtendedModelMap model = new ExtendedModelMap();
		new Numbers().pagination(null, p, "1", model);
		assertEquals(Integer.valueOf(10), p.getRecordsPerPage());
		assertEquals("0-3 [1, 10, 11] noNext", window(p, model));
		assertEquals("1", model.get("searchText"));
		// An empty list name makes paging throw. The message is on the cause, so the original
		// exception reaches the caller wrapped.
		p.setListName("");
		try {
			new Numbers().paginationNext(null, p, null, new ExtendedModelMap());
			fail();
		} catch (Exception e) {
			assertEquals("You have to setListName into pagination class object", e.getCause().getMessage());
		}
	}

	@Test
	public void marksAndTimesAreFormatted() throws Exception {
		// formateMarks keeps at most four decimals, rounds half up and drops trailing zeros. So
		// 2.50000 becomes 2.5 and 0.03125 becomes 0.0313.
		assertEquals("2.5", ExamHelper.formateMarks("2.50000"));
		assertEquals("0.0313", ExamHelper.formateMarks("0.03125"));
		assertEquals("1.2346", mkcl.oes.commons.ExamHelper.formateMarks("1.23456"));
		try {
			ExamHelper.formateMarks("ten");
			fail();
		} catch (NumberFormatException e) {
			// rethrown to the caller
		}
		// Under a minute the text is in seconds. From a minute on it is minutes, a dot and
		// two-digit seconds, so 125 becomes 2.05.
		assertEquals("45 sec", mkcl.oes.commons.ExamHelper.getElapsedTimeInMinSec("45"));
		assertEquals("2.05", mkcl.oes.commons.ExamHelper.getElapsedTimeInMinSec("125"));
		// getTImeInMinAndSecForm leaves the seconds out when they are zero: 120 gives "2 min".
		assertEquals("2 min 10 sec", mkcl.oes.commons.ExamHelper.getTImeInMinAndSecForm("130"));
		assertEquals("2 min", mkcl.oes.commons.ExamHelper.getTImeInMinAndSecForm("120"));
	}

	@Test
	public void esbReplyGivesItsReturnObject() {
		// Only a reply that parses as JSON, is successful and has a returnObject yields a value.
		// Each of the other three replies gives null.
		assertEquals(Collections.singletonMap("venueCode", "V1"),
				TransformerService.getReturnObject("{\"isSuccessful\":true,\"message\":\"ok\",\"returnObject\":{\"venueCode\":\"V1\"}}"));
		assertNull(TransformerService.getReturnObject("{\"isSuccessful\":false,\"returnObject\":null}"));
		assertNull(TransformerService.getReturnObject("{\"isSuccessful\":true}"));
		assertNull(TransformerService.getReturnObject("not json"));
	}

	@Test
	public void validatorSkipsTheFieldsItIsTold() {
		// The anonymous validator rejects each null field that is not on the skip list handed to
		// validate.
		BaseModelValidator validator = new BaseModelValidator() {
			@Override
			public void validate(Object target, Errors errors) {
				for (String field : ((Map<?, ?>) target).keySet().toArray(new String[0])) {
					if (!getSkipList().contains(field) && ((Map<?, ?>) target).get(field) == null) {
						errors.rejectValue(field, "required");
					}
				}
			}
		};
		Map<String, Object> user = new java.util.HashMap<String, Object>();
		user.put("name", null);
		user.put("email", null);
		Errors errors = new MapBindingResult(user, "user");
		assertTrue(validator.supports(String.class));
		// The three-argument validate records the skip list, which getSkipList then returns. It is
		// expected to run the two-argument validate, leaving a single error, for name.
		validator.validate(user, errors, Collections.singletonList("email"));
		assertEquals(1, errors.getErrorCount());
		assertEquals("name", errors.getFieldError().getField());
		assertEquals(Collections.singletonList("email"), validator.getSkipList());
	}

	@Test
	public void uploadsRunOneAfterAnotherOnOneThread() throws Exception {
		// Every call returns the same executor, so the test never shuts it down.
		ExecutorService executor = SingleUploadThreadExcecutor.createThreadExcecutor();
		assertSame(executor, SingleUploadThreadExcecutor.createThreadExcecutor());
		final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
		for (int i = 0; i < 3; i++) {
			final int n = i;
			executor.submit(new Runnable() {
				public void run() {
					ran.add(n + Thread.currentThread().getName());
				}
			});
		}
		// Waiting on one last empty task means the three earlier tasks have run, because a single
		// thread takes them in submission order.
		executor.submit(new Runnable() {
			public void run() {
			}
		}).get();
		// Each entry is a one-digit task number followed by the thread name, so dropping the first
		// character leaves the name.
		String thread = ran.get(0).substring(1);
		assertEquals(Arrays.asList("0" + thread, "1" + thread, "2" + thread), ran);
		assertFalse(thread.equals(Thread.currentThread().getName()));
		assertFalse(executor.isShutdown());
	}
}
