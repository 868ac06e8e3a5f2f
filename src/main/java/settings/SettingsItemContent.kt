/*
 * Draws a settings category's title inside a row's box, changing only its text color with the
 * selection state.
 */
package settings

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.model.SettingsCategory

/** The label of a settings category row. */
class SettingsItemContent(
    private val requesters: MutableMap<String, FocusRequester>,
    private val category: SettingsCategory,
    private val selected: Boolean,
) {
    /**
     * Declared on BoxScope so align can place the text at the vertically centered start edge; it
     * can only be called inside a Box.
     */
    @Composable
    fun BoxScope.Content() {
        // The text fills the row's width with 12 dp of horizontal and 10 dp of vertical padding,
        // using onPrimary when selected and onSurface otherwise.
        Text(
            category.title,
            Modifier.align(Alignment.CenterStart).fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
            color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}
