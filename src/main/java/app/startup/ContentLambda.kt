/*
 * Wraps a fixed set of text arguments in an object whose composable invoke() passes them, in
 * order, to a private helper that calls Foundation's BasicText. The constructor only stores the
 * values, and every composition of invoke() forwards the same ones unchanged.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.startup

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.text.style.TextOverflow

/**
 * Argument position decides meaning here: flags reaches BasicText as the overflow value, enabled
 * as softWrap, and onClick as the onTextLayout callback that receives each computed layout result.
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

/** Foundation's BasicText, its overflow given as TextOverflow's Int value (as compiled code passes it). */
@Composable
private fun Text(
    text: String,
    modifier: Modifier,
    style: TextStyle,
    onTextLayout: (TextLayoutResult) -> Unit,
    overflow: Int,
    softWrap: Boolean,
    maxLines: Int,
    minLines: Int,
) = BasicText(text, modifier, style, onTextLayout, TextOverflow(overflow), softWrap, maxLines, minLines)
