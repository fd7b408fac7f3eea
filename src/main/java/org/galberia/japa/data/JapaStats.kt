package org.galberia.japa.data

import java.time.LocalDate

/** Stats derived from [DayStat] rows + "today". Pure (no Android). */
object JapaStats {

    /** A day counts as met if its rounds reach the threshold given by [goalOf]. */
    private fun streakMet(
        map: Map<LocalDate, DayStat>,
        goalOf: (DayStat) -> Int,
        date: LocalDate,
    ): Boolean {
        // A missing day breaks the streak, same as an unmet goal.
        val s = map[date] ?: return false
        return s.rounds >= goalOf(s)
    }

    private fun streak(
        byDate: Map<LocalDate, DayStat>,
        today: LocalDate,
        goalOf: (DayStat) -> Int,
    ): Int {
        var cursor = today
        // An unmet today does not break the streak yet; counting starts from yesterday. E.g.
        // yesterday and the day before met, today not: streak 2.
        if (!streakMet(byDate, goalOf, cursor)) cursor = cursor.minusDays(1)
        var n = 0
        // Stops at the first gap or unmet day walking backwards.
        while (streakMet(byDate, goalOf, cursor)) { n++; cursor = cursor.minusDays(1) }
        return n
    }

    fun compute(days: List<DayStat>, today: LocalDate, recentDays: Int = 14): JapaStatsResult {
        // Two rows parsing to the same date would keep only the last; the primary key on date
        // prevents that.
        val map = days.associateBy { LocalDate.parse(it.date) }

        // Recent window, oldest → newest, used for the chart.
        val recent = (0 until recentDays).map { i ->
            val date = today.minusDays((recentDays - 1 - i).toLong())
            // Days without a row show zero rounds against the default goal of 16.
            val s = map[date]
            DayBar(date = date, rounds = s?.rounds ?: 0, goal = s?.goal ?: 16)
        }

        // No row for today gives zero rounds and reps.
        val todayStat = map[today]
        return JapaStatsResult(
            todayRounds = todayStat?.rounds ?: 0,
            todayReps = todayStat?.reps ?: 0,
            streakGoal = streak(map, today) { it.goal },
            // Standard mode uses a fixed threshold of 16 rounds per day.
            streakStandard = streak(map, today) { 16 },
            totalRounds = days.sumOf { it.rounds },
            totalReps = days.sumOf { it.reps },
            activeDays = days.count { it.rounds > 0 || it.reps > 0 },
            recent = recent,
        )
    }
}
