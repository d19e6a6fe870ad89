/*
 * Round-trips text, bytes, files and streams through AESHelper and AESAndroidHelper, crossing the
 * two helpers to show that each reads the other's output. It also covers the compressed and Dotnet
 * variants, empty input, and the MD5 of a file on disk. Every test uses one shared key, with each
 * file written into a fresh temporary folder.
 */
package mkcl.os.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SecurityJobsTest {

	private static final String KEY = "0123456789abcdef";
	/**
	 * Mixes a decimal, non-ASCII characters that take several bytes in UTF-8, and enough length to
	 * push encoded text past one 76-character line.
	 */
	private static final String TEXT = "Marks 12.5 \u0928\u092e\u0938\u094d\u0924\u0947 "
			+ "a line long enough to wrap the base64 text over more than one line of seventy-six";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void stringsAndBytesRoundTripWithBothHelpers() throws Exception {
		String cipherText = AESHelper.encrypt(TEXT, KEY);
		// The ciphertext must differ from the input, so a helper that returned the text unchanged
		// would fail here.
		assertNotEquals(TEXT, cipherText);
		assertEquals(TEXT, AESHelper.decrypt(cipherText, KEY));
		assertEquals(TEXT, AESAndroidHelper.decrypt(cipherText, KEY));
		assertEquals(TEXT, AESHelper.decrypt(AESAndroidHelper.encrypt(TEXT, KEY), KEY));
		// Includes 0 and 255, the two ends of the unsigned byte range, so that a sign or character
		// conversion that loses data would fail the comparison.
		byte[] bytes = { 0, 1, 2, (byte) 255 };
		assertArrayEquals(bytes, AESHelper.decryptAsByte(AESHelper.encryptAsString(bytes, KEY), KEY));
		assertArrayEquals(bytes, AESAndroidHelper.decrypt(AESAndroidHelper.encrypt(bytes, KEY), KEY));
	}

	/**
	 * Any exception passes the test, so a wrong key that decrypts to garbage instead of throwing
	 * would fail it.
	 */
	@Test(expected = Exception.class)
	public void aWrongKeyDoesNotDecrypt() throws Exception {
		AESHelper.decrypt(AESHelper.encrypt(TEXT, KEY), "fedcba9876543210");
	}

	@Test
	public void filesAndStreamsRoundTripWithBothHelpers() throws Exception {
		File plain = folder.newFile("plain.txt");
		Files.write(plain.toPath(), TEXT.getBytes(StandardCharsets.UTF_8));
		File encrypted = folder.newFile("encrypted.bin");
		File decrypted = folder.newFile("decrypted.txt");
		// Each helper reads back its own file. The second pair overwrites encrypted.bin and
		// decrypted.txt, so the second check sees only AESAndroidHelper's output.
		AESHelper.encrypt(plain, encrypted, KEY);
		AESHelper.decrypt(encrypted, decrypted, KEY);
		assertEquals(TEXT, new String(Files.readAllBytes(decrypted.toPath()), StandardCharsets.UTF_8));
		AESAndroidHelper.encrypt(plain, encrypted, KEY);
		AESAndroidHelper.decrypt(encrypted, decrypted, KEY);
		assertEquals(TEXT, new String(Files.readAllBytes(decrypted.toPath()), StandardCharsets.UTF_8));

		// Encrypts from a stream with one helper and decrypts as a stream with the other. The cast
		// relies on decryptAsStream returning a ByteArrayOutputStream.
		AESHelper.encrypt(new ByteArrayInputStream(TEXT.getBytes(StandardCharsets.UTF_8)), encrypted, KEY);
		ByteArrayOutputStream plainStream = (ByteArrayOutputStream) AESAndroidHelper
				.decryptAsStream(new ByteArrayInputStream(Files.readAllBytes(encrypted.toPath())), KEY);
		assertEquals(TEXT, plainStream.toString("UTF-8"));
	}

	@Test
	public void aStreamEncryptedInMemoryMatchesTheFileFormat() throws Exception {
		File plain = folder.newFile("plain.txt");
		Files.write(plain.toPath(), TEXT.getBytes(StandardCharsets.UTF_8));
		File encrypted = folder.newFile("encrypted.bin");
		AESAndroidHelper.encrypt(plain, encrypted, KEY);
		byte[] inMemory = ((ByteArrayOutputStream) AESAndroidHelper.encryptAsStream(plain, KEY)).toByteArray();
		// The file and the in-memory result must be byte-identical, so each helper has to produce
		// the same ciphertext for the same plaintext and key.
		assertArrayEquals(Files.readAllBytes(encrypted.toPath()), inMemory);
		assertEquals(TEXT, ((ByteArrayOutputStream) AESAndroidHelper.decryptAsStream(new ByteArrayInputStream(inMemory), KEY)).toString("UTF-8"));
		AESHelper.encrypt(plain, encrypted, KEY);
		inMemory = ((ByteArrayOutputStream) AESHelper.encryptAsStream(plain, KEY)).toByteArray();
		assertArrayEquals(Files.readAllBytes(encrypted.toPath()), inMemory);
		assertEquals(TEXT, ((ByteArrayOutputStream) AESHelper.decryptAsStream(new ByteArrayInputStream(inMemory), KEY)).toString("UTF-8"));
	}

	@Test
	public void compressedEncryptionRoundTripsInPlainAndDotnetForms() throws Exception {
		// The first pair stays within AESHelper, and the second checks that AESAndroidHelper reads
		// AESHelper's compressed output. The Dotnet lines cross the helpers in both directions.
		assertEquals(TEXT, AESHelper.decryptAsdecompress(AESHelper.encryptAsCompress(TEXT, KEY), KEY));
		assertEquals(TEXT, AESAndroidHelper.decryptAsdecompress(AESHelper.encryptAsCompress(TEXT, KEY), KEY));
		assertEquals(TEXT, AESHelper.decryptAsDecompressForDotnet(AESAndroidHelper.encryptAsCompressForDotnet(TEXT, KEY), KEY));
		assertEquals(TEXT, AESAndroidHelper.decryptAsDecompressForDotnet(AESHelper.encryptAsCompressForDotnet(TEXT, KEY), KEY));

		File plain = folder.newFile("data.txt");
		Files.write(plain.toPath(), TEXT.getBytes(StandardCharsets.UTF_8));
		File packed = folder.newFile("data.bin");
		File unpacked = folder.newFile("data.out");
		AESHelper.encryptAsCompress(plain, packed, KEY);
		AESHelper.decryptAsdecompress(packed, unpacked, KEY);
		assertArrayEquals(Files.readAllBytes(plain.toPath()), Files.readAllBytes(unpacked.toPath()));
	}

	@Test
	public void emptyDataRoundTripsCompressedAndEncrypted() throws Exception {
		// The empty string must survive compression and encryption together, in both the plain and
		// the Dotnet forms.
		assertEquals("", AESHelper.decryptAsdecompress(AESHelper.encryptAsCompress("", KEY), KEY));
		assertEquals("", AESAndroidHelper.decryptAsDecompressForDotnet(AESHelper.encryptAsCompressForDotnet("", KEY), KEY));
		File plain = folder.newFile("empty.txt");
		File packed = folder.newFile("empty.bin");
		File unpacked = folder.newFile("empty.out");
		// newFile creates a zero-length file, so the file path is tested with empty input as well.
		AESHelper.encryptAsCompress(plain, packed, KEY);
		AESHelper.decryptAsdecompress(packed, unpacked, KEY);
		assertEquals(0, unpacked.length());
	}

	@Test
	public void md5OfAFile() throws Exception {
		File file = folder.newFile("abc.txt");
		Files.write(file.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
		// Expects a lowercase 32-digit hexadecimal digest for the three ASCII bytes of abc.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Helper.calculateMD5(file));
		// A missing file gives an empty string, not an exception.
		assertEquals("", MD5Helper.calculateMD5(new File(folder.getRoot(), "missing")));
	}
}
