package mkcl.oesclient.commons.utilities;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * This is a Helper class for exam.
 */
public final class ExamHelper {
	
	/**
	 * This utility function gives formated value from the given  value.
	 * @param marks
	 * @return String
	 * @throws Exception
	 */
	public static String formateMarks(String marks) throws Exception {
		String formatedValue = "";

		// Up to four decimals with HALF_UP and no trailing zeros: 0.03125 gives 0.0313, 7.50 gives
		// 7.5.
		DecimalFormat df = new DecimalFormat("#.####");
		try {
			df.setRoundingMode(RoundingMode.HALF_UP);
			// Null input throws NullPointerException and non-numeric text throws
			// NumberFormatException; both reach the caller.
			Double decimalNumber = Double.parseDouble(marks);
			formatedValue = df.format(decimalNumber);
		} catch (Exception e) {
			throw e;
		}
		return formatedValue;
	}
	
	
}
