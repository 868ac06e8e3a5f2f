/*
 * Copies an ExoPlayer's position, buffered position and duration into Compose long state and, now
 * and then, hands the position to WatchHistory under the current mediaTitle. The loop ends only by
 * returning when player is null, which happens on the first pass because player never changes, or
 * when the calling coroutine is cancelled during delay.
 */
package app.playback

import androidx.media3.exoplayer.ExoPlayer

import app.history.WatchHistory

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

class PlayerPositionPoller(
    val player: ExoPlayer?,
    val suppressLogging: Boolean,
    val positionMs: MutableLongState,
    val bufferedMs: MutableLongState,
    val durationMs: MutableLongState,
    val mediaTitle: MutableState<String>,
) {
    // Mirrors the player's position, buffered position and duration into state once a second
    suspend fun run() {
        var ticks = 0
        while (true) {
            val player = this.player ?: return
            val exoPlayer = player
            var position = exoPlayer.currentPosition
            // ExoPlayer reports unknown times as negative values, so each value is floored at 0
            // before it is published.
            if (position < 0L) {
                position = 0L
            }
            positionMs.longValue = position
            var buffered = exoPlayer.bufferedPosition
            if (buffered < 0L) {
                buffered = 0L
            }
            bufferedMs.longValue = buffered
            var duration = exoPlayer.duration
            if (duration < 0L) {
                duration = 0L
            }
            durationMs.longValue = duration
            ticks++
            // Every 15th tick the position is stored
            if (!suppressLogging && ticks % 15 == 0 && durationMs.longValue > 0L) {
                // With one-second ticks this saves about every 15 seconds, and never while
                // suppressLogging is true or the duration is still 0.
                WatchHistory.savePosition(mediaTitle.value, positionMs.longValue, durationMs.longValue)
            }
            kotlinx.coroutines.delay(1000L)
        }
    }
}
