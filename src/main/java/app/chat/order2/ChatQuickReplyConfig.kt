/*
 * Wraps one quick-reply text and builds lists of them per integer key from string-array resources
 * read through the app context.
 */
package app.chat.order2

import app.AppContextHolder
import chat.config.ChatQuickReplyManager
import com.dalveren.foody.driver.my.R
import com.google.gson.annotations.SerializedName

data class ChatQuickReplyConfig(@SerializedName("text") val text: String = "") {

    /**
     * Recomputed on each read by looking the stored text up in ChatQuickReplyManager.
     */
    val localizedText: String get() = ChatQuickReplyManager.findResourceKey(text)

    companion object {
        // A getter, so every access reloads all five arrays; keys 1 and 3 share one resource.
        val quickReplyMap: Map<Int, List<ChatQuickReplyConfig>>
            get() = mapOf(
                1 to loadQuickReplies(R.array.quick_reply),
                3 to loadQuickReplies(R.array.quick_reply),
                2 to loadQuickReplies(R.array.spx_ecommerce_quick_reply),
                4 to loadQuickReplies(R.array.spx_sameday_quick_reply),
                5 to loadQuickReplies(R.array.spx_warehouse_quick_reply)
            )

        private fun loadQuickReplies(resId: Int) : List<ChatQuickReplyConfig> {
            AppContextHolder.accessor.appContext.resources?.getStringArray(resId)?.filterNotNull()?.map {
                ChatQuickReplyConfig(it)
            }?.toList()?.let {
                return it
            }
            // Reached when resources or the array is null, so callers get an empty list instead of
            // null.
            return emptyList()
        }
    }
}
