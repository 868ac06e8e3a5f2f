/*
 * Groups one loaded catalog snapshot: channel and content lists, their categories, home-screen
 * rows, favorite and recent lists, the account status and an isPartial flag.
 */
package app.catalog4

import app.model.AccountStatus
import app.model.Channel
import app.model.ChannelCategory
import app.model.ContentItem

data class CatalogData(
    val channels: List<Channel>,
    val channelCategories: List<ChannelCategory>,
    val vodCategories: List<ChannelCategory>,
    val allContent: List<ContentItem>,
    val featured: List<ContentItem>,
    val homeRows: List<HomeRow>,
    val favoriteContent: List<ContentItem>,
    val recentlyWatched: List<ContentItem>,
    val favoriteChannels: List<Channel>,
    val accountStatus: AccountStatus,
    val isPartial: Boolean
)
