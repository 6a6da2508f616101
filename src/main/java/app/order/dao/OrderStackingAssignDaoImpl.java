package app.order.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeletionOrUpdateAdapter;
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
 * What Room's compiler makes of {@link OrderStackingAssignDao} (no room-compiler runs in this
 * build): the order_stacking_assign table's statements, binding each column of
 * {@link OrderStackingAssignTableItem}.
 */
public final class OrderStackingAssignDaoImpl implements OrderStackingAssignDao {
    private static final String COLUMNS = "`primary_key`,`create_time`,`status`,`assign_order_info`,`assign_info_version`";

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<OrderStackingAssignTableItem> __insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<OrderStackingAssignTableItem> __updateAdapter;

    private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

    public OrderStackingAssignDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<OrderStackingAssignTableItem>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `order_stacking_assign` (" + COLUMNS + ") VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final OrderStackingAssignTableItem entity) {
                bindItem(statement, entity);
            }
        };
        this.__updateAdapter = new EntityDeletionOrUpdateAdapter<OrderStackingAssignTableItem>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "UPDATE OR ABORT `order_stacking_assign` SET `primary_key` = ?,`create_time` = ?,`status` = ?,"
                        + "`assign_order_info` = ?,`assign_info_version` = ? WHERE `primary_key` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final OrderStackingAssignTableItem entity) {
                bindItem(statement, entity);
                statement.bindString(6, entity.getPrimaryKey());
            }
        };
        this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "UPDATE order_stacking_assign SET status = ? WHERE primary_key = ?";
            }
        };
    }

    private static void bindItem(final SupportSQLiteStatement statement, final OrderStackingAssignTableItem entity) {
        statement.bindString(1, entity.getPrimaryKey());
        statement.bindLong(2, entity.getCreateTime());
        statement.bindLong(3, entity.getStatus());
        statement.bindString(4, entity.getAssignOrderInfo());
        statement.bindLong(5, entity.getAssignInfoVersion());
    }

    @Override
    public void insert(final OrderStackingAssignTableItem item) {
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
    @Nullable
    public OrderStackingAssignTableItem findByPrimaryKey(final String primaryKey) {
        final List<OrderStackingAssignTableItem> rows = select(
                "SELECT * FROM order_stacking_assign WHERE primary_key = ? LIMIT 1", primaryKey, 0);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public List<OrderStackingAssignTableItem> getOrdersByStatus(final int status) {
        return select("SELECT * FROM order_stacking_assign WHERE status = ?", null, status);
    }

    @Override
    public void update(final List<OrderStackingAssignTableItem> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapter.handleMultiple(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateStatus(final String primaryKey, final int status) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
        _stmt.bindLong(1, status);
        _stmt.bindString(2, primaryKey);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfUpdateStatus.release(_stmt);
        }
    }

    /** Runs a one-argument query: the text argument when given, else the number. */
    private List<OrderStackingAssignTableItem> select(final String sql, @Nullable final String text, final long number) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        if (text != null) {
            _statement.bindString(1, text);
        } else {
            _statement.bindLong(1, number);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _primaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_key");
            final int _createTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _status = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _info = CursorUtil.getColumnIndexOrThrow(_cursor, "assign_order_info");
            final int _version = CursorUtil.getColumnIndexOrThrow(_cursor, "assign_info_version");
            final List<OrderStackingAssignTableItem> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new OrderStackingAssignTableItem(
                        _cursor.getString(_primaryKey),
                        _cursor.getLong(_createTime),
                        _cursor.getInt(_status),
                        _cursor.getString(_info),
                        _cursor.getInt(_version)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** The type converters these statements need: none. */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
