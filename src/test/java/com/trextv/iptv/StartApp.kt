/*
 * Starts the app under Robolectric with native graphics so it can be screenshotted. It optionally
 * signs in through the form when the start.signin property is "true", then opens the screen whose
 * route is given by start.route, or stays on home. After letting the app settle it writes
 * target/screenshots/<route>.png and prints every text on screen.
 */
package com.trextv.iptv

import app.nav.Screen
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README, "Start"): `mvn -B test -Dtest=StartApp [-Dstart.signin=true] [-Dstart.route=guide]`
 * starts MainActivity under Robolectric against the provider stand-in, signs in on the sign-in screen with the
 * stand-in's sample account when asked, opens the route (a side rail screen) after sign-in, lets the app settle,
 * writes target/screenshots/<route>.png and prints the texts on screen. Plain `mvn test` leaves it out (surefire).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = AppRig()
        try {
            app.start()
            // Without sign-in the screenshot is named after the sign-in route.
            var route = "login"
            if (System.getProperty("start.signin") == "true") {
                app.signIn()
                // A blank or missing start.route falls back to home.
                route = System.getProperty("start.route")?.takeIf { it.isNotBlank() } ?: "home"
                // first() throws if no Screen has that route, ending the run before the
                // screenshot.
                if (route != "home") app.open(Screen.entries.first { it.route == route })
            }
            // Sixty rounds of idle plus a 50 ms sleep give the app about six seconds of wall time
            // to load and lay out before the capture.
            repeat(60) { app.idle(); Thread.sleep(50) }
            val out = File("target/screenshots/$route.png").absoluteFile
            val bitmap = app.screenshot(out)
            println("START wrote $out ${bitmap.width}x${bitmap.height}")
            app.texts().forEach { println("START text: $it") }
        } finally {
            // stop() runs in finally so the Activity and server end even when a step throws.
            app.stop()
        }
    }
}
