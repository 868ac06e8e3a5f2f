/*
 * Drives the live TV screen end to end through AppRig, from a signed-in start with the sample
 * catalog. After the sync it checks the first list. It then covers Back from a category, the
 * Recently Watched row added by markRecentlyPlayed, switching categories, the digit search, the
 * adult PIN lock with a wrong PIN and then the right one, and playing a channel and coming back.
 * The screen updates asynchronously, so the checks poll with waitUntil. Channel rows are picked
 * out of the screen's texts by their number prefix.
 */
package app.channelsearch

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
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
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The job "browse live TV by category, find a channel", from the app's start on the sample catalog. */
@RunWith(RobolectricTestRunner::class)
class LiveTvScreenTest {
    private val app = AppRig()

    @After
    fun tearDown() = app.stop()

    @Test
    fun categoryListsItsChannelsDigitsFindOneAndAdultAsksForThePin() {
        // The screen is open while the sync runs, and its refresh bar animates without end. Frames
        // follow the looper's clock, 16 ms apart as on a screen: left free, Robolectric draws the next
        // frame at once whenever one is asked for, and the first idle never ended.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        app.start(signedIn = true)
        // The PIN is set before the screen opens, so the unlock below compares against 1234.
        CatalogRepository.parentalPin = "1234"
        app.open(Screen.LiveTv)
        // The sync may still be storing guide rows after this wait, so the first list is polled
        // for below.
        app.catalog.await(CatalogRepository.refreshJob)
        // All Channels opens first: each channel with its number, its logo (a monogram: the
        // sample has no icon URLs) and the programme on now, as soon as the guide sync has stored
        // it (well before the screen's 30 s clock); the adult channel is not in it.
        val first = listOf("All Channels", "News", "Sports", "Adult 18+", "1  News One", "NO", "Morning News", "4  Sports Extra", "Basketball Live")
        // Polls up to 100 rounds, idling the app and sleeping 10 ms each time. The assertion after
        // it prints every text seen if the list never fills.
        repeat(100) { if (!app.texts().containsAll(first)) { app.idle(); Thread.sleep(10) } }
        assertTrue(app.texts().toString(), app.texts().containsAll(first))
        assertFalse("5  Adult Night 18+" in app.texts())

        // Back on a category leaves the screen.
        app.focus(hasText("News"))
        // Focus sits on a category row, and Back there routes to Home.
        app.pressBack()
        app.waitForRoute(Screen.Home.route)
        // A channel played (the player marks it) leads the categories as Recently Watched.
        CatalogRepository.markRecentlyPlayed("live_102")
        app.open(Screen.LiveTv)
        app.waitUntil("Recently Watched") { app.shows("Recently Watched") }
        app.click(hasText("Recently Watched"))
        // Only World News, number 2, is listed, matching the one id marked as played.
        app.waitUntil("the channel played") { channels() == listOf("2  World News") }

        app.click(hasText("Sports"))
        app.waitUntil("Sports") { channels() == listOf("3  Sports Live", "4  Sports Extra") }
        // The search field is found by its SetText action and its placeholder. single() fails if
        // there is none or more than one.
        val search = app.nodes(hasSetTextAction() and hasAnyDescendant(hasText("Search all channels..."))).single()
        // The text is set through the semantics action itself, without key input.
        search.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("3"))
        // Typing 3 within Sports keeps only channel number 3.
        app.waitUntil("digits filter") { channels() == listOf("3  Sports Live") }

        // The adult category shows nothing until the PIN is entered (ChannelSearchAction case 0).
        app.click(hasText("Adult 18+"))
        app.waitUntil("locked") { app.shows("Category Locked") }
        assertTrue(app.shows("Enter your PIN to view this content"))
        // While the category is locked, no channel rows are shown at all.
        assertEquals(emptyList<String>(), channels())
        app.click(hasText("Enter PIN"))
        app.typePin(0, "0000")
        app.click(hasText("Unlock"))
        app.waitUntil("a wrong PIN refused") { app.shows("Incorrect PIN") }
        // After a wrong PIN, parentalUnlocked stays false.
        assertFalse(CatalogRepository.parentalUnlocked.value)
        app.typePin(0, "1234")
        app.click(hasText("Unlock"))
        // Once unlocked, the category lists its one channel together with the guide's programme
        // for it.
        app.waitUntil("unlocked") { channels() == listOf("5  Adult Night 18+") && app.shows("Adult Programme") }

        // Choosing a channel plays it.
        app.click(hasText("5  Adult Night 18+"))
        app.waitForRoute("player/{channelId}")
        // The stream path carries the stream id 105 followed by a dot. The check leaves the format
        // extension open.
        app.waitUntil("its stream requested") { app.server.requests().any { it.startsWith("GET /live/demo/***/105.") } }
        // Back returns to the list with the channel played focused.
        repeat(3) { if (app.route() != Screen.LiveTv.route) app.pressBack() } // the first Back hides the player's controls
        // This waits after up to three Back presses, which stop once the LiveTv route is current.
        app.waitForRoute(Screen.LiveTv.route)
        // Back restores focus to the row of the channel that was played.
        app.waitUntil("the channel focused again") { app.nodes(isFocused() and hasAnyDescendant(hasText("5  Adult Night 18+"))).isNotEmpty() }
    }

    /**
     * A channel row is exactly one digit, two spaces, then the name. "5  Adult Night 18+" matches;
     * a row starting "12  " would not.
     */
    private fun channels() = app.texts().filter { it.matches(Regex("\\d  .*")) }
}
