/*
 * Tests ISqlOperationImpl against the database named in database.properties on the test class
 * path. It covers reading and unscrambling the settings, opening connections in three ways, row
 * counts of DML statements, and a dump-and-restore cycle through a temporary folder. The DML test
 * changes OESAPPINFO in the configured database and leaves exactly one row there afterwards.
 */
package mkcl.os.localdal.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The venue database opened from the shipped settings (002_mkcl's main resources). */
public class ISqlOperationImplTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ISqlOperation sqlOperation = new ISqlOperationImpl();

	/**
	 * Turns the resource into a file system path, because getPassword and getdbProperties read
	 * with FileInputStream, not from the class path.
	 */
	private String settingsPath() throws Exception {
		return new File(getClass().getResource("/database.properties").toURI()).getPath();
	}

	@Test
	public void opensConnectionsFromTheSettings() throws Exception {
		String path = settingsPath();
		Properties stored = new Properties();
		stored.load(getClass().getResourceAsStream("/database.properties"));
		String password = sqlOperation.getPassword(path);
		// The raw value in the file must differ from what getPassword returns, which shows the
		// method unscrambles the value instead of passing the property through.
		assertNotEquals(stored.getProperty("password"), password);
		assertEquals(DAL_Utility.unscramble(stored.getProperty("password")), password);
		Map<String, Object> settings = sqlOperation.getdbProperties(path);
		String database = stored.getProperty("database");
		assertEquals(database, settings.get("database"));
		try (Connection byClassPath = sqlOperation.getConnection();
				Connection byPath = sqlOperation.getConnectionByPath(path);
				Connection byPathAndFolder = sqlOperation.getConnectionByPath(path, new File(path).getParent() + File.separator)) {
			assertEquals(database, byClassPath.getCatalog());
			assertEquals(database, byPath.getCatalog());
			assertEquals(database, byPathAndFolder.getCatalog());
		}
	}

	@Test(expected = LocalDALException.class)
	public void aMissingSettingsFileIsALocalDALException() throws Exception {
		// A file that does not exist makes FileInputStream throw, and load wraps that IOException
		// in LocalDALException.
		sqlOperation.getConnectionByPath(new File(folder.getRoot(), "none.properties").getPath());
	}

	@Test
	public void dmlReturnsTheRowCountAndBackupRestoresADeletedRow() throws Exception {
		// Emptying the table first means the INSERT and UPDATE that follow each touch exactly one
		// row, whatever earlier runs left behind.
		sqlOperation.executeDMLQuery("DELETE FROM OESAPPINFO");
		assertEquals(1, sqlOperation.executeDMLQuery("INSERT INTO OESAPPINFO (WEBSERVERIP) VALUES ('10.1.1.1')"));
		assertEquals(1, sqlOperation.executeDMLQuery("UPDATE OESAPPINFO SET WEBSERVERIP='10.1.1.2'"));

		// The temporary folder starts empty, so list() finds only the one timestamped dump file.
		assertTrue(sqlOperation.createDBBackup(folder.getRoot().getPath()));
		String[] backups = folder.getRoot().list();
		assertEquals(1, backups.length);
		assertEquals(1, sqlOperation.executeDMLQuery("DELETE FROM OESAPPINFO"));
		// The dump carries DROP TABLE statements because of --add-drop-table, so restoring brings
		// back the updated row once, with no duplicate, as the two next() checks confirm.
		assertTrue(sqlOperation.restoreBackupFile(folder.getRoot().getPath(), backups[0]));
		try (Connection connection = sqlOperation.getConnection();
				ResultSet rs = connection.createStatement().executeQuery("SELECT WEBSERVERIP FROM OESAPPINFO")) {
			assertTrue(rs.next());
			assertEquals("10.1.1.2", rs.getString(1));
			assertFalse(rs.next());
		}
	}
}
