/*
 * Runtime-visible annotation for fields; DisplayParser reads its Text as the display label for an
 * enum constant.
 */
package mkcl.oes.commons;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Display {
	String Text() default "";
}
