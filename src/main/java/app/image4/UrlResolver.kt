/*
 * Turns a URL string into a resolved string using an Android context and a config bundle.
 */
package app.image4

import android.content.Context
import app.config.ConfigBundle

interface UrlResolver {
  fun resolveUrl(url: String, androidContext: Context, baseContext: ConfigBundle): String
}
