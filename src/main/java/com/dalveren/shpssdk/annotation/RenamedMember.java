/*
 * Runtime-retained annotation for fields and methods that records a required name plus an optional
 * list of aliases, empty by default.
 */
package com.dalveren.shpssdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD, ElementType.METHOD})
public @interface RenamedMember {
    String name();

    String[] aliases() default {};
}
