/*
 * Defines a per-user Room database whose tables hold push messages, chat, order assign/cancel/edit
 * records, actions, notifications, areas, location records, announcements and order videos, at
 * schema version 28. The nested Migrations object holds one step per version from 1 to 28;
 * create() registers them all so Room can chain whichever steps lie between a file's stored
 * version and 28. create() also names the file after a user id and stores that id on the instance.
 * Each ...ForCurrentUser accessor compares that stored id with the logged-in user through
 * runForCurrentUser and hands out a DAO, or the profile cache, only on a match.
 */
package com.dalveren.foody.driver.db.user

import action.ActionContent
import action.SimpleActionEntity
import action.TrackingMessageEntity
import actiondata.ActionContentDao
import actiondata.SimpleActionDao
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import announcement.db.AnnouncementDao
import announcement.db.AnnouncementRecordDaoData
import app.conversation.db.ConversationChannelEntity
import app.location.db.LocationDao
import app.location.db.LocationRecord
import app.login.LoginRepository
import app.notification4.NotificationTableItem
import app.notification4.NotificationMessageDao
import app.order.dao.OrderAssign
import app.ordercancel.OrderCancelDao
import app.order.dao.OrderCancelTableItem as OrderCancelItem
import app.order.dao.OrderEditDao
import app.order.dao.OrderEditTableItem as OrderEditItem
import app.order.dao.OrderStackingAssignDao
import app.order.dao.OrderStackingAssignTableItem as OrderStackingAssignItem
import app.order.dao.SpxOrderAssign
import app.order.dao.SpxOrderCompleteDao
import app.order.dao.SPXOrderCompleteTableItem as SpxOrderCompleteItem
import app.ordercancel.OrderCancelEntity
import app.room.area.AreaDao
import app.video2.OrderVideoEntity
import app.video2.VideoDao
import chat.ChatMessageEntity
import chat.ConversationEntity
import com.dalveren.foody.driver.location.business.model.LocationInfo
import com.dalveren.foody.driver.user.model.Area
import database.DatabaseFactory
import push.db.PushMessageDao
import push.db.PushMessageTableItem
import user.cache.UserProfileCache

/**
 * Room checks the tables left by the migration chain against these entity classes and this version
 * number. Raising the version means adding a matching step to Migrations and to the addMigrations
 * list in create(). No entity here maps to the profile table that many earlier steps alter, and
 * the 27 to 28 step drops it.
 */
@Database(
        entities = [
            PushMessageTableItem::class,
            ChatMessageEntity::class,
            ConversationEntity::class,
            OrderCancelItem::class,
            OrderAssign::class,
            SimpleActionEntity::class,
            NotificationTableItem::class,
            OrderEditItem::class,
            Area::class,
            SpxOrderAssign::class,
            OrderCancelEntity::class,
            OrderStackingAssignItem::class,
            SpxOrderCompleteItem::class,
            LocationRecord::class,
            ActionContent::class,
            ConversationChannelEntity::class,
            TrackingMessageEntity::class,
            AnnouncementRecordDaoData::class,
            LocationInfo::class, OrderVideoEntity::class
        ], version = 28
)
/**
 * Room generates the concrete subclass, including bodies for the abstract DAO getters below.
 */
abstract class UserDB : RoomDatabase() {
    /**
     * Each value pairs a start and end version with a block whose receiver is the open database,
     * and every statement runs through execSQL. Room runs only the steps between the stored
     * version and 28, in order. For example, a version 20 file runs 20 to 21 through 27 to 28,
     * eight steps in all.
     */
    object Migrations {
        /**
         * SQLite needs a DEFAULT when a NOT NULL column is added, so existing profile rows get
         * gender 0.
         */
        val migration1To2: Migration = DatabaseFactory.migration(1, 2) {
            it.execSQL("ALTER TABLE profile ADD COLUMN gender INTEGER NOT NULL DEFAULT 0")
        }


