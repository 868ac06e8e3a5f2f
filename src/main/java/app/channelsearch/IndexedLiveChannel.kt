/*
 * Pairs a channel with two strings, titleLower and searchableLower.
 */
package app.channelsearch

import app.model.Channel

data class IndexedLiveChannel(
    val channel: Channel,
    val titleLower: String,
    val searchableLower: String
)
