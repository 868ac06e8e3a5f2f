/*
 * Central holder used by the initializer, fetcher and state updater. It keeps the Firebase
 * instance, the fallback config, a mutex and an IO scope for refreshes, and a Compose-observable
 * state for readers. It converts a config into the Firebase defaults map and parses active values
 * back, with the fallback filling blanks. refresh does nothing until the initializer has set
 * instance.
 */
package app.remoteconfig

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import java.util.Locale

/**
 * Holds the Firebase Remote Config instance, the defaults and the observable [AppRemoteConfigState].
 */
object RemoteConfigManager {
    /**
     * SupervisorJob keeps one failed refresh from cancelling the scope for later ones; IO suits
     * fetches that block in Tasks.await.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Serializes RemoteConfigFetcher runs; a kotlinx Mutex is not reentrant, so code called under
     * it must not lock it again.
     */
    val mutex = Mutex()

    @Volatile
    var initStarted: Boolean = false

    @Volatile
    var instance: FirebaseRemoteConfig? = null

    /**
     * Passed to parseConfig as the fallback on refresh; the initializer assigns an equal value.
     */
    var currentConfig: AppRemoteConfig =
        AppRemoteConfig(
            false,
            "Service temporarily unavailable. Please try again later.",
            1,
            "",
            "",
            false,
            "Service is currently unstable. Some channels may fail to load.",
            Severity.WARNING,
        )

    var fetchIntervalMs: Long = 300_000L

    /**
     * mutableStateOf makes each assignment observable to Compose; writers replace the whole
     * immutable state, usually via copy.
     */
    var state: AppRemoteConfigState by mutableStateOf(
        AppRemoteConfigState(
            AppRemoteConfig(
                false,
                "Service temporarily unavailable. Please try again later.",
                1,
                "",
                "",
                false,
                "Service is currently unstable. Some channels may fail to load.",
                Severity.WARNING,
            ),
            initialized = false,
            lastFetchSuccessful = false,
            initialFetchComplete = false,
        )
    )

    /**
     * Starts one fetch in [scope] with the instance and defaults the initializer set, publishing
     * through [RemoteConfigFetcher]; before the initializer has an instance it does nothing.
     */
    fun refresh() {
        val remoteConfig = instance ?: return
        scope.launch {
            RemoteConfigFetcher.fetch(remoteConfig, false, currentConfig)
        }
    }

    /**
     * Keys must match those parseConfig reads; minAppVersion is widened to Long and severity
     * stored as its lowercase name, e.g. WARNING becomes "warning", which parseConfig maps back.
     */
    fun toMap(config: AppRemoteConfig): Map<String, Any> =
        mapOf(
            "maintenance_mode" to config.maintenanceMode,
            "maintenance_message" to config.maintenanceMessage,
            "min_app_version" to config.minAppVersion.toLong(),
            "server_url_primary" to config.serverUrlPrimary,
            "server_url_fallback" to config.serverUrlFallback,
            "service_degraded" to config.serviceDegraded,
            "service_degraded_message" to config.serviceDegradedMessage,
            "service_degraded_severity" to config.serviceDegradedSeverity.name.lowercase(Locale.ROOT),
        )

    /**
     * A blank primary with a non-blank fallback URL still counts as having a server URL.
     */
    fun hasServerUrl(config: AppRemoteConfig): Boolean =
        !config.serverUrlPrimary.isBlank() || !config.serverUrlFallback.isBlank()

    /**
     * Returns true when the fetch and activation tasks completed without throwing.
     */
    fun fetchRemoteConfig(
        config: FirebaseRemoteConfig,
        fetchFirst: Boolean,
    ): Boolean =
        runCatching {
            // fetch(0L) ignores the configured minimum fetch interval, while fetchAndActivate
            // respects it; Tasks.await blocks, so callers run off the main thread.
            if (fetchFirst) {
                Tasks.await(config.fetch(0L))
                Tasks.await(config.activate())
            } else {
                Tasks.await(config.fetchAndActivate())
            }
        }.isSuccess

    fun parseConfig(
        config: FirebaseRemoteConfig,
        fallback: AppRemoteConfig,
    ): AppRemoteConfig {
        // Zero or negative values become 1, e.g. -3 gives 1.
        val minAppVersion = config.getLong("min_app_version").coerceAtLeast(1L).toInt()
        val maintenanceMessage = config.getString("maintenance_message").trim().ifBlank { fallback.maintenanceMessage }
        val degradedMessage = config.getString("service_degraded_message").trim().ifBlank { fallback.serviceDegradedMessage }
        val maintenanceMode = config.getBoolean("maintenance_mode")
        // Whitespace and trailing slashes are stripped, e.g. " x/api// " becomes "x/api"; an empty
        // result takes the fallback URL.
        val primaryUrl = config.getString("server_url_primary").trim().trimEnd('/').ifBlank { fallback.serverUrlPrimary }
        val fallbackUrl = config.getString("server_url_fallback").trim().trimEnd('/').ifBlank { fallback.serverUrlFallback }
        val serviceDegraded = config.getBoolean("service_degraded")
        // Matching ignores case and surrounding spaces; any unknown or empty value, including
        // "warning", yields WARNING.
        val severity =
            when (config.getString("service_degraded_severity").trim().lowercase(Locale.ROOT)) {
                "critical" -> Severity.CRITICAL
                "info" -> Severity.INFO
                "success" -> Severity.SUCCESS
                else -> Severity.WARNING
            }
        return AppRemoteConfig(
            maintenanceMode,
            maintenanceMessage,
            minAppVersion,
            primaryUrl,
            fallbackUrl,
            serviceDegraded,
            degradedMessage,
            severity,
        )
    }
}
