/*
 * Tests the settings screen reached through the side rail with a signed-in account. Setup starts
 * the app, waits for the catalog refresh so the account data is loaded, and opens Settings. The
 * tests check the category list and account status, log out, store a live stream format choice,
 * keep D-pad focus through clock ticks, and walk the parental PIN through enable, change and
 * disable. Rail categories are selected by invoking RequestFocus, because here focus alone selects
 * a category.
 */
package app.settings

import android.content.Context
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The settings route, from the app's start by the side rail, signed in to the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
class SettingsScreenTest {
    private val app = AppRig()

    @Before
    fun open() {
        app.start(signedIn = true)
        // Without waiting on refreshJob, the account fields could still be empty when the tests
        // read them.
        app.catalog.await(CatalogRepository.refreshJob)
        app.open(Screen.Settings)
    }

    @After
    fun tearDown() = app.stop()

    /** Moves focus to a category of the rail, as the D-pad does (focus selects it). */
    private fun category(title: String) {
        // The title's node itself is not focusable in the unmerged tree, so the matcher takes the
        // focusable node that holds the title. The last such node is used, and idle() lets the
        // selection recompose.
        val focusable = SemanticsMatcher.keyIsDefined(SemanticsActions.RequestFocus)
        app.nodes(focusable and (hasText(title) or hasAnyDescendant(hasText(title)))).last().config[SemanticsActions.RequestFocus].action!!.invoke()
        app.idle()
    }

    private fun click(text: String) = app.click(hasText(text))

    private fun shown(text: String) = app.nodes(hasText(text)).isNotEmpty()

    @Test
    fun listsCategoriesWithAccountStatusAndLogsOut() {
        val titles = listOf("Account", "Parental Controls", "General", "Playback", "Categories", "EPG", "Storage", "Performance")
        // "Active", "0 / 2" and "Jan 1, 2038" are the sample account's status, connection count
        // and expiry as the screen formats them.
        app.waitUntil("categories and account") { app.texts().containsAll(titles + listOf("Active", "0 / 2", "Jan 1, 2038")) }
        click("Log Out")
        app.waitForRoute("login")
        // Logging out must end on the sign-in form, recognised by its Server URL field.
        app.waitUntil("sign-in screen") { app.nodes(hasContentDescription("Server URL")).isNotEmpty() }
    }

    @Test
    fun liveFormatChoiceIsKept() {
        category("Playback")
        app.waitUntil("Playback") { app.shows("Auto (HLS)") }
        click("Live Stream Format")
        // The dialog opens on the current choice, Auto.
        app.waitUntil("Auto focused") { app.nodes(isFocused() and (hasText("Auto") or hasAnyDescendant(hasText("Auto")))).isNotEmpty() }
        click("TS (.ts)")
        app.waitUntil("TS chosen") { !app.shows("Auto (HLS)") && app.shows("TS (.ts)") }
        // What the player reads is the repository's saved live format.
        assertEquals("ts", CatalogRepository.liveFormatState.value)
        val prefs = app.catalog.context.getSharedPreferences("trextv_user_state", Context.MODE_PRIVATE)
        assertEquals("ts", prefs.getString("live_stream_format", null))
    }

    @Test
    fun leftFromAnItemGoesBackToItsCategoryWhileTheClockTicks() {
        category("Playback")
        app.focus(hasText("Live Stream Format"))
        // The screen's clock ticks each second, rebuilding the lists; the focus targets stay.
        repeat(30) { app.idle() }
        app.pressKey(KeyEvent.KEYCODE_DPAD_LEFT)
        app.waitUntil("Playback focused") { app.nodes(isFocused() and (hasText("Playback") or hasAnyDescendant(hasText("Playback")))).isNotEmpty() }
    }

    @Test
    fun pinCreateChangeDisable() {
        category("Parental Controls")
        click("Block adult content by default")
        // Creating the PIN takes it twice: field 0 and then field 1 as its confirmation.
        app.typePin(0, "1234")
        app.typePin(1, "1234")
        click("Enable")
        assertTrue(CatalogRepository.parentalControlsEnabled.value)
        assertTrue(shown("On"))

        click("Set a new 4-digit PIN")
        // forEachIndexed passes each index with its PIN, so fields 0, 1 and 2 get the current, new
        // and repeated new PIN. 9999 is not the current PIN, so saving must fail.
        listOf("9999", "5678", "5678").forEachIndexed(app::typePin)
        click("Save PIN")
        // On a wrong current PIN the dialog stays open with its error, so Cancel is needed before
        // trying again.
        assertTrue(app.shows("Incorrect current PIN"))
        click("Cancel")
        click("Set a new 4-digit PIN")
        listOf("1234", "5678", "5678").forEachIndexed(app::typePin)
        click("Save PIN")
        // A correct current PIN replaces the stored PIN with 5678.
        assertEquals("5678", CatalogRepository.parentalPin)

        click("Block adult content by default")
        app.typePin(0, "1234")
        click("Turn Off")
        // The old PIN 1234 no longer turns controls off; only the new one does.
        assertTrue(app.shows("Incorrect PIN"))
        app.typePin(0, "5678")
        click("Turn Off")
        assertFalse(CatalogRepository.parentalControlsEnabled.value)
        assertTrue(shown("Off"))
    }
}
