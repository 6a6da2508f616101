/*
 * Declares a Room data access interface for Area rows whose methods take a Continuation: insert
 * replaces any row with a conflicting key, and getAll reads every row of the area table.
 */
package app.room.area;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dalveren.foody.driver.user.model.Area;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

@Dao
public interface AreaDao {

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public Object insert(@NotNull Area item, @NotNull Continuation<? super Unit> $completion);

  @Query("SELECT * FROM area")
  public Object getAll(@NotNull Continuation<? super List<Area>> $completion);
}
