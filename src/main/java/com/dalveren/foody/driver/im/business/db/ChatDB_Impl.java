/*
 * Implements the Room chat database with two tables at schema version 3: sp_chat_message for
 * messages and sp_conversation for conversations. createOpenHelper supplies a RoomOpenHelper
 * delegate that creates, drops, opens and validates both tables, and hands it to the SQLite helper
 * factory from Room's configuration. The InvalidationTracker watches both tables, and
 * clearAllTables empties both in one transaction. messageDao and conversationDao each create their
 * DAO on first call and cache it in a volatile field for later calls.
 */
package com.dalveren.foody.driver.im.business.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.chat2.ChatMessageDao;
import app.chat2.ChatMessageDao_Impl;
import app.chat2.ConversationDao;
import app.chat2.ConversationDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends ChatDB and supplies its two DAOs through lazy accessors.
 */
public final class ChatDB_Impl extends ChatDB {
    /**
     * Cached by messageDao under double-checked locking; volatile makes a fully built instance
     * visible to threads that skip the lock.
     */
    public volatile ChatMessageDao chatMessageDaoInstance;

    /**
     * Cached the same way by conversationDao.
     */
    public volatile ConversationDao conversationDaoInstance;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(3) gives the schema version RoomOpenHelper compares with the file's version to
        // choose between creating, migrating or just opening.
        final SupportSQLiteOpenHelper.Callback _openCallback =
                new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
                    @Override
                    public void createAllTables(SupportSQLiteDatabase _db) {
                        // id is an AUTOINCREMENT key, so SQLite does not reuse an id even after
                        // deletes; only content, chat_send_opt and unsupported_info may be NULL,
                        // and every other column is NOT NULL.
                        _db.execSQL(
                                "CREATE TABLE IF NOT EXISTS `sp_chat_message` (`id` INTEGER PRIMARY KEY"
                                        + " AUTOINCREMENT NOT NULL, `chat_message_id` INTEGER NOT NULL, `fromUser`"
                                        + " INTEGER NOT NULL, `toUser` INTEGER NOT NULL, `content` BLOB, `timestamp`"
                                        + " INTEGER NOT NULL, `type` INTEGER NOT NULL, `shopId` INTEGER NOT NULL,"
                                        + " `itemId` INTEGER NOT NULL, `orderId` INTEGER NOT NULL, `chatId` INTEGER"
                                        + " NOT NULL, `status` INTEGER NOT NULL, `requestId` TEXT NOT NULL,"
                                        + " `modelid` INTEGER NOT NULL, `pChatId` INTEGER NOT NULL, `opt` INTEGER NOT"
                                        + " NULL, `scam_option` INTEGER NOT NULL, `chat_send_opt` BLOB,"
                                        + " `textContent` TEXT NOT NULL, `errorContent` TEXT NOT NULL, `msg_src`"
                                        + " INTEGER NOT NULL, `crm_activity_id` TEXT NOT NULL, `unsupported_info`"
                                        + " BLOB, `entry_point` INTEGER NOT NULL, `image_state` INTEGER NOT NULL,"
                                        + " `conversation_id` INTEGER NOT NULL, `biz_id` INTEGER NOT NULL)");
                        // The index is not unique, so several rows may share a chat_message_id;
                        // its name, column and ASC order must match the Index built in
                        // onValidateSchema.
                        _db.execSQL(
                                "CREATE INDEX IF NOT EXISTS `index_sp_chat_message_chat_message_id` ON"
                                        + " `sp_chat_message` (`chat_message_id`)");
                        // conversation_id is the primary key, so there is at most one row per
                        // conversation, and buyerId becomes '' when an insert omits it. orderId is
                        // TEXT here, while sp_chat_message stores its orderId as INTEGER.
                        _db.execSQL(
                                "CREATE TABLE IF NOT EXISTS `sp_conversation` (`biz_id` INTEGER NOT NULL,"
                                        + " `conversation_id` INTEGER NOT NULL, `last_message_id` INTEGER NOT NULL,"
                                        + " `orderId` TEXT NOT NULL, `buyerId` TEXT NOT NULL DEFAULT '',"
                                        + " `opposite_last_deliver_msg_id` INTEGER NOT NULL,"
                                        + " `opposite_last_read_msg_id` INTEGER NOT NULL, PRIMARY KEY(`conversation_id`))");
                        _db.execSQL(
                                "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash"
                                        + " TEXT)");
                        // Must equal the first string given to RoomOpenHelper below; Room compares
                        // them on open and rejects a file whose stored value differs.
                        _db.execSQL(
                                "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42,"
                                        + " '3a5282929fec534a583dc0d08a48ac38')");
                    }

