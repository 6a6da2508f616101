package appconfig

import app.drawer.DrawerMenuHelper
import com.dalveren.foody.driver.ui.menu.DrawerMenuFragment

/** Builds the app's parts that its screens take from configuration: the home drawer's menu. */
object AppConfigProvider {
    fun createDrawerMenuHelper(fragment: DrawerMenuFragment): DrawerMenuHelper = DrawerMenuHelper(fragment)
}
