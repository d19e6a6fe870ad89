package mkcl.os.localdal.model;

import java.util.Arrays;

public final class DAL_Utility {

	/**
	 * This method returns original string.
	 */
	static String unscramble(String str) {
		// Undoes scramble by swapping the halves back and then taking even positions as the first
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

		char[] firstHalf = Arrays.copyOfRange(strChar, 0, strCharLen / 2);
		char[] secondHalf = Arrays.copyOfRange(strChar, strCharLen / 2, strCharLen);
		for (int i = 0; i < strCharLen / 2; i++) {
			strChar[i] = secondHalf[i];
			strChar[i + strCharLen / 2] = firstHalf[i];
		}
		for (int i = 0; i < strCharLen / 2; i++) {
			firstHalf[i] = strChar[i * 2];
			secondHalf[i] = strChar[i * 2 + 1];
		}

		return new String(firstHalf) + new String(secondHalf) + lastChar;
	}

	/**
	 * Scrambles the string; unscramble reverses this.
	 */
	private static String scramble(String str) {
		// Example: "abcd" interleaves its halves to "acbd", then swaps halves to "bdac".
		char[] strChar = str.toCharArray();
		String lastChar = "";
		int strCharLen = strChar.length;
		if (strChar.length % 2 != 0) {
			lastChar += strChar[strCharLen - 1];
			strChar = Arrays.copyOfRange(strChar, 0, strChar.length - 1);
			strCharLen = strChar.length;
		}

		char[] firstHalf = Arrays.copyOfRange(strChar, 0, strCharLen / 2);
		char[] secondHalf = Arrays.copyOfRange(strChar, strCharLen / 2, strCharLen);
		for (int i = 0; i < strCharLen / 2; i++) {
			strChar[i * 2] = firstHalf[i];
			strChar[i * 2 + 1] = secondHalf[i];
		}

		firstHalf = Arrays.copyOfRange(strChar, 0, strCharLen / 2);
		secondHalf = Arrays.copyOfRange(strChar, strCharLen / 2, strCharLen);
		for (int i = 0; i < strCharLen / 2; i++) {
			strChar[i] = secondHalf[i];
			strChar[i + strCharLen / 2] = firstHalf[i];
		}
		return new String(strChar) + lastChar;
	}
}
