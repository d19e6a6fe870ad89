/*
 * Builds maps from enum constants to display labels using reflection. loadValue collects the
 * constants, and loadDisplayitems collects one label per public field, taken from Display or from
 * the field name. loadEnum joins the two lists by position into an ordered map.
 * getEnumElementByString looks up a single constant by name and returns it with its Display text.
 */
package mkcl.oes.commons;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisplayParser<E>{

	/**
	 * The lists valueList and displayList are replaced on every load call, so they hold the
	 * results of the latest call on this instance.
	 */
	private List<E> valueList;
	private List<String> displayList;
	public static final Logger LOGGER = LoggerFactory.getLogger(DisplayParser.class);
	
	/**
	 * Returns the constants in the order that getEnumConstants gives them, which for an enum is
	 * declaration order.
	 */
	public List<E> loadValue(Class<E> enumtype)
	{
		valueList = new ArrayList<E>();
		
		for(E e :enumtype.getEnumConstants())
		{
			valueList.add(e);
		}
		return valueList;
	}
	
	/**
	 * getFields returns every public field, not just constants. A field without Display falls back
	 * to its name.
	 */
	public List<String> loadDisplayitems(Class<E> enumtype)
	{
		displayList = new ArrayList<String>();
		Field[] publicFields = enumtype.getFields();
		for (Field field : publicFields)
		{
			
		    if(field.isAnnotationPresent(Display.class))
		    {
		    	Display d = field.getAnnotation(Display.class);
		    	String name = d.Text();
		    	displayList.add(name);
		    	LOGGER.info(new StringBuilder("Enum Display Name...").append(name).toString());
		    }else
		    {
		    	displayList.add(field.getName());
		    }
		}
		return displayList;
	}
	
	/**
	 * Pairs the i-th constant with the i-th label, and the loop runs over the constant count. The
	 * map is right only while both lists line up one to one. For example, an enum Exam with no
	 * Display fields maps Exam to "Exam". LinkedHashMap keeps the constant order.
	 */
	public Map<E, String> loadEnum(Class<E> enumtype)
	{
		valueList = loadValue(enumtype);
		displayList = loadDisplayitems(enumtype);
		Map<E, String> enummap = new LinkedHashMap<E, String>();
		for(int i =0 ; i<valueList.size();i++)
		{
			enummap.put(valueList.get(i),  displayList.get(i));
		}
		
		return enummap;
	}

	/**
	 * Returns a map with at most one entry. If the class is not an enum, the name is not a public
	 * field, or the field has no Display, the exception is caught and logged and an empty map
	 * comes back.
	 */
	public Map<E, String> getEnumElementByString(Class<E> enumtype, String elementName) {
	    Map<E, String> enumMap = new HashMap<>();
	    try {
	        Field field = null;
	        if(enumtype.isEnum()){
	        	field = enumtype.getField(elementName);
	        }
	        Display d = field.getAnnotation(Display.class);
	        String info = d.Text();
	        enumMap.put((E) field.get(null), info);
	    } catch (Exception e) {
	        LOGGER.error("Exception in getEnumElementByString...",e);
	    }
	    return enumMap;
	}
}
