package chatres

import com.dalveren.foody.driver.my.R

/** The texts of the live chat's host page (ProxyActivity): the close-chat question. */
object ChatStrings {
    @JvmField
    val closeChatMessage = R.string.live_chat_close_message

    @JvmField
    val closeChatConfirm = R.string.live_chat_close_confirm

    @JvmField
    val closeChatCancel = R.string.live_chat_close_cancel
}
