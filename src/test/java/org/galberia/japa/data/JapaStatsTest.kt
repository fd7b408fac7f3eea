package org.galberia.japa.data

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test

class JapaStatsTest {

    private val today = LocalDate.of(2026, 6, 20)
    private fun day(daysAgo: Long, rounds: Int, goal: Int, reps: Int = rounds * 108) =
        DayStat(today.minusDays(daysAgo).toString(), rounds, reps, goal)

    @Test
    fun streaksTotalsAndRecentBars() {
        val days = listOf(
            day(5, 20, 16), // before the gap: not in either streak
            day(3, 16, 16),
            day(2, 10, 8),
            day(1, 8, 8),
            day(0, 2, 8, reps = 300), // unmet today does not break the streak
        )
        val s = JapaStats.compute(days, today)
        assertEquals(3, s.streakGoal)
        assertEquals(0, s.streakStandard) // yesterday had fewer than 16
        assertEquals(2, s.todayRounds)
        assertEquals(300, s.todayReps)
        assertEquals(56, s.totalRounds)
        assertEquals(5, s.activeDays)
        assertEquals(14, s.recent.size)
        assertEquals(DayBar(today, 2, 8), s.recent.last())
        assertEquals(DayBar(today.minusDays(4), 0, 16), s.recent[9]) // a day without a row

        // The standard streak counts days of at least 16, whatever their own goal.
        val standard = JapaStats.compute(listOf(day(1, 16, 20), day(0, 17, 20)), today)
        assertEquals(0, standard.streakGoal)
        assertEquals(2, standard.streakStandard)
    }
}
