package com.dalveren.android.spear

/**
 * Marks an interface looked up through app.servicelocator.ServiceLoader. Its *_Callable factory is registered in ServiceLoader.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class SpearService
