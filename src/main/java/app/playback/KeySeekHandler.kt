package app.playback

import android.os.SystemClock
import android.view.KeyEvent

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

class KeySeekHandler(
    val positionProvider: () -> Long,
    val durationProvider: () -> Long,
    val seekCallback: (Long) -> Unit,
    val lastKeyCode: MutableState<Int>,
    val lastKeyTime: MutableState<Long>,
    val repeatCount: MutableState<Int>,
) : (ComposeKeyEvent) -> Boolean {
    /**
     * Handles only D-pad left and right key-down events and returns true only when a seek was
     * issued. Every other event returns false so it can pass on to other handlers.
     */
    override fun invoke(keyEvent: ComposeKeyEvent): Boolean {
        val event: KeyEvent = keyEvent.nativeKeyEvent
        // KeyEvent action 0 is ACTION_DOWN, so key-up events never seek.
        if (event.action != 0) {
            return false
        }
        // 21 / 22: D-pad left / right
        val keyCode = event.keyCode
        if (keyCode != 21 && keyCode != 22) {
            return false
        }
        val currentPosition = positionProvider.invoke()
        val duration = durationProvider.invoke()
        val eventRepeat = event.repeatCount
        val now = SystemClock.uptimeMillis()
        val previousKey = lastKeyCode.value
        var handled = false
        // Presses of the same key within 260 ms count as one growing streak
        val streak = Math.max(
            eventRepeat,
            if (keyCode == previousKey && now - lastKeyTime.value <= 260L) repeatCount.value + 1 else 0
        )
        // The streak, key and time are stored before seeking, so the next press within 260 ms
        // continues from this one.
        repeatCount.value = streak
        lastKeyCode.value = keyCode
        lastKeyTime.value = now
        // Seek step grows quadratically with the streak, capped by a share of the duration
        val steps = streak.coerceIn(0, 40).toLong()
        // Worked values: streak 0 gives 7000 ms, streak 10 gives 100 * 80000 / 1600 + 7000 = 12000
        // ms, and streak 40 gives 87000 ms.
        val rawStepMs = steps * steps * 80000L / 1600L + 7000L
        val stepMs = rawStepMs.coerceIn(
            7000L,
            if (duration > 0L) (duration / 16L).coerceIn(12000L, 120000L) else 60000L
        )
        if (keyCode != 21) {
            if (keyCode == 22) {
                val target = currentPosition + stepMs
                // A duration that is not positive is unknown, so a forward seek is not capped in
                // that case.
                seekCallback.invoke(if (duration > 0L && target > duration) duration else target)
                handled = true
            }
        } else {
            val target = currentPosition - stepMs
            // Seeking backward stops at 0.
            seekCallback.invoke(if (target >= 0L) target else 0L)
            handled = true
        }
        return handled
    }
}
