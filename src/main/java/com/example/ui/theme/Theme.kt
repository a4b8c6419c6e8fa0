package com.example.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Primary and error share one red, since AlertRed aliases RedAccent; onPrimary is white through
 * TextPrimary.
 */
private val DarkColorScheme = darkColorScheme(
    primary = RedAccent,
    onPrimary = TextPrimary,
    secondary = GreenMoney,
    background = SlateDark,
    onBackground = Color.White,
    surface = CardBackground,
    onSurface = Color.White,
    surfaceVariant = WidgetBackground,
    onSurfaceVariant = SilverQuiet,
    error = AlertRed,
    onError = Color.White,
    outline = ColorOutline
)

/**
 * Same instance as DarkColorScheme, so edits there reach both.
 */
private val LightColorScheme = DarkColorScheme

@Composable
fun MyApplicationTheme(
    darkTheme: Boolean = true, // Force dark theme by default
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = DarkColorScheme,
        typography = Typography,
        content = content
    )
}
