/*
 * Runs one background refresh. While holding the shared mutex, it fetches, parses the active
 * values against the fallback and publishes them on the main thread, so overlapping refreshes run
 * one after another.
 */
package app.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Fetches remote config under [RemoteConfigManager.mutex] and publishes the result on the main thread.
 */
internal object RemoteConfigFetcher {
    suspend fun fetch(
        remoteConfig: FirebaseRemoteConfig,
        fetchFirst: Boolean,
        fallback: AppRemoteConfig
    ) {
        RemoteConfigManager.mutex.withLock {
            val fetchSucceeded = RemoteConfigManager.fetchRemoteConfig(remoteConfig, fetchFirst)
            // Parsing runs even when the fetch failed, so whatever values are currently active get
            // published.
            val config = RemoteConfigManager.parseConfig(remoteConfig, fallback)
            withContext(Dispatchers.Main) {
                RemoteConfigStateUpdate.fromFetch(config, fetchSucceeded)
            }
        }
    }
}
