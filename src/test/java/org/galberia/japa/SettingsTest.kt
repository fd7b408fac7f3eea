package org.galberia.japa

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Vibrator
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.galberia.japa.data.DayStat
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    private val context get() = ApplicationProvider.getApplicationContext<JapaApplication>()

    @Before
    fun setUp() = clearData()

    @Test
    fun goalAndVibration() {
        launchApp().use {
            rule.onNodeWithText("Settings").performClick()
            rule.waitForText("Daily goal: 16 rounds")
            rule.onNodeWithText("+").performClick()
            rule.waitForText("Daily goal: 17 rounds")
            rule.await { todayRow()?.goal == 17 }

            rule.onNode(isToggleable()).performClick()
            rule.await { !runBlocking { repository.vibrationEnabled.first() } }
            rule.onNodeWithText("Counter").performClick()
            rule.setBead("107")
            rule.waitForText("Bead: 107")
            rule.tapStrand()
            rule.waitForText("Rounds: 1 / 17")
            assertFalse(shadowOf(context.getSystemService(Vibrator::class.java)).isVibrating)
        }
    }

    /** Answers the document picker that the click started with [file]. */
    private fun pick(scenario: ActivityScenario<MainActivity>, button: String, file: File) {
        rule.onNodeWithText(button).performClick()
        rule.waitForIdle()
        scenario.onActivity {
            val started = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
    }

    private fun waitForToast(text: String) = rule.await { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun backupExportAndImport() {
        val dir = File(context.cacheDir, "backup").apply { mkdirs() }
        launchApp().use { scenario ->
            rule.await { todayRow() != null }
            rule.onNodeWithText("Settings").performClick()

            val export = File(dir, "japa-backup.json")
            pick(scenario, "Export backup", export)
            waitForToast("Backup saved")
            val json = JSONObject(export.readText())
            assertEquals(16, json.getJSONObject("settings").getInt("dailyGoal"))
            val day = json.getJSONArray("days").getJSONObject(0)
            assertEquals(LocalDate.now().toString(), day.getString("date"))

            val backup = File(dir, "two-days.json").apply {
                writeText("""{"days":[{"date":"2026-01-01","rounds":4,"reps":432,"goal":8},
                    {"date":"2026-01-02","rounds":20,"reps":2160,"goal":16}],"settings":{"dailyGoal":20}}""")
            }
            pick(scenario, "Import backup", backup)
            waitForToast("Days imported: 2")
            val imported = runBlocking(Dispatchers.IO) { dao.getAll() }
            assertEquals(3, imported.size)
            rule.waitForText("Daily goal: 20 rounds")

            pick(scenario, "Import backup", File(dir, "broken.json").apply { writeText("{\"days\": [") })
            waitForToast("This file is not a valid backup")
            assertEquals(imported, runBlocking(Dispatchers.IO) { dao.getAll() })
        }
    }

    @Test
    fun importMergeRules() = runBlocking {
        dao.upsert(DayStat("2026-01-01", 5, 600, 10))
        dao.upsert(DayStat("2026-01-02", 8, 900, 12))
        val count = repository.importJson(
            """{"days":[{"date":"2026-01-01","rounds":7,"reps":500,"goal":20},
                {"date":"2026-01-02","rounds":3,"reps":1000,"goal":30},
                {"date":"2026-01-03","rounds":1,"reps":108}],
              "settings":{"dailyGoal":25,"vibration":false}}"""
        )
        assertEquals(3, count)
        assertEquals(DayStat("2026-01-01", 7, 600, 20), dao.getByDate("2026-01-01")) // larger values win
        assertEquals(DayStat("2026-01-02", 8, 1000, 12), dao.getByDate("2026-01-02")) // fewer rounds: local goal stays
        assertEquals(DayStat("2026-01-03", 1, 108, 16), dao.getByDate("2026-01-03")) // no goal: the setting's
        assertEquals(25, repository.dailyGoal.first())
        assertFalse(repository.vibrationEnabled.first())
    }
}
