package migration;

import data.MigrationStore;

/**
 * The migration handler's shared state, as the splash reads it before opening the migration
 * screens.
 */
public final class MigrationState {
    /**
     * One store per process, made when the class loads; being final, it is never replaced.
     */
    public static final MigrationStore store = new MigrationStore();
}
