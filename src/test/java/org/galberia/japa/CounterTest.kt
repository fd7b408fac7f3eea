package org.galberia.japa

import android.os.Vibrator
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.galberia.japa.domain.JapaState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CounterTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun setUp() = clearData()

    @Test
    fun tapCountsBeadsAndTheLastBeadCompletesARound() {
        val vibrator = ApplicationProvider.getApplicationContext<JapaApplication>().getSystemService(Vibrator::class.java)
        launchApp().use {
            rule.waitForText("Rounds: 0 / 16")
            rule.tapStrand()
            rule.waitForText("Reps: 1")
            rule.onNodeWithText("Bead: 1").assertExists()
            assertEquals(JapaState(currentInRound = 1, repsToday = 1), repository.state.value)
            assertFalse(shadowOf(vibrator).isVibrating)

            rule.setBead("150") // clamped to the last bead
            rule.waitForText("Bead: 107")
            rule.tapStrand()
            rule.waitForText("Rounds: 1 / 16")
            rule.onNodeWithText("Bead: 0").assertExists()
            assertEquals(JapaState(0, 1, 2, -1), repository.state.value)
            assertTrue(shadowOf(vibrator).isVibrating)
            assertEquals(1, todayRow()?.rounds)
            assertEquals(2, todayRow()?.reps)
        }
    }

    @Test
    fun correctionsByHand() {
        launchApp().use {
            rule.waitForText("Rounds: 0 / 16")
            rule.setBead("107")
            rule.waitForText("Bead: 107")
            rule.tapStrand() // completes a round: bead 0, one rep
            rule.waitForText("Rounds: 1 / 16")
            rule.onNodeWithText("Undo").performClick() // takes the round completion back
            rule.waitForText("Bead: 107")
            assertEquals(JapaState(107, 0, 0, 1), repository.state.value)

            rule.tapStrand()
            rule.waitForText("Rounds: 1 / 16")
            repeat(3) { rule.tapStrand() }
            rule.waitForText("Reps: 4")
            rule.onNodeWithText("Reset round").performClick()
            rule.waitForText("Bead: 0")
            rule.onNodeWithText("Reps: 1").assertExists()

            rule.onNodeWithText("+ Round").performClick()
            rule.waitForText("Rounds: 2 / 16")
            repeat(3) { rule.onNodeWithText("− Round").performClick() }
            rule.waitForText("Rounds: 0 / 16")
            rule.onNodeWithText("Undo").performClick()
            rule.waitForIdle()
            assertEquals(JapaState(0, 0, 1, -1), repository.state.value)
            assertEquals(0, todayRow()?.rounds)
        }
    }
}
