/*
 * Declares callbacks that follow an Activity's lifecycle, from attachBaseContext and onCreate
 * through start, resume, pause, stop, restart and destroy.
 */
package webview.callbacks

import android.app.Activity
import android.content.Context
import android.os.Bundle

/**
 * Receives activity lifecycle events.
 */
interface ActivityLifecycleListener {
    fun attachBaseContext(newBase: Context?)

    fun onCreate(
        activity: Activity,
        savedInstanceState: Bundle?,
    )

    fun onRestart()

    fun onDestroy()

    fun onPause()

    fun onResume()

    fun onStart()

    fun onStop()
}
