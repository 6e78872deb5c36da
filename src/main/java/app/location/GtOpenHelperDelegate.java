/*
 * Room open-helper delegate for the ghd table: it creates the schema, drops it on destructive
 * migration, checks the on-disk layout against the expected one and relays lifecycle events to the
 * database's registered callbacks. createAllTables and onValidateSchema describe the same five
 * columns and three indexes, so a column or index change must be made in both, or validation fails
 * on open.
 */
package app.location;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import de.pellatec.truth.components.room.GtDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class GtOpenHelperDelegate extends RoomOpenHelper.Delegate {

    public final GtDatabase_Impl database;

    public GtOpenHelperDelegate(GtDatabase_Impl gtDatabase_Impl) {
        // Schema version 4; Room compares it with the stored version to decide whether a migration
        // is needed.
        super(4);
        this.database = gtDatabase_Impl;
    }

    @Override
    public final void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
        // pc is the only nullable column, and the unique index on gh makes a second row with the
        // same gh fail to insert.
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `ghd` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cc` TEXT NOT NULL, `gh` TEXT NOT NULL, `pc` TEXT, `ca` INTEGER NOT NULL)");
        supportSQLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ghd_gh` ON `ghd` (`gh`)");
        supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_ghd_ca` ON `ghd` (`ca`)");
        supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_ghd_pc` ON `ghd` (`pc`)");
        supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 records the schema identity hash, which Room checks on each open; it must match
        // the schema this delegate describes.
        supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '91d661957400b039d418a75d01fb3078')");
    }

    @Override
    public final void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
        // Callbacks hear of the destructive migration only after the table is gone; a null
        // callback list is skipped.
        supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `ghd`");
        List list = GtDatabase_Impl.getCallbacks(database);
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ((RoomDatabase.Callback) it.next()).onDestructiveMigration(supportSQLiteDatabase);
            }
        }
    }

    @Override
    public final void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
        List list = GtDatabase_Impl.getCallbacks(database);
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ((RoomDatabase.Callback) it.next()).onCreate(supportSQLiteDatabase);
            }
        }
    }

    @Override
    public final void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
        // The database reference and invalidation tracker are set before any callback runs, so an
        // onOpen callback sees a usable database.
        GtDatabase_Impl.setDatabase(database, supportSQLiteDatabase);
        database.internalInitInvalidationTracker(supportSQLiteDatabase);
        List list = GtDatabase_Impl.getCallbacks(database);
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ((RoomDatabase.Callback) it.next()).onOpen(supportSQLiteDatabase);
            }
        }
    }

    @Override
    public final void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
    }

    @Override
    public final void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
        // Removes Room's FTS sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
    }

    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
        HashMap hashMap = new HashMap(5);
        // Column arguments are name, type, not-null flag, primary-key position (1 only for id),
        // default value and creation source.
        hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        hashMap.put("cc", new TableInfo.Column("cc", "TEXT", true, 0, null, 1));
        hashMap.put("gh", new TableInfo.Column("gh", "TEXT", true, 0, null, 1));
        hashMap.put("pc", new TableInfo.Column("pc", "TEXT", false, 0, null, 1));
        hashMap.put("ca", new TableInfo.Column("ca", "INTEGER", true, 0, null, 1));
        // No foreign keys are expected.
        HashSet hashSet = new HashSet(0);
        HashSet hashSet2 = new HashSet(3);
        hashSet2.add(new TableInfo.Index("index_ghd_gh", true, Arrays.asList("gh"), Arrays.asList("ASC")));
        hashSet2.add(new TableInfo.Index("index_ghd_ca", false, Arrays.asList("ca"), Arrays.asList("ASC")));
        hashSet2.add(new TableInfo.Index("index_ghd_pc", false, Arrays.asList("pc"), Arrays.asList("ASC")));
        TableInfo tableInfo = new TableInfo("ghd", hashMap, hashSet, hashSet2);
        // Reads the live table and compares it with the expected one; a missing table or any
        // column or index difference fails, with both layouts in the message.
        TableInfo existing = TableInfo.read(supportSQLiteDatabase, "ghd");
        if (!tableInfo.equals(existing)) {
            return new RoomOpenHelper.ValidationResult(false, "ghd(de.pellatec.truth.internal.room.GeoHashData).\n Expected:\n" + tableInfo + "\n Found:\n" + existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
