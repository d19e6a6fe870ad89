package mkcl.oesclient.commons.utilities;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is use to get Esp url
 */
public final class ESBHelper {

	/** This variable is use for logger. */
	private static final Logger LOGGER = LoggerFactory.getLogger(ESBHelper.class);
	
	/** Variable for properties. */
	private static Properties properties;
	
	/** Variable for esb url. */
	private static String esbUrl;
	
	/**
	 * Constructor.
	 */
	private ESBHelper()	{
		// Private so this final class is never instantiated.
		super();
	}
	
}
