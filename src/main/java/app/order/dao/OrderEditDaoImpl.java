package app.order.dao;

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

/**
 * What Room's compiler makes of {@link OrderEditDao} (no room-compiler runs in this build): the
 * order_edit table's statements, binding each column of {@link OrderEditTableItem}.
 */
public final class OrderEditDaoImpl implements OrderEditDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<OrderEditTableItem> __insertionAdapter;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public OrderEditDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<OrderEditTableItem>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `order_edit` (`deliveryId`,`orderId`,`storeId`,`create_time`,`status`,`pickup_seq`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final OrderEditTableItem entity) {
                statement.bindString(1, entity.getDeliveryId());
                statement.bindString(2, entity.getOrderId());
                statement.bindString(3, entity.getStoreId());
                statement.bindLong(4, entity.getCreateTime());
                statement.bindLong(5, entity.getStatus());
                statement.bindLong(6, entity.getPickUpSeq());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM order_edit";
            }
        };
    }

    @Override
    public void insert(final OrderEditTableItem item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapter.insert(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<OrderEditTableItem> findByStatusAndCreateTimeAfterWithLimit(final int status, final long createTime,
            final int limit) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM order_edit WHERE status = ? AND create_time > ? LIMIT ?", 3);
        _statement.bindLong(1, status);
        _statement.bindLong(2, createTime);
        _statement.bindLong(3, limit);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _deliveryId = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryId");
            final int _orderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
            final int _storeId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
            final int _createTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _status = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _pickUpSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup_seq");
            final List<OrderEditTableItem> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new OrderEditTableItem(
                        _cursor.getString(_deliveryId),
                        _cursor.getString(_orderId),
                        _cursor.getString(_storeId),
                        _cursor.getLong(_createTime),
                        _cursor.getInt(_status),
                        _cursor.getInt(_pickUpSeq)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /** The type converters these statements need: none. */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
