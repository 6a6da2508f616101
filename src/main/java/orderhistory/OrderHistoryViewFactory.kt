package orderhistory

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import app.chat.order.OrderHistoryRedDotViewModel
import app.drawer2.DrawerMenuBase
import app.drawer2.DrawerMenuLayout
import checkin.UserViewModel

/** Builds the drawer's entrance list for an activity (its views observe on [lifecycleOwner]). */
object OrderHistoryViewFactory {
    fun create(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        orderHistoryViewModel: OrderHistoryRedDotViewModel,
        userViewModel: UserViewModel
    ): DrawerMenuBase = DrawerMenuLayout(
        activity,
        viewLifecycleOwner = lifecycleOwner,
        orderHistoryViewModel = orderHistoryViewModel,
        userViewModel = userViewModel
    )
}
