package fragment

import androidx.fragment.app.Fragment

/**
 * The reminder page that LoginActivity puts on top of the login screen while GlobalConfig.showReminder
 * is set; while it is on top, back sends the task to the background.
 */
class LoginFragment : Fragment()
