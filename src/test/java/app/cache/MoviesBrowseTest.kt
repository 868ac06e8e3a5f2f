package app.cache

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.text.AnnotatedString
import app.catalog4.CatalogRepository
import app.nav.Screen
import app.state.MovieBrowseState
import com.trextv.iptv.AppRig
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The job "browse movies": categories, a category's posters, the adult one behind the PIN, a poster's detail. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class MoviesBrowseTest {
    private val app = AppRig()

    @After
    fun tearDown() {
        app.stop()
        // The unlock is for the run (kept in memory): the tests after this one start locked.
        CatalogRepository.parentalUnlocked.value = false
        MovieBrowseState.selectedCategoryId.value = null
    }

    @Test
    fun categoryShowsPostersAdultAsksPinPosterOpensDetail() {
        app.start(signedIn = true)
        CatalogRepository.setParentalPin("1234")
        CatalogRepository.setParentalEnabled(true)
        app.open(Screen.Movies)
        app.waitUntil("movie categories") { app.shows("Adult 18+ Movies") && app.shows("Action") && app.shows("Drama") }

        // The adult category opens only with the PIN (PinEntryDialog, a window of its own).
        app.click(hasText("Adult 18+ Movies"))
        app.waitUntil("lock") { app.shows("Category Locked") }
        assertFalse(app.shows("Adult Feature 18+"))
        app.click(hasText("Enter PIN"))
        app.waitUntil("PIN dialog") { app.shows("4-digit PIN") || windowNodes().size > app.nodes(SemanticsMatcher("any") { true }).size }
        // The PIN field edits after the remote's confirm key (it has focus when the dialog opens).
        val dialog = roots().last().view
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { dialog.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_DPAD_CENTER)) }
        app.waitUntil("PIN field editable") { windowNodes().any { SemanticsActions.SetText in it.config } }
        windowNodes().last { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("1234"))
        app.idle()
        windowNodes().last { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        app.waitUntil("adult posters") { app.shows("Adult Feature 18+") }

        // The panel closed (what its Back does), then Action's posters (title, year, rating); one opens its detail.
        MovieBrowseState.selectedCategoryId.value = null
        app.waitUntil("categories again") { app.shows("Iron Harbor").not() && app.shows("Action") }
        app.click(hasText("Action"))
        app.waitUntil("posters") { app.shows("Night Chase") && app.shows("2021 · 6.4") }
        app.click(hasText("Night Chase"))
        app.waitForRoute("movie_detail/{itemId}")
        app.waitUntil("plot from get_vod_info") { app.shows("A courier races across the city in one night.") }
        assertTrue(app.shows("Director: Lee Park"))
    }


    /** The semantics nodes of every window (the PIN dialog has its own). */
    private fun windowNodes(): List<SemanticsNode> = roots().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    @Suppress("UNCHECKED_CAST")
    private fun roots(): List<ViewRootForTest> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<View>
        return views.flatMap(::roots)
    }

    private fun roots(v: View): List<ViewRootForTest> = when (v) {
        is ViewRootForTest -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
        else -> emptyList()
    }
}
