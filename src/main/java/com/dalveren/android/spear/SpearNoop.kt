package com.dalveren.android.spear

/**
 * Marks the no-op implementation of a @SpearService interface, used when no @SpearImpl is registered. Its *_Callable factory is registered in ServiceLoader.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class SpearNoop
