/*
 * Keeps one lazily built ExoPlayer. obtain returns the cached player, or builds and caches one;
 * release frees it, so the next obtain builds afresh.
 */
package app.playback

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer

/**
 * The one ExoPlayer the player screen plays through: made on first use (with the application
 * context) and kept until [release], which leaving the player or the activity's end calls.
 */
object PlayerHolder {
    private var player: ExoPlayer? = null

    /** The shared player; null when the device cannot make one. */
    fun obtain(context: Context): ExoPlayer? {
        player?.let { return it }
        // A failed build returns null and caches nothing, so the next call tries again.
        return runCatching { ExoPlayer.Builder(context.applicationContext).build() }.getOrNull()?.also { player = it }
    }

    fun release() {
        player?.release()
        player = null
    }
}
