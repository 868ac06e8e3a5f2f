/*
 * Restarts live playback when invoked with a reason, at most once per 8 seconds. An accepted call
 * copies the positions into the caller-owned pre-error states and logs the reconnect. It then
 * resets the error and readiness flags, re-prepares the player and increments the attempt counter.
 */
package app.playback

import android.os.SystemClock
import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlayer
import app.logging.AnalyticsLogger

/**
 * Restarts live playback, at most once every 8 seconds.
 */
internal class LiveReconnectHandler(
    private val isLiveTv: Boolean,
    private val formatLabel: String?,
    private val exoPlayer: ExoPlayer?,
    private val lastLiveReconnectElapsedMs: MutableLongState,
    private val liveReconnectElapsedMs: MutableLongState,
    private val positionMs: MutableLongState,
    private val positionBeforeErrorMs: MutableLongState,
    private val bufferedPositionMs: MutableLongState,
    private val bufferedPositionBeforeErrorMs: MutableLongState,
    private val currentChannelId: MutableState<String>,
    private val playbackUrl: MutableState<String>,
    private val playerError: MutableState<PlaybackException?>,
    private val waitForFirstReady: MutableState<Boolean>,
    private val userPlayWhenReady: MutableState<Boolean>,
    private val reconnectAttempt: MutableIntState,
) : (String) -> Unit {
    override fun invoke(reason: String) {
        if (!isLiveTv) return
        val nowElapsed = SystemClock.elapsedRealtime()
        // Throttle on elapsed time: with a last reconnect at 10_000 ms, a call at 15_000 returns
        // (5_000 < 8_000) while one at 18_000 proceeds; non-live playback never reaches this
        // check.
        if (nowElapsed - lastLiveReconnectElapsedMs.longValue < 8_000) return
        lastLiveReconnectElapsedMs.longValue = nowElapsed
        liveReconnectElapsedMs.longValue = nowElapsed
        // Positions are copied before the player is reset, so the values from before the reset
        // stay readable after the seek below.
        positionBeforeErrorMs.longValue = positionMs.longValue
        bufferedPositionBeforeErrorMs.longValue = bufferedPositionMs.longValue

        val channelId = currentChannelId.value
        val format = formatLabel.orEmpty()
        val sanitizedUrl = redactUrl(playbackUrl.value)
        Log.w("PlayerScreen", "PLAYER_DIAG liveReconnect reason=$reason channelId=$channelId format=$format url=$sanitizedUrl")
        Log.w(
            "AppFlow",
            AnalyticsLogger.formatEvent(
                "playback",
                "live_reconnect",
                "channelId" to currentChannelId.value,
                "reason" to reason,
                "format" to (formatLabel ?: ""),
            ),
        )

        // The error is cleared and a first-ready wait is armed before the player is touched.
        playerError.value = null
        waitForFirstReady.value = true
        userPlayWhenReady.value = false

        // With a null player the states above are still updated and the counter below still
        // increments. The player is paused first, then seeks to its default position and is
        // prepared again before play() restarts it.
        exoPlayer?.apply {
            playWhenReady = false
            seekToDefaultPosition()
            prepare()
            play()
        }

        reconnectAttempt.intValue = reconnectAttempt.intValue + 1
    }
}
