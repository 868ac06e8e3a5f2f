/*
 * Tests the player in two ways. One goes through the full app, choosing a channel and checking the
 * requested stream format and the programme shown. The other hosts ChannelScreens.channelScreen
 * alone in a Robolectric ComponentActivity. Both play through the ExoPlayer from PlayerHolder.
 * runUntil polls it by advancing the main looper 10 ms at a time and sleeping 2 ms, so the
 * player's own threads can run. After each test the hosted activities are ended, the app is
 * stopped, and the decoder cache is cleared. The tests cover format choice, remembering the auto
 * format, resuming a movie, the seek step, error retry, episode stepping and resolving a stream
 * again.
 */
package app.playback

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import app.catalog4.CatalogRepository
import app.channels.ChannelScreens
import app.history.WatchHistory
import app.nav.Screen
import app.theme.AppTheme
import com.trextv.iptv.AppRig
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The player, playing the stand-in's streams (no codecs registered: ExoPlayer still goes READY on its clock):
 * reached from the app's start by choosing a channel; its resume and error paths on the player route's
 * screen (ChannelScreens.channelScreen, as RouteHandler variant 0 calls it) hosted alone.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    private val app = AppRig()
    /**
     * These are the activities opened by open(). tearDown pauses, stops and destroys each in that
     * order.
     */
    private val opened = mutableListOf<ActivityController<ComponentActivity>>()

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        app.stop()
        // MediaCodecUtil keeps decoder lookups in a static cache, so clearing it keeps one test's
        // lookups from reaching the next.
        MediaCodecUtil.clearDecoderInfoCache()
    }

    /** The shared player the screen plays through. */
    private val player: ExoPlayer get() = PlayerHolder.obtain(app.catalog.context)!!

    /** Turns the main looper (10 ms of clock a step, giving the player's threads real time) until [done], for at most [realMillis]. */
    private fun runUntil(what: String, realMillis: Long = 15_000, done: () -> Boolean) {
        // The deadline is in real time, not in looper time.
        val end = System.currentTimeMillis() + realMillis
        while (!done()) {
            // On timeout, the message lists the server's requests to show what the player asked
            // for.
            check(System.currentTimeMillis() < end) { "never: $what; requests=${app.server.requests()}" }
            // Advances the main looper's clock by 10 ms and runs whatever falls due.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
            // A 2 ms real sleep lets work on other threads move on between steps.
            Thread.sleep(2)
        }
    }

    @Test
    fun chosenChannelPlaysInTheChosenFormatWithItsProgramme() {
        app.start(signedIn = true)
        app.catalog.await(CatalogRepository.refreshJob)
        // The format is set before opening. The trailing space in the check below ends the path,
        // so .ts must be the whole extension.
        CatalogRepository.liveFormatState.value = "ts"
        app.open(Screen.LiveTv)
        app.waitUntil("channels") { app.shows("1  News One") }
        // Only the requests caused by choosing the channel remain.
        app.server.clearRequests()
        app.click(hasText("1  News One"))
        app.waitForRoute("player/{channelId}")
        runUntil("player READY") { player.playbackState == Player.STATE_READY }
        assertTrue(app.server.requests().toString(), app.server.requests().any { it.startsWith("GET /live/demo/***/101.ts ") })
        // The controls show the programme on now (from the guide the start loaded).
        app.waitUntil("programme shown") { app.shows("Morning News") }
    }

    @Test
    fun autoFormatRemembersTheFormatThatPlayed() {
        app.start(signedIn = true)
        app.catalog.await(CatalogRepository.refreshJob)
        CatalogRepository.liveFormatState.value = "auto"
        // With no remembered format, the first try follows the auto rule alone.
        CatalogRepository.preferredLiveStreamFormat = null
        // The hosted screen is opened with live_101 directly, without navigation.
        open("live_101")
        runUntil("player READY") { player.playbackState == Player.STATE_READY }
        // Nothing known yet: "auto" starts with HLS, which plays, and is kept for the next start.
        assertEquals("m3u8", CatalogRepository.preferredLiveStreamFormat)
    }

    private fun open(contentId: String): ComponentActivity {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        opened += controller
        // The screen is composed inside AppTheme with an empty callback and null as its third
        // argument.
        controller.get().setContent { AppTheme { ChannelScreens.channelScreen(contentId, {}, null, currentComposer, 0) } }
        return controller.get()
    }

    @Test
    fun movieReopensWhereItStopped() {
        // Only the catalog rig signs in and loads; the app's own UI is not started.
        app.catalog.signInAndLoad()
        open("vod_201")
        // Waits for at least 400 ms of playback so that a nonzero position gets saved.
        runUntil("playing past 400 ms") { player.isPlaying && player.currentPosition >= 400 }
        player.pause()
        // The position is stored every 15 ticks of a second (the effect's delay runs on real time).
        runUntil("position saved", 20_000) { WatchHistory.savedPosition("vod_201") != null }
        // The player is paused, so its position still equals the one just saved.
        val stoppedAt = player.currentPosition
        assertEquals(stoppedAt, WatchHistory.savedPosition("vod_201"))
        // Ends the first host before reopening. Removing it from opened keeps tearDown from ending
        // it a second time.
        opened.removeAt(0).pause().stop().destroy()

        val seeks = mutableListOf<Long>()
        player.addListener(object : Player.Listener {
            override fun onPositionDiscontinuity(old: Player.PositionInfo, new: Player.PositionInfo, reason: Int) {
                // Only seeks are recorded, by their target position.
                if (reason == Player.DISCONTINUITY_REASON_SEEK) seeks += new.positionMs
            }
        })
        open("vod_201")
        runUntil("resumed") { seeks.isNotEmpty() && player.playbackState == Player.STATE_READY }
        // Exactly one seek, to where playback stopped, shows that reopening resumed there.
        assertEquals(listOf(stoppedAt), seeks)
    }

    @Test
    fun seekBarStepsAheadWhileTheLengthIsUnknown() {
        // The screen passes 0 until the player knows the length: D-pad right still steps 7 s ahead.
        val seeks = mutableListOf<Long>()
        // The arguments are a current position of 30,000 ms, a length of 0, the seek callback,
        // then three states starting at zero.
        val onSeekBar = KeySeekHandler({ 30_000L }, { 0L }, { seeks += it }, mutableStateOf(0), mutableStateOf(0L), mutableStateOf(0))
        // The handler returns true for the key it consumes.
        assertTrue(onSeekBar(KeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_RIGHT))))
        // 30,000 + 7,000 = 37,000 ms, even with a length of 0.
        assertEquals(listOf(37_000L), seeks)
    }

    @Test
    fun missingStreamShowsErrorAndRetries() {
        app.catalog.signInAndLoad()
        // HLS is forced, so the failing request is for the m3u8 stream.
        CatalogRepository.liveFormatState.value = "m3u8"
        open("live_999")
        runUntil("error shown") { app.shows("Retry") }
        assertTrue(app.shows("Response code: 404"))
        // The listener is added after the first error shows, so it counts only errors from the
        // retry.
        val errors = mutableListOf<PlaybackException>()
        player.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) { errors += error }
        })
        app.click(hasText("Retry"))
        runUntil("error shown again") { errors.isNotEmpty() && app.shows("Response code: 404") }
        // A retry is a new cycle: the stream is loaded, then reloaded once, before the error shows.
        assertEquals(2, errors.size)
    }

    @Test
    fun episodeOfASeriesNotYetLoadedIsLabelledAndSteps() {
        app.catalog.signInAndLoad()
        // Chosen from details the detail cache held: the player loads the series' episodes itself.
        CatalogRepository.selectEpisode("series_302", "4202", "mp4")
        open("series_302")
        runUntil("episode label") { app.shows("S2 E2 • Outage") }
        // The episode before 4202 is 4201, labelled S2 E1 • New Desk.
        app.click(hasContentDescription("Previous episode"))
        runUntil("previous episode played and labelled") { app.server.requests().any { "/4201." in it } && app.shows("S2 E1 • New Desk") }
    }

    @Test
    fun unresolvedStreamIsResolvedAgainOnRetry() {
        app.catalog.signInAndLoad()
        // With every request failing, the episode's stream cannot be resolved and the error screen
        // shows.
        app.server.failWith(500)
        open("series_301")
        runUntil("error shown") { app.shows("Unable to load this video") }
        // With failWith(0), the retry is answered, and the first episode's stream, 3101, gets
        // requested.
        app.server.failWith(0)
        app.click(hasText("Retry"))
        runUntil("the first episode requested") { app.server.requests().any { it.startsWith("GET /series/") && "/3101." in it } }
    }
}
