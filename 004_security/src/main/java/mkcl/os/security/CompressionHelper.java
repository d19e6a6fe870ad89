/*
 * Compresses strings or bytes into the zlib-wrapped Deflate format and inflates them back. Strings
 * are encoded and decoded as UTF-8 on both sides.
 */
package mkcl.os.security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Deflate compression of the data that AESHelper and AESAndroidHelper encrypt.
 */
public class CompressionHelper {

	public static byte[] compress(String data) throws IOException {
		return compress(data.getBytes("UTF-8"));
	}

	public static byte[] compress(byte[] data) throws IOException {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		// finish() marks the input as complete, so the loop runs until finished() is true. Even
		// empty input still yields a short header and trailer.
		deflater.finish();
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);
		byte[] buffer = new byte[1024];
		while (!deflater.finished()) {
			outputStream.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		return outputStream.toByteArray();
	}

	public static byte[] decompress(byte[] data) throws IOException, DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);
		byte[] buffer = new byte[1024];
		while (!inflater.finished()) {
			int count = inflater.inflate(buffer);
			// A zero count while the stream is unfinished and waits for more input or a dictionary
			// means the data ended early. Without this check, truncated input would loop forever.
			if (count == 0 && !inflater.finished() && (inflater.needsInput() || inflater.needsDictionary())) {
				throw new DataFormatException("incomplete compressed data");
			}
			outputStream.write(buffer, 0, count);
		}
		inflater.end();
		return outputStream.toByteArray();
	}

	public static String decompressToString(byte[] data) throws IOException, DataFormatException {
		return new String(decompress(data), "UTF-8");
	}
}
