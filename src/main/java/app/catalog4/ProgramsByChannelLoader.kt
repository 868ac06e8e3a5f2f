/*
 * Reads cached guide programs for a list of channels, either over a time window or at one instant,
 * and returns them as Program values grouped by channel id. Both functions take the same path:
 * index the channels by id, query the DAO with connectionKey and the channel ids, group the rows
 * by channelId, and build each item through CatalogRepository2.buildContentItem.
 */
package app.catalog4

import android.content.Context
import app.model.Channel
import app.model.Program
import com.trextv.iptv.data.catalog.CatalogCacheDatabase

/** Programs overlapping [fromMillis, toMillis), grouped by channel id. */
suspend fun loadProgramsInWindow(
    channels: List<Channel>,
    context: Context,
    connectionKey: String,
    fromMillis: Long,
    toMillis: Long,
): Map<String, List<Program>> {
    // With duplicate channel ids, associateBy keeps the last Channel. A channelId with no match
    // passes null to buildContentItem.
    val channelsById = channels.associateBy(Channel::id)
    val dao = CatalogCacheDatabase.getCatalogCacheDatabase(context).catalogDao()
    val entities: List<EpgProgramEntity> = dao.getProgramsInWindow(
        connectionKey,
        channels.map(Channel::id),
        fromMillis,
        toMillis,
    )
    // A channel with no rows gets no key in the result, so callers must treat a missing key as
    // empty. The index restarts at 0 for each channel and follows the DAO's row order.
    return entities
        .groupBy(EpgProgramEntity::channelId)
        .mapValues { (channelId, programs) ->
        programs.mapIndexed { index, program ->
            CatalogRepository2.buildContentItem(program, channelsById[channelId], index)
        }
    }
}

/** Programs airing at [atMillis], grouped by channel id. */
suspend fun loadProgramsAt(
    channels: List<Channel>,
    context: Context,
    connectionKey: String,
    atMillis: Long,
): Map<String, List<Program>> {
    val channelsById = channels.associateBy(Channel::id)
    val dao = CatalogCacheDatabase.getCatalogCacheDatabase(context).catalogDao()
    val entities: List<EpgProgramEntity> = dao.getProgramsAt(
        connectionKey,
        channels.map(Channel::id),
        atMillis,
    )
    // Same grouping and indexing as in loadProgramsInWindow.
    return entities
        .groupBy(EpgProgramEntity::channelId)
        .mapValues { (channelId, programs) ->
        programs.mapIndexed { index, program ->
            CatalogRepository2.buildContentItem(program, channelsById[channelId], index)
        }
    }
}
