package chatres

import com.dalveren.foody.driver.my.R

/** The styles of the live chat's host page (ProxyActivity). */
object ChatStyles {
    /** A transparent window without title, as the host only opens another page or a dialog. */
    @JvmField
    val proxyTheme = R.style.LiveChatProxyTheme
}
