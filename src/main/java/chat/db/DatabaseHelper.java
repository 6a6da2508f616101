package chat.db;

import android.content.Context;
import android.text.TextUtils;

import com.litesuits.orm.db.model.ConflictAlgorithm;

import df.b_2;

import ff.d_2;
import ff.g;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Only close and isClosed are synchronized. The query and write methods take no lock.
 */
public class DatabaseHelper {

   public cf.a_2 database = null;

   public DatabaseHelper(Context context, String db_name, g.a_2 db_upgrade_callback, boolean auto_close) {
      // A null or empty name falls back to the default file name.
      String name = TextUtils.isEmpty(db_name) ? "sz_shopee.db" : db_name;
      // The application context keeps the helper from holding on to an Activity.
      b_2 config = new b_2(context.getApplicationContext(), name);
      config.d = 1;
      config.e = db_upgrade_callback;
      // auto_close selects which factory builds the database.
      database = auto_close ? cf.a_2.g(config) : cf.a_2.h(config);
   }

   public DatabaseHelper(Context context, String db_name) {
      this(context, db_name, null, false);
   }

   public synchronized void close() {
      if (database != null) database.i();
      database = null;
   }


   public synchronized boolean isClosed() {
      return database == null;
   }

   public <T> long count(Class<T> table) {
      return database.k(table);
   }

   public <T> ArrayList<T> query(d_2<T> builder) {
      return database.d(builder);
   }

   public <T> int delete(Collection<T> list) {
      return database.delete(list);
   }

   public <T> int saveAll(Collection<T> list) {
      // Both writes use ABORT, so a constraint conflict fails the statement instead of replacing
      // rows.
      return database.b(list, ConflictAlgorithm.Abort);
   }

   public <T> long insert(T entity) {
      return database.a(entity, ConflictAlgorithm.Abort);
   }

}
