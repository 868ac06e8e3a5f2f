package app.startup

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle

/**
 * Holds every Text argument so the composable call can be passed around and invoked later with the
 * same values.
 */
class ContentLambda(
    private val text: String,
    private val modifier: Modifier,
    private val textStyle: TextStyle,
    private val onClick: (TextLayoutResult) -> Unit,
    private val flags: Int,
    private val enabled: Boolean,
    private val maxLines: Int,
    private val minLines: Int,
) {
    @Composable
    operator fun invoke() {
        // Arguments are forwarded in the constructor's order; a reorder here changes which Text
        // parameter gets each value.
        Text(
            text,
            modifier,
            textStyle,
            onClick,
            flags,
            enabled,
            maxLines,
            minLines,
        )
    }
}
