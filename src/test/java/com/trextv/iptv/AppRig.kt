/*
 * Runs the whole app under Robolectric for screen tests, without a Compose test rule. It starts
 * MainActivity on its own dispatchers, optionally after writing the preferences a sign-in leaves,
 * and it reads and drives the UI through the unmerged semantics of every Compose root in the app's
 * windows, found by reflection on WindowManagerGlobal. Every action ends with idle(), which
 * advances the main looper 50 ms and forces a layout pass. waitUntil repeats idle() until a
 * condition holds, and route() reads the last navigation line from the AppFlow log. Call start()
 * before anything that touches activity, and stop() in @After.
 */
package com.trextv.iptv

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.text.AnnotatedString
import app.catalog4.CatalogRig
import app.nav.Screen
import app.playback.PlayerHolder
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The app as a user starts it, for the job tests of every screen: MainActivity under Robolectric
 * (no compose test rule: the app runs on its own dispatchers and frame clock) against the provider
 * stand-in (CatalogRig: stand-in, fresh repository as in a new process).
 *   val app = AppRig()                  // in a field; app.stop() in @After
 *   app.start(signedIn = true)          // sample account saved (as a sign-in leaves it), then the Activity; waits for home
 *   app.open(Screen.Epg)                // clicks the side rail's item and waits for its route ("guide")
 *   app.waitUntil { app.shows("News") } // the screen's checks: shows(text), nodes(matcher), click(matcher), type(field, text)
 * start() alone shows the sign-in screen; signIn() types the sample account there and presses Sign in.
 * route() is the route the root last logged (navigation.route_changed); restart() is a new start of the app.
 */
class AppRig {
    /**
     * The catalog rig owns the application context and the provider server the app talks to.
     */
    val catalog = CatalogRig()
    val server get() = catalog.server
    /**
     * Set only by start(); reading activity before start throws because this property is still
     * uninitialised.
     */
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    /** Starts MainActivity; with [signedIn], the sample account on [serverUrl] is saved as a sign-in leaves it, and home is awaited. */
    fun start(signedIn: Boolean = false, serverUrl: String = server.baseUrl()): AppRig {
        // Clearing the log first makes route() see only this start's navigation.
        ShadowLog.clear()
        online()
        // The preferences must be written before the Activity is built, since it reads them on
        // start.
        if (signedIn) saveSignedIn(serverUrl)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        if (signedIn) waitForRoute("home")
        return this
    }

    /** A new start of the app: the Activity ends, the process state goes (CatalogRig.start), a new Activity starts. */
    fun restart(): AppRig {
        // Ending the old Activity before catalog.start() resets state means it cannot act on the
        // fresh state.
        controller.pause().stop().destroy()
        catalog.start()
        // restart() calls start() without signedIn, so it relies on the preferences already saved
        // rather than writing them again.
        return start()
    }

    /** The device's network reaches the internet (Robolectric's default network has no capabilities). */
    fun online() {
        val cm = catalog.context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Sets INTERNET on the active network's capabilities, so the app's connectivity check sees
        // it as online.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
    }

    /** The saved provider (sample account) and signed-in session a sign-in leaves. */
    fun saveSignedIn(serverUrl: String = server.baseUrl()) {
        // commit() writes synchronously, so the values are in place before the Activity reads
        // them.
        catalog.context.getSharedPreferences("trextv_user_state", Context.MODE_PRIVATE).edit()
            .putString("provider_server_url", serverUrl)
            .putString("provider_username", "demo")
            .putString("provider_password", "demo")
            .putBoolean("authenticated_session", true)
            .commit()
    }

    /** Types the account into the sign-in screen and presses its button; waits for home. */
    fun signIn(serverUrl: String = server.baseUrl(), username: String = "demo", password: String = "demo") {
        waitUntil("sign-in screen") { nodes(hasContentDescription("Server URL")).isNotEmpty() }
        type("Server URL", serverUrl)
        type("Username", username)
        type("Password", password)
        click(hasText("Sign in"))
        waitForRoute("home")
    }

    /** Opens [screen] by its item in the side rail, as a user does, and waits for its route. */
    fun open(screen: Screen) {
        // The rail item is matched by the screen's title as its content description, and the wait
        // uses the screen's route string.
        click(hasContentDescription(screen.title))
        waitForRoute(screen.route)
    }

    /** The semantics nodes (unmerged) of the compose roots of the Activity and its dialogs that match [matcher]. */
    fun nodes(matcher: SemanticsMatcher): List<SemanticsNode> =
        windows().flatMap(::composeRoots)
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
            .filter { matcher.matches(it) }

    /** Whether a text on screen contains [text]. */
    fun shows(text: String): Boolean = nodes(hasText(text, substring = true)).isNotEmpty()

    /** The texts and content descriptions on screen. */
    fun texts(): List<String> =
        nodes(SemanticsMatcher("any") { true }).flatMap { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        }

