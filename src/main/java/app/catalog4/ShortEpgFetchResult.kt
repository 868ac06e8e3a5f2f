/*
 * Holds one channel's fetched EPG rows and whether that fetch succeeded.
 */
package app.catalog4

import app.model.Channel

data class ShortEpgFetchResult(
    val channel: Channel,
    val rows: List<EpgProgramEntity>,
    val succeeded: Boolean,
)
