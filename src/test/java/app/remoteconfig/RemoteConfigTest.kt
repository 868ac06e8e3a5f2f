/*
 * Checks that a JSON file named by the system property remoteconfig.file reaches
 * RemoteConfigManager.state, first through RemoteConfigInitializer and then, after the file is
 * rewritten, through refresh(). The initializer runs on the manager's own scope, and its result is
 * published on Main, so the test turns Robolectric's main looper by hand until the work is done.
 * The second half writes a smaller file and polls until minAppVersion changes. It then checks that
 * keys left out of the file fall back to defaults and that an unknown severity becomes WARNING.
 */
package app.remoteconfig

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Remote values from the local config file reach RemoteConfigManager.state through the initializer and refresh(). */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    /**
     * Each test instance creates its own temp file, and tearDown deletes it and clears the
     * property, so a later test never reads a stale path.
     */
    private val file = File.createTempFile("remote_config", ".json")

    @After
    fun tearDown() {
        System.clearProperty("remoteconfig.file")
        file.delete()
    }

    // The fetch blocks on its tasks off the main thread, then publishes on Main: run the main looper until it is done.
    private fun awaitWithMainLooper(job: Job) {
        // The wait is bounded at ten seconds. Each round idles the main looper and sleeps 5 ms so
        // the worker threads can progress.
        val until = System.currentTimeMillis() + 10_000
        while (!job.isCompleted && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // A last idle after completion flushes whatever the job posted as it finished. The
        // assertion then fails the test if the deadline ran out instead.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(job.isCompleted)
    }

    @Test
    fun localValuesReachTheStateAndRefreshPicksUpChanges() {
        val context: Context = ApplicationProvider.getApplicationContext()
        System.setProperty("remoteconfig.file", file.path)
        file.writeText(
            """{"maintenance_mode": true, "maintenance_message": " Back at 6 ", "min_app_version": 0,
               "server_url_primary": " http://127.0.0.1:8080/ ", "service_degraded": "true",
               "service_degraded_message": "Guide is slow", "service_degraded_severity": " Critical "}"""
        )
        // The initializer runs on RemoteConfigManager.scope, so the test waits on the same
        // dispatchers the app uses.
        awaitWithMainLooper(RemoteConfigManager.scope.launch { RemoteConfigInitializer(context).run() })

        val state = RemoteConfigManager.state
        assertTrue(state.initialized && state.lastFetchSuccessful && state.initialFetchComplete)
        // The expected config shows the normalising the test relies on: strings are trimmed, the
        // URL's trailing slash is dropped, min_app_version 0 reads as 1, the string "true" reads
        // as true, and " Critical " reads as CRITICAL.
        assertEquals(
            AppRemoteConfig(true, "Back at 6", 1, "http://127.0.0.1:8080", "", true, "Guide is slow", Severity.CRITICAL),
            state.config,
        )

        // This file leaves out maintenance_mode and the messages, and gives a severity that no
        // Severity matches.
        file.writeText("""{"service_degraded": true, "service_degraded_severity": "loud", "min_app_version": 9}""")
        RemoteConfigManager.refresh()
        val deadline = System.currentTimeMillis() + 10_000
        // refresh() returns before the new values land, so the test polls on the one value that
        // changes, minAppVersion going to 9.
        while (RemoteConfigManager.state.config.minAppVersion != 9 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        val config = RemoteConfigManager.state.config
        assertFalse(config.maintenanceMode)
        assertEquals(9, config.minAppVersion)
        assertEquals(Severity.WARNING, config.serviceDegradedSeverity)
        // With service_degraded_message missing, the config carries this default message instead.
        assertEquals("Service is currently unstable. Some channels may fail to load.", config.serviceDegradedMessage)
    }
}
