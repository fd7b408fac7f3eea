package org.galberia.japa.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import org.galberia.japa.JapaApplication
import org.galberia.japa.R
import org.galberia.japa.ui.screens.CounterScreen
import org.galberia.japa.ui.screens.SettingsScreen
import org.galberia.japa.ui.screens.StatsScreen
import org.galberia.japa.ui.screens.SupportScreen

private val tabs = listOf(R.string.tab_counter, R.string.tab_stats, R.string.tab_settings, R.string.tab_support)

/** The app's shell: one screen a tab, chosen in the bottom navigation bar. */
@Composable
fun JapaApp() {
    val repository = (LocalContext.current.applicationContext as JapaApplication).container.repository
    var selected by rememberSaveable { mutableIntStateOf(0) }
    // A new day starts its row.
    LaunchedEffect(Unit) { repository.refresh() }

    Scaffold(
        bottomBar = {
            NavigationBar {
                tabs.forEachIndexed { i, label ->
                    NavigationBarItem(
                        selected = selected == i,
                        onClick = { selected = i },
                        icon = {},
                        label = { Text(stringResource(label)) },
                    )
                }
            }
        },
    ) { padding ->
        val modifier = Modifier.padding(padding).consumeWindowInsets(padding)
        when (selected) {
            0 -> CounterScreen(repository, modifier)
            1 -> StatsScreen(modifier)
            2 -> SettingsScreen(modifier)
            else -> Box(modifier) { SupportScreen() }
        }
    }
}
