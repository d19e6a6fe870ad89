/*
 * Stand-in of the central ESB server, for runs and tests on this machine. It serves what the venue
 * client calls under its ESBURL (connection.properties, by default http://127.0.0.1:18080/esb):
 *   GET  ESBURL                                                           -> "true" (connection check)
 *   POST ESBURL/transformer/executeTransformerJsonSecure/baseOESUploadCandidate -> takes candidate data
 *   POST ESBURL/transformer/executeTransformerJsonSecure/BaseExamVenue          -> venue activation
 * Answers of the two transformers are JSON envelopes {"isSuccessful", "message", "returnObject"},
 * compressed and encrypted with AESHelper.encryptAsCompress and the key below.
 *
 * Usage: java stubs.esb.EsbStandIn [port (18080)] [data folder (./esb-data)]
 *   -Desb.aesKey=...   key of requests and answers (default CHANGE_ME_AESKEY, the client's key)
 *   -Desb.context=...  context path (default /esb)
 * The data folder gets received-uploads.jsonl (one line per upload: form fields and the decoded
 * candidate data) and venue-activations.jsonl. The venues come from esb-venues.json in the data
 * folder when there is one, else from the copy on the class path.
 */
package stubs.esb;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import mkcl.os.security.AESHelper;
import stubs.StandInHttp;

public class EsbStandIn {

	public static final int DEFAULT_PORT = 18080;
	public static final String DEFAULT_KEY = "CHANGE_ME_AESKEY";
	public static final String UPLOADS_FILE = "received-uploads.jsonl";
	public static final String ACTIVATIONS_FILE = "venue-activations.jsonl";
	public static final String VENUES_FILE = "esb-venues.json";
	private static final String TRANSFORMER_PATH = "/transformer/executeTransformerJsonSecure/";

	/** Exam lists of CandidateExamItemAnswerViewModel, central tables first, then _LOCAL ones. */
	private static final String[] EXAM_LISTS = { "candidateExamsData", "candidateExamsMarksOnlyData",
			"candidateExamsIncompleteData" };
	private static final String[] ITEM_LISTS = { "candidateItemsData", "candidateItemsDataLocal" };
	private static final String[] ANSWER_LISTS = { "candidateAnswersData", "candidateAnswersDataLocal" };
	/** Fields of a taken exam sent back; all are CandidateExam properties, the last two CandidateExamLocal ones. */
	private static final String[] EXAM_FIELDS = { "candidateExamID", "fkCandidateID", "fkExamVenueID",
			"fkExamEventID", "fkPaperID", "attemptNo", "isExamCompleted" };
	private static final String[] LOCAL_EXAM_FIELDS = { "candidateCode", "candidateUserName" };

	private final ObjectMapper mapper = new ObjectMapper();
	private final HttpServer server;
	private final String context;
	private final String key;
	private final Path dataDir;
	private final JsonNode venues;
	/** Exams taken so far, by "central:ID" or "local:ID"; a later upload of the same exam replaces it. */
	private final Map<String, JsonNode> exams = new LinkedHashMap<String, JsonNode>();
	private int items;
	private int answers;

	public EsbStandIn(int port, Path dataDir, String context, String key) throws IOException {
		this.context = context;
		this.key = key;
		this.dataDir = dataDir;
		Files.createDirectories(dataDir);
		this.venues = loadVenues(dataDir.resolve(VENUES_FILE));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(context, this::handle);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		Path dir = Paths.get(args.length > 1 ? args[1] : "esb-data");
		EsbStandIn esb = new EsbStandIn(port, dir, System.getProperty("esb.context", "/esb"),
				System.getProperty("esb.aesKey", DEFAULT_KEY));
		esb.start();
		Runtime.getRuntime().addShutdownHook(new Thread(esb::stop));
		System.out.println("ESB stand-in on http://127.0.0.1:" + esb.port() + esb.context + ", data in "
				+ dir.toAbsolutePath());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The bound port (useful when started on port 0). */
	public int port() {
		return server.getAddress().getPort();
	}

	/** Copies of the exams taken so far, in the order they first arrived. */
	public synchronized List<JsonNode> receivedExams() {
		return new ArrayList<JsonNode>(exams.values());
	}

	public synchronized int receivedItemCount() {
		return items;
	}

	public synchronized int receivedAnswerCount() {
		return answers;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String method = exchange.getRequestMethod();
			if (path.equals(context) || path.equals(context + "/")) {
				// CandidateDataUpload.checkConnectionToESB wants a 200 whose body contains "true".
				if ("GET".equals(method)) {
					StandInHttp.sendText(exchange, 200, "true");
				} else {
					StandInHttp.sendText(exchange, 405, "GET only");
				}
				return;
			}
			String transformer = path.startsWith(context + TRANSFORMER_PATH)
					? path.substring((context + TRANSFORMER_PATH).length()) : null;
			if (transformer == null || !"POST".equals(method)) {
				StandInHttp.sendText(exchange, 404, "nothing at " + method + " " + path);
				return;
			}
			Map<String, String> form = StandInHttp.readForm(exchange);
			ObjectNode answer;
			if (transformer.equals("baseOESUploadCandidate")) {
				answer = upload(form);
			} else if (transformer.equals("BaseExamVenue")) {
				answer = activateVenue(form);
			} else {
				StandInHttp.sendText(exchange, 404, "no transformer " + transformer);
				return;
			}
			System.out.println("ESB stand-in: " + transformer + " -> " + answer.get("message").getTextValue());
			StandInHttp.sendText(exchange, 200, AESHelper.encryptAsCompress(mapper.writeValueAsString(answer), key));
		} catch (Exception e) {
			e.printStackTrace();
			StandInHttp.sendText(exchange, 500, e.toString());
		} finally {
			exchange.close();
		}
	}

