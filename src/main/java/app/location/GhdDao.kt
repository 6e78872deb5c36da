/*
 * Room data access for the ghd table, built on the generated database. Lookups assemble an IN
 * query with one bound parameter per geohash and map each cursor row to a LocationRecord, while
 * inserts delegate to the held LabelHolder inside a transaction.
 */
package app.location

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import de.pellatec.truth.components.room.GtDatabase_Impl
import java.util.ArrayList
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.util.query

class GhdDao {

    /**
     * Generated database; both methods cast it back, and it is assigned in the constructor before
     * any query.
     */
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var fourth: Any? = null

    /**
     * Создаёт DAO для запросов по GH.
     */
    constructor(gtDatabase: GtDatabase_Impl) {
        this.first = gtDatabase
        this.second = LabelHolder(gtDatabase)
        RouteFailureHandler(gtDatabase)
        this.third = PruneStatement(gtDatabase, 0)
        this.fourth = PruneStatement(gtDatabase, 1)
        PruneStatement(gtDatabase, 2)
    }

    /**
     * Ищет записи по списку GH с непустым pc.
     */
    fun findByGhIds(ghValues: List<String?>): List<LocationRecord> {
        val stringBuilder: StringBuilder = newStringBuilder()
        stringBuilder.append("SELECT * FROM ghd WHERE gh IN (")
        val count: Int = ghValues.size
        // Adds one placeholder per value, e.g. three ids give "?,?,?", matching the argument count
        // passed to acquire.
        appendPlaceholders(stringBuilder, count)
        stringBuilder.append(") and pc IS NOT NULL and pc != ''")
        val compileStatement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire(stringBuilder.toString(), count)
        // SQLite parameters are 1-based, so binding starts at 1; a null entry binds NULL, which
        // matches no row under IN.
        var i = 1
        for (gh: String? in ghValues) {
            if (gh == null) {
                compileStatement.bindNull(i)
            } else {
                compileStatement.bindString(i, gh)
            }
            i++
        }
        val db: RoomDatabase = this.first as GtDatabase_Impl
        db.assertNotSuspendingTransaction()
        // Not sortable and without a cancellation signal, the query runs on the calling thread.
        val query: Cursor = query(db, compileStatement, false, null)
        try {
            val columnIndexOrThrow = getColumnIndexOrThrow(query, "id")
            val columnIndexOrThrow2 = getColumnIndexOrThrow(query, "cc")
            val columnIndexOrThrow3 = getColumnIndexOrThrow(query, "gh")
            val columnIndexOrThrow4 = getColumnIndexOrThrow(query, "pc")
            val columnIndexOrThrow5 = getColumnIndexOrThrow(query, "ca")
            // Sized from the row count so the list need not grow while reading.
            val arrayList = ArrayList<LocationRecord>(query.getCount())
            while (true) {
                val moveToNext = query.moveToNext()
                if (!moveToNext) {
                    return arrayList
                }
                val j2 = query.getLong(columnIndexOrThrow)
                val string: String? =
                    if (query.isNull(columnIndexOrThrow2)) null else query.getString(
                        columnIndexOrThrow2
                    )
                val string2: String? =
                    if (query.isNull(columnIndexOrThrow3)) null else query.getString(
                        columnIndexOrThrow3
                    )
                val string3: String? =
                    if (query.isNull(columnIndexOrThrow4)) null else query.getString(
                        columnIndexOrThrow4
                    )
                val j3 = query.getLong(columnIndexOrThrow5)
                // cc and gh are asserted non-null here, so a row with NULL in either throws
                // NullPointerException; pc may stay null.
                arrayList.add(LocationRecord(j2, string!!, string2!!, j3, string3))
            }
        } finally {
            // Runs on return and on exception, closing the cursor and returning the query object
            // to Room's pool.
            query.close()
            compileStatement.release()
        }
    }

    /**
     * Writes the records in one transaction and returns their row ids; a record for a geohash
     * already stored replaces it.
     */
    fun insertAndReturnIds(records: List<LocationRecord>): List<Long> {
        val db: RoomDatabase = this.first as GtDatabase_Impl
        db.assertNotSuspendingTransaction()
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls
        // everything back, so no partial batch is written.
        db.beginTransaction()
        try {
            val ids = (this.second as LabelHolder).insertAndReturnIdsList(records)
            db.setTransactionSuccessful()
            return ids
        } finally {
            db.endTransaction()
        }
    }
}
