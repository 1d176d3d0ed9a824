package net.mellario;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a target object to be invoked by {@link EventHandler}
 * when the types sent with an event equal, in the same order, the types given
 * here.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface EventAnnotation {
	// Compared element by element with equals. The empty default matches only events sent with no
	// type/value pairs.
	String[] type() default {};
}
