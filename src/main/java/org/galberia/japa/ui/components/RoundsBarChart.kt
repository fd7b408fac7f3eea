package org.galberia.japa.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp
import org.galberia.japa.data.DayBar

/**
 * Compact bar chart — one rounded bar per entry + a dashed
 * line at [goal]. Bars with rounds that meet/exceed their own goal use [metGoalColor].
 */
@Composable
fun RoundsBarChart(
    bars: List<DayBar>,
    goal: Int,
    metGoalColor: Color,
    barColor: Color,
    goalLineColor: Color,
    modifier: Modifier = Modifier
) {
    // Returning early keeps maxOf from throwing on an empty list and avoids dividing by a bar
    // count of zero.
    if (bars.isEmpty()) return
    val maxRounds = bars.maxOf { it.rounds }
    // The ceiling spans both the tallest bar and the goal, so the goal line stays on the canvas;
    // the floor of 1 keeps scale finite when all values are zero.
    val ceiling = maxOf(maxRounds, goal).coerceAtLeast(1)
    Canvas(modifier = modifier) {
        val n = bars.size
        val gap = 4.dp.toPx()
        // Seven bars on 300 px with 10 px gaps give (300 − 60) / 7 ≈ 34.3 px each.
        val barWidth = ((size.width - gap * (n - 1)) / n).coerceAtLeast(1f)
        val plotHeight = size.height
        // A ceiling of 16 on a 220 px canvas gives 12.5 px per round, so 16 rounds reach 200 px.
        val scale = plotHeight / (ceiling * 1.1f) // a little headroom above max

        // Goal line
        val goalY = plotHeight - goal * scale
        // Drawn before the bars, so overlapping bars cover the dashes.
        drawLine(
            color = goalLineColor,
            start = Offset(0f, goalY),
            end = Offset(size.width, goalY),
            strokeWidth = 2.dp.toPx(),
            cap = StrokeCap.Round,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 8f), 0f)
        )

        bars.forEachIndexed { i, bar ->
            val h = bar.rounds * scale
            // Zero rounds never count as met, even against a zero goal.
            val color = if (bar.rounds > 0 && bar.rounds >= bar.goal) metGoalColor else barColor
            // Y grows downward, so each bar's top sits h above the bottom edge.
            drawRoundRect(
                color = color,
                topLeft = Offset(i * (barWidth + gap), plotHeight - h),
                size = Size(barWidth, h),
                cornerRadius = CornerRadius(barWidth / 3f)
            )
        }
    }
}
