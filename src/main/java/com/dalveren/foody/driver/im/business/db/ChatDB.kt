/*
 * Room database storing chat messages and conversations in a per-user file named chat_<id>. open
 * builds it with the 1→2 and 2→3 migrations and records the id. DAOs should be fetched through the
 * nullable getters, which return null once ChatManager.latestTimeProvider reports a different id.
 */
package com.dalveren.foody.driver.im.business.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import app.chat.bridge.ChatManager
import app.chat2.ChatMessageDao
import app.chat2.ChatMessageEntity
import app.chat2.ConversationDao
import app.chat2.DBConversation
import app.imagecache.ChatLogger
import app.taskdb.RoomHelper

@Database(entities = [ChatMessageEntity::class, DBConversation::class], version = 3)
abstract class ChatDB : RoomDatabase() {

    /**
     * Stays 0 until open assigns the id, and every guarded DAO lookup compares against it.
     */
    var currentUserId: Long = 0

    object Migrations {

        /**
         * SQLite needs a DEFAULT when adding a NOT NULL column, so existing rows get an empty
         * buyerId.
         */
        private val MIGRATION_1_2 = RoomHelper.createMigration(1, 2) {
            it.execSQL("ALTER TABLE sp_conversation ADD COLUMN buyerId TEXT NOT NULL DEFAULT ''")
        }

        private val MIGRATION_2_3 = RoomHelper.createMigration(2, 3) {
            // Existing conversations start both message-id columns at 0.
            it.execSQL("ALTER TABLE sp_conversation ADD COLUMN opposite_last_deliver_msg_id INTEGER NOT NULL DEFAULT 0")
            it.execSQL("ALTER TABLE sp_conversation ADD COLUMN opposite_last_read_msg_id INTEGER NOT NULL DEFAULT 0")
        }

        fun getMigration1To2(): Migration {
            return MIGRATION_1_2
        }

        fun getMigration2To3(): Migration {
            return MIGRATION_2_3
        }
    }

    companion object {

        fun open(id: Long): ChatDB {
            val builder = RoomHelper
                .createDatabaseBuilder(ChatDB::class.java, "chat_$id")
                .addMigrations(Migrations.getMigration1To2(), Migrations.getMigration2To3())
                .fallbackToDestructiveMigration()
            return builder.build().apply { currentUserId = id }
        }
    }

    /**
     * 是否是当前用户的DB, 如果用户变化了，将不返回任何结果
     */
    fun <T> runIfCurrentUser(block: () -> T): T? {
        val currentId = ChatManager.latestTimeProvider.invoke()
        // For example, if the database was opened with 42 and the provider returns 43, the block
        // is skipped and null is returned.
        return if (currentId == currentUserId) {
            block()
        } else {
            ChatLogger.instance.logLazy { "ensureUser() >>> currentId=$currentId id=$currentUserId" }
            null
        }
    }

    /**
     * These getters are guarded, while the abstract accessors below skip the user check.
     */
    fun getConversationDao(): ConversationDao? = runIfCurrentUser { conversationDao() }
    fun getMessageDao(): ChatMessageDao? = runIfCurrentUser { messageDao() }

    abstract fun conversationDao() : ConversationDao
    abstract fun messageDao() : ChatMessageDao

}
