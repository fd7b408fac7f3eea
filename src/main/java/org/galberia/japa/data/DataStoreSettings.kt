package org.galberia.japa.data

import android.content.Context
import androidx.datastore.preferences.core.PreferencesKeys
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Persists plain scalars in Jetpack DataStore Preferences. */
class DataStoreSettings(private val context: Context) : SettingsStore {

    /**
     * The key names are what is stored on disk, so renaming one drops the saved value and the
     * getter returns its default.
     */
    private object Keys {
        val CURRENT_IN_ROUND = PreferencesKeys.intKey("current_in_round")
        val DIRECTION = PreferencesKeys.intKey("direction")
        val ACTIVE_DATE = PreferencesKeys.stringKey("active_date")
        val DAILY_GOAL = PreferencesKeys.intKey("daily_goal")
        val VIBRATION = PreferencesKeys.booleanKey("vibration_enabled")
    }

    /**
     * Every getter maps the whole preferences snapshot, so it emits again whenever any key
     * changes, even if its own value did not.
     */
    override val currentInRound: Flow<Int> =
        context.dataStore.data.map { it[Keys.CURRENT_IN_ROUND] ?: 0 }

    override val direction: Flow<Int> =
        context.dataStore.data.map { it[Keys.DIRECTION] ?: 1 }

    override val activeDate: Flow<String> =
        context.dataStore.data.map { it[Keys.ACTIVE_DATE] ?: "" }

    /**
     * The goal reads as 16 until a value has been written.
     */
    override val dailyGoal: Flow<Int> =
        context.dataStore.data.map { it[Keys.DAILY_GOAL] ?: 16 }

    override val vibrationEnabled: Flow<Boolean> =
        context.dataStore.data.map { it[Keys.VIBRATION] ?: true }

    /**
     * Each setter runs its own edit, so writing several values together is not atomic.
     */
    override suspend fun setCurrentInRound(value: Int) {
        context.dataStore.edit { it[Keys.CURRENT_IN_ROUND] = value }
    }
    override suspend fun setDirection(value: Int) {
        context.dataStore.edit { it[Keys.DIRECTION] = value }
    }
    override suspend fun setActiveDate(value: String) {
        context.dataStore.edit { it[Keys.ACTIVE_DATE] = value }
    }
    override suspend fun setDailyGoal(value: Int) {
        context.dataStore.edit { it[Keys.DAILY_GOAL] = value }
    }
    override suspend fun setVibrationEnabled(value: Boolean) {
        context.dataStore.edit { it[Keys.VIBRATION] = value }
    }
}
