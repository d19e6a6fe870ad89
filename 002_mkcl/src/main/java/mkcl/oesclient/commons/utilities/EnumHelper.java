package mkcl.oesclient.commons.utilities;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a Helper class which loads/lists all enum values.
 */
public final class EnumHelper {
	
	/**
	 * Logger to display the logger info.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(EnumHelper.class);

	/** 
	 * This is the private  constructor for the enum class.
	 */
	private EnumHelper() {
		// do nothing
	}

	/**
	 * This method gets all the elements in an enum.
	 * 
	 * @param enumtype
	 * @return Map<E, String> : returns map of all enum elements.
	 */
	public static <E> Map<E, String> getAllEnumElement(Class<E> enumtype) {
		Map<E, String> enumElementMap = null;
		// A fresh DisplayParser per call keeps its list state from leaking between calls.
		DisplayParser<E> dp = new DisplayParser<E>();
		enumElementMap = dp.loadEnum(enumtype);

		return enumElementMap;
	}

	/**
	 * This method returns an individual enum element.
	 * 
	 * @param enumtype
	 * @return Map<E, String> : returns map of the single enum element and its display name.
	 */
	public static <E> Map<E, String> getEnumElementByString(Class<E> enumtype,
			String elementName) {
		Map<E, String> enumElementMap = null;
		DisplayParser<E> dp = new DisplayParser<E>();
		enumElementMap = dp.getEnumElementByString(enumtype, elementName);
		return enumElementMap;
	}
	
	/**
	 * This function returns enum by associated value.
	 * @param <T> enum class 
	 * @param enumClass, enum class type
	 * @param value, enum value used as search key
	 * @return value type
	 */
	public static <T> T fromValue(final Class<T> enumClass, final int value) {
		// If any declared constructor has @EnumValue, constants are matched on an int field named
		// val; otherwise value is taken as the ordinal.
		boolean hasEnumValueConstructor = false;
		if (enumClass.isEnum()) {
			for (Constructor<?> constructor : enumClass.getDeclaredConstructors()) {
				if (constructor.isAnnotationPresent(EnumValue.class)) {
					hasEnumValueConstructor = true;
					break;
				}
			}
		} else {
			// Non-enum classes give null rather than an exception.
			return null;
		}

		if (hasEnumValueConstructor) {
			for (T constant : enumClass.getEnumConstants()) {
				try {
					// getDeclaredField searches only the constant's own class; a constant with a
					// body is a subclass, so val is not found, the error is logged and the loop
					// moves on.
					Field valField = constant.getClass().getDeclaredField("val");
					valField.setAccessible(true);
					if (valField.getInt(constant) != value) {
						continue;
					}
					return constant;
				} catch (IllegalArgumentException e) {
					LOGGER.error("Error in fromValue Method...", e);
				} catch (SecurityException e) {
					LOGGER.error("Error in fromValue Method...", e);
				} catch (IllegalAccessException e) {
					LOGGER.error("Error in fromValue Method...", e);
				} catch (NoSuchFieldException e) {
					LOGGER.error("Error in fromValue Method...", e);
				}
			}
			// No constant with a matching val gives null.
			return null;
		} else {
			// For an enum of three constants, value 3 or -1 throws ArrayIndexOutOfBoundsException.
			return enumClass.getEnumConstants()[value];
		}
	}
}
