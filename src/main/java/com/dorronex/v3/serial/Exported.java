/*
 * Marks a public field to be written by the serializer and filled by the deserializer; unmarked
 * fields are skipped.
 */
package com.dorronex.v3.serial;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Exported {	
}
