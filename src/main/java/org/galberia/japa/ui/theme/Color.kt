/*
 * Declares the app's fixed colour constants, which Theme.kt maps onto Material roles; each value
 * is ARGB with alpha FF, so every colour is fully opaque.
 */
package org.galberia.japa.ui.theme

import androidx.compose.ui.graphics.Color

// A warm, wood-toned palette.
val WoodPrimary = Color(0xFF8B5A2B)
val WoodPrimaryDark = Color(0xFF5C3A21)
val WoodBead = Color(0xFFA9744F)
val WoodKrishna = Color(0xFF3E2723)
val WoodThread = Color(0xFF6F4E37)
val Cream = Color(0xFFF3E9DC)
val CreamSurface = Color(0xFFFBF5EC)
val WoodSurfaceAlt = Color(0xFFE8D9C5)
val WoodText = Color(0xFF4E342E)
val WoodTextMuted = Color(0xFF7B5E4F)
/**
 * Same value as CreamSurface; the scheme uses it for content on both primary and primaryContainer.
 */
val OnWood = Color(0xFFFBF5EC)
