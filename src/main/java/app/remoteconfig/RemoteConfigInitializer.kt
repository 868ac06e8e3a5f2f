/*
 * Starts remote config and publishes its state. It seeds the manager with hard-coded fallback
 * values, obtains the Firebase instance, applies fetch settings and defaults, and publishes an
 * early parsed config. It then forces a fetch and publishes again. State writes go through
 * withContext on the main thread, while the blocking Tasks.await calls run on the caller's
 * dispatcher. If no instance can be obtained, it publishes the fallback as initialized, with the
 * initial fetch not complete, and stops. Each phase is timed with elapsedRealtime and logged.
 */
package app.remoteconfig

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.SystemClock
import android.util.Log
import app.logging.AnalyticsLogger
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sets up Firebase Remote Config at startup, applies defaults, runs the first fetch and logs timings.
 */
class RemoteConfigInitializer internal constructor(
    private val context: Context
) {
    suspend fun run() {
        val startMs = SystemClock.elapsedRealtime()
        val fallback = AppRemoteConfig(
            maintenanceMode = false,
            maintenanceMessage = "Service temporarily unavailable. Please try again later.",
            minAppVersion = 1,
            serverUrlPrimary = "",
            serverUrlFallback = "",
            serviceDegraded = false,
            serviceDegradedMessage = "Service is currently unstable. Some channels may fail to load.",
            serviceDegradedSeverity = Severity.WARNING,
        )
        // The debuggable flag picks shorter intervals: fetchIntervalMs of 75 000 ms and a 60 s
        // minimum fetch interval in debug builds, against 300 000 ms and 300 s otherwise.
        val isDebug = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        RemoteConfigManager.currentConfig = fallback
        RemoteConfigManager.fetchIntervalMs = if (isDebug) 75_000L else 300_000L
        val instanceStartMs = SystemClock.elapsedRealtime()
        // Any exception from Firebase setup is captured, leaving a null instance instead of
        // failing startup.
        val initResult = runCatching {
            FirebaseApp.initializeApp(context)
            FirebaseApp.getInstance()
            FirebaseRemoteConfig.getInstance()
        }
        val firebaseConfig = initResult.getOrNull()
        val instanceMs = SystemClock.elapsedRealtime() - instanceStartMs
        // This is stored even when null, and then RemoteConfigManager.refresh returns without
        // launching.
        RemoteConfigManager.instance = firebaseConfig
        if (firebaseConfig == null) {
            Log.w(
                "AppFlow",
                AnalyticsLogger.formatEvent("startup", "remote_config_instance_unavailable", "instanceMs" to instanceMs, "totalMs" to (SystemClock.elapsedRealtime() - startMs))
            )
            withContext(Dispatchers.Main) {
                // The state is initialized but not fetched: consumers see the fallback config with
                // initialFetchComplete false.
                RemoteConfigManager.state =
                    AppRemoteConfigState(
                        config = fallback, initialized = true, lastFetchSuccessful = false, initialFetchComplete = false
                    )
            }
            return
        }
        val remoteConfig = firebaseConfig
        val defaultsStartMs = SystemClock.elapsedRealtime()
        val defaultsResult = runCatching {
            val settings = FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(if (isDebug) 60L else 300L).setFetchTimeoutInSeconds(12L).build()
            Tasks.await(remoteConfig.setConfigSettingsAsync(settings))
            // Defaults come from toMap with the same keys parseConfig reads, so unfetched keys
            // resolve to the fallback values; a failure here is only recorded in defaultsApplied.
            Tasks.await(remoteConfig.setDefaultsAsync(RemoteConfigManager.toMap(fallback)))
        }
        val defaultsApplied = defaultsResult.isSuccess
        val defaultsMs = SystemClock.elapsedRealtime() - defaultsStartMs
        // Early publish of whatever is active locally; copy keeps both fetch flags from the
        // previous state.
        withContext(Dispatchers.Main) {
            RemoteConfigManager.state =
                RemoteConfigManager.state.copy(
                    config = RemoteConfigManager.parseConfig(remoteConfig, fallback),
                    initialized = true,
                )
        }
        val fetchStartMs = SystemClock.elapsedRealtime()

        // fetchFirst = true fetches with a zero minimum interval, bypassing the throttle set
        // above, then activates.
        val activateSuccessful = RemoteConfigManager.fetchRemoteConfig(remoteConfig, fetchFirst = true)
        val fetchMs = SystemClock.elapsedRealtime() - fetchStartMs
        val config = RemoteConfigManager.parseConfig(remoteConfig, fallback)
        withContext(Dispatchers.Main) {
            // fromConfig marks the initial fetch complete if the fetch succeeded or a server URL
            // is present, even one from previously active values.
            RemoteConfigStateUpdate.fromConfig(config, activateSuccessful)
        }
        val totalMs = SystemClock.elapsedRealtime() - startMs
        // serverUrlResolved reads the state just published and checks only the primary URL.
        Log.i(
            "AppFlow",
            AnalyticsLogger.formatEvent(
                "startup",
                "remote_config_initialize_complete",
                "instanceMs" to instanceMs,
                "defaultsApplied" to defaultsApplied,
                "defaultsMs" to defaultsMs,
                "fetchSucceeded" to activateSuccessful,
                "fetchMs" to fetchMs,
                "totalMs" to totalMs,
                "serverUrlResolved" to !RemoteConfigManager.state.config.serverUrlPrimary.isBlank(),
            )
        )
    }
}
