package livechat

import app.chat.data.ChatErrorResponse
import chat.auth.TokenCallback

/**
 * Livechat SDK 回调接口，用于与 livecat 进行交互
 */
interface ChatHost {
    // 注册 TokenCallback
    fun registerCallback(callback: TokenCallback)

    // 打开 URL
    fun openUrl(url: String)

    // 关闭页面
    fun close()

    // 客户端获取livechat机器人的数据 应答帧数据解析
    fun handleChatData(request: String): ChatErrorResponse
}
