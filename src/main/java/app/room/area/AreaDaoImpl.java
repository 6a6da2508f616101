/*
 * Implements AreaDao on a RoomDatabase. The constructor builds an insertion adapter that holds the
 * INSERT OR REPLACE statement and the rules for binding Area fields to it. insert runs that
 * adapter inside a transaction, and getAll runs a query and maps each cursor row back to an Area.
 * Both methods hand their work to CoroutinesRoom.execute, which runs the Callable and resumes the
 * given Continuation with its result.
 */
package app.room.area;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalveren.foody.driver.user.model.Area;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AreaDaoImpl implements AreaDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Area> __insertionAdapterOfArea;

  public AreaDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The adapter is built once per DAO and reused for every insert, so the statement text and
    // binding rules live in one place.
    this.__insertionAdapterOfArea = new EntityInsertionAdapter<Area>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `area` (`id`,`area_name`,`area_status`,`timezone`) VALUES (?,?,?,?)";
      }

      // Placeholders are 1-based and follow the column order in createQuery. The three string
      // fields bind SQL NULL when null, while area_status is a primitive int and is always bound
      // as a long.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Area value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getArea_name() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getArea_name());
        }
        statement.bindLong(3, value.getArea_status());
        if (value.getTimezone() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getTimezone());
        }
      }
    };
  }

  @Override
  public Object insert(final Area item, final Continuation<? super Unit> $completion) {
    // The true argument marks this work as a write run in a transaction context, unlike getAll,
    // which passes false.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped, so endTransaction in the finally
        // block rolls the insert back instead of committing it.
        __db.beginTransaction();
        try {
          __insertionAdapterOfArea.insert(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(final Continuation<? super List<Area>> $completion) {
    final String _sql = "SELECT * FROM area";
    // The argument count is 0 because the SQL has no placeholders. The pooled statement is
    // returned by release in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cancellation signal lets a cancelled coroutine abort the running query rather than
    // waiting for it to finish.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Area>>() {
      @Override
      @Nullable
      public List<Area> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          // Column indexes are looked up once by name before the loop, and the lookup throws if
          // the result lacks a column instead of reading the wrong one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAreaName = CursorUtil.getColumnIndexOrThrow(_cursor, "area_name");
          final int _cursorIndexOfAreaStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "area_status");
          final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
          // The list is presized to the row count, so an empty table yields an empty list rather
          // than null.
          final List<Area> _result = new ArrayList<Area>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Area _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpArea_name;
            if (_cursor.isNull(_cursorIndexOfAreaName)) {
              _tmpArea_name = null;
            } else {
              _tmpArea_name = _cursor.getString(_cursorIndexOfAreaName);
            }
            final int _tmpArea_status;
            _tmpArea_status = _cursor.getInt(_cursorIndexOfAreaStatus);
            final String _tmpTimezone;
            if (_cursor.isNull(_cursorIndexOfTimezone)) {
              _tmpTimezone = null;
            } else {
              _tmpTimezone = _cursor.getString(_cursorIndexOfTimezone);
            }
            _item = new Area(_tmpId,_tmpArea_name,_tmpArea_status,_tmpTimezone);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the statement in finally keeps both from leaking when
          // mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Area needs no type converters, since every column maps straight to a string or int.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
