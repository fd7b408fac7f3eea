package org.galberia.japa.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One day's totals. [date] is an ISO-8601 LocalDate string, e.g. "2026-06-20". */
@Entity(tableName = "DayStat")
data class DayStat(
    @PrimaryKey val date: String,
    val rounds: Int,
    val reps: Int,
    /** The daily goal in force for this day (same interpretation as [rounds]). */
    val goal: Int,
)
