package app.home

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.browse.BrowseScreens
import app.catalog4.CatalogRepository
import app.catalog4.CatalogRig
import app.theme.AppTheme
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The home route (NavRoute variant 0's hub) with the sample catalog, signed in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h1600dp")
class HomeRowsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val rig = CatalogRig()

    @After
    fun tearDown() = rig.stop()

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap(::texts)

    /** The texts of the row under the header [title] (the node after it in the list). */
    private fun rowTexts(title: String): List<String> {
        val header = compose.onNodeWithText(title, useUnmergedTree = true).fetchSemanticsNode()
        val siblings = header.parent!!.children
        return texts(siblings[siblings.indexOfFirst { it.id == header.id } + 1])
    }

    @Test
    fun homeShowsRowsOpensItemAndRefreshes() {
        CatalogRepository.recentPlaybackIds.value = listOf("vod_203")
        CatalogRepository.favoriteContentIds.value = setOf("vod_201")
        rig.signInAndLoad()
        val chosen = mutableListOf<Any?>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { AppTheme { BrowseScreens.browseScreen(0, currentComposer, { chosen += it }, null) } }
        compose.waitForIdle()

        mapOf("Live Now" to "News One", "Recently Added" to "Office Hours", "Continue Watching" to "Quiet Rooms", "Favorites" to "Night Chase")
            .forEach { (row, item) -> assertTrue("$item in $row", item in rowTexts(row)) }

        compose.onNodeWithText("News One").performClick()
        assertEquals(listOf<Any?>("live_101"), chosen)

        rig.server.clearRequests()
        compose.onNodeWithText("Refresh guide & catalog").performClick()
        rig.await(CatalogRepository.refreshJob)
        assertTrue(rig.server.requests().any { "get_live_streams" in it })
    }
}
