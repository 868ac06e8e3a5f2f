/*
 * Tests what the app's root does with remote config values: a maintenance screen, a
 * degraded-service banner that a later refresh clears, an update prompt, the primary server
 * offered on the sign-in form, and a catalog loaded from the fallback server when the primary is
 * down. Each test writes JSON to a temp file named by remoteconfig.file before starting the app
 * through AppRig. Because RemoteConfigManager is a single object, @Before resets its state and
 * tearDown clears the property and the repository's server URLs.
 */
package com.trextv.iptv

import androidx.test.core.app.ApplicationProvider
import app.catalog4.CatalogRepository
import app.remoteconfig.AppRemoteConfigState
import app.remoteconfig.RemoteConfigInitializer
import app.remoteconfig.RemoteConfigManager
import java.io.File
import java.nio.file.Paths
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import provider.ProviderServer

/** The remote config's jobs at the root: maintenance screen, degraded-service banner, update prompt, fallback server. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigRootTest {
    private val app = AppRig()
    /**
     * One temp file per test instance; remoteConfig() overwrites it and tearDown deletes it.
     */
    private val file = File.createTempFile("remote_config", ".json")

    @Before
    fun defaults() {
        // The manager is one per JVM: each test starts from the defaults (set before the Activity starts,
        // then the looper turns, so no dispatch is left pending at the end of a test).
        RemoteConfigManager.state = AppRemoteConfigState(RemoteConfigManager.currentConfig, false, false, false)
        app.idle()
    }

    @After
    fun tearDown() {
        app.stop()
        System.clearProperty("remoteconfig.file")
        file.delete()
        // The repository keeps these URLs across tests, so they are reset to stop one test's
        // servers leaking into the next.
        CatalogRepository.defaultServerUrl = null
        CatalogRepository.fallbackServerUrl = null
    }

    private fun remoteConfig(json: String) {
        file.writeText(json)
        // The property is set after the file is written, so a read that follows never sees an
        // empty file.
        System.setProperty("remoteconfig.file", file.path)
    }

    @Test
    fun maintenanceModeShowsTheMaintenanceMessage() {
        remoteConfig("""{"maintenance_mode": true, "maintenance_message": "Back at six"}""")
        app.start(signedIn = true)
        app.waitUntil("maintenance message") { app.shows("Back at six") }
    }

    @Test
    fun criticalDegradedServiceShowsTheBanner() {
        remoteConfig("""{"service_degraded": true, "service_degraded_message": "Guide is slow", "service_degraded_severity": "critical"}""")
        app.start(signedIn = true)
        app.waitUntil("banner") { app.shows("Guide is slow") }
        // "Action needed" is shown only for critical severity, in addition to the message.
        assertTrue(app.shows("Action needed"))

        // The next fetch says the service is back: the banner this check posted goes.
        remoteConfig("""{"service_degraded": false}""")
        // Only the config changes here; the app keeps running and must take the banner down on its
        // own.
        RemoteConfigManager.refresh()
        app.waitUntil("banner cleared") { !app.shows("Guide is slow") }
    }

    @Test
    fun aNewerMinimumVersionShowsTheUpdatePrompt() {
        remoteConfig("""{"min_app_version": 2}""")
        app.start(signedIn = true)
        // The prompt shows both numbers; the app reports version 1, below the minimum of 2.
        app.waitUntil("update prompt") { app.shows("app version is recommended (min 2, current 1)") }
    }

    @Test
    fun theSignInFormOffersThePrimaryServer() {
        remoteConfig("""{"server_url_primary": "http://primary.example"}""")
        // Started without signedIn, so the sign-in form shows with the primary URL filled in.
        app.start()
        app.waitUntil("the primary server in the form") { app.shows("http://primary.example") }
    }

    @Test
    fun theCatalogLoadsFromTheFallbackWhenThePrimaryServerIsDown() {
        val primary = ProviderServer.start(0, Paths.get("stubs/provider/sample-catalog.json"))
        val fallback = app.server
        remoteConfig("""{"server_url_primary": "${primary.baseUrl()}", "server_url_fallback": "${fallback.baseUrl()}"}""")
        // The config is applied while the primary is still up, then the primary is stopped, so
        // only the fallback can answer the catalog load.
        applyRemoteConfig()
        primary.stop()

        // The saved account points at the stopped primary, which forces the switch.
        app.start(signedIn = true, serverUrl = primary.baseUrl())
        app.waitUntil("catalog from the fallback") { CatalogRepository.getUiState().catalog.channels.isNotEmpty() }
        // The provider config must switch to the fallback's URL, and the fallback must have served
        // get_live_streams.
        assertEquals(fallback.baseUrl(), CatalogRepository.getProviderConfig().serverUrl)
        assertTrue(fallback.requests().any { "get_live_streams" in it })
    }

    /** The remote config as an earlier start left it (the root reads the server URLs before its first catalog load). */
    private fun applyRemoteConfig() {
        // initStarted is shared across tests in this JVM: the first caller marks it and launches
        // the initializer, and any later call refreshes instead of starting it twice.
        if (!RemoteConfigManager.initStarted) {
            RemoteConfigManager.initStarted = true
            RemoteConfigManager.scope.launch { RemoteConfigInitializer(ApplicationProvider.getApplicationContext()).run() }
        } else {
            RemoteConfigManager.refresh()
        }
        // A non-empty serverUrlFallback shows the fetch of this file has landed.
        app.waitUntil("remote config") { RemoteConfigManager.state.config.serverUrlFallback.isNotEmpty() }
    }
}
