/*
 * Implements FiltersDao over a RoomDatabase. The constructor builds the SQL for the filters table.
 * deleteAll wraps a DELETE in a callable that a Completable runs only when subscribed. Each run
 * acquires the one shared delete statement, runs it inside a transaction, and releases it
 * afterwards, so the compiled statement is reused across calls instead of rebuilt.
 */
package com.calvodex.sdp.ondemand.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calvodex.sdp.ondemand.requests.filter.model.FilterListResponse;

import java.util.concurrent.Callable;

import io.reactivex.internal.operators.completable.CompletableFromCallable;

public final class FiltersDao_Impl implements FiltersDao {
    public final RoomDatabase database;

    /**
     * Compiled once from createQuery and handed out by acquire; every acquire must be paired with
     * a release.
     */
    public final SharedSQLiteStatement deleteStatement;

    public FiltersDao_Impl(final RoomDatabase database) {
        this.database = database;
        // The insertion adapter is created but not kept.
        new EntityInsertionAdapter<FilterListResponse.ViewFilters>(database) {
            @Override
            public String createQuery() {
                // The column order here fixes bind indexes 1 to 6 below. OR REPLACE overwrites a
                // conflicting row instead of failing the insert.
                return "INSERT OR REPLACE INTO `filters` (`forRequester`,`id`,`isPublic`,`module`,`name`,`internalName`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FilterListResponse.ViewFilters value) {
                final int _tmp;
                // Booleans are stored as integers: true binds 1 and false binds 0.
                _tmp = value.getForRequester() ? 1 : 0;
                stmt.bindLong(1, _tmp);
                // Nullable strings bind SQL NULL instead of passing null to bindString.
                if (value.getId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getId());
                }
                final int _tmp_1;
                _tmp_1 = value.isPublic() ? 1 : 0;
                stmt.bindLong(3, _tmp_1);
                if (value.getModule() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getModule());
                }
                if (value.getName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getName());
                }
                if (value.getInternalName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getInternalName());
                }
            }
        };
        deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM filters";
            }
        };
    }

    @Override
    public CompletableFromCallable deleteAll() {
        // Nothing touches the database here; the work runs only when the returned Completable is
        // subscribed, and again on each subscription.
        final Callable<Void> callable = new Callable<Void>() {
            @Override
            public Void call()  {
                final SupportSQLiteStatement stmt = deleteStatement.acquire();
                // If executeUpdateDelete throws, setTransactionSuccessful is skipped, so
                // endTransaction in finally rolls the delete back.
                database.beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                    // Releasing in finally returns the shared statement even on failure, so later
                    // deleteAll calls can acquire it again.
                    deleteStatement.release(stmt);
                }
            }
        };
        return new CompletableFromCallable(callable);
    }
}
