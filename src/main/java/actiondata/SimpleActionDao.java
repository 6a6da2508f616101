/*
 * Declares suspending access to simple_action rows. It has a batch insert and a single insert,
 * both overwriting any conflicting row, and a lookup that returns as a list every row whose
 * action_id equals the given id.
 */
package actiondata;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import action.SimpleActionEntity;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

@Dao
public interface SimpleActionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Object insertSimpleActions(@NotNull List<SimpleActionEntity> actions, @NotNull Continuation<? super Unit> continuation);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Object insertSimpleAction(@NotNull SimpleActionEntity simpleActionEntity, @NotNull Continuation<? super Unit> continuation);

    @Query("SELECT * FROM simple_action WHERE action_id=:actionId")
    Object querySimpleActions(long actionId, @NotNull Continuation<? super List<SimpleActionEntity>> continuation);
}
