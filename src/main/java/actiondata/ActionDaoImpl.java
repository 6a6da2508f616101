/*
 * Stores and reads SimpleActionEntity rows in the simple_action table as suspending Room calls.
 * Each public method hands a Callable to CoroutinesRoom.execute, which completes the caller's
 * continuation with the Callable's result. The two inserts share one insertion adapter, built in
 * the constructor, and wrap it in an explicit transaction. The query binds an action id, walks the
 * cursor and builds one entity per row. The database and the adapter are the only shared state,
 * and both are fixed after construction.
 */
package actiondata;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import action.SimpleActionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ActionDaoImpl implements SimpleActionDao {
  public final RoomDatabase __db;

  /**
   * Builds its statement from createQuery and fills it through bind; both insert methods use this
   * one instance.
   */
  public final EntityInsertionAdapter<SimpleActionEntity> __insertionAdapterOfSimpleActionEntity;

  public ActionDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSimpleActionEntity = new EntityInsertionAdapter<SimpleActionEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE overwrites a conflicting existing row instead of failing the insert.
        return "INSERT OR REPLACE INTO `simple_action` (`action_id`,`create_time`,`status`,`group_id`,`grouped_count`,`user_id`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SimpleActionEntity entity) {
        // Indexes 1 to 6 must follow the column order in the INSERT text; reordering either one
        // writes values into the wrong columns.
        statement.bindLong(1, entity.getActionId());
        statement.bindLong(2, entity.getCreateTime());
        statement.bindLong(3, entity.getStatus());
        statement.bindLong(4, entity.getGroupId());
        statement.bindLong(5, entity.getGroupedCount());
        statement.bindLong(6, entity.getUserId());
      }
    };
  }

  @Override
  public Object insertSimpleActions(final List<SimpleActionEntity> entities,
      final Continuation<? super Unit> $completion) {
    // The true flag marks the work as transactional for Room; the caller receives Unit once the
    // Callable returns.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // With the whole list in one transaction, an exception from any row skips
        // setTransactionSuccessful, so endTransaction rolls back every row of the call.
        __db.beginTransaction();
        try {
          __insertionAdapterOfSimpleActionEntity.insert(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on success and on failure; the transaction commits only if it was marked
          // successful.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertSimpleAction(final SimpleActionEntity entity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Uses the same transaction pattern as the list insert, for one row.
        __db.beginTransaction();
        try {
          __insertionAdapterOfSimpleActionEntity.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object querySimpleActions(final long actionId,
      final Continuation<? super List<SimpleActionEntity>> $completion) {
    final String _sql = "SELECT * FROM simple_action WHERE action_id=?";
    // Acquires a pooled statement with one argument slot; the finally block in the Callable
    // releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, actionId);
    // Lets cancellation of the coroutine interrupt the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs the read outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SimpleActionEntity>>() {
      @Override
      @NonNull
      public List<SimpleActionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          // Looks up column indexes once, before the loop; a missing column throws instead of
          // returning rows.
          final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "action_id");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfGroupedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "grouped_count");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          // Sizes the list to the row count; no matching rows gives an empty list, not null.
          final List<SimpleActionEntity> _result = new ArrayList<SimpleActionEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SimpleActionEntity _item;
            final long _tmpActionId;
            _tmpActionId = _cursor.getLong(_cursorIndexOfActionId);
            final int _tmpCreateTime;
            // create_time, status and grouped_count are read as int, and action_id, group_id and
            // user_id as long, matching the locals passed to the constructor.
            _tmpCreateTime = _cursor.getInt(_cursorIndexOfCreateTime);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpGroupId;
            _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            final int _tmpGroupedCount;
            _tmpGroupedCount = _cursor.getInt(_cursorIndexOfGroupedCount);
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            _item = new SimpleActionEntity(_tmpActionId,_tmpCreateTime,_tmpStatus,_tmpGroupId,_tmpGroupedCount,_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and then releasing the statement in finally returns the statement
          // to the pool even when mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column is bound and read as a number.
    return Collections.emptyList();
  }
}
