/*
 * Drives the search screen end to end through AppRig on the sample catalog, with a tall window so
 * every section of the result grid is laid out. It sets a parental PIN first, then checks that
 * adult matches stay hidden behind a count button until the PIN unlocks them. After that it checks
 * that one query fills the channel, movie and series sections, follows D-pad focus from the
 * channels into the movies and out to the side rail, and plays a channel by clicking it.
 */
package app.search

import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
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
    /**
     * A fresh rig per test instance; tearDown stops it so the Activity, player and server do not
     * leak into the next test.
     */
    private val app = AppRig()

    @After
    fun tearDown() = app.stop()

    @Test
    fun queryFindsEachKindAdultAfterThePinAndAChannelPlays() {
        app.start(signedIn = true)
        // The PIN must be set before the unlock dialog opens, since the dialog checks what is
        // typed against it.
        CatalogRepository.setParentalPin("1234")
        app.open(Screen.Search)

        // "18" matches the adult channel and movie only: both held back until asked for, behind the PIN.
        app.type("Search", "18")
        // The count in the button, two here, is how many adult matches are held back; their titles
        // must not be shown yet.
        app.waitUntil("adult results held back") { app.shows("Show Adult Results (2)") }
        assertFalse(app.shows("Adult Night 18+") || app.shows("Adult Feature 18+"))
        app.click(hasText("Show Adult Results (2)"))
        // Index 0 is the dialog's first PIN field.
        app.typePin(0, "1234")
        app.click(hasText("Unlock"))
        app.waitUntil("adult results shown") { app.shows("Adult Night 18+") }
        assertTrue(app.shows("Adult Feature 18+"))

        // One query, each kind in its part of the grid.
        app.type("Search", "or")
        // "Harbor Lights" stands in for the whole result set having arrived; the section headers
        // and titles are checked only after it shows.
        app.waitUntil("results") { app.shows("Harbor Lights") }
        val texts = app.texts()
        // Each header's number is its section's match count for "or", for example three channels.
        for (text in listOf("Channels (3)", "World News", "Sports Live", "Sports Extra", "Movies (1)", "Iron Harbor", "Series (1)")) {
            assertTrue("$text in $texts", text in texts)
        }

        // DOWN from the channels' last row goes on to the movies.
        fun card(title: String) = app.nodes(hasClickAction() and hasAnyDescendant(hasText(title))).last()
        app.focus(hasText("World News"))
        app.pressKey(KeyEvent.KEYCODE_DPAD_DOWN)
        // Focus must land on the movie card directly below the channels' last row.
        assertTrue(isFocused().matches(card("Iron Harbor")))
        // LEFT out of a first column goes to the side rail's item of this screen.
        app.pressKey(KeyEvent.KEYCODE_DPAD_LEFT)
        // The search field also carries the description "Search", so nodes with EditableText are
        // excluded to match only the rail's item.
        val railSearch = hasContentDescription("Search") and SemanticsMatcher.keyNotDefined(SemanticsProperties.EditableText)
        app.waitUntil("the rail's Search focused") { app.nodes(isFocused() and (railSearch or hasAnyDescendant(railSearch))).isNotEmpty() }

        app.click(hasText("World News"))
        // The route logged is the pattern with its placeholder, not the channel's id.
        app.waitForRoute("player/{channelId}")
        assertEquals("player/{channelId}", app.route())
    }
}
