/*
 * Marks a list field with the fully qualified class name the deserializer uses to build each list
 * element.
 */
package com.dorronex.v3.serial;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ArrayElement {
	String value() default "";
}
