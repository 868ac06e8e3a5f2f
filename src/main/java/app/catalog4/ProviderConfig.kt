/*
 * Holds provider credentials, and withServerUrl returns a copy with only the server URL changed.
 */
package app.catalog4

data class ProviderConfig(
    val serverUrl: String,
    val username: String,
    val password: String
) {
    fun withServerUrl(newServerUrl: String): ProviderConfig =
        copy(serverUrl = newServerUrl)
}
