/*
 * Robolectric tests of how the app starts, driven through an AppRig that is stopped after every
 * test. The sign-in screen is told by a node described as Server URL, and home by one described as
 * Guide. Each test waits for a screen before checking it. The offline test builds MainActivity
 * itself and hands the controller to the rig instead of calling start.
 */
package com.trextv.iptv

import androidx.compose.ui.test.hasContentDescription
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The start: sign-in screen without a saved provider, sign-in to home, a new start straight to home, Back on home. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = AppRig()

    @After
    fun tearDown() = app.stop()

    private fun signInScreenShown() = app.nodes(hasContentDescription("Server URL")).isNotEmpty()

    @Test
    fun offlineTheSignInScreenSaysSo() {
        // Robolectric's network has no internet capability until AppRig.online() gives it one.
        app.controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        app.waitUntil("the offline note") { app.shows("No internet connection.") }
    }

    @Test
    fun signInReachesHomeAndANewStartGoesStraightThere() {
        app.start()
        app.waitUntil("sign-in screen") { signInScreenShown() }

        app.signIn()
        // No wait comes before this check, so signIn has to return only after the sign-in screen
        // has gone.
        assertFalse(signInScreenShown())
        assertTrue(app.nodes(hasContentDescription("Guide")).isNotEmpty())

        app.restart()
        app.waitForRoute("home")
        assertFalse(signInScreenShown())
    }

    @Test
    fun backOnHomeFinishesTheActivity() {
        app.start(signedIn = true)
        app.pressBack()
        assertTrue(app.activity.isFinishing)
    }
}
