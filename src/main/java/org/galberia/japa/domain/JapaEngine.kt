package org.galberia.japa.domain

/** The counting rules, pure: each step takes a state and returns the next one. */
object JapaEngine {

    /** The last bead of a 108-bead mala; the tap on it completes the round. */
    const val LAST_BEAD = 107

    /** One bead. The tap on the last bead completes the round and turns the mala at the guru bead. */
    fun tap(s: JapaState): JapaState =
        if (s.currentInRound >= LAST_BEAD) {
            s.copy(
                currentInRound = 0,
                roundsToday = s.roundsToday + 1,
                repsToday = s.repsToday + 1,
                direction = -s.direction,
            )
        } else {
            s.copy(currentInRound = s.currentInRound + 1, repsToday = s.repsToday + 1)
        }

    /** The exact reverse of one tap, a round completion included; at zero nothing changes. */
    fun undo(s: JapaState): JapaState = when {
        s.currentInRound > 0 -> s.copy(
            currentInRound = s.currentInRound - 1,
            repsToday = (s.repsToday - 1).coerceAtLeast(0),
        )
        s.roundsToday > 0 -> s.copy(
            currentInRound = LAST_BEAD,
            roundsToday = s.roundsToday - 1,
            repsToday = (s.repsToday - 1).coerceAtLeast(0),
            direction = -s.direction,
        )
        else -> s
    }

    /** Back to bead 0; the reps of the unfinished round come off today's reps. */
    fun resetCurrentRound(s: JapaState): JapaState = s.copy(
        currentInRound = 0,
        repsToday = (s.repsToday - s.currentInRound).coerceAtLeast(0),
    )
}
