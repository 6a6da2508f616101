package navigation

import android.app.Activity
import routing.NavigationPath

interface Navigator {

  /**
   * Both callbacks receive the activity; failure also receives an integer code.
   */
  fun navigate(
    activity: Activity,
    path: NavigationPath,
    onSuccess: (Activity) -> Unit,
    onFailure: (Activity, Int) -> Unit
  ): NavigationResult
}
