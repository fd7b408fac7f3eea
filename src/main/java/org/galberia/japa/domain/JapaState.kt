package org.galberia.japa.domain

/**
 * The counter at one moment: [currentInRound] is the bead's position (0..107), [direction] is 1
 * or -1 and turns at the guru bead each time a round completes.
 */
data class JapaState(
    val currentInRound: Int = 0,
    val roundsToday: Int = 0,
    val repsToday: Int = 0,
    val direction: Int = 1,
)
