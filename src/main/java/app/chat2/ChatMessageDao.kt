/*
 * Room data-access interface for chat messages in sp_chat_message. Writes replace rows that clash
 * on a key. Reads return a conversation's newest messages as a live stream or a count, or look a
 * message up by request id or message id. The last-message lookup joins through
 * sp_conversation.last_message_id.
 */
package app.chat2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface ChatMessageDao {

    /**
     * REPLACE deletes any existing row that clashes on a primary or unique key, then inserts the
     * new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessages(msgList: List<ChatMessageEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessage(msg: ChatMessageEntity)

    @Update
    suspend fun updateMessages(vararg msgList: ChatMessageEntity)


    /**
     * Newest first, with timestamp ties broken by the higher chat_message_id; Room re-emits the
     * list whenever the table changes.
     */
    @Query("SELECT * FROM sp_chat_message WHERE conversation_id = :conversationID ORDER BY timestamp DESC, chat_message_id DESC LIMIT :size ")
    fun observeRecentMessages(conversationID: Long, size: Int): Flow<List<ChatMessageEntity>>

    @Query("SELECT DISTINCT conversation_id FROM sp_chat_message WHERE timestamp >= :startTime ORDER BY timestamp DESC")
    suspend fun getConversationIdsSince(startTime: Long): List<Long>

    @Query("SELECT * FROM sp_chat_message WHERE requestId = :requestId")
    suspend fun getMessageByRequestId(requestId: String): ChatMessageEntity?

    @Query("SELECT * FROM sp_chat_message WHERE chat_message_id = :msgId")
    suspend fun getMessageById(msgId: Long): ChatMessageEntity?

    @Query("SELECT COUNT(id) FROM (SELECT id FROM sp_chat_message WHERE conversation_id = :conversationID ORDER BY timestamp DESC, chat_message_id DESC LIMIT :size)")
    suspend fun countRecentMessages(conversationID: Long, size: Int): Int

    @Query("SELECT COUNT(id) FROM sp_chat_message WHERE conversation_id = :conversationID AND status != 0")
    suspend fun countActiveMessages(conversationID: Long): Int

    @Query("DELETE FROM sp_chat_message WHERE conversation_id = :conversationID")
    suspend fun deleteByConversationId(conversationID: Long)

    /**
     * Ids with no conversation row, or whose last_message_id matches no message, contribute
     * nothing, and an empty set yields an empty list.
     */
    @Query("""
        SELECT * FROM sp_chat_message
        WHERE chat_message_id IN (
            SELECT last_message_id 
            FROM sp_conversation 
            WHERE conversation_id IN (:conversationIds)
        )
    """)
    suspend fun getLastMessagesByConversationIds(conversationIds: Set<Long>): List<ChatMessageEntity>
}
