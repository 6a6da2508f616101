/*
 * Implements the order video DAO on Room. The constructor defines one insertion adapter and three
 * reusable statements, and each suspend method wraps its work in a Callable passed to
 * CoroutinesRoom.execute with the Kotlin continuation. Writes ask for transaction mode, open a
 * transaction themselves and commit only after the statement succeeds. Reads run without a
 * transaction, can be cancelled, and map each cursor row into an OrderVideoEntity, returning a
 * list. Rows are found by delivery order id or local video file path, and remote upload results
 * are written back by video path.
 */
package app.video2;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class OrderVideoDaoImpl implements VideoDao {
  /**
   * The database that every statement here is compiled against and every transaction is begun on.
   */
  public final RoomDatabase __db;

  /**
   * Builds and binds the upsert for one OrderVideoEntity; it is created once here and used by
   * insertVideo.
   */
  public final EntityInsertionAdapter<OrderVideoEntity> __insertionAdapterOfOrderVideoEntity;

  /**
   * Shared compiled statements are acquired before binding and released in a finally block,
   * because Room reuses the cached compiled statement only after release; without release, each
   * acquire compiles a new one.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByDeliveryOrder;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByVideoPath;

  public final SharedSQLiteStatement __preparedStmtOfUpdateVideoUrls;

  /**
   * SQL is only defined here, not run; each statement is compiled when it is first acquired.
   */
  public OrderVideoDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrderVideoEntity = new EntityInsertionAdapter<OrderVideoEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which leaves the key for SQLite to assign if id
        // is the integer primary key; any other id is written as given, and OR REPLACE overwrites
        // a conflicting row, so id 7 replaces row 7.
        return "INSERT OR REPLACE INTO `order_video` (`id`,`deliveryOrderId`,`videoFilePath`,`coverFilePath`,`remoteVideoUrl`,`vid`,`remoteCoverUrl`,`durationMills`,`sizeMb`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final OrderVideoEntity entity) {
        // Parameter indices 1 to 9 follow the column list in the query; string fields bind NULL
        // explicitly when null, because bindString does not accept null.
        statement.bindLong(1, entity.getId());
        if (entity.getDeliveryOrderId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDeliveryOrderId());
        }
        if (entity.getVideoFilePath() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getVideoFilePath());
        }
        if (entity.getCoverFilePath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCoverFilePath());
        }
        if (entity.getRemoteVideoUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getRemoteVideoUrl());
        }
        if (entity.getVid() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getVid());
        }
        if (entity.getRemoteCoverUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getRemoteCoverUrl());
        }
        // Duration and size are primitives, so they are bound without a null check; sizeMb is
        // stored as a double.
        statement.bindLong(8, entity.getDurationMills());
        statement.bindDouble(9, entity.getSizeMb());
      }
    };
    this.__preparedStmtOfDeleteByDeliveryOrder = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM order_video WHERE deliveryOrderId = ?";
        return _query;
      }
    };
    // Removes every row with the given local video path, however many rows share it.
    this.__preparedStmtOfDeleteByVideoPath = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM order_video WHERE videoFilePath = ?";
        return _query;
      }
    };
    // Writes the remote video URL, vid and remote cover URL onto every row whose local video path
    // matches; parameter 4 is the path.
    this.__preparedStmtOfUpdateVideoUrls = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE order_video SET remoteVideoUrl = ?, vid = ?, remoteCoverUrl = ? WHERE videoFilePath = ?";
        return _query;
      }
    };
  }

  /**
   * This DAO uses no type converters, so Room receives an empty list.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public String getCoverDirPath() {
    // These overrides forward to VideoDao's own default methods.
    return VideoDao.super.getCoverDirPath();
  }

  @Override
  public String getVideoDirPath() {
    return VideoDao.super.getVideoDirPath();
  }

  @Override
  public Object deleteVideoRecordsByDeliveryOrderId(final String deliveryOrderId,
      final Continuation<? super Unit> arg1) {
    return VideoDao.super.deleteVideoRecordsByDeliveryOrderId(deliveryOrderId, arg1);
  }

  @Override
  public Object purgeByOrderIds(final List<String> remaining, final Continuation<? super Unit> arg1) {
    return VideoDao.super.purgeByOrderIds(remaining, arg1);
  }

  @Override
  public Object deleteVideoRecord(final String videoPath, final Continuation<? super Unit> arg1) {
    return VideoDao.super.deleteVideoRecord(videoPath, arg1);
  }

  @Override
  public Object insertVideo(final OrderVideoEntity video,
      final Continuation<? super Unit> continuation) {
    // Passing true makes CoroutinesRoom run the Callable on Room's transaction executor and
    // suspend the caller until it finishes; every write below follows the same pattern.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The insert is committed only if setTransactionSuccessful is reached; an exception from
        // the adapter skips that call, so endTransaction rolls back.
        __db.beginTransaction();
        try {
          // The adapter acquires its own shared statement, binds the entity, executes the insert
          // and releases the statement itself.
          __insertionAdapterOfOrderVideoEntity.insert(video);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteByDeliveryOrderId(final String deliveryOrderId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Binding happens before the transaction opens. A null id binds NULL, and because = NULL
        // is never true in SQL, the delete then removes nothing.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByDeliveryOrder.acquire();
        if (deliveryOrderId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, deliveryOrderId);
        }
        // The nested finally blocks end the transaction first and then release the shared
        // statement, so the statement is returned even if beginTransaction throws.
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByDeliveryOrder.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteByDeliveryOrderIds(final List<String> activeIds,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Deletes the rows whose deliveryOrderId is NOT in activeIds, so activeIds is the set of
        // ids to keep; for example, ["A","B"] builds NOT IN (?,?).
        _stringBuilder.append("DELETE FROM order_video WHERE deliveryOrderId NOT IN (");
        // An empty list builds NOT IN (), which SQLite accepts and evaluates as true, so every row
        // is deleted.
        final int _inputSize = activeIds.size();
        // Appends one comma-separated ? per element; a list larger than SQLite's host-parameter
        // limit makes compileStatement fail.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // This statement is compiled fresh rather than shared because its text changes with the
        // list length.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Placeholders are bound in list order from index 1. A null element makes NOT IN yield
        // NULL instead of true for unmatched rows, so none of those rows are deleted; rows whose
        // own deliveryOrderId is NULL are also kept whenever the list is non-empty.
        for (String _item : activeIds) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // close runs after endTransaction, so the one-off statement is freed on both success and
          // failure.
          _stmt.close();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteByVideoFilePath(final String videoPath,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Uses the same acquire, bind, transaction and release order as deleteByDeliveryOrderId; a
        // null path matches no rows.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByVideoPath.acquire();
        if (videoPath == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, videoPath);
        }
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByVideoPath.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object updateRemoteInfoByVideoPath(final String videoPath, final String remoteVideoUrl,
      final String vid, final String remoteCoverUrl, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Arguments bind in SET order and then the WHERE path: url, vid, cover, path. A null url,
        // vid or cover stores NULL in that column and clears any earlier value.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVideoUrls.acquire();
        if (remoteVideoUrl == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, remoteVideoUrl);
        }
        if (vid == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, vid);
        }
        if (remoteCoverUrl == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindString(3, remoteCoverUrl);
        }
        // A null videoPath updates nothing, because = NULL never matches.
        if (videoPath == null) {
          _stmt.bindNull(4);
        } else {
          _stmt.bindString(4, videoPath);
        }
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateVideoUrls.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllVideos(final Continuation<? super List<OrderVideoEntity>> continuation) {
    // Reads the whole table with no ordering clause, so row order is whatever SQLite returns.
    final String _sql = "SELECT * FROM order_video";
    // RoomSQLiteQuery objects come from a pool keyed by argument count, here 0; the release in the
    // finally block below returns this one.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets CoroutinesRoom cancel the running query when the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Passing false runs the read without a transaction, on Room's query executor.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<OrderVideoEntity>>() {
      @Override
      @Nullable
      public List<OrderVideoEntity> call() throws Exception {
        // With maybeCopy false, DBUtil.query returns the live cursor, which the finally block
        // closes.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          // Column positions are resolved by name once, before the loop; getColumnIndexOrThrow
          // throws if the result lacks any of these nine columns.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDeliveryOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryOrderId");
          final int _cursorIndexOfVideoFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoFilePath");
          final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
          final int _cursorIndexOfRemoteVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteVideoUrl");
          final int _cursorIndexOfVid = CursorUtil.getColumnIndexOrThrow(_cursor, "vid");
          final int _cursorIndexOfRemoteCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteCoverUrl");
          final int _cursorIndexOfDurationMills = CursorUtil.getColumnIndexOrThrow(_cursor, "durationMills");
          final int _cursorIndexOfSizeMb = CursorUtil.getColumnIndexOrThrow(_cursor, "sizeMb");
          // getCount presizes the list; an empty table yields an empty list, never null.
          final List<OrderVideoEntity> _result = new ArrayList<OrderVideoEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OrderVideoEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpDeliveryOrderId;
            // Each of the six text columns is checked with isNull so that SQL NULL becomes a Java
            // null; id, duration and size are read without a check.
            if (_cursor.isNull(_cursorIndexOfDeliveryOrderId)) {
              _tmpDeliveryOrderId = null;
            } else {
              _tmpDeliveryOrderId = _cursor.getString(_cursorIndexOfDeliveryOrderId);
            }
            final String _tmpVideoFilePath;
            if (_cursor.isNull(_cursorIndexOfVideoFilePath)) {
              _tmpVideoFilePath = null;
            } else {
              _tmpVideoFilePath = _cursor.getString(_cursorIndexOfVideoFilePath);
            }
            final String _tmpCoverFilePath;
            if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
              _tmpCoverFilePath = null;
            } else {
              _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
            }
            final String _tmpRemoteVideoUrl;
            if (_cursor.isNull(_cursorIndexOfRemoteVideoUrl)) {
              _tmpRemoteVideoUrl = null;
            } else {
              _tmpRemoteVideoUrl = _cursor.getString(_cursorIndexOfRemoteVideoUrl);
            }
            final String _tmpVid;
            if (_cursor.isNull(_cursorIndexOfVid)) {
              _tmpVid = null;
            } else {
              _tmpVid = _cursor.getString(_cursorIndexOfVid);
            }
            final String _tmpRemoteCoverUrl;
            if (_cursor.isNull(_cursorIndexOfRemoteCoverUrl)) {
              _tmpRemoteCoverUrl = null;
            } else {
              _tmpRemoteCoverUrl = _cursor.getString(_cursorIndexOfRemoteCoverUrl);
            }
            final long _tmpDurationMills;
            _tmpDurationMills = _cursor.getLong(_cursorIndexOfDurationMills);
            final double _tmpSizeMb;
            _tmpSizeMb = _cursor.getDouble(_cursorIndexOfSizeMb);
            // Constructor arguments follow the table's column order, the same order the insertion
            // adapter binds them in.
            _item = new OrderVideoEntity(_tmpId,_tmpDeliveryOrderId,_tmpVideoFilePath,_tmpCoverFilePath,_tmpRemoteVideoUrl,_tmpVid,_tmpRemoteCoverUrl,_tmpDurationMills,_tmpSizeMb);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled query is released, so the query goes back to
          // the pool only after it is no longer read.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getVideosByDeliveryOrderId(final String deliveryOrderId,
      final Continuation<? super List<OrderVideoEntity>> continuation) {
    // The argument is bound here on the caller's thread, and the query runs later inside the
    // Callable. A null id binds NULL, which never matches, so the result is empty.
    final String _sql = "SELECT * FROM  order_video WHERE deliveryOrderId = ?";
    // The query has one argument slot, for the delivery order id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (deliveryOrderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deliveryOrderId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<OrderVideoEntity>>() {
      @Override
      @Nullable
      public List<OrderVideoEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDeliveryOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryOrderId");
          final int _cursorIndexOfVideoFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoFilePath");
          final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
          final int _cursorIndexOfRemoteVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteVideoUrl");
          final int _cursorIndexOfVid = CursorUtil.getColumnIndexOrThrow(_cursor, "vid");
          final int _cursorIndexOfRemoteCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteCoverUrl");
          final int _cursorIndexOfDurationMills = CursorUtil.getColumnIndexOrThrow(_cursor, "durationMills");
          final int _cursorIndexOfSizeMb = CursorUtil.getColumnIndexOrThrow(_cursor, "sizeMb");
          // Collects every row of the given delivery order, mapped the same way as in
          // getAllVideos; no matching rows gives an empty list.
          final List<OrderVideoEntity> _result = new ArrayList<OrderVideoEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OrderVideoEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpDeliveryOrderId;
            if (_cursor.isNull(_cursorIndexOfDeliveryOrderId)) {
              _tmpDeliveryOrderId = null;
            } else {
              _tmpDeliveryOrderId = _cursor.getString(_cursorIndexOfDeliveryOrderId);
            }
            final String _tmpVideoFilePath;
            if (_cursor.isNull(_cursorIndexOfVideoFilePath)) {
              _tmpVideoFilePath = null;
            } else {
              _tmpVideoFilePath = _cursor.getString(_cursorIndexOfVideoFilePath);
            }
            final String _tmpCoverFilePath;
            if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
              _tmpCoverFilePath = null;
            } else {
              _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
            }
            final String _tmpRemoteVideoUrl;
            if (_cursor.isNull(_cursorIndexOfRemoteVideoUrl)) {
              _tmpRemoteVideoUrl = null;
            } else {
              _tmpRemoteVideoUrl = _cursor.getString(_cursorIndexOfRemoteVideoUrl);
            }
            final String _tmpVid;
            if (_cursor.isNull(_cursorIndexOfVid)) {
              _tmpVid = null;
            } else {
              _tmpVid = _cursor.getString(_cursorIndexOfVid);
            }
            final String _tmpRemoteCoverUrl;
            if (_cursor.isNull(_cursorIndexOfRemoteCoverUrl)) {
              _tmpRemoteCoverUrl = null;
            } else {
              _tmpRemoteCoverUrl = _cursor.getString(_cursorIndexOfRemoteCoverUrl);
            }
            final long _tmpDurationMills;
            _tmpDurationMills = _cursor.getLong(_cursorIndexOfDurationMills);
            final double _tmpSizeMb;
            _tmpSizeMb = _cursor.getDouble(_cursorIndexOfSizeMb);
            _item = new OrderVideoEntity(_tmpId,_tmpDeliveryOrderId,_tmpVideoFilePath,_tmpCoverFilePath,_tmpRemoteVideoUrl,_tmpVid,_tmpRemoteCoverUrl,_tmpDurationMills,_tmpSizeMb);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getVideosByVideoFilePath(final String videoPath,
      final Continuation<? super List<OrderVideoEntity>> continuation) {
    // Returns every row whose local video path equals videoPath; a null path yields an empty list.
    final String _sql = "SELECT * FROM order_video WHERE videoFilePath = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (videoPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, videoPath);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs the same cancellable, non-transactional read as the other two queries.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<OrderVideoEntity>>() {
      @Override
      @Nullable
      public List<OrderVideoEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDeliveryOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryOrderId");
          final int _cursorIndexOfVideoFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoFilePath");
          final int _cursorIndexOfCoverFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverFilePath");
          final int _cursorIndexOfRemoteVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteVideoUrl");
          final int _cursorIndexOfVid = CursorUtil.getColumnIndexOrThrow(_cursor, "vid");
          final int _cursorIndexOfRemoteCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteCoverUrl");
          final int _cursorIndexOfDurationMills = CursorUtil.getColumnIndexOrThrow(_cursor, "durationMills");
          final int _cursorIndexOfSizeMb = CursorUtil.getColumnIndexOrThrow(_cursor, "sizeMb");
          final List<OrderVideoEntity> _result = new ArrayList<OrderVideoEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OrderVideoEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpDeliveryOrderId;
            if (_cursor.isNull(_cursorIndexOfDeliveryOrderId)) {
              _tmpDeliveryOrderId = null;
            } else {
              _tmpDeliveryOrderId = _cursor.getString(_cursorIndexOfDeliveryOrderId);
            }
            final String _tmpVideoFilePath;
            if (_cursor.isNull(_cursorIndexOfVideoFilePath)) {
              _tmpVideoFilePath = null;
            } else {
              _tmpVideoFilePath = _cursor.getString(_cursorIndexOfVideoFilePath);
            }
            final String _tmpCoverFilePath;
            if (_cursor.isNull(_cursorIndexOfCoverFilePath)) {
              _tmpCoverFilePath = null;
            } else {
              _tmpCoverFilePath = _cursor.getString(_cursorIndexOfCoverFilePath);
            }
            final String _tmpRemoteVideoUrl;
            if (_cursor.isNull(_cursorIndexOfRemoteVideoUrl)) {
              _tmpRemoteVideoUrl = null;
            } else {
              _tmpRemoteVideoUrl = _cursor.getString(_cursorIndexOfRemoteVideoUrl);
            }
            final String _tmpVid;
            if (_cursor.isNull(_cursorIndexOfVid)) {
              _tmpVid = null;
            } else {
              _tmpVid = _cursor.getString(_cursorIndexOfVid);
            }
            final String _tmpRemoteCoverUrl;
            if (_cursor.isNull(_cursorIndexOfRemoteCoverUrl)) {
              _tmpRemoteCoverUrl = null;
            } else {
              _tmpRemoteCoverUrl = _cursor.getString(_cursorIndexOfRemoteCoverUrl);
            }
            final long _tmpDurationMills;
            _tmpDurationMills = _cursor.getLong(_cursorIndexOfDurationMills);
            final double _tmpSizeMb;
            _tmpSizeMb = _cursor.getDouble(_cursorIndexOfSizeMb);
            _item = new OrderVideoEntity(_tmpId,_tmpDeliveryOrderId,_tmpVideoFilePath,_tmpCoverFilePath,_tmpRemoteVideoUrl,_tmpVid,_tmpRemoteCoverUrl,_tmpDurationMills,_tmpSizeMb);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
