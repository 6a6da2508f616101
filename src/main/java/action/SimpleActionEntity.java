/*
 * Holds one immutable row of the Room table simple_action: an action id used as the primary key,
 * an int create time and status, a group id with a grouped count, and a user id. Values are set
 * only through the constructor, and instances compare by value over all six columns.
 */
package action;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import org.jetbrains.annotations.NotNull;

@Entity(tableName = "simple_action")
public final class SimpleActionEntity {
    @ColumnInfo(name = "action_id")
    @PrimaryKey(autoGenerate = false)
    public final long actionId;
    @ColumnInfo(name = "create_time")
    public final int createTime;
    @ColumnInfo(name = "status")
    public final int status;
    @ColumnInfo(name = "group_id")
    public final long groupId;
    @ColumnInfo(name = "grouped_count")
    public final int groupedCount;
    @ColumnInfo(name = "user_id")
    public final long userId;

    public SimpleActionEntity(long actionId, int createTime, int status, long groupId, int groupedCount, long userId) {
        this.actionId = actionId;
        this.createTime = createTime;
        this.status = status;
        this.groupId = groupId;
        this.groupedCount = groupedCount;
        this.userId = userId;
    }

    public final long getActionId() {
        return actionId;
    }

    public final int getCreateTime() {
        return createTime;
    }

    public final long getGroupId() {
        return groupId;
    }

    public final int getGroupedCount() {
        return groupedCount;
    }

    public final int getStatus() {
        return status;
    }

    /**
     * Two instances are equal only when all six column values match, so rows with the same key but
     * a different status are unequal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SimpleActionEntity)) {
            return false;
        } else {
            SimpleActionEntity that = (SimpleActionEntity) other;
            if (this.actionId != that.actionId) {
                return false;
            } else if (this.createTime != that.createTime) {
                return false;
            } else if (this.status != that.status) {
                return false;
            } else if (this.groupId != that.groupId) {
                return false;
            } else if (this.groupedCount != that.groupedCount) {
                return false;
            } else {
                return this.userId == that.userId;
            }
        }
    }

    public final long getUserId() {
        return this.userId;
    }

    /**
     * Folds the six fields with the usual 31 multiplier, in the same order equals compares them;
     * for example, actionId 1 with every other field 0 gives 31^5 = 28629151.
     */
    @Override
    public int hashCode() {
        return ((((Long.hashCode(this.actionId) * 31 + createTime) * 31 + status) * 31 + Long.hashCode(this.groupId)) * 31 + groupedCount) * 31 + Long.hashCode(this.userId);
    }

    @Override
    @NotNull
    public String toString() {
        return "SimpleActionDaoData(action_id=" + actionId + ", create_time=" + createTime + ", status=" + status + ", group_id=" + groupId + ", grouped_count=" + groupedCount + ", user_id=" + userId + ")";
    }
}
