/*
 * Stores a few scalar settings in the app's Preferences DataStore. Each Flow maps every
 * preferences snapshot to one key, using a default while the key is unset. Each setter writes its
 * key in its own edit transaction, so a write reaches readers through the next emitted snapshot.
 */
package org.galberia.japa.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The app's one Preferences DataStore, in the file "settings". */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

/** Persists plain scalars in Jetpack DataStore Preferences. */
class DataStoreSettings(private val context: Context) : SettingsStore {

    // The key names are the stored identity of each value, so renaming one makes its reads fall
    // back to their defaults.
    private object Keys {
        val CURRENT_IN_ROUND = intPreferencesKey("current_in_round")
        val DIRECTION = intPreferencesKey("direction")
        val ACTIVE_DATE = stringPreferencesKey("active_date")
        val DAILY_GOAL = intPreferencesKey("daily_goal")
        val VIBRATION = booleanPreferencesKey("vibration_enabled")
    }

    // The map runs on every snapshot, so a change to any other key re-emits an unchanged value
    // here.
    override val currentInRound: Flow<Int> =
        context.dataStore.data.map { it[Keys.CURRENT_IN_ROUND] ?: 0 }

    override val direction: Flow<Int> =
        context.dataStore.data.map { it[Keys.DIRECTION] ?: 1 }

    override val activeDate: Flow<String> =
        context.dataStore.data.map { it[Keys.ACTIVE_DATE] ?: "" }

    // Emits 16 until setDailyGoal(20) commits, then emits 20.
    override val dailyGoal: Flow<Int> =
        context.dataStore.data.map { it[Keys.DAILY_GOAL] ?: 16 }

    override val vibrationEnabled: Flow<Boolean> =
        context.dataStore.data.map { it[Keys.VIBRATION] ?: true }

    // edit suspends until the change is persisted, and a failed write throws to the caller.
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
