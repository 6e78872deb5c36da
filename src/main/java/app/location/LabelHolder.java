package app.location;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Writes LocationRecord rows into ghd; a row for a geohash already stored replaces it (gh is
 * unique), and an id of 0 lets SQLite assign one.
 */
public final class LabelHolder extends EntityInsertionAdapter<LocationRecord> {

    public LabelHolder(RoomDatabase database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        // nullif turns a bound id of 0 into NULL, so SQLite assigns the id. OR REPLACE first
        // removes a row that holds the same gh.
        return "INSERT OR REPLACE INTO `ghd` (`id`,`cc`,`gh`,`pc`,`ca`) VALUES (nullif(?, 0),?,?,?,?)";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, LocationRecord record) {
        statement.bindLong(1, record.getId());
        statement.bindString(2, record.getCountrycode());
        statement.bindString(3, record.getGeohash());
        // pc may be null, so it is bound as NULL rather than as a string.
        if (record.getPc() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, record.getPc());
        }
        // Index 5 is ca. Bind order follows the query's column list, not the order of the entity's
        // fields.
        statement.bindLong(5, record.getDuration());
    }
}
