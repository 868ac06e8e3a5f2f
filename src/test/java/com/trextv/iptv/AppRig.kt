package com.trextv.iptv

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.KeyEvent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import app.catalog4.CatalogRig
import app.nav.Screen
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The app as a user starts it, for the job tests of every screen: MainActivity under Robolectric
 * against the provider stand-in (CatalogRig: stand-in, fresh repository as in a new process).
 *   @get:Rule val compose = createEmptyComposeRule()
 *   val app = AppRig(compose)          // in a field; app.stop() in @After
 *   app.start(signedIn = true)         // sample account saved (a previous sign-in), then the Activity; waits for home
 *   app.open(Screen.Epg)               // clicks the side rail's item and waits for its route ("guide")
 *   compose.onNodeWithText(...)        // the screen's own checks; app.waitUntil { ... } for loads
 * start() alone shows the sign-in screen; signIn() types the sample account there and presses Sign in.
 * app.route() is the route the root last logged (navigation.route_changed); app.restart() is a new start.
 */
class AppRig(val compose: ComposeTestRule) {
    val catalog = CatalogRig()
    val server get() = catalog.server
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    /** Starts MainActivity; with [signedIn], the sample account is saved as a sign-in leaves it, and home is awaited. */
    fun start(signedIn: Boolean = false): AppRig {
        ShadowLog.clear()
        online()
        if (signedIn) saveSignedIn()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        if (signedIn) waitForRoute("home")
        return this
    }

    /** A new start of the app: the Activity ends, the process state goes (CatalogRig.start), a new Activity starts. */
    fun restart(): AppRig {
        controller.pause().stop().destroy()
        catalog.start()
        return start()
    }

    /** The device's network reaches the internet (Robolectric's default network has no capabilities). */
    fun online() {
        val cm = catalog.context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
    }

    /** The saved provider (sample account on the stand-in) and signed-in session a sign-in leaves. */
    fun saveSignedIn(serverUrl: String = server.baseUrl()) {
        catalog.context.getSharedPreferences("trextv_user_state", Context.MODE_PRIVATE).edit()
            .putString("provider_server_url", serverUrl)
            .putString("provider_username", "demo")
            .putString("provider_password", "demo")
            .putBoolean("authenticated_session", true)
            .commit()
    }

    /** Types the account into the sign-in screen and presses its button; waits for home. */
    fun signIn(serverUrl: String = server.baseUrl(), username: String = "demo", password: String = "demo") {
        waitUntil { compose.onAllNodes(hasContentDescription("Server URL")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Server URL").performTextReplacement(serverUrl)
        compose.onNodeWithContentDescription("Username").performTextReplacement(username)
        compose.onNodeWithContentDescription("Password").performTextReplacement(password)
        click(hasText("Sign in"))
        waitForRoute("home")
    }

    /** Opens [screen] by its item in the side rail, as a user does, and waits for its route. */
    fun open(screen: Screen) {
        click(hasContentDescription(screen.title))
        waitForRoute(screen.route)
    }

    /** Clicks the clickable element holding [content] (the tv stand-in's Surface and Button do not merge their content's semantics). */
    fun click(content: SemanticsMatcher) =
        compose.onNode(hasClickAction() and hasAnyDescendant(content), useUnmergedTree = true).performSemanticsAction(SemanticsActions.OnClick)

    /** Presses the Back key. */
    fun pressBack() {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
    }

    /** The route the root last logged. */
    fun route(): String? =
        ShadowLog.getLogsForTag("AppFlow").map { it.msg }.lastOrNull { it.startsWith("navigation.route_changed ") }
            ?.substringAfter(" route=")?.substringBefore(' ')

    fun waitForRoute(route: String) = waitUntil("route $route (now ${route()})") { route() == route }

    /** Runs the main looper (its clock 50 ms a turn) until [condition] holds; fails after 20 s. */
    fun waitUntil(what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle()
            Thread.sleep(5)
        }
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        compose.waitForIdle()
    }

    fun stop() {
        if (::controller.isInitialized && !activity.isDestroyed) controller.pause().stop().destroy()
        catalog.stop()
    }
}
