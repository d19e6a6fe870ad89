/*
 * Static formatting helpers for exam output. One trims a marks string to at most four decimals,
 * and two render a count of seconds as readable minutes and seconds.
 */
package mkcl.oes.commons;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public final class ExamHelper {

	/**
	 * Parses the string as a double and formats it with at most four decimals, rounding half up
	 * and dropping trailing zeros. For example, "12.50000" gives "12.5" and "3.14159" gives
	 * "3.1416". Parse errors are rethrown unchanged.
	 */
	public static String formateMarks(String marks) throws Exception {
		String formatedValue = "";
		DecimalFormat df = new DecimalFormat("#.####");
		try {
			df.setRoundingMode(RoundingMode.HALF_UP);
			Double decimalNumber = Double.parseDouble(marks);
			formatedValue = df.format(decimalNumber);
		} catch (Exception e) {
			throw e;
		}
		return formatedValue;
	}
	
	/**
	 * Values below 60, negatives included, come back as "<n> sec", so 45 gives "45 sec". Input
	 * that is not numeric throws NumberFormatException.
	 */
	public static String getElapsedTimeInMinSec(String elapsedTime) {
		String min = "";
		String sec = "";

		if(Integer.parseInt(elapsedTime) < 60){
			return elapsedTime + " sec";
		}
		min = String.valueOf(Integer.parseInt(elapsedTime)/60);
		sec = String.format("%02d", Integer.parseInt(elapsedTime)%60);
		// Seconds are zero-padded, so 125 gives "2.05".
		elapsedTime = min + "." + sec;
		return elapsedTime;
	}
	
	/**
	 * Below 60 seconds, this returns "<n> sec". Otherwise 125 gives "2 min 5 sec" and 120 gives "2
	 * min", since zero seconds are left out. The seconds are not padded.
	 */
	public static String getTImeInMinAndSecForm(String elapsedTime) {
		String min = "";
		String sec = "";

		if(Integer.parseInt(elapsedTime) < 60){
			return elapsedTime + " sec";
		}
		min = String.valueOf(Integer.parseInt(elapsedTime)/60);
		sec = String.valueOf(Integer.parseInt(elapsedTime)%60);
		if(Integer.parseInt(elapsedTime)%60 > 0){
			elapsedTime = min+" min "+sec+" sec";
		}else{
			elapsedTime = min+" min";
		}
		return elapsedTime;
	}
}
