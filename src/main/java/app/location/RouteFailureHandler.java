package app.location;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Deletes LocationRecord rows from ghd by id.
 */
public final class RouteFailureHandler extends EntityDeletionOrUpdateAdapter<LocationRecord> {

    public RouteFailureHandler(RoomDatabase database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        return "DELETE FROM `ghd` WHERE `id` = ?";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, LocationRecord record) {
        // Only the id is bound. A record still holding the default id 0 matches no row the insert
        // wrote.
        statement.bindLong(1, record.getId());
    }
}
