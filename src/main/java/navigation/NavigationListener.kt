/*
 * Contract for being told of a navigation and asked whether a path may be opened.
 */
package navigation

import routing.NavigationPath

interface NavigationListener {
  fun onNavigate(navData: NavigationInterceptor.NavigationData)

  fun canNavigate(navigationPath: NavigationPath): Boolean

}
