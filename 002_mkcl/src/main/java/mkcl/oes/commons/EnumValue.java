/*
 * Marker for enum constructors. When EnumHelper.fromValue finds it, it matches constants by their
 * "val" field instead of by ordinal.
 */
package mkcl.oes.commons;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.CONSTRUCTOR)
@Retention(RetentionPolicy.RUNTIME)
public @interface EnumValue {

}
