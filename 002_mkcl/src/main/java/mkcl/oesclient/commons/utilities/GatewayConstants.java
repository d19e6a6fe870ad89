/*
 * Holds short request parameter keys such as "epID" and "rUrl" as shared string constants; the
 * private constructor prevents instances.
 */
package mkcl.oesclient.commons.utilities;

public final class GatewayConstants {
	
	//Private Constructor
		private GatewayConstants(){}
		
		public static final String EXEVPID			= "epID";
		public static final String CCODE			= "ccode";
		public static final String PARTNERID		= "pID";
		public static final String RETURNURL		= "rUrl";
		public static final String PCID			    = "pcID";
		public static final String SECMARKS			= "sm";
		public static final String CANDINFO			= "ci";
		public static final String ITEMID			= "itemID";
		
}
