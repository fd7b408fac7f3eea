package org.galberia.japa.data

import kotlinx.coroutines.flow.Flow

/**
 * Persisted settings, behind an interface so [JapaRepository] can be used with
 * other implementations.
 */
interface SettingsStore {
    /**
     * Each Flow emits the stored value and every later change, so collectors stay current.
     */
    val direction: Flow<Int>
    val dailyGoal: Flow<Int>
    val vibrationEnabled: Flow<Boolean>
    val currentInRound: Flow<Int>
    /**
     * Stored as a date string, matched against DayStat.date.
     */
    val activeDate: Flow<String>
    suspend fun setDirection(value: Int)
    suspend fun setDailyGoal(value: Int)
    suspend fun setVibrationEnabled(value: Boolean)
    suspend fun setCurrentInRound(value: Int)
    suspend fun setActiveDate(value: String)
}
