/*
 * Follows favorites through the UI on a tall 960x1600 dp screen. A channel, a movie and a category
 * are added through CatalogRepository, and the Favorites screen is checked. A restart shows they
 * were kept. The movie is then opened and left, the channel is removed, and a channel from the
 * favorite category is played. openFavorites opens the screen and waits for both item favorites.
 */
package app.favorites

import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import app.catalog4.CatalogRepository
import app.nav.Screen
import com.trextv.iptv.AppRig
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The favorites route from the app's start: a favorite channel, movie and category shown, kept across a restart, opened, removed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h1600dp")
class FavoritesTest {
    private val app = AppRig()

    @After
    fun tearDown() = app.stop()

    private fun openFavorites(what: String) {
        app.open(Screen.Favorites)
        // Both the channel and the movie must appear; the caller's text names the wait if it times
        // out.
        app.waitUntil(what) { app.shows("News One") && app.shows("Night Chase") }
    }

    @Test
    fun favoritesAreShownKeptOpenedAndRemoved() {
        app.start(signedIn = true)
        // Each toggle flips membership. Here it adds; the same call on live_101 further down
        // removes it.
        CatalogRepository.toggleFavorite("live_101")
        CatalogRepository.toggleFavorite("vod_201")
        CatalogRepository.addFavoriteCategory("Sports")
        openFavorites("both favorites")

        // The app comes back at home after the restart, so the favorites must have been stored,
        // not only held in memory.
        app.restart()
        app.waitForRoute("home")
        openFavorites("both favorites after a restart")
        app.waitUntil("the favorite category's section") { app.shows("Sports") }

        // The card is focused before the click, so it is the focus Back has to restore.
        app.focus(hasText("Night Chase"))
        app.click(hasText("Night Chase"))
        app.waitForRoute("movie_detail/{itemId}")
        app.pressBack()
        app.waitForRoute("favorites")
        openFavorites("favorites again")
        // Back lands on the card that was chosen.
        app.waitUntil("its card focused again") { app.nodes(isFocused() and hasAnyDescendant(hasText("Night Chase"))).isNotEmpty() }

        CatalogRepository.toggleFavorite("live_101")
        // Only the channel goes; the movie favorite is unaffected.
        app.waitUntil("the channel taken off") { !app.shows("News One") && app.shows("Night Chase") }
        // A channel of the favorite category plays.
        app.click(hasText("Sports Live"))
        // Sports Live belongs to the favorite Sports category, and choosing it opens the player.
        app.waitForRoute("player/{channelId}")
    }
}
