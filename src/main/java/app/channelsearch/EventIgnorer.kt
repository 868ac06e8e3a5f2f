package app.channelsearch

import androidx.compose.ui.focus.FocusState as v_2

// Callback that ignores its argument.
internal object EventIgnorer : (v_2) -> Unit {
    override fun invoke(it: v_2) {
    }
}
