package com.trextv.iptv

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: sign-in screen without a saved provider, sign-in to home, a new start straight to home, Back on home. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = AppRig(compose)

    @After
    fun tearDown() = app.stop()

    private fun signInScreenShown() = compose.onAllNodes(hasContentDescription("Server URL")).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun signInReachesHomeAndANewStartGoesStraightThere() {
        app.start()
        app.waitUntil("sign-in screen") { signInScreenShown() }

        app.signIn()
        assertFalse(signInScreenShown())
        assertTrue(compose.onAllNodes(hasContentDescription("Guide")).fetchSemanticsNodes().isNotEmpty())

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
