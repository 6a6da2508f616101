package com.dalveren.sz.sysalia.trim.timelinetrim.controller

import com.dalveren.sz.sysalia.trim.timelinetrim.reflection.SSZInject
import disposable.CompositeDisposable
import disposable.Disposable

/**
 * A part of the trim page. bind hands it the shared objects: each field marked @SSZInject gets the first
 * one of its type; then onBind runs. Subscriptions added through addToAutoDisposes end with destroy.
 */
abstract class SSZController {

    private val disposables = CompositeDisposable()

    fun bind(dependencies: List<Any>) {
        var type: Class<*>? = javaClass
        while (type != null && type != Any::class.java) {
            for (field in type.declaredFields) {
                if (!field.isAnnotationPresent(SSZInject::class.java)) continue
                val value = dependencies.firstOrNull { field.type.isInstance(it) } ?: continue
                field.isAccessible = true
                field.set(this, value)
            }
            type = type.superclass
        }
        onBind()
    }

    open fun onBind() {
    }

    fun addToAutoDisposes(disposable: Disposable) {
        disposables.add(disposable)
    }

    open fun destroy() {
        disposables.dispose()
    }
}
