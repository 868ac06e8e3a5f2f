package app.search

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.test.hasText
import androidx.compose.ui.text.AnnotatedString
import app.catalog4.CatalogRepository
import app.nav.Screen
import com.trextv.iptv.AppRig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The job "search across the catalog", from the app's start on the sample catalog. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h1600dp")
class SearchScreenTest {
    private val app = AppRig()

    @After
    fun tearDown() = app.stop()

    @Test
    fun queryFindsEachKindAdultAfterThePinAndAChannelPlays() {
        app.start(signedIn = true)
        CatalogRepository.setParentalPin("1234")
        app.open(Screen.Search)

        // "18" matches the adult channel and movie only: both held back until asked for, behind the PIN.
        app.type("Search", "18")
        app.waitUntil("adult results held back") { sees("Show Adult Results (2)") }
        assertFalse(app.shows("Adult Night 18+") || app.shows("Adult Feature 18+"))
        app.click(hasText("Show Adult Results (2)"))
        typeInDialog("1234")
        clickInDialog("Unlock")
        app.waitUntil("adult results shown") { sees("Adult Night 18+") }
        assertTrue(app.shows("Adult Feature 18+"))

        // One query, each kind in its part of the grid.
        app.type("Search", "or")
        app.waitUntil("results") { sees("Harbor Lights") }
        val texts = app.texts()
        for (text in listOf("Channels (3)", "World News", "Sports Live", "Sports Extra", "Movies (1)", "Iron Harbor", "Series (1)")) {
            assertTrue("$text in $texts", text in texts)
        }

        app.click(hasText("World News"))
        app.waitForRoute("player/{channelId}")
        assertEquals("player/{channelId}", app.route())
    }

    /**
     * Whether [text] is on screen once the screen is laid out: the results grid composes its cards
     * in the layout pass, which Compose runs at draw time (no drawing here).
     */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun sees(text: String): Boolean {
        roots(app.activity.window.decorView).forEach { it.measureAndLayoutForTest() }
        return app.shows(text)
    }

    /** The Compose root of the PIN dialog, a window of its own. */
    @Suppress("UNCHECKED_CAST")
    private fun dialog(): ViewRootForTest {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<View>
        return views.filter { it !== app.activity.window.decorView }.flatMap(::roots).last()
    }

    private fun dialogNodes() = dialog().semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)

    private fun roots(v: View): List<ViewRootForTest> = when (v) {
        is ViewRootForTest -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Types [text] into the dialog's PIN field: focus, the confirm key (the field starts in browse mode), the digits. */
    private fun typeInDialog(text: String) {
        app.waitUntil("PIN dialog") { dialogNodes().any { hasText("Enter PIN to Unlock").matches(it) } }
        val field = { dialogNodes().first { SemanticsProperties.EditableText in it.config } }
        field().config[SemanticsActions.RequestFocus].action!!()
        app.idle()
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) dialog().view.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_DPAD_CENTER))
        app.idle()
        field().config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        app.idle()
    }

    private fun clickInDialog(text: String) {
        var node = dialogNodes().last { hasText(text).matches(it) }
        while (SemanticsActions.OnClick !in node.config) node = node.parent!!
        node.config[SemanticsActions.OnClick].action!!()
        app.idle()
    }
}
