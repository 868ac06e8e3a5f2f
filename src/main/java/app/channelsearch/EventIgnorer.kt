package app.channelsearch

import androidx.compose.ui.focus.FocusState

// Callback that ignores its argument.
internal object EventIgnorer : (FocusState) -> Unit {
    override fun invoke(it: FocusState) {
    }
}
