/*
 * Opens JDBC connections and runs the mariadb client programs from properties files holding url,
 * database, username and a scrambled password. Settings come from a caller's file path, or, for
 * getConnection, executeDMLQuery, backup and restore, from the class path resource that
 * dal.properties names in path.value. Both routes copy the Properties into a map, and connect or
 * client unscramble the password only at the point of use. Each DML call opens and closes its own
 * connection, so no connection is shared between calls.
 */
package mkcl.os.localdal.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Opens connections to the local MariaDB database. Its settings file (named by path.value in
 * dal.properties) holds url, database, username and the password as DAL_Utility scrambles it.
 */
public class ISqlOperationImpl implements ISqlOperation {

	private static final String DAL_PROPERTIES = "dal.properties";

	@Override
	public Connection getConnection() throws LocalDALException {
		// Two class path lookups happen in turn: dal.properties, then the settings resource named
		// in it. A missing resource at either step raises LocalDALException.
		Properties dal = loadResource(DAL_PROPERTIES);
		return connect(toMap(loadResource(dal.getProperty("path.value"))), null);
	}

	@Override
	public Connection getConnectionByPath(String uploadPath) throws LocalDALException {
		return getConnectionByPath(uploadPath, null);
	}

	/**
	 * dbName replaces the database of the settings file when it is a plain name; a folder (as
	 * DBConnectionHelper passes) keeps the file's database.
	 */
	@Override
	public Connection getConnectionByPath(String path, String dbName) throws LocalDALException {
		return connect(getdbProperties(path), dbName);
	}

	@Override
	public int executeDMLQuery(String sSql) throws LocalDALException {
		try (Connection connection = getConnection(); Statement statement = connection.createStatement()) {
			// executeUpdate returns the affected row count, for example 1 for a single-row INSERT.
			// Try-with-resources closes the statement and then the connection, even when the call
			// throws.
			return statement.executeUpdate(sSql);
		} catch (SQLException e) {
			throw new LocalDALException("Error while executing " + sSql, e);
		}
	}

	/** Dumps the database into path as database_yyyyMMddHHmmss.sql. */
	@Override
	public boolean createDBBackup(String path) throws LocalDALException {
		// Backup and restore always use the class path settings, never a caller's path, so they
		// act on the database that dal.properties points to.
		Map<String, Object> settings = settingsOf(DAL_PROPERTIES);
		// The stamp resolves to the second, so two backups within the same second get the same
		// name, and the later one truncates the earlier file.
		String fileName = settings.get("database") + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".sql";
		ProcessBuilder builder = client(settings, "mariadb-dump", "--add-drop-table");
		// The dump's standard output goes straight into the file, while standard error is
		// inherited, as set in client. The boolean result reflects only the exit code.
		builder.redirectOutput(new File(path, fileName));
		return run(builder);
	}

	@Override
	public boolean restoreBackupFile(String path, String backupFileName) throws LocalDALException {
		ProcessBuilder builder = client(settingsOf(DAL_PROPERTIES), "mariadb");
		// The backup file becomes the client's standard input, so its statements run against the
		// database placed last on the command line.
		builder.redirectInput(new File(path, backupFileName));
		return run(builder);
	}

	@Override
	public String getPassword(String path) throws LocalDALException {
		// A missing password property is treated as empty rather than null before unscrambling.
		return DAL_Utility.unscramble(load(path).getProperty("password", ""));
	}

	@Override
	public Map<String, Object> getdbProperties(String path) throws LocalDALException {
		return toMap(load(path));
	}

	private Map<String, Object> settingsOf(String dalResource) throws LocalDALException {
		return toMap(loadResource(loadResource(dalResource).getProperty("path.value")));
	}

	private Connection connect(Map<String, Object> settings, String dbName) throws LocalDALException {
		String database = (String) settings.get("database");
		// A name containing / or \ counts as a folder and is ignored. For example, "exam2"
		// replaces the file's database, while "conf/" or null keeps it.
		if (dbName != null && !dbName.contains("/") && !dbName.contains("\\")) {
			database = dbName;
		}
		try {
			// The database name is appended directly to url, so url must already end with the
			// slash the driver expects.
			return DriverManager.getConnection(settings.get("url") + database, (String) settings.get("username"),
					DAL_Utility.unscramble((String) settings.get("password")));
		} catch (SQLException e) {
			throw new LocalDALException("Error while connecting to " + database, e);
		}
	}

	private ProcessBuilder client(Map<String, Object> settings, String program, String... options) {
		String hostAndPort = ((String) settings.get("url")).replaceFirst("^jdbc:\\w+://", "").replaceAll("/.*$", "");
		String[] parts = hostAndPort.split(":");
		List<String> command = new ArrayList<String>();
		command.add(program);
		command.add("--host=" + parts[0]);
		// With no port in the url, 3306 is used.
		command.add("--port=" + (parts.length > 1 ? parts[1] : "3306"));
		command.add("--user=" + settings.get("username"));
		command.addAll(Arrays.asList(options));
		// The database goes last, after all options, as the trailing positional argument both
		// programs read.
		command.add((String) settings.get("database"));
		ProcessBuilder builder = new ProcessBuilder(command);
		// The unscrambled password is passed in the MYSQL_PWD environment variable, not as a
		// --password argument on the command line.
		builder.environment().put("MYSQL_PWD", DAL_Utility.unscramble((String) settings.get("password")));
		builder.redirectError(ProcessBuilder.Redirect.INHERIT);
		return builder;
	}

	private boolean run(ProcessBuilder builder) throws LocalDALException {
		try {
			// Blocks until the program exits. Only exit status 0 returns true; any other status
			// returns false instead of throwing.
			return builder.start().waitFor() == 0;
		} catch (IOException e) {
			throw new LocalDALException(e);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that waitFor cleared, so code further up can still see
			// it.
			Thread.currentThread().interrupt();
			throw new LocalDALException(e);
		}
	}

	private Properties load(String path) throws LocalDALException {
		try (InputStream stream = new FileInputStream(path)) {
			return read(stream);
		} catch (IOException e) {
			throw new LocalDALException("Error while reading " + path, e);
		}
	}

	private Properties loadResource(String name) throws LocalDALException {
		try (InputStream stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(name)) {
			if (stream == null) {
				throw new LocalDALException(name + " is not on the class path");
			}
			return read(stream);
		} catch (IOException e) {
			throw new LocalDALException("Error while reading " + name, e);
		}
	}

	private Properties read(InputStream stream) throws IOException {
		Properties properties = new Properties();
		properties.load(stream);
		return properties;
	}

	private Map<String, Object> toMap(Properties properties) {
		Map<String, Object> settings = new HashMap<String, Object>();
		// stringPropertyNames also yields defaults and skips non-string entries; each value is
		// copied into the map as an Object.
		for (String name : properties.stringPropertyNames()) {
			settings.put(name, properties.getProperty(name));
		}
		return settings;
	}
}
