package app.location;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * The ghd store's deletes, by kind: 0 the rows written before a time, 1 every row, 2 the row of
 * one geohash.
 */
public final class PruneStatement extends SharedSQLiteStatement {
    public final int kind;

    public PruneStatement(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        // Any kind other than 0 or 1 deletes by geohash and binds one argument.
        switch (kind) {
            case 0:
                // ca holds milliseconds, so the bound cutoff must be in milliseconds too.
                return "DELETE FROM ghd WHERE ca < ?";
            case 1:
                return "DELETE FROM ghd";
            default:
                return "DELETE FROM ghd WHERE gh = ?";
        }
    }
}
