package com.example.ui.theme

import androidx.compose.ui.graphics.Color

val SlateDark = Color(0xFF000000) // Background
val CardBackground = Color(0xFF141414) // Card Background
val WidgetBackground = Color(0xFF1E1E1E) // Input Background
val ColorOutline = Color(0xFF505055) // Border

val RedAccent = Color(0xFFDC2626) // Primary
val GreenMoney = Color(0xFF22C55E) // Money Green
/**
 * Same value as RedAccent, not purple.
 */
val PurpleAccent = Color(0xFFDC2626) // AccentPurple -> Red
val TextPrimary = Color(0xFFFFFFFF) // White
val SilverQuiet = Color(0xFFA1A1AA) // TextSecondary

val DimGrey = Color(0xFF71717A)
/**
 * Alias of RedAccent, so any change to RedAccent also changes the error colour.
 */
val AlertRed = RedAccent
val SoftRed = Color(0xFFEF4444)
