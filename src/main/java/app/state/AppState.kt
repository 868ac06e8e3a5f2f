package app.state

import app.catalog4.ProviderConfig

/**
 * The session as the root hands it to the screens (CatalogRepository.session()): the provider in
 * use and the server a new sign-in starts from (the remote config's primary server, else blank).
 */
data class AppState(
    val provider: ProviderConfig,
    val defaultServerUrl: String,
)
