/*
 * Returns the display text of the ItemType constant named by the input, for use as a tag function;
 * null input or any exception during lookup gives an empty string.
 */
package mkcl.oesclient.commons.utilities;

import java.util.Map;

import mkcl.oes.commons.DisplayParser;
import mkcl.oesserver.model.ItemType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnumHelperTag {
	/**
	 * Logger to display the logger info.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(EnumHelperTag.class);
	
	
	public static String enumItemTypeTag(String enumValue) {
		String enumResult="";
		try {
			if(enumValue != null && enumValue != ""){
				Map<ItemType, String> enumMap = null;
				DisplayParser<ItemType> dp = new DisplayParser<ItemType>();
				enumMap = dp.getEnumElementByString(ItemType.class, enumValue);
			
				if(enumMap != null){
					// Each entry overwrites the result, so the last one iterated wins; a one-entry
					// map yields its only value.
					for (Map.Entry<ItemType, String> entry : enumMap.entrySet()) {
						enumResult=entry.getValue();
					}
				}
			}
				
		} catch (Exception e) {
			LOGGER.error("Error occured in enumItemTypeTag: ",e);
		}
		return enumResult;
	}
	
}
