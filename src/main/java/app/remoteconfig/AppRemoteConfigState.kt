package app.remoteconfig

/**
 * Observable remote config state: the current config plus initialization and fetch flags.
 */
data class AppRemoteConfigState(
    val config: AppRemoteConfig,
    val initialized: Boolean,
    val lastFetchSuccessful: Boolean,
    val initialFetchComplete: Boolean,
)
