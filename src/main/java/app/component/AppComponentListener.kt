/*
 * Redeclares the three ComponentCallbacks2 methods abstractly, so every implementor must supply
 * all three.
 */
package app.component

import android.content.ComponentCallbacks2
import android.content.res.Configuration

interface AppComponentListener : ComponentCallbacks2 {

    override fun onConfigurationChanged(newConfig: Configuration)

    override fun onLowMemory()

    override fun onTrimMemory(level: Int)
}
