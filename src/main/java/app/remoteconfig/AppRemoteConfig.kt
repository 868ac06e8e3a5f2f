package app.remoteconfig

/**
 * App remote config data class (maintenance, versions, server URLs, degraded state).
 */
data class AppRemoteConfig(
    val maintenanceMode: Boolean,
    val maintenanceMessage: String,
    val minAppVersion: Int,
    val serverUrlPrimary: String,
    val serverUrlFallback: String,
    val serviceDegraded: Boolean,
    val serviceDegradedMessage: String,
    val serviceDegradedSeverity: Severity,
)
