/*
 * Concrete Room database for GtDatabase with one table, ghd. It hands out a single lazily built
 * GhdDao, builds the open helper around a GtOpenHelperDelegate, and declares no auto-migrations,
 * migration specs or view tables. The two static accessors let that delegate, which lives in
 * another package, reach the protected callback list and database field.
 */
package de.pellatec.truth.components.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.location.GhdDao;
import app.location.GtOpenHelperDelegate;

public final class GtDatabase_Impl extends GtDatabase {
    public volatile GhdDao _gtDao;

    public final GhdDao getGtDao() {
        GhdDao gtDao;
        // The fast path reads the volatile field without locking; the null check is repeated under
        // the lock so racing threads still build only one DAO.
        if (this._gtDao != null) {
            return this._gtDao;
        } else {
            synchronized(this) {
                if (this._gtDao == null) {
                    this._gtDao = new GhdDao(this);
                }

                gtDao = this._gtDao;
            }

            return gtDao;
        }
    }

    @Override
    public final GhdDao ghdDao() {
        return getGtDao();
    }

    /**
     * Open to the open-helper delegate, which sets up invalidation tracking once the database is
     * open.
     */
    @Override
    public final void internalInitInvalidationTracker(SupportSQLiteDatabase db) {
        super.internalInitInvalidationTracker(db);
    }

    @Override
    public final void clearAllTables() {
        // Room's check rejects calls on the main thread unless main-thread queries were allowed.
        this.assertNotMainThread();
        SupportSQLiteDatabase _db = this.getOpenHelper().getWritableDatabase();

        try {
            this.beginTransaction();
            _db.execSQL("DELETE FROM `ghd`");
            this.setTransactionSuccessful();
        } finally {
            // The transaction is ended even if the delete throws; VACUUM runs only when no outer
            // transaction is still open, since SQLite refuses it inside one.
            this.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }

        }

    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        HashMap shadowTablesMap = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        // Changes are tracked on the ghd table only, with no shadow tables or views.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "ghd");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The two strings are the identity and legacy hashes RoomOpenHelper compares against the
        // opened database.
        RoomOpenHelper _openCallback = new RoomOpenHelper(config, new GtOpenHelperDelegate(this), "91d661957400b039d418a75d01fb3078", "cd610815dfd12adba61ea1a76f18b488");
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public final List getAutoMigrations(Map autoMigrationSpecs) {
        return new ArrayList();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        HashMap converters = new HashMap();
        // GhdDao is registered with an empty list, so it needs no type converters.
        converters.put(GhdDao.class, Collections.emptyList());
        return converters;
    }

    // Accessors for the open helper delegate
    public static List getCallbacks(GtDatabase_Impl instance) {
        return instance.mCallbacks;
    }

    public static void setDatabase(GtDatabase_Impl instance, SupportSQLiteDatabase database) {
        instance.mDatabase = database;
    }
}
