/*
 * Checks the file tamper scan of FileCheckSumhelper. Before each test the fixture is loaded and
 * the verification table is cut down to its test rows, and two files are written under a temporary
 * lib folder, whose parent is passed to the scan as the server path. isTempered compares the files
 * against the stored rows and records an encrypted scan date when it passes. isEligibleForScan
 * uses that date to allow one scan per day.
 */
package mkcl.oesclient.commons.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import mkcl.oesclient.Fixture;
import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.security.AESHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The checksum tamper scan over the files of APPLICATIONVERIFICATIONDETAILS (fixture/utils.sql). */
public class FileCheckSumhelperTest {

	private static final String TABLE = "APPLICATIONVERIFICATIONDETAILS";

	@Rule
	public TemporaryFolder app = new TemporaryFolder();

	private String serverPath;

	@Before
	public void loadVenue() throws Exception {
		Fixture.load();
		// Only rows with ids from 30000 to 39999 are kept, so the scan covers just the two files
		// written below.
		new ISqlOperationImpl().executeDMLQuery("DELETE FROM " + TABLE + " WHERE APPLICATIONVERIFICATIONDETAILSID NOT BETWEEN 30000 AND 39999");
		new File(app.getRoot(), "lib").mkdir();
		write("a.txt", "abc");
		write("b.txt", "hello");
		// The scan is given the folder that contains lib, not lib itself.
		serverPath = app.getRoot().getAbsolutePath();
	}

	private void write(String name, String text) throws Exception {
		Files.write(new File(app.getRoot(), "lib/" + name).toPath(), text.getBytes());
	}

	@Test
	public void untouchedFilesPassAndTheScanDateIsStored() throws Exception {
		assertTrue(FileCheckSumhelper.isEligibleForScan());
		assertFalse(FileCheckSumhelper.isTempered(serverPath));
		String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
		// The stored date is encrypted text of today in MM/dd/yyyy form, and it is decrypted here
		// to compare.
		assertEquals(today, AESHelper.decrypt(FileCheckSumhelper.getLastVerifiedDate(TABLE), "<aes-secret-key>"));
		// Once a scan has passed today, another scan is not due until the stored date is set to an
		// older day.
		assertFalse(FileCheckSumhelper.isEligibleForScan());
		new ISqlOperationImpl().executeDMLQuery("UPDATE " + TABLE + " SET LASTVERIFIEDDATE = '"
				+ AESHelper.encrypt("01/01/2020", "<aes-secret-key>") + "'");
		assertTrue(FileCheckSumhelper.isEligibleForScan());
		// A table argument that is not a plain table name yields null.
		assertNull(FileCheckSumhelper.getLastVerifiedDate(TABLE + " WHERE 1=1"));
	}

	@Test
	public void aChangedFileOrAnEmptyListIsTampered() throws Exception {
		// Changing one character of a tracked file is detected, and no verified date is recorded.
		write("b.txt", "hello!");
		assertTrue(FileCheckSumhelper.isTempered(serverPath));
		assertNull(FileCheckSumhelper.getLastVerifiedDate(TABLE));
		// A verification table with no rows counts as tampered too.
		new ISqlOperationImpl().executeDMLQuery("DELETE FROM " + TABLE);
		assertTrue(FileCheckSumhelper.isTempered(serverPath));
	}

	@Test
	public void aFileThatCannotBeReadIsTampered() throws Exception {
		File b = new File(app.getRoot(), "lib/b.txt");
		// Replacing the file with a directory makes it unreadable, and that also counts as
		// tampered.
		assertTrue(b.delete() && b.mkdir());
		assertTrue(FileCheckSumhelper.isTempered(serverPath));
	}
}
