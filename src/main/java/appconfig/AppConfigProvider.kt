package appconfig

import android.content.Context
import app.ProcessUtils2
import app.drawer.DrawerMenuHelper
import com.dalveren.foody.driver.ui.menu.DrawerMenuFragment

/** Builds the app's parts that its screens take from configuration (the home drawer's menu), and tells the app's package and process. */
object AppConfigProvider {
    fun createDrawerMenuHelper(fragment: DrawerMenuFragment): DrawerMenuHelper = DrawerMenuHelper(fragment)

    fun getAppPackage(context: Context): String = context.packageName

    fun isMainProcess(context: Context): Boolean = ProcessUtils2.isMainProcess(context)
}
