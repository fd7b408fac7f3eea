package org.galberia.japa.data

import java.time.LocalDate

/** One day's bar in the recent-history chart. */
data class DayBar(val date: LocalDate, val rounds: Int, val goal: Int)
