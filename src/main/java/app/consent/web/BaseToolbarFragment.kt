/*
 * Gives fragments a helper that sets a toolbar's title and, when StatusBarHelper.r() is true, pads
 * its top by StatusBarHelper.h().
 */
package app.consent.web

import androidx.fragment.app.Fragment
import com.dalveren.android.base.roboto.widget.RobotoToolBar
import com.dalveren.android.foody.kit.ui.StatusBarHelper

open class BaseToolbarFragment : Fragment() {
    fun setToolbarTitle(toolbar: RobotoToolBar, title: CharSequence) {
        toolbar.title = title
        if (StatusBarHelper.r()) {
            toolbar.setPadding(0, StatusBarHelper.h(), 0, 0)
        }
    }
}
