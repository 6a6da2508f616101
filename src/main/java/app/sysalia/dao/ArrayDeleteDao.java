/*
 * Generic Room DAO contract that deletes a batch of entities in one @Delete call, written as a
 * suspend-style method that takes a Continuation.
 */
package app.sysalia.dao;

import androidx.room.Delete;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

public abstract interface ArrayDeleteDao <T> {
    @Delete
    public abstract Object deleteAll(@NotNull T[] entities, @NotNull Continuation <? super Unit> continuation);
}
