package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import app.compose.lambda.PreviewHost

/**
 * The app's theme around [content], for Kotlin callers (the Activity wraps its root in it): the
 * theme's own entry, PreviewHost.preview, which hands the palette's tv ColorScheme and the theme's
 * Typography to MaterialTheme.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun AppTheme(content: @Composable () -> Unit) =
    PreviewHost.preview(content as (Composer, Int) -> Unit, currentComposer, 0)
