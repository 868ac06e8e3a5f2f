package app.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonColors

/**
 * The tv Button as compiled-form code calls it: onClick, modifier (null for none), colors and a
 * composable row content, then the composer, changed and default flags (the omitted Button
 * arguments keep their defaults).
 */
@Suppress("UNCHECKED_CAST")
fun ActionButton(
    onClick: () -> Unit,
    modifier: Modifier?,
    colors: ButtonColors,
    content: (RowScope, Composer, Int) -> Any?,
    composer: Composer,
    changed: Int,
    defaults: Int,
) {
    val button: @Composable () -> Unit = {
        Button(onClick = onClick, modifier = modifier ?: Modifier, colors = colors) { content(this, currentComposer, 0) }
    }
    (button as (Composer, Int) -> Unit).invoke(composer, 0)
}
