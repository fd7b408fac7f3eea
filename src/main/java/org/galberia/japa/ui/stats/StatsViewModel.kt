/*
 * Recomputes statistics from the repository's full list of days each time that list emits, and
 * holds the latest result as state for a stats screen. The state is null until the first result is
 * ready.
 */
package org.galberia.japa.ui.stats

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import java.time.LocalDate
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import org.galberia.japa.JapaApplication
import org.galberia.japa.data.JapaRepository
import org.galberia.japa.data.JapaStats
import org.galberia.japa.data.JapaStatsResult

class StatsViewModel(repo: JapaRepository) : ViewModel() {

    val stats: StateFlow<JapaStatsResult?> = repo.allDays
        .map { days -> JapaStats.compute(days, LocalDate.now()) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as JapaApplication
                StatsViewModel(app.container.repository)
            }
        }
    }
}
