/*
 * Stores and reads order-completion rows in the spx_order_complete table through Room, as the
 * implementation of SpxOrderCompleteDao. The constructor builds two statement adapters against the
 * shared database: one for insert-or-replace and one for updates keyed by id. Each write method
 * wraps one of them in its own transaction, and the read method maps cursor rows back into
 * SPXOrderCompleteTableItem objects, with query simply forwarding to it.
 */
package app.order.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OrderCompleteDaoImpl implements SpxOrderCompleteDao {
   /**
    * The database that every adapter and query here runs against; its beginTransaction and
    * endTransaction calls bracket each write.
    */
   public final RoomDatabase __db;

   public final EntityInsertionAdapter<SPXOrderCompleteTableItem> __insertionAdapterOfSPXOrderCompleteTableItem;

   public final EntityDeletionOrUpdateAdapter<SPXOrderCompleteTableItem> __updateAdapterOfSPXOrderCompleteTableItem;

   public OrderCompleteDaoImpl(@NonNull final RoomDatabase __db) {
      this.__db = __db;
      // Insert adapter: fields bind in the order id, create_time, status, order_info, matching the
      // column list of the statement.
      this.__insertionAdapterOfSPXOrderCompleteTableItem = new EntityInsertionAdapter<SPXOrderCompleteTableItem>(__db) {
         @Override
         @NonNull
         public String createQuery() {
            // nullif turns an id of 0 into NULL, so an item without an id is not written under key
            // 0; OR REPLACE overwrites any existing row with the same key.
            return "INSERT OR REPLACE INTO `spx_order_complete` (`id`,`create_time`,`status`,`order_info`) VALUES (nullif(?, 0),?,?,?)";
         }

         @Override
         public void bind(@NonNull final SupportSQLiteStatement statement,
                 @NonNull final SPXOrderCompleteTableItem value) {
            statement.bindLong(1, value.getId());
            statement.bindLong(2, value.getCreateTime());
            statement.bindLong(3, value.getStatus());
            // order_info may be null on insert, in which case it is stored as SQL NULL.
            if (value.getOrderInfo() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, value.getOrderInfo());
            }
         }
      };
      this.__updateAdapterOfSPXOrderCompleteTableItem = new EntityDeletionOrUpdateAdapter<SPXOrderCompleteTableItem>(__db) {
         @Override
         @NonNull
         public String createQuery() {
            // The id is bound twice, as the new value and in WHERE, so each row is rewritten in
            // place; an item whose id matches no row changes nothing.
            return "UPDATE OR ABORT `spx_order_complete` SET `id` = ?,`create_time` = ?,`status` = ?,`order_info` = ? WHERE `id` = ?";
         }

         @Override
         public void bind(@NonNull final SupportSQLiteStatement statement,
                 @NonNull final SPXOrderCompleteTableItem value) {
            statement.bindLong(1, value.getId());
            statement.bindLong(2, value.getCreateTime());
            statement.bindLong(3, value.getStatus());
            statement.bindString(4, value.getOrderInfo());
            statement.bindLong(5, value.getId());
         }
      };
   }

   /**
    * Writes each row back by its id (the status the caller changed), all in one transaction.
    */
   @Override
   public void update(final List<SPXOrderCompleteTableItem> items) {
      // Room rejects the call when it is made from inside a suspending transaction.
      __db.assertNotSuspendingTransaction();
      // All rows share one transaction: if any update throws, setTransactionSuccessful is skipped
      // and endTransaction rolls back the whole batch.
      __db.beginTransaction();
      try {
         __updateAdapterOfSPXOrderCompleteTableItem.handleMultiple(items);
         __db.setTransactionSuccessful();
      } finally {
         __db.endTransaction();
      }
   }

   /** The rows of this status created after time, as OrderCompleteProcessor names the query. */
   @Override
   public List<SPXOrderCompleteTableItem> query(final int status, final long time) {
      return findByStatusAndCreateTimeAfter(status, time);
   }

   @Override
   public void insert(final SPXOrderCompleteTableItem spxOrderCompleteItem) {
      __db.assertNotSuspendingTransaction();
      __db.beginTransaction();
      try {
         // A single item still gets its own transaction, so the insert is committed as soon as
         // this method returns.
         __insertionAdapterOfSPXOrderCompleteTableItem.insert(spxOrderCompleteItem);
         __db.setTransactionSuccessful();
      } finally {
         __db.endTransaction();
      }
   }

   @Override
   public void insertAll(final List<SPXOrderCompleteTableItem> spxOrderCompleteItems) {
      __db.assertNotSuspendingTransaction();
      __db.beginTransaction();
      try {
         // The list is inserted as one batch in one transaction, so a failure part-way through
         // leaves none of the items stored.
         __insertionAdapterOfSPXOrderCompleteTableItem.insert(spxOrderCompleteItems);
         __db.setTransactionSuccessful();
      } finally {
         __db.endTransaction();
      }
   }

   @Override
   public List<SPXOrderCompleteTableItem> findByStatusAndCreateTimeAfter(final int status,
           final long time) {
      // create_time is compared strictly, so a row stamped exactly at time is excluded; the first
      // placeholder is time and the second is status, which is why the bindings below run in that
      // order.
      final String _sql = "SELECT * FROM spx_order_complete WHERE create_time>? AND status=?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, time);
      _argIndex = 2;
      _statement.bindLong(_argIndex, status);
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
         // Column positions are looked up once before the loop; a missing column throws rather
         // than letting a wrong field be read.
         final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
         final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
         final int _cursorIndexOfOrderInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "order_info");
         // Presized to the row count; when no row matches, an empty list is returned, never null.
         final List<SPXOrderCompleteTableItem> _result = new ArrayList<SPXOrderCompleteTableItem>(_cursor.getCount());
         while (_cursor.moveToNext()) {
            final SPXOrderCompleteTableItem _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpOrderInfo;
            if (_cursor.isNull(_cursorIndexOfOrderInfo)) {
               _tmpOrderInfo = null;
            } else {
               _tmpOrderInfo = _cursor.getString(_cursorIndexOfOrderInfo);
            }
            _item = new SPXOrderCompleteTableItem(_tmpId,_tmpCreateTime,_tmpStatus,_tmpOrderInfo);
            _result.add(_item);
         }
         return _result;
      } finally {
         // The cursor is closed and the pooled statement released even when mapping a row throws.
         _cursor.close();
         _statement.release();
      }
   }

   @NonNull
   public static List<Class<?>> getRequiredConverters() {
      // No type converters are needed, because every column maps to an int, a long or a String.
      return Collections.emptyList();
   }
}
