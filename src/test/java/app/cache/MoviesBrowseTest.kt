/*
 * Drives the movies screen through AppRig on a 1280 by 720 dp configuration. The test signs in,
 * turns on the parental lock, opens Movies, then walks remote navigation, the locked adult
 * category and a poster's detail, waiting on what the screen shows before each step. tearDown
 * undoes the process-wide state the test changes, so later tests start on a locked, unselected
 * movie list.
 */
package app.cache

import android.view.KeyEvent
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import app.catalog4.CatalogRepository
import app.nav.Screen
import app.state.MovieBrowseState
import com.trextv.iptv.AppRig
import org.junit.After
import org.junit.Assert.assertEquals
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
    /**
     * JUnit builds a new instance for each test method, so each test gets its own rig.
     */
    private val app = AppRig()

    @After
    fun tearDown() {
        app.stop()
        // The unlock is for the run (kept in memory): the tests after this one start locked.
        CatalogRepository.parentalUnlocked.value = false
        // Cleared so the next test opens Movies on the category list and not on a category's
        // posters.
        MovieBrowseState.selectedCategoryId.value = null
    }

    @Test
    fun categoryShowsPostersAdultAsksPinPosterOpensDetail() {
        app.start(signedIn = true)
        // The PIN and the lock are set before the screen opens, so the adult category is locked
        // from its first display.
        CatalogRepository.setParentalPin("1234")
        CatalogRepository.setParentalEnabled(true)
        app.open(Screen.Movies)
        app.waitUntil("movie categories") { app.shows("Adult 18+ Movies") && app.shows("Action") && app.shows("Drama") }

        // By the remote: OK opens a category onto its first poster; Back closes it onto the category again.
        fun focused(text: String) = app.nodes(isFocused() and (hasText(text) or hasAnyDescendant(hasText(text)))).isNotEmpty()
        // Focus is placed on the category first so that the center key acts on that row.
        app.focus(hasText("Action"))
        app.pressKey(KeyEvent.KEYCODE_DPAD_CENTER)
        app.waitUntil("first poster focused") { focused("Night Chase") }
        app.pressBack()
        app.waitUntil("Action focused") { focused("Action") }
        // The route is unchanged, so Back closed the category instead of leaving the Movies
        // screen.
        assertEquals(Screen.Movies.route, app.route())

        // The adult category opens only with the PIN (PinEntryDialog, a window of its own).
        app.click(hasText("Adult 18+ Movies"))
        app.waitUntil("lock") { app.shows("Category Locked") }
        // Before the PIN is entered, none of the adult category's posters appear.
        assertFalse(app.shows("Adult Feature 18+"))
        app.click(hasText("Enter PIN"))
        app.typePin(0, "1234")
        app.click(hasText("Unlock"))
        app.waitUntil("adult posters") { app.shows("Adult Feature 18+") }

        // The panel closed (what its Back does), then Action's posters (title, year, rating); one opens its detail.
        MovieBrowseState.selectedCategoryId.value = null
        // Waits until that title has left the screen and the Action category shows again.
        app.waitUntil("categories again") { app.shows("Iron Harbor").not() && app.shows("Action") }
        app.click(hasText("Action"))
        // The second text is the poster's year and rating line, checked alongside its title.
        app.waitUntil("posters") { app.shows("Night Chase") && app.shows("2021 · 6.4") }
        app.click(hasText("Night Chase"))
        // Selecting the poster moves to the movie detail route pattern, not to playback.
        app.waitForRoute("movie_detail/{itemId}")
        app.waitUntil("plot from get_vod_info") { app.shows("A courier races across the city in one night.") }
        // Checked once the plot is shown, without a wait of its own.
        assertTrue(app.shows("Director: Lee Park"))
        // The detail opens on Play, so OK plays.
        app.waitUntil("Play focused") { app.nodes(isFocused() and hasAnyDescendant(hasText("Play"))).isNotEmpty() }
    }
}
