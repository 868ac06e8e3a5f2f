package app.channelsearch

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.text.AnnotatedString
import app.catalog.CatalogScreens
import app.catalog4.CatalogRepository
import app.catalog4.CatalogRig
import app.theme.AppTheme
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** The job "browse live TV by category, find a channel", on the sample catalog. */
@RunWith(RobolectricTestRunner::class)
class LiveTvScreenTest {
    private lateinit var rig: CatalogRig
    private val played = mutableListOf<Any?>()

    @Before
    fun setUp() {
        ShadowChoreographer.setPaused(true)
        rig = CatalogRig()
        rig.signInAndLoad()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { AppTheme { CatalogScreens.catalogScreen(0, currentComposer, { played += it }, null) } }
        frames()
    }

    @After
    fun tearDown() = rig.stop()

    /** One test: Compose's main-thread frame clock does not outlive a Robolectric test, so the steps share one screen. */
    @Test
    fun categoryListsItsChannelsDigitsFindOneAndAdultAsksForThePin() {
        // All Channels opens first: each channel with its number, its logo (a monogram: the
        // sample has no icon URLs) and the programme on now; the adult channel is not in it.
        assertTrue(texts().containsAll(listOf("All Channels", "News", "Sports", "Adult 18+", "1  News One", "NO", "Morning News", "4  Sports Extra", "Basketball Live")))
        assertFalse("5  Adult Night 18+" in texts())

        click("Sports")
        assertEquals(listOf("3  Sports Live", "4  Sports Extra"), channels())

        type("3")
        assertEquals(listOf("3  Sports Live"), channels())
        click("3  Sports Live")
        assertEquals(listOf<Any?>("live_103"), played)

        // The adult category shows nothing until the PIN is entered (ChannelSearchAction case 0).
        CatalogRepository.parentalPin = "1234"
        click("Adult 18+")
        assertTrue(texts().containsAll(listOf("Category Locked", "Enter your PIN to view this content")))
        assertEquals(emptyList<String>(), channels())
        click("Enter PIN")
        type("1234")
        click("Unlock")
        assertEquals(listOf("5  Adult Night 18+"), channels())
        assertTrue("Adult Programme" in texts())
    }

    private fun channels() = texts().filter { it.matches(Regex("\\d  .*")) }

    /** Types [text] into the last text field shown (the search field, or the PIN dialog's). */
    private fun type(text: String) {
        node { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        frames()
    }

    /** Turns the main looper a few frames (the screen's debounce and guide load run on it). */
    private fun frames() = repeat(40) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        Thread.sleep(10)
    }

    private fun nodes(): List<SemanticsNode> = roots().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    private fun texts(): List<String> = nodes().flatMap { n -> n.config.getOrElseNullable(SemanticsProperties.Text) { null }.orEmpty().map { it.text } }

    private fun node(match: (SemanticsNode) -> Boolean): SemanticsNode = nodes().last(match)

    /** Clicks the clickable node that holds [text] (itself or its nearest clickable parent). */
    private fun click(text: String) {
        var n: SemanticsNode? = node { t -> t.config.getOrElseNullable(SemanticsProperties.Text) { null }.orEmpty().any { it.text == text } }
        while (n != null && SemanticsActions.OnClick !in n.config) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!()
        frames()
    }

    /** The Compose roots of every window (the activity's and the dialogs'). */
    @Suppress("UNCHECKED_CAST")
    private fun roots(): List<ViewRootForTest> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>
        return views.flatMap(::composeRoots)
    }

    private fun composeRoots(v: View): List<ViewRootForTest> = when (v) {
        is ViewRootForTest -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { composeRoots(v.getChildAt(it)) }
        else -> emptyList()
    }
}
