/*
 * Pairs a previous and a new server URL as one event value.
 */
package app.catalog4

data class RemoteServerSwitchEvent(
    val previousServerUrl: String,
    val newServerUrl: String,
)
