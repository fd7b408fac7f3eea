package org.galberia.japa.domain

import org.junit.Assert.assertEquals
import org.junit.Test

class JapaEngineTest {

    @Test
    fun countingRules() {
        // A plain tap: one bead on, one rep more.
        assertEquals(JapaState(6, 2, 11, 1), JapaEngine.tap(JapaState(5, 2, 10, 1)))
        // The tap on bead 107 completes the round and turns the mala.
        assertEquals(JapaState(0, 3, 11, -1), JapaEngine.tap(JapaState(107, 2, 10, 1)))
        // Undo reverses a bead, and a round completion.
        assertEquals(JapaState(5, 2, 10, 1), JapaEngine.undo(JapaState(6, 2, 11, 1)))
        assertEquals(JapaState(107, 2, 10, 1), JapaEngine.undo(JapaState(0, 3, 11, -1)))
        // At zero nothing changes, and reps never go below zero.
        assertEquals(JapaState(0, 0, 4, -1), JapaEngine.undo(JapaState(0, 0, 4, -1)))
        assertEquals(JapaState(2, 0, 0, 1), JapaEngine.undo(JapaState(3, 0, 0, 1)))
        // Reset takes the unfinished round's reps off.
        assertEquals(JapaState(0, 2, 10, 1), JapaEngine.resetCurrentRound(JapaState(40, 2, 50, 1)))
        assertEquals(JapaState(0, 0, 0, 1), JapaEngine.resetCurrentRound(JapaState(40, 0, 3, 1)))
    }
}
