package fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.dalveren.foody.driver.login.viewmodule.LoginViewModule
import com.dalveren.foody.driver.my.R

/**
 * The reminder page that LoginActivity puts on top of the login screen while GlobalConfig.showReminder
 * is set; while it is on top, back sends the task to the background (LoginActivity.onBackPressed).
 * Accept sets status -1 and decline 0 on the activity's LoginViewModule, whose observer acts on them.
 */
class LoginFragment : Fragment(R.layout.fragment_login) {
    private val viewModule: LoginViewModule by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.reminder_accept).setOnClickListener { viewModule.setStatusCode(-1) }
        view.findViewById<View>(R.id.reminder_decline).setOnClickListener { viewModule.setStatusCode(0) }
    }
}
