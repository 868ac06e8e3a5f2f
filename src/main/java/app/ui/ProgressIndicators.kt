package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The watch-progress bar in the JVM form its compiled-form callers use. */
object ProgressIndicators {
    /**
     * [showProgressBar] through [composer]: bit 2, 3 or 4 of [defaults] set means thickness,
     * showThumb or thumbSize (dp) takes its default.
     */
    fun progressBar(
        progress: Float, modifier: Modifier?, thickness: Float, showThumb: Boolean, thumbSize: Float,
        composer: Composer, changed: Int, defaults: Int,
    ) = render(composer) {
        showProgressBar(
            progress, modifier ?: Modifier,
            if (defaults and 4 != 0) 4.dp else thickness.dp,
            if (defaults and 8 != 0) false else showThumb,
            if (defaults and 16 != 0) 12.dp else thumbSize.dp,
        )
    }
}
