/*
 * Declares the database access for action_content rows. It offers a suspending batch insert that
 * overwrites conflicting rows and a suspending lookup of rows by a list of action ids, newest
 * create_time first.
 */
package actiondata;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import action.ActionContent;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

@Dao
public interface ActionContentDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Object insertActions(@NotNull List<ActionContent> actionEntityList, @NotNull Continuation<? super Unit> continuation);

    @Query("SELECT * FROM action_content WHERE action_id IN (:ids) ORDER BY create_time DESC")
    Object queryActionsByIds(@NotNull List<Long> ids, @NotNull Continuation<? super List<ActionContent>> continuation);
}
