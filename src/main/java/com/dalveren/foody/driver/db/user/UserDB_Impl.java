/*
 * Implements the UserDB abstract class on Room and SQLite. It builds the open helper that creates,
 * checks, drops and clears twenty tables, and it hands out twelve DAO objects bound to this
 * database. When a file opens, RoomOpenHelper calls into the Delegate: createAllTables for a new
 * file, dropAllTables for a destructive migration, onValidateSchema after migrations to compare
 * each live table with the expected layout, and onOpen to attach the database and its invalidation
 * tracker. The table list appears in five places: the CREATE statements, the DROP statements, the
 * validation blocks, the invalidation tracker and clearAllTables. Keep all five in step. Each DAO
 * accessor caches its object in a volatile field and uses this instance as its lock.
 */
package com.dalveren.foody.driver.db.user;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import push.db.PushMessageDao;
import push.db.PushMessageDaoImpl;
import actiondata.SimpleActionDao;
import actiondata.ActionDaoImpl;
import app.notification4.NotificationMessageDao;
import app.notification4.NotificationMessageDaoImpl;
import app.order.dao.OrderEditDao;
import app.order.dao.OrderEditDaoImpl;
import app.room.area.AreaDao;
import app.room.area.AreaDaoImpl;
import app.ordercancel.OrderCancelDao;
import app.ordercancel.OrderCancelDaoImpl;
import app.location.db.LocationDao;
import app.location.db.LocationDaoImpl;
import app.order.dao.SpxOrderCompleteDao;
import app.order.dao.OrderCompleteDaoImpl;
import app.order.dao.OrderStackingAssignDao;
import app.order.dao.OrderStackingAssignDaoImpl;
import actiondata.ActionContentDao;
import actiondata.ActionContentDaoImpl;
import announcement.db.AnnouncementDao;
import announcement.db.AnnouncementDaoImpl;
import app.video2.VideoDao;
import app.video2.OrderVideoDaoImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database class for UserDB. RoomDatabase calls createInvalidationTracker and
 * createOpenHelper itself during construction and init, and code elsewhere reaches the tables
 * through the twelve DAO accessors at the bottom.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDB_Impl extends UserDB {
    // Cache for pushMessageDao(). It stays null until the first call, then holds the one
    // PushMessageDaoImpl for this database. Being volatile lets the unlocked null check in the
    // getter see an object that was fully built under the lock.
    public volatile PushMessageDao _pushMessageDao;

    // Holds the ActionDaoImpl that simpleActionDao() returns. The interface and the implementation
    // have different names, so search for ActionDaoImpl when tracing calls.
    public volatile SimpleActionDao _simpleActionDao;

    // Filled lazily by notificationMessageDao() with a NotificationMessageDaoImpl bound to this
    // database.
    public volatile NotificationMessageDao _notificationMessageDao;

    // Filled lazily by orderEditDao(). It is written once under the instance lock and read without
    // the lock afterwards.
    public volatile OrderEditDao _orderEditDao;

    // Filled lazily by areaDao() with an AreaDaoImpl.
    public volatile AreaDao _areaDao;

    // Filled lazily by orderCancelDao() with an OrderCancelDaoImpl.
    public volatile OrderCancelDao _orderCancelDao;

    // Filled lazily by locationDao() with a LocationDaoImpl.
    public volatile LocationDao _locationDao;

    // Holds an OrderCompleteDaoImpl built by spxOrderCompleteDao(). The implementation name lacks
    // the prefix that the interface name carries.
    public volatile SpxOrderCompleteDao _spxOrderCompleteDao;

    // Filled lazily by orderStackingAssignDao() with an OrderStackingAssignDaoImpl.
    public volatile OrderStackingAssignDao _orderStackingAssignDao;

    // Filled lazily by actionContentDao() with an ActionContentDaoImpl.
    public volatile ActionContentDao _actionContentDao;

    // Filled lazily by announcementDao() with an AnnouncementDaoImpl.
    public volatile AnnouncementDao _announcementDao;

    // Holds the OrderVideoDaoImpl that videoDao() returns for the VideoDao interface.
    public volatile VideoDao _videoDao;

    // Builds the SQLite open helper. It wraps the schema Delegate in a RoomOpenHelper callback,
    // then asks the configured factory for a helper that carries that callback and the configured
    // file name. RoomOpenHelper handles create, upgrade, downgrade and open, and calls back into
    // the Delegate methods below for each schema step.
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The integer given to the Delegate is the schema version reported to SQLite, so a file
        // stored at a lower version goes through migration. The two strings after the Delegate are
        // the identity hash and a legacy hash. RoomOpenHelper checks the value in
        // room_master_table against both. The first string must equal the hash that
        // createAllTables writes, or reopening a file this code created fails the identity check.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(28) {
            // Creates every table in a new or freshly dropped file. IF NOT EXISTS leaves a table
            // alone if it is already present. Each column name, type, NOT NULL flag, default and
            // key written here must match the expectations in onValidateSchema one by one.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Keyed by seq_id without AUTOINCREMENT, so the caller supplies the id. A second
                // row with the same seq_id collides with the first.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `push_message` (`seq_id` INTEGER NOT NULL, `channel` INTEGER NOT NULL, `message` TEXT NOT NULL, `create_time` INTEGER NOT NULL, PRIMARY KEY(`seq_id`))");
                // The id column is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns ids that
                // never repeat, even after deletes. Only content, chat_send_opt and
                // unsupported_info are nullable BLOBs. Every other column is NOT NULL, so each
                // insert must supply all of them.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `sp_chat_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chat_message_id` INTEGER NOT NULL, `fromUser` INTEGER NOT NULL, `toUser` INTEGER NOT NULL, `content` BLOB, `timestamp` INTEGER NOT NULL, `type` INTEGER NOT NULL, `shopId` INTEGER NOT NULL, `itemId` INTEGER NOT NULL, `orderId` INTEGER NOT NULL, `chatId` INTEGER NOT NULL, `status` INTEGER NOT NULL, `requestId` TEXT NOT NULL, `modelid` INTEGER NOT NULL, `pChatId` INTEGER NOT NULL, `opt` INTEGER NOT NULL, `scam_option` INTEGER NOT NULL, `chat_send_opt` BLOB, `textContent` TEXT NOT NULL, `errorContent` TEXT NOT NULL, `msg_src` INTEGER NOT NULL, `crm_activity_id` TEXT NOT NULL, `unsupported_info` BLOB, `entry_point` INTEGER NOT NULL, `image_state` INTEGER NOT NULL, `conversation_id` INTEGER NOT NULL, `biz_id` INTEGER NOT NULL)");
                // Non-unique index on chat_message_id. onValidateSchema expects it under this
                // exact name, so renaming it here alone makes validation fail on new installs.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_sp_chat_message_chat_message_id` ON `sp_chat_message` (`chat_message_id`)");
                // The key is conversation_id, not the first column. This matches the primary-key
                // position 1 that validation gives conversation_id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `sp_conversation` (`biz_id` INTEGER NOT NULL, `conversation_id` INTEGER NOT NULL, `last_message_id` INTEGER NOT NULL, `orderId` TEXT NOT NULL, PRIMARY KEY(`conversation_id`))");
                // Same key and first six columns as order_edit, plus a nullable cancelInfo text.
                // deliveryId is a TEXT primary key, so there is at most one row per delivery.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `order_cancel` (`deliveryId` TEXT NOT NULL, `orderId` TEXT NOT NULL, `storeId` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `pickup_seq` INTEGER NOT NULL, `cancelInfo` TEXT, PRIMARY KEY(`deliveryId`))");
                // One row per delivery_order_id. All four columns are NOT NULL, including the
                // assign_order_info text.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `order_assign` (`delivery_order_id` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `assign_order_info` TEXT NOT NULL, PRIMARY KEY(`delivery_order_id`))");
                // Keyed by action_id. group_id and grouped_count also appear in action_content,
                // and both tables share the action_id key column name.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `simple_action` (`action_id` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `grouped_count` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, PRIMARY KEY(`action_id`))");
                // Single-column table: each row is just a hash_id, so the table holds only
                // distinct hash_id values, and inserting an existing one violates the primary key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `notification_message` (`hash_id` TEXT NOT NULL, PRIMARY KEY(`hash_id`))");
                // Same columns as order_cancel minus cancelInfo, keyed by deliveryId. Every column
                // is NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `order_edit` (`deliveryId` TEXT NOT NULL, `orderId` TEXT NOT NULL, `storeId` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `pickup_seq` INTEGER NOT NULL, PRIMARY KEY(`deliveryId`))");
                // Keyed by a TEXT id. All four columns are NOT NULL, so a row needs a name, a
                // status and a timezone string.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `area` (`id` TEXT NOT NULL, `area_name` TEXT NOT NULL, `area_status` INTEGER NOT NULL, `timezone` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // One row per express_id. The payload column is named spx_assign_order_info here,
                // unlike order_assign's assign_order_info.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `spx_order_assign` (`express_id` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `spx_assign_order_info` TEXT NOT NULL, PRIMARY KEY(`express_id`))");
                // cancel_reason is the only nullable column, so a cancel row can be stored before
                // a reason is known. The key column is the camel-case expressId, not express_id as
                // in spx_order_assign.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `spx_order_cancel` (`expressId` TEXT NOT NULL, `service_type` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `cancel_reason` INTEGER, PRIMARY KEY(`expressId`))");
                // Keyed by a TEXT column literally named primary_key. assign_info_version is a
                // required integer stored next to the payload.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `order_stacking_assign` (`primary_key` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `assign_order_info` TEXT NOT NULL, `assign_info_version` INTEGER NOT NULL, PRIMARY KEY(`primary_key`))");
                // The key is an AUTOINCREMENT id rather than an order identifier, so several rows
                // may describe the same order, and ids keep rising across deletes.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `spx_order_complete` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `order_info` TEXT NOT NULL)");
                // Keyed by timeStamp, so the table holds at most one location row per timestamp
                // value. offline_ext_inf is the only nullable column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `location_record` (`timeStamp` INTEGER NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `is_mock_location` INTEGER NOT NULL, `orientation` REAL NOT NULL, `speed` REAL NOT NULL, `accuracy` REAL NOT NULL, `provider` INTEGER NOT NULL, `offline_ext_inf` TEXT, PRIMARY KEY(`timeStamp`))");
                // Twenty-five columns keyed by action_id. Only images, id_info, rich_images and
                // rich_contents may be null. Every other text column must be at least an empty
                // string.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `action_content` (`action_id` INTEGER NOT NULL, `content` TEXT NOT NULL, `action_redirect_type` INTEGER NOT NULL, `images` TEXT, `create_time` INTEGER NOT NULL, `action_type` INTEGER NOT NULL, `title` TEXT NOT NULL, `item_count` INTEGER NOT NULL, `id_info` TEXT, `action_redirect_url` TEXT NOT NULL, `action_cate` INTEGER NOT NULL, `action_app_path` TEXT NOT NULL, `action_reactnative_path` TEXT NOT NULL, `group_id` INTEGER NOT NULL, `grouped_count` INTEGER NOT NULL, `avatar_image` TEXT NOT NULL, `eldanor` TEXT NOT NULL, `trace_id` TEXT NOT NULL, `rich_images` TEXT, `pc_redirect_url` TEXT NOT NULL, `status` INTEGER NOT NULL, `ar_big_banner` TEXT NOT NULL, `rich_contents` TEXT, `read_status` INTEGER NOT NULL, `language` TEXT NOT NULL, PRIMARY KEY(`action_id`))");
                // AUTOINCREMENT id. The last column has DEFAULT '', so inserts that omit it store
                // an empty string. Validation expects that default literally.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `conversation_channel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `order_key` TEXT NOT NULL, `channel_type` INTEGER NOT NULL, `biz_id` INTEGER NOT NULL, `conversation_id` INTEGER NOT NULL, `shopee_buyer_uid` TEXT NOT NULL DEFAULT '')");
                // Keyed by a TEXT id, with a required read_status integer.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tracking_message` (`id` TEXT NOT NULL, `read_status` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Keyed by an INTEGER id, with a required create_time.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `announcement` (`id` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Every column is nullable, including the key. c_time is an INTEGER PRIMARY KEY,
                // so SQLite treats it as the rowid, and inserting null there makes SQLite assign a
                // new rowid value.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `id_location_record` (`c_time` INTEGER, `longitude` REAL, `latitude` REAL, `speed` REAL, `head` REAL, `accuracy` REAL, `provider` INTEGER, `ongoing_orders` INTEGER, `work_status` INTEGER, `order_ids` TEXT, `altitude` REAL, `is_mockup` INTEGER, `extra_info` TEXT, PRIMARY KEY(`c_time`))");
                // AUTOINCREMENT id. The local paths, remote URLs and vid may be null, while
                // deliveryOrderId, durationMills and sizeMb are required.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `order_video` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deliveryOrderId` TEXT NOT NULL, `videoFilePath` TEXT, `coverFilePath` TEXT, `remoteVideoUrl` TEXT, `vid` TEXT, `remoteCoverUrl` TEXT, `durationMills` INTEGER NOT NULL, `sizeMb` REAL NOT NULL)");
                // Room's bookkeeping table. Its single row holds the identity hash that
                // RoomOpenHelper checks when a file is opened.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id keeps a single row, so INSERT OR REPLACE rewrites that row instead
                // of adding another. The hash here must equal the first string passed after the
                // Delegate.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f1c714449b13c2e5237432fb94bece49')");
            }

            // RoomOpenHelper calls this when no migration path exists and the configuration allows
            // destructive migration. It drops all twenty tables, and createAllTables then rebuilds
            // them empty, so every stored row is lost. room_master_table is not dropped; the
            // createAllTables run that follows rewrites its row.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `push_message`");
                _db.execSQL("DROP TABLE IF EXISTS `sp_chat_message`");
                _db.execSQL("DROP TABLE IF EXISTS `sp_conversation`");
                _db.execSQL("DROP TABLE IF EXISTS `order_cancel`");
                _db.execSQL("DROP TABLE IF EXISTS `order_assign`");
                _db.execSQL("DROP TABLE IF EXISTS `simple_action`");
                _db.execSQL("DROP TABLE IF EXISTS `notification_message`");
                _db.execSQL("DROP TABLE IF EXISTS `order_edit`");
                _db.execSQL("DROP TABLE IF EXISTS `area`");
                _db.execSQL("DROP TABLE IF EXISTS `spx_order_assign`");
                _db.execSQL("DROP TABLE IF EXISTS `spx_order_cancel`");
                _db.execSQL("DROP TABLE IF EXISTS `order_stacking_assign`");
                _db.execSQL("DROP TABLE IF EXISTS `spx_order_complete`");
                _db.execSQL("DROP TABLE IF EXISTS `location_record`");
                _db.execSQL("DROP TABLE IF EXISTS `action_content`");
                _db.execSQL("DROP TABLE IF EXISTS `conversation_channel`");
                _db.execSQL("DROP TABLE IF EXISTS `tracking_message`");
                _db.execSQL("DROP TABLE IF EXISTS `announcement`");
                _db.execSQL("DROP TABLE IF EXISTS `id_location_record`");
                _db.execSQL("DROP TABLE IF EXISTS `order_video`");
                // After the drops, each registered RoomDatabase.Callback receives
                // onDestructiveMigration with the same database handle, in list order. A null list
                // means no callbacks were registered.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs once a new file has its tables and identity row. It forwards the same handle to
            // each registered callback in order.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Runs on every open. The handle is stored and the invalidation tracker is initialised
            // before the callbacks run, so callback code finds the database attached and the
            // tracker ready.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Before any migration runs, removes the FTS sync triggers Room may have installed, so
            // migration statements run without those triggers firing.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Does nothing. RoomOpenHelper calls it after the migrations and the schema check have
            // succeeded.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Compares every table with the expected layout, in a fixed order, and returns at the
            // first mismatch. The message names the table and entity class, then prints the
            // expected and found TableInfo. RoomOpenHelper calls this after migrations, and also
            // when an opened file lacks room_master_table, and it throws on a false result. Any
            // schema change must therefore update both createAllTables and the matching block
            // here.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each block follows the same steps: build the expected columns, foreign keys and
                // indices, wrap them in a TableInfo, read the live layout, and compare with
                // equals. The map capacity equals the column count (4 here) and only sizes the
                // map. The Column arguments are name, declared type, NOT NULL flag, primary-key
                // position (1 for the key, 0 otherwise), default value and origin.
                final HashMap<String, TableInfo.Column> _columnsPushMessage = new HashMap<String, TableInfo.Column>(4);
                _columnsPushMessage.put("seq_id", new TableInfo.Column("seq_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPushMessage.put("channel", new TableInfo.Column("channel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPushMessage.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPushMessage.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPushMessage = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPushMessage = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPushMessage = new TableInfo("push_message", _columnsPushMessage, _foreignKeysPushMessage, _indicesPushMessage);
                // TableInfo.read asks SQLite for the table's metadata. If push_message is missing
                // from the file, it reads back with no columns, so the comparison below fails and
                // the message shows an empty Found section.
                final TableInfo _existingPushMessage = TableInfo.read(_db, "push_message");
                // Example: an installed push_message built without create_time reads back three
                // columns against the four expected. equals is then false, so validation returns
                // here and never checks the other nineteen tables.
                if (! _infoPushMessage.equals(_existingPushMessage)) {
                    return new RoomOpenHelper.ValidationResult(false, "push_message(com.dalveren.foody.driver.db.user.push.PushMessageTableItem).\n"
                            + " Expected:\n" + _infoPushMessage + "\n"
                            + " Found:\n" + _existingPushMessage);
                }
                // Capacity 27 matches the twenty-seven columns below. The three BLOB columns carry
                // false as their NOT NULL flag to match the CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsSpChatMessage = new HashMap<String, TableInfo.Column>(27);
                _columnsSpChatMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("chat_message_id", new TableInfo.Column("chat_message_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("fromUser", new TableInfo.Column("fromUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("toUser", new TableInfo.Column("toUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("content", new TableInfo.Column("content", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("shopId", new TableInfo.Column("shopId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("orderId", new TableInfo.Column("orderId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("chatId", new TableInfo.Column("chatId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("requestId", new TableInfo.Column("requestId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("modelid", new TableInfo.Column("modelid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("pChatId", new TableInfo.Column("pChatId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("opt", new TableInfo.Column("opt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("scam_option", new TableInfo.Column("scam_option", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("chat_send_opt", new TableInfo.Column("chat_send_opt", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("textContent", new TableInfo.Column("textContent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("errorContent", new TableInfo.Column("errorContent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("msg_src", new TableInfo.Column("msg_src", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("crm_activity_id", new TableInfo.Column("crm_activity_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("unsupported_info", new TableInfo.Column("unsupported_info", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("entry_point", new TableInfo.Column("entry_point", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("image_state", new TableInfo.Column("image_state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("conversation_id", new TableInfo.Column("conversation_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpChatMessage.put("biz_id", new TableInfo.Column("biz_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSpChatMessage = new HashSet<TableInfo.ForeignKey>(0);
                // Capacity 1 for the single expected index. An index that exists on the file but
                // is missing from this set also breaks equality.
                final HashSet<TableInfo.Index> _indicesSpChatMessage = new HashSet<TableInfo.Index>(1);
                // The index must match CREATE INDEX exactly: the same name, unique false, the
                // single column chat_message_id and ASC order. A unique or renamed index in the
                // live file fails the comparison.
                _indicesSpChatMessage.add(new TableInfo.Index("index_sp_chat_message_chat_message_id", false, Arrays.asList("chat_message_id"), Arrays.asList("ASC")));
                final TableInfo _infoSpChatMessage = new TableInfo("sp_chat_message", _columnsSpChatMessage, _foreignKeysSpChatMessage, _indicesSpChatMessage);
                final TableInfo _existingSpChatMessage = TableInfo.read(_db, "sp_chat_message");
                if (! _infoSpChatMessage.equals(_existingSpChatMessage)) {
                    return new RoomOpenHelper.ValidationResult(false, "sp_chat_message(com.dalveren.foody.driver.db.user.chat.DBChatMessage).\n"
                            + " Expected:\n" + _infoSpChatMessage + "\n"
                            + " Found:\n" + _existingSpChatMessage);
                }
                // Four expected columns, matching the sp_conversation CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsSpConversation = new HashMap<String, TableInfo.Column>(4);
                _columnsSpConversation.put("biz_id", new TableInfo.Column("biz_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // conversation_id carries primary-key position 1 even though biz_id is listed
                // first. That is how the PRIMARY KEY(conversation_id) clause reads back from
                // SQLite.
                _columnsSpConversation.put("conversation_id", new TableInfo.Column("conversation_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpConversation.put("last_message_id", new TableInfo.Column("last_message_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpConversation.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSpConversation = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSpConversation = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSpConversation = new TableInfo("sp_conversation", _columnsSpConversation, _foreignKeysSpConversation, _indicesSpConversation);
                final TableInfo _existingSpConversation = TableInfo.read(_db, "sp_conversation");
                if (! _infoSpConversation.equals(_existingSpConversation)) {
                    return new RoomOpenHelper.ValidationResult(false, "sp_conversation(com.dalveren.foody.driver.db.user.chat.DBConversation).\n"
                            + " Expected:\n" + _infoSpConversation + "\n"
                            + " Found:\n" + _existingSpConversation);
                }
                // Seven columns: the order_edit set plus cancelInfo.
                final HashMap<String, TableInfo.Column> _columnsOrderCancel = new HashMap<String, TableInfo.Column>(7);
                _columnsOrderCancel.put("deliveryId", new TableInfo.Column("deliveryId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderCancel.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderCancel.put("storeId", new TableInfo.Column("storeId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderCancel.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderCancel.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderCancel.put("pickup_seq", new TableInfo.Column("pickup_seq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // cancelInfo is expected with NOT NULL false. If the column were made required in
                // only one of the two places, every check of an existing file would fail.
                _columnsOrderCancel.put("cancelInfo", new TableInfo.Column("cancelInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysOrderCancel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesOrderCancel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoOrderCancel = new TableInfo("order_cancel", _columnsOrderCancel, _foreignKeysOrderCancel, _indicesOrderCancel);
                final TableInfo _existingOrderCancel = TableInfo.read(_db, "order_cancel");
                if (! _infoOrderCancel.equals(_existingOrderCancel)) {
                    return new RoomOpenHelper.ValidationResult(false, "order_cancel(com.dalveren.foody.driver.db.user.order.OrderCancelTableItem).\n"
                            + " Expected:\n" + _infoOrderCancel + "\n"
                            + " Found:\n" + _existingOrderCancel);
                }
                // Four required columns keyed by delivery_order_id.
                final HashMap<String, TableInfo.Column> _columnsOrderAssign = new HashMap<String, TableInfo.Column>(4);
                _columnsOrderAssign.put("delivery_order_id", new TableInfo.Column("delivery_order_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderAssign.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderAssign.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderAssign.put("assign_order_info", new TableInfo.Column("assign_order_info", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysOrderAssign = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesOrderAssign = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoOrderAssign = new TableInfo("order_assign", _columnsOrderAssign, _foreignKeysOrderAssign, _indicesOrderAssign);
                final TableInfo _existingOrderAssign = TableInfo.read(_db, "order_assign");
                if (! _infoOrderAssign.equals(_existingOrderAssign)) {
                    return new RoomOpenHelper.ValidationResult(false, "order_assign(com.dalveren.foody.driver.db.user.order.OrderAssignTableItem).\n"
                            + " Expected:\n" + _infoOrderAssign + "\n"
                            + " Found:\n" + _existingOrderAssign);
                }
                // Six required INTEGER columns, keyed by action_id at position 1.
                final HashMap<String, TableInfo.Column> _columnsSimpleAction = new HashMap<String, TableInfo.Column>(6);
                _columnsSimpleAction.put("action_id", new TableInfo.Column("action_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSimpleAction.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSimpleAction.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSimpleAction.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSimpleAction.put("grouped_count", new TableInfo.Column("grouped_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSimpleAction.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSimpleAction = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSimpleAction = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSimpleAction = new TableInfo("simple_action", _columnsSimpleAction, _foreignKeysSimpleAction, _indicesSimpleAction);
                final TableInfo _existingSimpleAction = TableInfo.read(_db, "simple_action");
                if (! _infoSimpleAction.equals(_existingSimpleAction)) {
                    return new RoomOpenHelper.ValidationResult(false, "simple_action(com.dalveren.foody.driver.ar.data.SimpleActionDaoData).\n"
                            + " Expected:\n" + _infoSimpleAction + "\n"
                            + " Found:\n" + _existingSimpleAction);
                }
                // One expected column, which is also the key.
                final HashMap<String, TableInfo.Column> _columnsNotificationMessage = new HashMap<String, TableInfo.Column>(1);
                _columnsNotificationMessage.put("hash_id", new TableInfo.Column("hash_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationMessage = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNotificationMessage = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNotificationMessage = new TableInfo("notification_message", _columnsNotificationMessage, _foreignKeysNotificationMessage, _indicesNotificationMessage);
                final TableInfo _existingNotificationMessage = TableInfo.read(_db, "notification_message");
                if (! _infoNotificationMessage.equals(_existingNotificationMessage)) {
                    return new RoomOpenHelper.ValidationResult(false, "notification_message(com.dalveren.foody.driver.db.user.notification.NotificationTableItem).\n"
                            + " Expected:\n" + _infoNotificationMessage + "\n"
                            + " Found:\n" + _existingNotificationMessage);
                }
                // Six required columns. These are the same as the order_cancel block except that
                // cancelInfo is absent.
                final HashMap<String, TableInfo.Column> _columnsOrderEdit = new HashMap<String, TableInfo.Column>(6);
                _columnsOrderEdit.put("deliveryId", new TableInfo.Column("deliveryId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderEdit.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderEdit.put("storeId", new TableInfo.Column("storeId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderEdit.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderEdit.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderEdit.put("pickup_seq", new TableInfo.Column("pickup_seq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysOrderEdit = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesOrderEdit = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoOrderEdit = new TableInfo("order_edit", _columnsOrderEdit, _foreignKeysOrderEdit, _indicesOrderEdit);
                final TableInfo _existingOrderEdit = TableInfo.read(_db, "order_edit");
                if (! _infoOrderEdit.equals(_existingOrderEdit)) {
                    return new RoomOpenHelper.ValidationResult(false, "order_edit(com.dalveren.foody.driver.db.user.order.OrderEditTableItem).\n"
                            + " Expected:\n" + _infoOrderEdit + "\n"
                            + " Found:\n" + _existingOrderEdit);
                }
                // A TEXT key with three required columns.
                final HashMap<String, TableInfo.Column> _columnsArea = new HashMap<String, TableInfo.Column>(4);
                _columnsArea.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsArea.put("area_name", new TableInfo.Column("area_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsArea.put("area_status", new TableInfo.Column("area_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsArea.put("timezone", new TableInfo.Column("timezone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysArea = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesArea = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoArea = new TableInfo("area", _columnsArea, _foreignKeysArea, _indicesArea);
                final TableInfo _existingArea = TableInfo.read(_db, "area");
                if (! _infoArea.equals(_existingArea)) {
                    return new RoomOpenHelper.ValidationResult(false, "area(com.dalveren.foody.driver.user.model.Area).\n"
                            + " Expected:\n" + _infoArea + "\n"
                            + " Found:\n" + _existingArea);
                }
                // Four required columns, keyed by the TEXT express_id.
                final HashMap<String, TableInfo.Column> _columnsSpxOrderAssign = new HashMap<String, TableInfo.Column>(4);
                _columnsSpxOrderAssign.put("express_id", new TableInfo.Column("express_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpxOrderAssign.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpxOrderAssign.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpxOrderAssign.put("spx_assign_order_info", new TableInfo.Column("spx_assign_order_info", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSpxOrderAssign = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSpxOrderAssign = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSpxOrderAssign = new TableInfo("spx_order_assign", _columnsSpxOrderAssign, _foreignKeysSpxOrderAssign, _indicesSpxOrderAssign);
                final TableInfo _existingSpxOrderAssign = TableInfo.read(_db, "spx_order_assign");
                if (! _infoSpxOrderAssign.equals(_existingSpxOrderAssign)) {
                    return new RoomOpenHelper.ValidationResult(false, "spx_order_assign(com.dalveren.foody.driver.db.user.order.SPXOrderAssignTableItem).\n"
                            + " Expected:\n" + _infoSpxOrderAssign + "\n"
                            + " Found:\n" + _existingSpxOrderAssign);
                }
                // Five columns, keyed by the camel-case expressId.
                final HashMap<String, TableInfo.Column> _columnsSpxOrderCancel = new HashMap<String, TableInfo.Column>(5);
                _columnsSpxOrderCancel.put("expressId", new TableInfo.Column("expressId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpxOrderCancel.put("service_type", new TableInfo.Column("service_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpxOrderCancel.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpxOrderCancel.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The only column expected to be nullable in this table, matching the bare INTEGER
                // in the CREATE statement.
                _columnsSpxOrderCancel.put("cancel_reason", new TableInfo.Column("cancel_reason", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSpxOrderCancel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSpxOrderCancel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSpxOrderCancel = new TableInfo("spx_order_cancel", _columnsSpxOrderCancel, _foreignKeysSpxOrderCancel, _indicesSpxOrderCancel);
                final TableInfo _existingSpxOrderCancel = TableInfo.read(_db, "spx_order_cancel");
                if (! _infoSpxOrderCancel.equals(_existingSpxOrderCancel)) {
                    return new RoomOpenHelper.ValidationResult(false, "spx_order_cancel(com.dalveren.foody.driver.db.spx.SPXOrderCancelTableItem).\n"
                            + " Expected:\n" + _infoSpxOrderCancel + "\n"
                            + " Found:\n" + _existingSpxOrderCancel);
                }
                // Five required columns. Adding or dropping assign_info_version needs a matching
                // change in createAllTables and a migration for existing files.
                final HashMap<String, TableInfo.Column> _columnsOrderStackingAssign = new HashMap<String, TableInfo.Column>(5);
                _columnsOrderStackingAssign.put("primary_key", new TableInfo.Column("primary_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderStackingAssign.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderStackingAssign.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderStackingAssign.put("assign_order_info", new TableInfo.Column("assign_order_info", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderStackingAssign.put("assign_info_version", new TableInfo.Column("assign_info_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysOrderStackingAssign = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesOrderStackingAssign = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoOrderStackingAssign = new TableInfo("order_stacking_assign", _columnsOrderStackingAssign, _foreignKeysOrderStackingAssign, _indicesOrderStackingAssign);
                final TableInfo _existingOrderStackingAssign = TableInfo.read(_db, "order_stacking_assign");
                if (! _infoOrderStackingAssign.equals(_existingOrderStackingAssign)) {
                    return new RoomOpenHelper.ValidationResult(false, "order_stacking_assign(com.dalveren.foody.driver.db.user.order.OrderStackingAssignTableItem).\n"
                            + " Expected:\n" + _infoOrderStackingAssign + "\n"
                            + " Found:\n" + _existingOrderStackingAssign);
                }
                // Four columns. id is the key at position 1, and AUTOINCREMENT does not affect the
                // expected Column values.
                final HashMap<String, TableInfo.Column> _columnsSpxOrderComplete = new HashMap<String, TableInfo.Column>(4);
                _columnsSpxOrderComplete.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpxOrderComplete.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpxOrderComplete.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSpxOrderComplete.put("order_info", new TableInfo.Column("order_info", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSpxOrderComplete = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSpxOrderComplete = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSpxOrderComplete = new TableInfo("spx_order_complete", _columnsSpxOrderComplete, _foreignKeysSpxOrderComplete, _indicesSpxOrderComplete);
                final TableInfo _existingSpxOrderComplete = TableInfo.read(_db, "spx_order_complete");
                if (! _infoSpxOrderComplete.equals(_existingSpxOrderComplete)) {
                    return new RoomOpenHelper.ValidationResult(false, "spx_order_complete(com.dalveren.foody.driver.db.user.order.SPXOrderCompleteTableItem).\n"
                            + " Expected:\n" + _infoSpxOrderComplete + "\n"
                            + " Found:\n" + _existingSpxOrderComplete);
                }
                // Nine columns keyed by timeStamp. The lat, lng, orientation, speed and accuracy
                // columns are REAL.
                final HashMap<String, TableInfo.Column> _columnsLocationRecord = new HashMap<String, TableInfo.Column>(9);
                _columnsLocationRecord.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLocationRecord.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLocationRecord.put("lng", new TableInfo.Column("lng", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLocationRecord.put("is_mock_location", new TableInfo.Column("is_mock_location", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLocationRecord.put("orientation", new TableInfo.Column("orientation", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLocationRecord.put("speed", new TableInfo.Column("speed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLocationRecord.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLocationRecord.put("provider", new TableInfo.Column("provider", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // offline_ext_inf is the one column expected as nullable.
                _columnsLocationRecord.put("offline_ext_inf", new TableInfo.Column("offline_ext_inf", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLocationRecord = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLocationRecord = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLocationRecord = new TableInfo("location_record", _columnsLocationRecord, _foreignKeysLocationRecord, _indicesLocationRecord);
                final TableInfo _existingLocationRecord = TableInfo.read(_db, "location_record");
                if (! _infoLocationRecord.equals(_existingLocationRecord)) {
                    return new RoomOpenHelper.ValidationResult(false, "location_record(com.dalveren.foody.driver.db.user.location.LocationRecord).\n"
                            + " Expected:\n" + _infoLocationRecord + "\n"
                            + " Found:\n" + _existingLocationRecord);
                }
                // Capacity 25, one per column. Four of the TEXT columns are expected as nullable,
                // and the rest are required.
                final HashMap<String, TableInfo.Column> _columnsActionContent = new HashMap<String, TableInfo.Column>(25);
                _columnsActionContent.put("action_id", new TableInfo.Column("action_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsActionContent.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsActionContent.put("action_redirect_type", new TableInfo.Column("action_redirect_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsActionContent.put("images", new TableInfo.Column("images", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsActionContent.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsActionContent.put("action_type", new TableInfo.Column("action_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsActionContent.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsActionContent.put("item_count", new TableInfo.Column("item_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsActionContent.put("id_info", new TableInfo.Column("id_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsActionContent.put("action_redirect_url", new TableInfo.Column("action_redirect_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsActionContent.put("action_cate", new TableInfo.Column("action_cate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsActionContent.put("action_app_path", new TableInfo.Column("action_app_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsActionContent.put("action_reactnative_path", new TableInfo.Column("action_reactnative_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsActionContent.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsActionContent.put("grouped_count", new TableInfo.Column("grouped_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsActionContent.put("avatar_image", new TableInfo.Column("avatar_image", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsActionContent.put("eldanor", new TableInfo.Column("eldanor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsActionContent.put("trace_id", new TableInfo.Column("trace_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsActionContent.put("rich_images", new TableInfo.Column("rich_images", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsActionContent.put("pc_redirect_url", new TableInfo.Column("pc_redirect_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsActionContent.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsActionContent.put("ar_big_banner", new TableInfo.Column("ar_big_banner", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsActionContent.put("rich_contents", new TableInfo.Column("rich_contents", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsActionContent.put("read_status", new TableInfo.Column("read_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsActionContent.put("language", new TableInfo.Column("language", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysActionContent = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesActionContent = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoActionContent = new TableInfo("action_content", _columnsActionContent, _foreignKeysActionContent, _indicesActionContent);
                final TableInfo _existingActionContent = TableInfo.read(_db, "action_content");
                if (! _infoActionContent.equals(_existingActionContent)) {
                    return new RoomOpenHelper.ValidationResult(false, "action_content(com.dalveren.foody.driver.ar.data.ActionContentDaoData).\n"
                            + " Expected:\n" + _infoActionContent + "\n"
                            + " Found:\n" + _existingActionContent);
                }
                // Six columns. Only the last one carries a default value.
                final HashMap<String, TableInfo.Column> _columnsConversationChannel = new HashMap<String, TableInfo.Column>(6);
                _columnsConversationChannel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConversationChannel.put("order_key", new TableInfo.Column("order_key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConversationChannel.put("channel_type", new TableInfo.Column("channel_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConversationChannel.put("biz_id", new TableInfo.Column("biz_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConversationChannel.put("conversation_id", new TableInfo.Column("conversation_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The expected default is the SQL literal '' (two quotes), written as in the
                // CREATE statement. When the live column has no default or a different one, the
                // comparison against what TableInfo.read found fails.
                _columnsConversationChannel.put("shopee_buyer_uid", new TableInfo.Column("shopee_buyer_uid", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysConversationChannel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesConversationChannel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoConversationChannel = new TableInfo("conversation_channel", _columnsConversationChannel, _foreignKeysConversationChannel, _indicesConversationChannel);
                final TableInfo _existingConversationChannel = TableInfo.read(_db, "conversation_channel");
                if (! _infoConversationChannel.equals(_existingConversationChannel)) {
                    return new RoomOpenHelper.ValidationResult(false, "conversation_channel(com.dalveren.foody.driver.db.user.im.DBChatChannel).\n"
                            + " Expected:\n" + _infoConversationChannel + "\n"
                            + " Found:\n" + _existingConversationChannel);
                }
                // Two required columns keyed by a TEXT id.
                final HashMap<String, TableInfo.Column> _columnsTrackingMessage = new HashMap<String, TableInfo.Column>(2);
                _columnsTrackingMessage.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTrackingMessage.put("read_status", new TableInfo.Column("read_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTrackingMessage = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTrackingMessage = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTrackingMessage = new TableInfo("tracking_message", _columnsTrackingMessage, _foreignKeysTrackingMessage, _indicesTrackingMessage);
                final TableInfo _existingTrackingMessage = TableInfo.read(_db, "tracking_message");
                if (! _infoTrackingMessage.equals(_existingTrackingMessage)) {
                    return new RoomOpenHelper.ValidationResult(false, "tracking_message(com.dalveren.foody.driver.ar.data.TrackingMessageDaoData).\n"
                            + " Expected:\n" + _infoTrackingMessage + "\n"
                            + " Found:\n" + _existingTrackingMessage);
                }
                // Two required INTEGER columns keyed by id.
                final HashMap<String, TableInfo.Column> _columnsAnnouncement = new HashMap<String, TableInfo.Column>(2);
                _columnsAnnouncement.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAnnouncement.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAnnouncement = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAnnouncement = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAnnouncement = new TableInfo("announcement", _columnsAnnouncement, _foreignKeysAnnouncement, _indicesAnnouncement);
                final TableInfo _existingAnnouncement = TableInfo.read(_db, "announcement");
                if (! _infoAnnouncement.equals(_existingAnnouncement)) {
                    return new RoomOpenHelper.ValidationResult(false, "announcement(com.dalveren.foody.driver.db.announcement.AnnouncementRecordDaoData).\n"
                            + " Expected:\n" + _infoAnnouncement + "\n"
                            + " Found:\n" + _existingAnnouncement);
                }
                // Thirteen columns, all expected as nullable.
                final HashMap<String, TableInfo.Column> _columnsIdLocationRecord = new HashMap<String, TableInfo.Column>(13);
                // The key column is expected with NOT NULL false, matching its declaration without
                // NOT NULL. Adding NOT NULL on one side only breaks equality.
                _columnsIdLocationRecord.put("c_time", new TableInfo.Column("c_time", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsIdLocationRecord.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsIdLocationRecord.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsIdLocationRecord.put("speed", new TableInfo.Column("speed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsIdLocationRecord.put("head", new TableInfo.Column("head", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsIdLocationRecord.put("accuracy", new TableInfo.Column("accuracy", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsIdLocationRecord.put("provider", new TableInfo.Column("provider", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsIdLocationRecord.put("ongoing_orders", new TableInfo.Column("ongoing_orders", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsIdLocationRecord.put("work_status", new TableInfo.Column("work_status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsIdLocationRecord.put("order_ids", new TableInfo.Column("order_ids", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsIdLocationRecord.put("altitude", new TableInfo.Column("altitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsIdLocationRecord.put("is_mockup", new TableInfo.Column("is_mockup", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsIdLocationRecord.put("extra_info", new TableInfo.Column("extra_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysIdLocationRecord = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesIdLocationRecord = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoIdLocationRecord = new TableInfo("id_location_record", _columnsIdLocationRecord, _foreignKeysIdLocationRecord, _indicesIdLocationRecord);
                final TableInfo _existingIdLocationRecord = TableInfo.read(_db, "id_location_record");
                if (! _infoIdLocationRecord.equals(_existingIdLocationRecord)) {
                    return new RoomOpenHelper.ValidationResult(false, "id_location_record(com.dalveren.foody.driver.location.business.model.LocationInfo).\n"
                            + " Expected:\n" + _infoIdLocationRecord + "\n"
                            + " Found:\n" + _existingIdLocationRecord);
                }
                // Nine columns. Only durationMills, sizeMb, deliveryOrderId and the key are
                // required.
                final HashMap<String, TableInfo.Column> _columnsOrderVideo = new HashMap<String, TableInfo.Column>(9);
                _columnsOrderVideo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderVideo.put("deliveryOrderId", new TableInfo.Column("deliveryOrderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderVideo.put("videoFilePath", new TableInfo.Column("videoFilePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderVideo.put("coverFilePath", new TableInfo.Column("coverFilePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderVideo.put("remoteVideoUrl", new TableInfo.Column("remoteVideoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderVideo.put("vid", new TableInfo.Column("vid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderVideo.put("remoteCoverUrl", new TableInfo.Column("remoteCoverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderVideo.put("durationMills", new TableInfo.Column("durationMills", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderVideo.put("sizeMb", new TableInfo.Column("sizeMb", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysOrderVideo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesOrderVideo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoOrderVideo = new TableInfo("order_video", _columnsOrderVideo, _foreignKeysOrderVideo, _indicesOrderVideo);
                final TableInfo _existingOrderVideo = TableInfo.read(_db, "order_video");
                if (! _infoOrderVideo.equals(_existingOrderVideo)) {
                    return new RoomOpenHelper.ValidationResult(false, "order_video(com.dalveren.foody.driver.camera.repo.OrderVideoEntity).\n"
                            + " Expected:\n" + _infoOrderVideo + "\n"
                            + " Found:\n" + _existingOrderVideo);
                }
                // Reached only when all twenty tables matched. The null message is never shown.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "f1c714449b13c2e5237432fb94bece49", "56772f0a4c14001b9c17d9d755298ef2");
        // The helper configuration reuses the context and file name from the Room configuration. A
        // null name gives an in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
        // The factory set when the database was built creates the actual helper. The callback
        // above runs when this helper opens the file.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    // Creates the tracker that observers use to hear about writes. The tracker installs triggers
    // on each listed table. Both maps are empty, so no FTS shadow tables or views are mapped to
    // base tables. The tracker rejects observers for a table that is missing from this list, so
    // new tables must be added here too.
    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "push_message","sp_chat_message","sp_conversation","order_cancel","order_assign","simple_action","notification_message","order_edit","area","spx_order_assign","spx_order_cancel","order_stacking_assign","spx_order_complete","location_record","action_content","conversation_channel","tracking_message","announcement","id_location_record","order_video");
    }

    // Deletes every row from all twenty tables in one transaction, keeping the schema and the
    // identity row, then compacts the file. It must not be called on the main thread:
    // assertNotMainThread throws there unless the configuration allows main-thread queries.
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        // Getting the writable handle opens the file first if needed, which runs the open
        // callbacks above.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction goes through RoomDatabase rather than _db, so the invalidation
            // tracker syncs its triggers first and is notified of the changes when the transaction
            // ends.
            super.beginTransaction();
            // No table declares a foreign key, as every validation set is empty, so the delete
            // order is not constrained. DELETE leaves sqlite_sequence untouched, so the
            // AUTOINCREMENT tables keep counting from their old highest id after clearing.
            _db.execSQL("DELETE FROM `push_message`");
            _db.execSQL("DELETE FROM `sp_chat_message`");
            _db.execSQL("DELETE FROM `sp_conversation`");
            _db.execSQL("DELETE FROM `order_cancel`");
            _db.execSQL("DELETE FROM `order_assign`");
            _db.execSQL("DELETE FROM `simple_action`");
            _db.execSQL("DELETE FROM `notification_message`");
            _db.execSQL("DELETE FROM `order_edit`");
            _db.execSQL("DELETE FROM `area`");
            _db.execSQL("DELETE FROM `spx_order_assign`");
            _db.execSQL("DELETE FROM `spx_order_cancel`");
            _db.execSQL("DELETE FROM `order_stacking_assign`");
            _db.execSQL("DELETE FROM `spx_order_complete`");
            _db.execSQL("DELETE FROM `location_record`");
            _db.execSQL("DELETE FROM `action_content`");
            _db.execSQL("DELETE FROM `conversation_channel`");
            _db.execSQL("DELETE FROM `tracking_message`");
            _db.execSQL("DELETE FROM `announcement`");
            _db.execSQL("DELETE FROM `id_location_record`");
            _db.execSQL("DELETE FROM `order_video`");
            // Success is marked only after all twenty deletes. If any DELETE throws, this line is
            // skipped and endTransaction rolls back every delete.
            super.setTransactionSuccessful();
        } finally {
            // Runs on success and on failure. The checkpoint and VACUUM below still run, and any
            // exception propagates once the finally block ends.
            super.endTransaction();
            // A full WAL checkpoint copies committed pages from the write-ahead log into the main
            // file. The cursor is closed straight away because only the side effect is needed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller holds an
            // outer one. In that case the rows are deleted but the file is not compacted.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    // Maps each of the twelve DAO interfaces to the converter classes its implementation declares.
    // RoomDatabase reads this map during init and fails if a listed converter class has no
    // matching instance in the configuration.
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(PushMessageDao.class, PushMessageDaoImpl.getRequiredConverters());
        // SimpleActionDao is paired with ActionDaoImpl's list, the same class that
        // simpleActionDao() constructs.
        _typeConvertersMap.put(SimpleActionDao.class, ActionDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(NotificationMessageDao.class, NotificationMessageDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(OrderEditDao.class, OrderEditDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(AreaDao.class, AreaDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(OrderCancelDao.class, OrderCancelDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(LocationDao.class, LocationDaoImpl.getRequiredConverters());
        // SpxOrderCompleteDao is paired with OrderCompleteDaoImpl, the class that
        // spxOrderCompleteDao() constructs.
        _typeConvertersMap.put(SpxOrderCompleteDao.class, OrderCompleteDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(OrderStackingAssignDao.class, OrderStackingAssignDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ActionContentDao.class, ActionContentDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(AnnouncementDao.class, AnnouncementDaoImpl.getRequiredConverters());
        // VideoDao takes its list from OrderVideoDaoImpl, matching videoDao().
        _typeConvertersMap.put(VideoDao.class, OrderVideoDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    // Returns an empty set, so the configuration does not need to supply any AutoMigrationSpec
    // instance.
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    // No automatic migrations are declared, so the result is empty whatever specs are passed in.
    // Version changes depend on migrations or the fallback set in the configuration.
    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    // Double-checked lazy creation. After the first call, the unlocked read serves every caller.
    // The locked re-check stops two threads that both saw null from building two DAOs. Every
    // accessor below locks the same monitor, this database object, so the first creation of
    // different DAOs is also serialized.
    @Override
    public PushMessageDao pushMessageDao() {
        if (_pushMessageDao != null) {
            return _pushMessageDao;
        } else {
            synchronized(this) {
                // Re-read under the lock: another thread may have filled the field between the
                // unlocked check and entering the block.
                if(_pushMessageDao == null) {
                    _pushMessageDao = new PushMessageDaoImpl(this);
                }
                return _pushMessageDao;
            }
        }
    }

    // Same pattern as pushMessageDao(). It returns an ActionDaoImpl typed as SimpleActionDao,
    // built at most once per database instance.
    @Override
    public SimpleActionDao simpleActionDao() {
        if (_simpleActionDao != null) {
            return _simpleActionDao;
        } else {
            synchronized(this) {
                if(_simpleActionDao == null) {
                    _simpleActionDao = new ActionDaoImpl(this);
                }
                return _simpleActionDao;
            }
        }
    }

    // Returns the cached NotificationMessageDaoImpl, creating it under this object's lock on first
    // use.
    @Override
    public NotificationMessageDao notificationMessageDao() {
        if (_notificationMessageDao != null) {
            return _notificationMessageDao;
        } else {
            synchronized(this) {
                if(_notificationMessageDao == null) {
                    _notificationMessageDao = new NotificationMessageDaoImpl(this);
                }
                return _notificationMessageDao;
            }
        }
    }

    // Returns the single OrderEditDaoImpl for this database. Concurrent first calls both end up
    // with the same object.
    @Override
    public OrderEditDao orderEditDao() {
        if (_orderEditDao != null) {
            return _orderEditDao;
        } else {
            synchronized(this) {
                if(_orderEditDao == null) {
                    _orderEditDao = new OrderEditDaoImpl(this);
                }
                return _orderEditDao;
            }
        }
    }

    // Lazily builds and caches an AreaDaoImpl, using the shared lock only when the field is still
    // null.
    @Override
    public AreaDao areaDao() {
        if (_areaDao != null) {
            return _areaDao;
        } else {
            synchronized(this) {
                if(_areaDao == null) {
                    _areaDao = new AreaDaoImpl(this);
                }
                return _areaDao;
            }
        }
    }

    // Returns the cached OrderCancelDaoImpl, creating it under the instance lock the first time.
    @Override
    public OrderCancelDao orderCancelDao() {
        if (_orderCancelDao != null) {
            return _orderCancelDao;
        } else {
            synchronized(this) {
                if(_orderCancelDao == null) {
                    _orderCancelDao = new OrderCancelDaoImpl(this);
                }
                return _orderCancelDao;
            }
        }
    }

    // Lazily builds the LocationDaoImpl. Later calls return it without locking.
    @Override
    public LocationDao locationDao() {
        if (_locationDao != null) {
            return _locationDao;
        } else {
            synchronized(this) {
                if(_locationDao == null) {
                    _locationDao = new LocationDaoImpl(this);
                }
                return _locationDao;
            }
        }
    }

    // Returns an OrderCompleteDaoImpl as SpxOrderCompleteDao, created once under the shared lock.
    @Override
    public SpxOrderCompleteDao spxOrderCompleteDao() {
        if (_spxOrderCompleteDao != null) {
            return _spxOrderCompleteDao;
        } else {
            synchronized(this) {
                if(_spxOrderCompleteDao == null) {
                    _spxOrderCompleteDao = new OrderCompleteDaoImpl(this);
                }
                return _spxOrderCompleteDao;
            }
        }
    }

    // Lazily creates the OrderStackingAssignDaoImpl and returns the same object on every later
    // call.
    @Override
    public OrderStackingAssignDao orderStackingAssignDao() {
        if (_orderStackingAssignDao != null) {
            return _orderStackingAssignDao;
        } else {
            synchronized(this) {
                if(_orderStackingAssignDao == null) {
                    _orderStackingAssignDao = new OrderStackingAssignDaoImpl(this);
                }
                return _orderStackingAssignDao;
            }
        }
    }

    // Returns the cached ActionContentDaoImpl, built under this object's lock on first use.
    @Override
    public ActionContentDao actionContentDao() {
        if (_actionContentDao != null) {
            return _actionContentDao;
        } else {
            synchronized(this) {
                if(_actionContentDao == null) {
                    _actionContentDao = new ActionContentDaoImpl(this);
                }
                return _actionContentDao;
            }
        }
    }

    // Lazily builds the AnnouncementDaoImpl with the same double-checked pattern.
    @Override
    public AnnouncementDao announcementDao() {
        if (_announcementDao != null) {
            return _announcementDao;
        } else {
            synchronized(this) {
                if(_announcementDao == null) {
                    _announcementDao = new AnnouncementDaoImpl(this);
                }
                return _announcementDao;
            }
        }
    }

    // Returns an OrderVideoDaoImpl typed as VideoDao, built once and then read without the lock.
    @Override
    public VideoDao videoDao() {
        if (_videoDao != null) {
            return _videoDao;
        } else {
            synchronized(this) {
                if(_videoDao == null) {
                    _videoDao = new OrderVideoDaoImpl(this);
                }
                return _videoDao;
            }
        }
    }
}
