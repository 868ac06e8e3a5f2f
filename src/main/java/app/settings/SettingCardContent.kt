/*
 * Draws one settings row as a function object that a Java caller invokes with a BoxScope, a
 * Composer and change flags. The title and subtitle are stacked on the left, with the optional
 * value at the end. Colours arrive as packed Longs and are unpacked with Color(ULong) before
 * drawing.
 */
package app.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.model.SettingsItem
import app.ui.render

/**
 * The inside of a settings card (PinDialogs.PinDialog): the item's title in [textColor], its
 * subtitle in [secondaryColor] and, where it has one, its value at the end, as the settings
 * screen's rows show them. The colours come packed, already dimmed for a disabled item.
 */
class SettingCardContent(
    private val item: SettingsItem,
    private val secondaryColor: Long,
    private val textColor: Long,
) : (BoxScope, Composer, Int) -> Unit {
    override fun invoke(scope: BoxScope, composer: Composer, changed: Int) = render(composer) {
        // The title and the value share this colour; only the subtitle uses secondaryColor.
        val text = Color(textColor.toULong())
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // weight(1f) gives the text column the remaining width, so the value stays at the end
            // and a long title wraps instead of pushing the value out.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = item.title, style = MaterialTheme.typography.titleMedium, color = text)
                Text(text = item.subtitle, style = MaterialTheme.typography.bodySmall, color = Color(secondaryColor.toULong()))
            }
            // A null value leaves just the text column.
            item.value?.let { value ->
                Text(text = value, style = MaterialTheme.typography.bodyLarge, color = text)
            }
        }
    }
}
