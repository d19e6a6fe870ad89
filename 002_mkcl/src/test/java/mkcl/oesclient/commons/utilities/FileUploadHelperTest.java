/*
 * Checks the two FileUploadHelper classes. The one in this package stores uploads as plain bytes,
 * while the one in mkcl.oes.commons encrypts them with AESHelper and
 * EncryptionHelper.encryptDecryptKey. Folder paths come from a named setting, either alone or
 * resolved under the servlet context root. Uploads go either under a generated name, which later
 * overrides can reuse, or under the original name, which must stay inside the folder. A folder
 * that cannot be created fails with an exception or with false, depending on the method.
 */
package mkcl.oesclient.commons.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import mkcl.oes.commons.MIMETypeHelper;
import mkcl.oesserver.model.FileTypeExtension;
import mkcl.os.security.AESHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockServletContext;

/** Uploads into the web app folder (FileUploadPath of mkclproperties.properties), both packages. */
public class FileUploadHelperTest {

	@Rule
	public TemporaryFolder webApp = new TemporaryFolder();

	/**
	 * The mock servlet context is rooted at the temporary folder, so physical paths resolve inside
	 * it.
	 */
	private MockHttpServletRequest request() {
		return new MockHttpServletRequest(new MockServletContext("file:" + webApp.getRoot().getAbsolutePath(), new DefaultResourceLoader()));
	}

	private static MockMultipartFile file(String name, String text) {
		return new MockMultipartFile("file", name, "text/plain", text.getBytes());
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void uploadLandsInTheWebAppFolderUnderANewName() throws Exception {
		String folder = FileUploadHelper.getPhysicalFolderPathWithinWebApp(request(), "FileUploadPath");
		// The expected path keeps the doubled slash that the helper returns.
		assertEquals(webApp.getRoot().getAbsolutePath() + "/resources/FileUpload//", folder);
		// The returned name is generated rather than notes.txt, so the file is read back through
		// folder plus that name.
		String stored = FileUploadHelper.uploadFileService(folder, file("notes.txt", "hello"));
		assertEquals("hello", read(folder + stored));
		// Overriding writes the new content under the existing name and leaves one file in the
		// folder.
		assertTrue(FileUploadHelper.overrideAndUploadFile(folder, file("notes2.txt", "bye"), stored));
		assertEquals("bye", read(folder + stored));
		assertEquals(1, new File(folder).list().length);
	}

	@Test
	public void folderPathsFromTheSettings() {
		// With a null request only the setting value is used; the relative form adds a "..//"
		// prefix, and an unknown setting key gives null.
		assertEquals("/resources/FileUpload///", FileUploadHelper.getFolderPath(null, "FileUploadPath"));
		assertEquals("..//resources/FileUpload//", FileUploadHelper.getRelativeFolderPath(null, "FileUploadPath"));
		assertNull(FileUploadHelper.getRelativeFolderPath(null, "NoSuchPath"));
		assertEquals("/resources/FileUpload///", mkcl.oes.commons.FileUploadHelper.getFolderPath(null, "FileUploadPath"));
		assertEquals("..//resources/FileUpload//", mkcl.oes.commons.FileUploadHelper.getRelativeFolderPath(null, "FileUploadPath"));
		assertEquals(webApp.getRoot().getAbsolutePath() + "/resources/FileUpload//",
				mkcl.oes.commons.FileUploadHelper.getPhysicalFolderPathWithinWebApp(request(), "FileUploadPath"));
	}

	@Test
	public void originalNameIsKeptOnlyInsideTheFolder() throws Exception {
		String folder = webApp.getRoot().getAbsolutePath() + "/up/";
		// The original name is used as given, while a name that climbs out of the folder or an
		// empty name is refused, and nothing is written outside.
		assertTrue(FileUploadHelper.uploadFileServiceWithFileName(folder, file("report.txt", "r")));
		assertEquals("r", read(folder + "report.txt"));
		assertFalse(FileUploadHelper.uploadFileServiceWithFileName(folder, file("../evil.txt", "e")));
		assertFalse(FileUploadHelper.uploadFileServiceWithFileName(folder, file("", "e")));
		assertFalse(new File(webApp.getRoot(), "evil.txt").exists());
	}

	@Test
	public void aFolderThatCannotBeMadeIsRefused() throws Exception {
		// The parent is a plain file, so the sub folder cannot be created; uploadFileService
		// throws, while uploadFileServiceWithFileName returns false.
		String folder = webApp.newFile("plain").getAbsolutePath() + "/sub/";
		try {
			FileUploadHelper.uploadFileService(folder, file("a.txt", "a"));
			fail();
		} catch (FileUploadException e) {
			assertTrue(e.getMessage().startsWith("Server path not exist"));
		}
		assertFalse(FileUploadHelper.uploadFileServiceWithFileName(folder, file("a.txt", "a")));
		try {
			mkcl.oes.commons.FileUploadHelper.uploadFileService(folder, file("a.txt", "a"));
			fail();
		} catch (mkcl.oes.commons.FileUploadException e) {
			assertTrue(e.getMessage().startsWith("Server path not exist"));
		}
	}

	/**
	 * Decrypts a stored upload into a fresh temporary file and returns its text.
	 */
	private String decrypted(String path) throws Exception {
		File plain = webApp.newFile();
		AESHelper.decrypt(new File(path), plain, EncryptionHelper.encryptDecryptKey);
		return read(plain.getPath());
	}

	@Test
	public void commonsUploadStoresTheFileEncrypted() throws Exception {
		String folder = webApp.getRoot().getAbsolutePath() + "/enc/";
		String stored = mkcl.oes.commons.FileUploadHelper.uploadFileService(folder, file("a.txt", "secret"));
		assertEquals("secret", decrypted(folder + stored));
		assertTrue(mkcl.oes.commons.FileUploadHelper.overrideAndUploadFile(folder, file("b.txt", "other"), stored));
		assertEquals("other", decrypted(folder + stored));
		assertEquals(1, new File(folder).list().length);
	}

	@Test
	public void mimeTypesOfMediaFilesOnly() {
		// Only audio and video extensions have a MIME type here, and png gives null.
		assertEquals("audio/mpeg", MIMETypeHelper.getMimeTypeByFileExtension(FileTypeExtension.mp3));
		assertEquals("audio/mp4", MIMETypeHelper.getMimeTypeByFileExtension(FileTypeExtension.m4a));
		assertEquals("video/mp4", MIMETypeHelper.getMimeTypeByFileExtension(FileTypeExtension.m4v));
		assertNull(MIMETypeHelper.getMimeTypeByFileExtension(FileTypeExtension.png));
	}
}
