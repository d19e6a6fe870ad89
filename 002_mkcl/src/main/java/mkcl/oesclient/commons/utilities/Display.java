package mkcl.oesclient.commons.utilities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to add a display name to an enum value. 
 * Display name is set by assigning a string value to Text().
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Display {
	/**
	 * When a field carries this annotation, DisplayParser uses this text even if it is empty, not
	 * the field name.
	 */
	String Text() default "";
}
