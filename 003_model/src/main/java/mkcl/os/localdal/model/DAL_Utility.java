package mkcl.os.localdal.model;

import java.util.Arrays;

public final class DAL_Utility {

	/**
	 * This method returns original string.
	 */
	static String getString(String str) {
		// Undoes setString by swapping the halves back and then taking even positions as the first
		// half and odd positions as the second. Example: "bdac" becomes "acbd", then "abcd".
		char[] strChar = str.toCharArray();
		String lastChar = "";
		int strCharLen = strChar.length;
		// With an odd length, the last character stays at the end and only the even-length prefix
		// is permuted, so "" and one-character strings come back unchanged.
		if (strChar.length % 2 != 0) {
			lastChar += strChar[strCharLen - 1];
			strChar = Arrays.copyOfRange(strChar, 0, strChar.length - 1);
			strCharLen = strChar.length;
		}

		char[] reverse1 = Arrays.copyOfRange(strChar, 0, strCharLen / 2);
		char[] reverse2 = Arrays.copyOfRange(strChar, strCharLen / 2, strCharLen);
		for (int i = 0; i < strCharLen / 2; i++) {
			strChar[i] = reverse2[i];
			strChar[i + strCharLen / 2] = reverse1[i];
		}
		for (int i = 0; i < strCharLen / 2; i++) {
			reverse1[i] = strChar[i * 2];
			reverse2[i] = strChar[i * 2 + 1];
		}

		return new String(reverse1) + new String(reverse2) + lastChar;
	}

	/**
	 * Scrambles the string; getString reverses this.
	 */
	private static String setString(String str) {
		// Example: "abcd" interleaves its halves to "acbd", then swaps halves to "bdac".
		char[] strChar = str.toCharArray();
		String lastChar = "";
		int strCharLen = strChar.length;
		if (strChar.length % 2 != 0) {
			lastChar += strChar[strCharLen - 1];
			strChar = Arrays.copyOfRange(strChar, 0, strChar.length - 1);
			strCharLen = strChar.length;
		}

		char[] reverse1 = Arrays.copyOfRange(strChar, 0, strCharLen / 2);
		char[] reverse2 = Arrays.copyOfRange(strChar, strCharLen / 2, strCharLen);
		for (int i = 0; i < strCharLen / 2; i++) {
			strChar[i * 2] = reverse1[i];
			strChar[i * 2 + 1] = reverse2[i];
		}

		reverse1 = Arrays.copyOfRange(strChar, 0, strCharLen / 2);
		reverse2 = Arrays.copyOfRange(strChar, strCharLen / 2, strCharLen);
		for (int i = 0; i < strCharLen / 2; i++) {
			strChar[i] = reverse2[i];
			strChar[i + strCharLen / 2] = reverse1[i];
		}
		return new String(strChar) + lastChar;
	}
}
