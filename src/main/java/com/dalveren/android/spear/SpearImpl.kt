package com.dalveren.android.spear

/**
 * Marks the implementation of a @SpearService interface; ServiceLoader returns it before the no-op. Its *_Callable factory is registered in ServiceLoader.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class SpearImpl
