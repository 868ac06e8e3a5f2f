package app.ui2

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import app.catalog4.CatalogRepository
import app.catalog4.CatalogRig
import app.catalog4.EpgPruner
import app.catalog4.EpgWindowData
import app.catalog4.GuideCollector
import app.catalog4.loadProgramsAt
import app.lists.ListScreens
import app.model.EpgEntry
import app.model.Program
import app.theme.AppTheme
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController

/** The job "see the programme guide": the guide route over the stand-in's guide. */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class GuideScreenTest {
    private val rig = CatalogRig()
    private val shown = mutableListOf<ActivityController<ComponentActivity>>()

    @After
    fun tearDown() {
        closeGuides()
        CatalogRepository.liveGuideCollector.value = null
        rig.stop()
    }

    private fun showGuide(): ComponentActivity {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        shown += controller
        controller.get().setContent { AppTheme { ListScreens.listScreen(0, currentComposer, {}, null) } }
        return controller.get()
    }

    /** Ends the guides shown (and with them their loads). */
    private fun closeGuides() {
        shown.onEach { it.pause().stop().destroy() }.clear()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs frames of 16 ms (each laid out, as a draw would) until [done] holds for the texts on screen. */
    private fun textsWhen(activity: ComponentActivity, done: (List<String>) -> Boolean): List<String> {
        val end = System.currentTimeMillis() + 20_000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            // Robolectric draws nothing, and a draw is where Compose lays out what changed inside a
            // layout, so the layout pass is run here.
            composeRoots(activity.window.decorView).forEach { it.measureAndLayoutForTest() }
            val texts = composeRoots(activity.window.decorView).flatMap { root ->
                root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
                    .flatMap { it.config.getOrElseNullable(SemanticsProperties.Text) { null }.orEmpty().map { text -> text.text } }
            }
            if (done(texts) || System.currentTimeMillis() > end) return texts
            Thread.sleep(2)
        }
    }

    private fun composeRoots(v: View): List<ViewRootForTest> = when (v) {
        is ViewRootForTest -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { composeRoots(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun guideShowsEachChannelsRunningProgrammeAndTheFocusedOnesTimes() {
        rig.signIn()
        rig.await(CatalogRepository.refreshJob)
        val running = runBlocking {
            loadProgramsAt(CatalogRepository.state.data.channels, rig.context, rig.key, System.currentTimeMillis())
        }.getValue("live_101").single()

        val texts = textsWhen(showGuide()) { "Basketball Live" in it && "Morning News" in it && "Headlines" in it }

        // Each channel of "All Channels" with its running programme; the adult channel is not there.
        assertTrue(texts.toString(), texts.containsAll(listOf("Morning News", "World Report", "Live Football", "Basketball Live")))
        assertFalse("Adult Programme" in texts)
        // The first row has the focus: its running programme's detail, with the time range.
        val format = SimpleDateFormat("HH:mm", Locale.getDefault())
        assertTrue(texts.toString(), format.format(Date(running.startTime)) + " - " + format.format(Date(running.endTime)) in texts)
    }

    @Test
    fun rowsShownLastAreKeptWithinFiveMinutesAndReloadedAfter() {
        rig.signIn()
        rig.await(CatalogRepository.refreshJob)
        val now = System.currentTimeMillis()
        val channel = CatalogRepository.state.data.channels.first { it.id == "live_101" }
        val cached = Program("cached", "Cached Show", "", now - 600_000L, now + 600_000L, "", "", "", false)
        val guideKey = CatalogRepository.currentConfigKey() + "|cat_all"
        // The guide's load is held, so what shows is what the screen shows while it reloads.
        val mutex = EpgPruner::class.java.getDeclaredField("mutex").apply { isAccessible = true }.get(null) as Mutex
        runBlocking { mutex.lock() }
        try {
            for ((age, kept) in listOf(60_000L to true, 360_000L to false)) {
                CatalogRepository.liveGuideCollector.value = GuideCollector().apply {
                    key = guideKey
                    window = EpgWindowData(listOf(EpgEntry(channel, listOf(cached))), CatalogRepository.guideWindowStart(now), 6)
                }
                CatalogRepository.state = CatalogRepository.state.copy(lastEpgLoadAtMillis = now - age)
                val texts = textsWhen(showGuide()) { "Cached Show" in it || "Loading guide..." in it }
                assertEquals(texts.toString(), kept, "Cached Show" in texts)
                assertEquals(texts.toString(), !kept, "Loading guide..." in texts)
            }
        } finally {
            closeGuides()
            mutex.unlock()
        }
    }
}
