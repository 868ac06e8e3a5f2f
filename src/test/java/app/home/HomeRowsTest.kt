/*
 * Checks the home screen's rows, its refresh button, and opening a channel, on a 960x1600 dp
 * screen. Rows are found by their header. rowTexts takes the node right after the header among its
 * parent's children and collects every Text in that subtree, so each item is looked for in its own
 * row. Recent playback and favorites are set on the repository right after start. The refresh is
 * judged by the provider requests for live and VOD lists.
 */
package app.home

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import app.catalog4.CatalogRepository
import app.nav.Screen
import com.trextv.iptv.AppRig
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The home route from the app's start with the sample catalog, signed in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h1600dp")
class HomeRowsTest {
    private val app = AppRig()

    @After
    fun tearDown() = app.stop()

    /**
     * Depth-first: a node's own Text entries come first, then its children's in order. Nodes
     * without Text add nothing.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap(::texts)

    /** The texts of the row under the header [title] (the node after it in the list). */
    private fun rowTexts(title: String): List<String> {
        // Takes the last node with the title. With no header yet, the row is empty, so waitUntil
        // keeps polling instead of throwing.
        val header = app.nodes(hasText(title)).lastOrNull() ?: return emptyList()
        val siblings = header.parent!!.children
        // If the header sits at index 3, the row is the child at index 4. A header that is the
        // last child gives getOrNull a missing index and so an empty row.
        return siblings.getOrNull(siblings.indexOfFirst { it.id == header.id } + 1)?.let(::texts).orEmpty()
    }

    @Test
    fun homeShowsRowsRefreshesAndOpensItem() {
        app.start(signedIn = true)
        // live_102 is World News and vod_203 is Quiet Rooms, as the Continue Watching checks below
        // expect.
        CatalogRepository.recentPlaybackIds.value = listOf("live_102", "vod_203")
        CatalogRepository.favoriteContentIds.value = setOf("vod_201")
        // Live Now shows the programme on now once the start's guide sync has stored it.
        listOf("Live Now" to "News One", "Live Now" to "Morning News", "Recently Added" to "Office Hours", "Continue Watching" to "World News",
            "Continue Watching" to "Quiet Rooms", "Favorites" to "Night Chase")
            .forEach { (row, item) -> app.waitUntil("$item in $row") { rowTexts(row).any { item in it } } }

        // The start's refresh finishes first, so clearing requests leaves only those the button
        // causes.
        app.catalog.await(CatalogRepository.refreshJob)
        app.server.clearRequests()
        app.click(hasText("Refresh guide & catalog"))
        app.catalog.await(CatalogRepository.refreshJob)
        // The button asks the provider for the live streams again.
        assertTrue(app.server.requests().any { "get_live_streams" in it })
        // The movies too come from the provider again, not from its reply kept in the cache.
        app.catalog.await(CatalogRepository.movieLoadJob)
        // The VOD list is requested again only after movieLoadJob is awaited.
        assertTrue(app.server.requests().any { "get_vod_streams" in it })

        // Choosing a channel plays it; Back returns to the home with the channel's tile focused.
        app.focus(hasText("News One"))
        app.click(hasText("News One"))
        app.waitForRoute("player/{channelId}")
        // The stream path carries the channel's stream id 101 followed by a dot.
        app.waitUntil("its stream requested") { app.server.requests().any { it.startsWith("GET /live/demo/***/101.") } }
        repeat(3) { if (app.route() != Screen.Home.route) app.pressBack() } // the first Back hides the player's controls
        // The player route is left after at most three Backs, each taken only while the route is
        // not Home.
        app.waitForRoute(Screen.Home.route)
        // A News One tile: Continue Watching holds the played channel too.
        app.waitUntil("the tile focused again") { app.nodes(isFocused() and hasAnyDescendant(hasText("News One"))).isNotEmpty() }
    }
}
