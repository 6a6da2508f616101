/*
 * Gives every AppComponent a context property that reads the application context from
 * AppContextHolder on each access.
 */
package appcontext

import android.content.Context
import app.AppContextHolder
import component.AppComponent

val AppComponent.context: Context
    get() = AppContextHolder.appContext
