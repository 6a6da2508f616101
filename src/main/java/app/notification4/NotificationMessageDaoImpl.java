/*
 * Room DAO implementation for the `notification_message` table, whose single bound column is
 * `hash_id`. The constructor builds four statement adapters over the shared database:
 * abort-on-conflict insert, replace-on-conflict insert, delete and update. Each adapter binds the
 * entity's hash_id, or SQL NULL when it is null. deleteAll is the only operation here that runs
 * statements, using the delete adapter inside one transaction.
 */
package app.notification4;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationMessageDaoImpl implements NotificationMessageDao {
  // Database that every adapter prepares statements on, and that deleteAll uses to run its
  // transaction.
  public final RoomDatabase __db;

  // On a constraint conflict, this insert aborts the statement and throws rather than replacing
  // the row.
  public final EntityInsertionAdapter<NotificationTableItem> __insertionAdapterOfNotificationMessage;

  // On a constraint conflict, this insert replaces the existing row.
  public final EntityInsertionAdapter<NotificationTableItem> __insertionAdapterOfNotificationMessage_1;

  // Deletes rows whose hash_id equals the entity's hash_id.
  public final EntityDeletionOrUpdateAdapter<NotificationTableItem> __deletionAdapterOfNotificationMessage;

  public final EntityDeletionOrUpdateAdapter<NotificationTableItem> __updateAdapterOfNotificationMessage;

  public NotificationMessageDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationMessage = new EntityInsertionAdapter<NotificationTableItem>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR ABORT INTO `notification_message` (`hash_id`) VALUES (?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NotificationTableItem entity) {
        if (entity.getHash_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getHash_id());
        }
      }
    };
    this.__insertionAdapterOfNotificationMessage_1 = new EntityInsertionAdapter<NotificationTableItem>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `notification_message` (`hash_id`) VALUES (?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NotificationTableItem entity) {
        if (entity.getHash_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getHash_id());
        }
      }
    };
    this.__deletionAdapterOfNotificationMessage = new EntityDeletionOrUpdateAdapter<NotificationTableItem>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `notification_message` WHERE `hash_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NotificationTableItem entity) {
        // A null hash_id binds NULL, and in SQL `hash_id = NULL` matches no row, so such an entity
        // deletes nothing.
        if (entity.getHash_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getHash_id());
        }
      }
    };
    this.__updateAdapterOfNotificationMessage = new EntityDeletionOrUpdateAdapter<NotificationTableItem>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Both placeholders take the same entity hash_id, so the SET value always equals the WHERE
        // key.
        return "UPDATE OR ABORT `notification_message` SET `hash_id` = ? WHERE `hash_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NotificationTableItem entity) {
        if (entity.getHash_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getHash_id());
        }
        if (entity.getHash_id() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getHash_id());
        }
      }
    };
  }

  // Runs on Room's coroutine executor and suspends through p1; the Object returned is either the
  // result or Room's suspension marker. handleMultiple deletes each item in turn. If any delete
  // throws, setTransactionSuccessful is skipped, and endTransaction then rolls back the whole
  // batch.
  public Object deleteAll(final NotificationTableItem[] items, final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfNotificationMessage.handleMultiple(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // This DAO declares no type converters, so the list is empty.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
