package org.galberia.japa

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.galberia.japa.data.DayStat
import org.galberia.japa.data.DayStatDao
import org.galberia.japa.data.JapaDatabase
import org.galberia.japa.data.JapaRepository
import org.galberia.japa.data.dataStore
import org.galberia.japa.platform.LocaleManager

/** The app as the host starts it, with a language already picked, so the picker is passed. */
fun launchApp(language: String = "en"): ActivityScenario<MainActivity> {
    LocaleManager.setLanguage(ApplicationProvider.getApplicationContext(), language)
    return ActivityScenario.launch(MainActivity::class.java)
}

/** The repository of the running application's own container. */
val repository: JapaRepository
    get() = ApplicationProvider.getApplicationContext<JapaApplication>().container.repository

/** Lets the main looper, the app's coroutines and its database run until [condition] holds (10 s at most). */
fun ComposeTestRule.await(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        waitForIdle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met within 10 s" }
        Thread.sleep(20)
    }
}

fun ComposeTestRule.waitForText(text: String) = await { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

/** Empties the database and the settings, which outlive a test in the same JVM. */
fun clearData() {
    runBlocking(Dispatchers.IO) {
        val context = ApplicationProvider.getApplicationContext<JapaApplication>()
        JapaDatabase.get(context).clearAllTables()
        context.dataStore.edit { it.clear() }
    }
}

/** The DAO of the app's own database. */
val dao: DayStatDao
    get() = JapaDatabase.get(ApplicationProvider.getApplicationContext()).dayStatDao()

/** Today's row, read back from the database. */
fun todayRow(): DayStat? = runBlocking(Dispatchers.IO) { dao.getByDate(LocalDate.now().toString()) }

/** One tap on the Counter tab's strand. */
fun ComposeTestRule.tapStrand() = onNodeWithContentDescription("Bead strand, tap to count").performClick()

/** Types [text] into the Counter tab's bead field and presses Set. */
fun ComposeTestRule.setBead(text: String) {
    onNode(hasSetTextAction()).performTextReplacement(text)
    onNodeWithText("Set").performClick()
}
