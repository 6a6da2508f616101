package com.dalveren.react.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The name JS finds a native module by; BaseReactModule.getName() reads it when no name was set. A module
 * that takes over an SDK module (ReactDialogModule over DialogModule) answers the SDK module's name.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface XReactModule {
    String value();
}
