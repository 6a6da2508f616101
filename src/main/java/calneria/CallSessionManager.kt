/*
 * Declares suspend calls to check, close or end a conversation by id, and a check on call-end
 * reasons.
 */
package calneria

import com.dalveren.calneria.model.EndReason

interface CallSessionManager {
    suspend fun isConversationActive(conversationId: String): Boolean
    suspend fun closeConversation(conversationId: String)
    suspend fun endConversation(conversationId: String, reason: String?)
    fun shouldEndCall(callEndReason: EndReason): Boolean
}
