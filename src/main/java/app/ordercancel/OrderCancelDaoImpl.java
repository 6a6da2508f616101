/*
 * Backs OrderCancelDao with hand-built Room statements. The constructor compiles one INSERT OR
 * REPLACE adapter and one shared UPDATE statement against the given database. Both inserts run the
 * adapter inside a transaction. The query takes a pooled RoomSQLiteQuery, maps each cursor row to
 * an OrderCancelTableItem and gives the query back. updateStatus borrows the shared statement,
 * runs it in a transaction and returns it. Every method first asserts that no suspending
 * transaction is active, then does its work synchronously on the calling thread.
 */
package app.ordercancel;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.order.dao.OrderCancelTableItem;

/**
 * What Room's compiler makes of {@link OrderCancelDao} (no room-compiler runs in this build): the
 * order_cancel table's statements, binding each column of {@link OrderCancelTableItem}.
 */
public final class OrderCancelDaoImpl implements OrderCancelDao {
    /**
     * Every statement and transaction below runs against this database.
     */
    private final RoomDatabase __db;

    /**
     * Holds the compiled insert statement for reuse. REPLACE means a row whose unique key matches
     * an existing row overwrites that row rather than failing.
     */
    private final EntityInsertionAdapter<OrderCancelTableItem> __insertionAdapter;

    private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

    public OrderCancelDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<OrderCancelTableItem>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // The column order here fixes the bind indexes 1–7 used in bind. A change to one
                // must be matched in the other.
                return "INSERT OR REPLACE INTO `order_cancel` (`deliveryId`,`orderId`,`storeId`,`create_time`,`status`,`pickup_seq`,`cancelInfo`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final OrderCancelTableItem entity) {
                // Android's bindString rejects null, so deliveryId, orderId and storeId must be
                // non-null. Only cancelInfo, index 7, has a null branch.
                statement.bindString(1, entity.getDeliveryId());
                statement.bindString(2, entity.getOrderId());
                statement.bindString(3, entity.getStoreId());
                statement.bindLong(4, entity.getCreateTime());
                // Status and pickup sequence are ints, widened to long for SQLite's integer
                // binding.
                statement.bindLong(5, entity.getStatus());
                statement.bindLong(6, entity.getPickUpSeq());
                if (entity.getCancelInfo() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getCancelInfo());
                }
            }
        };
        // One compiled UPDATE is shared between calls: acquire hands it out and release returns
        // it.
        this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The placeholders run status first and deliveryId second, the reverse of
                // updateStatus's parameters, so the binds at 642–643 follow this order.
                return "UPDATE order_cancel SET status = ? WHERE deliveryId = ?";
            }
        };
    }

    @Override
    public void insert(final OrderCancelTableItem item) {
        // Room throws here if the thread is inside a suspending (coroutine) transaction, which
        // these blocking calls must not join.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapter.insert(item);
            // The write commits only when this is reached. If insert throws, endTransaction runs
            // without it and the transaction rolls back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<OrderCancelTableItem> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list goes in one transaction, so either every row is written or none is.
            // When two items in the list share a key, the later one replaces the earlier one. An
            // empty list commits with no change.
            __insertionAdapter.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<OrderCancelTableItem> findByStatusAndCreateTimeAfter(final int status, final long time) {
        // The query comes from Room's pool sized for two arguments and must be released, which the
        // finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM order_cancel WHERE status = ? AND create_time > ?", 2);
        _statement.bindLong(1, status);
        _statement.bindLong(2, time);
        __db.assertNotSuspendingTransaction();
        // The false flag means the cursor is not copied into memory first, and null means there is
        // no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are looked up by name once, before the loop, so the SELECT * column order
            // does not matter. A missing column throws IllegalArgumentException.
            final int _deliveryId = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryId");
            final int _orderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
            final int _storeId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
            final int _createTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _status = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _pickUpSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_seq");
            final int _cancelInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "cancelInfo");
            // Pre-sized to the row count. With no matching rows the loop never runs and an empty
            // list is returned, never null.
            final List<OrderCancelTableItem> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The arguments must follow OrderCancelTableItem's constructor order. Only
                // cancelInfo is checked for SQL NULL before reading.
                _result.add(new OrderCancelTableItem(
                        _cursor.getString(_deliveryId),
                        _cursor.getString(_orderId),
                        _cursor.getString(_storeId),
                        _cursor.getLong(_createTime),
                        _cursor.getInt(_status),
                        _cursor.getInt(_pickUpSeq),
                        _cursor.isNull(_cancelInfo) ? null : _cursor.getString(_cancelInfo)));
            }
            return _result;
        } finally {
            // Runs even when mapping throws, so the cursor never leaks and the query always goes
            // back to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void updateStatus(final String deliveryId, final int status) {
        __db.assertNotSuspendingTransaction();
        // Returns the shared statement if it is free, otherwise a fresh one, so concurrent callers
        // do not overwrite each other's bindings.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
        _stmt.bindLong(1, status);
        _stmt.bindString(2, deliveryId);
        try {
            __db.beginTransaction();
            try {
                // The number of rows changed is discarded. A deliveryId that matches nothing is a
                // silent no-op that still commits.
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            // In the outer finally, so the statement goes back even when beginTransaction or the
            // update throws.
            __preparedStmtOfUpdateStatus.release(_stmt);
        }
    }

    /** The type converters these statements need: none. */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @NonNull
    public static List<Class<?>> getEntityClasses() {
        // Returns an empty list, so these statements name no entity classes.
        return Collections.emptyList();
    }
}
