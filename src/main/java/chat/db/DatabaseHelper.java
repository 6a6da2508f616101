/*
 * Wraps a LiteOrm database. The constructor opens it with an optional upgrade listener, and the
 * other methods pass counts, queries, deletes and inserts straight through. close drops the
 * instance, after which isClosed reports true.
 */
package chat.db;

import android.content.Context;
import android.text.TextUtils;

import com.litesuits.orm.db.model.ConflictAlgorithm;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.SQLiteHelper;

import java.util.ArrayList;
import java.util.Collection;

public class DatabaseHelper {

   public LiteOrm database = null;

   public DatabaseHelper(Context context, String db_name, SQLiteHelper.OnUpdateListener db_upgrade_callback, boolean auto_close) {
      // A null or empty name falls back to the default database file.
      String name = TextUtils.isEmpty(db_name) ? "sz_shopee.db" : db_name;
      DataBaseConfig config = new DataBaseConfig(context.getApplicationContext(), name);
      config.dbVersion = 1;
      config.onUpdateListener = db_upgrade_callback;
      // true gives a cascade instance and false a single instance; the two-argument constructor
      // passes false and no listener.
      database = auto_close ? LiteOrm.newCascadeInstance(config) : LiteOrm.newSingleInstance(config);
   }

   public DatabaseHelper(Context context, String db_name) {
      this(context, db_name, null, false);
   }

   public synchronized void close() {
      if (database != null) database.close();
      database = null;
   }


   public synchronized boolean isClosed() {
      return database == null;
   }

   /**
    * After close, database is null, so this call and the calls below throw NullPointerException.
    */
   public <T> long count(Class<T> table) {
      return database.queryCount(table);
   }

   public <T> ArrayList<T> query(QueryBuilder<T> builder) {
      return database.query(builder);
   }

   public <T> int delete(Collection<T> list) {
      return database.delete(list);
   }

   /**
    * Abort makes a constraint conflict fail the insert instead of replacing the existing row.
    */
   public <T> int saveAll(Collection<T> list) {
      return database.insert(list, ConflictAlgorithm.Abort);
   }

   public <T> long insert(T entity) {
      return database.insert(entity, ConflictAlgorithm.Abort);
   }

}