                    @Override
                    public void dropAllTables(SupportSQLiteDatabase _db) {
                        // Both tables are dropped before callbacks hear of the destructive
                        // migration; Room then calls createAllTables to rebuild them.
                        _db.execSQL("DROP TABLE IF EXISTS `sp_chat_message`");
                        _db.execSQL("DROP TABLE IF EXISTS `sp_conversation`");
                        if (mCallbacks != null) {
                            // The indexed loop reads the size once and runs callbacks in
                            // registration order.
                            for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                                mCallbacks.get(_i).onDestructiveMigration(_db);
                            }
                        }
                    }

                    @Override
                    public void onCreate(SupportSQLiteDatabase _db) {
                        // Runs after createAllTables on a brand-new file, so callbacks see both
                        // tables already present.
                        if (mCallbacks != null) {
                            for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                                mCallbacks.get(_i).onCreate(_db);
                            }
                        }
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase _db) {
                        // mDatabase is set before the tracker is initialised and before user
                        // callbacks run, so both can use the open database.
                        mDatabase = _db;
                        internalInitInvalidationTracker(_db);
                        if (mCallbacks != null) {
                            for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                                mCallbacks.get(_i).onOpen(_db);
                            }
                        }
                    }

                    @Override
                    public void onPreMigrate(SupportSQLiteDatabase _db) {
                        // Runs before any migration step and drops the triggers Room uses to keep
                        // FTS tables in sync.
                        DBUtil.dropFtsSyncTriggers(_db);
                    }

                    @Override
                    public void onPostMigrate(SupportSQLiteDatabase _db) {
                    }

                    @Override
                    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                        // Expected shape of sp_chat_message: capacity 27 matches the 27 columns
                        // put below. The third Column argument is NOT NULL and the fourth is the
                        // primary-key position, which is 1 for id and 0 for every other column.
                        final HashMap<String, TableInfo.Column> _columnsSpChatMessage =
                                new HashMap<String, TableInfo.Column>(27);
                        _columnsSpChatMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage.put("chat_message_id", new TableInfo.Column("chat_message_id",
                                "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage.put("fromUser", new TableInfo.Column("fromUser", "INTEGER", true, 0, null
                                , TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage
                                .put("toUser", new TableInfo.Column("toUser", "INTEGER", true, 0, null,
                                        TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage
                                .put("content", new TableInfo.Column("content", "BLOB", false, 0, null,
                                        TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage
                                .put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null,
                                        TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage
                                .put("type", new TableInfo.Column("type", "INTEGER", true, 0, null,
                                        TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage
                                .put("shopId", new TableInfo.Column("shopId", "INTEGER", true, 0, null,
                                        TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage
                                .put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 0, null,
                                        TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage
                                .put("orderId", new TableInfo.Column("orderId", "INTEGER", true, 0, null,
                                        TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage
                                .put("chatId", new TableInfo.Column("chatId", "INTEGER", true, 0, null,
                                        TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage
                                .put("status", new TableInfo.Column("status", "INTEGER", true, 0, null,
                                        TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage
                                .put("requestId", new TableInfo.Column("requestId", "TEXT", true, 0, null,
                                        TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage
                                .put("modelid", new TableInfo.Column("modelid", "INTEGER", true, 0, null,
                                        TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage
                                .put("pChatId", new TableInfo.Column("pChatId", "INTEGER", true, 0, null,
                                        TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage.put("opt", new TableInfo.Column("opt", "INTEGER", true, 0, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage
                                .put("scam_option", new TableInfo.Column("scam_option", "INTEGER", true, 0, null,
                                        TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage
                                .put("chat_send_opt", new TableInfo.Column("chat_send_opt", "BLOB", false, 0, null,
                                        TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage
                                .put("textContent", new TableInfo.Column("textContent", "TEXT", true, 0, null,
                                        TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage
                                .put("errorContent", new TableInfo.Column("errorContent", "TEXT", true, 0, null,
                                        TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage
                                .put("msg_src", new TableInfo.Column("msg_src", "INTEGER", true, 0, null,
                                        TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage
                                .put("crm_activity_id", new TableInfo.Column("crm_activity_id", "TEXT", true, 0, null,
                                        TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage
                                .put("unsupported_info", new TableInfo.Column("unsupported_info", "BLOB", false, 0,
                                        null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage
                                .put("entry_point", new TableInfo.Column("entry_point", "INTEGER", true, 0, null,
                                        TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage
                                .put("image_state", new TableInfo.Column("image_state", "INTEGER", true, 0, null,
                                        TableInfo.CREATED_FROM_ENTITY));
                        // conversation_id and biz_id are plain NOT NULL columns with no foreign
                        // key to sp_conversation, so the foreign-key set below stays empty.
                        _columnsSpChatMessage
                                .put("conversation_id", new TableInfo.Column("conversation_id", "INTEGER", true, 0,
                                        null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpChatMessage
                                .put("biz_id", new TableInfo.Column("biz_id", "INTEGER", true, 0, null,
                                        TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysSpChatMessage =
                                new HashSet<TableInfo.ForeignKey>(0);
                        // The expected index must match what createAllTables made: the same name,
                        // not unique, the single column chat_message_id, ascending.
                        final HashSet<TableInfo.Index> _indicesSpChatMessage = new HashSet<TableInfo.Index>(1);
                        _indicesSpChatMessage.add(
                                new TableInfo.Index("index_sp_chat_message_chat_message_id", false,
                                        Arrays.asList("chat_message_id"), Arrays.asList("ASC")));
                        final TableInfo _infoSpChatMessage =
                                new TableInfo("sp_chat_message", _columnsSpChatMessage, _foreignKeysSpChatMessage,
                                        _indicesSpChatMessage);
                        // Reads the live definition, indices included, so a renamed or extra index
                        // fails the check just as a changed column does.
                        final TableInfo _existingSpChatMessage = TableInfo.read(_db, "sp_chat_message");
                        // On a mismatch validation stops here, so sp_conversation is checked only
                        // after sp_chat_message passes.
                        if (!_infoSpChatMessage.equals(_existingSpChatMessage)) {
                            return new RoomOpenHelper.ValidationResult(false, "sp_chat_message"
                                    + "(com.dalveren.foody.driver.im.business.db.DBChatMessage).\n"
                                    + " Expected:\n" + _infoSpChatMessage + "\n"
                                    + " Found:\n" + _existingSpChatMessage);
                        }
                        // Capacity 7 matches the seven sp_conversation columns; conversation_id is
                        // the only one at key position 1.
                        final HashMap<String, TableInfo
                                .Column> _columnsSpConversation = new HashMap<String, TableInfo.Column>(7);
                        _columnsSpConversation.put("biz_id", new TableInfo.Column("biz_id", "INTEGER", true, 0, null
                                , TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpConversation.put("conversation_id", new TableInfo.Column("conversation_id",
                                "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpConversation
                                .put("last_message_id", new TableInfo.Column("last_message_id", "INTEGER", true, 0,
                                        null, TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpConversation.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 0, null,
                                TableInfo.CREATED_FROM_ENTITY));
                        // The default is kept as the SQL text '' with its quotes, matching DEFAULT
                        // '' in the CREATE statement; the two must agree or validation fails.
                        _columnsSpConversation.put("buyerId", new TableInfo.Column("buyerId", "TEXT", true, 0, "''",
                                TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpConversation.put("opposite_last_deliver_msg_id",
                                new TableInfo.Column("opposite_last_deliver_msg_id", "INTEGER", true, 0, null,
                                        TableInfo.CREATED_FROM_ENTITY));
                        _columnsSpConversation.put("opposite_last_read_msg_id",
                                new TableInfo.Column("opposite_last_read_msg_id", "INTEGER", true, 0, null,
                                        TableInfo.CREATED_FROM_ENTITY));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysSpConversation =
                                new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesSpConversation = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoSpConversation =
                                new TableInfo("sp_conversation", _columnsSpConversation, _foreignKeysSpConversation,
                                        _indicesSpConversation);
                        final TableInfo _existingSpConversation = TableInfo.read(_db, "sp_conversation");
                        if (!_infoSpConversation.equals(_existingSpConversation)) {
                            return new RoomOpenHelper.ValidationResult(false, "sp_conversation"
                                    + "(com.dalveren.foody.driver.im.business.db.DBConversation).\n"
                                    + " Expected:\n" + _infoSpConversation + "\n"
                                    + " Found:\n" + _existingSpConversation);
                        }
                        // Both tables match, so Room goes on to open the database.
                        return new RoomOpenHelper.ValidationResult(true, null);
                    }
                }, "3a5282929fec534a583dc0d08a48ac38", "7b0cbd1765c04bbd90784f74f61336cf");
        // Uses the context and file name from Room's configuration; the helper routes its
        // lifecycle callbacks through the RoomOpenHelper above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig =
                SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name)
                        .callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Both tables are observed; a write to either one notifies observers registered on that
        // table.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sp_chat_message", "sp_conversation");
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread, unless the builder allowed main-thread queries,
        // before anything is deleted.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so either both tables are emptied or, if one
            // statement fails, neither is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `sp_chat_message`");
            _db.execSQL("DELETE FROM `sp_conversation`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint writes the change into the main
            // file; the cursor is closed at once since only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open; otherwise it shrinks the file.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // No auto-migrations; Arrays.asList() with no arguments yields an empty fixed-size list.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are needed, so an empty set is returned.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet =
                new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Each DAO class is mapped to the converters its implementation requires, so Room can
        // check at build time that they were supplied.
        _typeConvertersMap.put(ChatMessageDao.class, ChatMessageDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ConversationDao.class, ConversationDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public ChatMessageDao messageDao() {
        // Fast path: once the field is set, the cached DAO is returned without locking.
        if (chatMessageDaoInstance != null) {
            return chatMessageDaoInstance;
        } else {
            // Locks on the database object, the same monitor conversationDao uses. The null check
            // is repeated inside because another thread may have built the DAO while this one
            // waited; without it a second DAO could replace the first.
            synchronized (this) {
                if (chatMessageDaoInstance == null) {
                    chatMessageDaoInstance = new ChatMessageDao_Impl(this);
                }
                return chatMessageDaoInstance;
            }
        }
    }

    @Override
    public ConversationDao conversationDao() {
        // Same double-checked locking as messageDao, with its own volatile cache field.
        if (conversationDaoInstance != null) {
            return conversationDaoInstance;
        } else {
            synchronized (this) {
                if (conversationDaoInstance == null) {
                    conversationDaoInstance = new ConversationDao_Impl(this);
                }
                return conversationDaoInstance;
            }
        }
    }
}