	/**
	 * candidateData is the JSON of CandidateExamItemAnswerViewModel, compressed and encrypted. The
	 * answer's returnObject lists the exams taken, read by CandidateUploadDataParser as
	 * List<CandidateExam> or, for exams of the _LOCAL lists, List<CandidateExamLocal>.
	 */
	private synchronized ObjectNode upload(Map<String, String> form) throws IOException {
		ObjectNode record = mapper.createObjectNode();
		record.put("receivedAt", OffsetDateTime.now().toString());
		for (String field : new String[] { "transformerId", "appId", "oesAppName", "venueId", "venueCode",
				"activityTime" }) {
			record.put(field, form.get(field));
		}
		ObjectNode answer = takeUpload(form.get("candidateData"), record);
		record.put("isSuccessful", answer.get("isSuccessful"));
		record.put("message", answer.get("message"));
		append(UPLOADS_FILE, record);
		return answer;
	}

	private ObjectNode takeUpload(String candidateData, ObjectNode record) throws IOException {
		if (candidateData == null || candidateData.isEmpty()) {
			return envelope(false, "no candidateData", null);
		}
		JsonNode payload;
		try {
			payload = mapper.readTree(AESHelper.decryptAsdecompress(candidateData, key));
		} catch (Exception e) {
			return envelope(false, "candidateData can not be decrypted and read: " + e, null);
		}
		if (payload == null || !payload.isObject()) {
			return envelope(false, "candidateData is not a JSON object", null);
		}
		record.put("candidateData", payload);

		// Check everything before keeping anything.
		List<JsonNode> taken = new ArrayList<JsonNode>();
		List<Boolean> local = new ArrayList<Boolean>();
		for (String list : EXAM_LISTS) {
			for (String name : new String[] { list, list + "Local" }) {
				JsonNode exams = payload.get(name);
				String error = checkList(name, exams, "candidateExamID");
				if (error != null) {
					return envelope(false, error, null);
				}
				for (JsonNode exam : exams == null ? mapper.createArrayNode() : exams) {
					taken.add(exam);
					local.add(name.endsWith("Local"));
				}
			}
		}
		int itemCount = 0;
		int answerCount = 0;
		for (String name : ITEM_LISTS) {
			String error = checkList(name, payload.get(name), "fkCandidateExamID");
			if (error != null) {
				return envelope(false, error, null);
			}
			itemCount += payload.path(name).size();
		}
		for (String name : ANSWER_LISTS) {
			String error = checkList(name, payload.get(name), "fkCandidateExamID");
			if (error != null) {
				return envelope(false, error, null);
			}
			answerCount += payload.path(name).size();
		}

		ArrayNode returned = mapper.createArrayNode();
		for (int i = 0; i < taken.size(); i++) {
			JsonNode exam = taken.get(i);
			exams.put((local.get(i) ? "local:" : "central:") + exam.get("candidateExamID").asLong(), exam);
			ObjectNode back = returned.addObject();
			for (String field : EXAM_FIELDS) {
				copyField(exam, back, field);
			}
			if (local.get(i)) {
				for (String field : LOCAL_EXAM_FIELDS) {
					copyField(exam, back, field);
				}
			}
		}
		items += itemCount;
		answers += answerCount;
		record.put("examsTaken", returned);
		record.put("itemCount", itemCount);
		record.put("answerCount", answerCount);
		return envelope(true, "took " + taken.size() + " candidate exams, " + itemCount + " items, "
				+ answerCount + " answers", returned);
	}

	/** A list may be absent or null; otherwise every element must be an object with a whole-number idField. */
	private static String checkList(String name, JsonNode list, String idField) {
		if (list == null || list.isNull()) {
			return null;
		}
		if (!list.isArray()) {
			return name + " is not a list";
		}
		for (JsonNode element : list) {
			if (!element.isObject() || !element.path(idField).isIntegralNumber()) {
				return name + " has an element without a numeric " + idField;
			}
		}
		return null;
	}

	private static void copyField(JsonNode from, ObjectNode to, String field) {
		if (from.has(field)) {
			to.put(field, from.get(field));
		}
	}

