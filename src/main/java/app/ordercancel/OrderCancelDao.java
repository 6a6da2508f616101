package app.ordercancel;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import app.order.dao.OrderCancelTableItem;

/**
 * Room DAO of UserDB's order_cancel table: the order cancellations kept until their dialog has shown
 * (status 0 not shown yet, 1 shown), keyed by deliveryId.
 */
@Dao
public interface OrderCancelDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(OrderCancelTableItem item);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<OrderCancelTableItem> items);

    /** The rows with this status created after time. */
    @Query("SELECT * FROM order_cancel WHERE status = :status AND create_time > :time")
    List<OrderCancelTableItem> findByStatusAndCreateTimeAfter(int status, long time);

    @Query("UPDATE order_cancel SET status = :status WHERE deliveryId = :deliveryId")
    void updateStatus(String deliveryId, int status);
}
