package app.playback

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import app.catalog4.CatalogRepository
import app.catalog4.CatalogRig
import app.channels.ChannelScreens
import app.history.WatchHistory
import app.theme.AppTheme
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/**
 * The player route's screen (ChannelScreens.channelScreen, as RouteHandler variant 0 calls it) hosted
 * alone, playing the stand-in's streams (no codecs registered: ExoPlayer still goes READY on its clock).
 */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    private lateinit var rig: CatalogRig
    private val opened = mutableListOf<ActivityController<ComponentActivity>>()

    @Before
    fun setUp() {
        ShadowChoreographer.setPaused(true)
        MediaCodecUtil.clearDecoderInfoCache()
        rig = CatalogRig()
        rig.signInAndLoad()
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        PlayerHolder.release()
        rig.stop()
        MediaCodecUtil.clearDecoderInfoCache()
    }

    private fun open(contentId: String): ComponentActivity {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        opened += controller
        controller.get().setContent { AppTheme { ChannelScreens.channelScreen(contentId, {}, null, currentComposer, 0) } }
        return controller.get()
    }

    /** The shared player the screen plays through. */
    private val player: ExoPlayer get() = PlayerHolder.obtain(rig.context)!!

    /** Turns the main looper (10 ms of clock a step, giving the player's threads real time) until [done], for at most [realMillis]. */
    private fun runUntil(what: String, realMillis: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + realMillis
        while (System.currentTimeMillis() < end) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
            Thread.sleep(2)
        }
        throw AssertionError("never: $what; requests=${rig.server.requests()}")
    }

    private fun nodes(activity: ComponentActivity): List<SemanticsNode> =
        roots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    private fun roots(v: View): List<ViewRootForTest> = when (v) {
        is ViewRootForTest -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun text(node: SemanticsNode) = node.config.getOrElseNullable(SemanticsProperties.Text) { null }?.joinToString().orEmpty()

    @Test
    fun liveChannelPlaysInTheChosenFormatWithItsProgramme() {
        CatalogRepository.liveFormatState.value = "ts"
        rig.server.clearRequests()
        val activity = open("live_101")
        runUntil("player READY") { player.playbackState == Player.STATE_READY }
        assertTrue(rig.server.requests().toString(), rig.server.requests().any { it.startsWith("GET /live/demo/***/101.ts ") })
        // The controls show the programme on now (from the guide the sign-in loaded).
        runUntil("programme shown") { nodes(activity).any { text(it) == "Morning News" } }
    }

    @Test
    fun movieReopensWhereItStopped() {
        open("vod_201")
        runUntil("playing past 400 ms") { player.isPlaying && player.currentPosition >= 400 }
        player.pause()
        val stoppedAt = player.currentPosition
        // The position is stored every 15 ticks of a second (the effect's delay runs on real time).
        runUntil("position saved", 20_000) { WatchHistory.savedPosition("vod_201") != null }
        assertEquals(stoppedAt, WatchHistory.savedPosition("vod_201"))
        opened.removeAt(0).pause().stop().destroy()

        val seeks = mutableListOf<Long>()
        player.addListener(object : Player.Listener {
            override fun onPositionDiscontinuity(old: Player.PositionInfo, new: Player.PositionInfo, reason: Int) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK) seeks += new.positionMs
            }
        })
        open("vod_201")
        runUntil("resumed") { seeks.isNotEmpty() && player.playbackState == Player.STATE_READY }
        assertEquals(listOf(stoppedAt), seeks)
    }

    @Test
    fun missingStreamShowsErrorAndRetries() {
        CatalogRepository.liveFormatState.value = "m3u8"
        val activity = open("live_999")
        runUntil("error shown") { nodes(activity).any { text(it) == "Retry" } }
        assertTrue(nodes(activity).any { text(it).contains("Response code: 404") })
        val requests = rig.server.requests().count { it.startsWith("GET /live/demo/***/999.m3u8 404") }
        val retry = nodes(activity).first { it.config.contains(SemanticsActions.OnClick) && it.children.any { c -> text(c) == "Retry" } }
        retry.config[SemanticsActions.OnClick].action!!.invoke()
        runUntil("retried") { rig.server.requests().count { it.startsWith("GET /live/demo/***/999.m3u8 404") } > requests }
    }
}
