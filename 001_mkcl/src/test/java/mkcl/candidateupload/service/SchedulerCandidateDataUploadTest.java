package mkcl.candidateupload.service;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import mkcl.oesclient.Fixture;
import mkcl.os.localdal.model.ISqlOperationImpl;
import stubs.esb.EsbStandIn;

/**
 * Runs the upload program as its users do, in a JVM of its own (it holds port 29001 until it
 * exits and reads the app path once), against the ESB stand-in, on the rows of fixture/upload.sql.
 * As the README starts it, the app folder's WEB-INF/classes comes first on its class path; behind it
 * lie settings that name another database, which must not stand in for the app folder's.
 */
public class SchedulerCandidateDataUploadTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private EsbStandIn esb;

	private File otherSettings;

	@Before
	public void setUp() throws Exception {
		Fixture.load();
		// The upload sends every pending exam of the venue: the other fixture files' exams count as uploaded.
		sql("UPDATE CANDIDATEEXAM SET UPLOADFLAG = 1 WHERE CANDIDATEEXAMID NOT BETWEEN 10000 AND 19999");
		sql("UPDATE CANDIDATEEXAM_LOCAL SET UPLOADFLAG = 1 WHERE CANDIDATEEXAMID NOT BETWEEN 10000 AND 19999");
		esb = new EsbStandIn(0, tmp.newFolder("esb").toPath(), "/esb", EsbStandIn.DEFAULT_KEY);
		esb.start();
		otherSettings = tmp.newFolder("other-settings");
		copySettings(otherSettings);
		append(new File(otherSettings, "database.properties"), "\ndatabase=another_venue\n");
	}

	@After
	public void tearDown() {
		esb.stop();
	}

	@Test
	public void uploadsAllPendingExamsInBatches() throws Exception {
		File app = appFolder(esb.port(), 1);
		assertEquals("2", run(app, "0"));
		assertEquals("", errorLog(app));
		// incomplete 10004 first, then one batch per data exam (10001 with marks-only 10003, then 10002),
		// then the local exams; all but the incomplete one are marked uploaded, paper 10003's get flag 2
		assertEquals("[10004, 10001, 10003, 10002, 10011, 10012]", examIds());
		assertEquals(4, Files.readAllLines(tmp.getRoot().toPath().resolve("esb/" + EsbStandIn.UPLOADS_FILE)).size());
		assertEquals(6, esb.receivedItemCount());
		assertEquals(4, esb.receivedAnswerCount());
		assertEquals("[1, 1, 1, 0, 2]", flags("CANDIDATEEXAM"));
		assertEquals("[1, 1]", flags("CANDIDATEEXAM_LOCAL"));
		// every request names the venue of the app folder's database (venue.sql)
		for (String line : Files.readAllLines(tmp.getRoot().toPath().resolve("esb/" + EsbStandIn.UPLOADS_FILE))) {
			JsonNode request = new ObjectMapper().readTree(line);
			assertEquals("1 V001", request.get("venueId").getTextValue() + " " + request.get("venueCode").getTextValue());
		}
	}

	@Test
	public void uploadsOnePapersExams() throws Exception {
		File app = appFolder(esb.port(), 50);
		assertEquals("2", run(app, "1", "10001", "10001"));
		assertEquals("", errorLog(app));
		assertEquals("[10001, 10002]", examIds());
		assertEquals("[1, 1, 0, 0, 0]", flags("CANDIDATEEXAM"));
		assertEquals("[0, null]", flags("CANDIDATEEXAM_LOCAL"));
	}

	@Test
	public void uploadsWithTheEsbKeyOfTheSettings() throws Exception {
		esb.stop();
		esb = new EsbStandIn(0, tmp.newFolder("esb2").toPath(), "/esb", "AnotherEsbKey016");
		esb.start();
		File app = appFolder(esb.port(), 50);
		append(new File(app, "WEB-INF/classes/connection.properties"), "\nESBAESKEY=AnotherEsbKey016\n");
		assertEquals("2", run(app, "1", "10001", "10001"));
		assertEquals("[10001, 10002]", examIds());
	}

	@Test
	public void refusesSecondRunWhileFirstHoldsThePort() throws Exception {
		// The first run waits for an ESB that never answers, holding port 29001 meanwhile.
		try (ServerSocket silentEsb = new ServerSocket(0)) {
			Process first = start(appFolder(silentEsb.getLocalPort(), 50), "0");
			try {
				waitForPort(29001);
				assertEquals("11", run(appFolder(esb.port(), 50), "0"));
			} finally {
				first.destroyForcibly().waitFor();
			}
		}
		assertEquals("[]", examIds());
	}

	@Test
	public void statusWithoutEsbAndWithNothingPending() throws Exception {
		File app = appFolder(esb.port(), 50);
		esb.stop();
		assertEquals("5", run(app, "0"));

		esb = new EsbStandIn(0, tmp.newFolder("esb2").toPath(), "/esb", EsbStandIn.DEFAULT_KEY);
		esb.start();
		sql("UPDATE CANDIDATEEXAM SET UPLOADFLAG = 1");
		sql("UPDATE CANDIDATEEXAM_LOCAL SET UPLOADFLAG = 1");
		// nothing pending leaves the failed status (3) and sends nothing
		assertEquals("3", run(appFolder(esb.port(), 50), "0"));
		assertEquals("[]", examIds());
	}

	/** A web-app folder: the settings of the class path in WEB-INF/classes, with this ESB and batch size. */
	private File appFolder(int esbPort, int batchSize) throws IOException {
		File app = tmp.newFolder();
		File classes = new File(app, "WEB-INF/classes");
		classes.mkdirs();
		new File(app, "Logs").mkdirs();
		copySettings(classes);
		append(new File(classes, "connection.properties"), "\nESBURL=http://127.0.0.1:" + esbPort + "/esb\n");
		append(new File(classes, "mkclproperties.properties"), "\nuploadBatchSize=" + batchSize + "\n");
		return app;
	}

	private void copySettings(File folder) throws IOException {
		for (String name : new String[] { "connection", "mkclproperties", "dal", "database" }) {
			try (InputStream in = getClass().getClassLoader().getResourceAsStream(name + ".properties")) {
				Files.copy(in, new File(folder, name + ".properties").toPath());
			}
		}
	}

	private static void append(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
	}

	private Process start(File app, String... args) throws IOException {
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				new File(app, "WEB-INF/classes") + File.pathSeparator + otherSettings + File.pathSeparator
						+ System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				SchedulerCandidateDataUpload.class.getName(), args[0], app.getPath()));
		command.addAll(Arrays.asList(args).subList(1, args.length));
		return new ProcessBuilder(command).redirectErrorStream(true).start();
	}

	/** Runs the program and returns the last line it prints: the status. */
	private String run(File app, String... args) throws Exception {
		Process process = start(app, args);
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (!process.waitFor(60, TimeUnit.SECONDS)) {
			process.destroyForcibly();
		}
		String[] lines = output.trim().split("\\R");
		return lines[lines.length - 1];
	}

	/** What the program logged at ERROR level into the app folder. */
	private static String errorLog(File app) throws IOException {
		return new String(Files.readAllBytes(new File(app, "Logs/OES-candidateAutoUpload.log").toPath()), StandardCharsets.UTF_8);
	}

	private static void waitForPort(int port) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return;
			} catch (IOException notYet) {
				Thread.sleep(100);
			}
		}
		throw new AssertionError("port " + port + " is not bound");
	}

	private String examIds() {
		List<Long> ids = new ArrayList<Long>();
		for (JsonNode exam : esb.receivedExams()) {
			ids.add(exam.get("candidateExamID").asLong());
		}
		return ids.toString();
	}

	private static String flags(String table) throws Exception {
		List<Object> flags = new ArrayList<Object>();
		try (Connection connection = new ISqlOperationImpl().getConnection();
				Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery("SELECT UPLOADFLAG FROM " + table
						+ " WHERE CANDIDATEEXAMID BETWEEN 10000 AND 19999 ORDER BY CANDIDATEEXAMID")) {
			while (rs.next()) {
				flags.add(rs.getObject(1));
			}
		}
		return flags.toString();
	}

	private static void sql(String update) throws Exception {
		try (Connection connection = new ISqlOperationImpl().getConnection();
				Statement statement = connection.createStatement()) {
			statement.executeUpdate(update);
		}
	}
}
