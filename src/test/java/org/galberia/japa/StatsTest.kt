package org.galberia.japa

import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.galberia.japa.data.DayStat
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatsTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun statsTabShowsTheDaysFigures() {
        launchApp().use {
            rule.await { todayRow() != null } // the app's start made today's row
            val today = LocalDate.now()
            runBlocking(Dispatchers.IO) {
                dao.upsert(DayStat(today.minusDays(1).toString(), 16, 1728, 16))
                dao.upsert(DayStat(today.toString(), 16, 1800, 16))
            }
            rule.onNodeWithText("Stats").performClick()
            rule.waitForText("Rounds today: 16")
            for (text in listOf(
                "Reps today: 1800", "Goal streak: 2 days", "16-round streak: 2 days",
                "Total rounds: 32", "Total reps: 3528", "Active days: 2",
            )) {
                rule.onNodeWithText(text).assertExists()
            }
        }
    }
}
