package app.location

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One cached geohash cell of the geo-truth store (table ghd): its country code, the postal code
 * found for it (null when the cell has none) and when it was written (ca, milliseconds).
 */
@Entity(
    tableName = "ghd",
    indices = [Index(value = ["gh"], unique = true), Index(value = ["ca"]), Index(value = ["pc"])]
)
/**
 * The default id of 0 is stored as NULL, so SQLite picks the id. Note that ca comes before pc
 * here, unlike in the insert.
 */
class LocationRecord(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Long = 0L,
    @ColumnInfo(name = "cc") val countrycode: String,
    @ColumnInfo(name = "gh") val geohash: String,
    @ColumnInfo(name = "ca") val duration: Long,
    @ColumnInfo(name = "pc") val pc: String?,
)
