/*
 * Room data-access interface for sp_conversation rows. An insert replaces any row with the same
 * conversation_id, and an update rewrites existing rows matched by key. Lookups go by order id
 * plus business id, by conversation id, or by buyer id.
 */
package app.chat2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ConversationDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(chat: DBConversation)

    @Update
    suspend fun update(vararg conversation: DBConversation)

    /**
     * When several rows match, Room returns the first one, and null when none do.
     */
    @Query("SELECT * FROM sp_conversation WHERE orderId = :orderId AND biz_id= :bizId")
    suspend fun getByOrderIdAndBizId(orderId: String, bizId: Int): DBConversation?

    /**
     * 根据 conversationId 查询会话
     */
    @Query("SELECT * FROM sp_conversation WHERE conversation_id = :conversationId")
    suspend fun getByConversationId(conversationId: Long): DBConversation?

    /**
     * 根据 buyerId 查询会话
     */
    @Query("SELECT * FROM sp_conversation WHERE buyerId = :buyerId")
    suspend fun getByBuyerId(buyerId: String): DBConversation?

    @Query("DELETE FROM sp_conversation WHERE conversation_id = :conversationId")
    suspend fun deleteByConversationId(conversationId: Long)
}
