package org.galberia.japa.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import org.galberia.japa.R
import org.galberia.japa.ui.components.RoundsBarChart
import org.galberia.japa.ui.stats.StatsViewModel
import org.galberia.japa.ui.theme.WoodBead
import org.galberia.japa.ui.theme.WoodPrimaryDark
import org.galberia.japa.ui.theme.WoodTextMuted

/** Today's figures, the streaks, the totals and the last 14 days against the goal. */
@Composable
fun StatsScreen(modifier: Modifier = Modifier, vm: StatsViewModel = viewModel(factory = StatsViewModel.Factory)) {
    val stats by vm.stats.collectAsState()
    Column(
        modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        val s = stats
        if (s == null) {
            Text(stringResource(R.string.stats_loading))
            return@Column
        }
        Text(stringResource(R.string.stats_today_rounds, s.todayRounds), style = MaterialTheme.typography.titleMedium)
        Text(stringResource(R.string.stats_today_reps, s.todayReps))
        Text(stringResource(R.string.stats_streak_goal, s.streakGoal))
        Text(stringResource(R.string.stats_streak_standard, s.streakStandard))
        Text(stringResource(R.string.stats_total_rounds, s.totalRounds))
        Text(stringResource(R.string.stats_total_reps, s.totalReps))
        Text(stringResource(R.string.stats_active_days, s.activeDays))
        Text(stringResource(R.string.stats_recent), style = MaterialTheme.typography.titleMedium)
        RoundsBarChart(
            bars = s.recent,
            goal = s.recent.last().goal,
            metGoalColor = WoodPrimaryDark,
            barColor = WoodBead,
            goalLineColor = WoodTextMuted,
            modifier = Modifier.fillMaxWidth().height(160.dp),
        )
    }
}
