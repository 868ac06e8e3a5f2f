/*
 * Both entry points replace the manager's state with a copy carrying the new config, initialized
 * set to true and the latest fetch result; the shown callers run them on the main thread. They
 * differ only in how initialFetchComplete is derived.
 */
package app.remoteconfig

/**
 * Publishes a parsed remote config into [RemoteConfigManager.state].
 */
internal object RemoteConfigStateUpdate {
    fun fromConfig(
        config: AppRemoteConfig,
        fetchSucceeded: Boolean,
    ) {
        val current = RemoteConfigManager.state
        val hasUrl = RemoteConfigManager.hasServerUrl(config)
        // From startup, the flag is true if the fetch succeeded or any server URL is present,
        // regardless of its previous value.
        val initialDone = fetchSucceeded || hasUrl
        RemoteConfigManager.state =
            current.copy(
                config = config,
                initialized = true,
                lastFetchSuccessful = fetchSucceeded,
                initialFetchComplete = initialDone,
            )
    }

    fun fromFetch(
        config: AppRemoteConfig,
        fetchSucceeded: Boolean,
    ) {
        val current = RemoteConfigManager.state
        // From a refresh, the flag only latches on: once true it stays true, even after later
        // failed fetches.
        val initialDone = RemoteConfigManager.state.initialFetchComplete || fetchSucceeded || RemoteConfigManager.hasServerUrl(config)
        RemoteConfigManager.state =
            current.copy(
                config = config,
                initialized = true,
                lastFetchSuccessful = fetchSucceeded,
                initialFetchComplete = initialDone,
            )
    }
}
