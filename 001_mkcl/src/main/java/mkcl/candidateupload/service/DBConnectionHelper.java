/*
 * Opens a database connection using settings in a properties file under the shared resources path,
 * and holds a helper that reorders a string's characters. getConnection reads dal.properties,
 * resolves the configured database path against the same directory and passes both to the local
 * DAL, logging and returning null on any failure.
 */
package mkcl.candidateupload.service;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Properties;

import mkcl.os.localdal.model.ISqlOperationImpl;
import mkcl.os.localdal.model.LocalDALException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBConnectionHelper {

	String workingDir = System.getProperty("user.dir");
	private static final Logger LOGGER = LoggerFactory
			.getLogger(DBConnectionHelper.class);

	public Connection getConnection() {

		Connection conn = null;
		try {
			Properties properties = new Properties();
			FileInputStream fis = new FileInputStream(OESConstants.resourcesPath
					+ "dal.properties");
			try {
				properties.load(fis);
			} finally {
				fis.close();
			}

			// path.value is appended to the resources directory, so it must be relative; a missing
			// key puts the text "null" into the path.
			String path = OESConstants.resourcesPath
					+ properties.getProperty("path.value");
			ISqlOperationImpl iSql = new ISqlOperationImpl();
			conn = iSql.getConnectionByPath(path,
					OESConstants.resourcesPath);

			return conn;

		} catch (IOException e) {
			LOGGER.error("Error While getting Connection : " + e.getMessage());
		} catch (LocalDALException e) {
			LOGGER.error("Error While getting Connection : " + e.getMessage());
		} catch (Exception e) {
			LOGGER.error("Error While getting Connection : " + e.getMessage());
		}
		// Reached only after an exception was logged, so callers get null and must check for it.
		return conn;

	}

	// Swaps the two halves of the string, then interleaves them; an odd
	// trailing character is kept at the end.
	String unscramble(String input) {

		// Example: "abcdefg" sets aside "g", swaps to "defabc", then takes even positions "dfb"
		// and odd positions "eac", returning "dfbeacg"; an empty string returns empty.
		char[] strChar = input.toCharArray();
		int strCharLength = strChar.length;

		String lastChar = "";
		if (strCharLength % 2 != 0) {

			lastChar = "" + strChar[strCharLength - 1];
			strChar = Arrays.copyOfRange(strChar, 0, strCharLength - 1);
			strCharLength = strChar.length;

		}

		char[] firstHalf = Arrays.copyOfRange(strChar, 0, strCharLength / 2);
		char[] secondHalf = Arrays.copyOfRange(strChar, strCharLength / 2,
				strCharLength);

		for (int i = 0; i < (strCharLength) / 2; i++) {
			strChar[i] = secondHalf[i];
			strChar[i + strCharLength / 2] = firstHalf[i];
		}

		// The half arrays are overwritten here as output buffers, which works because strChar
		// already holds the swapped text.
		for (int i = 0; i < (strCharLength) / 2; i++) {
			firstHalf[i] = strChar[2 * i];
			secondHalf[i] = strChar[2 * i + 1];
		}

		return "" + new String(firstHalf) + new String(secondHalf) + lastChar;

	}

}
