package data;

/**
 * The migration handler's shared state as the splash holds it while it opens the migration
 * screens; the handler itself is MigrationHandler.getInstance().
 */
public final class MigrationStore {
}
