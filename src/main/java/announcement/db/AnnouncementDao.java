/*
 * Room data-access contract for the announcement table: it upserts one record and reports which of
 * the given ids already exist as rows.
 */
package announcement.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@Dao
public interface AnnouncementDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@NotNull AnnouncementRecordDaoData record);

    @Query("SELECT id FROM announcement WHERE id IN (:ids)")
    @NotNull
    List<Long> findExistingIds(@NotNull List<Long> ids);
}
