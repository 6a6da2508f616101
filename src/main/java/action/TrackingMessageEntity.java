/*
 * Declares a Room entity mapped to the tracking_message table, with no fields.
 */
package action;

import androidx.room.Entity;

@Entity(tableName = "tracking_message")
public final class TrackingMessageEntity {}
