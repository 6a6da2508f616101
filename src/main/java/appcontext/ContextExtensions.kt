@file:JvmName("ContextExtensionsKt")

package appcontext

import android.content.Context
import app.AppContextHolder
import inittask.AbstractInitTask

/** The application context, as the init tasks reach it. */
val AbstractInitTask.appContext: Context
    get() = AppContextHolder.appContext

fun AbstractInitTask.toAppContext(): Context = AppContextHolder.appContext

fun appContextOf(task: AbstractInitTask): Context = AppContextHolder.appContext
