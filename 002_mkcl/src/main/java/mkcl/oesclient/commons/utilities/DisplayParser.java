package mkcl.oesclient.commons.utilities;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class extracts display name/s associated with enum value/s in an enum.
 */
public class DisplayParser<E> {
	/**
	 * contains list of all values in an enum
	 */
	private List<E> valueList;

	/**
	 * contains list of all display name associated with enum values.
	 */
	private List<String> displayList;
	
	/**
	 * Each load method overwrites valueList and displayList, so one instance should not serve
	 * concurrent calls.
	 */
	public static final Logger LOGGER = LoggerFactory.getLogger(DisplayParser.class);

	/**
	 * This method returns list of all values in an enum.
	 * @param enumtype
	 * @return List<E> : returns list of all values in an enum.
	 */
	public List<E> loadValue(Class<E> enumtype) {

		valueList = new ArrayList<E>();
		// getEnumConstants returns null for a non-enum class, so this loop then throws
		// NullPointerException.
		for (E val : enumtype.getEnumConstants()) {
			valueList.add(val);
		}
		return valueList;
	}

	/**
	 * This method returns list of all display name associated with enum values.
	 * @param enumtype
	 * @return List<String> -returns list of all display name associated with enum values.
	 */
	public List<String> loadDisplayitems(Class<E> enumtype) {

		displayList = new ArrayList<String>();
		Field[] fields = enumtype.getFields();
		for (Field field : fields) {
			if (field.isAnnotationPresent(Display.class)) {
				Display display = field.getAnnotation(Display.class);
				String name = display.Text();
				displayList.add(name);
				LOGGER.info("Element Display Name..."+name);
			}
			else {
				// A field without @Display falls back to its name.
				displayList.add(field.getName());
			}
		}

		return displayList;
	}
	
	
	
	/**
	 * This method returns map of all values and display name associated with enum values.
	 * @param enumtype
	 * @return Map<E, String> : returns map of all values and display name associated with enum.
	 */
	public Map<E, String> loadEnum(Class<E> enumtype) {
		// Values and display names are paired by position, so entry i of each list must describe
		// the same constant.
		valueList = loadValue(enumtype);
		displayList = loadDisplayitems(enumtype);

		Map<E, String> enummap = new HashMap<E, String>();

		// Driven by valueList size; if displayList is shorter, get throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < valueList.size(); i++) {
			enummap.put(valueList.get(i), displayList.get(i));
		}

		return enummap;
	}
	
	
	
	/**
	 * This method returns map of individual value and display name associated with enum value.
	 * @param enumtype,elementName
	 * @return Map<E, String> : returns map of individual value and display name associated with enum value.
	 */
	public Map<E, String> getEnumElementByString(Class<E> enumtype, String elementName) {
		Map<E, String> enumMap = new HashMap<E, String>();

		// An unknown name, a non-enum type or a missing @Display all end here, are logged, and
		// yield an empty map.
		try {
			Field field = null;
			if (enumtype.isEnum())
				field = enumtype.getField(elementName);
			
			Display display = field.getAnnotation(Display.class);
			String info = display.Text();

			enumMap.put((E) field.get(null), info);

		} catch (Exception e) {
			LOGGER.error("Error occured in getEnumElementByString: ",e);
		}
		return enumMap;
	}
}
