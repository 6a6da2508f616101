package fragment.nav

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** Shows fragments in an activity's container (its content view unless told otherwise) and pops them. */
class FragmentNavigator(
    private val activity: FragmentActivity,
    @IdRes private val containerId: Int = android.R.id.content
) {
    private val fragmentManager get() = activity.supportFragmentManager

    /** The topmost visible fragment, or null. */
    fun findVisibleFragment(): Fragment? = fragmentManager.fragments.lastOrNull { it.isVisible }

    fun showFragment(fragmentClass: Class<out Fragment>, args: Bundle? = null, addToBackStack: Boolean = false) {
        val tag = fragmentClass.name
        val transaction = fragmentManager.beginTransaction().add(containerId, fragmentClass, args, tag)
        if (addToBackStack) transaction.addToBackStack(tag)
        transaction.commitAllowingStateLoss()
    }

    /** Pops the top back-stack entry; false when there was none. */
    fun popBackStack(): Boolean = fragmentManager.backStackEntryCount > 0 && fragmentManager.popBackStackImmediate()
}