    /** Clicks the clickable element holding [content] (the tv Surface and Button stand-ins keep their content's semantics apart). */
    fun click(content: SemanticsMatcher) {
        // The last match is taken, so with a dialog open its clickable wins over one behind it,
        // given the Activity-then-dialogs order of windows(). The error names the matcher when
        // nothing matches.
        val target = nodes(hasClickAction() and (content or hasAnyDescendant(content))).lastOrNull()
            ?: error("nothing clickable holds ${content.description}")
        target.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Focuses the clickable element holding [content], as the remote's moves would. */
    fun focus(content: SemanticsMatcher) {
        val target = nodes(hasClickAction() and (content or hasAnyDescendant(content))).lastOrNull()
            ?: error("nothing clickable holds ${content.description}")
        target.config[SemanticsActions.RequestFocus].action!!.invoke()
        idle()
    }

    /** Types [text] into the text field described as [field]. */
    fun type(field: String, text: String) {
        // Several nodes can carry the field's description; only the one with SetText is the
        // editable field.
        val target = nodes(hasContentDescription(field)).first { SemanticsActions.SetText in it.config }
        target.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }

    /** Presses a key (down and up) on the Activity, as the remote does. */
    fun pressKey(keyCode: Int) {
        // Both DOWN and UP are sent so handlers that act on release also fire.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        idle()
    }

    fun pressBack() = pressKey(KeyEvent.KEYCODE_BACK)

    /** The route the root last logged. */
    fun route(): String? =
        ShadowLog.getLogsForTag("AppFlow").map { it.msg }.lastOrNull { it.startsWith("navigation.route_changed ") }
            ?.substringAfter(" route=")?.substringBefore(' ')

    /**
     * The message includes the current route, so a timeout shows where the app actually is.
     */
    fun waitForRoute(route: String) = waitUntil("route $route (now ${route()})") { route() == route }

    /** Runs the main looper until [condition] holds; fails after 20 s. */
    fun waitUntil(what: String = "condition", condition: () -> Boolean) {
        // Twenty seconds of wall time. check() throws IllegalStateException with the given
        // description once it runs out.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle()
            Thread.sleep(5)
        }
    }

    /** Three frames of the main looper's clock, then a layout pass (a draw, which Robolectric skips, is where Compose lays out changes inside a layout). */
    @OptIn(ExperimentalComposeUiApi::class)
    fun idle() {
        // idleFor moves the looper's clock forward 50 ms, running the frames due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // Robolectric skips drawing, so layout is forced here or changes made inside a layout
        // would stay unapplied.
        windows().flatMap(::composeRoots).forEach { it.measureAndLayoutForTest() }
    }

    /** Draws the window into [file] (PNG; needs @GraphicsMode(NATIVE) on the test class). */
    fun screenshot(file: File): Bitmap {
        val root = activity.window.decorView
        // The bitmap takes the decor view's current size, so the window must already be laid out.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Creates the output folder first, because outputStream() fails when the parent directory
        // is missing.
        file.absoluteFile.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return bitmap
    }

    /** Ends the Activity, the shared player and the stand-in; the looper turns last, so no dispatch of the app is left for the next test. */
    fun stop() {
        // The isInitialized check makes stop() safe when start() never ran, and the destroyed
        // check stops a double destroy after a test that already ended the Activity.
        if (::controller.isInitialized && !activity.isDestroyed) controller.pause().stop().destroy()
        PlayerHolder.release()
        catalog.stop()
        // Three idles after shutdown drain what the teardown posted, so nothing runs during the
        // next test.
        repeat(3) { idle() }
    }

    /**
     * Walks the view tree depth-first. A view that is a Compose root is returned without searching
     * inside it.
     */
    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The root views of the app's windows (the Activity's, then its dialogs'). */
    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> {
        // WindowManagerGlobal's private mViews list holds every window's root view; toList()
        // copies it so later window changes do not alter the result.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null))
        return (views as List<View>).toList()
    }

    /** Types [pin] into the [index]th PIN field of the open dialog as the remote does: focus, the confirm key to edit, the digits. */
    fun typePin(index: Int, pin: String) {
        // field() looks the node up again on every call, because focusing and editing recompose
        // the dialog. The last root with editable fields is the topmost dialog's, and index picks
        // its field.
        fun field() = windows().flatMap(::composeRoots).map { root ->
            root to root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false).filter { SemanticsProperties.EditableText in it.config }
        }.last { it.second.isNotEmpty() }.let { (root, fields) -> root to fields[index] }
        field().second.config[SemanticsActions.RequestFocus].action!!.invoke()
        idle()
        // A PIN field that is focused but not editable is entered with the confirm key, as on a
        // remote, before text can be set.
        if (!field().second.config[SemanticsProperties.IsEditable]) {
            val view = field().first.view
            view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
            view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
            idle()
        }
        // SetText puts all digits in one action rather than key by key.
        field().second.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(pin))
        idle()
    }
}
