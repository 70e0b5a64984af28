/*
 * Gives access to recover_path_setting rows through Kotlin suspend functions, which Java sees as
 * taking a trailing Continuation and returning Object. It also offers a Flow that re-emits the
 * full list whenever the table changes.
 */
package com.dravorix.data.database.dao;

import com.dravorix.data.model.RecoverPathEntity;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface RecoverPathDao {
    Object clearLastSelected(Continuation<? super Unit> continuation);

    Flow<List<RecoverPathEntity>> getAllRecoverPaths();

    Object getLastSelectedPath(Continuation<? super RecoverPathEntity> continuation);

    Object insertRecoverPath(RecoverPathEntity recoverPathEntity, Continuation<? super Long> continuation);

    Object updateLastSelected(String path, Continuation<? super Integer> continuation);
}