	/**
	 * The returnObject is ExamVenueActivationViewModel: venueUser (the venue's admin, role 1, with
	 * the venue as examVenueID and its role), examEventList, examVenueExamEventAssociationList and
	 * venueRoleList. A wrong code or password gets returnObject null, which
	 * parseExamVenueActivationViewModel turns into a null model.
	 */
	private synchronized ObjectNode activateVenue(Map<String, String> form) throws IOException {
		String code = form.get("examVenueCode");
		JsonNode entry = null;
		for (JsonNode venueEntry : venues) {
			if (venueEntry.path("venue").path("examVenueCode").asText().equals(code)
					&& venueEntry.path("password").asText().equals(form.get("password"))) {
				entry = venueEntry;
			}
		}
		ObjectNode record = mapper.createObjectNode();
		record.put("receivedAt", OffsetDateTime.now().toString());
		record.put("examVenueCode", code);
		record.put("appName", form.get("appName"));
		record.put("activityTime", form.get("activityTime"));
		record.put("activated", entry != null);
		append(ACTIVATIONS_FILE, record);
		if (entry == null) {
			return envelope(false, "wrong exam venue code or password", null);
		}
		return envelope(true, "venue " + code + " activated", activation(entry));
	}

	private ObjectNode activation(JsonNode entry) throws IOException {
		JsonNode venue = entry.get("venue");
		long venueId = venue.get("examVenueID").asLong();
		// The model holds one user; the client stores it as the venue's admin (role 1).
		JsonNode admin = entry.get("users").get(0);
		for (JsonNode user : entry.get("users")) {
			if (user.path("fkRoleID").asLong() == 1) {
				admin = user;
				break;
			}
		}
		ObjectNode user = (ObjectNode) copy(admin);
		user.put("fkExamVenueID", venueId);
		user.put("examVenueID", copy(venue));
		for (JsonNode role : entry.get("roles")) {
			if (role.path("roleID").asLong() == admin.path("fkRoleID").asLong()) {
				user.put("role", copy(role));
			}
		}

		ObjectNode model = mapper.createObjectNode();
		model.put("venueUser", user);
		ArrayNode events = model.putArray("examEventList");
		ArrayNode associations = model.putArray("examVenueExamEventAssociationList");
		for (JsonNode stored : entry.get("examEventAssociations")) {
			ObjectNode association = (ObjectNode) copy(stored);
			ObjectNode event = (ObjectNode) association.remove("examEvent");
			long eventId = event.get("examEventID").asLong();
			for (JsonNode scheduleType : event.path("examEventScheduleTypeAssociationList")) {
				((ObjectNode) scheduleType).put("fkExamEventID", eventId);
			}
			association.put("fkExamEventID", eventId);
			association.put("fkExamVenueID", venueId);
			events.add(event);
			associations.add(association);
		}
		model.put("venueRoleList", copy(entry.get("roles")));
		return model;
	}

	private ObjectNode envelope(boolean successful, String message, JsonNode returnObject) {
		ObjectNode answer = mapper.createObjectNode();
		answer.put("isSuccessful", successful);
		answer.put("message", message);
		answer.put("returnObject", returnObject);
		return answer;
	}

	private JsonNode copy(JsonNode node) throws IOException {
		return mapper.readTree(mapper.writeValueAsString(node));
	}

	private void append(String file, JsonNode line) throws IOException {
		Files.write(dataDir.resolve(file), (mapper.writeValueAsString(line) + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	/** Reads {"venues": [...]} and checks what activation() relies on. */
	private JsonNode loadVenues(Path file) throws IOException {
		JsonNode root;
		if (Files.exists(file)) {
			root = mapper.readTree(file.toFile());
		} else {
			try (InputStream in = EsbStandIn.class.getResourceAsStream("/" + VENUES_FILE)) {
				if (in == null) {
					throw new IOException("no " + file + " and no " + VENUES_FILE + " on the class path");
				}
				root = mapper.readTree(in);
			}
		}
		JsonNode list = root.path("venues");
		for (JsonNode entry : list) {
			String code = entry.path("venue").path("examVenueCode").getTextValue();
			boolean ok = code != null && entry.path("password").isTextual()
					&& entry.path("venue").path("examVenueID").isIntegralNumber()
					&& entry.path("users").size() > 0 && entry.path("roles").isArray()
					&& entry.path("examEventAssociations").isArray();
			for (JsonNode association : entry.path("examEventAssociations")) {
				ok &= association.path("examEvent").path("examEventID").isIntegralNumber();
			}
			if (!ok) {
				throw new IOException("venue " + code + " in " + VENUES_FILE
						+ " needs venue.examVenueCode, venue.examVenueID, password, users, roles and"
						+ " examEventAssociations each with examEvent.examEventID");
			}
		}
		if (list.size() == 0) {
			throw new IOException(VENUES_FILE + " holds no venues");
		}
		return list;
	}
}
