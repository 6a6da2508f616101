package app.ordercancel;

import androidx.room.Dao;

/**
 * Room DAO that declares no queries or other database operations.
 */
@Dao
public interface OrderCancelDao {
}
