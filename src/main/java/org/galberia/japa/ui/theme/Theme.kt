/*
 * Wraps content in a Material 3 theme built from the wood palette, so composables inside read
 * these colours and the shared Typography through MaterialTheme.
 */
package org.galberia.japa.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Only a light scheme exists; roles not set here keep lightColorScheme's defaults.
 */
private val WoodColors = lightColorScheme(
    primary = WoodPrimary,
    onPrimary = OnWood,
    primaryContainer = WoodPrimaryDark,
    onPrimaryContainer = OnWood,
    background = Cream,
    onBackground = WoodText,
    surface = CreamSurface,
    onSurface = WoodText,
    surfaceVariant = WoodSurfaceAlt,
    onSurfaceVariant = WoodTextMuted,
    outline = WoodTextMuted,
)

@Composable
fun JapaCounterTheme(content: @Composable () -> Unit) {
    // Typography is defined in Type.kt.
    MaterialTheme(
        colorScheme = WoodColors,
        typography = Typography,
        content = content,
    )
}
