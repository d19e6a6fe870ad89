/*
 * Holds only public string constants, each a tag name wrapped in double square brackets, grouped
 * as profile, examination, paper and file-extension tags. The class has no methods and no state,
 * so callers only read these values. The constant name and the tag text do not always match, so
 * anything that searches for or builds a tag must use the string value, not the Java name. For
 * example, EXAM_NAME holds "[[EVENT_NAME]]" and OPT_0_ISCORRECT holds "[[OPT0_IS_CORRECT]]".
 */
package mkcl.oes.commons;

/**
 * This is utility class having a list of smart tags in the application.
 * 
 * 
 */
public final class SmartTags {

	/* PROFILE RELATED TAG VALUES */

	/** Candidate Code tag */
	public static final String CANDIDATE_CODE = "[[CAND_CODE]]";

	/** Candidate Name tag */
	public static final String CANDIDATE_NAME = "[[CAND_NAME]]";

	/** Candidate Image tag */
	public static final String CANDIDATE_IMAGE = "[[CAND_IMG]]";

	/* EXAMINATION RELATED TAG VALUES */
	
	public static final String MARKS_OBTAINED = "[[SCORE]]";

	public static final String TOTAL_MARKS = "[[TOT_MARK]]";

	public static final String PERCENTAGE_OF_MARKS = "[[PERCENT]]";

	public static final String PAPER_NAME = "[[PAPER_NAME]]";

	/**
	 * The text of this tag is EVENT_NAME even though the constant is named EXAM_NAME.
	 */
	public static final String EXAM_NAME = "[[EVENT_NAME]]";

	public static final String EXAM_DATE = "[[EXAM_DATE]]";

	public static final String RESULT_STATUS = "[[RESULT_STATUS]]";

	public static final String REGISTRATION_VENUE_CODE = "[[REG_VENUE_CODE]]";

	/**
	 * The constant name is spelled RESGISTRATION; code must refer to it exactly as written.
	 */
	public static final String RESGISTRATION_VENUE_NAME = "[[REG_VENUE_NAME]]";

	public static final String REGISTRATION_VENUE_DISTRICT = "[[REG_VENUE_DISTRICT]]";

	public static final String EXAM_CENTER_VENUE_CODE = "[[EXAM_VENUE_CODE]]";

	public static final String EXAM_CENTER_VENUE_NAME = "[[EXAM_VENUE_NAME]]";

	public static final String EXAM_CENTER_VENUE_DISTRICT = "[[EXAM_VENUE_DISTRICT]]";

	public static final String TOTAL_QUESTION = "[[TOT_QUESTION]]";

	public static final String ATTEMPTED_QUESTION = "[[ATTEMPTED_QUESTION]]";

	public static final String CORRECT_QUESTION = "[[CORRECT_QUESTION]]";

	public static final String INCORRECT_QUESTION = "[[INCORRECT_QUESTION]]";

	public static final String TOTAL_DURATION = "[[TOT_DURATION]]";
	
	public static final String TYPING_NETSPEED = "[[TYPING_NETSPEED]]";
	
	public static final String TYPING_GROSSSPEED = "[[TYPING_GROSSSPEED]]";
	
	public static final String TYPING_ACCURACY = "[[TYPING_ACCURACY]]";
	
	public static final String TYPED_TEXT = "[[TYPED_TEXT]]";

	/* PAPER RELATED TAG VALUES */

	public static final String Q_TEXT = "[[Q_TEXT]]";

	public static final String Q_FILE = "[[Q_FILE]]";

	/**
	 * Option tags run from index 0 to 5, so six options per item are covered; each index has a
	 * text, file, id, correctness and file-extension tag.
	 */
	public static final String OPT_TEXT0 = "[[OPT_TEXT0]]";
	public static final String OPT_TEXT1 = "[[OPT_TEXT1]]";
	public static final String OPT_TEXT2 = "[[OPT_TEXT2]]";
	public static final String OPT_TEXT3 = "[[OPT_TEXT3]]";
	public static final String OPT_TEXT4 = "[[OPT_TEXT4]]";
	public static final String OPT_TEXT5 = "[[OPT_TEXT5]]";

	public static final String OPT_FILE0 = "[[OPT_FILE0]]";
	public static final String OPT_FILE1 = "[[OPT_FILE1]]";
	public static final String OPT_FILE2 = "[[OPT_FILE2]]";
	public static final String OPT_FILE3 = "[[OPT_FILE3]]";
	public static final String OPT_FILE4 = "[[OPT_FILE4]]";
	public static final String OPT_FILE5 = "[[OPT_FILE5]]";

	public static final String OPT_ID0 = "[[OPT_ID0]]";
	public static final String OPT_ID1 = "[[OPT_ID1]]";
	public static final String OPT_ID2 = "[[OPT_ID2]]";
	public static final String OPT_ID3 = "[[OPT_ID3]]";
	public static final String OPT_ID4 = "[[OPT_ID4]]";
	public static final String OPT_ID5 = "[[OPT_ID5]]";

	/**
	 * In these tag texts the digit comes before the underscore (OPT0_IS_CORRECT), unlike the
	 * constant names (OPT_0_ISCORRECT).
	 */
	public static final String OPT_0_ISCORRECT = "[[OPT0_IS_CORRECT]]";
	public static final String OPT_1_ISCORRECT = "[[OPT1_IS_CORRECT]]";
	public static final String OPT_2_ISCORRECT = "[[OPT2_IS_CORRECT]]";
	public static final String OPT_3_ISCORRECT = "[[OPT3_IS_CORRECT]]";
	public static final String OPT_4_ISCORRECT = "[[OPT4_IS_CORRECT]]";
	public static final String OPT_5_ISCORRECT = "[[OPT5_IS_CORRECT]]";

	public static final String LANGUAGEID = "[[LANG_ID]]";

	public static final String ITEMID = "[[ITEM_ID]]";

	public static final String CORRECTOPTIDS = "[[CORRECT_OPT_IDS]]";
	
	// file extension tags
	
	public static final String Q_FILE_EXT = "[[Q_FILE_EXT]]";

	/**
	 * Each extension tag pairs with the OPT_FILEn tag of the same index; Q_FILE_EXT pairs with
	 * Q_FILE.
	 */
	public static final String OPT_FILE0_EXT = "[[OPT_FILE0_EXT]]";
	public static final String OPT_FILE1_EXT = "[[OPT_FILE1_EXT]]";
	public static final String OPT_FILE2_EXT = "[[OPT_FILE2_EXT]]";
	public static final String OPT_FILE3_EXT = "[[OPT_FILE3_EXT]]";
	public static final String OPT_FILE4_EXT = "[[OPT_FILE4_EXT]]";
	public static final String OPT_FILE5_EXT = "[[OPT_FILE5_EXT]]";
	

}
