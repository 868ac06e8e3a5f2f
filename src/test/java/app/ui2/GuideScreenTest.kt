/*
 * Tests the programme guide screen against the catalog the rig serves, with the app signed in and
 * its catalog refresh finished before each test. The first test loads the programmes running now
 * directly through loadProgramsAt, then checks that the guide shows each channel's running
 * programme and the focused row's time range. The second holds the guide's loader by locking
 * EpgPruner's private mutex, installs cached rows into the repository's shared collector, and
 * checks that a one-minute-old load keeps them visible while a six-minute-old load shows the
 * loader instead.
 */
package app.ui2

import app.catalog4.CatalogRepository
import app.catalog4.EpgPruner
import app.catalog4.EpgWindowData
import app.catalog4.GuideCollector
import app.catalog4.loadProgramsAt
import app.model.EpgEntry
import app.model.Program
import app.nav.Screen
import com.trextv.iptv.AppRig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The job "see the programme guide": the guide route, from the app's start, over the stand-in's guide. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class GuideScreenTest {
    private val app = AppRig()

    @Before
    fun start() {
        app.start(signedIn = true)
        app.catalog.await(CatalogRepository.refreshJob)
    }

    @After
    fun tearDown() {
        // The collector is shared state on the repository, so clearing it keeps cached rows out of
        // the next test.
        CatalogRepository.liveGuideCollector.value = null
        app.stop()
    }

    @Test
    fun guideShowsEachChannelsRunningProgrammeAndTheFocusedOnesTimes() {
        val running = runBlocking {
            // getValue throws if live_101 has no programmes, and single() fails unless exactly one
            // is running now, so the test can rely on a single time range.
            loadProgramsAt(CatalogRepository.state.data.channels, app.catalog.context, app.catalog.key, System.currentTimeMillis())
        }.getValue("live_101").single()

        app.open(Screen.Epg)
        // Each channel of "All Channels" with its running programme; the adult channel is not there.
        app.waitUntil("running programmes") { app.texts().containsAll(listOf("Morning News", "World Report", "Live Football", "Basketball Live", "Headlines")) }
        assertFalse(app.shows("Adult Programme"))
        // The first row has the focus: its running programme's detail, with the time range.
        val format = SimpleDateFormat("HH:mm", Locale.getDefault())
        // The detail's range is formatted "HH:mm - HH:mm" in the default locale, as the screen is
        // expected to show it.
        assertTrue(app.texts().toString(), format.format(Date(running.startTime)) + " - " + format.format(Date(running.endTime)) in app.texts())
    }

    @Test
    fun rowsShownLastAreKeptWithinFiveMinutesAndReloadedAfter() {
        val now = System.currentTimeMillis()
        val channel = CatalogRepository.state.data.channels.first { it.id == "live_101" }
        // The cached programme spans ten minutes on each side of now, so it counts as running at
        // any moment during the test.
        val cached = Program("cached", "Cached Show", "", now - 600_000L, now + 600_000L, "", "", "", false)
        // The collector's key must equal the screen's own key for the current config and the
        // cat_all category, or the cached rows would not apply.
        val guideKey = CatalogRepository.currentConfigKey() + "|cat_all"
        // The guide's load is held, so what shows is what the screen shows while it reloads.
        val mutex = EpgPruner::class.java.getDeclaredField("mutex").apply { isAccessible = true }.get(null) as Mutex
        runBlocking { mutex.lock() }
        try {
            // Ages of 60 s and 360 s sit on either side of the five-minute limit named by the
            // test, so rows are kept in the first round and reloaded in the second.
            for ((age, kept) in listOf(60_000L to true, 360_000L to false)) {
                CatalogRepository.liveGuideCollector.value = GuideCollector().apply {
                    key = guideKey
                    window = EpgWindowData(listOf(EpgEntry(channel, listOf(cached))), CatalogRepository.guideWindowStart(now), 6)
                }
                // Backdating lastEpgLoadAtMillis by the age is what the screen compares against
                // when it decides whether to reuse rows.
                CatalogRepository.state = CatalogRepository.state.copy(lastEpgLoadAtMillis = now - age)
                app.open(Screen.Epg)
                app.waitUntil("cached rows or the loader") { app.shows("Cached Show") || app.shows("Loading guide...") }
                assertEquals(app.texts().toString(), kept, app.shows("Cached Show"))
                assertEquals(app.texts().toString(), !kept, app.shows("Loading guide..."))
                // Leaving for Home lets the next round open the guide afresh.
                app.open(Screen.Home)
            }
        } finally {
            // The Activity is ended while the lock is still held, and the unlock sits in finally
            // so a failed assertion still frees the mutex. AppRig.stop() then skips the Activity
            // because it is already destroyed.
            app.controller.pause().stop().destroy()
            mutex.unlock()
        }
    }
}
