package app.settings

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.pressKey
import app.catalog4.CatalogRepository
import app.catalog4.CatalogRig
import app.catalog4.ParentalControlsState
import app.components.PinEntryDialog
import androidx.compose.runtime.mutableStateOf
import app.theme.AppTheme
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The settings route's screen, hosted alone, signed in to the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp")
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
class SettingsScreenTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val rig = CatalogRig()
    private var loggedOut = false

    @After
    fun tearDown() = rig.stop()

    private fun host(content: @Composable () -> Unit) {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { AppTheme(content) }
        rule.waitForIdle()
    }

    private fun open() {
        rig.signInAndLoad()
        host { SettingsScreen(onLogout = { loggedOut = true }) }
    }

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Moves focus to a category of the rail, as the D-pad does (focus selects it). */
    private fun category(title: String) {
        rule.onAllNodesWithText(title).onFirst().performSemanticsAction(SemanticsActions.RequestFocus)
        rule.waitForIdle()
    }

    private fun click(text: String) {
        rule.onNodeWithText(text).performClick()
        rule.waitForIdle()
    }

    /** Types into the PIN fields of the open dialog, in order: focus, the confirm key when not editing, digits. */
    private fun typePins(vararg pins: String) {
        val fields = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText))
        pins.forEachIndexed { index, pin ->
            val field = fields[index]
            field.performSemanticsAction(SemanticsActions.RequestFocus)
            if (!field.fetchSemanticsNode().config[SemanticsProperties.IsEditable]) field.performKeyInput { pressKey(Key.DirectionCenter) }
            field.performTextReplacement(pin)
        }
        rule.waitForIdle()
    }

    @Test
    fun listsCategoriesWithAccountStatus() {
        open()
        for (title in listOf("Account", "Parental Controls", "General", "Playback", "Categories", "EPG", "Storage", "Performance")) {
            assertTrue(title, shown(title))
        }
        assertTrue(shown("Active"))
        assertTrue(shown("0 / 2"))
        assertTrue(shown("Jan 1, 2038"))
        click("Log Out")
        assertTrue(loggedOut)
    }

    @Test
    fun liveFormatChoiceIsKept() {
        open()
        category("Playback")
        assertTrue(shown("Auto (HLS)"))
        click("Live Stream Format")
        click("TS (.ts)")
        assertTrue(shown("TS (.ts)"))
        // The player isn't built in this branch: what it reads is the repository's saved live format.
        assertEquals("ts", CatalogRepository.liveFormatState.value)
        val prefs = rig.context.getSharedPreferences("trextv_user_state", Context.MODE_PRIVATE)
        assertEquals("ts", prefs.getString("live_stream_format", null))
    }

    @Test
    fun pinCreateChangeDisable() {
        open()
        category("Parental Controls")
        click("Block adult content by default")
        typePins("1234", "1234")
        click("Enable")
        assertTrue(CatalogRepository.parentalControlsEnabled.value)
        assertTrue(shown("On"))

        click("Set a new 4-digit PIN")
        typePins("9999", "5678", "5678")
        click("Save PIN")
        assertTrue(shown("Incorrect current PIN"))
        rule.onAllNodesWithText("Cancel").onFirst().performClick()
        click("Set a new 4-digit PIN")
        typePins("1234", "5678", "5678")
        click("Save PIN")
        assertEquals("5678", CatalogRepository.parentalPin)

        click("Block adult content by default")
        typePins("1234")
        click("Turn Off")
        assertTrue(shown("Incorrect PIN"))
        typePins("5678")
        click("Turn Off")
        assertFalse(CatalogRepository.parentalControlsEnabled.value)
        assertTrue(shown("Off"))
    }

    @Test
    fun lockedCategoryUnlocksWithTheRightPin() {
        rig.signInAndLoad()
        assertEquals(null, CatalogRepository.applyPinAction(PinAction.CreatePin, null, "1234"))
        val error = mutableStateOf<String?>(null)
        var unlocked = false
        host { PinEntryDialog(ParentalControlsState(true, false, true), error.value, { error.value = it }, { unlocked = true }, {}) }
        typePins("0000")
        click("Unlock")
        assertTrue(shown("Incorrect PIN"))
        assertFalse(unlocked || CatalogRepository.parentalUnlocked.value)
        typePins("1234")
        click("Unlock")
        assertTrue(unlocked && CatalogRepository.parentalUnlocked.value)
    }
}
