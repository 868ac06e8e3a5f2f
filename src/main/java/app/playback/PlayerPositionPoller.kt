package app.playback

import androidx.media3.exoplayer.ExoPlayer

import app.history.WatchHistory

import k0.d1_2
import k0.y0_2

class PlayerPositionPoller(
    val player: ExoPlayer?,
    val suppressLogging: Boolean,
    val positionMs: d1_2,
    val bufferedMs: d1_2,
    val durationMs: d1_2,
    val mediaTitle: y0_2<String>,
) {
    // Mirrors the player's position, buffered position and duration into state once a second
    suspend fun run() {
        var ticks = 0
        while (true) {
            val player = this.player ?: return
            val exoPlayer = player as c4.c0_2
            var position = exoPlayer.C()
            // A negative position, buffered position or duration (for example an unset duration)
            // is stored as 0.
            if (position < 0L) {
                position = 0L
            }
            positionMs.k(position)
            var buffered = exoPlayer.w()
            if (buffered < 0L) {
                buffered = 0L
            }
            bufferedMs.k(buffered)
            var duration = exoPlayer.H()
            if (duration < 0L) {
                duration = 0L
            }
            durationMs.k(duration)
            ticks++
            // Every 15th tick the position is stored
            if (!suppressLogging && ticks % 15 == 0 && durationMs.j() > 0L) {
                WatchHistory.savePosition(mediaTitle.value, positionMs.j(), durationMs.j())
            }
            z9.c0_2.h(1000L)
        }
    }
}
