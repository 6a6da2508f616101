package com.dalveren.luban

import app.service.ServiceLocator
import app.service.ServiceRegistry

/** A module of the SDK: from the locator first, then from the registered providers; null when neither has it. */
internal inline fun <reified T : Any> lookupModule(): T? =
    try {
        ServiceLocator.get(T::class.java)
    } catch (e: Throwable) {
        null
    } ?: try {
        ServiceRegistry.getModule<T>()
    } catch (e: Throwable) {
        null
    }
