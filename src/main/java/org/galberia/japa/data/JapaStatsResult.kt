package org.galberia.japa.data

/** All derived stats in one value. */
data class JapaStatsResult(
    val todayRounds: Int,
    val todayReps: Int,
    /** Consecutive days meeting each day's stored goal. */
    val streakGoal: Int,
    /** Consecutive days with at least 16 rounds. */
    val streakStandard: Int,
    val totalRounds: Int,
    val totalReps: Int,
    val activeDays: Int,
    val recent: List<DayBar>,
)
