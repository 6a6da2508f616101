package drawer

import app.login.LoginServiceHelper
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.ui.menu.DrawerMenuFragment

/**
 * Brings the home drawer's content up to date: for a logged-in driver its menu fragment loads
 * the driver's info again (profile, status). Called on login and whenever the drawer opens.
 */
object DrawerContentSync {
    fun sync(activity: MainActivity) {
        if (!LoginServiceHelper.isLoggedIn()) return
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.drawer) as? DrawerMenuFragment ?: return
        fragment.userViewModel.refreshUserInfo()
    }
}
