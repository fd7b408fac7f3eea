package org.galberia.japa.ui.components

import android.graphics.BitmapFactory
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import org.galberia.japa.R
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The wooden bead strand with the Krishna guru bead at the end. The beads
 * slide along an animated offset on a shallow arc, centred on the current bead.
 */
@Composable
fun MalaStrand(
    current: Int,
    direction: Int,
    malaSize: Int,
    color: Color,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Decoded once and kept across recompositions.
    val woodBead = remember {
        BitmapFactory.decodeResource(context.resources, R.drawable.bead_wood).asImageBitmap()
    }
    val krishnaBead = remember {
        BitmapFactory.decodeResource(context.resources, R.drawable.bead_krishna).asImageBitmap()
    }

    // Starting at current means the first composition draws in place with no animation.
    val slide = remember { Animatable(current.toFloat()) }
    // Holds the last target the effect handled, so each new current is compared against it.
    var prev by remember { mutableIntStateOf(current) }
    LaunchedEffect(current) {
        // A jump of more than half the strand is a wrap-around: slide one bead
        // on briefly, then snap to the new position. Any other change springs
        // straight to the new position.
        val step = current - prev
        // Integer division, so with 108 beads any jump over 54 counts as a wrap-around.
        if (step < 0 && abs(step) > malaSize / 2) {
            // Backward wrap, e.g. malaSize 108, prev 107 and current 0: slide on to 108, the guru
            // position past the last bead, then jump to 0.
            slide.animateTo(prev + 1f, tween(140))
            slide.snapTo(current.toFloat()); prev = current
        } else if (step > 0 && abs(step) > malaSize / 2) {
            // Forward wrap, e.g. prev 0 and current 107: slide back to -1, the guru position
            // before bead 0, then jump to 107.
            slide.animateTo(-1f, tween(140))
            slide.snapTo(current.toFloat()); prev = current
        } else {
            slide.animateTo(current.toFloat(), spring(dampingRatio = 1f, stiffness = 400f))
            prev = current
        }
    }

    Canvas(modifier) {
        val cx = size.width / 2f
        val top = 44.dp.toPx()
        val spacing = 52.dp.toPx()
        val beadR = 18.dp.toPx()
        val headR = 30.dp.toPx()
        val guruR = 32.dp.toPx()
        val arcDepth = 26.dp.toPx()
        val cxLimit = size.width / 2f

        fun yAt(x: Float): Float {
            // Clamped so beads past the edge stay at full arc depth. The centre gives y = top and
            // the edges give top + 26dp.
            val t = ((x - cx) / cxLimit).coerceIn(-1f, 1f)
            return top + arcDepth * t * t
        }

        // Beads sit at a constant pitch; a negative direction mirrors the
        // layout. Only the head gets bigger.
        val step = if (direction >= 0) 1f else -1f
        val positions = mutableListOf<Pair<Float, Float>>()
        val numbers = mutableListOf<Int>()
        // A fixed window of 14 indices around current, enough to cover the screen at 52dp spacing
        // during a slide.
        for (n in (current - 6)..(current + 7)) {
            val x = cx + (n - slide.value) * spacing * step
            // Beads more than one spacing beyond either edge are skipped, so they never get a
            // thread segment.
            if (x < -spacing || x > size.width + spacing) continue
            positions.add(x to yAt(x))
            numbers.add(n)
        }

        val thread = 3.dp.toPx()
        // The thread connects consecutive bead centres.
        for (i in 0 until positions.size - 1) {
            drawLine(color, Offset(positions[i].first, positions[i].second),
                Offset(positions[i + 1].first, positions[i + 1].second), thread, StrokeCap.Round)
        }

        // The whole bitmap is the source and is scaled into the destination box.
        val woodSrc = IntSize(woodBead.width, woodBead.height)
        val guruSrc = IntSize(krishnaBead.width, krishnaBead.height)
        for (i in positions.indices) {
            val n = numbers[i]; val (x, y) = positions[i]
            val isHead = n == current
            // The guru bead sits one index past each end of the strand, at malaSize and at -1.
            if (n == malaSize || n == -1) {
                // The guru bead marks the end of the strand, keeping the
                // image's aspect ratio.
                val guruWidth = guruR * 2f
                val h = guruWidth * krishnaBead.height / krishnaBead.width
                drawImage(krishnaBead, IntOffset.Zero, guruSrc,
                    IntOffset((x - guruR).roundToInt(), (y - guruR).roundToInt()),
                    IntSize(guruWidth.roundToInt(), h.roundToInt()))
            } else {
                val r = if (isHead) headR else beadR   // head bead clearly bigger
                val d = (r * 2).roundToInt()
                drawImage(woodBead, IntOffset.Zero, woodSrc,
                    IntOffset((x - r).roundToInt(), (y - r).roundToInt()), IntSize(d, d))
            }
        }
    }
}
