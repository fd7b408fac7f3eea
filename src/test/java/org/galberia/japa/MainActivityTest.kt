package org.galberia.japa

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.galberia.japa.platform.LocaleManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun appStartsWithItsContainer() {
        val app = rule.activity.application
        assertTrue(app is JapaApplication)
        (app as JapaApplication).container.repository
        rule.onNodeWithText("Choose your language").assertExists()
    }

    @Test
    fun firstLaunchPicksLanguageThenSkipsPicker() {
        rule.onNodeWithText("Español").performClick()
        rule.waitForIdle()
        assertEquals("es", LocaleManager.getLanguage(ApplicationProvider.getApplicationContext()))
        // The recreated activity shows the app in Spanish.
        rule.waitForText("Contador")
        rule.onNodeWithText("Reiniciar ronda").assertExists()

        rule.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForText("Deshacer")
            rule.onNodeWithText("Elige tu idioma").assertDoesNotExist()
        }
    }
}
