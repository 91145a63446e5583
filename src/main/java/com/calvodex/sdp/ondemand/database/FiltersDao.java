package com.calvodex.sdp.ondemand.database;

import androidx.room.Dao;

import io.reactivex.internal.operators.completable.CompletableFromCallable;

/**
 * Room data-access interface for the filters table.
 */
@Dao
public interface FiltersDao {

    // Removes every row of the filters table.
    CompletableFromCallable deleteAll();

}
