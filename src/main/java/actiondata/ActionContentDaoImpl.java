/*
 * Implements the action_content access on top of a RoomDatabase. The constructor builds an insert
 * adapter whose bind method maps each ActionContent field to one of 25 statement slots, turning
 * list, IdInfo and RichContent fields into text through the converter fields and the boolean into
 * 1 or 0. insertActions runs that adapter inside one transaction, and queryActionsByIds builds an
 * IN query sized to the id list, then rebuilds each row into an ActionContent using the same
 * converters in reverse. Both methods suspend through the given Continuation via CoroutinesRoom.
 */
package actiondata;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalveren.foody.driver.ar.response.RichContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import action.ActionContent;
import actioninfo.IdInfo;
import db.converters.IdInfoConverters;
import db.converters.RichContentConverters;
import db.converters.StringListConverters;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ActionContentDaoImpl implements ActionContentDao {
  // Every statement and query here runs against this database, which also supplies the transaction
  // and the executors that CoroutinesRoom uses.
  public final RoomDatabase __db;

  // Holds one prepared insert that is rebound for each entity of a batch. Its bind slots and its
  // createQuery column list must stay in the same order.
  public final EntityInsertionAdapter<ActionContent> __insertionAdapterOfActionContent;

  // Converts the images and rich_images lists to and from stored text. The same instance serves
  // writing and reading, so whatever bind stores is read back through toStringList.
  public final StringListConverters __stringListConverters = new StringListConverters();

  // Turns IdInfo into the text stored in id_info and back again.
  public final IdInfoConverters __idInfoConverters = new IdInfoConverters();

  // Turns the rich_contents value into its stored text and back again.
  public final RichContentConverters __richContentConverters = new RichContentConverters();

  // Holds an UPDATE of read_status for one action_id.
  public final SharedSQLiteStatement __preparedStmtOfUpdateStatement;

  public ActionContentDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Slots are 1-based and follow the createQuery column list: slot 1 is action_id and slot 25 is
    // language. Adding a column means renumbering every later slot here and in the query text.
    this.__insertionAdapterOfActionContent = new EntityInsertionAdapter<ActionContent>(__db) {
      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final ActionContent value) {
        stmt.bindLong(1, value.getActionId());
        // Each nullable string is tested first and bound with bindNull when absent. Numeric fields
        // are bound directly.
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        stmt.bindLong(3, value.getActionRedirectType());
        // The converter's output is itself checked for null, so a list it turns into null is
        // stored as SQL NULL rather than as text.
        final String _tmp = __stringListConverters.fromStringList(value.getImages());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        stmt.bindLong(5, value.getCreateTime());
        stmt.bindLong(6, value.getActionType());
        if (value.getTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTitle());
        }
        stmt.bindLong(8, value.getItemCount());
        // IdInfo is stored in column 9 as its converter's text, with null stored as SQL NULL.
        final String _tmp_1 = __idInfoConverters.fromIdInfo(value.getIdInfo());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        if (value.getActionRedirectUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getActionRedirectUrl());
        }
        stmt.bindLong(11, value.getActionCate());
        if (value.getActionAppPath() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getActionAppPath());
        }
        if (value.getActionReactnativePath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getActionReactnativePath());
        }
        stmt.bindLong(14, value.getGroupId());
        stmt.bindLong(15, value.getGroupedCount());
        if (value.getAvatarImage() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAvatarImage());
        }
        if (value.getEldanor() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getEldanor());
        }
        if (value.getTraceId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTraceId());
        }
        final String _tmp_2 = __stringListConverters.fromStringList(value.getRichImages());
        if (_tmp_2 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_2);
        }
        if (value.getPcRedirectUrl() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getPcRedirectUrl());
        }
        stmt.bindLong(21, value.getStatus());
        if (value.getArBigBanner() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getArBigBanner());
        }
        // Rich contents go through their own converter into column 23, following the same null
        // rule as the other converted fields.
        final String _tmp_3 = __richContentConverters.fromRichContent(value.getRichContents());
        if (_tmp_3 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_3);
        }
        // SQLite has no boolean type, so read status is stored as 1 for true and 0 for false. The
        // query reads any non-zero value back as true.
        final int _tmp_4 = value.isReadStatus() ? 1 : 0;
        stmt.bindLong(24, _tmp_4);
        if (value.getLanguage() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getLanguage());
        }
      }

      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE means that a new row clashing with an existing key replaces the old row,
        // matching OnConflictStrategy.REPLACE on the interface. There are 25 placeholders, one per
        // bound slot.
        return "INSERT OR REPLACE INTO `action_content` (`action_id`,`content`,`action_redirect_type`,`images`,`create_time`,`action_type`,`title`,`item_count`,`id_info`,`action_redirect_url`,`action_cate`,`action_app_path`,`action_reactnative_path`,`group_id`,`grouped_count`,`avatar_image`,`eldanor`,`trace_id`,`rich_images`,`pc_redirect_url`,`status`,`ar_big_banner`,`rich_contents`,`read_status`,`language`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // The new read_status value binds to slot 1 and the action_id to slot 2, in the order of the
    // two placeholders.
    this.__preparedStmtOfUpdateStatement = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE action_content SET read_status =? WHERE action_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertActions(final List<ActionContent> actionEntityList,
      final Continuation<? super Unit> continuation) {
    // Passing true makes CoroutinesRoom run the callable as a transaction on Room's executor, so
    // the caller suspends instead of blocking its thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The whole list is written in one transaction. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row of the
        // batch, so the list is stored whole or not at all. An empty list commits an empty
        // transaction.
        __db.beginTransaction();
        try {
          __insertionAdapterOfActionContent.insert(actionEntityList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Placing endTransaction in finally closes the transaction even when insert throws, so
          // the database is not left inside an open transaction.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object queryActionsByIds(final List<Long> actionIdList,
      final Continuation<? super List<ActionContent>> continuation) {
    // SQL cannot bind a list to one parameter, so the IN list gets one placeholder per id. For ids
    // [5, 9, 12] the text becomes "... IN (?,?,?) ORDER BY create_time DESC" with three arguments.
    // An empty list yields "IN ()", which SQLite accepts and which matches no rows.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM action_content WHERE action_id IN (");
    final int _inputSize = actionIdList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY create_time DESC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Arguments are 1-based and bound in list order, so the id at list position i goes to slot i +
    // 1. A null id is bound as NULL, which never equals an action_id in an IN test. A duplicate id
    // adds no extra rows, because IN only tests membership.
    int _argIndex = 1;
    for (Long _item : actionIdList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The same cancellation signal goes to both the query and CoroutinesRoom.execute, so
    // cancelling the calling coroutine also cancels the running SQLite query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Passing false runs the read on Room's executor without wrapping it in a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ActionContent>>() {
      @Override
      @NonNull
      public List<ActionContent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
          // throws if a column is missing, so every name here must exist in the table that SELECT
          // * reads.
          final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "action_id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfActionRedirectType = CursorUtil.getColumnIndexOrThrow(_cursor, "action_redirect_type");
          final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "action_type");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfItemCount = CursorUtil.getColumnIndexOrThrow(_cursor, "item_count");
          final int _cursorIndexOfIdInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "id_info");
          final int _cursorIndexOfActionRedirectUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "action_redirect_url");
          final int _cursorIndexOfActionCate = CursorUtil.getColumnIndexOrThrow(_cursor, "action_cate");
          final int _cursorIndexOfActionAppPath = CursorUtil.getColumnIndexOrThrow(_cursor, "action_app_path");
          final int _cursorIndexOfActionReactnativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "action_reactnative_path");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfGroupedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "grouped_count");
          final int _cursorIndexOfAvatarImage = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_image");
          final int _cursorIndexOfEldanor = CursorUtil.getColumnIndexOrThrow(_cursor, "eldanor");
          final int _cursorIndexOfTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "trace_id");
          final int _cursorIndexOfRichImages = CursorUtil.getColumnIndexOrThrow(_cursor, "rich_images");
          final int _cursorIndexOfPcRedirectUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pc_redirect_url");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfArBigBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "ar_big_banner");
          final int _cursorIndexOfRichContents = CursorUtil.getColumnIndexOrThrow(_cursor, "rich_contents");
          final int _cursorIndexOfReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "read_status");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          // The list is presized to the row count and filled in cursor order, which keeps the
          // create_time descending order of the query.
          final List<ActionContent> _result = new ArrayList<ActionContent>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ActionContent _item;
            final long _tmpActionId;
            _tmpActionId = _cursor.getLong(_cursorIndexOfActionId);
            final String _tmpContent;
            // Each nullable text column is tested with isNull and mapped to null; otherwise it is
            // read as a string.
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final int _tmpActionRedirectType;
            _tmpActionRedirectType = _cursor.getInt(_cursorIndexOfActionRedirectType);
            final List<String> _tmpImages;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfImages)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfImages);
            }
            // The converter is called even when the stored text is NULL, so toStringList decides
            // what a missing images value becomes.
            _tmpImages = __stringListConverters.toStringList(_tmp);
            final int _tmpCreateTime;
            _tmpCreateTime = _cursor.getInt(_cursorIndexOfCreateTime);
            final int _tmpActionType;
            _tmpActionType = _cursor.getInt(_cursorIndexOfActionType);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final int _tmpItemCount;
            _tmpItemCount = _cursor.getInt(_cursorIndexOfItemCount);
            final IdInfo _tmpIdInfo;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIdInfo)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfIdInfo);
            }
            // Here too the converter receives a null text for a NULL column, so toIdInfo decides
            // the resulting value.
            _tmpIdInfo = __idInfoConverters.toIdInfo(_tmp_1);
            final String _tmpActionRedirectUrl;
            if (_cursor.isNull(_cursorIndexOfActionRedirectUrl)) {
              _tmpActionRedirectUrl = null;
            } else {
              _tmpActionRedirectUrl = _cursor.getString(_cursorIndexOfActionRedirectUrl);
            }
            final int _tmpActionCate;
            _tmpActionCate = _cursor.getInt(_cursorIndexOfActionCate);
            final String _tmpActionAppPath;
            if (_cursor.isNull(_cursorIndexOfActionAppPath)) {
              _tmpActionAppPath = null;
            } else {
              _tmpActionAppPath = _cursor.getString(_cursorIndexOfActionAppPath);
            }
            final String _tmpActionReactnativePath;
            if (_cursor.isNull(_cursorIndexOfActionReactnativePath)) {
              _tmpActionReactnativePath = null;
            } else {
              _tmpActionReactnativePath = _cursor.getString(_cursorIndexOfActionReactnativePath);
            }
            final long _tmpGroupId;
            _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            final int _tmpGroupedCount;
            _tmpGroupedCount = _cursor.getInt(_cursorIndexOfGroupedCount);
            final String _tmpAvatarImage;
            if (_cursor.isNull(_cursorIndexOfAvatarImage)) {
              _tmpAvatarImage = null;
            } else {
              _tmpAvatarImage = _cursor.getString(_cursorIndexOfAvatarImage);
            }
            final String _tmpEldanor;
            if (_cursor.isNull(_cursorIndexOfEldanor)) {
              _tmpEldanor = null;
            } else {
              _tmpEldanor = _cursor.getString(_cursorIndexOfEldanor);
            }
            final String _tmpTraceId;
            if (_cursor.isNull(_cursorIndexOfTraceId)) {
              _tmpTraceId = null;
            } else {
              _tmpTraceId = _cursor.getString(_cursorIndexOfTraceId);
            }
            final List<String> _tmpRichImages;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfRichImages)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfRichImages);
            }
            _tmpRichImages = __stringListConverters.toStringList(_tmp_2);
            final String _tmpPcRedirectUrl;
            if (_cursor.isNull(_cursorIndexOfPcRedirectUrl)) {
              _tmpPcRedirectUrl = null;
            } else {
              _tmpPcRedirectUrl = _cursor.getString(_cursorIndexOfPcRedirectUrl);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpArBigBanner;
            if (_cursor.isNull(_cursorIndexOfArBigBanner)) {
              _tmpArBigBanner = null;
            } else {
              _tmpArBigBanner = _cursor.getString(_cursorIndexOfArBigBanner);
            }
            final RichContent _tmpRichContents;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfRichContents)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfRichContents);
            }
            // A NULL rich_contents column is passed to toRichContent as null, which decides the
            // entity's value.
            _tmpRichContents = __richContentConverters.toRichContent(_tmp_3);
            final boolean _tmpReadStatus;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfReadStatus);
            // Any non-zero stored integer reads back as true, not only the 1 that bind writes.
            _tmpReadStatus = _tmp_4 != 0;
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            // The 25 values are passed by position, so their order must match the ActionContent
            // constructor's parameters.
            _item = new ActionContent(_tmpActionId,_tmpContent,_tmpActionRedirectType,_tmpImages,_tmpCreateTime,_tmpActionType,_tmpTitle,_tmpItemCount,_tmpIdInfo,_tmpActionRedirectUrl,_tmpActionCate,_tmpActionAppPath,_tmpActionReactnativePath,_tmpGroupId,_tmpGroupedCount,_tmpAvatarImage,_tmpEldanor,_tmpTraceId,_tmpRichImages,_tmpPcRedirectUrl,_tmpStatus,_tmpArBigBanner,_tmpRichContents,_tmpReadStatus,_tmpLanguage);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the statement in finally frees both on success, on an
          // exception and on cancellation. release hands the RoomSQLiteQuery back to Room's shared
          // pool, so _statement must not be touched afterward.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty list because the three converters this class uses are created directly as its
  // own fields.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
