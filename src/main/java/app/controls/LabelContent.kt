/*
 * Row content for a button that draws one line of text, "Subtitles:" followed by the label given
 * at construction, through app.ui.render on the supplied composer.
 */
package app.controls

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.tv.material3.Text
import app.ui.render

/** Content of the player's subtitle button (kind 1): the label of the chosen track. */
class LabelContent(private val label: String, private val kind: Int) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) = render(composer) {
        Text("Subtitles: $label")
    }
}
