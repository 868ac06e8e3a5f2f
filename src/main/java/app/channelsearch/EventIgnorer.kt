package app.channelsearch

import b1.v_2

// Callback that ignores its argument.
internal object EventIgnorer : (v_2) -> Unit {
    override fun invoke(it: v_2) {
    }
}
