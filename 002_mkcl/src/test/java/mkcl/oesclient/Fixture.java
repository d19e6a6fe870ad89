package mkcl.oesclient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

/**
 * The small venue every service test runs on: empties every table of the venue database, then
 * runs the statements of the files in fixture/ (listed in fixture/index.txt) in order. In them
 * ENC('text') stands for the text as the services store an AES column, ENCZ('text') for a
 * compressed one (templates, typed texts).
 */
public final class Fixture {

	public static final String KEY = "0123456789abcdef";

	private static final Pattern ENCRYPTED = Pattern.compile("ENC(Z?)\\('((?:[^']|'')*)'\\)");

	private Fixture() {
	}

	public static void load() throws Exception {
		try (Connection connection = new ISqlOperationImpl().getConnection();
				Statement statement = connection.createStatement()) {
			List<String> tables = new ArrayList<String>();
			try (ResultSet rs = statement.executeQuery(
					"SELECT TABLE_NAME FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_ROWS IS NOT NULL"
							+ " AND TABLE_NAME <> 'SEQUENCEMASTER'")) {
				while (rs.next()) {
					tables.add(rs.getString(1));
				}
			}
			statement.execute("SET FOREIGN_KEY_CHECKS = 0");
			for (String table : tables) {
				statement.execute("DELETE FROM `" + table + "`");
			}
			for (String file : read("fixture/index.txt").split("\\s+")) {
				if (!file.isEmpty()) {
					for (String sql : read("fixture/" + file).split(";\\s*(\\r?\\n|$)")) {
						if (!sql.replaceAll("(?m)^\\s*--.*$", "").trim().isEmpty()) {
							statement.execute(encrypt(sql));
						}
					}
				}
			}
		}
	}

	/** The first column of the first row the query gives, or null. */
	public static String query(String sql) throws Exception {
		try (Connection connection = new ISqlOperationImpl().getConnection();
				Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	private static String encrypt(String sql) throws Exception {
		Matcher matcher = ENCRYPTED.matcher(sql);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			String text = matcher.group(2).replace("''", "'");
			String value = matcher.group(1).isEmpty() ? AESHelper.encrypt(text, KEY) : AESHelper.encryptAsCompress(text, KEY);
			matcher.appendReplacement(result, Matcher.quoteReplacement("'" + value + "'"));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	private static String read(String resource) throws Exception {
		StringBuilder text = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				Fixture.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				text.append(line).append('\n');
			}
		}
		return text.toString();
	}
}
