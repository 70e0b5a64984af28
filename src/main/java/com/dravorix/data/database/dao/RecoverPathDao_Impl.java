/*
 * Runs the recover_path_setting queries of RecoverPathDao against Room. The constructor prepares
 * one insert adapter and two reusable update statements. Each suspend method wraps its work in a
 * Callable, which CoroutinesRoom.execute runs away from the caller's thread before resuming the
 * continuation with the result. Every write runs in its own transaction and releases its pooled
 * statement in a finally block. getAllRecoverPaths returns a Flow that re-runs its query whenever
 * the table is invalidated, while getLastSelectedPath reads a single flagged row once.
 */
package com.dravorix.data.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dravorix.data.model.RecoverPathEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class RecoverPathDao_Impl implements RecoverPathDao {
    public final RoomDatabase __db;
    /**
     * Inserts use INSERT OR REPLACE, so inserting a path that is already present replaces that
     * row, including its createTime and isLastSelected values.
     */
    public final EntityInsertionAdapter<RecoverPathEntity> __insertionAdapterOfRecoverPathEntity;
    public final SharedSQLiteStatement __preparedStmtOfClearLastSelected;
    public final SharedSQLiteStatement __preparedStmtOfUpdateLastSelected;

    public RecoverPathDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfRecoverPathEntity = new EntityInsertionAdapter<RecoverPathEntity>(roomDatabase) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "INSERT OR REPLACE INTO `recover_path_setting` (`path`,`createTime`,`isLastSelected`) VALUES (?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, RecoverPathEntity recoverPathEntity) {
                // Parameter indexes follow the column list in the query: 1 is path, 2 is
                // createTime and 3 is isLastSelected, with the boolean stored as 1 or 0.
                if (recoverPathEntity.getPath() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, recoverPathEntity.getPath());
                }
                supportSQLiteStatement.bindLong(2, recoverPathEntity.getCreateTime());
                supportSQLiteStatement.bindLong(3, recoverPathEntity.isLastSelected() ? 1 : 0);
            }
        };
        this.__preparedStmtOfClearLastSelected = new SharedSQLiteStatement(roomDatabase) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Clears the flag on every row, since there is no WHERE clause.
                return "UPDATE recover_path_setting SET isLastSelected = 0";
            }
        };
        this.__preparedStmtOfUpdateLastSelected = new SharedSQLiteStatement(roomDatabase) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Sets the flag only on the matching row and leaves all other rows unchanged, so a
                // row flagged earlier stays flagged unless clearLastSelected runs as well.
                return "UPDATE recover_path_setting SET isLastSelected = 1 WHERE path = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.dravorix.data.database.dao.RecoverPathDao
    public Object insertRecoverPath(RecoverPathEntity path, Continuation<? super Long> continuation) {
        // The true argument makes Room run the Callable on its transaction executor; the method
        // suspends until call returns the id.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {

            @Override // java.util.concurrent.Callable
            public Long call() throws Exception {
                RecoverPathDao_Impl.this.__db.beginTransaction();
                try {
                    // insertAndReturnId yields the SQLite rowid of the written row, or -1 if no
                    // row was written.
                    Long valueOf = Long.valueOf(RecoverPathDao_Impl.this.__insertionAdapterOfRecoverPathEntity.insertAndReturnId(path));
                    RecoverPathDao_Impl.this.__db.setTransactionSuccessful();
                    return valueOf;
                } finally {
                    RecoverPathDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // com.dravorix.data.database.dao.RecoverPathDao
    public Object clearLastSelected(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {

            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // The shared statement is acquired before the transaction and released in the
                // outer finally, so it returns to the pool whether the update commits or throws.
                SupportSQLiteStatement acquire = RecoverPathDao_Impl.this.__preparedStmtOfClearLastSelected.acquire();
                try {
                    RecoverPathDao_Impl.this.__db.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        RecoverPathDao_Impl.this.__db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        RecoverPathDao_Impl.this.__db.endTransaction();
                    }
                } finally {
                    RecoverPathDao_Impl.this.__preparedStmtOfClearLastSelected.release(acquire);
                }
            }
        }, continuation);
    }

    @Override // com.dravorix.data.database.dao.RecoverPathDao
    public Object updateLastSelected(String path, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {

            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                SupportSQLiteStatement acquire = RecoverPathDao_Impl.this.__preparedStmtOfUpdateLastSelected.acquire();
                // Binding happens before the try. A null path binds SQL NULL, and since NULL =
                // NULL is not true in SQL, no row matches and the count is 0.
                String str = path;
                if (str == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindString(1, str);
                }
                try {
                    RecoverPathDao_Impl.this.__db.beginTransaction();
                    try {
                        // executeUpdateDelete returns the number of rows changed. For example, a
                        // path that is not stored gives 0, and a stored path gives 1 because path
                        // is the primary key.
                        Integer valueOf = Integer.valueOf(acquire.executeUpdateDelete());
                        RecoverPathDao_Impl.this.__db.setTransactionSuccessful();
                        return valueOf;
                    } finally {
                        RecoverPathDao_Impl.this.__db.endTransaction();
                    }
                } finally {
                    RecoverPathDao_Impl.this.__preparedStmtOfUpdateLastSelected.release(acquire);
                }
            }
        }, continuation);
    }

    @Override // com.dravorix.data.database.dao.RecoverPathDao
    public Flow<List<RecoverPathEntity>> getAllRecoverPaths() {
        // The query object is acquired once for the Flow's lifetime and reused on every re-run, so
        // it is released only in the Callable's finalize and not after each read.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM recover_path_setting ORDER BY createTime ASC", 0);
        // Room re-runs call whenever recover_path_setting is invalidated, emitting a fresh list
        // ordered from the oldest createTime first. The false argument means these reads are not
        // wrapped in a transaction.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"recover_path_setting"}, new Callable<List<RecoverPathEntity>>() {

            @Override // java.util.concurrent.Callable
            public List<RecoverPathEntity> call() throws Exception {
                Cursor query = DBUtil.query(RecoverPathDao_Impl.this.__db, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "path");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "createTime");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "isLastSelected");
                    // Columns are looked up by name rather than position, so SELECT * keeps
                    // working whatever the column order; a missing column throws.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // A stored 0 maps to false and any other integer maps to true.
                        arrayList.add(new RecoverPathEntity(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow), query.getLong(columnIndexOrThrow2), query.getInt(columnIndexOrThrow3) != 0));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }

            public void finalize() {
                acquire.release();
            }
        });
    }

    @Override // com.dravorix.data.database.dao.RecoverPathDao
    public Object getLastSelectedPath(Continuation<? super RecoverPathEntity> continuation) {
        // There is no ORDER BY, so if several rows are flagged, SQLite decides which one LIMIT 1
        // returns.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM recover_path_setting WHERE isLastSelected = 1 LIMIT 1", 0);
        // The cancellation signal lets cancelling the calling coroutine abort the running query.
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<RecoverPathEntity>() {

            @Override // java.util.concurrent.Callable
            public RecoverPathEntity call() throws Exception {
                RecoverPathEntity recoverPathEntity;
                Cursor query = DBUtil.query(RecoverPathDao_Impl.this.__db, acquire, false, cancellationSignal);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "path");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "createTime");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "isLastSelected");
                    // When no row is flagged, moveToFirst returns false and the result is null.
                    if (query.moveToFirst()) {
                        recoverPathEntity = new RecoverPathEntity(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow), query.getLong(columnIndexOrThrow2), query.getInt(columnIndexOrThrow3) != 0);
                    } else {
                        recoverPathEntity = null;
                    }
                    return recoverPathEntity;
                } finally {
                    query.close();
                    // Unlike the Flow query, this query is used only once, so it is released right
                    // after the cursor closes.
                    acquire.release();
                }
            }
        }, continuation);
    }
}
