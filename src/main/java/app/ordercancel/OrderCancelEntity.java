/*
 * Marks an empty class as the Room entity for the spx_order_cancel table.
 */
package app.ordercancel;

import androidx.room.Entity;

@Entity(tableName = "spx_order_cancel")
public final class OrderCancelEntity {
}
