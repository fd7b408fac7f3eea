package org.galberia.japa.data

import java.time.LocalDate

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.galberia.japa.domain.JapaEngine
import org.galberia.japa.domain.JapaState
import org.json.JSONArray
import org.json.JSONObject

/**
 * Japa counts and settings. All counting goes through the pure [JapaEngine];
 * this class persists the results and exposes the current state as a StateFlow.
 */
class JapaRepository(
    private val dao: DayStatDao,
    private val settings: SettingsStore,
    private val today: () -> LocalDate = { LocalDate.now() },
) {
    /** One count at a time: each reads the state, changes it and writes it back. */
    private val lock = Mutex()

    private val _state = MutableStateFlow(JapaState())
    val state: StateFlow<JapaState> = _state.asStateFlow()

    val vibrationEnabled: Flow<Boolean> get() = settings.vibrationEnabled
    val dailyGoal: Flow<Int> get() = settings.dailyGoal
    val allDays: Flow<List<DayStat>> get() = dao.observeAll()

    /** Rolls over to a new day if the date changed and reloads the state. */
    suspend fun refresh() {
        ensureDay()
        _state.value = currentState()
    }

    /**
     * One bead step. Returns true if it completed a round.
     */
    suspend fun tap(): Boolean = lock.withLock {
        ensureDay()
        val before = currentState()
        val after = JapaEngine.tap(before)
        persist(after)
        _state.value = after
        // A round counts as completed only when the engine raised roundsToday; undo or reset never
        // report true.
        return after.roundsToday > before.roundsToday
    }

    suspend fun undo() = mutate(JapaEngine::undo)
    suspend fun resetCurrentRound() = mutate(JapaEngine::resetCurrentRound)
    suspend fun addRound() = mutate { s -> s.copy(roundsToday = s.roundsToday + 1) }

    suspend fun removeRound() =
        mutate { s -> s.copy(roundsToday = (s.roundsToday - 1).coerceAtLeast(0)) }

    /** Adjusting the goal applies to the current day immediately and persists. */
    suspend fun setDailyGoal(goal: Int) {
        settings.setDailyGoal(goal)
        ensureDay()
        val date = today().toString()
        // Only an existing row is updated; ensureDay above makes sure today's row exists.
        dao.getByDate(date)?.let { row -> dao.upsert(row.copy(goal = goal)) }
    }

    /** Sets the position within the current round, clamped to 0..107. */
    suspend fun setCurrentInRound(value: Int) {
        ensureDay()
        // Values outside 0..107 are clamped, e.g. 150 becomes 107 and -3 becomes 0.
        settings.setCurrentInRound(value.coerceIn(0, JapaEngine.LAST_BEAD))
        _state.value = currentState()
    }

    suspend fun setVibrationEnabled(value: Boolean) = settings.setVibrationEnabled(value)

    // ---- Backup / restore ---------------------------------------------------

    suspend fun exportJson(): String {
        val root = JSONObject()
        root.put("version", 1)
        root.put(
            "settings",
            JSONObject()
                .put("dailyGoal", settings.dailyGoal.first())
                .put("vibration", settings.vibrationEnabled.first())
        )
        root.put(
            "cursor",
            JSONObject()
                .put("currentInRound", settings.currentInRound.first())
                .put("direction", settings.direction.first())
                .put("activeDate", settings.activeDate.first())
        )
        val daysArr = JSONArray()
        dao.getAll().forEach { d ->
            daysArr.put(
                JSONObject()
                    .put("date", d.date)
                    .put("rounds", d.rounds)
                    .put("reps", d.reps)
                    .put("goal", d.goal)
            )
        }
        root.put("days", daysArr)
        // Indented by two spaces for a readable backup file; importJson accepts any JSON layout.
        return root.toString(2)
    }

    /**
     * Merge-with-max import. Never reduces a day's rounds. Returns the number of imported days.
     */
    suspend fun importJson(text: String): Int {
        val root = JSONObject(text)
        // A missing days array imports nothing but still applies settings.
        val daysArr = root.optJSONArray("days") ?: JSONArray()
        val fallbackGoal = settings.dailyGoal.first()
        for (i in 0 until daysArr.length()) {
            val o = daysArr.getJSONObject(i)
            val date = o.getString("date")
            val rounds = o.getInt("rounds")
            val reps = o.getInt("reps")
            val goal = o.optInt("goal", fallbackGoal)
            val existing = dao.getByDate(date)
            // A new day takes the imported values as they are, including a missing goal replaced
            // by the current setting.
            val merged = if (existing == null) {
                DayStat(date, rounds, reps, goal)
            } else {
                DayStat(
                    date = date,
                    rounds = maxOf(existing.rounds, rounds),
                    reps = maxOf(existing.reps, reps),
                    // Keep the local goal when the import has fewer rounds.
                    goal = if (rounds >= existing.rounds) goal else existing.goal,
                )
            }
            dao.upsert(merged)
        }
        root.optJSONObject("settings")?.let { s ->
            if (s.has("dailyGoal")) settings.setDailyGoal(s.getInt("dailyGoal"))
            if (s.has("vibration")) settings.setVibrationEnabled(s.getBoolean("vibration"))
        }
        // Reloads state so the StateFlow reflects merged rows for today.
        refresh()
        // Counts every entry in the array, including days whose stored values did not change.
        return daysArr.length()
    }

    // ---- internals -----------------------------------------------------------

    private suspend fun mutate(op: (JapaState) -> JapaState) = lock.withLock {
        ensureDay()
        // Reading, transforming and persisting run under the lock, so quick taps never overwrite
        // each other.
        val after = op(currentState())
        persist(after)
        _state.value = after
    }

    // Starts a fresh row when the active date changed, or creates today's row if missing.
    private suspend fun ensureDay() {
        // The date is read once per call; a day change mid-call is handled on the next call, not
        // this one.
        val today = today().toString()
        val goal = settings.dailyGoal.first()
        val active = settings.activeDate.first()
        // When the active date moves, today's row is overwritten with zeros even if it already
        // exists, so a clock moved back and forth resets that day.
        if (active != today) {
            settings.setActiveDate(today)
            dao.upsert(DayStat(today, 0, 0, goal))
        } else if (dao.getByDate(today) == null) {
            dao.upsert(DayStat(today, 0, 0, goal))
        }
    }

    private suspend fun currentState(): JapaState {
        val today = today().toString()
        val row = dao.getByDate(today)
        return JapaState(
            currentInRound = settings.currentInRound.first(),
            roundsToday = row?.rounds ?: 0,
            repsToday = row?.reps ?: 0,
            direction = settings.direction.first(),
        )
    }

    private suspend fun persist(state: JapaState) {
        val today = today().toString()
        val goal = settings.dailyGoal.first()
        settings.setCurrentInRound(state.currentInRound)
        settings.setDirection(state.direction)
        // Every write stamps the current daily goal onto today's row, so a goal set earlier for
        // the day is replaced by the setting.
        dao.upsert(DayStat(today, state.roundsToday, state.repsToday, goal))
    }
}
