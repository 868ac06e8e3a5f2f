/*
 * Turns an (index, item) pair into a key value for the item. The type code fixed at construction
 * chooses which item class is expected and which of its fields is read. The first argument is cast
 * to Int and otherwise ignored, so a non-Int index or an item of the wrong class throws
 * ClassCastException. Any type code without a branch of its own, including 0 to 4 and 6, falls
 * through to the Category case.
 */
package app.compose.lambda

import kotlin.jvm.functions.Function2
import app.model.Category
import app.model.ChannelCategory
import app.model.Channel
import app.model.ContentItem
import app.model.EpgEntry
import app.model.EpisodeInfo
import app.model.SettingsCategory
import app.model.SettingsItem
import app.home.HomeRowSlot
import app.search.SearchResultItem

/**
 * Two-argument lambda whose behaviour depends on type. Most branches map an item to its id, used
 * as a stable key.
 */
class ComposeFunction2(@JvmField val type: Int) : Function2<Any?, Any?, Any?> {
    /**
     * Each branch returns directly. Most return an id, but type 10 returns a HomeRowSlot title and
     * type 13 returns a SearchResultItem searchKey. Type 7 returns the id of the entry's channel,
     * not an id of the entry itself.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (type) {
            5 -> {
                p1 as Int
                val str = p2 as ContentItem
                return str.id
            }
            7 -> {
                p1 as Int
                val item = p2 as EpgEntry
                return item.channel.id
            }
            8 -> {
                p1 as Int
                val str = p2 as ChannelCategory
                return str.id
            }
            9 -> {
                p1 as Int
                val item = p2 as ContentItem
                return item.id
            }
            10 -> {
                p1 as Int
                val str = p2 as HomeRowSlot
                return str.title
            }
            11 -> {
                p1 as Int
                val str = p2 as ChannelCategory
                return str.id
            }
            12 -> {
                p1 as Int
                val channel = p2 as Channel
                return channel.id
            }
            13 -> {
                p1 as Int
                val item = p2 as SearchResultItem
                return item.searchKey
            }
            14 -> {
                p1 as Int
                val str = p2 as SettingsCategory
                return str.id
            }
            15 -> {
                p1 as Int
                val p = p2 as SettingsItem
                return p.id
            }
            16 -> {
                p1 as Int
                val p = p2 as EpisodeInfo
                return p.id
            }
            17 -> {
                p1 as Int
                val item = p2 as ContentItem
                return item.id
            }
            else -> {
                p1 as Int
                val str = p2 as Category
                return str.id
            }
        }
    }

    /**
     * The marker argument is discarded, so the result behaves exactly like ComposeFunction2(type).
     */
    constructor(marker: Int, type: Int) : this(type)
}
