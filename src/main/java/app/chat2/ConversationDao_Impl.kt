package app.chat2

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable

/**
 * What Room's compiler makes of [ConversationDao] (no room-compiler runs in this build): the
 * `sp_conversation` statements of ChatDB_Impl's schema, keyed by conversation_id.
 */
class ConversationDao_Impl(private val db: RoomDatabase) : ConversationDao {

    private val insertionAdapter = object : EntityInsertionAdapter<DBConversation>(db) {
        override fun createQuery() =
            "INSERT OR REPLACE INTO `sp_conversation` (`biz_id`,`conversation_id`,`last_message_id`,`orderId`,`buyerId`," +
                "`opposite_last_deliver_msg_id`,`opposite_last_read_msg_id`) VALUES (?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: DBConversation) = bindConversation(statement, entity)
    }

    private val updateAdapter = object : EntityDeletionOrUpdateAdapter<DBConversation>(db) {
        override fun createQuery() =
            "UPDATE OR ABORT `sp_conversation` SET `biz_id` = ?,`conversation_id` = ?,`last_message_id` = ?,`orderId` = ?," +
                "`buyerId` = ?,`opposite_last_deliver_msg_id` = ?,`opposite_last_read_msg_id` = ? WHERE `conversation_id` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: DBConversation) {
            bindConversation(statement, entity)
            statement.bindLong(8, entity.conversationID)
        }
    }

    private fun bindConversation(statement: SupportSQLiteStatement, entity: DBConversation) {
        statement.bindLong(1, entity.bizId.toLong())
        statement.bindLong(2, entity.conversationID)
        statement.bindLong(3, entity.lastMsgId)
        statement.bindString(4, entity.orderId)
        statement.bindString(5, entity.buyerId)
        statement.bindLong(6, entity.oppositeLastDeliverMsgId)
        statement.bindLong(7, entity.oppositeLastReadMsgId)
    }

    override suspend fun insert(chat: DBConversation) {
        CoroutinesRoom.execute(db, true, Callable {
            db.beginTransaction()
            try {
                insertionAdapter.insert(chat)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        })
    }

    override suspend fun update(vararg conversation: DBConversation) {
        CoroutinesRoom.execute(db, true, Callable {
            db.beginTransaction()
            try {
                updateAdapter.handleMultiple(conversation)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        })
    }

    override suspend fun getByOrderIdAndBizId(orderId: String, bizId: Int): DBConversation? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM sp_conversation WHERE orderId = ? AND biz_id= ?", 2)
        query.bindString(1, orderId)
        query.bindLong(2, bizId.toLong())
        return CoroutinesRoom.execute(db, false, createCancellationSignal(), Callable {
            try {
                readConversation(query(db, query, false, null))
            } finally {
                query.release()
            }
        })
    }

    override suspend fun getByConversationId(conversationId: Long): DBConversation? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM sp_conversation WHERE conversation_id = ?", 1)
        query.bindLong(1, conversationId)
        return CoroutinesRoom.execute(db, false, createCancellationSignal(), Callable {
            try {
                readConversation(query(db, query, false, null))
            } finally {
                query.release()
            }
        })
    }

    override suspend fun getByBuyerId(buyerId: String): DBConversation? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM sp_conversation WHERE buyerId = ?", 1)
        query.bindString(1, buyerId)
        return CoroutinesRoom.execute(db, false, createCancellationSignal(), Callable {
            try {
                readConversation(query(db, query, false, null))
            } finally {
                query.release()
            }
        })
    }

    override suspend fun deleteByConversationId(conversationId: Long) {
        CoroutinesRoom.execute(db, true, Callable {
            val statement = db.compileStatement("DELETE FROM sp_conversation WHERE conversation_id = ?")
            statement.bindLong(1, conversationId)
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

    private fun readConversation(cursor: Cursor): DBConversation? = cursor.use {
        if (!it.moveToFirst()) return@use null
        fun index(name: String) = it.getColumnIndexOrThrow(name)
        DBConversation(
            bizId = it.getInt(index("biz_id")),
            conversationID = it.getLong(index("conversation_id")),
            lastMsgId = it.getLong(index("last_message_id")),
            orderId = it.getString(index("orderId")),
            buyerId = it.getString(index("buyerId")),
            oppositeLastDeliverMsgId = it.getLong(index("opposite_last_deliver_msg_id")),
            oppositeLastReadMsgId = it.getLong(index("opposite_last_read_msg_id")),
        )
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
