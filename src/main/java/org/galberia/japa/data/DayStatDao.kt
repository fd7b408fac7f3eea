package org.galberia.japa.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * BETWEEN in getRange is inclusive at both ends; SUM queries yield null, not zero, on an empty
 * table.
 */
@Dao
interface DayStatDao {

    /** Insert or fully replace the totals for one day. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(day: DayStat)

    /**
     * date is the ISO string key, so lookups must use LocalDate.toString() form.
     */
    @Query("SELECT * FROM DayStat WHERE date = :date")
    suspend fun getByDate(date: String): DayStat?

    /** Returns null when there are no rows yet. */
    @Query("SELECT SUM(rounds) FROM DayStat")
    suspend fun totalRounds(): Int?

    /** Sum of reps across all days (null when there are no rows). */
    @Query("SELECT SUM(reps) FROM DayStat")
    suspend fun totalReps(): Int?

    @Query("SELECT * FROM DayStat WHERE date BETWEEN :from AND :to ORDER BY date")
    suspend fun getRange(from: String, to: String): List<DayStat>

    /**
     * ISO dates sort lexically in calendar order, so this is oldest first.
     */
    @Query("SELECT * FROM DayStat ORDER BY date")
    suspend fun getAll(): List<DayStat>

    /** Reactive full history, newest first. */
    @Query("SELECT * FROM DayStat ORDER BY date DESC")
    fun observeAll(): Flow<List<DayStat>>
}
