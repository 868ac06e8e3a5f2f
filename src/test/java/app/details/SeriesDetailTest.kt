/*
 * Walks the series path through the UI on a 1280x720 dp screen: a category, a poster, the detail
 * route with its seasons and episodes, a season switch, and one episode played. Before each test
 * the choreographer is paused for the player's spinner. After each test the app is stopped and
 * PlayerHolder released. The final checks are the episode's stream request, the last episode
 * recorded for the series (read under stateLock), and the player's episode label.
 */
package app.details

import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import app.catalog4.CatalogRepository
import app.nav.Screen
import app.playback.PlayerHolder
import com.trextv.iptv.AppRig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/** The job "series, seasons, episodes": a series from the series screen, its seasons and episodes, one played. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class SeriesDetailTest {
    private val app = AppRig()

    @Before
    fun setUp() = ShadowChoreographer.setPaused(true) // the player's spinner: frames follow the clock

    @After
    fun tearDown() {
        app.stop()
        PlayerHolder.release()
    }

    @Test
    fun seriesShowsSeasonsAndEpisodesAndPlaysOne() {
        app.start(signedIn = true)
        app.open(Screen.Series)
        app.waitUntil("series categories") { app.shows("Comedy") && app.shows("Drama") }
        app.click(hasText("Drama"))
        app.waitUntil("series posters") { app.shows("Harbor Lights") }
        app.click(hasText("Harbor Lights"))
        app.waitForRoute("series_detail/{itemId}")

        // Seasons and the first season's episodes, from get_series_info.
        app.waitUntil("seasons") { app.shows("Season 1") && app.shows("Season 2") && app.shows("Harbor Lights S01E03 - Storm") }
        assertTrue(app.shows("The winter storm hits."))
        // Season 1 takes focus when the detail screen opens.
        app.waitUntil("the first season focused") { app.nodes(isFocused() and hasAnyDescendant(hasText("Season 1"))).isNotEmpty() }
        app.click(hasText("Season 2"))
        // Season 2's episodes replace season 1's, so S01E03 must no longer be shown.
        app.waitUntil("season 2") { app.shows("Harbor Lights S02E02 - Signals") && !app.shows("Harbor Lights S01E03 - Storm") }

        // Requests are cleared so the check below sees only what choosing the episode asks for.
        app.server.clearRequests()
        // The episode title is matched as part of the node's text, not the whole of it.
        app.click(hasText("Harbor Lights S02E02 - Signals", substring = true))
        app.waitForRoute("player/{channelId}")
        // Episode 3202 is requested as .mp4 under the /series/ path.
        app.waitUntil("the episode stream") { app.server.requests().any { it.startsWith("GET /series/") && "/3202.mp4" in it } }
        // Playing S02E02 records 2 for series_301, the Harbor Lights series opened above.
        assertEquals(2, synchronized(CatalogRepository.stateLock) { CatalogRepository.seriesLastEpisode["series_301"] })
        // The player names the chosen episode.
        app.waitUntil("the episode label") { app.shows("S2 E2") }
    }
}
