/*
 * Static entry points for enum lookups. The first two methods hand off to a new DisplayParser on
 * each call. fromValue turns an int into a constant, either by matching a "val" field or by
 * treating the int as an ordinal.
 */
package mkcl.oes.commons;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

public final class EnumHelper {

	private EnumHelper() {

	}

	/**
	 * Delegates to DisplayParser.loadEnum, giving an ordered map of every constant to its display
	 * label.
	 */
	public static <E> Map<E, String> getAllEnumElement(Class<E> enumtype) {
		Map<E, String> enumElementMap = null;
		DisplayParser<E> dp = new DisplayParser<E>();
		enumElementMap = dp.loadEnum(enumtype);
		return enumElementMap;
	}

	/**
	 * Delegates to DisplayParser.getEnumElementByString; on failure the map is empty.
	 */
	public static <E> Map<E, String> getEnumElementByString(Class<E> enumtype, String elementName) {
		Map<E, String> enumElementMap = null;
		DisplayParser<E> dp = new DisplayParser<E>();
		enumElementMap = dp.getEnumElementByString(enumtype, elementName);
		return enumElementMap;
	}
	
	/**
	 * If any declared constructor carries EnumValue, this returns the first constant whose int
	 * field "val" equals value, or null if none matches. Otherwise value is used as an ordinal.
	 * For example, 2 gives the third constant, and a value outside the range throws
	 * ArrayIndexOutOfBoundsException. A class that is not an enum gives null.
	 */
	public static <T> T fromValue(Class<T> enumClass, int value) {
		boolean isConsPresent = false;
		if (enumClass.isEnum()) {
			for (Constructor<?> c : enumClass.getDeclaredConstructors()) {
				if (c.isAnnotationPresent(EnumValue.class)) {
					isConsPresent = true;
					break;
				}
			}
			if (isConsPresent) {
				for (T t : enumClass.getEnumConstants()) {
					try {
						// Reflection failures are printed and skipped, so the search moves on to
						// the next constant.
						Field field = t.getClass().getDeclaredField("val");
						field.setAccessible(true);
						if (field.getInt(t) == value) {
							return t;
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
				}
				return null;
			} else {
				return enumClass.getEnumConstants()[value];
			}
		} else {
			return null;
		}
	}
	
}
