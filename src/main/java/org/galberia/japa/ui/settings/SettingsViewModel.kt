/*
 * Exposes the repository's daily goal and vibration setting as state for a settings screen, and
 * passes edits and JSON export and import through to the repository. Each state flow shares one
 * upstream collection while observed, stops it five seconds after the last collector leaves, and
 * shows a default until the repository emits.
 */
package org.galberia.japa.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.galberia.japa.JapaApplication
import org.galberia.japa.data.JapaRepository
import org.json.JSONException

class SettingsViewModel(private val repo: JapaRepository) : ViewModel() {

    val dailyGoal: StateFlow<Int> = repo.dailyGoal
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 16)

    val vibrationEnabled: StateFlow<Boolean> = repo.vibrationEnabled
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), true)

    fun setDailyGoal(value: Int) {
        // Out-of-range input is clamped rather than rejected: 0 becomes 1 and 5000 becomes 1080.
        viewModelScope.launch { repo.setDailyGoal(value.coerceIn(1, 1_080)) }
    }

    fun setVibration(enabled: Boolean) {
        viewModelScope.launch { repo.setVibrationEnabled(enabled) }
    }

    suspend fun exportJson(): String = repo.exportJson()

    /**
     * Kotlin does not force callers to catch this, so the screen must handle malformed text
     * itself.
     */
    @Throws(JSONException::class)
    suspend fun importJson(text: String): Int = repo.importJson(text)

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The cast throws if the application class is not JapaApplication.
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as JapaApplication
                SettingsViewModel(app.container.repository)
            }
        }
    }
}
