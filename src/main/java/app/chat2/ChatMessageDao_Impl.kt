package app.chat2

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.createCancellationSignal
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

/**
 * What Room's compiler makes of [ChatMessageDao] (no room-compiler runs in this build): the
 * `sp_chat_message` statements of ChatDB_Impl's schema, binding each column of [ChatMessageEntity].
 */
class ChatMessageDao_Impl(private val db: RoomDatabase) : ChatMessageDao {

    private val insertionAdapter = object : EntityInsertionAdapter<ChatMessageEntity>(db) {
        override fun createQuery() =
            "INSERT OR REPLACE INTO `sp_chat_message` (`id`,`chat_message_id`,`fromUser`,`toUser`,`content`,`timestamp`," +
                "`type`,`shopId`,`itemId`,`orderId`,`chatId`,`status`,`requestId`,`modelid`,`pChatId`,`opt`,`scam_option`," +
                "`chat_send_opt`,`textContent`,`errorContent`,`msg_src`,`crm_activity_id`,`unsupported_info`,`entry_point`," +
                "`image_state`,`conversation_id`,`biz_id`) " +
                "VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: ChatMessageEntity) = bindMessage(statement, entity)
    }

    private val updateAdapter = object : EntityDeletionOrUpdateAdapter<ChatMessageEntity>(db) {
        override fun createQuery() =
            "UPDATE OR ABORT `sp_chat_message` SET `id` = ?,`chat_message_id` = ?,`fromUser` = ?,`toUser` = ?," +
                "`content` = ?,`timestamp` = ?,`type` = ?,`shopId` = ?,`itemId` = ?,`orderId` = ?,`chatId` = ?," +
                "`status` = ?,`requestId` = ?,`modelid` = ?,`pChatId` = ?,`opt` = ?,`scam_option` = ?," +
                "`chat_send_opt` = ?,`textContent` = ?,`errorContent` = ?,`msg_src` = ?,`crm_activity_id` = ?," +
                "`unsupported_info` = ?,`entry_point` = ?,`image_state` = ?,`conversation_id` = ?,`biz_id` = ? " +
                "WHERE `id` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: ChatMessageEntity) {
            bindMessage(statement, entity)
            statement.bindLong(28, entity.id)
        }
    }

    private fun bindMessage(statement: SupportSQLiteStatement, entity: ChatMessageEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.messageId)
        statement.bindLong(3, entity.fromUser)
        statement.bindLong(4, entity.toUser)
        entity.content?.let { statement.bindBlob(5, it) } ?: statement.bindNull(5)
        statement.bindLong(6, entity.timestamp)
        statement.bindLong(7, entity.type.toLong())
        statement.bindLong(8, entity.shopId)
        statement.bindLong(9, entity.itemId)
        statement.bindLong(10, entity.orderId)
        statement.bindLong(11, entity.chatId)
        statement.bindLong(12, entity.status.toLong())
        statement.bindString(13, entity.requestId)
        statement.bindLong(14, entity.modelid)
        statement.bindLong(15, entity.pChatId)
        statement.bindLong(16, entity.opt.toLong())
        statement.bindLong(17, entity.scamOption.toLong())
        entity.chatSendOption?.let { statement.bindBlob(18, it) } ?: statement.bindNull(18)
        statement.bindString(19, entity.textContent)
        statement.bindString(20, entity.errorContent)
        statement.bindLong(21, entity.msgSrc.toLong())
        statement.bindString(22, entity.crmActivityId)
        entity.unsupportedInfo?.let { statement.bindBlob(23, it) } ?: statement.bindNull(23)
        statement.bindLong(24, entity.entryPoint.toLong())
        statement.bindLong(25, entity.imageState.toLong())
        statement.bindLong(26, entity.conversationId)
        statement.bindLong(27, entity.bizId.toLong())
    }

    override suspend fun insertMessages(msgList: List<ChatMessageEntity>) {
        CoroutinesRoom.execute(db, true, Callable {
            db.beginTransaction()
            try {
                insertionAdapter.insert(msgList)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        })
    }

    override suspend fun insertMessage(msg: ChatMessageEntity) {
        CoroutinesRoom.execute(db, true, Callable {
            db.beginTransaction()
            try {
                insertionAdapter.insert(msg)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        })
    }

    override suspend fun updateMessages(vararg msgList: ChatMessageEntity) {
        CoroutinesRoom.execute(db, true, Callable {
            db.beginTransaction()
            try {
                updateAdapter.handleMultiple(msgList)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        })
    }

    override fun observeRecentMessages(conversationID: Long, size: Int): Flow<List<ChatMessageEntity>> {
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM sp_chat_message WHERE conversation_id = ? ORDER BY timestamp DESC, chat_message_id DESC LIMIT ? ", 2
        )
        query.bindLong(1, conversationID)
        query.bindLong(2, size.toLong())
        return CoroutinesRoom.createFlow(db, false, arrayOf("sp_chat_message"), Callable {
            readMessages(query(db, query, false, null))
        })
    }

    override suspend fun getConversationIdsSince(startTime: Long): List<Long> {
        val query = RoomSQLiteQuery.acquire(
            "SELECT DISTINCT conversation_id FROM sp_chat_message WHERE timestamp >= ? ORDER BY timestamp DESC", 1
        )
        query.bindLong(1, startTime)
        return CoroutinesRoom.execute(db, false, createCancellationSignal(), Callable {
            try {
                query(db, query, false, null).use {
                    val result = ArrayList<Long>(it.count)
                    while (it.moveToNext()) result.add(it.getLong(0))
                    result
                }
            } finally {
                query.release()
            }
        })
    }

    override suspend fun getMessageByRequestId(requestId: String): ChatMessageEntity? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM sp_chat_message WHERE requestId = ?", 1)
        query.bindString(1, requestId)
        return CoroutinesRoom.execute(db, false, createCancellationSignal(), Callable {
            try {
                readMessages(query(db, query, false, null)).firstOrNull()
            } finally {
                query.release()
            }
        })
    }

    override suspend fun getMessageById(msgId: Long): ChatMessageEntity? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM sp_chat_message WHERE chat_message_id = ?", 1)
        query.bindLong(1, msgId)
        return CoroutinesRoom.execute(db, false, createCancellationSignal(), Callable {
            try {
                readMessages(query(db, query, false, null)).firstOrNull()
            } finally {
                query.release()
            }
        })
    }

    override suspend fun countRecentMessages(conversationID: Long, size: Int): Int {
        val query = RoomSQLiteQuery.acquire(
            "SELECT COUNT(id) FROM (SELECT id FROM sp_chat_message WHERE conversation_id = ? ORDER BY timestamp DESC, chat_message_id DESC LIMIT ?) ", 2
        )
        query.bindLong(1, conversationID)
        query.bindLong(2, size.toLong())
        return CoroutinesRoom.execute(db, false, createCancellationSignal(), Callable {
            try {
                query(db, query, false, null).use { if (it.moveToFirst()) it.getInt(0) else 0 }
            } finally {
                query.release()
            }
        })
    }

    override suspend fun countActiveMessages(conversationID: Long): Int {
        val query = RoomSQLiteQuery.acquire(
            "SELECT COUNT(id) FROM sp_chat_message WHERE conversation_id = ? AND status != 0", 1
        )
        query.bindLong(1, conversationID)
        return CoroutinesRoom.execute(db, false, createCancellationSignal(), Callable {
            try {
                query(db, query, false, null).use { if (it.moveToFirst()) it.getInt(0) else 0 }
            } finally {
                query.release()
            }
        })
    }

    override suspend fun deleteByConversationId(conversationID: Long) {
        CoroutinesRoom.execute(db, true, Callable {
            val statement = db.compileStatement("DELETE FROM sp_chat_message WHERE conversation_id = ?")
            statement.bindLong(1, conversationID)
            db.beginTransaction()
            try {
                statement.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
                statement.close()
            }
        })
    }

    override suspend fun getLastMessagesByConversationIds(conversationIds: Set<Long>): List<ChatMessageEntity> {
        val sql = StringBuilder()
        sql.append("SELECT * FROM sp_chat_message WHERE chat_message_id IN (SELECT last_message_id FROM sp_conversation ")
        sql.append("WHERE conversation_id IN (")
        appendPlaceholders(sql, conversationIds.size)
        sql.append("))")
        val query = RoomSQLiteQuery.acquire(sql.toString(), conversationIds.size)
        conversationIds.forEachIndexed { i, id -> query.bindLong(i + 1, id) }
        return CoroutinesRoom.execute(db, false, createCancellationSignal(), Callable {
            try {
                readMessages(query(db, query, false, null))
            } finally {
                query.release()
            }
        })
    }

    private fun readMessages(cursor: Cursor): List<ChatMessageEntity> = cursor.use {
        fun index(name: String) = it.getColumnIndexOrThrow(name)
        fun blob(name: String) = index(name).let { i -> if (it.isNull(i)) null else it.getBlob(i) }
        val result = ArrayList<ChatMessageEntity>(it.count)
        while (it.moveToNext()) {
            result.add(
                ChatMessageEntity(
                    id = it.getLong(index("id")),
                    messageId = it.getLong(index("chat_message_id")),
                    fromUser = it.getLong(index("fromUser")),
                    toUser = it.getLong(index("toUser")),
                    content = blob("content"),
                    timestamp = it.getLong(index("timestamp")),
                    type = it.getInt(index("type")),
                    shopId = it.getLong(index("shopId")),
                    itemId = it.getLong(index("itemId")),
                    orderId = it.getLong(index("orderId")),
                    chatId = it.getLong(index("chatId")),
                    status = it.getInt(index("status")),
                    requestId = it.getString(index("requestId")),
                    modelid = it.getLong(index("modelid")),
                    pChatId = it.getLong(index("pChatId")),
                    opt = it.getInt(index("opt")),
                    scamOption = it.getInt(index("scam_option")),
                    chatSendOption = blob("chat_send_opt"),
                    textContent = it.getString(index("textContent")),
                    errorContent = it.getString(index("errorContent")),
                    msgSrc = it.getInt(index("msg_src")),
                    crmActivityId = it.getString(index("crm_activity_id")),
                    unsupportedInfo = blob("unsupported_info"),
                    entryPoint = it.getInt(index("entry_point")),
                    imageState = it.getInt(index("image_state")),
                    conversationId = it.getLong(index("conversation_id")),
                    bizId = it.getInt(index("biz_id")),
                ),
            )
        }
        result
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
