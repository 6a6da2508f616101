/*
 * Implements AnnouncementDao on a RoomDatabase. insert binds a record's id and create time into a
 * cached INSERT OR REPLACE statement inside a transaction. findExistingIds builds an IN query with
 * one placeholder per id and reads back the first column of each row.
 */
package announcement.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AnnouncementDaoImpl implements AnnouncementDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<AnnouncementRecordDaoData> __insertionAdapterOfAnnouncementRecord;

  public final SharedSQLiteStatement __preparedStmtOfDeleteStatement;

  public AnnouncementDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnnouncementRecord = new EntityInsertionAdapter<AnnouncementRecordDaoData>(__db) {
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AnnouncementRecordDaoData entity) {
        // Bind indexes follow the column order in createQuery: 1 is id and 2 is create_time. A
        // record whose id already exists replaces that row.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getCreateTime());
      }

      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `announcement` (`id`,`create_time`) VALUES (?,?)";
      }
    };
    this.__preparedStmtOfDeleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM announcement WHERE create_time<?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final AnnouncementRecordDaoData record) {
    // The explicit transaction commits only if setTransactionSuccessful runs before
    // endTransaction, so an insert that throws is rolled back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnnouncementRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> findExistingIds(final List<Long> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT id FROM announcement WHERE id IN (");
    final int _inputSize = ids.size();
    // Appends one "?" per id, so three ids give "IN (?,?,?)" and an empty list gives "IN ()".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite bind indexes start at 1 and follow list order; null ids are bound as SQL NULL.
    int _argIndex = 1;
    for (Long _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    // Ids missing from the table are simply absent from the result. Duplicate input ids do not
    // duplicate rows, because each matching row is returned once.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _item_1;
        if (_cursor.isNull(0)) {
          _item_1 = null;
        } else {
          _item_1 = _cursor.getLong(0);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