        /**
         * Every CREATE here uses IF NOT EXISTS, so a table that already exists is left as it is
         * and the step does not fail. The push_message column fills existing rows with 0.
         */
        val migration2To3: Migration = DatabaseFactory.migration(2, 3) {
            // push message
            it.execSQL("ALTER TABLE push_message ADD COLUMN create_time INTEGER NOT NULL DEFAULT 0")
            // order cancel
            it.execSQL("CREATE TABLE IF NOT EXISTS `order_cancel` (`id` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            // order assign
            it.execSQL("CREATE TABLE IF NOT EXISTS `order_assign` (`delivery_order_id` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `assign_order_info` TEXT NOT NULL, PRIMARY KEY(`delivery_order_id`))")
            // conversation
            it.execSQL("CREATE TABLE IF NOT EXISTS `sp_conversation` (`biz_id` INTEGER NOT NULL, `conversation_id` INTEGER NOT NULL, `last_message_id` INTEGER NOT NULL, `orderId` TEXT NOT NULL, PRIMARY KEY(`conversation_id`))")
            // chat message
            it.execSQL("CREATE TABLE IF NOT EXISTS `sp_chat_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chat_message_id` INTEGER NOT NULL, `fromUser` INTEGER NOT NULL, `toUser` INTEGER NOT NULL, `content` BLOB, `timestamp` INTEGER NOT NULL, `type` INTEGER NOT NULL, `shopId` INTEGER NOT NULL, `itemId` INTEGER NOT NULL, `orderId` INTEGER NOT NULL, `chatId` INTEGER NOT NULL, `status` INTEGER NOT NULL, `requestId` TEXT NOT NULL, `modelid` INTEGER NOT NULL, `pChatId` INTEGER NOT NULL, `opt` INTEGER NOT NULL, `scam_option` INTEGER NOT NULL, `chat_send_opt` BLOB, `textContent` TEXT NOT NULL, `errorContent` TEXT NOT NULL, `msg_src` INTEGER NOT NULL, `crm_activity_id` TEXT NOT NULL, `unsupported_info` BLOB, `entry_point` INTEGER NOT NULL, `image_state` INTEGER NOT NULL, `conversation_id` INTEGER NOT NULL, `biz_id` INTEGER NOT NULL)")
            // The index lets lookups by chat_message_id avoid a full scan. Its name follows the
            // index_<table>_<column> form that Room expects when it checks the schema.
            it.execSQL("CREATE INDEX IF NOT EXISTS `index_sp_chat_message_chat_message_id` ON `sp_chat_message` (`chat_message_id`)")
            // action
            it.execSQL("CREATE TABLE IF NOT EXISTS `simple_action` (`action_id` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `grouped_count` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, PRIMARY KEY(`action_id`))")
            // notification
            it.execSQL("CREATE TABLE IF NOT EXISTS `notification_message` (`hash_id` TEXT NOT NULL, PRIMARY KEY(`hash_id`))")
        }

        /**
         * Existing cancel rows get -1 for pickup_seq rather than a real sequence number.
         */
        val migration3To4: Migration = DatabaseFactory.migration(3, 4) {
            it.execSQL("ALTER TABLE order_cancel ADD COLUMN pickup_seq INTEGER NOT NULL DEFAULT -1")
        }

        /**
         * Dropping the table discards every stored cancel row. The new table is keyed by
         * deliveryId instead of id, and its pickup_seq column has no default.
         */
        val migration4To5: Migration = DatabaseFactory.migration(4, 5) {
            it.execSQL("DROP TABLE order_cancel")
            it.execSQL("CREATE TABLE IF NOT EXISTS `order_cancel` (`deliveryId` TEXT NOT NULL, `orderId` TEXT NOT NULL, `storeId` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `pickup_seq` INTEGER NOT NULL, PRIMARY KEY(`deliveryId`))")
        }

        /**
         * This step creates order_edit with the same columns as the rebuilt order_cancel. The area
         * table declares defaults on every column, and existing profile rows get an empty area_id.
         */
        val migration5To6: Migration = DatabaseFactory.migration(5, 6) {
            it.execSQL("CREATE TABLE IF NOT EXISTS `order_edit` (`deliveryId` TEXT NOT NULL, `orderId` TEXT NOT NULL, `storeId` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `pickup_seq` INTEGER NOT NULL, PRIMARY KEY(`deliveryId`))")
            it.execSQL("ALTER TABLE profile ADD COLUMN area_id TEXT NOT NULL DEFAULT ''")
            it.execSQL("CREATE TABLE IF NOT EXISTS `area` (`id` TEXT NOT NULL DEFAULT '', `area_name` TEXT NOT NULL DEFAULT '', `area_status` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))")
        }

        /**
         * Existing profiles get an empty username, not null.
         */
        val migration6To7: Migration = DatabaseFactory.migration(6, 7) {
            it.execSQL("ALTER TABLE profile ADD COLUMN shopee_account_username TEXT NOT NULL DEFAULT ''")
        }

        /**
         * fleetType is nullable, so rows that existed before this step read back as null, not 0.
         */
        val migration7To8: Migration = DatabaseFactory.migration(7, 8) {
            // Add fleetType column to profile table
            it.execSQL("ALTER TABLE profile ADD COLUMN `fleetType` INTEGER DEFAULT NULL")
        }

        /**
         * Existing areas get an empty timezone string.
         */
        val migration8To9: Migration = DatabaseFactory.migration(8, 9) {
            it.execSQL("ALTER TABLE area ADD COLUMN `timezone` TEXT NOT NULL DEFAULT ''")

        }

        /**
         * After this step, existing profiles read serviceType as null, because the column has no
         * NOT NULL and no default.
         */
        val migration9To10: Migration = DatabaseFactory.migration(9, 10) {
            it.execSQL("CREATE TABLE IF NOT EXISTS `spx_order_assign` (`express_id` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `spx_assign_order_info` TEXT NOT NULL, PRIMARY KEY(`express_id`))")

            it.execSQL("ALTER TABLE profile ADD COLUMN serviceType TEXT ")

            // The table is created and then widened within the same step, so every version 10 file
            // ends with cancel_reason as a nullable last column.
            it.execSQL("CREATE TABLE IF NOT EXISTS `spx_order_cancel` (`expressId` TEXT NOT NULL, `service_type` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`expressId`))")
            it.execSQL("ALTER TABLE spx_order_cancel ADD COLUMN `cancel_reason` INTEGER DEFAULT NULL")

        }

        /**
         * id is a plain INTEGER key with no AUTOINCREMENT, so inserts must supply it.
         */
        val migration10To11: Migration = DatabaseFactory.migration(10, 11) {
            it.execSQL("CREATE TABLE IF NOT EXISTS `spx_order_complete` (`create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `order_info` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        }

        /**
         * Rows are keyed by a single text primary_key column rather than by an order id column.
         */
        val migration11To12: Migration = DatabaseFactory.migration(11, 12) {
            it.execSQL("CREATE TABLE IF NOT EXISTS `order_stacking_assign` (`primary_key` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `assign_order_info` TEXT NOT NULL, PRIMARY KEY(`primary_key`))")
        }

        /**
         * Fragments are joined with +, and commas separate the column definitions, so missing
         * spaces between fragments do not change the SQL. images, id_info, rich_images and
         * rich_contents are the only nullable columns, and rows are keyed by action_id.
         */
        val migration12To13: Migration = DatabaseFactory.migration(12, 13) {
            it.execSQL("CREATE TABLE IF NOT EXISTS `action_content` (`action_id` INTEGER NOT NULL," +
                    "`content` TEXT NOT NULL," +
                    "`action_redirect_type` INTEGER NOT NULL, " +
                    "`images` TEXT," +
                    "`create_time` INTEGER NOT NULL, " +
                    "`action_type` INTEGER NOT NULL," +
                    "`title` TEXT NOT NULL," +
                    "`item_count` INTEGER NOT NULL," +
                    "`id_info` TEXT ," +
                    "`action_redirect_url` TEXT NOT NULL," +
                    "`action_cate` INTEGER NOT NULL," +
                    "`action_app_path` TEXT NOT NULL," +
                    "`action_reactnative_path` TEXT NOT NULL, " +
                    "`group_id` INTEGER NOT NULL, " +
                    "`grouped_count` INTEGER NOT NULL, " +
                    "`avatar_image` TEXT NOT NULL," +
                    "`eldanor` TEXT NOT NULL," +
                    "`trace_id` TEXT NOT NULL," +
                    "`rich_images` TEXT," +
                    "`pc_redirect_url` TEXT NOT NULL," +
                    "`status` INTEGER NOT NULL," +
                    "`ar_big_banner` TEXT NOT NULL," +
                    "`rich_contents` TEXT,`read_status` INTEGER NOT NULL,PRIMARY KEY(`action_id`))")
        }

        /**
         * Rows that existed before this step read language as an empty string.
         */
        val migration13To14: Migration = DatabaseFactory.migration(13, 14) {
            it.execSQL("ALTER TABLE action_content ADD COLUMN `language` TEXT NOT NULL DEFAULT ''")
        }

        /**
         * cancelInfo is nullable, so cancel rows stored before version 15 read it as null.
         */
        val migration14To15: Migration = DatabaseFactory.migration(14, 15) {
            it.execSQL("ALTER TABLE order_cancel ADD COLUMN cancelInfo TEXT DEFAULT NULL")
        }

        /**
         * location_record is keyed by timeStamp, so a table allows only one row per timestamp
         * value.
         */
        val migration15To16: Migration = DatabaseFactory.migration(15, 16) {
            it.execSQL("CREATE TABLE IF NOT EXISTS `location_record` (`timeStamp` INTEGER NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `is_mock_location` INTEGER NOT NULL, `orientation` REAL NOT NULL, `speed` REAL NOT NULL, `accuracy` REAL NOT NULL, `provider` INTEGER NOT NULL, `offline_ext_inf` TEXT, PRIMARY KEY(`timeStamp`))")

            // nowId, avatarUrl, vaccinationStatus and takeOrderStatus are all nullable, so older
            // profiles read them as null.
            it.execSQL("ALTER TABLE profile ADD COLUMN nowId INTEGER DEFAULT NULL")

            it.execSQL("ALTER TABLE profile ADD COLUMN avatarUrl TEXT DEFAULT NULL")

            it.execSQL("ALTER TABLE profile ADD COLUMN vaccinationStatus INTEGER DEFAULT NULL")

            it.execSQL("ALTER TABLE profile ADD COLUMN takeOrderStatus INTEGER DEFAULT NULL")

            // conversation_channel gets an AUTOINCREMENT id, so SQLite assigns ids and never
            // reuses them.
            it.execSQL("CREATE TABLE IF NOT EXISTS `conversation_channel` ( `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `order_key` TEXT NOT NULL, `channel_type` INTEGER NOT NULL, `conversation_id` INTEGER NOT NULL, `biz_id` INTEGER NOT NULL)")

            // tracking_message only records a read flag per text id, and announcement only an id
            // with a creation time.
            it.execSQL("CREATE TABLE IF NOT EXISTS `tracking_message` (`read_status` INTEGER NOT NULL,`id` TEXT NOT NULL, PRIMARY KEY(`id`))")
            // workingGroup is NOT NULL, so existing profiles get 0.
            it.execSQL("ALTER TABLE profile ADD COLUMN workingGroup INTEGER NOT NULL DEFAULT 0")
            it.execSQL("CREATE TABLE IF NOT EXISTS `announcement` (`id` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        }

        val migration16To17: Migration = DatabaseFactory.migration(16, 17) {
            it.execSQL("ALTER TABLE profile ADD COLUMN nowUid TEXT DEFAULT NULL")
        }

        val migration17To18: Migration = DatabaseFactory.migration(17, 18) {
            it.execSQL("ALTER TABLE order_stacking_assign ADD COLUMN `assign_info_version` INTEGER NOT NULL DEFAULT 0")
        }

        /**
         * Every column of id_location_record is nullable, the c_time key included, and none has a
         * default.
         */
        val migration18To19: Migration = DatabaseFactory.migration(18, 19) {

            it.execSQL("CREATE TABLE IF NOT EXISTS `id_location_record` " +
                    "(`c_time` INTEGER, " +
                    "`longitude` REAL, " +
                    "`latitude` REAL, " +
                    "`speed` REAL, " +
                    "`head` REAL, " +
                    "`accuracy` REAL, " +
                    "`provider` INTEGER, " +
                    "`ongoing_orders` INTEGER, " +
                    "`work_status` INTEGER, " +
                    "`order_ids` TEXT, " +
                    "`altitude` REAL, " +
                    "`is_mockup` INTEGER, " +
                    "`extra_info` TEXT, " +
                    "PRIMARY KEY(`c_time`))")
        }

        /**
         * Existing profiles start at tierLevel 0.
         */
        val migration19To20: Migration = DatabaseFactory.migration(19, 20) {

            it.execSQL("ALTER TABLE profile ADD COLUMN tierLevel INTEGER NOT NULL DEFAULT 0")
        }

        /**
         * The flag is stored as an INTEGER, and existing profiles get 0.
         */
        val migration20To21: Migration = DatabaseFactory.migration(20, 21) {

            it.execSQL("ALTER TABLE profile ADD COLUMN isDestNaviEnable INTEGER NOT NULL DEFAULT 0")
        }

        /**
         * Only deliveryOrderId, durationMills and sizeMb are required. The file paths, remote URLs
         * and vid can be null.
         */
        val migration21To22: Migration = DatabaseFactory.migration(21, 22) {
            it.execSQL("CREATE TABLE IF NOT EXISTS `order_video` " +
                "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`deliveryOrderId` TEXT NOT NULL, " +
                    "`videoFilePath` TEXT, " +
                    "`coverFilePath` TEXT, " +
                    "`remoteVideoUrl` TEXT, " +
                    "`vid` TEXT, " +
                    "`remoteCoverUrl` TEXT, " +
                    "`durationMills` INTEGER NOT NULL, " +
                    "`sizeMb` REAL NOT NULL)")
        }

        /**
         * Both columns are NOT NULL with default 0, so older profiles get tier level 0 and the
         * flag off.
         */
        val migration22To23 = DatabaseFactory.migration(22, 23) {

            it.execSQL("ALTER TABLE profile ADD COLUMN hubTierLevel INTEGER NOT NULL DEFAULT 0")
            it.execSQL("ALTER TABLE profile ADD COLUMN isHubTierEnable INTEGER NOT NULL DEFAULT 0")
        }

        /**
         * Existing channels get an empty shopee_buyer_uid, not null.
         */
        val migration23To24 = DatabaseFactory.migration(23, 24) {
            it.execSQL("ALTER TABLE conversation_channel ADD COLUMN `shopee_buyer_uid` TEXT NOT NULL DEFAULT ''")
        }

        /**
         * Existing profiles get this flag as 0.
         */
        val migration24To25 = DatabaseFactory.migration(24, 25) {
            it.execSQL("ALTER TABLE profile ADD COLUMN isUpdateEmailFaceAuthEnable INTEGER NOT NULL DEFAULT 0")
        }

        /**
         * icNo and icAddress are both nullable, so older rows read null. isQMSEnable is NOT NULL
         * and defaults to 0.
         */
        val migration25To26IcInfo = DatabaseFactory.migration(25, 26) {
            it.execSQL("ALTER TABLE profile ADD COLUMN icNo TEXT DEFAULT NULL")

            it.execSQL("ALTER TABLE profile ADD COLUMN icAddress TEXT ")

            it.execSQL("ALTER TABLE profile ADD COLUMN isQMSEnable INTEGER NOT NULL DEFAULT 0")
        }

        // A version 26 file already holds isQMSEnable, which the 25 to 26 step adds, and profile is
        // dropped at 27 to 28, so this step only carries the version on.
        val migration26To27 = DatabaseFactory.migration(26, 27) {}

        /**
         * IF EXISTS keeps this step from failing when profile is absent. When the table is
         * present, every stored profile row is lost on upgrade to 28.
         */
        val migration27To28: Migration = DatabaseFactory.migration(27, 28) {
            it.execSQL("DROP TABLE IF EXISTS profile")
        }
    }

    /**
     * Holds the owner's user id as a string. create() sets it right after build(), and reading it
     * on an instance built any other way throws UninitializedPropertyAccessException.
     */
    lateinit var id: String

    // Runs the block only when the logged-in user owns this database, otherwise returns null
    fun <T> runForCurrentUser(block: () -> T): T? {
        // The check compares strings: id "42" passes for a current user whose userId() prints as
        // 42, while user 7 gets null. It runs only at call time, so a value handed out earlier
        // stays usable after the user changes. A block that itself returns null looks the same as
        // a refused call.
        if (LoginRepository.currentUser().userId().toString() != id) {
            return null
        }
        return block()
    }

    /**
     * This wrapper and the others below return null whenever the logged-in user does not own this
     * database.
     */
    fun notificationMessageDaoForCurrentUser(): NotificationMessageDao? {
        return this.runForCurrentUser { notificationMessageDao() }
    }

    fun orderEditDaoForCurrentUser(): OrderEditDao? {
        return this.runForCurrentUser { orderEditDao() }
    }

    fun areaDaoForCurrentUser(): AreaDao? {
        return this.runForCurrentUser { areaDao() }
    }

    fun orderCancelDaoForCurrentUser(): OrderCancelDao? {
        return this.runForCurrentUser { orderCancelDao() }
    }

    fun locationDaoForCurrentUser(): LocationDao? {
        return this.runForCurrentUser { locationDao() }
    }

    fun spxOrderCompleteDaoForCurrentUser(): SpxOrderCompleteDao? {
        return this.runForCurrentUser { spxOrderCompleteDao() }
    }

    fun orderStackingAssignDaoForCurrentUser(): OrderStackingAssignDao? {
        return this.runForCurrentUser { orderStackingAssignDao() }
    }


    fun simpleActionDaoForCurrentUser(): SimpleActionDao? {
        return this.runForCurrentUser { simpleActionDao() }
    }

    fun actionContentDaoForCurrentUser(): ActionContentDao? {
        return this.runForCurrentUser { actionContentDao() }
    }

    fun announcementDaoForCurrentUser(): AnnouncementDao? {
        return this.runForCurrentUser { announcementDao() }
    }

    fun videoDaoForCurrentUser(): VideoDao? {
        return this.runForCurrentUser { videoDao() }
    }

    /**
     * UserProfileCache is returned as the object itself, not read from this database; the
     * ownership check only gates access to it.
     */
    fun userProfileCacheForCurrentUser(): UserProfileCache? {
        return runForCurrentUser { UserProfileCache }
    }

    /**
     * The same gate applies to the push message DAO.
     */
    fun pushMessageDaoForCurrentUser(): PushMessageDao? {
        return runForCurrentUser { this.pushMessageDao() }
    }

    /**
     * Each abstract getter returns the Room-generated DAO for this database. It applies no user
     * check; the ...ForCurrentUser wrappers above add that check.
     */
    abstract fun pushMessageDao(): PushMessageDao

    abstract fun simpleActionDao(): SimpleActionDao

    abstract fun notificationMessageDao(): NotificationMessageDao

    abstract fun orderEditDao(): OrderEditDao

    abstract fun areaDao(): AreaDao

    abstract fun orderCancelDao(): OrderCancelDao

    abstract fun locationDao(): LocationDao

    abstract fun spxOrderCompleteDao(): SpxOrderCompleteDao

    abstract fun orderStackingAssignDao(): OrderStackingAssignDao

    companion object {
        /**
         * The file name comes from the id, so id "42" opens "user_42" and each user gets a
         * separate database. addMigrations lists every step from 1 to 28.
         * fallbackToDestructiveMigration makes Room drop and rebuild all tables, losing their
         * rows, when no chain of steps links the stored version to 28. apply sets id on the built
         * instance before create() returns it.
         */
        fun create(id: String): UserDB {
            return DatabaseFactory.createBuilder(UserDB::class.java, "user_$id")
                    .addMigrations(
                            Migrations.migration1To2,
                            Migrations.migration2To3,
                            Migrations.migration3To4,
                            Migrations.migration4To5,
                            Migrations.migration5To6,
                            Migrations.migration6To7,
                            Migrations.migration7To8,
                            Migrations.migration8To9,
                            Migrations.migration9To10,
                            Migrations.migration10To11,
                            Migrations.migration11To12,
                            Migrations.migration12To13,
                            Migrations.migration13To14,
                            Migrations.migration14To15,
                            Migrations.migration15To16,
                            Migrations.migration16To17,
                            Migrations.migration17To18,
                            Migrations.migration18To19,
                            Migrations.migration19To20,
                            Migrations.migration20To21,
                            Migrations.migration21To22,
                            Migrations.migration22To23,
                            Migrations.migration23To24,
                            Migrations.migration24To25,
                            Migrations.migration25To26IcInfo,
                            Migrations.migration26To27,
                            Migrations.migration27To28
                    )
                    .fallbackToDestructiveMigration()
                    .build()
                    .apply { this.id = id }
        }
    }

    /**
     * This getter and the two after it sit outside the main DAO block, but Room implements them
     * the same way.
     */
    abstract fun actionContentDao(): ActionContentDao

    abstract fun announcementDao(): AnnouncementDao

    abstract fun videoDao(): VideoDao

}
