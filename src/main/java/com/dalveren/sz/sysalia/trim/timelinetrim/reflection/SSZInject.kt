/*
 * Field annotation kept at runtime, so reflection can read its string value.
 */
package com.dalveren.sz.sysalia.trim.timelinetrim.reflection

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class SSZInject(val value: String = "")
