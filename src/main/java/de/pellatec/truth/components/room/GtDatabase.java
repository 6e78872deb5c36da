/*
 * Declares a Room database at schema version 4 with one entity, LocationRecord, reached through
 * one GhdDao accessor.
 */
package de.pellatec.truth.components.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.location.GhdDao;
import app.location.LocationRecord;

@Database(
    entities = {LocationRecord.class},
    version = 4,
    exportSchema = false
)
public abstract class GtDatabase extends RoomDatabase {
    public abstract GhdDao ghdDao();
}
