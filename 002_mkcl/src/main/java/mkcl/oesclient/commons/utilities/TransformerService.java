/*
 * Parses a JSON text into a map and extracts the value stored under the top-level key
 * "returnObject".
 */
package mkcl.oesclient.commons.utilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TransformerService{

	private static final Logger LOGGER = LoggerFactory.getLogger(TransformerService.class);
	
	private TransformerService()
	{

	}
	/**
	 * Returns null both when the key is absent and when parsing fails, with the failure only
	 * logged. A JSON null value is therefore indistinguishable from a missing key.
	 */
	public static Object getReturnObject(String jsonText) {
		ObjectMapper mapper = new ObjectMapper();
		Object returObject = null;
		try {
			HashMap<String, Object> payload = (HashMap<String, Object>) mapper
					.readValue(jsonText, HashMap.class);
			Iterator<Map.Entry<String, Object>> it = payload.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> pairs = it
						.next();
				// The entries are scanned linearly and the first matching key wins. The value
				// keeps Jackson's untyped form, such as a Map, a List, a String or a number.
				if (pairs.getKey().toString().equals("returnObject")) {
					return pairs.getValue();
				}
			}
		} catch (Exception e) {
			LOGGER.error("Exception in getReturnObject:", e);
		}
		return returObject;
	}

}
